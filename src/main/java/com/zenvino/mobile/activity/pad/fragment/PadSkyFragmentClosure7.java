/*
 * Receives bind callbacks for the sky run service on behalf of the fragment; both callbacks are
 * empty, so connecting or disconnecting changes no state and the binder is discarded.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection class between the app and NewSkyRunService.
 */
class PadSkyFragmentClosure7 implements ServiceConnection {

    final PadSkyFragment fragment;

    PadSkyFragmentClosure7(PadSkyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

}
