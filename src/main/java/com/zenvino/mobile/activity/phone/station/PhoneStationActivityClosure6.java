/*
 * On each click, toggles the my-location overlay on the map, using isclickLocation as the
 * shown/hidden flag. Either branch calls invalidate so the change is redrawn.
 */
package com.zenvino.mobile.activity.phone.station;

import android.view.View;

class PhoneStationActivityClosure6 implements View.OnClickListener {
	final PhoneStationActivity activity;

	PhoneStationActivityClosure6(PhoneStationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (this.activity.isclickLocation) {
			this.activity.mapView.getOverlays().remove(
					this.activity.myLocationoverlay);
			this.activity.mapView.invalidate();
			this.activity.isclickLocation = false;
		} else {
			this.activity.isclickLocation = true;
			// Follow mode is turned on again each time the overlay is shown.
			this.activity.myLocationoverlay.enableFollowLocation();
			this.activity.mapView.getOverlays().add(
					this.activity.myLocationoverlay);
			this.activity.mapView.invalidate();
		}
	}
}
