/*
 * Closes the run screen from the back or home button. If the service status is 3, it is reset to 0
 * and the service listener is stopped. The four handler references the service holds are then
 * cleared so the service no longer reaches this activity, and the home button also clears the
 * other stacked activities before the slide-out finish.
 */
package com.zenvino.mobile.activity.phone.challenge;

import com.zenvino.mobile.R;
import android.view.View;

import com.zenvino.mobile.service.ChallengeSkyRunService;
import com.zenvino.mobile.tools.ActivityManagerTool;

/**
 * 
 * 返回按钮事件，以及按home键退出
 */
class ChallengeRunActivityClosure12 implements View.OnClickListener {
	final ChallengeRunActivity activity;

	ChallengeRunActivityClosure12(ChallengeRunActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		if (ChallengeSkyRunService.status == 3) {
			ChallengeSkyRunService.status = 0;
			ChallengeSkyRunService.doStopListener();
		}

		// These are the same four handlers the start handler assigns to the service.
		ChallengeSkyRunService.skyGpsHandle = null;
		ChallengeSkyRunService.skyTimeHander = null;
		ChallengeSkyRunService.skyBtnHandle = null;
		ChallengeSkyRunService.skyLocationHander = null;
		if (view == this.activity.homeBtn) {
			ActivityManagerTool.getActivityManager().delNotBottomActivity();
		}

		this.activity.finish();
		this.activity.overridePendingTransition(R.anim.anim_from_left, R.anim.anim_to_right);
	}
}
