package com.zenvino.mobile.activity.phone.challenge;

/**
 * 
 * 地图指针旋转处理器
 */
class ChallengeRunActivityClosure16 implements Runnable {
	final ChallengeRunActivity this$0;

	ChallengeRunActivityClosure16(ChallengeRunActivity paramChallengeRunActivity) {
		this.this$0 = paramChallengeRunActivity;
	}

	public void run() {
		if (this.this$0.loactionIsRun) {
			ChallengeRunActivity.mapView.getOverlays().remove(
					this.this$0.myLocationoverlay);

			this.this$0.mHandle.postDelayed(this, 70L);

			int oldradian = (int) Math.abs(this.this$0.oldDegree);

			int value = (int) Math.abs(this.this$0.currentDegree);

			if (Math.abs(value - oldradian) < 3) {
				return;
			}

			if ((this.this$0.oldDegree > 0.0F)
					&& (this.this$0.currentDegree < 0.0F)) {
				ChallengeRunActivity.mapView
						.setMapOrientation(this.this$0.currentDegree);
			} else if ((this.this$0.oldDegree < 0.0F)
					&& (this.this$0.currentDegree > 0.0F)) {
				ChallengeRunActivity.mapView
						.setMapOrientation(this.this$0.currentDegree);
			} else if (Math.abs(this.this$0.currentDegree
					- this.this$0.oldDegree) > 200.0F) {
				ChallengeRunActivity.mapView
						.setMapOrientation(this.this$0.currentDegree);
			} else {
				ChallengeRunActivity.mapView
						.setMapOrientation(this.this$0.currentDegree);
			}
			this.this$0.oldDegree = this.this$0.currentDegree;
		}
	}
}
