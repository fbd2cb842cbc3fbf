/*
 * Click handler whose only effect is to clear the activity's keybordIsShow flag when it is set.
 */
package com.zenvino.mobile.activity;

import android.view.View;

class BaseActivityClosure7 implements View.OnClickListener {
	final BaseActivity activity;

	BaseActivityClosure7(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public void onClick(View view) {
		if (activity.keybordIsShow) {
			activity.keybordIsShow = false;
		}
	}
}
