/*
 * Handles clicks on the run fragment's start, continue, stop and result-dismiss views by comparing
 * the clicked view against the fragment's fields. Start checks how far the user is from the
 * challenge start point, hands the fragment's handlers to ChallengeSkyRunService, and then either
 * restarts or starts a run. Stop turns the displayed timer into whole minutes, resets the display,
 * stops the service and submits the result.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.location.Location;
import android.view.View;

import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.service.ChallengeSkyRunService;

class PadChallengeRunFragmentClosure implements View.OnClickListener {
   final PadChallengeRunFragment fragment;

   PadChallengeRunFragmentClosure(PadChallengeRunFragment fragment) {
      this.fragment = fragment;
   }

   public void onClick(View view) {
      if(view == this.fragment.layoutStart) {
         double latitude = PadMainActivity.myLocation.getLatitude();
         double longitude = PadMainActivity.myLocation.getLongitude();
         float[] distance = new float[1];
         // distanceBetween writes the distance in metres into distance[0], so a one-slot array is
         // enough.
         Location.distanceBetween(latitude, longitude, this.fragment.startLatitude, this.fragment.startLongitude, distance);
         // A position farther than startLocalRadius from the start point only shows an alert, and
         // no run is started.
         if(distance[0] > this.fragment.startLocalRadius) {
            this.fragment.main.sendAlertMessage(PadMainActivity.MC_CHALLENGE_alert_start_location_msg);
         } else {
            // The handlers are stored in the service's static fields before either doReStart or
            // startRun is called, so both branches find them set.
            ChallengeSkyRunService.skyGpsHandle = this.fragment.skyGpsHandle;
            ChallengeSkyRunService.skyTimeHander = this.fragment.skyTimeHander;
            ChallengeSkyRunService.skyBtnHandle = this.fragment.skyBtnHandle;
            ChallengeSkyRunService.skyLocationHander = this.fragment.skyLocationHander;
            // Status 3 takes the doReStart path; any other status starts a fresh run through the
            // fragment.
            if(ChallengeSkyRunService.status == 3) {
               ChallengeSkyRunService.doReStart();
            } else {
               this.fragment.startRun();
            }
         }
      } else if(view == this.fragment.layoutContinue) {
         // Continue hides the continue and stop buttons, brings back the reset slide control and
         // then calls doPreces.
         this.fragment.layoutContinue.setVisibility(View.GONE);
         this.fragment.loayoutStop.setVisibility(View.GONE);
         this.fragment.layoutSlide.setVisibility(View.VISIBLE);
         this.fragment.slideView.reset();
         ChallengeSkyRunService.doPreces();
      } else if(view == this.fragment.loayoutStop) {
         String hourText = this.fragment.timeHour.getText().toString();
         String minuteText = this.fragment.timeMinute.getText().toString();
         String secondText = this.fragment.timeSecond.getText().toString();
         // parseInt throws NumberFormatException if a timer label does not hold a plain integer.
         this.fragment.runHour = Integer.parseInt(hourText);
         this.fragment.runMinute = Integer.parseInt(minuteText);
         PadChallengeRunFragment target = this.fragment;
         // Example: a timer showing 01:25:10 gives 25 + 1 * 60 = 85 minutes, which becomes 86
         // after the seconds check below.
         target.runMinute += this.fragment.runHour * 60;
         // any started minute counts as a full one
         if(Integer.parseInt(secondText) > 0) {
            target = this.fragment;
            ++target.runMinute;
         }

         // The labels are reset only after runMinute has been read from them, so this order must
         // be kept.
         this.fragment.layoutContinue.setVisibility(View.GONE);
         this.fragment.loayoutStop.setVisibility(View.GONE);
         this.fragment.layoutStart.setVisibility(View.VISIBLE);
         this.fragment.timeHour.setText("00");
         this.fragment.timeSecond.setText("00");
         this.fragment.timeMinute.setText("00");
         this.fragment.maxSpeedText.setText("0");
         this.fragment.totalDstText.setText("0");
         ChallengeSkyRunService.doStop();
         // requestServer runs after doStop and uses the runMinute value computed above.
         this.fragment.requestServer();
      } else if(view == this.fragment.showResultLayout) {
         this.fragment.showResultLayout.setVisibility(View.GONE);
         this.fragment.showResultPopLayout.setVisibility(View.GONE);
         this.fragment.showResultPopLayout.startAnimation(this.fragment.hideAction);
      }

   }
}
