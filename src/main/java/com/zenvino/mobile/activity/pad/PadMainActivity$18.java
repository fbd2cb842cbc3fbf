/*
 * Dialog button handler whose only action is dismissing its dialog; it changes no activity state.
 */
package com.zenvino.mobile.activity.pad;

import android.content.DialogInterface;

class PadMainActivity$18 implements DialogInterface.OnClickListener {
	final PadMainActivity activity;

	PadMainActivity$18(PadMainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
