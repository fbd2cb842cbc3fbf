/*
 * Handler for the result of saving the profile that first stops the loading indicator. On success
 * it stores the returned JSON as user info, marks the user and the main screen as changed, swaps
 * line8 for line7, and leaves edit mode by clearing isEditorUser. On failure it shows the message
 * instead.
 */
package com.zenvino.mobile.activity.phone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenvino.mobile.config.ZenvinoData;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneUserProfileActivityClosure6 extends Handler{

	final PhoneUserProfileActivity activity;

	PhoneUserProfileActivityClosure6(PhoneUserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		activity.stopLoading();
		
		Bundle bundle = msg.getData();
        boolean flag = bundle.getBoolean("flag");
        String message = bundle.getString("message");
        
		if(flag==true){
			String res = bundle.getString("json");
			try {
				JSONObject json = new JSONObject(res);
				ZenvinoData.setUserInfo(activity.getApplicationContext(), json, null); 
				activity.userIsChange = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// These steps run even if the JSON fails to parse, so edit mode still ends, and only
			// userIsChange depends on a successful parse.
			MainActivity.isChangeUserInfo = true;
			activity.line8.setVisibility(View.GONE);
			activity.line7.setVisibility(View.VISIBLE);
			PhoneUserProfileActivity.isEditorUser = false;
		}else{
			activity.stopLoading();
			activity.sendAlertMessage(message);
		}
	}
}
