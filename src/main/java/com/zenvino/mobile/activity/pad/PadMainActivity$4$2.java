/*
 * Dialog button handler nested under PadMainActivity$4. Its activity field holds that runnable, so
 * activity.activity reaches the main activity, which is switched to the settings fragment.
 */
package com.zenvino.mobile.activity.pad;

import android.content.DialogInterface;

class PadMainActivity$4$2 implements DialogInterface.OnClickListener {
	final PadMainActivity$4 activity;

	PadMainActivity$4$2(PadMainActivity$4 parent) {
		this.activity = parent;
	}

	public void onClick(DialogInterface dialog,
			int which) {
		this.activity.activity.switchContent(this.activity.activity.currentFragment,
				this.activity.activity.settingFragment);
	}
}
