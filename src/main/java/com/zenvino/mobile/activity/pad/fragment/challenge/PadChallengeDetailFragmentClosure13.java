/*
 * Listens to map scrolls so that dragging the map ends location tracking. When clickIndex is 1 or
 * 2 and mapIstouch is set, it turns the location button image off, clears both location flags,
 * redraws the map and resets clickIndex to 0.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import com.zenvino.mobile.R;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;

class PadChallengeDetailFragmentClosure13
  implements MapListener
{
  final PadChallengeDetailFragment fragment;

  PadChallengeDetailFragmentClosure13(PadChallengeDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  public boolean onScroll(ScrollEvent event)
  {
    if (((this.fragment.clickIndex == 2) || (this.fragment.clickIndex == 1)) && (this.fragment.mapIstouch))
    {
      // Mode 2 stops the repeating refreshRunnable and resets map orientation to 0; mode 1 instead
      // adds the location overlay back to the map.
      if (this.fragment.clickIndex == 2)
      {
        this.fragment.mHandle.removeCallbacks(this.fragment.refreshRunnable);
        PadChallengeDetailFragment.mapView.setMapOrientation(0.0F);
      }
      else
      {
        PadChallengeDetailFragment.mapView.getOverlays().add(this.fragment.myLocationoverlay);
      }

      this.fragment.locBtn.setImageDrawable(this.fragment.main.getResources().getDrawable(R.drawable.btn_location_off));
      this.fragment.loactionIsRun = false;
      this.fragment.locationIsUse = false;
      PadChallengeDetailFragment.mapView.invalidate();
      // With clickIndex at 0, later scrolls skip this block until a mode is set again.
      this.fragment.clickIndex = 0;
    }
    return true;
  }

  /**
   * Zoom events are accepted with no change.
   */
  public boolean onZoom(ZoomEvent event)
  {
    return true;
  }
}
