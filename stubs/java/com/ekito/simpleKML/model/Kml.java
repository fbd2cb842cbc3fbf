/*
 * A small replacement for Kml of the simpleKML library (com.ekito.simpleKML),
 * which is not served by a package registry. Only the members the app calls.
 */
package com.ekito.simpleKML.model;

/**
 * The root of a KML document.
 */
public class Kml {
	private Feature feature;

	/** The top feature (usually a Document), or null */
	public Feature getFeature() {
		return feature;
	}

	public void setFeature(Feature feature) {
		this.feature = feature;
	}
}
