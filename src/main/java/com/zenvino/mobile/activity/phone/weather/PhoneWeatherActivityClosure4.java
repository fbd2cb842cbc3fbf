/*
 * Runnable that only calls the activity's execuAddAnim, so that call can be queued and run later.
 */
package com.zenvino.mobile.activity.phone.weather;

class PhoneWeatherActivityClosure4 implements Runnable {
	final PhoneWeatherActivity activity;

	PhoneWeatherActivityClosure4(PhoneWeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.execuAddAnim();
	}
}
