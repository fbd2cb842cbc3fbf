/*
 * Runs on the background thread that WelcomeActivity starts. It calls getNewPoiVersion with an
 * empty parameter map and sends the outcome to codeMsgHeader as a Bundle. Only the isSuccess
 * branch adds json.
 */
package com.zenvino.mobile.activity;

import android.os.Bundle;
import android.os.Message;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;

import java.util.TreeMap;

class VersionRequestRunnable implements Runnable {

	VersionRequestRunnable(WelcomeActivity welcomeActivity){
		activity=welcomeActivity;
	}
	
	final WelcomeActivity activity;
	@Override
	public void run() {
		// A new Message and Bundle are built on each run, and sendMessage passes them to the
		// handler's thread.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		TreeMap<String, String> param = new TreeMap<String, String>();
		BaseData baseData = new BaseData();
		baseData = HttpHelper.requestToParse(activity.getApplicationContext(),
				"getNewPoiVersion", param, baseData);
		// Status 2 is tested before isSuccess and always yields flag false with the
		// error_service_invade text.
		if (baseData.HTTP_STATUS == 2) {
			bundle.putBoolean("flag", false);
			bundle.putString("message", StringGet.get("error_service_invade"));
			msg.setData(bundle);
			activity.codeMsgHeader.sendMessage(msg);
		} else if (baseData.isSuccess()) {
			bundle.putBoolean("flag", true);
			bundle.putString("message", StringGet.get("error_service_invade"));
			bundle.putString("json", baseData.json.toString());
			msg.setData(bundle);
			activity.codeMsgHeader.sendMessage(msg);
		} else {
			// Return code 0000 still counts as flag true although isSuccess was false, and any
			// other code is a failure. Either way the server's return message is passed on.
			if (!baseData.getReturnCode().equals("0000")) {
				bundle.putBoolean("flag", false);
			} else {
				bundle.putBoolean("flag", true);
			}
			bundle.putString("message", baseData.getReturnMessage());
			msg.setData(bundle);
			activity.codeMsgHeader.sendMessage(msg);
		}
	}
}
