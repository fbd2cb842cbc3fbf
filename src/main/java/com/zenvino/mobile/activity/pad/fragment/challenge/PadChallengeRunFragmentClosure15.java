/*
 * Self-repeating Runnable that turns the static mapView to follow currentDegree while
 * loactionIsRun is true. Each pass removes the location overlay and posts itself to mHandle again
 * after 70 ms. It sets a new orientation only when the absolute heading has moved by 3 degrees or
 * more, and then records that heading as oldDegree.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

class PadChallengeRunFragmentClosure15 implements Runnable {
   final PadChallengeRunFragment fragment;

   PadChallengeRunFragmentClosure15(PadChallengeRunFragment fragment) {
      this.fragment = fragment;
   }

   public void run() {
      if(this.fragment.loactionIsRun) {
         PadChallengeRunFragment.mapView.getOverlays().remove(this.fragment.myLocationoverlay);
         // The repost happens before the angle check, so the loop keeps running every 70 ms. Once
         // loactionIsRun is false, the next pass neither reposts nor touches the map.
         this.fragment.mHandle.postDelayed(this, 70L);
         // The test compares absolute values. For example, an old heading of 10 and a current
         // heading of -12 give 10 and 12, a difference below 3, so the map does not turn even
         // though the sign flipped. All four branches below set the same orientation.
         int oldAngle = (int)Math.abs(this.fragment.oldDegree);
         int currentAngle = (int)Math.abs(this.fragment.currentDegree);
         // only rotate the map once the heading changed by at least 3 degrees
         if(Math.abs(currentAngle - oldAngle) >= 3) {
            if(this.fragment.oldDegree > 0.0F && this.fragment.currentDegree < 0.0F) {
               PadChallengeRunFragment.mapView.setMapOrientation(this.fragment.currentDegree);
            } else if(this.fragment.oldDegree < 0.0F && this.fragment.currentDegree > 0.0F) {
               PadChallengeRunFragment.mapView.setMapOrientation(this.fragment.currentDegree);
            } else if(Math.abs(this.fragment.currentDegree - this.fragment.oldDegree) > 200.0F) {
               PadChallengeRunFragment.mapView.setMapOrientation(this.fragment.currentDegree);
            } else {
               PadChallengeRunFragment.mapView.setMapOrientation(this.fragment.currentDegree);
            }

            this.fragment.oldDegree = this.fragment.currentDegree;
         }
      }

   }
}
