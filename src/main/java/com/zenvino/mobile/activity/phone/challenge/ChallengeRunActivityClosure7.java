/*
 * Handles an emergency-pause message by showing the continue and stop layouts, hiding the slide
 * layout and resetting the slider so it starts fresh next time. The message contents are ignored,
 * and any exception is only printed.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.os.Handler;
import android.os.Message;
import android.view.View;

	// 滑块控件（紧急暂停）
	class ChallengeRunActivityClosure7 extends Handler {
		final ChallengeRunActivity outer;

		ChallengeRunActivityClosure7(ChallengeRunActivity challengerunactivity) {
			outer = challengerunactivity;
		}

		public void handleMessage(Message msg){
			super.handleMessage(msg);
			try {
				outer.layoutContinue.setVisibility(View.VISIBLE);
				outer.loayoutStop.setVisibility(View.VISIBLE);
				outer.layoutSlide.setVisibility(View.GONE);
				outer.slideView.reset();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
