/*
 * Map movement listener that closes any open popup on every scroll. When the user drags the map
 * while clickIndex is 1 or 2, it also leaves the location mode and resets the location button.
 * Zoom events are ignored.
 */
package com.zenvino.mobile.activity.pad.fragment;

import com.zenvino.mobile.R;
import android.view.View;

import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;

/**
 * 地图移动监听
 */
class PadMapCenterFragmentClosure5 implements MapListener {
	final PadMapCenterFragment fragment;

	PadMapCenterFragmentClosure5(PadMapCenterFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public boolean onScroll(ScrollEvent event) {
		if (fragment.popView != null) {
			fragment.mapView.getOverlays().remove(fragment.popView);
			fragment.popView.setVisibility(View.GONE);
			fragment.popView = null;
		}
		// Only scrolls made while mapIstouch is set end the mode, so scrolls that occur while it
		// is unset keep it.
		if ((fragment.clickIndex == 2 || fragment.clickIndex == 1) && fragment.mapIstouch) {
			if (fragment.clickIndex == 2) {
				// Mode 2 cancels the pending runnable r, hides orationImg and resets the map
				// rotation to 0.
				fragment.mHandle.removeCallbacks(fragment.r);
				fragment.orationImg.setVisibility(View.GONE);
				fragment.mapView.setMapOrientation(0);
			} else {
				// Mode 1 puts myLocationoverlay back on the map.
				fragment.mapView.getOverlays().add(fragment.myLocationoverlay);
			}
			fragment.locationBtn.setImageDrawable(fragment.getResources().getDrawable(R.drawable.btn_location_off));
			fragment.loactionIsRun = false;
			fragment.locationIsUse = false;
			fragment.mapView.invalidate();
			// Resetting to 0 makes later scrolls skip this block until clickIndex becomes 1 or 2
			// again.
			fragment.clickIndex = 0;
		}
		return false;
	}

	@Override
	public boolean onZoom(ZoomEvent event) {
		return false;
	}

}
