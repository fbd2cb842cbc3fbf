/*
 * Handler that starts the activity's map loading view whenever it gets any message, whatever the
 * message holds.
 */
package com.zenvino.mobile.activity.phone;

import android.os.Handler;
import android.os.Message;

class MainActivity$8 extends Handler
{

  MainActivity$8(MainActivity mainactivity)
  {
    activity = mainactivity;
  }

  public void handleMessage(Message msg)
  {
    activity.startMapLoading();
  }

  final MainActivity activity;
}
