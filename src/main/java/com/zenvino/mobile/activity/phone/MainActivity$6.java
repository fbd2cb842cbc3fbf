/*
 * Brings in sosBtn with a 310 ms zoom from 1.5x to normal size. It shows topUserBtn only while
 * headImgflag is set, then schedules checkFrist on mHandle 500 ms later.
 */
package com.zenvino.mobile.activity.phone;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

class MainActivity$6
  implements Runnable
{

  MainActivity$6(MainActivity mainactivity)
  {
    activity = mainactivity;
  }

  public void run()
  {
    if(activity.headImgflag)
    {
      activity.topUserBtn.setVisibility(View.VISIBLE);
      // Clearing the flag stops later runs from showing topUserBtn again.
      activity.headImgflag = false;
    }
    Animation bottomInAmin = new ScaleAnimation(1.5F, 1.0F, 1.5F, 1.0F, 1, 0.5F, 1, 0.5F);
    bottomInAmin.setDuration(310L);
    activity.sosBtn.setVisibility(View.VISIBLE);
    activity.sosBtn.startAnimation(bottomInAmin);
    activity.mHandle.postDelayed(activity.checkFrist, 500L);
  }

  final MainActivity activity;
}
