/*
 * Dialog button handler that places a call to the activity's phoneNumber through a tel: URI with
 * ACTION_CALL, launched via the activity's startOutActivity.
 */
package com.zenvino.mobile.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class BaseActivityClosure23 implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	BaseActivityClosure23(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + activity.phoneNumber));
		activity.startOutActivity(intent);
	}
}
