/*
 * Animates the map panel's width one step per call, reposting the activity's changeSize task every
 * 20 ms. While openFlag is set the width grows by moveMapSize until it reaches maxMapSize;
 * otherwise it shrinks until it is at or below minMapSize. Reaching either limit flips openFlag
 * and stops reposting, so the next start runs the other way.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.widget.RelativeLayout;

/**
 * 地图放大缩放处理
 * 
 */
class ChallengeRunActivityClosure17 implements Runnable {
	final ChallengeRunActivity activity;

	ChallengeRunActivityClosure17(ChallengeRunActivity activity) {
		this.activity = activity;
	}

	public void run() {

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.mapLayout
				.getLayoutParams();
		if (this.activity.openFlag) {
			activity.curMapSize = activity.curMapSize
					+ this.activity.moveMapSize;
			layoutParams.width = this.activity.curMapSize;
			if (this.activity.curMapSize >= this.activity.maxMapSize) {
				this.activity.openFlag = false;
			} else {
				this.activity.mHandle.postDelayed(this.activity.changeSize, 20L);
			}
		} else {
			activity.curMapSize = activity.curMapSize
					- this.activity.moveMapSize;
			layoutParams.width = this.activity.curMapSize;
			if (this.activity.curMapSize > this.activity.minMapSize) {
				this.activity.mHandle.postDelayed(this.activity.changeSize, 20L);
			} else {
				this.activity.openFlag = true;
			}
		}
		this.activity.mapLayout.setLayoutParams(layoutParams);
	}
}
