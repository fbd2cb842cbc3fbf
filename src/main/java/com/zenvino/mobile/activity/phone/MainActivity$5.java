/*
 * Brings in topMenu with a 310 ms zoom from 1.5x down to normal size about its centre. When
 * topUserBtn is showing, it is swapped out for the menu first.
 */
package com.zenvino.mobile.activity.phone;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

class MainActivity$5
  implements Runnable
{

  MainActivity$5(MainActivity mainactivity)
  {
    activity = mainactivity;
  }

  public void run()
  {
    // 0 is the value of View.VISIBLE.
    if(activity.topUserBtn.getVisibility() == 0)
    {
      activity.topMenu.setVisibility(View.VISIBLE);
      activity.topUserBtn.setVisibility(View.GONE);
    }
    Animation MiddleInAmin = new ScaleAnimation(1.5F, 1.0F, 1.5F, 1.0F, 1, 0.5F, 1, 0.5F);
    MiddleInAmin.setDuration(310L);
    activity.topMenu.setVisibility(View.VISIBLE);
    activity.topMenu.startAnimation(MiddleInAmin);
  }

  final MainActivity activity;
}
