package com.zenvino.mobile.activity.phone.challenge;

import android.widget.RelativeLayout;

/**
 * 地图放大缩放处理
 * 
 */
class ChallengeRunActivityClosure17 implements Runnable {
	final ChallengeRunActivity this$0;

	ChallengeRunActivityClosure17(ChallengeRunActivity paramChallengeRunActivity) {
		this.this$0 = paramChallengeRunActivity;
	}

	public void run() {

		RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) this.this$0.mapLayout
				.getLayoutParams();
		if (this.this$0.openFlag) {
			ChallengeRunActivity activity = this.this$0;
			activity.curMapSize = activity.curMapSize
					+ this.this$0.moveMapSize;
			localLayoutParams.width = this.this$0.curMapSize;
			if (this.this$0.curMapSize >= this.this$0.maxMapSize) {
				this.this$0.openFlag = false;
			} else {
				this.this$0.mHandle.postDelayed(this.this$0.changeSize, 20L);
			}
		} else {
			ChallengeRunActivity activity = this.this$0;
			activity.curMapSize = activity.curMapSize
					- this.this$0.moveMapSize;
			localLayoutParams.width = this.this$0.curMapSize;
			if (this.this$0.curMapSize > this.this$0.minMapSize) {
				this.this$0.mHandle.postDelayed(this.this$0.changeSize, 20L);
			} else {
				this.this$0.openFlag = true;
			}
		}
		this.this$0.mapLayout.setLayoutParams(localLayoutParams);
	}
}
