/*
 * A small replacement for Coordinate of the simpleKML library (com.ekito.simpleKML),
 * which is not served by a package registry. Only the members the app calls.
 */
package com.ekito.simpleKML.model;

/**
 * One KML point: its longitude and latitude (an altitude is ignored).
 */
public class Coordinate {
	private Double longitude;
	private Double latitude;

	/** Reads "lon,lat[,alt]" */
	public Coordinate(String tuple) {
		String[] parts = tuple.split(",");
		longitude = Double.valueOf(parts[0].trim());
		latitude = Double.valueOf(parts[1].trim());
	}

	public Double getLongitude() {
		return longitude;
	}

	public Double getLatitude() {
		return latitude;
	}
}
