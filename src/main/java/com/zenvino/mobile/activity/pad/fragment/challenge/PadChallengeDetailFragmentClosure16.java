/*
 * Fetches the skiing challenge data in the background with an empty parameter map and reports to
 * the fragment's showMsgHeader handler. Each outcome sends one message: flag false with the
 * generic service error when HTTP_STATUS is 2, flag true with the response JSON on success, and
 * otherwise the server's return message.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.os.Bundle;
import android.os.Message;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;

import java.util.TreeMap;

class PadChallengeDetailFragmentClosure16 implements Runnable
{
  final PadChallengeDetailFragment fragment;

  PadChallengeDetailFragmentClosure16(PadChallengeDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  public void run()
  {
    Message msg = new Message();
    Bundle bundle = new Bundle();

    TreeMap<String, String> params = new TreeMap<String, String>();

    BaseData data = new BaseData();
    data = HttpHelper.requestToParse(this.fragment.main, "getChallengeSkiing", params, data);
    if (data.HTTP_STATUS == 2)
    {
      bundle.putBoolean("flag", false);
      bundle.putString("message", StringGet.get("error_service_invade"));
      msg.setData(bundle);
      this.fragment.showMsgHeader.sendMessage(msg);
    }
    else if (data.isSuccess())
    {
      bundle.putBoolean("flag", true);
      bundle.putString("message", StringGet.get("error_service_invade"));
      bundle.putString("json", data.json.toString());
      msg.setData(bundle);
      this.fragment.showMsgHeader.sendMessage(msg);
    }
    else
    {
      // In this branch flag is true only when the return code is "0000". Such a message still
      // carries no json entry.
      if (!data.getReturnCode().equals("0000"))
        bundle.putBoolean("flag", false);
      else
        bundle.putBoolean("flag", true);
      bundle.putString("message", data.getReturnMessage());
      msg.setData(bundle);
      this.fragment.showMsgHeader.sendMessage(msg);
    }
  }
}
