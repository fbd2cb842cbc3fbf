/*
 * Runnable that reveals the five left-hand data rows one per run, sliding each in from the right.
 * Each run scans addListDat for the first key still marked false in the map's iteration order. It
 * shows the matching row, marks the key true and posts allAddRunnable again, so repeated posts
 * step through the rows. Row "5" is not marked; instead it calls initListData.
 */
package com.zenvino.mobile.activity.phone.weather;

import com.zenvino.mobile.R;
import android.view.View;
import android.view.animation.AnimationUtils;

class PhoneWeatherActivityClosure5 implements Runnable {
	final PhoneWeatherActivity activity;

	PhoneWeatherActivityClosure5(PhoneWeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		activity.animIsStart = true;
		// A fresh animation is loaded on each run and stored on the activity, replacing the
		// previous one.
		activity.animRight = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.anim_weather_from_right);

		// reveal the next row that is not shown yet, then schedule the following one
		for (String key : activity.addListDat.keySet()) {
			// A key mapped to false that is not "1" to "5" matches no branch, so the loop moves on
			// to the next key. If no key is false, the run does nothing beyond setting the flag
			// and loading the animation.
			if (activity.addListDat.get(key) == false) {
				if (key.equals("1")) {
					activity.leftData1.setAnimation(activity.animRight);
					activity.leftData1.setVisibility(View.VISIBLE);
					activity.addListDat.put(key, true);
					activity.handler.postDelayed(activity.allAddRunnable, 200);
					break;
				} else if (key.equals("2")) {
					activity.leftData2.setAnimation(activity.animRight);
					activity.leftData2.setVisibility(View.VISIBLE);
					activity.addListDat.put(key, true);
					// The delay after row 2 is 300 ms; every other step waits 200 ms.
					activity.handler.postDelayed(activity.allAddRunnable, 300);
					break;

				} else if (key.equals("3")) {
					activity.leftData3.setAnimation(activity.animRight);
					activity.leftData3.setVisibility(View.VISIBLE);
					activity.addListDat.put(key, true);
					activity.handler.postDelayed(activity.allAddRunnable, 200);
					break;

				} else if (key.equals("4")) {
					activity.leftData4.setAnimation(activity.animRight);
					activity.leftData4.setVisibility(View.VISIBLE);
					activity.addListDat.put(key, true);
					activity.handler.postDelayed(activity.allAddRunnable, 200);
					break;
				} else if (key.equals("5")) {
					activity.leftData5.setAnimation(activity.animRight);
					activity.leftData5.setVisibility(View.VISIBLE);
					// The last row schedules nothing further; it hands off to initListData instead
					// of marking its key.
					activity.initListData();
					break;
				}
			}
		}

	}
}
