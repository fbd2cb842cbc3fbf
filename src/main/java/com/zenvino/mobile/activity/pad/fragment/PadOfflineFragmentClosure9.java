/*
 * Runs as a self-repeating task on the fragment's mLocationHandle. While a destination POI with a
 * longitude exists, it passes the POI coordinates and the activity's current location to the
 * fragment's gps2d, stores the negated result in myG2b and reposts itself. Otherwise it hides the
 * compass view and stops.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.location.Location;
import android.view.View;

import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.tools.Tools;

class PadOfflineFragmentClosure9 implements Runnable {
    /**
     * Shared fragment whose poiTo, compass, myG2b and mLocationHandle this task reads and writes.
     */
    final PadOfflineFragment fragment;

    PadOfflineFragmentClosure9(PadOfflineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getLL();
        try {
            if (fragment.poiTo != null) {
                String src_lat = fragment.poiTo.getLeftJoin().get("latitude");
                String src_lot = fragment.poiTo.getLeftJoin().get("longitude");
                // Only the longitude is tested, so a missing latitude makes parseDouble throw into
                // the catch below, and no repost happens.
                if (Tools.isNull(src_lot)) {
                    fragment.compass.setVisibility(View.GONE);
                } else {

                    double srcLa = Double.parseDouble(src_lat);
                    double srcLo = Double.parseDouble(src_lot);

                    double d2 = fragment.gps2d(srcLa, srcLo, PadMainActivity.myLocation.getLatitude(), PadMainActivity.myLocation.getLongitude());
                    /* distance in meters */
                    float[] results = new float[1];
                    Location.distanceBetween(srcLa, srcLo, PadMainActivity.myLocation.getLatitude(), PadMainActivity.myLocation.getLongitude(), results);
                    // The sign is flipped, so a gps2d result of 30.0 is stored as -30.0.
                    fragment.myG2b =  (float) d2 * (-1);
                    // Reposting one second later keeps the updates going, and an exception thrown
                    // before this line ends the cycle.
                    fragment.mLocationHandle.postDelayed(this, 1000L);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
