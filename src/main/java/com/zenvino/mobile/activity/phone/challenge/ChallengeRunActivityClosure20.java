package com.zenvino.mobile.activity.phone.challenge;

import android.content.Context;
import android.content.Intent;

/**
 * 挑战赛绑定服务 
 * 
 */
class ChallengeRunActivityClosure20 implements Runnable {
	final ChallengeRunActivity this$0;

	ChallengeRunActivityClosure20(ChallengeRunActivity paramChallengeRunActivity) {
		this.this$0 = paramChallengeRunActivity;
	}

	public void run() {
		try {
			this.this$0.bindService(new Intent(
					"com.zenvino.mobile.service.ChallengeSkyRunService"),
					this.this$0.conn, Context.BIND_AUTO_CREATE);
			this.this$0.initService();
		} catch (Exception localException) {
			try {
				this.this$0.unbindService(this.this$0.conn);
			} catch (IllegalArgumentException ignored) {
				// connection was never registered
			}
			localException.printStackTrace();
		}
	}
}
