/*
 * Copies each non-null fix's latitude and longitude into the shared PadMainActivity.myLocation,
 * then runs the fragment's locationSuccessful on a new thread. Status and provider callbacks are
 * left empty.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.zenvino.mobile.activity.pad.PadMainActivity;

/**
 * 位置变化时记下位置并查询地名
 */
class PadProfileFragmentClosure5 implements LocationListener {

	final PadProfileFragment fragment;

	PadProfileFragmentClosure5(PadProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location == null) {
			return;
		}
		PadMainActivity.myLocation.setLatitude(location.getLatitude());
		PadMainActivity.myLocation.setLongitude(location.getLongitude());
		// A fresh thread is started for every fix, so the lookup never blocks the listener, and
		// several quick fixes start several lookups.
		new Thread(new Runnable() {
			@Override
			public void run() {
				fragment.locationSuccessful();
			}
		}).start();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
