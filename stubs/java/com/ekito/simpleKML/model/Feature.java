/*
 * A small replacement for Feature of the simpleKML library (com.ekito.simpleKML),
 * which is not served by a package registry. Only the members the app calls.
 */
package com.ekito.simpleKML.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A KML feature: its id, styleUrl and the styles it declares.
 */
public abstract class Feature {
	private String id;
	private String styleUrl;
	private List<StyleSelector> styleSelector = new ArrayList<StyleSelector>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** The style reference, as written (for example "#red") */
	public String getStyleUrl() {
		return styleUrl;
	}

	public void setStyleUrl(String styleUrl) {
		this.styleUrl = styleUrl;
	}

	/** The styles declared in this feature */
	public List<StyleSelector> getStyleSelector() {
		return styleSelector;
	}
}
