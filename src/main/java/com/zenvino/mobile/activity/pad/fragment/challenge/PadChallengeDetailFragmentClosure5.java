/*
 * Receives the result of a challenge data request. It calls main.stopLoading for every outcome. It
 * then either rebuilds the history, rank and friend lists from the returned JSON or shows the
 * returned message as an alert.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PadChallengeDetailFragmentClosure5 extends Handler
{
  final PadChallengeDetailFragment fragment;

  PadChallengeDetailFragmentClosure5(PadChallengeDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    this.fragment.main.stopLoading();
    Bundle bundle = msg.getData();
    boolean result = bundle.getBoolean("flag");
    String message = bundle.getString("message");
    if (result)
    {
      String jsonStr = bundle.getString("json");
      try
      {
        // The three lists are replaced before parsing, so earlier entries are gone even if parsing
        // then fails.
        this.fragment.hList = new ArrayList<>();
        this.fragment.rList = new ArrayList<>();
        this.fragment.fList = new ArrayList<>();

        JSONObject json = new JSONObject(jsonStr);
        JSONArray historyList = json.getJSONArray("historyList");
        JSONArray rankList = json.getJSONArray("rankList");
        JSONArray friendList = json.getJSONArray("friendList");
        // All three arrays are read before any initRace call, so one missing key leaves every list
        // unrendered.
        this.fragment.initRace(historyList, this.fragment.hListView, 1);
        this.fragment.initRace(rankList, this.fragment.rListView, 2);
        this.fragment.initRace(friendList, this.fragment.fListView, 3);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      this.fragment.main.sendAlertMessage(message);
    }
  }
}
