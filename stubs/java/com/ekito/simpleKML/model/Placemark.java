/*
 * A small replacement for Placemark of the simpleKML library (com.ekito.simpleKML),
 * which is not served by a package registry. Only the members the app calls.
 */
package com.ekito.simpleKML.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The KML <Placemark> element and its geometries.
 */
public class Placemark extends Feature {
	private List<Geometry> geometryList = new ArrayList<Geometry>();

	public List<Geometry> getGeometryList() {
		return geometryList;
	}
}
