/*
 * Runs once a scroll of fragment.sconer ends. If the view index changed, it fades dataListLayou
 * out over 200 ms, rotates alitudeImg and sends setDataHandler an "alit" value. In either case it
 * clears scrollIsRun so the next scroll can be handled.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.animation.AlphaAnimation;

class PadWeatherFragmentClosure3 implements Runnable {
	private final PadWeatherFragment fragment;
	PadWeatherFragmentClosure3(PadWeatherFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void run() {
		int index = fragment.sconer.mCurrentViewIndex;
		// Unchanged index: restore full opacity and skip the fade and the message.
		if (index == fragment.currentIndex) {
			fragment.dataListLayou.setAlpha(1.0f);
			fragment.scrollIsRun = false;
			return;
		} else {

			fragment.mAlphaAnimation = new AlphaAnimation(fragment.alphaValue, 0.0f);
			fragment.mAlphaAnimation.setDuration(200);
			fragment.dataListLayou.startAnimation(fragment.mAlphaAnimation);
			// initPos is delayed by the same 200 ms as the fade, so it runs once the panel has
			// faded to 0.
			fragment.mHandle.postDelayed(fragment.initPos, 200);

			Message msg = new Message();
			Bundle bun = new Bundle();
			// Index 0 sends "alit" 0 with no rotation; any other index sends 1 and turns
			// alitudeImg by 180 degrees.
			if (index == 0) {
				bun.putInt("alit", 0);
				fragment.alitudeImg.setRotation(0);
			} else {
				fragment.alitudeImg.setRotation(180);
				bun.putInt("alit", 1);
			}
			msg.setData(bun);
			fragment.setDataHandler.sendMessage(msg);
		}
		fragment.currentIndex = index;
		fragment.scrollIsRun = false;
	}
}
