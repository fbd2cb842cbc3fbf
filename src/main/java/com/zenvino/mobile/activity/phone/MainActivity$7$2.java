package com.zenvino.mobile.activity.phone;

import android.content.DialogInterface;
import android.content.Intent;

class MainActivity$7$2
  implements DialogInterface.OnClickListener
{

  MainActivity$7$2(MainActivity$7 mainactivity$7)
  {
    outer = mainactivity$7;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    Intent intent = new Intent();
    intent.setClass(outer.activity.mContext, UpdateMenuDataActivity.class);
    outer.activity.startActivity(intent);
    outer.activity.overridePendingTransition(0x7f040005, 0x7f040010);
  }

  final MainActivity$7 outer;
}
