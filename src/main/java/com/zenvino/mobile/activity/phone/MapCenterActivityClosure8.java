/*
 * Touch listener for the map that stops following the user's location on every touch, refreshes
 * through onCenterChangeToFlash when the finger lifts, and sets mapIstouch only during move
 * events.
 */
package com.zenvino.mobile.activity.phone;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tracks whether the map is being dragged and refreshes when the finger is lifted.
 */
class MapCenterActivityClosure8 implements View.OnTouchListener {
    final MapCenterActivity activity;

    MapCenterActivityClosure8(MapCenterActivity bdmapcenteractivity) {
        activity = bdmapcenteractivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.locationIsUse = false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.onCenterChangeToFlash();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            activity.mapIstouch = true;
        } else {
            activity.mapIstouch = false;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // receives it.
        return false;
    }
}
