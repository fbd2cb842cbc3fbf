/*
 * Receives the worker's result bundle on the thread the handler was created on. A true "flag"
 * parses the "json" string into activity.jsonObj, and parse errors are only logged. Otherwise
 * "message" is shown as an alert. Either way, the loading state started by requestServer ends.
 */
package com.zenvino.mobile.activity.phone.achievement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class ResultHandler extends Handler {
	final AchievementMainActivity activity;
	
	ResultHandler(AchievementMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bundle = msg.getData();
		boolean flag = bundle.getBoolean("flag");
		String message = bundle.getString("message");
		if (flag) {
			String json = bundle.getString("json");
			try {
				activity.jsonObj = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			activity.stopLoading();
		} else {
			activity.stopLoading();
			activity.sendAlertMessage(message);
		}
	}
}
