/*
 * Runnable that fills the shared static BaseActivity.myLocation from the last known GPS fix, falls
 * back to the network provider, and then notifies the activity. It does nothing once the static
 * isLocationed flag is true.
 */
package com.zenvino.mobile.activity;

import android.location.Location;
import android.location.LocationManager;

class BaseActivityClosure20 implements Runnable {
	final BaseActivity activity;

	BaseActivityClosure20(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	public void run() {
		if (BaseActivity.isLocationed == false) {
			Location location = activity.locationManager_GPS.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			int i = 0;
			// Up to 21 GPS reads in total: the first call plus 20 retries, with no wait between
			// them.
			while (location == null && i < 20) {
				location = activity.locationManager_GPS.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				i++;
			}
			
			if (location != null) {
				BaseActivity.myLocation.setLatitude(location.getLatitude());
				BaseActivity.myLocation.setLongitude(location.getLongitude());
			} else {
				// GPS 定位失败，改用网络定位
				location = activity.locationManager_GPS.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location != null) {
					BaseActivity.myLocation.setLatitude(location.getLatitude());
					BaseActivity.myLocation.setLongitude(location.getLongitude());
				}
			}
			// Called whether or not a fix was found, so myLocation may still hold its earlier
			// coordinates.
			activity.locationSuccessful();
		}
	}
}
