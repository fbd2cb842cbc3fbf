package com.zenvino.mobile.activity.pad.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.activity.pad.PadMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检测之后的返回值解析，
 * 
 */
class  PadSettingFragment$4 extends Handler {
	final PadSettingFragment fragment;

	PadSettingFragment$4(PadSettingFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		fragment.main.stopLoading();

		Bundle data = msg.getData();
		// The sender fills the bundle keys "flag", "message" and "json".
		boolean isServerV = data.getBoolean("flag");
		String message = data.getString("message");

		if (isServerV) {
			String json = data.getString("json");
			try {
				JSONObject jo = new JSONObject(json);
				String serverversion = jo.getString("version");
				// This is an exact string comparison, so "1.2" against "1.2.0" counts as different
				// and opens the market page.
				if (serverversion.equals(fragment.getVersion())) {
					fragment.main.sendAlertMessage(PadMainActivity.MC_SET_new_version_message);
				} else {
					fragment.main.stopLoading();
					Uri uri = Uri.parse("market://details?id=com.zenvino.mobile");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					fragment.startActivity(intent);
				}
				fragment.main.stopLoading();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			fragment.main.stopLoading();
			fragment.main.sendAlertMessage(message);
		}
	}
}
