/*
 * Binds the activity to a challenge service, then runs the activity's initService on the UI
 * thread; if either step throws, it unbinds the shared connection and prints the trace.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.content.Context;
import android.content.Intent;

/**
 * 挑战赛绑定服务 
 * 
 */
class ChallengeRunActivityClosure20 implements Runnable {
	final ChallengeRunActivity activity;

	ChallengeRunActivityClosure20(ChallengeRunActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			// BIND_AUTO_CREATE creates the service while bound; connection callbacks arrive
			// through the activity's conn field.
			this.activity.bindService(new Intent(
					"com.zenvino.mobile.service.ChallengeSkyRunService"),
					this.activity.conn, Context.BIND_AUTO_CREATE);
			// initService shows the paused state: on the UI thread
			this.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.initService();
				}
			});
		} catch (Exception e) {
			try {
				// Releases any binding made before the failure.
				this.activity.unbindService(this.activity.conn);
			} catch (IllegalArgumentException ignored) {
				// connection was never registered
			}
			e.printStackTrace();
		}
	}
}
