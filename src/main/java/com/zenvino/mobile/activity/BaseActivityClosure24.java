/*
 * Dialog button handler that closes the dialog with dismiss and takes no other action.
 */
package com.zenvino.mobile.activity;

import android.content.DialogInterface;

class BaseActivityClosure24 implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	BaseActivityClosure24(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	public void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
	}

}
