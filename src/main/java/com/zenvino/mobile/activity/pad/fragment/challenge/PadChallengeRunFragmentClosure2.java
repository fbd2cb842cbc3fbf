/*
 * Cycles the location button through three modes held in fragment.clickIndex: 0 is off, 1 follows
 * the user's position, and 2 rotates the map by repeatedly posting fragment.r. Each step swaps the
 * button image, adds or removes the location overlay and updates locationIsUse and loactionIsRun.
 * It shares this state, mHandle and r with the map's scroll listener, which can drop back to mode
 * 0. Moving from 0 to 1 needs a location fix inside the map's scope, checked by
 * checkLocationIsInScope; otherwise an alert is shown.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import com.zenvino.mobile.R;
import android.os.Handler;
import android.view.View;

import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.tools.StringGet;

class PadChallengeRunFragmentClosure2 implements View.OnClickListener {
   final PadChallengeRunFragment fragment;

   PadChallengeRunFragmentClosure2(PadChallengeRunFragment fragment) {
      this.fragment = fragment;
   }

   public void onClick(View view) {
      if(this.fragment.clickIndex == 0) {
         // The fix comes from the overlay itself; the activity's static location is used only when
         // the overlay has none.
         if(this.fragment.myLocationoverlay.getMyLocation() != null) {
            if(this.fragment.checkLocationIsInScope(this.fragment.myLocationoverlay.getMyLocation().getLatitude(), this.fragment.myLocationoverlay.getMyLocation().getLongitude())) {
               this.fragment.locBtn.setImageDrawable(this.fragment.main.getResources().getDrawable(R.drawable.btn_location_follow));
               this.fragment.myLocationoverlay.enableFollowLocation();
               PadChallengeRunFragment.mapView.getOverlays().add(this.fragment.myLocationoverlay);
               PadChallengeRunFragment.mapView.invalidate();
               this.fragment.locationIsUse = true;
               PadChallengeRunFragment target = this.fragment;
               ++target.clickIndex;
            } else {
               this.fragment.main.sendAlertMessage(StringGet.get("user_location_not_in_map"));
            }
         } else if(!this.fragment.checkLocationIsInScope(PadMainActivity.myLocation.getLatitude(), PadMainActivity.myLocation.getLongitude())) {
            this.fragment.main.sendAlertMessage(StringGet.get("user_location_not_in_map"));
         }
      } else if(this.fragment.clickIndex == 1 && !this.fragment.loactionIsRun && this.fragment.locationIsUse) {
         this.fragment.locBtn.setImageDrawable(this.fragment.main.getResources().getDrawable(R.drawable.btn_location_compass));
         PadChallengeRunFragment.mapView.getOverlays().remove(this.fragment.myLocationoverlay);
         PadChallengeRunFragment.mapView.invalidate();
         this.fragment.loactionIsRun = true;
         // A fresh Handler is made each time compass mode starts. The reset branch below and the
         // scroll listener use this same instance to remove r.
         this.fragment.mHandle = new Handler();
         // r first runs 70 ms after the click.
         this.fragment.mHandle.postDelayed(this.fragment.r, 70L);
         PadChallengeRunFragment target = this.fragment;
         ++target.clickIndex;
      } else {
         this.fragment.mHandle.removeCallbacks(this.fragment.r);
         this.fragment.locBtn.setImageDrawable(this.fragment.main.getResources().getDrawable(R.drawable.btn_location_off));
         this.fragment.loactionIsRun = false;
         this.fragment.locationIsUse = false;
         // Orientation 0 puts the map back to north-up after rotation.
         PadChallengeRunFragment.mapView.setMapOrientation(0.0F);
         PadChallengeRunFragment.mapView.invalidate();
         this.fragment.clickIndex = 0;
         // The overlay removed on entering compass mode goes back on the map.
         PadChallengeRunFragment.mapView.getOverlays().add(this.fragment.myLocationoverlay);
      }

   }
}
