/*
 * Single click listener shared by several weather-screen views; it compares the clicked view by
 * identity against each known view and acts on the first match. Clicks from any other view do
 * nothing.
 */
package com.zenvino.mobile.activity.phone.weather;

import com.zenvino.mobile.R;
import com.zenvino.mobile.config.MC_Config;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvino.mobile.activity.phone.offline.PhoneOfflinePoiHtmlBrowseActivity;
import com.zenvino.mobile.config.ZenvinoData;

class PhoneWeatherActivityClosure2 implements View.OnClickListener {
	final PhoneWeatherActivity activity;

	PhoneWeatherActivityClosure2(PhoneWeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == activity.alitudeImage) {

			// Both branches pass the current yunType to startAnim.
			if (activity.yunType == 1) {
				activity.startAnim(activity.yunType);
			} else {
				activity.startAnim(activity.yunType);
			}

		} else if (v == activity.tableBtn) {
			activity.execuTableView();
		} else if (v == activity.tableLayout) {
			// Tapping the table layout marks the table as open before toggling, while the table
			// button toggles without setting the flag.
			activity.tableIsOpen = true;
			activity.execuTableView();
		} else if (v == activity.avalImg) {
			String lang = ZenvinoData.getSettingLanguage(activity.getApplicationContext());
			// The language code is inserted into the image name, so a code L gives AVALANCHE_HOST
			// + "/avalanche/bki/bki_L_c.gif". This URL is passed under the "wwwURL" extra to the
			// offline HTML browser.
			String wwwURL = MC_Config.AVALANCHE_HOST + "/avalanche/bki/bki_" + lang + "_c.gif";
			Intent intent = new Intent();
			Bundle b = new Bundle();
			String name = "wwwURL";
			b.putString(name, wwwURL);
			intent.putExtras(b);
			intent.setClass(activity, PhoneOfflinePoiHtmlBrowseActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.anim_from_bottom, R.anim.anim_to_top);
		}

	}
}
