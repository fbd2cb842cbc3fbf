/*
 * Requests the mountain list from HttpHelper with an empty parameter map and stores the length of
 * the mountainList JSON array under mountain_total in HomeFragment.lineDataMap. setDataHandler is
 * told only when cfSelectIndex matches this count's line.
 */
package com.zenvino.mobile.activity.phone.fragment;

import android.os.Message;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.Tools;

import java.util.TreeMap;

import org.json.JSONArray;

class HomeFragmentClosure16 implements Runnable {
    final  HomeFragment fragment;

    HomeFragmentClosure16(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (Tools.isAccessNetwork(fragment.main)) {
            try {
                TreeMap<String, String> map = new TreeMap<String, String>();
                BaseData bd = new BaseData();
                bd = HttpHelper.requestToParse(fragment.main, "getMountain", map, bd);
                // The count is written only when HTTP_STATUS is not 2 and isSuccess() holds;
                // otherwise the old entry stays and no Message is sent. A missing mountainList key
                // throws and is caught below.
                if (bd.HTTP_STATUS != 2 && bd.isSuccess()) {
                    JSONArray array = bd.json.getJSONArray("mountainList");
                    HomeFragment.lineDataMap.put("mountain_total", String.valueOf(array.length()));
                    if (HomeFragment.cfSelectIndex == 14) {
                        fragment.setDataHandler.sendMessage(new Message());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
