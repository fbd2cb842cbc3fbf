package com.zenvino.mobile.activity.phone.challenge;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 
 * 挑战赛服务连接
 */
class ChallengeRunActivityClosure13 implements ServiceConnection {
	final ChallengeRunActivity this$0;

	ChallengeRunActivityClosure13(ChallengeRunActivity paramChallengeRunActivity) {
		this.this$0 = paramChallengeRunActivity;
	}

	public void onServiceConnected(ComponentName paramComponentName,
			IBinder paramIBinder) {
	}

	public void onServiceDisconnected(ComponentName paramComponentName) {
	}
}
