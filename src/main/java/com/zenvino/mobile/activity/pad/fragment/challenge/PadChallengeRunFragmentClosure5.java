/*
 * Switches the run screen from the start layout to the slide layout and resets slideView whenever
 * any message arrives; an exception is printed and otherwise ignored.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.view.View;
import android.os.Handler;
import android.os.Message;

class PadChallengeRunFragmentClosure5 extends Handler {
	final PadChallengeRunFragment fragment;

	PadChallengeRunFragmentClosure5(PadChallengeRunFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		try {
			fragment.layoutStart.setVisibility(View.GONE);
			fragment.layoutSlide.setVisibility(View.VISIBLE);
			fragment.slideView.reset();
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
