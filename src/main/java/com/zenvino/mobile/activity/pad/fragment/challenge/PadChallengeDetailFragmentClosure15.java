/*
 * Asks the server for a challenge's skiing ranking in the background and reports the outcome to
 * the fragment's showInfoMsgHeader handler. The request carries the user id from ZenvinoData, the
 * challengeId from the given JSON, and a fixed first page of three entries. Every path sends
 * exactly one message. Its bundle always holds a flag and a message, and holds the response JSON
 * only when the call succeeded.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.os.Bundle;
import android.os.Message;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;

import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class PadChallengeDetailFragmentClosure15 implements Runnable
{
  final PadChallengeDetailFragment fragment;
  private final JSONObject json;

  PadChallengeDetailFragmentClosure15(PadChallengeDetailFragment fragment, JSONObject json)
  {
    this.fragment = fragment;
    this.json = json;
  }

  public void run()
  {
    Message msg = new Message();
    Bundle bundle = new Bundle();

    TreeMap<String, String> params = new TreeMap<String, String>();

    Map userInfo = ZenvinoData.getUserInfo(this.fragment.main);
    params.put("user_id", String.valueOf(userInfo.get("userId")));
    try
    {
      params.put("challengeId", this.json.getString("challengeId"));
    }
    catch (JSONException e1)
    {
      // A missing challengeId is only logged, and the request still goes out without it.
      e1.printStackTrace();
    }
    params.put("moreRank", "0");
    params.put("pageIndex", "1");
    params.put("pageSize", "3");

    BaseData data = new BaseData();
    data = HttpHelper.requestToParse(this.fragment.main, "getChallengeSkiingRank", params, data);
    // When HTTP_STATUS is 2, the generic service error is reported with flag false.
    if (data.HTTP_STATUS == 2)
    {
      bundle.putBoolean("flag", false);
      bundle.putString("message", StringGet.get("error_service_invade"));
      msg.setData(bundle);
      this.fragment.showInfoMsgHeader.sendMessage(msg);
    }
    else
    {
      Header[] headers = data.responseHeader;
      if (data.isSuccess())
      {
        bundle.putBoolean("flag", true);
        bundle.putString("message", StringGet.get("error_service_invade"));
        bundle.putString("json", data.json.toString());
        msg.setData(bundle);
        this.fragment.showInfoMsgHeader.sendMessage(msg);
      }
      else
      {
        // A failed call whose return code is still "0000" is passed on with flag true, the
        // server's return message and no json entry.
        if (!data.getReturnCode().equals("0000"))
          bundle.putBoolean("flag", false);
        else
          bundle.putBoolean("flag", true);
        bundle.putString("message", data.getReturnMessage());
        msg.setData(bundle);
        this.fragment.showInfoMsgHeader.sendMessage(msg);
      }
    }
  }
}
