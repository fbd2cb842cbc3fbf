/*
 * Runnable that keeps a bearing toward the fragment's chosen point current. Each run calls getLL,
 * reads the point's coordinate strings, stores the negated bearing in myG2b and reposts itself on
 * mLocationHandle, so it repeats every second until a run ends without reposting.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.view.View;
import android.location.Location;

import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.tools.Tools;

class PadOfflineSearchFragmentClosure9 implements Runnable {
	final PadOfflineSearchFragment fragment;

	PadOfflineSearchFragmentClosure9(PadOfflineSearchFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		this.fragment.getLL();
		try {
			if (this.fragment.poiTo != null) {
				String latitudeText = this.fragment.poiTo.getLeftJoin().get("latitude");
				String longitudeText = this.fragment.poiTo.getLeftJoin().get("longitude");
				// A missing longitude hides the compass and stops the loop, as does a null poiTo.
				if (Tools.isNull(longitudeText)) {
					this.fragment.compass.setVisibility(View.GONE);
				} else {
					double latitude = Double.parseDouble(latitudeText);
					double longitude = Double.parseDouble(longitudeText);
					double bearing = this.fragment
							.gps2d(latitude, longitude, PadMainActivity.myLocation.getLatitude(), PadMainActivity.myLocation.getLongitude());
					float[] results = new float[1];
					Location.distanceBetween(latitude, longitude, PadMainActivity.myLocation.getLatitude(),
							PadMainActivity.myLocation.getLongitude(), results);
					// For example, a bearing of 30.0 is stored as -30.0F.
					this.fragment.myG2b = ((float) bearing * -1.0F);
					// Refresh the compass direction every second
					this.fragment.mLocationHandle.postDelayed(this, 1000L);
				}
			}
		} catch (Exception e) {
			// A parse failure or a null location lands here and also ends the loop.
			e.printStackTrace();
		}
	}
}
