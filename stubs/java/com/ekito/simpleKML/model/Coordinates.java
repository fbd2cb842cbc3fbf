/*
 * A small replacement for Coordinates of the simpleKML library (com.ekito.simpleKML),
 * which is not served by a package registry. Only the members the app calls.
 */
package com.ekito.simpleKML.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of a KML <coordinates> element ("lon,lat[,alt]" tuples
 * separated by white space).
 */
public class Coordinates {
	private List<Coordinate> list = new ArrayList<Coordinate>();

	public Coordinates(String text) {
		for (String tuple : text.trim().split("\\s+")) {
			if (tuple.length() > 0) {
				list.add(new Coordinate(tuple));
			}
		}
	}

	public List<Coordinate> getList() {
		return list;
	}
}
