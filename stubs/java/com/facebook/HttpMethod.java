/*
 * A small replacement for HttpMethod of the Facebook Android SDK 3.x (com.facebook),
 * which is not served by a package registry (see Session).
 */
package com.facebook;

/**
 * The HTTP methods of a Graph API Request.
 */
public enum HttpMethod {
	GET, POST, DELETE
}
