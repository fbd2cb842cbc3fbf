/*
 * Background task that, when the network is reachable, downloads a weather XML feed, parses it
 * into the fragment's metoMap and copies three of its values into the shared static lineDataMap.
 * It wakes setDataHandler only when the selected index is 0. Any failure is printed and dropped,
 * leaving the earlier map values as they were.
 */
package com.zenvino.mobile.activity.phone.fragment;

import com.zenvino.mobile.config.MC_Config;

import android.os.Message;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.OnlineXmlUtil;
import com.zenvino.mobile.tools.HttpTools;
import com.zenvino.mobile.tools.Tools;

class HomeFragmentClosure13 implements Runnable {
    final HomeFragment fragment;

    HomeFragmentClosure13(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (Tools.isAccessNetwork(fragment.main)) {
            try {
                BaseData bd1 = new BaseData();
                BaseData bd = HttpTools.getMenuXml(MC_Config.FEEDS_HOST + "/xml_dump.php?customer=grptv&Type=meteo&Langue=fr", bd1);

                fragment.metoMap = OnlineXmlUtil.getWeather(bd.content);
                HomeFragment.lineDataMap.put("weather_image", fragment.metoMap.get("meteojour"));
                HomeFragment.lineDataMap.put("weather_min", fragment.metoMap.get("temp7h3000m"));
                HomeFragment.lineDataMap.put("weather_max", fragment.metoMap.get("temp16h1500m"));

                // Other selections keep the new values in the map without a redraw.
                if (HomeFragment.cfSelectIndex == 0) {
                    fragment.setDataHandler.sendMessage(new Message());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
