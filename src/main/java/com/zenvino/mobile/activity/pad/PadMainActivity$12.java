/*
 * Touch listener that returns true for every event, so the view it is attached to consumes all
 * touches.
 */
package com.zenvino.mobile.activity.pad;

import android.view.MotionEvent;
import android.view.View;

class PadMainActivity$12 implements View.OnTouchListener {
	final PadMainActivity activity;

	PadMainActivity$12(PadMainActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
