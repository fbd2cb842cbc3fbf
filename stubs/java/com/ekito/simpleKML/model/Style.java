/*
 * A small replacement for Style of the simpleKML library (com.ekito.simpleKML),
 * which is not served by a package registry. Only the members the app calls.
 */
package com.ekito.simpleKML.model;

/**
 * The KML <Style> element (its LineStyle).
 */
public class Style extends StyleSelector {
	private LineStyle lineStyle;

	/** The line style, or null when the style has none */
	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(LineStyle lineStyle) {
		this.lineStyle = lineStyle;
	}
}
