/*
 * Looks up another user's profile by user name on a background thread and reports the outcome to
 * the caller's Handler as a single Message. In each branch the Bundle carries a boolean "flag" and
 * a "message" string. A "json" entry with the raw response is added only when the request
 * succeeds.
 */
package com.zenvino.mobile.common.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;

import java.util.TreeMap;

class UserInfoRunnable implements Runnable {
    private final String userName;
    private final Context context;
    private final Handler handler;

    UserInfoRunnable(String userName, Context context, Handler handler) {
        this.userName = userName;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("username", userName);
        // The requester's own id comes from local user info. A missing userId makes toString throw
        // on this worker thread, and then no message reaches the handler.
        map.put("user_id", ZenvinoData.getUserInfo(context).get("userId").toString());
        BaseData data = new BaseData();
        data = HttpHelper.requestToParse(context, "getUserInfoByUserName", map, data);

        if (data.HTTP_STATUS == 2) { // 网络状态异常时
            bundle.putBoolean("flag", false);
            bundle.putString("message", StringGet.get("error_service_invade"));
            msg.setData(bundle);
            handler.sendMessage(msg);
            return;
        }

        if (data.isSuccess()) {
            bundle.putBoolean("flag", true);
            bundle.putString("message", StringGet.get("error_service_invade"));
            bundle.putString("json", data.json.toString());
            msg.setData(bundle);
            handler.sendMessage(msg);
        } else {
            // A failed result whose return code is "0000" still reports flag true. In that case
            // the only difference from success is the absent "json" key and the server's own
            // return message.
            if (!data.getReturnCode().equals("0000")) {
                bundle.putBoolean("flag", false);
            } else {
                bundle.putBoolean("flag", true);
            }
            bundle.putString("message", data.getReturnMessage());
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }
}
