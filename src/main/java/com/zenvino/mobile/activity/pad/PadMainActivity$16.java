/*
 * Dialog button handler that passes MC_Config.defaultJinJiTel to initToPhone and then shows the
 * phone dialog, so the number is set before the dialog opens.
 */
package com.zenvino.mobile.activity.pad;

import android.content.DialogInterface;

import com.zenvino.mobile.config.MC_Config;

class PadMainActivity$16 implements DialogInterface.OnClickListener {
	final PadMainActivity activity;

	PadMainActivity$16(PadMainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.initToPhone(MC_Config.defaultJinJiTel);
		this.activity.showPhoneDialog();
	}
}
