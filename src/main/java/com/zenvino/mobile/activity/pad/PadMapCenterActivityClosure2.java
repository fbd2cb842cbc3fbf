/*
 * Handles clicks on the five category filter buttons of the map screen, each toggling one category
 * of points of interest on or off. Every click first dismisses any open popup. A button's view tag
 * holds its shown state as a Boolean, with null meaning it was never toggled. A shown category is
 * cleared by passing its saved overlay list to removeItemList. A hidden one is loaded with
 * getPoiByCategory, and the returned list is stored in the matching activity field so a later
 * click can remove it; the button image is then swapped to match.
 */
package com.zenvino.mobile.activity.pad;

import com.zenvino.mobile.R;
import android.view.View;

class PadMapCenterActivityClosure2 implements View.OnClickListener {

	/**
	 * The owning activity, whose map, buttons, overlay lists and popup this listener reads and
	 * writes directly.
	 */
	final PadMapCenterActivity activity;

	PadMapCenterActivityClosure2(PadMapCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Any click closes the open popup: it is taken off the map overlays, hidden, and its
		// reference cleared so later null checks see no popup.
		if (activity.popView != null) {
			activity.mapView.getOverlays().remove(activity.popView);
			activity.popView.setVisibility(View.GONE);
			activity.popView = null;
		}
		// The clicked view is matched by identity against the five buttons; a view that is none of
		// them only dismisses the popup.
		if (v == activity.actBtn) {
			// A null tag means this button was never toggled, so it counts as hidden and the first
			// click shows the category; a non-null tag must be a Boolean for the cast below.
			if (v.getTag() != null) {
				boolean tag = (Boolean) v.getTag();
				if (tag) {// 显示的情况下 关闭
					activity.removeItemList(activity.actOverlays);
					activity.actBtn.setImageDrawable(activity.getApplication()
							.getResources().getDrawable(R.drawable.map_filter_lodging_off));
					tag = false;
				} else {// 未显示的情况下显示
					// The returned overlay list is kept in actOverlays so the next click can pass
					// the same list to removeItemList.
					activity.actOverlays = activity.getPoiByCategory(
							"activites_loisirs", activity.activyItems,
							activity.activyIcon);

					activity.actBtn.setImageDrawable(activity.getApplication()
							.getResources().getDrawable(R.drawable.map_filter_activities_on));
					tag = true;
				}
				// Storing the flipped flag makes successive clicks alternate between showing and
				// hiding.
				v.setTag(tag);
			} else {
				// First click: the category is shown directly, since nothing of it has been loaded
				// yet.
				activity.actOverlays = activity.getPoiByCategory(
						"activites_loisirs", activity.activyItems,
						activity.activyIcon);
				v.setTag(true);
				activity.actBtn.setImageDrawable(activity.getApplication()
						.getResources().getDrawable(R.drawable.map_filter_activities_on));
			}
		} else if (v == activity.hebBtn) {
			// Same toggle as above for the "hebergements" category, tracked through hebOverlays.
			if (v.getTag() != null) {
				boolean tag = (Boolean) v.getTag();
				if (tag) {// 显示的情况下 关闭
					activity.removeItemList(activity.hebOverlays);
					activity.hebBtn.setImageDrawable(activity.getApplication()
							.getResources().getDrawable(R.drawable.map_filter_lodging_off));
					tag = false;
				} else {// 未显示的情况下显示
					activity.hebOverlays = activity.getPoiByCategory(
							"hebergements", activity.heberItems,
							activity.heberIcon);
					activity.hebBtn.setImageDrawable(activity.getApplication()
							.getResources().getDrawable(R.drawable.map_filter_lodging_on));
					tag = true;
				}
				v.setTag(tag);
			} else {
				activity.hebOverlays = activity.getPoiByCategory(
						"hebergements", activity.heberItems,
						activity.heberIcon);
				v.setTag(true);
				activity.hebBtn.setImageDrawable(activity.getApplication()
						.getResources().getDrawable(R.drawable.map_filter_lodging_on));
			}
		} else if (v == activity.infBtn) {
			// Same toggle for "informations_utiles", tracked through infOverlays.
			if (v.getTag() != null) {
				boolean tag = (Boolean) v.getTag();
				if (tag) {// 显示的情况下 关闭
					activity.removeItemList(activity.infOverlays);
					activity.infBtn.setImageDrawable(activity.getApplication()
							.getResources().getDrawable(R.drawable.map_filter_info_off));
					tag = false;
				} else {// 未显示的情况下显示
					activity.infOverlays = activity.getPoiByCategory(
							"informations_utiles", activity.infoItems,
							activity.infoIcon);
					activity.infBtn.setImageDrawable(activity.getApplication()
							.getResources().getDrawable(R.drawable.map_filter_info_on));
					tag = true;
				}
				v.setTag(tag);
			} else {
				activity.infOverlays = activity.getPoiByCategory(
						"informations_utiles", activity.infoItems,
						activity.infoIcon);
				v.setTag(true);
				activity.infBtn.setImageDrawable(activity.getApplication()
						.getResources().getDrawable(R.drawable.map_filter_info_on));
			}
		} else if (v == activity.resBtn) {
			// Same toggle for "restaurants_bars", tracked through resOverlays.
			if (v.getTag() != null) {
				boolean tag = (Boolean) v.getTag();
				if (tag) {// 显示的情况下 关闭
					activity.removeItemList(activity.resOverlays);
					activity.resBtn.setImageDrawable(activity.getApplication()
							.getResources().getDrawable(R.drawable.map_filter_restaurants_off));
					tag = false;
				} else {// 未显示的情况下显示
					activity.resOverlays = activity.getPoiByCategory(
							"restaurants_bars", activity.restaItems,
							activity.restaIcon);
					activity.resBtn.setImageDrawable(activity.getApplication()
							.getResources().getDrawable(R.drawable.map_filter_restaurants_on));
					tag = true;
				}
				v.setTag(tag);
			} else {
				activity.resOverlays = activity.getPoiByCategory(
						"restaurants_bars", activity.restaItems,
						activity.restaIcon);
				v.setTag(true);
				activity.resBtn.setImageDrawable(activity.getApplication()
						.getResources().getDrawable(R.drawable.map_filter_restaurants_on));
			}
		} else if (v == activity.shoBtn) {
			// Same toggle for "shopping", tracked through shoOverlays.
			if (v.getTag() != null) {
				boolean tag = (Boolean) v.getTag();
				if (tag) {// 显示的情况下 关闭
					activity.removeItemList(activity.shoOverlays);
					activity.shoBtn.setImageDrawable(activity.getApplication()
							.getResources().getDrawable(R.drawable.map_filter_shopping_off));
					tag = false;
				} else {// 未显示的情况下显示
					activity.shoOverlays = activity.getPoiByCategory(
							"shopping", activity.shopItems,
							activity.shopIcon);
					activity.shoBtn.setImageDrawable(activity.getApplication()
							.getResources().getDrawable(R.drawable.map_filter_shopping_on));
					tag = true;
				}
				v.setTag(tag);
			} else {
				activity.shoOverlays = activity.getPoiByCategory(
						"shopping", activity.shopItems,
						activity.shopIcon);
				v.setTag(true);
				activity.shoBtn.setImageDrawable(activity.getApplication()
						.getResources().getDrawable(R.drawable.map_filter_shopping_on));
			}
		}
	}

}
