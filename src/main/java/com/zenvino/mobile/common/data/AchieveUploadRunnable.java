/*
 * Reports one earned achievement to the server on a background thread, then records it locally
 * with the current time. The parsed response is never inspected, so the local record is written
 * whatever the server answered; only an exception skips it.
 */
package com.zenvino.mobile.common.data;

import android.content.Context;

import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;

import java.util.Date;
import java.util.TreeMap;

class AchieveUploadRunnable implements Runnable {
    private final Context context;
    private final String achieveKey;

    AchieveUploadRunnable(Context context, String achieveKey) {
        this.context = context;
        this.achieveKey = achieveKey;
    }

    @Override
    public void run() {
        try {
            TreeMap<String, String> params = new TreeMap<String, String>();
            // If the user info has no userId, toString throws and the catch below skips both the
            // request and the local record.
            params.put("user_id", ZenvinoData.getUserInfo(context).get("userId")
                    .toString());
            params.put("achieveKey", achieveKey);
            BaseData data = new BaseData();
            data = HttpHelper.requestToParse(context, "addUserAchieve", params,
                    data);
            // 本地存储已完成的成就
            ZenvinoData.addZenvinoAchievement(context, achieveKey, false + "&"
                    + (new Date()).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
