/*
 * Listener for map marker gestures that passes a single tap on a marker to the fragment's popup
 * and swallows long presses.
 */
package com.zenvino.mobile.activity.pad.fragment;

import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

class PadParkFragment$6$1
  implements ItemizedIconOverlay.OnItemGestureListener<OverlayItem>
{
  final PadParkFragment$6 handler;

  PadParkFragment$6$1(PadParkFragment$6 handler)
  {
    this.handler = handler;
  }

  @Override
  public boolean onItemLongPress(int index, OverlayItem item)
  {
    return true;
  }

  /**
   * Returning true marks the tap as handled after the fragment receives the tapped item.
   */
  @Override
  public boolean onItemSingleTapUp(int index, OverlayItem item)
  {
    this.handler.fragment.showPopView(item);
    return true;
  }
}
