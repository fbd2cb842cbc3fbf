/*
 * A small replacement for GraphUser of the Facebook Android SDK 3.x (com.facebook.model),
 * which is not served by a package registry (see com.facebook.Session). A test makes one
 * with GraphObject.Factory.create(json, GraphUser.class).
 */
package com.facebook.model;

/**
 * A Facebook user.
 */
public interface GraphUser extends GraphObject {
	String getId();

	String getName();

	String getFirstName();

	String getLastName();
}
