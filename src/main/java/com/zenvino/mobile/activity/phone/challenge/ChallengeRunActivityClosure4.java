/*
 * Runs one tick of the start countdown. Each call with startNum above zero shows the current
 * number with a grow-and-fade animation, decrements the activity's startNum and schedules
 * startTimeRun after 750 ms. When startNum is 0 it shows "Do it!" instead and schedules
 * startRunExec after 420 ms.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

	// 倒计时控制线程
	class ChallengeRunActivityClosure4 implements Runnable{

		final ChallengeRunActivity outer;

		ChallengeRunActivityClosure4(ChallengeRunActivity challengerunactivity) {
		  outer = challengerunactivity;
		}

		public void run() {
		  // The text grows from 30% to full size around its own centre (relative-to-self pivot
		  // 0.5, 0.5) over 720 ms while fading from opaque to transparent, finishing just before
		  // the 750 ms tick.
		  ScaleAnimation animationScale = new ScaleAnimation(0.3F, 1.0F, 0.3F, 1.0F, 1, 0.5F, 1, 0.5F);
		  animationScale.setDuration(720L);
		  AlphaAnimation animationAlpha = new AlphaAnimation(1.0F, 0.0F);
		  animationAlpha.setDuration(720L);
		  AnimationSet animationSet = new AnimationSet(false);
		  animationSet.addAnimation(animationScale);
		  animationSet.addAnimation(animationAlpha);
		  // Fill-after keeps the faded end state, so the text stays invisible until the next
		  // animation starts.
		  animationSet.setFillAfter(true);
		  if (outer.startNum == 0) {
			  outer.hasNumText.setText("");
		      outer.hasDoText.setText("Do it!");
		      outer.mHandle.postDelayed(outer.startRunExec, 420L);
		      outer.hasDoText.startAnimation(animationSet);
		  } else {
			  outer.hasDoText.setText("");
		      ChallengeRunActivity challengerunactivity = outer;
		      // Example: if run repeatedly with startNum 3, it shows 3, 2 and 1, leaving 0, and
		      // the fourth call shows "Do it!".
		      int currentNum = challengerunactivity.startNum;
		      challengerunactivity.startNum = currentNum - 1;
		      outer.hasNumText.setText(String.valueOf(currentNum));
		      outer.mHandle.postDelayed(outer.startTimeRun, 750L);
		      outer.hasNumText.startAnimation(animationSet);
		  }
		}
	}
