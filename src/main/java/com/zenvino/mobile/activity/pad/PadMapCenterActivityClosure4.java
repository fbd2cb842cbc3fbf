/*
 * Redraws the map view when a message arrives, then ends the loading state.
 */
package com.zenvino.mobile.activity.pad;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

class PadMapCenterActivityClosure4 extends Handler {

	final PadMapCenterActivity activity;

	PadMapCenterActivityClosure4(PadMapCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressLint("NewApi")
	public void handleMessage(Message msg) {
		try {
			activity.mapView.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when invalidate throws, so loading still stops.
		activity.stopLoading();
	}
}
