package com.zenvino.mobile.activity.phone.challenge;

import android.view.View;
import com.zenvino.mobile.common.view.SlideView;
import com.zenvino.mobile.service.ChallengeSkyRunService;

/**
 * 
 * 滑动完成，处理暂停事件
 */
class ChallengeRunActivityClosure21 implements SlideView.SlideListener {
	final ChallengeRunActivity this$0;

	ChallengeRunActivityClosure21(ChallengeRunActivity paramChallengeRunActivity) {
		this.this$0 = paramChallengeRunActivity;
	}

	public void onDone() {
		this.this$0.layoutContinue.setVisibility(View.VISIBLE);
		this.this$0.loayoutStop.setVisibility(View.VISIBLE);
		this.this$0.layoutSlide.setVisibility(View.GONE);
		this.this$0.slideView.reset();
		ChallengeSkyRunService.doPause();
	}
}
