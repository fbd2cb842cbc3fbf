/*
 * Runnable that hides all five left-hand data rows together, sliding them out to the left. Row 1's
 * visibility acts as the guard, so a second call after the rows are already INVISIBLE does
 * nothing.
 */
package com.zenvino.mobile.activity.phone.weather;

import com.zenvino.mobile.R;
import android.view.View;
import android.view.animation.AnimationUtils;

class PhoneWeatherActivityClosure6 implements Runnable {
	final PhoneWeatherActivity activity;

	PhoneWeatherActivityClosure6(PhoneWeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// VISIBLE and GONE both pass this test; only INVISIBLE skips the block.
		if (activity.leftData1.getVisibility() != View.INVISIBLE) {
			// One animation instance is shared by all five rows so they move together.
			activity.animLeft = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.anim_weather_from_left);
			activity.leftData1.setAnimation(activity.animLeft);
			activity.leftData2.setAnimation(activity.animLeft);
			activity.leftData3.setAnimation(activity.animLeft);
			activity.leftData4.setAnimation(activity.animLeft);
			activity.leftData5.setAnimation(activity.animLeft);

			activity.leftData1.setVisibility(View.INVISIBLE);
			activity.leftData2.setVisibility(View.INVISIBLE);
			activity.leftData3.setVisibility(View.INVISIBLE);
			activity.leftData4.setVisibility(View.INVISIBLE);
			activity.leftData5.setVisibility(View.INVISIBLE);
		}

	}
}
