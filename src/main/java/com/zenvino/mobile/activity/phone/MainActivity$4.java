/*
 * Shrinks startTextImg to 40% about its centre while sliding it up by its on-screen y minus 40
 * pixels. Both parts run for 520 ms, so the view ends near the top of the screen.
 */
package com.zenvino.mobile.activity.phone;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

class MainActivity$4
  implements Runnable
{

  MainActivity$4(MainActivity mainactivity)
  {
    activity = mainactivity;
  }

  public void run()
  {
    int location[] = new int[2];
    activity.startTextImg.getLocationOnScreen(location);
    int y = location[1];
    // For example, a view at screen y 300 moves up 260 pixels.
    y -= 40;
    // Type 1 is Animation.RELATIVE_TO_SELF, so 0.5 puts the pivot at the view's centre.
    Animation scaleAnimation = new ScaleAnimation(1.0F, 0.4F, 1.0F, 0.4F, 1, 0.5F, 1, 0.5F);
    scaleAnimation.setDuration(520L);
    Animation LittleInAmin = new TranslateAnimation(0.0F, 0.0F, 0.0F, -y);
    LittleInAmin.setDuration(520L);
    // Passing false lets each child animation keep its own interpolator.
    AnimationSet animsetIn = new AnimationSet(false);
    animsetIn.addAnimation(scaleAnimation);
    animsetIn.addAnimation(LittleInAmin);
    activity.startTextImg.setVisibility(View.GONE);
    activity.startTextImg.startAnimation(animsetIn);
  }

  final MainActivity activity;
}
