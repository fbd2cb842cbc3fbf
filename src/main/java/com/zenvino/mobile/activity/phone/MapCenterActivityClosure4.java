/*
 * Handler that ignores the message content, redraws the activity's map view and then ends the
 * loading state.
 */
package com.zenvino.mobile.activity.phone;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Redraws the map and hides the loading indicator.
 */
class MapCenterActivityClosure4 extends Handler {

    final MapCenterActivity activity;

    MapCenterActivityClosure4(MapCenterActivity bdmapcenteractivity) {
        super();
        activity = bdmapcenteractivity;
    }

    @SuppressLint("NewApi")
    @Override
    public void handleMessage(Message message) {
        try {
            activity.mapView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try block, so loading stops even when invalidate throws.
        activity.stopLoading();
    }
}
