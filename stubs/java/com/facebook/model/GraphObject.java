/*
 * A small replacement for GraphObject of the Facebook Android SDK 3.x (com.facebook.model),
 * which is not served by a package registry (see com.facebook.Session).
 */
package com.facebook.model;

import org.json.JSONObject;

/**
 * An object of the Graph API, backed by its JSON.
 */
public interface GraphObject {
	JSONObject getInnerJSONObject();

	/** the value of the property, or null if it has none */
	Object getProperty(String propertyName);

	/** Makes graph objects (and users) from their JSON */
	final class Factory {
		private Factory() {
		}

		public static <T extends GraphObject> T create(JSONObject json, Class<T> graphObjectClass) {
			return graphObjectClass.cast(new JsonGraphUser(json));
		}
	}

	/** A GraphUser read from its JSON ("id", "name", "first_name", "last_name", ...) */
	final class JsonGraphUser implements GraphUser {
		private final JSONObject json;

		JsonGraphUser(JSONObject json) {
			this.json = json == null ? new JSONObject() : json;
		}

		public JSONObject getInnerJSONObject() {
			return json;
		}

		public Object getProperty(String propertyName) {
			return json.opt(propertyName);
		}

		public String getId() {
			return json.optString("id", null);
		}

		public String getName() {
			return json.optString("name", null);
		}

		public String getFirstName() {
			return json.optString("first_name", null);
		}

		public String getLastName() {
			return json.optString("last_name", null);
		}
	}
}
