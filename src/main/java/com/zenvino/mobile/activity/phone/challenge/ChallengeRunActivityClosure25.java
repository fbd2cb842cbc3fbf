/*
 * Submits a finished challenge run to the server and reports the outcome to the activity. It
 * builds a parameter map from the stored user id, the activity's challenge id, run minutes,
 * distance text, the service's max speed and the waypoint string, then sends it as the
 * addChallengeSkiing request. Each branch then posts one message to showMsgHeader whose Bundle
 * carries a flag and a message, plus the response JSON on success.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.os.Bundle;
import android.os.Message;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.ChallengeSkyRunService;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;

import java.util.Map;
import java.util.TreeMap;

	class ChallengeRunActivityClosure25 implements Runnable{
		final ChallengeRunActivity outer;

		ChallengeRunActivityClosure25(ChallengeRunActivity challengerunactivity) {
			outer = challengerunactivity;
		}

		public void run() {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			// A TreeMap orders the request parameters by key name.
			Map<String, String> keyMap = new TreeMap<String, String>();
			Map<String, String> userMap = ZenvinoData.getUserInfo(outer.getApplicationContext());
			// String.valueOf turns a missing userId into the text "null" rather than failing.
			keyMap.put("user_id", String.valueOf(userMap.get("userId")));
			keyMap.put("challengeId", String.valueOf(outer.challengeId));
			
			keyMap.put("skiingTime", String.valueOf(outer.runMinute));
			keyMap.put("skiingDistance", outer.totalDistanceNum);
			keyMap.put("maxSpeed", String.valueOf(ChallengeSkyRunService.showMaxSpeed));
			keyMap.put("waypointList", outer.getCommintLocationStr());
			BaseData parseData = new BaseData();	
			parseData = HttpHelper.requestToParse(outer.getApplicationContext(), "addChallengeSkiing", keyMap, parseData);
			// An HTTP_STATUS of 2 is handled as a network failure: the handler gets flag false and
			// the error_service_invade text, with no JSON.
			if(parseData.HTTP_STATUS == 2){// 網絡異常
				bundle.putBoolean("flag", false);
				bundle.putString("message", StringGet.get("error_service_invade"));
				msg.setData(bundle);
				outer.showMsgHeader.sendMessage(msg);
				return;
			}
			if(parseData.isSuccess()){
				bundle.putBoolean("flag", true);
				bundle.putString("message", StringGet.get("error_service_invade"));
				// The response JSON is passed as a string under the key json, which is present
				// only in this branch.
				bundle.putString("json", parseData.json.toString());
				msg.setData(bundle);
				outer.showMsgHeader.sendMessage(msg);
			} else {
				// Even when the request did not succeed, the flag is true if the return code is
				// "0000" and false for any other code; the server's return message is passed in
				// both cases.
				if (!parseData.getReturnCode().equals("0000")){
					bundle.putBoolean("flag", false);
				} else {
					bundle.putBoolean("flag", true);
				}
				bundle.putString("message", parseData.getReturnMessage());
				msg.setData(bundle);
				outer.showMsgHeader.sendMessage(msg);
			}
		}
	}
