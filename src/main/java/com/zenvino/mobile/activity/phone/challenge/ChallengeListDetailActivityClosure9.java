/*
 * Width animation for the map panel. Each run moves curMapSize by moveMapSize toward maxMapSize
 * when openFlag is true, or toward minMapSize otherwise, and applies the result to mapLayout. It
 * reposts changeSize every 20 ms until the limit is reached. Then openFlag flips, so the next
 * animation runs the other way.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.widget.RelativeLayout;

class ChallengeListDetailActivityClosure9 implements Runnable {
	final ChallengeListDetailActivity activity;

	ChallengeListDetailActivityClosure9(final ChallengeListDetailActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// Animates the map width step by step between its min and max size
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.activity.mapLayout
				.getLayoutParams();
		if (this.activity.openFlag) {
			final ChallengeListDetailActivity activity = this.activity;
			activity.curMapSize += this.activity.moveMapSize;
			params.width = this.activity.curMapSize;
			System.out.println("====maxMapSize:" + this.activity.maxMapSize + "====curMapSize+moveMapSize:"
					+ this.activity.curMapSize);
			// The limit is checked after the step, so the final width can pass it: from 100, with
			// step 100 and max 350, the runs give 200, 300 and 400, then stop.
			if (this.activity.curMapSize >= this.activity.maxMapSize) {
				this.activity.openFlag = false;
			} else {
				this.activity.mHandle.postDelayed(this.activity.changeSize, 20L);
			}
		} else {
			final ChallengeListDetailActivity activity2 = this.activity;
			activity2.curMapSize -= this.activity.moveMapSize;
			params.width = this.activity.curMapSize;
			if (this.activity.curMapSize <= this.activity.minMapSize) {
				this.activity.openFlag = true;
			} else {
				this.activity.mHandle.postDelayed(this.activity.changeSize, 20L);
			}
		}
		// The params are set on every run, including the last one, so the final width is applied
		// too.
		this.activity.mapLayout.setLayoutParams(params);
	}
}
