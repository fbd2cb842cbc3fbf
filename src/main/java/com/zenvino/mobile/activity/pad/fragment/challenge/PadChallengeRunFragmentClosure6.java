/*
 * Shows the continue and stop layouts, hides the slide layout and resets slideView whenever any
 * message arrives; the message content is not read, and exceptions are printed rather than thrown.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.view.View;
import android.os.Handler;
import android.os.Message;

class PadChallengeRunFragmentClosure6 extends Handler {
	final PadChallengeRunFragment fragment;

	PadChallengeRunFragmentClosure6(PadChallengeRunFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		try {
			fragment.layoutContinue.setVisibility(View.VISIBLE);
			fragment.loayoutStop.setVisibility(View.VISIBLE);
			fragment.layoutSlide.setVisibility(View.GONE);
			fragment.slideView.reset();
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
