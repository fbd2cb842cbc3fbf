/*
 * Click listener for the location button that steps a mode stored in the activity's clickIndex.
 * Mode 0 is idle, mode 1 follows the user's position with the location overlay shown, and mode 2
 * rotates the map by compass through the repeating runnable r. It shares clickIndex,
 * loactionIsRun, locationIsUse, mHandle and the overlay with the scroll listener and the rotation
 * runnable, which rely on these flags staying in step.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.os.Handler;
import android.view.View;

import com.zenvino.mobile.R;
import com.zenvino.mobile.tools.StringGet;

class ChallengeListDetailActivityClosure7 implements View.OnClickListener {
	final ChallengeListDetailActivity activity;

	ChallengeListDetailActivityClosure7(final ChallengeListDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Cycles: off -> follow location -> compass rotation -> off
		if (this.activity.clickIndex == 0) {
			// Following starts only when the overlay has a fix that checkLocationIsInScope
			// accepts. Otherwise an alert is shown and clickIndex stays 0.
			if (this.activity.myLocationoverlay.getMyLocation() != null) {
				if (this.activity.checkLocationIsInScope(this.activity.myLocationoverlay.getMyLocation().getLatitude(),
						this.activity.myLocationoverlay.getMyLocation().getLongitude())) {
					this.activity.locBtn.setImageDrawable(
							this.activity.main.getResources().getDrawable(R.drawable.mark_location_bg));
					this.activity.myLocationoverlay.enableFollowLocation();
					ChallengeListDetailActivity.mapView.getOverlays().add(this.activity.myLocationoverlay);
					ChallengeListDetailActivity.mapView.invalidate();
					this.activity.locationIsUse = true;
					final ChallengeListDetailActivity activity = this.activity;
					++activity.clickIndex;
				} else {
					this.activity.main.sendAlertMessage(StringGet.get("user_location_not_in_map"));
				}
			} else if (!this.activity.checkLocationIsInScope(ChallengeListDetailActivity.myLocation.getLatitude(),
					ChallengeListDetailActivity.myLocation.getLongitude())) {
				this.activity.main.sendAlertMessage(StringGet.get("user_location_not_in_map"));
			}
		} else if (this.activity.clickIndex == 1 && !this.activity.loactionIsRun && this.activity.locationIsUse) {
			this.activity.locBtn
					.setImageDrawable(this.activity.main.getResources().getDrawable(R.drawable.mark_location_net));
			ChallengeListDetailActivity.mapView.getOverlays().remove(this.activity.myLocationoverlay);
			ChallengeListDetailActivity.mapView.invalidate();
			this.activity.loactionIsRun = true;
			// A new Handler is created here, and r reposts itself on it every 70 ms. The reset
			// branch and the scroll listener must remove callbacks from this same mHandle.
			this.activity.mHandle = new Handler();
			this.activity.mHandle.postDelayed(this.activity.r, 70L);
			final ChallengeListDetailActivity activity2 = this.activity;
			++activity2.clickIndex;
		} else {
			// Reset stops the rotation, turns the map to 0 degrees, restores the overlay and
			// returns to index 0.
			this.activity.mHandle.removeCallbacks(this.activity.r);
			this.activity.locBtn
					.setImageDrawable(this.activity.main.getResources().getDrawable(R.drawable.mark_location_static));
			this.activity.loactionIsRun = false;
			this.activity.locationIsUse = false;
			ChallengeListDetailActivity.mapView.setMapOrientation(0.0f);
			ChallengeListDetailActivity.mapView.invalidate();
			this.activity.clickIndex = 0;
			ChallengeListDetailActivity.mapView.getOverlays().add(this.activity.myLocationoverlay);
		}
	}
}
