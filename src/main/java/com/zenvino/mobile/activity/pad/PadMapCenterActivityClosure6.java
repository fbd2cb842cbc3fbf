/*
 * Self-repeating compass task. While loactionIsRun is true, it reposts itself every 70 ms and
 * turns both the compass image and the map to currentDegree once the heading has moved far enough.
 */
package com.zenvino.mobile.activity.pad;

class PadMapCenterActivityClosure6 implements Runnable{

	final PadMapCenterActivity activity;
	
	PadMapCenterActivityClosure6(PadMapCenterActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (activity.loactionIsRun) {
			activity.mapView.getOverlays().remove(activity.myLocationoverlay);
			// Reposting comes before the angle check, so the loop keeps going until the flag turns
			// false.
			activity.mHandle.postDelayed(this,70);
			int old = (int) Math.abs(activity.oldDegree); // 最後一次重畫之前的度數
			int caurrentNum = (int) Math.abs(activity.currentDegree);
			// Only magnitudes are compared, so going from -10 to 12 gives 12 - 10 = 2 and nothing
			// turns. Because oldDegree updates only on a turn, small steps add up until they reach
			// 3.
			if (Math.abs(caurrentNum - old) >= 3) {
				if (activity.oldDegree > 0 && activity.currentDegree < 0) {
					activity.compassImage.setRotation(activity.currentDegree);
					activity.mapView.setMapOrientation(activity.currentDegree);
				} else if (activity.oldDegree < 0 && activity.currentDegree > 0) {
					activity.compassImage.setRotation(activity.currentDegree);
					activity.mapView.setMapOrientation(activity.currentDegree);
				} else if (Math.abs(activity.currentDegree - activity.oldDegree) > 200) {
					activity.compassImage.setRotation(activity.currentDegree);
					activity.mapView.setMapOrientation(activity.currentDegree);
				} else {
					activity.compassImage.setRotation(activity.currentDegree);
					activity.mapView.setMapOrientation(activity.currentDegree);
				}
				activity.oldDegree = activity.currentDegree;
			}
		}
	}

}
