/*
 * A small replacement for Response of the Facebook Android SDK 3.x (com.facebook),
 * which is not served by a package registry (see Session).
 */
package com.facebook;

import com.facebook.model.GraphObject;

/**
 * The answer to a Request: a graph object, or an error.
 */
public class Response {
	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(GraphObject graphObject, FacebookRequestError error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}
}
