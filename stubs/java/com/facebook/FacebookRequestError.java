/*
 * A small replacement for FacebookRequestError of the Facebook Android SDK 3.x (com.facebook),
 * which is not served by a package registry (see Session).
 */
package com.facebook;

/**
 * The error a Request got.
 */
public class FacebookRequestError {
	private final int errorCode;
	private final String errorMessage;

	public FacebookRequestError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
