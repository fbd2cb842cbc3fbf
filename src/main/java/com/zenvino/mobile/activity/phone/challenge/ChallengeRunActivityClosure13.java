/*
 * Connection object passed to bindService and unbindService by the binding task. Both callbacks
 * are empty, so connecting or disconnecting changes nothing in the activity.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 
 * 挑战赛服务连接
 */
class ChallengeRunActivityClosure13 implements ServiceConnection {
	final ChallengeRunActivity activity;

	ChallengeRunActivityClosure13(ChallengeRunActivity activity) {
		this.activity = activity;
	}

	public void onServiceConnected(ComponentName name,
			IBinder service) {
	}

	public void onServiceDisconnected(ComponentName name) {
	}
}
