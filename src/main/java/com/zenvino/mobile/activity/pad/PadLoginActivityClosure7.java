/*
 * Opens PadFindPwdActivity on click with the same right-to-left slide used for
 * PadRegisterActivity.
 */
package com.zenvino.mobile.activity.pad;

import com.zenvino.mobile.R;
import android.content.Intent;
import android.view.View;

class PadLoginActivityClosure7 implements android.view.View.OnClickListener {

	final PadLoginActivity loginActivity;

	PadLoginActivityClosure7(PadLoginActivity activity) {
		loginActivity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		it.setClass(loginActivity, PadFindPwdActivity.class);
		loginActivity.startActivity(it);
		loginActivity
				.overridePendingTransition(R.anim.anim_from_right, R.anim.anim_to_left);

	}
}
