/*
 * Listens to a flip rotation's progress and, past the midpoint, shows the list layout when
 * selectIndex is 1, or else the map layout with its location button.
 */
package com.zenvino.mobile.activity.phone.station;

import android.view.View;

import com.zenvino.mobile.common.animation.RotateAnimation;

class PhoneStationActivityClosure8 implements RotateAnimation.InterpolatedTimeListener {
	final PhoneStationActivity activity;

	PhoneStationActivityClosure8(PhoneStationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void interpolatedTime(float interpolatedTime) {
		// swap the visible layout once the flip passes its midpoint
		if (interpolatedTime > 0.5D)
			if (this.activity.selectIndex == 1) {
				this.activity.mapLayout.setVisibility(View.INVISIBLE);
				this.activity.listLayout.setVisibility(View.VISIBLE);
				// GONE, unlike INVISIBLE, also frees the button's layout space while the list is
				// shown.
				this.activity.loactionBtn.setVisibility(View.GONE);
			} else {
				this.activity.loactionBtn.setVisibility(View.VISIBLE);
				this.activity.mapLayout.setVisibility(View.VISIBLE);
				this.activity.listLayout.setVisibility(View.INVISIBLE);
			}
	}
}
