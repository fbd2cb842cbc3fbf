/*
 * Turns off the location-follow or compass mode of ChallengeRunActivity when the map is scrolled,
 * resetting the same shared fields the location button cycles through. Zoom events are accepted
 * with no change.
 */
package com.zenvino.mobile.activity.phone.challenge;

import com.zenvino.mobile.R;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;

	class ChallengeRunActivityClosure22 implements MapListener{
		final ChallengeRunActivity outer;

		ChallengeRunActivityClosure22(ChallengeRunActivity challengerunactivity) {
			outer = challengerunactivity;
		}

		public boolean onScroll(ScrollEvent scrollevent) {
			outer.mapIsTouch = true;
			// Mode 1 is follow and mode 2 is compass; scrolling in either one, while
			// outer.mapIstouch is set, drops back to mode 0.
			if ((outer.clickIndex == 2 || outer.clickIndex == 1) && outer.mapIstouch) {
				if (outer.clickIndex == 2) {
					// Compass mode keeps reposting outer.r on mHandle, so that is cancelled and
					// the map is turned back to 0 degrees.
					outer.mHandle.removeCallbacks(outer.r);
					ChallengeRunActivity.mapView.setMapOrientation(0.0F);
				} else {
					ChallengeRunActivity.mapView.getOverlays().add(outer.myLocationoverlay);
				}
				outer.locBtn.setImageDrawable(outer.getResources().getDrawable(R.drawable.btn_location_off));
				outer.loactionIsRun = false;
				outer.locationIsUse = false;
				ChallengeRunActivity.mapView.invalidate();
				outer.clickIndex = 0;
			}
			return true;
		}

		public boolean onZoom(ZoomEvent zoomevent) {
			return true;
		}	
	}
