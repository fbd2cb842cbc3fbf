/*
 * Handler that receives a result bundle for the fragment: when its boolean "flag" is set, the
 * "json" string is parsed and handed to the fragment's initData, otherwise the "message" text is
 * shown as an alert; the fragment's loading indicator is stopped in both cases.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class PadChallengeDetailFragmentClosure8 extends Handler {

	final PadChallengeDetailFragment outer;

	PadChallengeDetailFragmentClosure8(PadChallengeDetailFragment padchallengedetailfragment) {
		super();
		outer = padchallengedetailfragment;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		Bundle bundle = message.getData();
		boolean flag = bundle.getBoolean("flag");
		String s1 = bundle.getString("message");
		if (flag) {
			String jsonString = bundle.getString("json");
			JSONObject temp = null;
			try {
				// A parse failure skips initData, but loading is still stopped below.
				temp = new JSONObject(jsonString);
				outer.initData(temp);		
			} catch (JSONException e) {
				e.printStackTrace();
			}
			outer.main.stopLoading();
		} else {
			outer.main.stopLoading();
			outer.main.sendAlertMessage(s1);
		}
	}
}
