/*
 * Dialog button handler that cancels the dialog, which, unlike dismiss, also runs any cancel
 * listener set on it.
 */
package com.zenvino.mobile.activity;

import android.content.DialogInterface;

class BaseActivityClosure19 implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	BaseActivityClosure19(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
