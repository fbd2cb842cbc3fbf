/*
 * Click listener that clears the owning activity's isSeached flag and does nothing else with the
 * clicked view.
 */
package com.zenvino.mobile.activity.pad;

import android.view.View;

class PadMainActivity$11 implements View.OnClickListener {
	final PadMainActivity activity;

	PadMainActivity$11(PadMainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.isSeached = false;
	}
}
