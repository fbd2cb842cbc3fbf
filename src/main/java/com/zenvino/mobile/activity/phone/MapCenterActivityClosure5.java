/*
 * Listens to map events and acts only on scrolls. Each scroll closes any open popup, and, while
 * clickIndex is 1 or 2 and mapIstouch is set, drops that mode back to clickIndex 0. Zoom events
 * are ignored.
 */
package com.zenvino.mobile.activity.phone;

import com.zenvino.mobile.R;
import android.view.View;

import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;

/**
 * Closes the popup and leaves location/compass mode when the user scrolls the map.
 */
class MapCenterActivityClosure5 implements MapListener {

    final MapCenterActivity activity;

    MapCenterActivityClosure5(MapCenterActivity bdmapcenteractivity) {
        activity = bdmapcenteractivity;
    }

    @Override
    public boolean onScroll(ScrollEvent scrollevent) {
        if (activity.popView != null) {
            activity.mapView.getOverlays().remove(activity.popView);
            activity.popView.setVisibility(View.GONE);
            activity.popView = null;
        }
        // Mode 2 stops the runnable r posted on mHandle, hides orationImg and turns the map back
        // to orientation 0. Mode 1 puts myLocationoverlay back on the map.
        if ((activity.clickIndex == 2 || activity.clickIndex == 1) && activity.mapIstouch) {
            if (activity.clickIndex == 2) {
                activity.mHandle.removeCallbacks(activity.r);
                activity.orationImg.setVisibility(View.GONE);
                activity.mapView.setMapOrientation(0.0f);
            } else {
                activity.mapView.getOverlays().add(activity.myLocationoverlay);
            }
            activity.locationBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_location_off));
            activity.loactionIsRun = false;
            activity.locationIsUse = false;
            activity.mapView.invalidate();
            // Resetting clickIndex last makes later scrolls skip this block until a mode is set
            // again.
            activity.clickIndex = 0;
        }
        return false;
    }

    @Override
    public boolean onZoom(ZoomEvent zoomevent) {
        return false;
    }
}
