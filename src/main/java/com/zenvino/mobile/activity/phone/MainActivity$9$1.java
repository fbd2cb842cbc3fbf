package com.zenvino.mobile.activity.phone;

import android.content.DialogInterface;
import android.content.Intent;

class MainActivity$9$1
  implements DialogInterface.OnClickListener
{

  MainActivity$9$1(MainActivity$9 mainactivity$9)
  {
    outer = mainactivity$9;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    Intent intent = new Intent();
    intent.setClass(outer.activity.mContext, UpdateMenuDataActivity.class);
    outer.activity.startActivity(intent);
    outer.activity.overridePendingTransition(0x7f040005, 0x7f040010);
  }

  final MainActivity$9 outer;
}
