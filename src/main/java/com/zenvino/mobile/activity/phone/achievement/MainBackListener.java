/*
 * Handles the top-left and home buttons of AchievementMainActivity. Both close it with the back
 * transition, and the home button first calls delNotBottomActivity on the shared activity manager.
 */
package com.zenvino.mobile.activity.phone.achievement;

import android.view.View;

import com.zenvino.mobile.R;
import com.zenvino.mobile.tools.ActivityManagerTool;

class MainBackListener implements View.OnClickListener {
	final AchievementMainActivity activity;
	
	MainBackListener(AchievementMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (v == activity.homeBtn) {
			ActivityManagerTool.getActivityManager().delNotBottomActivity();
		}
		activity.finish();
		activity.overridePendingTransition(R.anim.backin, R.anim.backout);
	}
}
