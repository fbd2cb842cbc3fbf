/*
 * Forwards every Facebook session status change, including any exception, unchanged to the owning
 * login activity's onSessionStateChange handler.
 */
package com.zenvino.mobile.activity.pad;

import com.facebook.Session;
import com.facebook.SessionState;

class PadLoginActivityClosure8 implements Session.StatusCallback {
	/**
	 * Activity that receives the forwarded session callbacks.
	 */
	final PadLoginActivity loginActivity;

	PadLoginActivityClosure8(PadLoginActivity activity) {
		loginActivity = activity;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		loginActivity.onSessionStateChange(session, state, exception);
	}
}
