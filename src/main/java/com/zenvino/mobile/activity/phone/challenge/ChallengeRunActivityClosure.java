/*
 * Builds one simulated location fix and sends it to the run service's location handler. The fix
 * has a fixed longitude and latitude, a speed of 12, and the current wall-clock time in
 * milliseconds.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.os.Bundle;
import android.os.Message;

import com.zenvino.mobile.service.ChallengeSkyRunService;

import java.util.Date;

/**
 * 
 * 模拟定位打点
 */
class ChallengeRunActivityClosure implements Runnable {
	final ChallengeRunActivity activity;

	ChallengeRunActivityClosure(ChallengeRunActivity activity) {
		this.activity = activity;
	}

	public void run() {
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putDouble("longitude", 120.7171086567317D);
		bundle.putDouble("latitude", 30.76554987776001D);
		bundle.putDouble("speed", 12.0D);
		bundle.putLong("time", new Date().getTime());
		message.setData(bundle);
		ChallengeSkyRunService.loactionHandle.sendMessage(message);
	}
}
