/*
 * Dialog button handler that either only clears the keyboard-shown flag or opens a chooser for
 * sending mail to the default address.
 */
package com.zenvino.mobile.activity.pad;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zenvino.mobile.config.MC_Config;

class PadMainActivity$15 implements DialogInterface.OnClickListener {
	final PadMainActivity activity;

	PadMainActivity$15(PadMainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// While the keyboard flag is set, the click just resets it and no mail app opens.
		if (this.activity.keybordIsShow) {
			this.activity.keybordIsShow = false;
		} else {
			try {
				// ismailOpen is set before the launch, so it stays true even if startActivity
				// throws.
				this.activity.ismailOpen = true;
				Uri uri = Uri
				.parse("mailto:" + MC_Config.defaultMail);
				// SENDTO with a mailto URI targets mail apps, and the subject and body are fixed
				// text.
				Intent it = new Intent("android.intent.action.SENDTO", uri);
				it.putExtra("android.intent.extra.SUBJECT", "tourism");
				it.putExtra("android.intent.extra.TEXT", "tourism content");
				this.activity.startActivity(Intent.createChooser(it,
						"choose mail tools!"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
