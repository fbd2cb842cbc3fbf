/*
 * Click handler that opens a mail chooser for a message addressed to MC_Config.defaultMail, with a
 * fixed subject and body.
 */
package com.zenvino.mobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenvino.mobile.config.MC_Config;

//发邮件
class BaseActivityClosure3 implements View.OnClickListener {
	final BaseActivity activity;

	BaseActivityClosure3(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public void onClick(View view) {
		// When the keyboard flag is set, the click only clears it and sends nothing, so a second
		// click is needed to open mail.
		if (activity.keybordIsShow) {
			activity.keybordIsShow = false;
		} else {
			try {
				activity.ismailOpen = true;
				final String scheme = "mailto:" + MC_Config.defaultMail;
				Uri uri = Uri.parse(scheme);

				Intent intent = new Intent("android.intent.action.SENDTO", uri);
				intent.putExtra(Intent.EXTRA_SUBJECT, "tourism");
				intent.putExtra(Intent.EXTRA_TEXT, "tourism content");

				String title = "choose mail tools!";
				activity.startActivity(Intent.createChooser(intent, title));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
