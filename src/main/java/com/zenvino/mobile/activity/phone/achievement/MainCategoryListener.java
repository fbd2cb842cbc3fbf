/*
 * Opens AchievementDetailActivity for the tapped category image. It passes the category as the
 * "type" extra and the activity's current jsonObj, serialized, as "jsonStr", then applies the
 * forward transition.
 */
package com.zenvino.mobile.activity.phone.achievement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvino.mobile.R;

class MainCategoryListener implements View.OnClickListener {
	final AchievementMainActivity activity;
	
	MainCategoryListener(AchievementMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		// Each image maps to a type value that the detail screen checks, and sosImg sends "user".
		// A view that matches none of the four gets no "type" extra.
		if (v == activity.sosImg) {
			bundle.putString("type", "user");
		} else if (v == activity.expImg) {
			bundle.putString("type", "explore");
		} else if (v == activity.chaImg) {
			bundle.putString("type", "challenge");
		} else if (v == activity.allImg) {
			bundle.putString("type", "all");
		}
		bundle.putString("jsonStr", activity.jsonObj.toString());
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(activity, AchievementDetailActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.gotoin, R.anim.gotoout);
	}
}
