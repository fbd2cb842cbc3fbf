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
		ScaleAnimation localScaleAnimation = new ScaleAnimation(0.3F, 1.0F,
				0.3F, 1.0F, 1, 0.5F, 1, 0.5F);
		localScaleAnimation.setDuration(720L);
		AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 0.0F);
		localAlphaAnimation.setDuration(720L);
		AnimationSet localAnimationSet = new AnimationSet(false);
		localAnimationSet.addAnimation(localScaleAnimation);
		localAnimationSet.addAnimation(localAlphaAnimation);
		localAnimationSet.setFillAfter(true);
		if (fragment.startNum == 0) {
			fragment.hasNumText.setText("");
			fragment.hasDoText.setText("Do it!");
			fragment.mHandle.postDelayed(
					fragment.startRunExec, 420L);
			fragment.hasDoText
					.startAnimation(localAnimationSet);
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
					.startAnimation(localAnimationSet);
		}
	}
}
