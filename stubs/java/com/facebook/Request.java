/*
 * A small replacement for Request of the Facebook Android SDK 3.x (com.facebook),
 * which is not served by a package registry. Facebook can't be reached here: the
 * stand-in answers from the Session itself (see Session: never signed in unless
 * a test says so), so a request without an opened session gets Facebook's error
 * for a missing access token.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Graph API request: "me" (GET) gives the signed-in user, "me/feed" (POST) posts to the user's feed.
 */
public class Request {
	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	/** Told of the Response when the request has run */
	public interface Callback {
		void onCompleted(Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters,
			HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
		this.callback = callback;
	}

	public Callback getCallback() {
		return callback;
	}

	/** Runs the request on this thread and gives its Response */
	public Response executeAndWait() {
		if (session == null || !session.isOpened() || session.getUser() == null) {
			return new Response(null, new FacebookRequestError(190,
					"An active access token must be used to query information about the current user."));
		}
		try {
			if ("me".equals(graphPath) && httpMethod == HttpMethod.GET) {
				return new Response(session.getUser(), null);
			}
			if ("me/feed".equals(graphPath) && httpMethod == HttpMethod.POST) {
				JSONObject post = new JSONObject();
				for (String key : parameters.keySet()) {
					post.put(key, String.valueOf(parameters.get(key)));
				}
				String id = session.getUser().getId() + "_" + (session.getFeed().size() + 1);
				post.put("id", id);
				session.getFeed().add(post);
				JSONObject result = new JSONObject();
				result.put("id", id);
				return new Response(GraphObject.Factory.create(result, GraphObject.class), null);
			}
		} catch (JSONException e) {
			return new Response(null, new FacebookRequestError(1, e.getMessage()));
		}
		return new Response(null, new FacebookRequestError(100,
				"Unsupported " + httpMethod + " request: " + graphPath));
	}
}
