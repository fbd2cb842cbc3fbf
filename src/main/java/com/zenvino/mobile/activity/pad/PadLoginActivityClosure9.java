/*
 * When the login button fetches user info, hands the user to the login activity's Facebook server
 * registration.
 */
package com.zenvino.mobile.activity.pad;

import com.facebook.Session;
import com.facebook.model.GraphUser;

class PadLoginActivityClosure9 implements
		com.facebook.widget.LoginButton.UserInfoChangedCallback {
	final PadLoginActivity loginActivity;
    
	PadLoginActivityClosure9(PadLoginActivity activity) {
		loginActivity = activity;
	}

	@Override
	public void onUserInfoFetched(GraphUser user) {

		// If the active session is not open, the fetched user is ignored.
		if (Session.getActiveSession().isOpened()) { // 已经授权
			loginActivity.registerFacebookServer(user);
		}
	}
}
