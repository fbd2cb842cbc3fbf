/*
 * Leaves follow or compass mode when the user scrolls the map by touch, applying the same reset as
 * the location button's off step. Zoom events change nothing. The reset runs only when
 * fragment.mapIstouch is set and clickIndex is 1 or 2.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import com.zenvino.mobile.R;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;

class PadChallengeRunFragmentClosure20 implements MapListener {
   final PadChallengeRunFragment fragment;

   PadChallengeRunFragmentClosure20(PadChallengeRunFragment fragment) {
      this.fragment = fragment;
   }

   public boolean onZoom(ZoomEvent event) {
      // Zoom is reported as handled and leaves all modes as they are.
      return true;
   }

   public boolean onScroll(ScrollEvent event) {
      // a touch scroll leaves the follow/rotate mode
      if((this.fragment.clickIndex == 2 || this.fragment.clickIndex == 1) && this.fragment.mapIstouch) {
         // Mode 2 stops the rotation runnable and sets the map back to north-up; mode 1 instead
         // adds the location overlay to the map.
         if(this.fragment.clickIndex == 2) {
            this.fragment.mHandle.removeCallbacks(this.fragment.r);
            PadChallengeRunFragment.mapView.setMapOrientation(0.0F);
         } else {
            PadChallengeRunFragment.mapView.getOverlays().add(this.fragment.myLocationoverlay);
         }

         this.fragment.locBtn.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.btn_location_off));
         this.fragment.loactionIsRun = false;
         this.fragment.locationIsUse = false;
         PadChallengeRunFragment.mapView.invalidate();
         // With clickIndex at 0, the next button press starts again from the follow step.
         this.fragment.clickIndex = 0;
      }

      return true;
   }
}
