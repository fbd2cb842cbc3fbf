/*
 * A small replacement for Container of the simpleKML library (com.ekito.simpleKML),
 * which is not served by a package registry. Only the members the app calls.
 */
package com.ekito.simpleKML.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A feature holding other features (Document, Folder).
 */
public abstract class Container extends Feature {
	private List<Feature> featureList = new ArrayList<Feature>();

	/** The features inside, in document order */
	public List<Feature> getFeatureList() {
		return featureList;
	}
}
