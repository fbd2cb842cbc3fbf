/*
 * Dialog button handler that prepares a call to the configured default number and then shows the
 * phone dialog.
 */
package com.zenvino.mobile.activity.phone;

import android.content.DialogInterface;

import com.zenvino.mobile.config.MC_Config;

class MainActivity$20
  implements DialogInterface.OnClickListener
{

  MainActivity$20(MainActivity mainactivity)
  {
    activity = mainactivity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    activity.initToPhone(MC_Config.defaultTel);
    activity.showPhoneDialog();
  }

  final MainActivity activity;
}
