/*
 * Click listener that only clears the activity's keybordIsShow flag; when the flag is false a
 * click does nothing.
 */
package com.zenvino.mobile.activity;

import android.view.View;

class BaseOtActivityClosure6 implements View.OnClickListener {

	BaseOtActivityClosure6(BaseOtActivity baseverbierActivity){
		activity=baseverbierActivity;
	}

	final BaseOtActivity activity;

	public void onClick(View v) {
		if (activity.keybordIsShow) {
			activity.keybordIsShow = false;
		}
	}
}
