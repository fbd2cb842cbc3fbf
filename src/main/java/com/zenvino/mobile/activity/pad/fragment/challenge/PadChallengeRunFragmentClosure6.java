package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.os.Handler;
import android.os.Message;

class PadChallengeRunFragmentClosure6 extends Handler {
	final PadChallengeRunFragment fragment;

	PadChallengeRunFragmentClosure6(PadChallengeRunFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		try {
			fragment.layoutContinue.setVisibility(0);
			fragment.loayoutStop.setVisibility(0);
			fragment.layoutSlide.setVisibility(8);
			fragment.slideView.reset();
			return;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
