/*
 * Feeds GPS fixes into the run service. The first fix after start marks GPS as ready, notifies
 * skyGpsHandle and calls startRun. It is not itself measured. Later fixes are counted and stored
 * as cLocation. Once the index passes 3, longitude, latitude and a timestamp are sent to
 * loactionHandle under the keys that SkyLocationHandler reads.
 */
package com.zenvino.mobile.service;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Message;

import java.util.Date;

class SkyLocationListener implements LocationListener {
	public void onLocationChanged(Location pLocatio) {

		if (!ChallengeSkyRunService.gpsIsStart) {
			Message msg = new Message();
			// getData creates an empty Bundle when the message has none, so the flag can be put
			// straight into it.
			msg.getData().putBoolean("flag", true);
			if (ChallengeSkyRunService.skyGpsHandle != null) {
				ChallengeSkyRunService.skyGpsHandle.sendMessage(msg);
			}

			// Setting gpsIsStart before startRun sends every later fix to the else branch.
			ChallengeSkyRunService.gpsIsStart = true;
			ChallengeSkyRunService.startRun();
			ChallengeSkyRunService.runIsInit = true;

		} else {
			// 跳过最初的几个坐标
			ChallengeSkyRunService.currentLocationIndex++;
			// cLocation is refreshed even for skipped fixes, so it always holds the latest
			// position.
			ChallengeSkyRunService.cLocation = pLocatio;

			if (ChallengeSkyRunService.currentLocationIndex > 3) {

				// 取出位置信息，使用loactionHandle处理
				Message mgBack = new Message();
				Bundle bundle = new Bundle();
				bundle.putDouble("longitude", pLocatio.getLongitude());
				bundle.putDouble("latitude", pLocatio.getLatitude());
				bundle.putDouble("speed", pLocatio.getSpeed());

				Date date = new Date();
				
				// The timestamp is the device clock at receipt, in milliseconds. The handler
				// divides differences between these by 1000 to get seconds.
				bundle.putLong("time", date.getTime());
				mgBack.setData(bundle);
				ChallengeSkyRunService.loactionHandle.sendMessage(mgBack);
			}

		}

	}

	public void onProviderDisabled(String provider) {

	}

	public void onProviderEnabled(String provider) {
		Location location = ChallengeSkyRunService.lm
				.getLastKnownLocation(provider);
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Provider status changes are only printed and change no run state.
		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
			// GPS LocationProvider已停止运行
			System.out.println("当前GPS状态为服务区外状态");
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			// GPS LocationProvider暂停使用
			System.out.println("当前GPS状态为暂停服务状态");
			break;
		case LocationProvider.AVAILABLE:
			System.out.println("当前GPS状态为可见状态");
			break;
		}
	}

}
