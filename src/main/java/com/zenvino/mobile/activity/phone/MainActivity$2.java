package com.zenvino.mobile.activity.phone;

import android.os.Handler;
import android.os.Message;

class MainActivity$2 extends Handler
{

  MainActivity$2(MainActivity mainactivity)
  {
    activity = mainactivity;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    activity.showView.setVisibility(8);
    activity.startAnimImg.setVisibility(8);
    activity.startTextImg.setVisibility(8);
    activity.startAmin.setVisibility(8);
  }

  final MainActivity activity;
}
