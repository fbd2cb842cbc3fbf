/*
 * Handler that receives a clock reading as three strings (hour, minute, second) in the message's
 * Bundle. It prints them as one colon-joined line to standard output, then copies each string into
 * the activity's matching time label.
 */
package com.zenvino.mobile.activity.phone.sky;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class SkingCloneActivityClosure5
  extends Handler
{
  final SkingCloneActivity activity;
  
  SkingCloneActivityClosure5(SkingCloneActivity activity)
  {
    this.activity = activity;
  }
  
  public void handleMessage(Message message)
  {
    super.handleMessage(message);
    Bundle data = message.getData();
    String hour = data.getString("hour");
    String minute = data.getString("minute");
    String second = data.getString("second");
    // StringBuilder appends a missing (null) value as "null"; for example, "09", "05" and "30"
    // print as "09:05:30".
    StringBuilder timeText = new StringBuilder(String.valueOf(hour)).append(":").append(minute).append(":");
    System.out.println(timeText.append(second).toString());
    this.activity.timeHour.setText(hour);
    this.activity.timeSecond.setText(second);
    this.activity.timeMinute.setText(minute);
  }
}
