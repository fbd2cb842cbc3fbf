/*
 * Keeps the map rotated to the activity's current heading while loactionIsRun is true. Each run
 * reschedules the task 70 ms later and removes the location overlay. When currentDegree differs
 * enough from oldDegree, it applies currentDegree as the map orientation and records it as the new
 * oldDegree. Once loactionIsRun is false, the task stops rescheduling itself.
 */
package com.zenvino.mobile.activity.phone.challenge;

/**
 * 
 * 地图指针旋转处理器
 */
class ChallengeRunActivityClosure16 implements Runnable {
	final ChallengeRunActivity activity;

	ChallengeRunActivityClosure16(ChallengeRunActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (this.activity.loactionIsRun) {
			ChallengeRunActivity.mapView.getOverlays().remove(
					this.activity.myLocationoverlay);

			// Rescheduling comes before the threshold check, so a skipped tick still keeps the
			// loop alive.
			this.activity.mHandle.postDelayed(this, 70L);

			int oldradian = (int) Math.abs(this.activity.oldDegree);

			int value = (int) Math.abs(this.activity.currentDegree);

			// Truncated magnitudes are compared, so old 10.5 and current -12.0 give 10 and 12, a
			// gap of 2, and no rotation.
			if (Math.abs(value - oldradian) < 3) {
				return;
			}

			if ((this.activity.oldDegree > 0.0F)
					&& (this.activity.currentDegree < 0.0F)) {
				ChallengeRunActivity.mapView
						.setMapOrientation(this.activity.currentDegree);
			} else if ((this.activity.oldDegree < 0.0F)
					&& (this.activity.currentDegree > 0.0F)) {
				ChallengeRunActivity.mapView
						.setMapOrientation(this.activity.currentDegree);
			} else if (Math.abs(this.activity.currentDegree
					- this.activity.oldDegree) > 200.0F) {
				ChallengeRunActivity.mapView
						.setMapOrientation(this.activity.currentDegree);
			} else {
				ChallengeRunActivity.mapView
						.setMapOrientation(this.activity.currentDegree);
			}
			this.activity.oldDegree = this.activity.currentDegree;
		}
	}
}
