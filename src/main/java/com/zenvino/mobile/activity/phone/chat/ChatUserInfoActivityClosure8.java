/*
 * Saves the remark after every edit. The text goes to the local friend row keyed by userJson's
 * userId, then requestRemarkServer is called, so each keystroke triggers both.
 */
package com.zenvino.mobile.activity.phone.chat;

import android.text.Editable;
import android.text.TextWatcher;

import org.json.JSONException;

class ChatUserInfoActivityClosure8 implements TextWatcher {
	final ChatUserInfoActivity activity;
	ChatUserInfoActivityClosure8(ChatUserInfoActivity activity) {
		this.activity = activity;
	}
	  public void afterTextChanged(Editable editable) {
		  try {
			ChatUserInfoActivity.db.updateFriendNotname(this.activity.userJson.getString("userId"), ChatUserInfoActivity.remarkTextValue.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		     this.activity.requestRemarkServer();
	  }
	  public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	  }

	  public void onTextChanged(CharSequence text, int start, int before, int count) {
	  }
	}
