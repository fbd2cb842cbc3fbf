/*
 * Runs the friend-relationship HTTP request for ChatUserInfoActivity off the main thread. It
 * reports the outcome to showMsgHeader as a Bundle with "flag" and "message", plus "json" on
 * success. The endpoint is chosen from sourceType and newFirends, and each request that is sent
 * carries user_id and friend_id. greetStr is included only with addUserAsk.
 */
package com.zenvino.mobile.activity.phone.chat;

import android.os.Bundle;
import android.os.Message;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

class ChatUserInfoActivityClosure9 implements Runnable
{
  final ChatUserInfoActivity activity;
  private final String greetStr;

  ChatUserInfoActivityClosure9(ChatUserInfoActivity activity, String greetStr) { this.activity = activity;
    this.greetStr = greetStr;
  }

  public void run() {
    Map user = ZenvinoData.getUserInfo(this.activity.getApplicationContext());
    
    BaseData baseData = new BaseData();
    Message message = new Message();
    Bundle bundle = new Bundle();
    // TreeMap keeps the request parameters ordered by key.
    TreeMap<String, String> treemap = new TreeMap<>();
    
    treemap.put("user_id",String.valueOf(user.get("userId")));
    try {
    // For type 6, newFirends 1 calls addUserFriends and 2 calls delUserAsk; any other value sends
    // nothing.
    if ((this.activity.sourceType == 6)) {
      treemap.put("friend_id", this.activity.userJson.getString("userId"));
      if ((this.activity.newFirends == 1))
        baseData = HttpHelper.requestToParse(this.activity.getApplicationContext(), "addUserFriends", treemap, baseData);
      else if ((this.activity.newFirends == 2))
        baseData = HttpHelper.requestToParse(this.activity.getApplicationContext(), "delUserAsk", treemap, baseData);
    }else if((this.activity.sourceType == 4)||(this.activity.sourceType == 2)||(this.activity.sourceType == 3)){
    	treemap.put("friend_id", this.activity.userJson.getString("userId"));
    	treemap.put("content", this.greetStr);
    	baseData = HttpHelper.requestToParse(this.activity.getApplicationContext(), "addUserAsk", treemap, baseData);
    } else if ((this.activity.sourceType == 1)){
        if(this.activity.blackBtnIsMove){
        	treemap.put("friend_id", this.activity.userJson.getString("userId"));
			if(this.activity.isDeleteBtn==1)
				baseData = HttpHelper.requestToParse(this.activity.getApplicationContext(), "addUserBlackList", treemap, baseData);
        }else{
        	treemap.put("friend_id", this.activity.userJson.getString("userId"));
        	baseData = HttpHelper.requestToParse(this.activity.getApplicationContext(), "delUserFriends", treemap, baseData);
        }
      
    }else if((this.activity.sourceType==5)){
    	treemap.put("friend_id", this.activity.userJson.getString("userId"));
		baseData = HttpHelper.requestToParse(this.activity.getApplicationContext(), "delUserBlackList", treemap, baseData);
    }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // HTTP_STATUS 2 is reported as a failure with the error_service_invade text.
    if (baseData.HTTP_STATUS == 2) {
      bundle.putBoolean("flag", false);
      bundle.putString("message", StringGet.get("error_service_invade"));
      message.setData(bundle);
      this.activity.showMsgHeader.sendMessage(message);
    } else if (baseData.isSuccess()) {
      bundle.putBoolean("flag", true);
      // The success bundle also carries the error_service_invade text under "message", next to the
      // response JSON under "json".
      bundle.putString("message", StringGet.get("error_service_invade"));
      bundle.putString("json", baseData.json.toString());
      message.setData(bundle);
      this.activity.showMsgHeader.sendMessage(message);
    } else {
      // When isSuccess is false but the return code is "0000", flag is still true; any other code
      // makes it false. Either way the server's return message is passed on.
      if (!baseData.getReturnCode().equals("0000"))
      {
        bundle.putBoolean("flag", false);
      }
      else {
        bundle.putBoolean("flag", true);
      }
      bundle.putString("message", baseData.getReturnMessage());
      message.setData(bundle);
      this.activity.showMsgHeader.sendMessage(message);
    }
  }
}
