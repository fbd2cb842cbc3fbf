/*
 * Compass rotation tick. While loactionIsRun is true, it reposts itself every 70 ms, keeps the
 * location overlay off the map and turns the map to currentDegree once the heading has moved
 * enough. Setting loactionIsRun to false, or removing the callbacks, ends the loop at its next
 * run.
 */
package com.zenvino.mobile.activity.phone.challenge;

class ChallengeListDetailActivityClosure8 implements Runnable {
	final ChallengeListDetailActivity activity;

	ChallengeListDetailActivityClosure8(final ChallengeListDetailActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// Rotates the map with the compass while rotation mode is on
		if (this.activity.loactionIsRun) {
			ChallengeListDetailActivity.mapView.getOverlays().remove(this.activity.myLocationoverlay);
			this.activity.mHandle.postDelayed(this, 70L);
			final int is = (int) Math.abs(this.activity.oldDegree);
			final int newIs = (int) Math.abs(this.activity.currentDegree);
			// Magnitudes are compared as truncated ints, so changes under 3 degrees are ignored.
			// For example, 10.7 to 13.2 compares 10 with 13 and turns the map, while -10 to 10
			// compares 10 with 10 and does not.
			if (Math.abs(newIs - is) >= 3) {
				if (this.activity.oldDegree > 0.0f && this.activity.currentDegree < 0.0f) {
					ChallengeListDetailActivity.mapView.setMapOrientation(this.activity.currentDegree);
				} else if (this.activity.oldDegree < 0.0f && this.activity.currentDegree > 0.0f) {
					ChallengeListDetailActivity.mapView.setMapOrientation(this.activity.currentDegree);
				} else if (Math.abs(this.activity.currentDegree - this.activity.oldDegree) > 200.0f) {
					ChallengeListDetailActivity.mapView.setMapOrientation(this.activity.currentDegree);
				} else {
					ChallengeListDetailActivity.mapView.setMapOrientation(this.activity.currentDegree);
				}
				// oldDegree changes only after a turn, so a slow drift adds up until it crosses
				// the threshold.
				this.activity.oldDegree = this.activity.currentDegree;
			}
		}
	}
}
