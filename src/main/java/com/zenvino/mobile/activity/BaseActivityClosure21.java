/*
 * Dialog button handler that exits through ActivityManagerTool and then finishes the current
 * activity.
 */
package com.zenvino.mobile.activity;

import android.content.DialogInterface;

import com.zenvino.mobile.tools.ActivityManagerTool;

class BaseActivityClosure21 implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	BaseActivityClosure21(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	public void onClick(DialogInterface dialog, int i) {
		ActivityManagerTool.getActivityManager().exit();
		activity.finish();
	}

}
