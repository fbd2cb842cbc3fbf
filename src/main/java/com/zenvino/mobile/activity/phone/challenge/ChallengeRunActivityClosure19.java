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
	final ChallengeRunActivity this$0;

	ChallengeRunActivityClosure19(ChallengeRunActivity paramChallengeRunActivity) {
		this.this$0 = paramChallengeRunActivity;
	}

	public void dispatchMessage(Message paramMessage) {
		double lat = ChallengeRunActivity.myLocation.getLatitude();
		double lon = ChallengeRunActivity.myLocation.getLongitude();

		MapDistance.getInstance();

		double distance = MapDistance.getShortDistanceDobule(lon, lat,
				this.this$0.startLongitude, this.this$0.startLatitude);

		// 不在开始区域
		if (distance > this.this$0.startLocalRadius) {
			this.this$0
					.sendAlertMessage(ChallengeRunActivity.MC_CHALLENGE_alert_start_location_msg);
		} else {
			this.this$0.db.deleteChallengeRunCacheLocation();
			ChallengeSkyRunService.skyGpsHandle = this.this$0.skyGpsHandle;
			ChallengeSkyRunService.skyTimeHander = this.this$0.skyTimeHander;
			ChallengeSkyRunService.skyBtnHandle = this.this$0.skyBtnHandle;
			ChallengeSkyRunService.skyLocationHander = this.this$0.skyLocationHander;
			if (ChallengeSkyRunService.status == 3) {
				ChallengeSkyRunService.doReStart();
			} else {
				this.this$0.startRun();
			}
			this.this$0.myLocationoverlay.enableFollowLocation();

			ChallengeRunActivity.mapView.getOverlays().add(
					this.this$0.myLocationoverlay);

			ChallengeRunActivity.mapView.invalidate();
		}
	}
}
