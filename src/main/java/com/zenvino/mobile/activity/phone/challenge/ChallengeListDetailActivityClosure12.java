/*
 * Background task that requests "getChallengeSkiingRank" for the current user and this challenge
 * and reports the outcome to the activity's showMsgHeader handler. It always sends one Message
 * whose Bundle holds a "flag" boolean and a "message" string, plus "json" when the request
 * succeeds. The receiver can use flag to choose between showing the data and showing the message.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.os.Bundle;
import android.os.Message;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;

import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class ChallengeListDetailActivityClosure12 implements Runnable {
	final ChallengeListDetailActivity activity;
	private final JSONObject json;

	ChallengeListDetailActivityClosure12(final ChallengeListDetailActivity activity, final JSONObject json) {
		this.activity = activity;
		this.json = json;
	}

	public void run() {
		final Message msg = new Message();
		final Bundle bundle = new Bundle();
		final TreeMap<String, String> maps = new TreeMap<String, String>();
		// String.valueOf on a missing userId gives the text "null" rather than throwing.
		maps.put("user_id",
				String.valueOf(ZenvinoData.getUserInfo(this.activity.getApplicationContext()).get("userId")));
		try {
			// If json has no challengeId, the exception is printed and the request goes out
			// without that parameter.
			maps.put("challengeId", this.json.getString("challengeId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Fixed paging: only the first page, with three entries, and moreRank set to 0.
		maps.put("moreRank", "0");
		maps.put("pageIndex", "1");
		maps.put("pageSize", "3");
		BaseData rev = new BaseData();
		rev = HttpHelper.requestToParse(this.activity.getApplicationContext(), "getChallengeSkiingRank", maps, rev);
		// An HTTP_STATUS of 2 is reported as a failure with the error_service_invade text.
		if (rev.HTTP_STATUS == 2) {
			bundle.putBoolean("flag", false);
			bundle.putString("message", StringGet.get("error_service_invade"));
			msg.setData(bundle);
			this.activity.showMsgHeader.sendMessage(msg);
		} else {
			final Header[] h = rev.responseHeader;
			// On success the parsed response JSON is passed on as a string under "json".
			if (rev.isSuccess()) {
				bundle.putBoolean("flag", true);
				bundle.putString("message", StringGet.get("error_service_invade"));
				bundle.putString("json", rev.json.toString());
				msg.setData(bundle);
				this.activity.showMsgHeader.sendMessage(msg);
			} else {
				// When isSuccess is false the flag follows the return code: "0000" gives true and
				// any other code gives false. The server's return message is passed on, and no
				// "json" entry is put.
				if (!rev.getReturnCode().equals("0000")) {
					bundle.putBoolean("flag", false);
				} else {
					bundle.putBoolean("flag", true);
				}
				bundle.putString("message", rev.getReturnMessage());
				msg.setData(bundle);
				this.activity.showMsgHeader.sendMessage(msg);
			}
		}
	}
}
