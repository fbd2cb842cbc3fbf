/*
 * A small replacement for LineStyle of the simpleKML library (com.ekito.simpleKML),
 * which is not served by a package registry. Only the members the app calls.
 */
package com.ekito.simpleKML.model;

/**
 * The KML <LineStyle> element.
 */
public class LineStyle {
	private String color;

	/** The colour as written in the KML (hex digits, no "#") */
	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
