/*
 * Slide listener that pauses the run when the slide gesture finishes. It swaps the slide control
 * for the continue and stop buttons, resets the slider and calls doPause on the service.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.view.View;

import com.zenvino.mobile.common.view.SlideView;
import com.zenvino.mobile.service.ChallengeSkyRunService;

class PadChallengeRunFragmentClosure19 implements SlideView.SlideListener {
   final PadChallengeRunFragment fragment;

   PadChallengeRunFragmentClosure19(PadChallengeRunFragment fragment) {
      this.fragment = fragment;
   }

   public void onDone() {
      this.fragment.layoutContinue.setVisibility(View.VISIBLE);
      this.fragment.loayoutStop.setVisibility(View.VISIBLE);
      this.fragment.layoutSlide.setVisibility(View.GONE);
      this.fragment.slideView.reset();
      ChallengeSkyRunService.doPause();
   }
}
