/*
 * Handles the reply to a profile request for the chat partner, reading a "flag", a "message" and a
 * "json" string from the message's Bundle. On success it parses the JSON into a fresh UserData on
 * the activity, sets the shared friendName from it, loads the partner's image and saves the
 * profile to the local database. On a failed request or bad JSON it stops the loading indicator
 * and shows the message as an alert instead.
 */
package com.zenvino.mobile.activity.phone.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.common.data.UserData;

import org.json.JSONException;
import org.json.JSONObject;

class ChatRoomActivityClosure4 extends Handler {
  ChatRoomActivityClosure4(ChatRoomActivity activity) {
    chatRoom = activity;
  }

  final ChatRoomActivity chatRoom;

  @Override
  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    Bundle data = msg.getData();
    boolean flag = data.getBoolean("flag");
    String message = data.getString("message");
    if(flag)
    {
      String content = data.getString("json");
      // Kept so that a JSON error leaves the activity with its earlier profile rather than a
      // half-filled one.
      UserData previous = chatRoom.userData;
      try {
        JSONObject json = new JSONObject(content);

        // Every key below is read with getString, which throws if the key is absent, so one
        // missing field fails the whole parse.
        chatRoom.userData = new UserData();
        chatRoom.userData.setGender(json.getString("gender"));
        chatRoom.userData.setImageUrl(json.getString("imageURL"));
        chatRoom.userData.setNickName( json.getString("nickName"));
        chatRoom.userData.setUserId(json.getString("userId"));
        chatRoom.userData.setUserName(json.getString("userName"));
        chatRoom.userData.setIsFriend( json.getString("isFriend"));
        chatRoom.userData.setIsShareLocation( json.getString("isShareLocation"));
        chatRoom.userData.setIsLock( json.getString("isLock"));
        chatRoom.userData.setIsBlackList( json.getString("isBlackList"));
        chatRoom.userData.setType( json.getString("type"));
        chatRoom.userData.setQuestionList( json.getString("questionList"));
        chatRoom.userData.setLastName( json.getString("lastName"));
        chatRoom.userData.setEmail( json.getString("email"));
        chatRoom.userData.setBirthday( json.getString("birthday"));
        chatRoom.userData.setFirstName( json.getString("firstName"));
        chatRoom.userData.setCountryCode( json.getString("countryCode"));
        // Set before the database lookup because that lookup is keyed by this user name.
        ChatRoomActivity.friendName = chatRoom.userData.getUserName();
        chatRoom.loadLeftImageSys( chatRoom.userData.getImageUrl());

        // Insert-or-update: a user name with no stored row is added, and an existing row is
        // overwritten with the new profile.
        if(ChatRoomActivity.db.getFriendUser(ChatRoomActivity.friendName) == null)
        {
          ChatRoomActivity.db.addFriendUser(chatRoom.userData);
        }
        else
        {
          ChatRoomActivity.db.updateFriendUser(chatRoom.userData);
        }


      } catch (JSONException e) {
        e.printStackTrace();
        // Restores the earlier profile, because the activity's userData was already replaced with
        // a new, partly filled object.
        chatRoom.userData = previous;
        chatRoom.stopLoading();
        chatRoom.sendAlertMessage(message);
      }
    }else{

      chatRoom.stopLoading();
      chatRoom.sendAlertMessage(message);
    }
  }
}
