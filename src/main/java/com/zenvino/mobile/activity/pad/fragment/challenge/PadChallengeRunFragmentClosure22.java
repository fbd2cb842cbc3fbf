/*
 * Runnable that submits a finished challenge run and reports the outcome through the fragment's
 * showMsgHeader handler. It builds the request parameters from the stored user info, challengeId,
 * runMinute (set by the stop click), the service's static distance and top speed, and the waypoint
 * string. It then calls the addChallengeSkiing action and sends exactly one Message whose Bundle
 * holds a flag and a message text.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.os.Bundle;
import android.os.Message;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.ChallengeSkyRunService;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;

import java.util.Map;
import java.util.TreeMap;

class PadChallengeRunFragmentClosure22 implements Runnable {
   final PadChallengeRunFragment fragment;

   PadChallengeRunFragmentClosure22(PadChallengeRunFragment fragment) {
      this.fragment = fragment;
   }

   public void run() {
      Message message = new Message();
      Bundle bundle = new Bundle();
      // TreeMap keeps the parameter names in sorted key order.
      TreeMap<String, String> params = new TreeMap<>();
      Map userInfo = ZenvinoData.getUserInfo(this.fragment.main);
      params.put("user_id", String.valueOf(userInfo.get("userId")));
      params.put("challengeId", String.valueOf(this.fragment.challengeId));
      params.put("skiingTime", String.valueOf(this.fragment.runMinute));
      params.put("skiingDistance", String.valueOf(ChallengeSkyRunService.showDistance));
      params.put("maxSpeed", String.valueOf(ChallengeSkyRunService.showMaxSpeed));
      params.put("waypointList", this.fragment.getCommintLocationStr());
      BaseData data = new BaseData();
      BaseData result = HttpHelper.requestToParse(this.fragment.main, "addChallengeSkiing", params, data);
      // An HTTP_STATUS of 2 is checked first and sends flag false with the error_service_invade
      // text.
      if(result.HTTP_STATUS == 2) {
         bundle.putBoolean("flag", false);
         bundle.putString("message", StringGet.get("error_service_invade"));
         message.setData(bundle);
         this.fragment.showMsgHeader.sendMessage(message);
      } else if(result.isSuccess()) {
         bundle.putBoolean("flag", true);
         bundle.putString("message", StringGet.get("error_service_invade"));
         bundle.putString("json", result.json.toString());
         message.setData(bundle);
         this.fragment.showMsgHeader.sendMessage(message);
      } else {
         // Otherwise the flag is true only when the return code is 0000, and the server's own
         // return message is passed on.
         if(result.getReturnCode().equals("0000")) {
            bundle.putBoolean("flag", true);
         } else {
            bundle.putBoolean("flag", false);
         }

         bundle.putString("message", result.getReturnMessage());
         message.setData(bundle);
         this.fragment.showMsgHeader.sendMessage(message);
      }

   }
}
