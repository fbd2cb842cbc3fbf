/*
 * Watches fling gestures and, for mostly vertical flings longer than the threshold, asks the
 * owning activity to animate, passing 1 for downward and 2 for upward travel.
 */
package com.zenvino.mobile.activity.phone.weather;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PhoneWeatherActivityClosure3 extends GestureDetector.SimpleOnGestureListener {
	final PhoneWeatherActivity activity;

	PhoneWeatherActivityClosure3(PhoneWeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		float xIn = e2.getX() - e1.getX();
		float yIn = e2.getY() - e1.getY();
		// The threshold is the screen size divided by 3.5, e.g. a 1920-pixel-tall screen needs
		// over about 549 pixels.
		float x = activity.screen.widthPixels / (float) 3.5;
		float y = activity.screen.heightPixels / (float) 3.5;
		// only vertical flings longer than the threshold switch the altitude
		if (Math.abs(xIn) >= Math.abs(yIn)) {

		} else {
			if (yIn > y || yIn < -y) {
				if (yIn > 0) {
					activity.startAnim(1);
				} else if (yIn <= 0) {
					activity.startAnim(2);
				}
			}
		}

		// The fling is always reported as consumed, even when ignored.
		return true;
	}
}
