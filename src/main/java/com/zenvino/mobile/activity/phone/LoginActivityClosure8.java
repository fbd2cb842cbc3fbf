/*
 * Passes user info fetched by the Facebook login button to the login activity for server
 * registration.
 */
package com.zenvino.mobile.activity.phone;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

class LoginActivityClosure8 implements LoginButton.UserInfoChangedCallback {
	final LoginActivity activity;
	LoginActivityClosure8(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	public void onUserInfoFetched(GraphUser user) {
		// Skips registration unless the active session is open.
		if (Session.getActiveSession().isOpened()) {
			activity.registerFacebookServer(user);
		}
	}
}
