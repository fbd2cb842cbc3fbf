/*
 * Handler that turns step five blue and shows the step counter taken from postion.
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
class  PadSettingFragment$7 extends Handler {
	final PadSettingFragment fragment;

	PadSettingFragment$7(PadSettingFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		fragment.stepText5.setTextColor(fragment.getResources().getColor(R.color.blue));
		// Unlike the earlier step handlers it leaves postion as it is, so repeated messages keep
		// showing the same count.
		fragment.stepText.setText(StringGet.get("label_step_in_proc") + 
				"  " + fragment.postion + "/5");
	}
}
