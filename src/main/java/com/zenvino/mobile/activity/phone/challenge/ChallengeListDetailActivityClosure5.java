/*
 * UI-side handler for the ranking result Bundle. It stops the loading indicator. If "flag" is true
 * it parses "json" and fills the history, rank and friend lists; otherwise it shows "message" as
 * an alert.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChallengeListDetailActivityClosure5 extends Handler {
	final ChallengeListDetailActivity activity;

	ChallengeListDetailActivityClosure5(final ChallengeListDetailActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Loading is stopped before the flag is read, so it ends on success and on failure alike.
		this.activity.stopLoading();
		final Bundle bunlde = msg.getData();
		final boolean isSuccess = bunlde.getBoolean("flag");
		final String message = bunlde.getString("message");
		if (isSuccess) {
			final String json = bunlde.getString("json");
			try {
				final JSONObject obj = new JSONObject(json);
				final JSONArray h = obj.getJSONArray("historyList");
				final JSONArray r = obj.getJSONArray("rankList");
				final JSONArray f = obj.getJSONArray("friendList");
				// Each array goes to its own list view, with the distinct indexes 1, 2 and 3.
				this.activity.initRace(h, this.activity.hListView, 1);
				this.activity.initRace(r, this.activity.rListView, 2);
				this.activity.initRace(f, this.activity.fListView, 3);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			this.activity.sendAlertMessage(message);
		}
	}
}
