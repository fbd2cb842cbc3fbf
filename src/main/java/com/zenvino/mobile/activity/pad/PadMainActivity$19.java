/*
 * Background task that, for a logged-in user, requests getUserAskList with the stored userId. It
 * posts the outcome to the activity's showMsgHeader handler as a Bundle holding flag and message,
 * plus json on success.
 */
package com.zenvino.mobile.activity.pad;

import android.os.Bundle;
import android.os.Message;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;

import java.util.TreeMap;

class PadMainActivity$19 implements Runnable {
	final PadMainActivity activity;

	PadMainActivity$19(PadMainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (ZenvinoData.isLogin(PadMainActivity.mContext)) {
			// One Message and one Bundle are built up front and sent once by whichever branch
			// runs. Nothing is sent when no user is logged in.
			Message msg = new Message();
			Bundle bd = new Bundle();
			TreeMap<String, String> params = new TreeMap<String, String>();
			BaseData resp = new BaseData();
			params.put("user_id", ZenvinoData
					.getUserInfo(PadMainActivity.mContext).get("userId")
					.toString());
			// The object returned by requestToParse replaces the empty BaseData and is the one
			// checked below.
			resp = HttpHelper.requestToParse(PadMainActivity.mContext,
					"getUserAskList", params, resp);
			// An HTTP_STATUS of 2 is reported as flag false with the localized
			// error_service_invade text and no json.
			if (resp.HTTP_STATUS == 2) {
				bd.putBoolean("flag", false);
				bd.putString("message", StringGet.get("error_service_invade"));
				msg.setData(bd);
				this.activity.showMsgHeader.sendMessage(msg);
			} else {
				if (resp.isSuccess()) {
					bd.putBoolean("flag", true);
					bd.putString("message", "");
					bd.putString("json", resp.json.toString());
					msg.setData(bd);
					this.activity.showMsgHeader.sendMessage(msg);
				} else {
					// Even for an unsuccessful response, return code "0000" yields flag true and
					// any other code yields false. Both carry the server's return message but no
					// json.
					if (!resp.getReturnCode().equals("0000")) {
						bd.putBoolean("flag", false);
					} else {
						bd.putBoolean("flag", true);
					}
					bd.putString("message", resp.getReturnMessage());
					msg.setData(bd);
					this.activity.showMsgHeader.sendMessage(msg);
				}
			}
		}
	}
}
