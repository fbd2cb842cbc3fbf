/*
 * Shows or dismisses the fragment's progress dialog according to the message's "flag" boolean.
 * True dismisses the current dialog if one exists; false builds and shows a new cancelable dialog
 * with the activity's alert title and a message looked up through StringGet.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.tools.StringGet;

class PadChallengeRunFragmentClosure7 extends Handler {
	final PadChallengeRunFragment fragment;

	PadChallengeRunFragmentClosure7(PadChallengeRunFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		try {
			Bundle bundle = message.getData();
			// A bundle without a "flag" key reads as false, so such a message shows the dialog.
			if (bundle.getBoolean("flag")) {
				if (fragment.myDialog != null) {
					fragment.myDialog.dismiss();
				}
			} else {
				fragment.myDialog = new ProgressDialog(
						fragment.main);
				fragment.myDialog
						.setTitle(PadMainActivity.MC_SYS_alert_title);
				fragment.myDialog.setMessage(StringGet
						.get("sky_gps_start_msg_content"));
				fragment.myDialog.setCancelable(true);
				fragment.myDialog.show();
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
