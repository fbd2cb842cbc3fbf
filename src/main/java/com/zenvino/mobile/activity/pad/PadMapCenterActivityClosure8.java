/*
 * Touch listener on the map. It clears locationIsUse on every touch, calls onCenterChangeToFlash
 * when the finger lifts, and keeps mapIstouch true only during moves.
 */
package com.zenvino.mobile.activity.pad;

import android.view.MotionEvent;
import android.view.View;

class PadMapCenterActivityClosure8 implements View.OnTouchListener {

	final PadMapCenterActivity activity;

	PadMapCenterActivityClosure8(PadMapCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.locationIsUse = false;
		if (event.getAction() == MotionEvent.ACTION_UP) { // 手指离开屏幕
			activity.onCenterChangeToFlash();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			activity.mapIstouch = true;
		} else {
			activity.mapIstouch = false;
		}
		// Returning false leaves the event unconsumed, so the view still handles it.
		return false;
	}

}
