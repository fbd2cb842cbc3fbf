/*
 * Runs one step of the start countdown. Each call shows either the current number or, once the
 * count reaches zero, "Do it!", and plays a 720 ms grow-and-fade animation on the text it just
 * set.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

class PadChallengeRunFragmentClosure3 implements Runnable {
	final PadChallengeRunFragment fragment;

	PadChallengeRunFragmentClosure3(PadChallengeRunFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Pivot type 1 is relative to the view itself, so with 0.5F the text grows from 30% to
		// full size around its centre while fading out.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.3F, 1.0F,
				0.3F, 1.0F, 1, 0.5F, 1, 0.5F);
		scaleAnimation.setDuration(720L);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
		alphaAnimation.setDuration(720L);
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setFillAfter(true);
		// With startNum at 3, this call shows 3, stores 2 and posts startTimeRun after 750 ms. At
		// 0 it clears the number and posts startRunExec after 420 ms instead.
		if (fragment.startNum == 0) {
			fragment.hasNumText.setText("");
			fragment.hasDoText.setText("Do it!");
			fragment.mHandle.postDelayed(
					fragment.startRunExec, 420L);
			fragment.hasDoText
					.startAnimation(animationSet);
		} else {
			fragment.hasDoText.setText("");
			// show the current count, then count down
			int currentNum = fragment.startNum;
			fragment.startNum = currentNum - 1;
			fragment.hasNumText.setText(String
					.valueOf(currentNum));
			fragment.mHandle.postDelayed(
					fragment.startTimeRun, 750L);
			fragment.hasNumText
					.startAnimation(animationSet);
		}
	}
}
