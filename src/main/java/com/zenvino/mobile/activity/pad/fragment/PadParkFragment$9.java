/*
 * Touch listener that never consumes events: returning false lets the touched view handle them
 * normally.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.view.MotionEvent;
import android.view.View;

class PadParkFragment$9
  implements View.OnTouchListener
{
  final PadParkFragment fragment;

  PadParkFragment$9(PadParkFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    return false;
  }
}
