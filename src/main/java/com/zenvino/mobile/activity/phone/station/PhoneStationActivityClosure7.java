/*
 * Handles taps on the list button, the map button and the top window's close area. Switching tabs
 * flips stationLayout around its centre and updates the tab icons and label colours. selectIndex
 * records which side is showing (1 for list, 2 for map). Each tab button acts only when the other
 * side is active, so tapping the current tab does nothing.
 */
package com.zenvino.mobile.activity.phone.station;

import com.zenvino.mobile.R;
import android.view.View;

import com.zenvino.mobile.common.animation.RotateAnimation;

class PhoneStationActivityClosure7 implements View.OnClickListener {
	final PhoneStationActivity activity;

	PhoneStationActivityClosure7(PhoneStationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		float f1 = this.activity.stationLayout.getWidth() / 2.0F;
		float f2 = this.activity.stationLayout.getHeight() / 2.0F;
		// The animation built with false serves the list switch. The map branch replaces it with
		// one built with true.
		this.activity.rotateAnim = new RotateAnimation(f1, f2, false);
		// The list switch happens only from the map side (selectIndex 2). It hides the top window,
		// closes any popup, then flips.
		if ((view == this.activity.listBtn) && (this.activity.selectIndex == 2)) {
			this.activity.selectIndex = 1;
			if (this.activity.topWindow.getVisibility() == View.VISIBLE) {
				this.activity.topWindow.setVisibility(View.GONE);
			}
			// popView is set to null after its fade, so later list switches skip it until another
			// popup is shown.
			if (this.activity.popView != null) {
				this.activity.popView.startAnimation(this.activity.alphaAnimation);
				this.activity.popView.setVisibility(View.GONE);
				this.activity.popView = null;
			}
			this.activity.listIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.station_tab_list_on));
			this.activity.mapIcon.setImageDrawable(null);
			this.activity.listText.setTextColor(this.activity
					.getResources().getColor(R.color.red));
			this.activity.mapText.setTextColor(this.activity
					.getResources().getColor(R.color.offline_data));
			this.activity.rotateAnim
					.setInterpolatedTimeListener(this.activity.rotateListener);
			this.activity.rotateAnim.setFillAfter(true);
			this.activity.stationLayout
					.startAnimation(this.activity.rotateAnim);
		} else {
			if ((view == this.activity.mapBtn)
					&& (this.activity.selectIndex == 1)) {
				// The switch back to the map runs only from the list side (selectIndex 1).
				this.activity.selectIndex = 2;
				this.activity.rotateAnim = new RotateAnimation(f1, f2,
						true);
				
				
				this.activity.listIcon.setImageDrawable(null);
				this.activity.mapIcon.setImageDrawable(this.activity
						.getResources().getDrawable(R.drawable.station_tab_map_on));
				this.activity.listText.setTextColor(this.activity
						.getResources().getColor(R.color.offline_data));
				this.activity.mapText.setTextColor(this.activity
						.getResources().getColor(R.color.red));
				this.activity.rotateAnim
						.setInterpolatedTimeListener(this.activity.rotateListener);
				this.activity.rotateAnim.setFillAfter(true);
				this.activity.stationLayout
				.startAnimation(this.activity.rotateAnim);
				// Only Pistes hides a still-visible top window when returning to the map.
				if ((this.activity.type.equals("Pistes"))
						&& (this.activity.topWindow.getVisibility() == View.VISIBLE)) {
					this.activity.topWindow.setVisibility(View.GONE);
				}
			} else {
				// Tapping topOver closes the top window with the slide-up animation and leaves
				// selectIndex and the tabs unchanged.
				if (view == this.activity.topOver) {
					this.activity.topWindow.startAnimation(this.activity.aninUp1);
					this.activity.topWindow.setVisibility(View.GONE);
				}
			}
		}
	}
}
