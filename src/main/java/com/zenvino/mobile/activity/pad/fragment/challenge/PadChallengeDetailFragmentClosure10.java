/*
 * Keeps the map turned to the fragment's heading while location tracking runs. Each pass drops the
 * my-location overlay and schedules itself again 70 ms later. When the heading has moved far
 * enough, it rotates the map to currentDegree and saves that value as oldDegree.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

class PadChallengeDetailFragmentClosure10 implements Runnable
{
  final PadChallengeDetailFragment fragment;

  PadChallengeDetailFragmentClosure10(PadChallengeDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  public void run()
  {
    if (this.fragment.loactionIsRun)
    {
      PadChallengeDetailFragment.mapView.getOverlays().remove(this.fragment.myLocationoverlay);

      // Rescheduling comes before the rotation check, so the loop only ends on the first pass
      // after loactionIsRun turns false.
      this.fragment.mHandle.postDelayed(this, 70L);
      int oldTemp = (int)Math.abs(this.fragment.oldDegree);
      int currentTemp = (int)Math.abs(this.fragment.currentDegree);
      // The magnitudes are truncated before comparing: old 10.4 and current 12.9 give 10 and 12, a
      // gap of 2, so the map does not rotate.
      if (Math.abs(currentTemp - oldTemp) >= 3)
      {
        if ((this.fragment.oldDegree > 0.0F) && (this.fragment.currentDegree < 0.0F))
          PadChallengeDetailFragment.mapView.setMapOrientation(this.fragment.currentDegree);
        else if (this.fragment.oldDegree < 0.0F && this.fragment.currentDegree > 0.0F)
          PadChallengeDetailFragment.mapView.setMapOrientation(this.fragment.currentDegree);
        else if (Math.abs(this.fragment.currentDegree - this.fragment.oldDegree) > 200.0F)
        {
          PadChallengeDetailFragment.mapView.setMapOrientation(this.fragment.currentDegree);
        }
        else
        {
          PadChallengeDetailFragment.mapView.setMapOrientation(this.fragment.currentDegree);
        }
        this.fragment.oldDegree = this.fragment.currentDegree;
      }
    }
  }
}
