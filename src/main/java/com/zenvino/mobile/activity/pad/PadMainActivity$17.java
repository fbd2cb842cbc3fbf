/*
 * Logout handler that resets the chat message count and clears the stored database name and login
 * state. It disconnects chat, returns to the home fragment, stops the chat service and empties the
 * scroll strip. It also closes an open Facebook session and resets the bottom bar.
 */
package com.zenvino.mobile.activity.pad;

import android.content.DialogInterface;
import android.content.Intent;

import com.facebook.Session;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.common.listener.MyChatManagerListener;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.ClientConServer;

class PadMainActivity$17 implements DialogInterface.OnClickListener {
	final PadMainActivity activity;

	PadMainActivity$17(PadMainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The static context is assigned before changeMsgNum so that the static call refers to
		// this activity.
		MyChatManagerListener.context = this.activity;
		MyChatManagerListener.changeMsgNum(99, false);

		ZenvinoData.addZenvinoSetting(PadMainActivity.mContext,
				"currentDataBaseName", "");
		ClientConServer.disConnection();
		ZenvinoData.setUserLoginOut(PadMainActivity.mContext);
		ZenvinoData.addZenvinoSetting(PadMainActivity.mContext,
				"userfriends_update_status", "false");

		this.activity.switchContent(this.activity.currentFragment,
				this.activity.homeFragment);

		this.activity.stopService(new Intent(
				"com.zenvino.mobile.service.OpenfireService"));

		this.activity.hscroll.removeAllViews();

		Session session = Session.getActiveSession();
		// Only an active session that is open gets closed. closeAndClearTokenInformation also
		// drops the cached access token.
		if ((session != null) && (session.isOpened())) {
			session.closeAndClearTokenInformation();
		}
		this.activity.initBottomFun(0);
		dialog.dismiss();
		try {
			try {
				// A new ChatDbOpter replaces the db field and is closed at once. Any failure is
				// printed and swallowed, so logout still finishes after the dialog has been
				// dismissed.
				this.activity.db = new ChatDbOpter(this.activity);
				this.activity.db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable t) {
		}
	}
}
