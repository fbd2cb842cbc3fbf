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
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		localBundle.putDouble("longitude", 120.7171086567317D);
		localBundle.putDouble("latitude", 30.76554987776001D);
		localBundle.putDouble("speed", 12.0D);
		localBundle.putLong("time", new Date().getTime());
		localMessage.setData(localBundle);
		ChallengeSkyRunService.loactionHandle.sendMessage(localMessage);
	}
}
