/*
 * Snaps the language slider to one of three stops and maps the stop to "fr", "en" or "de". If that
 * differs from the saved language setting, it loads the language's properties from the assets,
 * saves the new setting and posts the code to changeLangHand so the screen can refresh. Example: a
 * release at progress 60 snaps to 50, which gives "en".
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.os.Message;

import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.LangChange;

import java.io.IOException;
import java.io.InputStream;

/**
 * 判斷語言。英，法，德 
 * 
 */
class  PadSettingFragment$2 implements Runnable {
	final PadSettingFragment fragment;

	PadSettingFragment$2(PadSettingFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		// pos is read before snapping. Under 25 snaps to 1, between 25 and 75 to 50, and over 75
		// to 99, so a release at 80 becomes 99 and "de".
		int pos = fragment.langSeekbar.getProgress();
		if (pos < 25) {
			fragment.langSeekbar.setProgress(1);
		} else if (pos > 25 && pos < 75) {
			fragment.langSeekbar.setProgress(50);
		}
		if (pos > 75) {
			fragment.langSeekbar.setProgress(99);
		}

		// The language comes from the snapped progress, so any value other than 1 or 99 keeps
		// "en".
		String lang = "en";// en,fr,de
		if (fragment.langSeekbar.getProgress() == 1) {
			lang = "fr";
		} else if (fragment.langSeekbar.getProgress() == 99) {
			lang = "de";
		}

		// Nothing happens when the slider lands on the language that is already saved.
		if (!ZenvinoData.getSettingLanguage(fragment.main).equals(lang)) {
			String path = "language/common_" + lang + ".properties";
			
			try {
				fragment.getResources().getAssets().open(path);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// The stream from this folder is the one handed to LangChange.
			path = "ios_langugage/common_" + lang + ".properties";
			InputStream in = null;
			try {
				in = fragment.getResources().getAssets().open(path);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			new LangChange().changeLanguage(in);
			
			ZenvinoData.addZenvinoSetting(fragment.main, "language", lang);
			
			// The language code travels in the message's data bundle under the key "lang".
			Message msg = new Message();
			msg.getData().putString("lang", lang);
			fragment.changeLangHand.sendMessage(msg);
		}
	}
}
