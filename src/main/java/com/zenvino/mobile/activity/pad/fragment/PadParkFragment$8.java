/*
 * Map listener that hides the marker popup and the top window as soon as the map scrolls; zoom
 * events change nothing.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.view.View;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;

class PadParkFragment$8
  implements MapListener
{
  final PadParkFragment fragment;

  PadParkFragment$8(PadParkFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public boolean onScroll(ScrollEvent event)
  {
    if (this.fragment.popView != null)
    {
      this.fragment.popView.startAnimation(this.fragment.alphaAnimation);
      this.fragment.popView.setVisibility(View.GONE);
      // Clearing the reference stops later scrolls from animating an already hidden popup.
      this.fragment.popView = null;
    }
    // 0 equals View.VISIBLE, so the slide animation plays only when the window is showing.
    if (this.fragment.topWindow.getVisibility() == 0)
    {
      this.fragment.topWindow.startAnimation(this.fragment.aninUp1);
      this.fragment.topWindow.setVisibility(View.GONE);
    }
    return true;
  }

  @Override
  public boolean onZoom(ZoomEvent event)
  {
    // Zoom events are reported as handled without any action.
    return true;
  }
}
