/*
 * Stops the fragment's scroll view from taking over drags while a view using this listener is
 * being touched.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.view.MotionEvent;
import android.view.View;

class PadChallengeDetailFragmentClosure14 implements View.OnTouchListener
{
  final PadChallengeDetailFragment fragment;

  PadChallengeDetailFragmentClosure14(PadChallengeDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    // Action 1 is ACTION_UP: on release the scroll view may intercept again, and any other action
    // blocks it.
    if (event.getAction() == 1)
    {
      this.fragment.scrollview.requestDisallowInterceptTouchEvent(false);
    }
    else
    {
      this.fragment.scrollview.requestDisallowInterceptTouchEvent(true);
    }
    // Returning false leaves the event to the touched view itself.
    return false;
  }
}
