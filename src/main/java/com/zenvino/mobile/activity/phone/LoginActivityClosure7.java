/*
 * Forwards each Facebook session status change, with its session, state and any exception, to the
 * login activity's onSessionStateChange.
 */
package com.zenvino.mobile.activity.phone;

import com.facebook.Session;
import com.facebook.SessionState;

class LoginActivityClosure7 implements Session.StatusCallback {
	final LoginActivity activity;
	LoginActivityClosure7(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	public void call(Session session, SessionState state, Exception exception) {
		activity.onSessionStateChange(session, state, exception);
	}
}
