/*
 * Fetches the user's achievements on a worker thread and reports back through
 * activity.showMsgHeader. It sends the stored userId as "user_id" with the "getUserAchieve"
 * request through HttpHelper.requestToParse. It then packs "flag", "message" and, on success,
 * "json" into the bundle that ResultHandler reads.
 */
package com.zenvino.mobile.activity.phone.achievement;

import android.os.Bundle;
import android.os.Message;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;

import java.util.TreeMap;

class ServerRequestRunnable implements Runnable {
	final AchievementMainActivity activity;
	
	ServerRequestRunnable(AchievementMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("user_id", String.valueOf(ZenvinoData.getUserInfo(activity.getApplicationContext()).get("userId")));
		BaseData baseData = new BaseData();
		baseData = HttpHelper.requestToParse(activity.getApplicationContext(), "getUserAchieve", map, baseData);
		// Three outcomes are possible. HTTP_STATUS 2 sends a failure carrying the
		// error_service_invade string. isSuccess sends the response JSON. Anything else sends the
		// server's return message, with flag true only for return code "0000", and adds no "json"
		// entry.
		if (baseData.HTTP_STATUS == 2) {
			bundle.putBoolean("flag", false);
			bundle.putString("message", StringGet.get("error_service_invade"));
			msg.setData(bundle);
			activity.showMsgHeader.sendMessage(msg);
		} else if (baseData.isSuccess()) {
			bundle.putBoolean("flag", true);
			bundle.putString("message", StringGet.get("error_service_invade"));
			bundle.putString("json", baseData.json.toString());
			msg.setData(bundle);
			activity.showMsgHeader.sendMessage(msg);
		} else {
			if (!baseData.getReturnCode().equals("0000")) {
				bundle.putBoolean("flag", false);
			} else {
				bundle.putBoolean("flag", true);
			}
			bundle.putString("message", baseData.getReturnMessage());
			msg.setData(bundle);
			activity.showMsgHeader.sendMessage(msg);
		}
	}
}
