package com.zenvino.mobile.activity.pad.fragment;

import android.widget.Toast;

/**
 * Task to warn the user if GPS is not being listened to.
 */
class PadSkyFragmentClosure8 implements Runnable{

    final PadSkyFragment fragment;

    PadSkyFragmentClosure8(PadSkyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.gpsIsListener) {
            Toast.makeText(fragment.main,"GPS is mobile phone management software is disabled, please open the GPS function!",Toast.LENGTH_LONG).show();
        }
    }
}
