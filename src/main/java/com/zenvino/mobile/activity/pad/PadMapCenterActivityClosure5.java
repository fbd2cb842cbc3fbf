/*
 * Listens to map scrolls to dismiss the open popup and to switch off an active location mode when
 * the user drags the map; zoom events are ignored.
 */
package com.zenvino.mobile.activity.pad;

import com.zenvino.mobile.R;
import android.view.View;

import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;

class PadMapCenterActivityClosure5 implements MapListener {

	final PadMapCenterActivity activity;

	PadMapCenterActivityClosure5(PadMapCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onScroll(ScrollEvent event) {
		if (activity.popView != null) {
			activity.mapView.getOverlays().remove(activity.popView);
			activity.popView.setVisibility(View.GONE);
			activity.popView = null;
		}
		// Only a drag with mapIstouch set ends mode 1 or 2. Mode 2 cancels the runnable posted on
		// mHandle, hides orationImg and resets the map orientation to 0. Mode 1 adds
		// myLocationoverlay to the map.
		if ((activity.clickIndex == 2 || activity.clickIndex == 1) && activity.mapIstouch) {
			if(activity.clickIndex == 2){
				activity.mHandle.removeCallbacks(activity.r);
				activity.orationImg.setVisibility(View.GONE);
				activity.mapView.setMapOrientation(0);
			}else {
				activity.mapView.getOverlays().add(activity.myLocationoverlay);
			}
			
			activity.locationBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_location_off));
			activity.loactionIsRun = false;
			activity.locationIsUse = false;
			activity.mapView.invalidate();
			// Resetting to 0 makes later scrolls skip this block until a mode is chosen again.
			activity.clickIndex = 0;
		} 
		return false;
	}

	@Override
	public boolean onZoom(ZoomEvent event) {
		return false;
	}

}
