package com.zenvino.mobile.activity.phone.challenge;

import android.widget.Toast;

/**
 * 
 * 提醒打开GPS设置
 */
class ChallengeRunActivityClosure14 implements Runnable {
	final ChallengeRunActivity this$0;

	ChallengeRunActivityClosure14(ChallengeRunActivity paramChallengeRunActivity) {
		this.this$0 = paramChallengeRunActivity;
	}

	public void run() {
		if (this.this$0.gpsIsListener) {
			return;
		}
		Toast.makeText(this.this$0,
				"GPS is mobile phone management software is disabled, please open the GPS function!", 1).show();
	}
}
