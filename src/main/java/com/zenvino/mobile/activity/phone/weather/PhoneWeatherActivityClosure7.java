/*
 * Back-button click that closes the weather screen with a left-to-right slide.
 */
package com.zenvino.mobile.activity.phone.weather;

import com.zenvino.mobile.R;
import android.view.View;

class PhoneWeatherActivityClosure7 implements View.OnClickListener {
	final PhoneWeatherActivity activity;

	PhoneWeatherActivityClosure7(PhoneWeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		// overridePendingTransition must follow finish directly for the exit animation to apply.
		activity.overridePendingTransition(R.anim.anim_from_left, R.anim.anim_to_right);
	}
}
