/*
 * Closes the run screen. If the service status is 3, it sets the status to 0 and stops the service
 * listener. It then clears the four static handlers in the service and tells
 * PadChallengeDetailFragment whether a listener was stopped.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.view.View;

import com.zenvino.mobile.service.ChallengeSkyRunService;

class PadChallengeRunFragmentClosure10 implements View.OnClickListener {
   final PadChallengeRunFragment fragment;

   PadChallengeRunFragmentClosure10(PadChallengeRunFragment fragment) {
      this.fragment = fragment;
   }

   public void onClick(View view) {
      boolean stopped = false;
      if(ChallengeSkyRunService.status == 3) {
         ChallengeSkyRunService.status = 0;
         ChallengeSkyRunService.doStopListener();
         stopped = true;
      }

      // The handlers are cleared in every case, whether or not the status was 3.
      ChallengeSkyRunService.skyGpsHandle = null;
      ChallengeSkyRunService.skyTimeHander = null;
      ChallengeSkyRunService.skyBtnHandle = null;
      ChallengeSkyRunService.skyLocationHander = null;
      PadChallengeDetailFragment.closeRun(stopped);
   }
}
