/*
 * Drives the start-up frame animation: each run shows list item index-1 in startAnimImg, recycles
 * an older frame and advances index. It reposts itself on mHandle every 30 ms while index stays
 * within total. The final run hides the frame views, releases the frame list and schedules
 * animRunnable2, animRunnable3 and animRunnable4 at 350, 1000 and 1310 ms.
 */
package com.zenvino.mobile.activity.phone;

import android.view.View;
import com.zenvino.mobile.R;
import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class MainActivity$3
  implements Runnable
{

  MainActivity$3(MainActivity mainactivity)
  {
    activity = mainactivity;
  }

  // Plays the start-up frames one by one, then hands over to the follow-up animations.
  public void run()
  {
    activity.showView.setVisibility(View.GONE);
    // Recycles the frame shown two runs earlier rather than the one just replaced. For example, at
    // index 5 it recycles item 3 while item 4 is about to be swapped out.
    if(activity.index > 2)
    {
      Bitmap bitmap = activity.list.get(activity.index - 2);
      bitmap.recycle();
    }
    activity.startAnimImg.setImageBitmap(activity.list.get(activity.index - 1));
    activity.index++;
    if(activity.index <= activity.total)
    {
      activity.mHandle.postDelayed(this, 30L);
      return;
    } else
    {
      activity.startAnimImg.setVisibility(View.GONE);
      activity.showView.setVisibility(View.GONE);
      activity.startTextImg.setVisibility(View.VISIBLE);
      activity.list.clear();
      // Once the list is null this runnable cannot run again, so nothing may repost it after the
      // last frame.
      activity.list = null;
      Animation talpa = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.home_anim_to_top);
      talpa.setDuration(930L);
      activity.startAmin.setVisibility(View.GONE);
      activity.startAmin.startAnimation(talpa);
      activity.mHandle.postDelayed(activity.animRunnable2, 350L);
      activity.mHandle.postDelayed(activity.animRunnable3, 1000L);
      activity.mHandle.postDelayed(activity.animRunnable4, 1310L);
      activity.sosBtn.setVisibility(View.GONE);
      activity.topMenu.setVisibility(View.GONE);
      return;
    }
  }

  final MainActivity activity;
}
