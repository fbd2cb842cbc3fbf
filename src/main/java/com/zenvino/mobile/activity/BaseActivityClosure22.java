/*
 * Dialog button handler that only dismisses the dialog; unlike cancel, this runs no cancel
 * listener.
 */
package com.zenvino.mobile.activity;

import android.content.DialogInterface;

class BaseActivityClosure22 implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	BaseActivityClosure22(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	public void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
	}

}
