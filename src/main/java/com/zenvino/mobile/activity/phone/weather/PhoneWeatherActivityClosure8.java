/*
 * Downloads the weather feed XML when the network is reachable and parses it into the activity's
 * metoMap. It then messages the activity's setDataHandler with alit set to 1. Without network
 * access it does nothing and sends no message.
 */
package com.zenvino.mobile.activity.phone.weather;

import com.zenvino.mobile.config.MC_Config;

import android.os.Bundle;
import android.os.Message;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.OnlineXmlUtil;
import com.zenvino.mobile.tools.HttpTools;
import com.zenvino.mobile.tools.Tools;

class PhoneWeatherActivityClosure8 implements Runnable {
	final PhoneWeatherActivity activity;

	PhoneWeatherActivityClosure8(PhoneWeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (Tools.isAccessNetwork(activity.getApplicationContext())) {
			String urlssss = MC_Config.FEED_HOST + "/xml_dump.php?customer=demo&Type=meteo&Langue=fr";
			BaseData bd = new BaseData();
			String xml = HttpTools.getMenuXml(urlssss, bd).content;

			// metoMap is assigned before the message is sent, so the handler sees the new map.
			activity.metoMap = OnlineXmlUtil.getWeather(xml);

			Message msg = new Message();
			Bundle data = new Bundle();
			data.putInt("alit", 1);
			msg.setData(data);

			activity.setDataHandler.sendMessage(msg);
		}
	}
}
