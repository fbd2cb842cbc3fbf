/*
 * Rebuilds the map's POI overlays when a message arrives, checking each of the five categories
 * separately. For each category whose toggle button carries a true tag, it passes a fixed category
 * key, that category's item list and its icon to getPoiByCategory, and stores the returned overlay
 * on the fragment. Categories that are switched off keep their previous overlay field.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * 刷新poi列表回调
 */
class PadMapCenterFragmentClosure3 extends Handler {
	final PadMapCenterFragment fragment;

	PadMapCenterFragmentClosure3(PadMapCenterFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// The null check must come first, because casting and unboxing a null tag would throw.
		if (fragment.actBtn.getTag() != null && (Boolean) fragment.actBtn.getTag()) {
			fragment.actOverlays = fragment.getPoiByCategory("activites_loisirs", fragment.activyItems,
					fragment.activyIcon);
		}

		if (fragment.hebBtn.getTag() != null && (Boolean) fragment.hebBtn.getTag()) {
			fragment.hebOverlays = fragment.getPoiByCategory("hebergements", fragment.heberItems, fragment.heberIcon);
		}

		if (fragment.infBtn.getTag() != null && (Boolean) fragment.infBtn.getTag()) {
			fragment.infOverlays = fragment.getPoiByCategory("informations_utiles", fragment.infoItems, fragment.infoIcon);
		}

		if (fragment.resBtn.getTag() != null && (Boolean) fragment.resBtn.getTag()) {
			fragment.resOverlays = fragment.getPoiByCategory("restaurants_bars", fragment.restaItems, fragment.restaIcon);
		}

		if (fragment.shoBtn.getTag() != null && (Boolean) fragment.shoBtn.getTag()) {
			fragment.shoOverlays = fragment.getPoiByCategory("shopping", fragment.shopItems, fragment.shopIcon);
		}
	}

}
