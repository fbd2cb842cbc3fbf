/*
 * A small replacement for LoginButton of the Facebook Android SDK 3.x (com.facebook.widget),
 * which is not served by a package registry. Facebook's login dialog can't be reached
 * here, so a tap never signs in; a tap on a signed-in button signs out. The button
 * fetches the user when the active session is opened (see com.facebook.Session).
 */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The "Log in with Facebook" button: tells its callback the signed-in user
 * (or null once signed out).
 */
public class LoginButton extends Button {
	private List<String> readPermissions = new ArrayList<String>();
	private UserInfoChangedCallback userInfoChangedCallback;
	private Session session;

	/** Told when the signed-in user is known or gone */
	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	private final Session.StatusCallback statusCallback = new Session.StatusCallback() {
		public void call(Session session, SessionState state, Exception exception) {
			setButtonText();
			fetchUserInfo();
		}
	};

	public LoginButton(Context context) {
		super(context);
		init();
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setButtonText();
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Session active = Session.getActiveSession();
				if (active != null && active.isOpened()) {
					active.closeAndClearTokenInformation();
				}
			}
		});
	}

	public void setReadPermissions(List<String> permissions) {
		readPermissions = new ArrayList<String>(permissions);
	}

	public List<String> getReadPermissions() {
		return readPermissions;
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		userInfoChangedCallback = callback;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		session = Session.getActiveSession();
		if (session != null) {
			session.addCallback(statusCallback);
			setButtonText();
			if (session.isOpened()) {
				fetchUserInfo();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (session != null) {
			session.removeCallback(statusCallback);
			session = null;
		}
	}

	private void setButtonText() {
		Session active = Session.getActiveSession();
		setText(active != null && active.isOpened() ? "Log out" : "Log in with Facebook");
	}

	private void fetchUserInfo() {
		if (userInfoChangedCallback == null) {
			return;
		}
		Session active = Session.getActiveSession();
		userInfoChangedCallback.onUserInfoFetched(
				active != null && active.isOpened() ? active.getUser() : null);
	}
}
