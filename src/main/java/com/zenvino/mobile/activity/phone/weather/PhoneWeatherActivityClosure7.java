package com.zenvino.mobile.activity.phone.weather;

import android.view.View;

class PhoneWeatherActivityClosure7 implements View.OnClickListener {
	final PhoneWeatherActivity activity;

	PhoneWeatherActivityClosure7(PhoneWeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(2130968582, 2130968591);
	}
}
