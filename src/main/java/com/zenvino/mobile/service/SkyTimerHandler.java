/*
 * Copies the hour, minute and second strings from each incoming message into a fresh message. It
 * forwards that message to ChallengeSkyRunService.skyTimeHander when that handler is set, and
 * otherwise nothing is sent.
 */
package com.zenvino.mobile.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * @category 定时handler
 */
class SkyTimerHandler extends Handler {
	final ChallengeSkyRunService service;

	SkyTimerHandler(ChallengeSkyRunService service) {
		this.service = service;
	}

	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		Bundle data = msg.getData();

		String houString = data.getString("hour");
		String mintString = data.getString("minute");
		String secString = data.getString("second");

		if (ChallengeSkyRunService.skyTimeHander != null) {
			// A new Message is needed because the one being dispatched is still in use and cannot
			// be sent again. Missing keys are forwarded as null.
			Message msg2 = new Message();
			Bundle data2 = new Bundle();
			data2.putString("hour", houString);
			data2.putString("second", secString);
			data2.putString("minute", mintString);
			msg2.setData(data2);

			if (ChallengeSkyRunService.skyTimeHander != null) {
				ChallengeSkyRunService.skyTimeHander.sendMessage(msg2);
			}
		}
	}

}
