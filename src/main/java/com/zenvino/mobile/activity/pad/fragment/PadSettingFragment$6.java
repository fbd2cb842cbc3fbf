/*
 * Handler that turns steps two through four blue, shows the counter from the shared postion field,
 * and then sets postion to 5.
 */
package com.zenvino.mobile.activity.pad.fragment;

import com.zenvino.mobile.R;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.tools.StringGet;

/**
 * 步骤前值的更新
 * 
 */
class  PadSettingFragment$6 extends Handler {
	final PadSettingFragment fragment;

	PadSettingFragment$6(PadSettingFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		fragment.stepText2.setTextColor(fragment.getResources().getColor(R.color.blue));
		fragment.stepText3.setTextColor(fragment.getResources().getColor(R.color.blue));
		fragment.stepText4.setTextColor(fragment.getResources().getColor(R.color.blue));
		// The old value is shown first, so a postion of 4 displays "4/5" and only afterwards
		// becomes 5.
		fragment.stepText.setText(StringGet.get("label_step_in_proc") + 
				"  " + fragment.postion + "/5");
		fragment.postion = 5;
	}
}
