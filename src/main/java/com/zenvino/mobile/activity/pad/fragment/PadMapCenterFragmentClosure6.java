/*
 * Updates the compass every 70 ms while the fragment's location flag is set, turning the compass
 * image and the map to the current heading. Each run removes the location overlay, schedules
 * itself again, and rotates only when the whole-degree magnitudes differ by at least 3. Otherwise
 * oldDegree stays unchanged, so small changes build up until they cross the threshold.
 */
package com.zenvino.mobile.activity.pad.fragment;

/**
 * 指南针
 */
class PadMapCenterFragmentClosure6 implements Runnable {
	final PadMapCenterFragment fragment;

	PadMapCenterFragmentClosure6(PadMapCenterFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.loactionIsRun) {
			fragment.mapView.getOverlays().remove(fragment.myLocationoverlay);
			// The next run is scheduled before the threshold test, so the loop keeps going until
			// loactionIsRun turns false.
			fragment.mHandle.postDelayed(this, 70);
			int orieationint = (int) Math.abs(fragment.oldDegree);
			int currentOrieationint = (int) Math.abs(fragment.currentDegree);
			// For example, an old value of 10.7 and a current value of 13.2 give 10 and 13, a
			// difference of 3, so the map rotates. Old -5 and current 5 both become 5, so nothing
			// rotates.
			int minu = Math.abs(currentOrieationint - orieationint);
			if (minu >= 3) {
				if (fragment.oldDegree > 0 && fragment.currentDegree < 0) {
					fragment.compassImage.setRotation(fragment.currentDegree);
					fragment.mapView.setMapOrientation(fragment.currentDegree);
				} else if (fragment.oldDegree < 0 && fragment.currentDegree > 0) {
					fragment.compassImage.setRotation(fragment.currentDegree);
					fragment.mapView.setMapOrientation(fragment.currentDegree);
				} else if (Math.abs(fragment.currentDegree - fragment.oldDegree) > 200) {
					fragment.compassImage.setRotation(fragment.currentDegree);
					fragment.mapView.setMapOrientation(fragment.currentDegree);
				} else {
					fragment.compassImage.setRotation(fragment.currentDegree);
					fragment.mapView.setMapOrientation(fragment.currentDegree);
				}
				fragment.oldDegree = fragment.currentDegree;
			}
		}
	}

}
