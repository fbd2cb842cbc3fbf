/*
 * Key listener that starts the loading indicator and a login request when Enter is pressed.
 */
package com.zenvino.mobile.activity.phone;

import android.view.KeyEvent;
import android.view.View;

class LoginActivityClosure9 implements View.OnKeyListener {
	final LoginActivity activity;
	LoginActivityClosure9(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Checking ACTION_DOWN sends one login per press rather than a second one on key-up.
		if (keyCode==KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_DOWN) {
			//点击登录
			activity.startLoading();
			activity.loginServer();
		}
		return false;
	}
}
