/*
 * Shows a long toast (duration 1 is Toast.LENGTH_LONG) asking the user to enable GPS, unless the
 * activity's gpsIsListener flag is set.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.widget.Toast;

/**
 * 
 * 提醒打开GPS设置
 */
class ChallengeRunActivityClosure14 implements Runnable {
	final ChallengeRunActivity activity;

	ChallengeRunActivityClosure14(ChallengeRunActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (this.activity.gpsIsListener) {
			return;
		}
		Toast.makeText(this.activity,
				"GPS is mobile phone management software is disabled, please open the GPS function!", 1).show();
	}
}
