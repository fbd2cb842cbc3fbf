/*
 * Click handler that opens the activity's webSiteUrl in an external viewer through
 * startOutActivity, unless the keyboard flag is set, in which case it only clears that flag.
 */
package com.zenvino.mobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class BaseActivityClosure5 implements View.OnClickListener {
	final BaseActivity activity;

	BaseActivityClosure5(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public void onClick(View view) {
		if (activity.keybordIsShow) {
			activity.keybordIsShow = false;
		} else {
			// Failures while parsing or launching are printed and not rethrown.
			try {
				Uri uri = Uri.parse(activity.webSiteUrl);

				Intent intent = new Intent("android.intent.action.VIEW", uri);
				activity.startOutActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
