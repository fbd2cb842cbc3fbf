/*
 * Handles the login reply posted back to PadLoginActivity: it hides the loading indicator, then
 * either stores the returned user record and opens PadMainActivity, or shows the returned message
 * as an alert.
 */
package com.zenvino.mobile.activity.pad;

import com.zenvino.mobile.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;

import org.json.JSONException;
import org.json.JSONObject;

class PadLoginActivityClosure5 extends Handler {
	final PadLoginActivity loginActivity;

	PadLoginActivityClosure5(PadLoginActivity activity) {
		super();
		loginActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		loginActivity.stopLoading();
		Bundle bundle = msg.getData();
		// A missing flag key reads as false, so it takes the failure branch.
		boolean bol = bundle.getBoolean("flag");
		String message = bundle.getString("message");
		if (bol == true) {
			String json = bundle.getString("json");
			JSONObject object;
			try {
				object = new JSONObject(json);
				// The password comes from the form field at the time the reply is handled, not
				// from the JSON.
				String password = loginActivity.password.getText().toString();
				ZenvinoData.setUserInfo(loginActivity.getApplicationContext(),
						object, password);
				String userName = object.getString("userName");
				// Each user gets a separate database name; for example, userName alice gives
				// Db_alice.
				ZenvinoData.addZenvinoSetting(loginActivity
						.getApplicationContext(), "currentDataBaseName",
						"Db_" + userName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This runs even when parsing failed, because the catch only logs, and the activity
			// stack is emptied before the main screen starts.
			ActivityManagerTool.getActivityManager().delAllActivity();

			Intent it = new Intent();
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.setClass(loginActivity, PadMainActivity.class);
			loginActivity.startActivity(it);
			loginActivity.overridePendingTransition(R.anim.anim_from_left,
					R.anim.anim_to_right);
		} else {
			loginActivity.stopLoading();
			loginActivity.sendAlertMessage(message);
		}
	}
}
