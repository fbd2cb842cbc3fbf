/*
 * Handles the Message posted by the save runnable. On success it stores the returned user JSON
 * through ZenvinoData and keeps the returned question list. It then leaves edit mode for the info
 * panel and, if it was active, for the preferences panel. On failure it only shows the message as
 * an alert.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenvino.mobile.config.ZenvinoData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存用户资料后的回调
 */
class PadProfileFragmentClosure7 extends Handler {

	final PadProfileFragment fragment;

	PadProfileFragmentClosure7(PadProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		fragment.main.stopLoading();
		Bundle bundle = msg.getData();
		boolean flag = bundle.getBoolean("flag");
		String message = bundle.getString("message");
		if (flag) {
			try {
				JSONObject json = new JSONObject(bundle.getString("json"));
				ZenvinoData.setUserInfo(fragment.main, json, null);
				// Passing the current value as the fallback leaves queryLikeStr unchanged when the
				// response has no questionList.
				fragment.queryLikeStr = json.optString("questionList", fragment.queryLikeStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Edit mode is left even if the JSON failed to parse, because the catch only logs.
			fragment.line8.setVisibility(View.GONE);
			fragment.line7.setVisibility(View.VISIBLE);
			fragment.isEditorUser = false;
			if (fragment.isEditorUserLike) {
				fragment.lineLike8.setVisibility(View.GONE);
				fragment.lineLike7.setVisibility(View.VISIBLE);
				fragment.isEditorUserLike = false;
				// editStatusChange is called only when the preferences panel was being edited.
				fragment.editStatusChange();
			}
		} else {
			fragment.main.sendAlertMessage(message);
		}
	}
}
