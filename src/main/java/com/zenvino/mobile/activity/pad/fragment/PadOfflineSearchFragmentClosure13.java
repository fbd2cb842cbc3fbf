/*
 * Handles gestures on POI markers in the map overlay: a single tap opens the fragment's pop-up
 * view for that item, and a long press does nothing.
 */
package com.zenvino.mobile.activity.pad.fragment;

import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

//点击地图上POI标记
class PadOfflineSearchFragmentClosure13
  implements ItemizedIconOverlay.OnItemGestureListener<OverlayItem>
{
  final PadOfflineSearchFragment fragment;

  PadOfflineSearchFragmentClosure13(PadOfflineSearchFragment searchFragment)
  {
    this.fragment = searchFragment;
  }

  public boolean onItemLongPress(int index, OverlayItem item)
  {
    // Returning true marks the long press as consumed, so the overlay does not pass it on.
    return true;
  }

  public boolean onItemSingleTapUp(int index, OverlayItem item)
  {
    fragment.showPopView(item);
    return true;
  }
}
