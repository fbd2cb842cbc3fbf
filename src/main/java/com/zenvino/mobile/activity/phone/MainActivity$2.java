/*
 * Handler that, on any message, hides the start screen views so that only the main content
 * remains.
 */
package com.zenvino.mobile.activity.phone;

import android.view.View;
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
    // The message content is ignored. GONE, unlike INVISIBLE, also frees the layout space these
    // views held.
    activity.showView.setVisibility(View.GONE);
    activity.startAnimImg.setVisibility(View.GONE);
    activity.startTextImg.setVisibility(View.GONE);
    activity.startAmin.setVisibility(View.GONE);
  }

  final MainActivity activity;
}
