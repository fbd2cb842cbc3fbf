/*
 * Handler that takes the result of a background user-info request from the message's Bundle and
 * acts on it. On success it stores the returned JSON as the user's info and reloads the screen's
 * data. On failure it stops loading and shows the message.
 */
package com.zenvino.mobile.activity.phone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.config.ZenvinoData;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneUserProfileActivityClosure extends Handler{

	final PhoneUserProfileActivity activity;

	PhoneUserProfileActivityClosure(PhoneUserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bundle = msg.getData();
        boolean flag = bundle.getBoolean("flag");
        String message = bundle.getString("message");
        
		if(flag==true){
			
			String res = bundle.getString("json");
			
			try {
				// A malformed "json" string goes to the catch below, so neither setUserInfo nor
				// initData runs.
				JSONObject json = new JSONObject(res);
				ZenvinoData.setUserInfo(activity.getApplicationContext(), json, "");
				activity.initData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			activity.stopLoading();
			activity.sendAlertMessage(message);
		}
	}
}
