/*
 * Handles a slide-finished message on the activity's thread by hiding the start layout, showing
 * the slide layout and resetting the slider. The message contents are ignored, and any exception
 * is only printed.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.os.Handler;
import android.os.Message;
import android.view.View;

	// 滑块控件（滑动结束）
	class ChallengeRunActivityClosure6 extends Handler {
		final ChallengeRunActivity outer;

		ChallengeRunActivityClosure6(ChallengeRunActivity challengerunactivity) {
			outer = challengerunactivity;
		}

		public void handleMessage(Message msg){
			super.handleMessage(msg);
			try {
				outer.layoutStart.setVisibility(View.GONE);
				outer.layoutSlide.setVisibility(View.VISIBLE);
				outer.slideView.reset();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
