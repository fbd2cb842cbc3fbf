/*
 * Holds off loading data until a location is known: while myLocation is still 0,0 it asks for the
 * location again and reposts runGetLocation after 3 seconds, and otherwise it calls initData.
 */
package com.zenvino.mobile.activity.phone.mountain;

class CopyOfMountainMainActivityClosure9 implements Runnable {
	final CopyOfMountainMainActivity activity;

	CopyOfMountainMainActivityClosure9(CopyOfMountainMainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			// A position of exactly 0 latitude and 0 longitude is treated as not yet located.
			if (CopyOfMountainMainActivity.myLocation.getLatitude() == 0.0D
					&& CopyOfMountainMainActivity.myLocation.getLongitude() == 0.0D) {
				activity.getMyLocation();
				activity.mHandle.postDelayed(activity.runGetLocation, 3000L);
			} else {
				activity.initData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
