/*
 * Handler that ignores the message content and checks each of the activity's five category toggle
 * buttons on its own, so one call can rebuild any number of overlays from none to all five. For
 * every button whose tag is a true Boolean, it stores the result of getPoiByCategory in that
 * category's overlay field on the activity.
 */
package com.zenvino.mobile.activity.phone;

import android.os.Handler;
import android.os.Message;

/**
 * Reloads the POI overlays of every category that is switched on.
 */
class MapCenterActivityClosure3 extends Handler {

    final MapCenterActivity activity;

    MapCenterActivityClosure3(MapCenterActivity bdmapcenteractivity) {
        super();
        activity = bdmapcenteractivity;
    }

    @Override
    public void handleMessage(Message message) {
        // getTag returns Object, so the null test comes before the cast; a button with no tag
        // counts as switched off and its overlay field is left as it was.
        if (activity.actBtn.getTag() != null && (Boolean) activity.actBtn.getTag()) {
            activity.actOverlays = activity.getPoiByCategory("activites_loisirs", activity.activyItems,
                    activity.activyIcon);
        }
        if (activity.hebBtn.getTag() != null && (Boolean) activity.hebBtn.getTag()) {
            activity.hebOverlays = activity.getPoiByCategory("hebergements", activity.heberItems, activity.heberIcon);
        }
        if (activity.infBtn.getTag() != null && (Boolean) activity.infBtn.getTag()) {
            activity.infOverlays = activity.getPoiByCategory("informations_utiles", activity.infoItems,
                    activity.infoIcon);
        }
        if (activity.resBtn.getTag() != null && (Boolean) activity.resBtn.getTag()) {
            activity.resOverlays = activity.getPoiByCategory("restaurants_bars", activity.restaItems,
                    activity.restaIcon);
        }
        if (activity.shoBtn.getTag() != null && (Boolean) activity.shoBtn.getTag()) {
            activity.shoOverlays = activity.getPoiByCategory("shopping", activity.shopItems, activity.shopIcon);
        }
    }
}
