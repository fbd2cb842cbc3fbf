/*
 * A small replacement for SessionState of the Facebook Android SDK 3.x (com.facebook),
 * which is not served by a package registry (see Session).
 */
package com.facebook;

/**
 * The states of a Session.
 */
public enum SessionState {
	CREATED, OPENED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
