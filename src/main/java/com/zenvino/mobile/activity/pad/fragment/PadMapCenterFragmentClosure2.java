/*
 * Click handler shared by the map fragment's five category filter buttons, each of which toggles
 * one category's markers on or off. Every click first closes any open popup, then identifies the
 * clicked button by reference. The view's tag holds that button's on/off state as a Boolean.
 * Switching off removes the category's stored overlay list and shows the "off" icon. Switching on
 * rebuilds the overlays with getPoiByCategory from a category key, item list and icon, and stores
 * them in the fragment so a later "off" can remove them.
 */
package com.zenvino.mobile.activity.pad.fragment;

import com.zenvino.mobile.R;
import android.view.View;

/**
 * category列表点击事件
 */
class PadMapCenterFragmentClosure2 implements View.OnClickListener {
	/**
	 * Fragment whose package-visible fields (map, popup, buttons, overlay lists) this listener
	 * reads and writes directly.
	 */
	final PadMapCenterFragment fragment;

	PadMapCenterFragmentClosure2(PadMapCenterFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The popup is closed before toggling so it cannot stay attached to markers that may be
		// removed; clearing popView tells other handlers that no popup is open.
		if (fragment.popView != null) {
			fragment.mapView.getOverlays().remove(fragment.popView);
			fragment.popView.setVisibility(View.GONE);
			fragment.popView = null;
		}
		// Buttons are matched by reference, so a view that is none of the five only gets the popup
		// closed.
		if (v == fragment.actBtn) {
			// A null tag means this button has never been clicked and is treated as "off", so the
			// first click turns the category on; the cast relies on the tag only ever being set to
			// a Boolean.
			Object object = v.getTag();
			if (object != null) {
				if ((Boolean) object) {
					// actOverlays is left holding the removed list; the next "on" replaces it with
					// a freshly built one.
					fragment.removeItemList(fragment.actOverlays);
					fragment.actBtn.setImageDrawable(fragment.main.getResources().getDrawable(
							R.drawable.map_filter_activities_off));
					v.setTag(false);
				} else {
					// Overlays are rebuilt every time the category is switched on rather than
					// reused.
					fragment.actOverlays = fragment.getPoiByCategory("activites_loisirs", fragment.activyItems,
							fragment.activyIcon);
					fragment.actBtn.setImageDrawable(fragment.main.getResources().getDrawable(
							R.drawable.map_filter_activities_on));
					v.setTag(true);
				}
			} else {
				// Same result as the false branch; only the order of setting the tag and the icon
				// differs.
				fragment.actOverlays = fragment.getPoiByCategory("activites_loisirs", fragment.activyItems,
						fragment.activyIcon);
				v.setTag(true);
				fragment.actBtn
						.setImageDrawable(fragment.main.getResources().getDrawable(R.drawable.map_filter_activities_on));
			}

		} else if (v == fragment.hebBtn) {
			// Same toggle as the first button, for the "hebergements" category and hebOverlays.
			Object object = v.getTag();
			if (object != null) {
				if ((Boolean) object) {
					fragment.removeItemList(fragment.hebOverlays);
					fragment.hebBtn.setImageDrawable(fragment.main.getResources().getDrawable(
							R.drawable.map_filter_lodging_off));
					v.setTag(false);
				} else {
					fragment.hebOverlays = fragment.getPoiByCategory("hebergements", fragment.heberItems, fragment.heberIcon);
					fragment.hebBtn.setImageDrawable(fragment.main.getResources().getDrawable(
							R.drawable.map_filter_lodging_on));
					v.setTag(true);
				}
			} else {
				fragment.hebOverlays = fragment.getPoiByCategory("hebergements", fragment.heberItems, fragment.heberIcon);
				v.setTag(true);
				fragment.hebBtn
						.setImageDrawable(fragment.main.getResources().getDrawable(R.drawable.map_filter_lodging_on));
			}

		} else if (v == fragment.infBtn) {
			// Same toggle for "informations_utiles" and infOverlays.
			Object object = v.getTag();
			if (object != null) {
				if ((Boolean) object) {
					fragment.removeItemList(fragment.infOverlays);
					fragment.infBtn
							.setImageDrawable(fragment.main.getResources().getDrawable(R.drawable.map_filter_info_off));
					v.setTag(false);
				} else {
					fragment.infOverlays = fragment.getPoiByCategory("informations_utiles", fragment.infoItems, fragment.infoIcon);
					fragment.infBtn.setImageDrawable(fragment.main.getResources().getDrawable(
							R.drawable.map_filter_info_on));
					v.setTag(true);
				}
			} else {
				fragment.infOverlays = fragment.getPoiByCategory("informations_utiles", fragment.infoItems, fragment.infoIcon);
				v.setTag(true);
				fragment.infBtn
						.setImageDrawable(fragment.main.getResources().getDrawable(R.drawable.map_filter_info_on));
			}

		} else if (v == fragment.resBtn) {
			// Same toggle for "restaurants_bars" and resOverlays.
			Object object = v.getTag();
			if (object != null) {
				if ((Boolean) object) {
					fragment.removeItemList(fragment.resOverlays);
					fragment.resBtn.setImageDrawable(fragment.main.getResources().getDrawable(
							R.drawable.map_filter_restaurants_off));
					v.setTag(false);
				} else {
					fragment.resOverlays = fragment.getPoiByCategory("restaurants_bars", fragment.restaItems, fragment.restaIcon);
					fragment.resBtn.setImageDrawable(fragment.main.getResources().getDrawable(
							R.drawable.map_filter_restaurants_on));
					v.setTag(true);
				}
			} else {
				fragment.resOverlays = fragment.getPoiByCategory("restaurants_bars", fragment.restaItems, fragment.restaIcon);
				v.setTag(true);
				fragment.resBtn
						.setImageDrawable(fragment.main.getResources().getDrawable(R.drawable.map_filter_restaurants_on));
			}

		} else if (v == fragment.shoBtn) {
			// Same toggle for "shopping" and shoOverlays.
			Object object = v.getTag();
			if (object != null) {
				if ((Boolean) object) {
					fragment.removeItemList(fragment.shoOverlays);
					fragment.shoBtn.setImageDrawable(fragment.main.getResources().getDrawable(
							R.drawable.map_filter_shopping_off));
					v.setTag(false);
				} else {
					fragment.shoOverlays = fragment.getPoiByCategory("shopping", fragment.shopItems, fragment.shopIcon);
					fragment.shoBtn.setImageDrawable(fragment.main.getResources().getDrawable(
							R.drawable.map_filter_shopping_on));
					v.setTag(true);
				}
			} else {
				fragment.shoOverlays = fragment.getPoiByCategory("shopping", fragment.shopItems, fragment.shopIcon);
				v.setTag(true);
				fragment.shoBtn
						.setImageDrawable(fragment.main.getResources().getDrawable(R.drawable.map_filter_shopping_on));
			}

		}
	}

}
