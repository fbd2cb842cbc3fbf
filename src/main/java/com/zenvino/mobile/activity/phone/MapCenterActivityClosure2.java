/*
 * Handles clicks from the five map filter buttons, each tied to a category key, an item list, an
 * icon and its own overlays field on the activity. Every click first dismisses any open popup. It
 * then matches the clicked view by reference against actBtn, hebBtn, infBtn, resBtn and shoBtn.
 * The Boolean tag on that button picks the step: true removes the stored overlays and shows the
 * off icon, while false or no tag loads the category through getPoiByCategory, stores the result
 * and shows the on icon. The field written when showing is the one passed to removeItemList when
 * hiding.
 */
package com.zenvino.mobile.activity.phone;

import com.zenvino.mobile.R;
import android.view.View;

/**
 * Toggles the POI overlays of a category; the button's tag holds whether they are shown.
 */
class MapCenterActivityClosure2 implements View.OnClickListener {
    /**
     * Activity whose fields (popView, mapView, the buttons, item lists, icons and overlays fields)
     * this listener reads and overwrites.
     */
    final MapCenterActivity activity;

    MapCenterActivityClosure2(MapCenterActivity bdmapcenteractivity) {
        activity = bdmapcenteractivity;
    }

    @Override
    public void onClick(View view) {
        // The popup is taken off the map's overlays, hidden, and the field cleared, so a later
        // click or scroll skips this block instead of removing it twice.
        if (activity.popView != null) {
            activity.mapView.getOverlays().remove(activity.popView);
            activity.popView.setVisibility(View.GONE);
            activity.popView = null;
        }
        // Views are compared by identity, so a view matching none of the five buttons only loses
        // the popup and changes nothing else.
        if (view == activity.actBtn) {
            // A null tag means the button has never been toggled; it is treated as off and goes
            // straight to showing in the else branch.
            if (view.getTag() != null) {
                boolean flag;
                // The cast assumes the tag is a Boolean, and only Boolean.valueOf values are
                // written to it here. Example: tag true, so overlays are removed and the tag
                // becomes false; the next click loads them again and the tag becomes true.
                if ((Boolean) view.getTag()) {
                    flag = false;
                    // Hiding relies on actOverlays still holding the list stored by the last show
                    // for this button.
                    activity.removeItemList(activity.actOverlays);
                    activity.actBtn.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.map_filter_activities_off));
                } else {
                    flag = true;
                    // Showing replaces actOverlays with a fresh result rather than reusing the
                    // previous list.
                    activity.actOverlays = activity.getPoiByCategory("activites_loisirs", activity.activyItems, activity.activyIcon);
                    activity.actBtn.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.map_filter_activities_on));
                }
                // The tag is written after the map change so that it matches the icon just set.
                view.setTag(Boolean.valueOf(flag));
            } else {
                activity.actOverlays = activity.getPoiByCategory("activites_loisirs", activity.activyItems, activity.activyIcon);
                view.setTag(Boolean.valueOf(true));
                activity.actBtn.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.map_filter_activities_on));
            }
        } else if (view == activity.hebBtn) {
            // Same toggle as actBtn, for the "hebergements" category with heberItems, heberIcon
            // and hebOverlays.
            if (view.getTag() != null) {
                boolean flag1;
                if ((Boolean) view.getTag()) {
                    flag1 = false;
                    activity.removeItemList(activity.hebOverlays);
                    activity.hebBtn.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.map_filter_lodging_off));
                } else {
                    flag1 = true;
                    activity.hebOverlays = activity.getPoiByCategory("hebergements", activity.heberItems, activity.heberIcon);
                    activity.hebBtn.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.map_filter_lodging_on));
                }
                view.setTag(Boolean.valueOf(flag1));
            } else {
                activity.hebOverlays = activity.getPoiByCategory("hebergements", activity.heberItems, activity.heberIcon);
                view.setTag(Boolean.valueOf(true));
                activity.hebBtn.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.map_filter_lodging_on));
            }
        } else if (view == activity.infBtn) {
            // Same toggle for "informations_utiles", using infoItems, infoIcon and infOverlays.
            if (view.getTag() != null) {
                boolean flag2;
                if ((Boolean) view.getTag()) {
                    flag2 = false;
                    activity.removeItemList(activity.infOverlays);
                    activity.infBtn.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.map_filter_info_off));
                } else {
                    flag2 = true;
                    activity.infOverlays = activity.getPoiByCategory("informations_utiles", activity.infoItems, activity.infoIcon);
                    activity.infBtn.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.map_filter_info_on));
                }
                view.setTag(Boolean.valueOf(flag2));
            } else {
                activity.infOverlays = activity.getPoiByCategory("informations_utiles", activity.infoItems, activity.infoIcon);
                view.setTag(Boolean.valueOf(true));
                activity.infBtn.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.map_filter_info_on));
            }
        } else if (view == activity.resBtn) {
            // Same toggle for "restaurants_bars", using restaItems, restaIcon and resOverlays.
            if (view.getTag() != null) {
                boolean flag3;
                if ((Boolean) view.getTag()) {
                    flag3 = false;
                    activity.removeItemList(activity.resOverlays);
                    activity.resBtn.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.map_filter_restaurants_off));
                } else {
                    flag3 = true;
                    activity.resOverlays = activity.getPoiByCategory("restaurants_bars", activity.restaItems, activity.restaIcon);
                    activity.resBtn.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.map_filter_restaurants_on));
                }
                view.setTag(Boolean.valueOf(flag3));
            } else {
                activity.resOverlays = activity.getPoiByCategory("restaurants_bars", activity.restaItems, activity.restaIcon);
                view.setTag(Boolean.valueOf(true));
                activity.resBtn.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.map_filter_restaurants_on));
            }
        } else if (view == activity.shoBtn) {
            // Same toggle for "shopping", using shopItems, shopIcon and shoOverlays.
            if (view.getTag() != null) {
                boolean flag4;
                if ((Boolean) view.getTag()) {
                    flag4 = false;
                    activity.removeItemList(activity.shoOverlays);
                    activity.shoBtn.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.map_filter_shopping_off));
                } else {
                    flag4 = true;
                    activity.shoOverlays = activity.getPoiByCategory("shopping", activity.shopItems, activity.shopIcon);
                    activity.shoBtn.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.map_filter_shopping_on));
                }
                view.setTag(Boolean.valueOf(flag4));
            } else {
                activity.shoOverlays = activity.getPoiByCategory("shopping", activity.shopItems, activity.shopIcon);
                view.setTag(Boolean.valueOf(true));
                activity.shoBtn.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.map_filter_shopping_on));
            }
        }
    }
}
