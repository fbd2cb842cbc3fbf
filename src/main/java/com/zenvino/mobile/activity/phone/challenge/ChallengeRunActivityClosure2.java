package com.zenvino.mobile.activity.phone.challenge;

import android.view.View;

import com.zenvino.mobile.service.ChallengeSkyRunService;

/**
 * 
 * 开始，暂停以及继续事件
 */
class ChallengeRunActivityClosure2 implements View.OnClickListener {
	final ChallengeRunActivity this$0;

	ChallengeRunActivityClosure2(ChallengeRunActivity paramChallengeRunActivity) {
		this.this$0 = paramChallengeRunActivity;
	}

	public void onClick(View view) {
		if (view == this.this$0.layoutStart) {
			this.this$0.startIsClick = true;

			this.this$0.getMyLocation();
		} else if (view == this.this$0.layoutContinue) {
			this.this$0.layoutContinue.setVisibility(View.GONE);
			this.this$0.loayoutStop.setVisibility(View.GONE);
			this.this$0.layoutSlide.setVisibility(View.VISIBLE);
			this.this$0.slideView.reset();
			ChallengeSkyRunService.doPreces();
		} else if (view == this.this$0.loayoutStop) {
			String str1 = this.this$0.timeHour.getText().toString();
			String str2 = this.this$0.timeMinute.getText().toString();
			String str3 = this.this$0.timeSecond.getText().toString();
			this.this$0.runHour = Integer.parseInt(str1);
			this.this$0.runMinute = Integer.parseInt(str2);

			this.this$0.runMinute = (this.this$0.runMinute + this.this$0.runHour * 60);

			if (Integer.parseInt(str3) > 0)
				this.this$0.runMinute += 1;
			this.this$0.layoutContinue.setVisibility(View.GONE);
			this.this$0.loayoutStop.setVisibility(View.GONE);

			// 显示开始按钮
			this.this$0.layoutStart.setVisibility(View.VISIBLE);
			this.this$0.timeHour.setText("00");

			this.this$0.timeSecond.setText("00");

			this.this$0.timeMinute.setText("00");

			this.this$0.maxSpeedText.setText("0");

			this.this$0.totalDstText.setText("0");
			ChallengeSkyRunService.doStop();
			this.this$0.requestServer();
		} else if (view == this.this$0.mapBtn) {
			this.this$0.mHandle.postDelayed(this.this$0.changeSize, 30L);
		} else if (view == this.this$0.showResultLayout) {
			this.this$0.showResultLayout.setVisibility(View.GONE);
			this.this$0.showResultPopLayout.setVisibility(View.GONE);
			this.this$0.showResultPopLayout
					.startAnimation(this.this$0.hideAction);
		}
	}
}
