/*
 * A small replacement for Session of the Facebook Android SDK 3.x (com.facebook),
 * which is not served by a package registry. Facebook sign-in is an outside
 * service that can't be reached here: this stand-in is never signed in (no
 * session is opened, there is no user) unless a test's own call says so
 * through openActiveSessionForUser(GraphUser).
 */
package com.facebook;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Facebook login session of the app.
 */
public class Session {
	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private GraphUser user;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final List<JSONObject> feed = new ArrayList<JSONObject>();

	/** Told when the state of a session changes */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/** the active session, or null if none was set */
	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Test hook: makes the active session opened, signed in by the given user,
	 * and tells the session's callbacks (and so the login buttons).
	 */
	public static Session openActiveSessionForUser(GraphUser user) {
		if (activeSession == null) {
			activeSession = new Session();
		}
		activeSession.user = user;
		activeSession.setState(SessionState.OPENED);
		return activeSession;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	/** Signs out: the session is closed and forgets its user */
	public void closeAndClearTokenInformation() {
		user = null;
		if (!isClosed()) {
			setState(SessionState.CLOSED);
		}
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/** the user signed in on this session, or null */
	public GraphUser getUser() {
		return user;
	}

	/** the posts made to "me/feed" through this session, oldest first */
	public List<JSONObject> getFeed() {
		return feed;
	}

	private void setState(SessionState newState) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, state, null);
		}
	}
}
