/*
 * Dispatches taps on the run screen's controls by comparing the clicked view. Start flags the
 * click and asks for the current location, and continue swaps the pause controls back to the
 * slider and calls the service's doPreces. Stop turns the clock into whole minutes, resets the
 * display, stops the service and requests the result. The map button starts the panel resize, and
 * tapping the result layout hides the result views.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.view.View;

import com.zenvino.mobile.service.ChallengeSkyRunService;

/**
 * 
 * 开始，暂停以及继续事件
 */
class ChallengeRunActivityClosure2 implements View.OnClickListener {
	final ChallengeRunActivity activity;

	ChallengeRunActivityClosure2(ChallengeRunActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		if (view == this.activity.layoutStart) {
			this.activity.startIsClick = true;

			this.activity.getMyLocation();
		} else if (view == this.activity.layoutContinue) {
			this.activity.layoutContinue.setVisibility(View.GONE);
			this.activity.loayoutStop.setVisibility(View.GONE);
			this.activity.layoutSlide.setVisibility(View.VISIBLE);
			this.activity.slideView.reset();
			// Reverses the slide listener's pause step, which shows these two buttons and hides
			// the slider.
			ChallengeSkyRunService.doPreces();
		} else if (view == this.activity.loayoutStop) {
			String str1 = this.activity.timeHour.getText().toString();
			String str2 = this.activity.timeMinute.getText().toString();
			String str3 = this.activity.timeSecond.getText().toString();
			this.activity.runHour = Integer.parseInt(str1);
			this.activity.runMinute = Integer.parseInt(str2);

			this.activity.runMinute = (this.activity.runMinute + this.activity.runHour * 60);

			// Leftover seconds round the time up, so 00:42:01 gives 42 + 1 = 43 minutes.
			if (Integer.parseInt(str3) > 0)
				this.activity.runMinute += 1;
			this.activity.layoutContinue.setVisibility(View.GONE);
			this.activity.loayoutStop.setVisibility(View.GONE);

			// 显示开始按钮
			this.activity.layoutStart.setVisibility(View.VISIBLE);
			this.activity.timeHour.setText("00");

			this.activity.timeSecond.setText("00");

			this.activity.timeMinute.setText("00");

			this.activity.maxSpeedText.setText("0");

			this.activity.totalDstText.setText("0");
			// This is the same reset and submit sequence the progress handler runs on reaching the
			// end area.
			ChallengeSkyRunService.doStop();
			this.activity.requestServer();
		} else if (view == this.activity.mapBtn) {
			this.activity.mHandle.postDelayed(this.activity.changeSize, 30L);
		} else if (view == this.activity.showResultLayout) {
			this.activity.showResultLayout.setVisibility(View.GONE);
			this.activity.showResultPopLayout.setVisibility(View.GONE);
			this.activity.showResultPopLayout
					.startAnimation(this.activity.hideAction);
		}
	}
}
