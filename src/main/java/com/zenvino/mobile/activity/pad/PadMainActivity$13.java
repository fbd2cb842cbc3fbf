/*
 * Click handler that hides the activity's achievement layout and then calls checkAchievement on
 * that activity.
 */
package com.zenvino.mobile.activity.pad;

import android.view.View;

class PadMainActivity$13 implements View.OnClickListener {
	final PadMainActivity activity;

	PadMainActivity$13(PadMainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.achievementLayout.setVisibility(View.INVISIBLE);
		this.activity.checkAchievement();
	}
}
