/*
 * Handler for WelcomeActivity that receives the Bundle VersionRequestRunnable sends, with the keys
 * flag, message and json. When flag is true it reads version from the JSON and saves it as
 * POI_CURRENT_VERSION. In both branches it then posts homeRunnable after 100 ms, so the welcome
 * screen moves on whether the check succeeds or fails.
 */
package com.zenvino.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

class PoiVersionHandler extends Handler {

	PoiVersionHandler(WelcomeActivity welcomeActivity){
		activity=welcomeActivity;
	}
	
	final WelcomeActivity activity;
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle data = msg.getData();
		boolean flag = data.getBoolean("flag");

		String message = data.getString("message");

		if (flag) {
			String json = data.getString("json");
			try {
				JSONObject jo = new JSONObject(json);
				
				String poiVersion= jo.getString("version");
				String lastPoiVersion= ZenvinoData.getSetting(activity,
						"POI_LAST_VERSION");
				// POI_LAST_VERSION is seeded with an empty string only when nothing is saved, and
				// an existing value is left as it is.
				if (Tools.isNull(lastPoiVersion)){
					ZenvinoData.addZenvinoSetting(activity
													.getApplicationContext(),
											"POI_LAST_VERSION", "");
				}
				ZenvinoData.addZenvinoSetting(activity
												.getApplicationContext(),
										"POI_CURRENT_VERSION", poiVersion);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			activity.homeHandler.postDelayed(activity.homeRunnable, 100);
		} else {
			activity.homeHandler.postDelayed(activity.homeRunnable, 100);
		}

	}
}
