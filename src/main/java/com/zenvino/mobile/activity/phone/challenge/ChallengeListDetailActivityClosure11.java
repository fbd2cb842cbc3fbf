/*
 * Map listener that cancels the location button's active mode when the user scrolls the map by
 * touch. It shares clickIndex, loactionIsRun, locationIsUse, mHandle and the overlay with the
 * button listener and the rotation runnable, and puts them all back into the idle state 0.
 */
package com.zenvino.mobile.activity.phone.challenge;

import com.zenvino.mobile.R;

import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;

class ChallengeListDetailActivityClosure11 implements MapListener {
	final ChallengeListDetailActivity activity;

	ChallengeListDetailActivityClosure11(final ChallengeListDetailActivity activity) {
		this.activity = activity;
	}

	public boolean onScroll(ScrollEvent event) {
		// A manual scroll ends location following / compass rotation
		if ((this.activity.clickIndex == 2 || this.activity.clickIndex == 1) && this.activity.mapIstouch) {
			if (this.activity.clickIndex == 2) {
				// In mode 2 the repeating rotation runnable r is unposted and the map is turned
				// back to 0 degrees; in mode 1 the location overlay is added again instead.
				this.activity.mHandle.removeCallbacks(this.activity.r);
				ChallengeListDetailActivity.mapView.setMapOrientation(0.0f);
			} else {
				ChallengeListDetailActivity.mapView.getOverlays().add(this.activity.myLocationoverlay);
			}
			this.activity.locBtn
					.setImageDrawable(this.activity.main.getResources().getDrawable(R.drawable.mark_location_static));
			this.activity.loactionIsRun = false;
			this.activity.locationIsUse = false;
			ChallengeListDetailActivity.mapView.invalidate();
			this.activity.clickIndex = 0;
		}
		return true;
	}

	public boolean onZoom(ZoomEvent event) {
		return true;
	}
}
