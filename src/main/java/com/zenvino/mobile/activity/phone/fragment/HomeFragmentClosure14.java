/*
 * Counts the items in three remote XML feeds (news, webcams, manifestations), one after another on
 * whichever thread runs this Runnable. Each count is written as a string into the static
 * HomeFragment.lineDataMap under its own key. Right after a count is stored, setDataHandler gets
 * an empty Message, but only if HomeFragment.cfSelectIndex equals the value paired with that feed,
 * so the line currently shown is refreshed as soon as its own number is known. With no network
 * access nothing is fetched and the map keeps its earlier values.
 */
package com.zenvino.mobile.activity.phone.fragment;

import com.zenvino.mobile.config.MC_Config;

import android.os.Message;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.NewsData;
import com.zenvino.mobile.common.data.OnlineXmlUtil;
import com.zenvino.mobile.tools.HttpTools;
import com.zenvino.mobile.tools.Tools;

import java.util.List;

class HomeFragmentClosure14 implements Runnable {
    final  HomeFragment fragment;

    HomeFragmentClosure14(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {

        BaseData bd;
        if (Tools.isAccessNetwork(fragment.main)) {
            // All three fetches share one try block, so an exception in an earlier step skips the
            // later ones and leaves their map entries as they were.
            try {
                BaseData bd1 = new BaseData();
                bd = HttpTools.getMenuXml(MC_Config.FEEDS_HOST + "/xml_dump.php?customer=grptv&Type=news", bd1);
                List<NewsData> newsCount = OnlineXmlUtil.getNewsData(bd.content, "News");
                HomeFragment.lineDataMap.put("news_total", String.valueOf(newsCount.size()));
                if (HomeFragment.cfSelectIndex == 4) {
                    fragment.setDataHandler.sendMessage(new Message());
                }

                // The previous BaseData result is passed back in here instead of a new instance.
                bd = HttpTools.getMenuXml(MC_Config.FEEDS_HOST + "/xml_dump.php?customer=grptv&Type=webcams", bd);
                List<NewsData> webCount = OnlineXmlUtil.getNewsData(bd.content, "Webcam");
                HomeFragment.lineDataMap.put("webcam_total", String.valueOf(webCount.size()));
                if (HomeFragment.cfSelectIndex == 1) {
                    fragment.setDataHandler.sendMessage(new Message());
                }

                bd = HttpTools.getMenuXml(MC_Config.FEEDS_HOST + "/xml_dump.php?customer=grptv&Type=manifestations", bd);
                List<NewsData> actionCount = OnlineXmlUtil.getNewsData(bd.content, "Action");
                HomeFragment.lineDataMap.put("action_total", String.valueOf(actionCount.size()));
                if (HomeFragment.cfSelectIndex == 5) {
                    fragment.setDataHandler.sendMessage(new Message());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
