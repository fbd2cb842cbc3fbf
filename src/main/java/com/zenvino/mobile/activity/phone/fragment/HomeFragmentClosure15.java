/*
 * Counts the entries in three remote station feeds (parking, piste, lift), one after another on
 * whichever thread runs this Runnable. Each list size is stored as a string in the static
 * HomeFragment.lineDataMap, under park_total, pistes_total and remon_total. After each store,
 * setDataHandler gets an empty Message only when HomeFragment.cfSelectIndex equals the value tied
 * to that feed, so only the line on screen is redrawn. With no network access nothing runs and the
 * old counts remain.
 */
package com.zenvino.mobile.activity.phone.fragment;

import com.zenvino.mobile.config.MC_Config;

import android.os.Message;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.OnlineXmlUtil;
import com.zenvino.mobile.common.data.StationData;
import com.zenvino.mobile.tools.HttpTools;
import com.zenvino.mobile.tools.Tools;

import java.util.List;

class HomeFragmentClosure15 implements Runnable {
    final  HomeFragment fragment;

    HomeFragmentClosure15(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        BaseData bd;
        if (Tools.isAccessNetwork(fragment.main)) {
            // One try covers all three requests, so if parking fails, piste and lift are not
            // fetched and their entries keep their old values.
            try {
                BaseData bd1 = new BaseData();
                bd = HttpTools.getMenuXml(MC_Config.FEEDS_HOST + "/xml_dump.php?customer=grptv&Type=parking", bd1);
                List<StationData> parkCount = OnlineXmlUtil.getStationList(bd.content, "Park");
                HomeFragment.lineDataMap.put("park_total", String.valueOf(parkCount.size()));
                if (HomeFragment.cfSelectIndex == 11) {
                    fragment.setDataHandler.sendMessage(new Message());
                }

                bd = HttpTools.getMenuXml(MC_Config.FEEDS_HOST + "/xml_dump.php?customer=grptv&Type=piste", bd);
                List<StationData> pistesCount = OnlineXmlUtil.getStationList(bd.content, "Pistes");
                HomeFragment.lineDataMap.put("pistes_total", String.valueOf(pistesCount.size()));
                if (HomeFragment.cfSelectIndex == 3) {
                    fragment.setDataHandler.sendMessage(new Message());
                }

                bd = HttpTools.getMenuXml(MC_Config.FEEDS_HOST + "/xml_dump.php?customer=grptv&Type=lift", bd);
                List<StationData> remonCount = OnlineXmlUtil.getStationList(bd.content, "Remon");
                HomeFragment.lineDataMap.put("remon_total", String.valueOf(remonCount.size()));
                if (HomeFragment.cfSelectIndex == 2) {
                    fragment.setDataHandler.sendMessage(new Message());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
