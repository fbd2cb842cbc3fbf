/*
 * Extends osmdroid's map overlay item with a public isShowMap flag and leaves title, snippet,
 * description and position to OverlayItem.
 */
package com.zenvino.mobile.common.osmdroid;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * 地图覆盖项
 */
public class IconOverlayItem extends OverlayItem {

	/**
	 * Starts false for each new item and is never read or changed here.
	 */
	public boolean isShowMap = false;

	public IconOverlayItem(String aTitle, String aSnippet, String aDescription, GeoPoint aGeoPoint) {
		super(aTitle, aSnippet, aDescription, aGeoPoint);
	}

	/**
	 * Same as the constructor above but takes no description.
	 */
	public IconOverlayItem(String aTitle, String aSnippet, GeoPoint aGeoPoint) {
		super(aTitle, aSnippet, aGeoPoint);
	}
}
