/*
 * Binds a service through the fragment's connection, then asks the fragment on the UI thread to
 * set up its service state. If anything throws, it undoes the binding and logs the error.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.content.Context;
import android.content.Intent;

/**
 * Task to bind NewSkyRunService.
 */
class PadSkyFragmentClosure9 implements Runnable {

    final PadSkyFragment fragment;

    PadSkyFragmentClosure9(PadSkyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            // BIND_AUTO_CREATE starts the service if it is not running, and the intent names it
            // only by an action string.
            fragment.main.bindService(new Intent("com.zenvino.mobile.service.NewSkyRunService"), fragment.conn, Context.BIND_AUTO_CREATE);
            // initService shows the paused state: on the UI thread
            fragment.main.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.initService();
                }
            });
        } catch (Exception e) {
            try {
                // Releases the connection if binding got far enough to register it.
                fragment.main.unbindService(fragment.conn);
            } catch (IllegalArgumentException ignored) {
                // connection was never registered
            }
            e.printStackTrace();
        }
    }
}
