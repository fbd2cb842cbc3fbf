/*
 * Starts a run only from inside the start area. On any message, it checks the activity's last
 * known location against the start point and shows the start-location alert if it lies beyond
 * startLocalRadius. Inside the area, it clears cached run locations, hands the activity's four
 * handlers to the service, and restarts the service if its status is 3 or starts a new run
 * otherwise. It then adds the following location overlay to the map.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.service.ChallengeSkyRunService;
import com.zenvino.mobile.tools.MapDistance;

/**
 * 
 * 开始运动处理器
 */
class ChallengeRunActivityClosure19 extends Handler {
	final ChallengeRunActivity activity;

	ChallengeRunActivityClosure19(ChallengeRunActivity activity) {
		this.activity = activity;
	}

	/**
	 * Overriding dispatchMessage rather than handleMessage means every message runs this logic
	 * directly, bypassing any callback set on the message.
	 */
	public void dispatchMessage(Message message) {
		double lat = ChallengeRunActivity.myLocation.getLatitude();
		double lon = ChallengeRunActivity.myLocation.getLongitude();

		MapDistance.getInstance();

		double distance = MapDistance.getShortDistanceDobule(lon, lat,
				this.activity.startLongitude, this.activity.startLatitude);

		// 不在开始区域
		if (distance > this.activity.startLocalRadius) {
			this.activity
					.sendAlertMessage(ChallengeRunActivity.MC_CHALLENGE_alert_start_location_msg);
		} else {
			this.activity.db.deleteChallengeRunCacheLocation();
			ChallengeSkyRunService.skyGpsHandle = this.activity.skyGpsHandle;
			ChallengeSkyRunService.skyTimeHander = this.activity.skyTimeHander;
			ChallengeSkyRunService.skyBtnHandle = this.activity.skyBtnHandle;
			ChallengeSkyRunService.skyLocationHander = this.activity.skyLocationHander;
			if (ChallengeSkyRunService.status == 3) {
				ChallengeSkyRunService.doReStart();
			} else {
				this.activity.startRun();
			}
			this.activity.myLocationoverlay.enableFollowLocation();

			ChallengeRunActivity.mapView.getOverlays().add(
					this.activity.myLocationoverlay);

			ChallengeRunActivity.mapView.invalidate();
		}
	}
}
