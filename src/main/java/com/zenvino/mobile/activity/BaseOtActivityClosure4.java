/*
 * Click listener on a BaseOtActivity that either clears its keybordIsShow flag or, when that flag
 * is already false, opens webSiteUrl with a view intent.
 */
package com.zenvino.mobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class BaseOtActivityClosure4 implements View.OnClickListener {

	BaseOtActivityClosure4(BaseOtActivity baseverbierActivity){
		activity=baseverbierActivity;
	}

	final BaseOtActivity activity;

	public void onClick(View v) {
		if (activity.keybordIsShow) {
			activity.keybordIsShow = false;
		} else {
			try {
				Uri uri = Uri.parse(activity.webSiteUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startOutActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
