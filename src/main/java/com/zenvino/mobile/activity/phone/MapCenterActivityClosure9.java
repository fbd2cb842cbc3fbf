package com.zenvino.mobile.activity.phone;

import android.os.Message;

/**
 * Posts an empty message to the map move handler.
 */
class MapCenterActivityClosure9 implements Runnable {

    final MapCenterActivity activity;

    MapCenterActivityClosure9(MapCenterActivity bdmapcenteractivity) {
        activity = bdmapcenteractivity;
    }

    @Override
    public void run() {
        final Message message = new Message();
        activity.moveMapViewHandle.sendMessage(message);
    }
}
