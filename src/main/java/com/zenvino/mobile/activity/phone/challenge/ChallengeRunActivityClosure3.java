/*
 * Handles taps on the location button as a three-state cycle kept in outer.clickIndex: off (0),
 * then follow (1), then compass (2), then off again. Entering follow needs a known position inside
 * the loaded map area; otherwise an alert is shown and the state stays at 0. Compass mode takes
 * the location overlay off the map and starts outer.r on mHandle after 70 ms. The last tap cancels
 * it, resets the orientation and adds the overlay back. The scroll listener shares these fields
 * and can also reset the state to 0.
 */
package com.zenvino.mobile.activity.phone.challenge;

import com.zenvino.mobile.R;
import android.view.View;

import com.zenvino.mobile.tools.StringGet;

	// 定位按钮
	class ChallengeRunActivityClosure3 implements android.view.View.OnClickListener{

		final ChallengeRunActivity outer;

		ChallengeRunActivityClosure3(ChallengeRunActivity challengerunactivity) {
            outer = challengerunactivity;
		}

		public void onClick(View view) {
			if (outer.clickIndex == 0) {
			    if (outer.myLocationoverlay.getMyLocation() != null) {
			    	// 判断当前定位是否在地图载入范围内
			    	if(outer.checkLocationIsInScope(outer.myLocationoverlay.getMyLocation().getLatitude()
			    			, outer.myLocationoverlay.getMyLocation().getLongitude())) {
			    		outer.locBtn.setImageDrawable(ChallengeRunActivity.mContext.getResources().getDrawable(R.drawable.btn_location_follow));
					    outer.myLocationoverlay.enableFollowLocation();
						ChallengeRunActivity.mapView.getOverlays().add(outer.myLocationoverlay);
				        ChallengeRunActivity.mapView.invalidate();
						outer.locationIsUse = true;
					    outer.clickIndex++;
			    	} else {
			    		ChallengeRunActivity.mContext.sendAlertMessage(StringGet.get("user_location_not_in_map"));	
			    	}
			    } else {
			    	// 判断当前定位是否在地图载入范围内
			    	if(!outer.checkLocationIsInScope(ChallengeRunActivity.myLocation.getLatitude()
			    			, ChallengeRunActivity.myLocation.getLongitude())) {
			    		ChallengeRunActivity.mContext.sendAlertMessage(StringGet.get("user_location_not_in_map"));	
			    	}
			    }
			} else if (outer.clickIndex == 1 && !outer.loactionIsRun && outer.locationIsUse) {
				outer.locBtn.setImageDrawable(ChallengeRunActivity.mContext.getResources().getDrawable(R.drawable.btn_location_compass));
				// 地图随人动
				ChallengeRunActivity.mapView.getOverlays().remove(outer.myLocationoverlay);
				ChallengeRunActivity.mapView.invalidate();
				outer.loactionIsRun = true;
				outer.mHandle.postDelayed(outer.r, 70L);
				outer.clickIndex++;
			} else {
				outer.mHandle.removeCallbacks(outer.r);
				outer.locBtn.setImageDrawable(ChallengeRunActivity.mContext.getResources().getDrawable(R.drawable.btn_location_off));
				outer.loactionIsRun = false;
				outer.locationIsUse = false;
				ChallengeRunActivity.mapView.setMapOrientation(0.0F);
				ChallengeRunActivity.mapView.invalidate();
				outer.clickIndex = 0;
				ChallengeRunActivity.mapView.getOverlays().add(outer.myLocationoverlay);
			}
		}
	}
