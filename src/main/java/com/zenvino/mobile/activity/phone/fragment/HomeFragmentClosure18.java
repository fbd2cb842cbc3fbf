/*
 * Requests the postcard list from HttpHelper with an empty parameter map and stores the length of
 * the postCardList JSON array under postcard_total in HomeFragment.lineDataMap. setDataHandler is
 * told only when cfSelectIndex matches this count's line.
 */
package com.zenvino.mobile.activity.phone.fragment;

import android.os.Message;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.Tools;

import java.util.TreeMap;

import org.json.JSONArray;

class HomeFragmentClosure18 implements Runnable {
    final  HomeFragment fragment;

    HomeFragmentClosure18(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (Tools.isAccessNetwork(fragment.main)) {
            try {
                TreeMap<String, String> map = new TreeMap<String, String>();
                BaseData bd = new BaseData();
                bd = HttpHelper.requestToParse(fragment.main, "getPostCard", map, bd);
                // The count is written only when HTTP_STATUS is not 2 and isSuccess() holds;
                // otherwise the previous entry stays and no Message is sent. A missing
                // postCardList key throws and is caught below.
                if (bd.HTTP_STATUS != 2 && bd.isSuccess()) {
                    JSONArray array = bd.json.getJSONArray("postCardList");
                    HomeFragment.lineDataMap.put("postcard_total", String.valueOf(array.length()));
                    if (HomeFragment.cfSelectIndex == 12) {
                        fragment.setDataHandler.sendMessage(new Message());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
