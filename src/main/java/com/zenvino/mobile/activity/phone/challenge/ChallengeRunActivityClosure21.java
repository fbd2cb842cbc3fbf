/*
 * Pauses the run when the slider is dragged to the end: the continue and stop buttons appear, the
 * slider hides and is reset for its next use, and the service is told to pause.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.view.View;
import com.zenvino.mobile.common.view.SlideView;
import com.zenvino.mobile.service.ChallengeSkyRunService;

/**
 * 
 * 滑动完成，处理暂停事件
 */
class ChallengeRunActivityClosure21 implements SlideView.SlideListener {
	final ChallengeRunActivity activity;

	ChallengeRunActivityClosure21(ChallengeRunActivity activity) {
		this.activity = activity;
	}

	public void onDone() {
		this.activity.layoutContinue.setVisibility(View.VISIBLE);
		this.activity.loayoutStop.setVisibility(View.VISIBLE);
		this.activity.layoutSlide.setVisibility(View.GONE);
		this.activity.slideView.reset();
		ChallengeSkyRunService.doPause();
	}
}
