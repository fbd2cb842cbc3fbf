/*
 * Redraws the map when signalled, then ends the loading state on the main view.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 地图回调
 */
class PadMapCenterFragmentClosure4 extends Handler {
	final PadMapCenterFragment fragment;

	PadMapCenterFragmentClosure4(PadMapCenterFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@SuppressLint("NewApi")
	@Override
	public void handleMessage(Message msg) {
		// An exception from invalidate is only printed, so stopLoading still runs.
		try {
			fragment.mapView.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		fragment.main.stopLoading();

	}

}
