/*
 * Click handler for a dialog button that launches UpdateMenuDataActivity with a slide-from-bottom
 * transition. It ignores the pressed button and the dialog argument.
 */
package com.zenvino.mobile.activity.phone;

import com.zenvino.mobile.R;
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
    // Called straight after startActivity, which is required for the custom transition to take
    // effect.
    outer.activity.overridePendingTransition(R.anim.anim_from_bottom, R.anim.anim_to_top);
  }

  final MainActivity$9 outer;
}
