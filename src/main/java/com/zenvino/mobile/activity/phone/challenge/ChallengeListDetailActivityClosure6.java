/*
 * Closes the detail screen with a left-to-right slide; the home button first calls
 * delNotBottomActivity on ActivityManagerTool.
 */
package com.zenvino.mobile.activity.phone.challenge;

import com.zenvino.mobile.R;
import android.view.View;

import com.zenvino.mobile.tools.ActivityManagerTool;

class ChallengeListDetailActivityClosure6 implements View.OnClickListener {
	final ChallengeListDetailActivity activity;

	ChallengeListDetailActivityClosure6(final ChallengeListDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (v == this.activity.homeBtn) {
			ActivityManagerTool.getActivityManager().delNotBottomActivity();
		}
		// Runs for any view this listener is attached to, not only homeBtn.
		this.activity.finish();
		this.activity.overridePendingTransition(R.anim.anim_from_left, R.anim.anim_to_right);
	}
}
