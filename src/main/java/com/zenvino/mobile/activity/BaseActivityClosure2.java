/*
 * Click handler that opens EmergencyCallsActivity from the current activity.
 */
package com.zenvino.mobile.activity;

import android.content.Intent;
import android.view.View;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.EmergencyCallsActivity;

//报警
class BaseActivityClosure2 implements View.OnClickListener {
	final BaseActivity activity;

	BaseActivityClosure2(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(activity.getApplicationContext(), EmergencyCallsActivity.class);
		
		activity.startActivity(intent);
		// Must follow startActivity, because overridePendingTransition applies only to the
		// transition that was just requested.
		activity.overridePendingTransition(R.anim.anim_from_right, R.anim.anim_to_left);
	}
}
