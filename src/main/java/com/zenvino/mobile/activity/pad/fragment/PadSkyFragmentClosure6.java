/*
 * Copies max speed, max altitude and total distance strings from a message's data bundle into the
 * fragment's text views, then redraws the map line from the location held statically by the
 * service.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.activity.phone.sky.SkyBottomMapFragment;
import com.zenvino.mobile.service.NewSkyRunService;

import java.text.DecimalFormat;

/**
 * Handler to update UI when skiing data exists.
 */
class PadSkyFragmentClosure6 extends Handler {

    /** Fragment containing the text views to update. */
    final PadSkyFragment fragment;

    PadSkyFragmentClosure6(PadSkyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle b = msg.getData();
        String maxSpeed = b.getString("maxSpeed");
        String totalDistance = b.getString("totalDistance");
        String maxAlt = b.getString("maxAlt");
        DecimalFormat df = new DecimalFormat("######0.000");
        // Metres become kilometres to three decimals, e.g. "12345.6" shows 12.346; a missing or
        // non-numeric value throws before any view changes.
        String fff = df.format(Double.parseDouble(totalDistance) / 1000);
        fragment.maxSpeedText.setText(String.valueOf(maxSpeed));
        fragment.maxAitText.setText(String.valueOf(maxAlt));
        fragment.totalDstText.setText(fff);
        SkyBottomMapFragment.printLine(NewSkyRunService.userShowLocation);
    }
}
