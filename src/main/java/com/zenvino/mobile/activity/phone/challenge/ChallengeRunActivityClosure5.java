/*
 * Starts the run after the countdown. It launches the run service by its action string, sets the
 * service's static context and calls startRun. It then rebuilds the map's marker list with a green
 * start marker and the end marker.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.content.Intent;

import com.zenvino.mobile.service.ChallengeSkyRunService;

import java.util.ArrayList;

	// 启动服务并记录线条
	class ChallengeRunActivityClosure5 implements Runnable{
		final ChallengeRunActivity outer;

		ChallengeRunActivityClosure5(ChallengeRunActivity challengerunactivity) {
			outer = challengerunactivity;
		}

		public void run() {
			outer.startService(new Intent("com.zenvino.mobile.service.ChallengeSkyRunService"));
			ChallengeSkyRunService.mContext = outer.getApplicationContext();
			ChallengeSkyRunService.startRun();
			// 清空地图上原有起始点，添加新的起始点图标
			ChallengeRunActivity.mapView.getOverlays().remove(outer.startItems);
			outer.startItems = new ArrayList<>();
			outer.startItem.setMarker(outer.startGreenIcon);
			outer.startItems.add(outer.startItem);
			outer.startItems.add(outer.endItem);
			outer.showItmeOverlayList(outer.startItems);
		}
	}
