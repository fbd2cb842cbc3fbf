/*
 * Rebuilds point-of-interest overlays on the map activity whenever a message arrives, without
 * reading the message. For each of five categories it checks the matching button's tag. Only when
 * that tag is Boolean true does it store the result of getPoiByCategory, called with the category
 * key, item list and icon, in that category's overlay field.
 */
package com.zenvino.mobile.activity.pad;

import android.os.Handler;
import android.os.Message;

class PadMapCenterActivityClosure3 extends Handler {

	final PadMapCenterActivity activity;

	PadMapCenterActivityClosure3(PadMapCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A null or false tag skips the category and leaves its overlay field as it was.
		if (activity.actBtn.getTag() != null) {
			if ((Boolean) activity.actBtn.getTag())
				activity.actOverlays = activity.getPoiByCategory(
						"activites_loisirs", activity.activyItems,
						activity.activyIcon);
		}
		if (activity.hebBtn.getTag() != null) {
			if ((Boolean) activity.hebBtn.getTag())
				activity.hebOverlays = activity.getPoiByCategory(
						"hebergements", activity.heberItems,
						activity.heberIcon);
		}
		if (activity.infBtn.getTag() != null) {
			if ((Boolean) activity.infBtn.getTag())
				activity.infOverlays = activity.getPoiByCategory(
						"informations_utiles", activity.infoItems,
						activity.infoIcon);
		}
		if (activity.resBtn.getTag() != null) {
			if ((Boolean) activity.resBtn.getTag())
				activity.resOverlays = activity.getPoiByCategory(
						"restaurants_bars", activity.restaItems,
						activity.restaIcon);
		}
		if (activity.shoBtn.getTag() != null) {
			if ((Boolean) activity.shoBtn.getTag())
				activity.shoOverlays = activity.getPoiByCategory(
						"shopping", activity.shopItems,
						activity.shopIcon);
		}
	}

}
