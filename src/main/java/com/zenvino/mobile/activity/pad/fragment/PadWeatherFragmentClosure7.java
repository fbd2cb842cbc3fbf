/*
 * Loads weather data. With network access, it downloads the meteo XML feed from
 * MC_Config.FEEDS_HOST, parses it into fragment.metoMap and notifies setDataHandler with "alit"
 * set to 0. Without access it does nothing, and metoMap keeps its previous value.
 */
package com.zenvino.mobile.activity.pad.fragment;

import com.zenvino.mobile.config.MC_Config;

import android.os.Bundle;
import android.os.Message;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.OnlineXmlUtil;
import com.zenvino.mobile.tools.HttpTools;
import com.zenvino.mobile.tools.Tools;

class PadWeatherFragmentClosure7 implements Runnable {
	private final PadWeatherFragment fragment;
	PadWeatherFragmentClosure7(PadWeatherFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void run() {
		if (Tools.isAccessNetwork(fragment.main)) {
			BaseData bd = new BaseData();
			String url = MC_Config.FEEDS_HOST + "/xml_dump.php?customer=demo&Type=meteo&Langue=fr";
			// The content of the returned BaseData holds the raw XML that is passed to
			// OnlineXmlUtil.getWeather.
			bd = HttpTools.getMenuXml(url, bd);
			String menuXml = bd.content;
			fragment.metoMap = OnlineXmlUtil.getWeather(menuXml);
			Message msg = new Message();
			Bundle bun = new Bundle();
			bun.putInt("alit", 0);
			msg.setData(bun);
			fragment.setDataHandler.sendMessage(msg);
		}
	}

}
