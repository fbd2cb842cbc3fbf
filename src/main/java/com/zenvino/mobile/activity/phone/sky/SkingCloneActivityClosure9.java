/*
 * Runnable that shows a long toast asking the user to turn GPS on, but only while the activity's
 * gpsIsListener flag is false.
 */
package com.zenvino.mobile.activity.phone.sky;

import android.widget.Toast;

class SkingCloneActivityClosure9
  implements Runnable
{
  final SkingCloneActivity activity;
  
  SkingCloneActivityClosure9(SkingCloneActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    if (!this.activity.gpsIsListener) {
      // A duration of 1 is Toast.LENGTH_LONG.
      Toast.makeText(this.activity, "GPS is mobile phone management software is disabled, please open the GPS function!", 1).show();
    }
  }
}
