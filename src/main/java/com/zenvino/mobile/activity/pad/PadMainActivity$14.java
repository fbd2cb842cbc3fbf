/*
 * Background task that runs only for a logged-in user: it connects to the chat server, logs in
 * with the stored userName and then refreshes friends.
 */
package com.zenvino.mobile.activity.pad;

import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.ClientConServer;
import com.zenvino.mobile.tools.OpenFireConnectUtile;

class PadMainActivity$14 implements Runnable {
	final PadMainActivity activity;

	PadMainActivity$14(PadMainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (ZenvinoData.isLogin(PadMainActivity.mContext)) {
			String userName = ZenvinoData.getUserInfo(
					PadMainActivity.mContext).get("userName").toString();
			OpenFireConnectUtile.conServer();
			try {
				ClientConServer.login(
						this.activity.getApplicationContext(), userName);
				this.activity.checkFriends();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The flag is cleared whether login succeeded or threw. When no user is logged in, the
			// flag keeps its old value.
			this.activity.isStartChatConnect = false;
		}
	}
}
