/*
 * Pulls the user's achievement list from the server on a background thread and copies each
 * achievement marked earned into local storage through ZenvinoData. Keys already stored locally
 * are skipped. Nothing is posted back to a caller. If the network fails or the response is not a
 * success, the run just ends and local data stays as it was.
 */
package com.zenvino.mobile.common.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;

import java.util.Date;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AchieveSyncRunnable implements Runnable {
    private final Context context;

    AchieveSyncRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Message msg = new Message();
        Bundle bundle = new Bundle();

        TreeMap<String, String> map = new TreeMap<String, String>();
        // String.valueOf turns a missing userId into the text "null" instead of throwing, so the
        // request is still made.
        map.put("user_id", String.valueOf(ZenvinoData.getUserInfo(context)
                .get("userId")));
        BaseData data = new BaseData();
        data = HttpHelper.requestToParse(context, "getUserAchieve", map, data);
        // An HTTP_STATUS of 2, which UserInfoRunnable treats as a network failure, ends the run
        // silently.
        if (data.HTTP_STATUS == 2) {
            return;
        }
        if (data.isSuccess()) {
            JSONObject json = data.json;
            try {
                JSONArray array = json.getJSONArray("achieveList");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.getJSONObject(i);
                    // 逐条读取成就数据
                    String key = jo.getString("achieveKey");
                    String isGet = jo.getString("isGet");
                    if (isGet.equals("1")) {
                        // 只更新本地没有登记的成就
                        if (!ZenvinoData.hasAchievement(context, key)) {
                            // The stored value is "false&" plus the current epoch milliseconds,
                            // the same format AchieveUploadRunnable writes. An entry already
                            // present keeps its first timestamp.
                            ZenvinoData.addZenvinoAchievement(context, key,
                                    false + "&" + (new Date()).getTime());
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed list or entry stops the loop here, but achievements saved before the
                // bad entry remain stored.
                e.printStackTrace();
            }

        }
    }
}
