/*
 * Click handler that builds an SOS text with the user's position and time and opens the SMS app
 * with the text filled in. The coordinates and timestamp come from a map stored as the clicked
 * view's tag, and the language of the template follows the saved app setting.
 */
package com.zenvino.mobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenvino.mobile.config.ZenvinoData;

import java.util.Map;

//SOS
class BaseActivityClosure4 implements View.OnClickListener {
	final BaseActivity activity;

	BaseActivityClosure4(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public void onClick(View view) {
		if (activity.keybordIsShow) {
			activity.keybordIsShow = false;
		} else {
			try {
				Map<String,String> m = (Map<String,String>)view.getTag();
			
				String sosSMS;
				String language = ZenvinoData.getSettingLanguage(activity.getApplicationContext());
				// Any language other than de or en falls through to the French template.
				if(language.equals("de")){
					sosSMS = "***SOS***\nMein Standort: long. [$longitude], lat [$latitude]. \nZugestellt an: [$date/$time]\n";
				}else if(language.equals("en")){
					sosSMS = "***SOS***\nMy location: long. [$longitude], lat [$latitude]. \nSent on: [$date/$time]";
				}else{
					sosSMS = "***SOS*** \n" +
							"Ma localisation : long. [$longitude], lat. [$latitude] \n" +
							" Heure envoy\u00e9e : [$date/$time] \n";
				}
				
				// Each placeholder is replaced literally, so lng 2.35 turns [$longitude] into
				// [2.35]. A missing key gives null, which makes replace throw
				// NullPointerException; the catch below prints it, and no SMS screen opens.
				sosSMS = sosSMS.replace("$longitude", m.get("lng"));
				sosSMS = sosSMS.replace("$latitude", m.get("lat"));
				// Date and time are joined with a slash to fill the single $date/$time token.
				sosSMS = sosSMS.replace("$date/$time", m.get("formatDate")+"/"+m.get("formatTime"));
				
				activity.ismailOpen = true;
				final String scheme = "smsto:" + "10000";
				Uri uri = Uri.parse(scheme);

				Intent intent = new Intent("android.intent.action.SENDTO", uri);
				intent.putExtra("sms_body", sosSMS);

				activity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
