/*
 * Worker-thread job that finds the device position for the location field of the profile page.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;

import com.zenvino.mobile.activity.pad.PadMainActivity;

/**
 * 定位线程：取最后的 GPS 位置（没有则用网络位置），再查询地名
 */
class PadProfileFragmentClosure16 implements Runnable {

	final PadProfileFragment fragment;

	PadProfileFragmentClosure16(PadProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		PadMainActivity main = fragment.main;
		// Uses cached fixes only: up to 21 GPS reads with no pause, then one network read through
		// its own manager.
		Location location = main.locationManager_GPS.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		int i = 0;
		while (location == null && i < 20) {
			location = main.locationManager_GPS.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			i++;
		}
		if (location == null) {
			// GPS 定位失败，改用网络定位
			location = main.locationManager_NETWORK.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			PadMainActivity.myLocation.setLatitude(location.getLatitude());
			PadMainActivity.myLocation.setLongitude(location.getLongitude());
			// On success the shared PadMainActivity.myLocation is updated and the fragment's
			// locationSuccessful runs on this thread.
			fragment.locationSuccessful();
		} else {
			// 没有位置：保留原来的地名
			Bundle bundle = new Bundle();
			// Without a fix, hd receives isTrue false together with the text posValue already
			// shows.
			bundle.putBoolean("isTrue", false);
			bundle.putString("address", fragment.posValue.getText().toString());
			Message msg = new Message();
			msg.setData(bundle);
			fragment.hd.sendMessage(msg);
		}
	}
}
