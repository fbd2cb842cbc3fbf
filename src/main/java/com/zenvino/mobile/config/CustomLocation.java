/*
 * Mutable holder for one latitude and longitude pair as doubles, set by constructor or setters and
 * read by getters; no range checks are applied.
 */
package com.zenvino.mobile.config;

/**
 * 当前位置 (a plain latitude/longitude pair)
 */
public class CustomLocation {
	private double latitude;
	private double longitude;

	public CustomLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
