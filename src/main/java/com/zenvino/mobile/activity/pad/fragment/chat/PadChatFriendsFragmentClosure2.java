/*
 * Handles the reply to the fragment's user-profile request, using the bundle's "flag" to choose
 * success or failure. On success the "json" string is parsed into a new UserData held by the
 * fragment. The fragment's friendName is taken from it, and the local friend table gets an insert
 * or an update. initArgData then receives the raw json. On failure the loading indicator stops and
 * the bundle's "message" is shown as an alert. All writes land on the shared fragment and its
 * static db.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.common.data.UserData;

import org.json.JSONException;
import org.json.JSONObject;

class PadChatFriendsFragmentClosure2
        extends Handler
{
      final PadChatFriendsFragment fragment;

      PadChatFriendsFragmentClosure2(PadChatFriendsFragment chatFriendsFragment) {
        this.fragment = chatFriendsFragment;
      }
      
      public void handleMessage(Message msg)
      {
        super.handleMessage(msg);
        Bundle ndata = msg.getData();
        // getBoolean yields false when the key is absent, so a bundle without "flag" takes the
        // failure branch.
        boolean flag = ndata.getBoolean("flag");
        String message = ndata.getString("message");
        if (flag)
        {
          String json = ndata.getString("json");
          try
          {
            JSONObject jsonObject = new JSONObject(json);
            // Each getString throws JSONException if its key is missing. That leaves the fields
            // set so far in place and skips the database step below.
            fragment.userData = new UserData();
            fragment.userData.setGender(jsonObject.getString("gender"));
            fragment.userData.setImageUrl(jsonObject.getString("imageURL"));
            fragment.userData.setNickName(jsonObject.getString("nickName"));
            fragment.userData.setUserId(jsonObject.getString("userId"));
            fragment.userData.setUserName(jsonObject.getString("userName"));
            fragment.userData.setIsFriend(jsonObject.getString("isFriend"));
            fragment.userData.setIsShareLocation(jsonObject.getString("isShareLocation"));
            fragment.userData.setIsLock(jsonObject.getString("isLock"));
            fragment.userData.setIsBlackList(jsonObject.getString("isBlackList"));
            fragment.userData.setType(jsonObject.getString("type"));
            fragment.userData.setQuestionList(jsonObject.getString("questionList"));
            
            fragment.userData.setLastName(jsonObject.getString("lastName"));
            fragment.userData.setEmail(jsonObject.getString("email"));
            fragment.userData.setBirthday(jsonObject.getString("birthday"));
            fragment.userData.setFirstName(jsonObject.getString("firstName"));
            fragment.userData.setCountryCode(jsonObject.getString("countryCode"));
            
            fragment.friendName = fragment.userData.getUserName();
            // An existing row keeps its stored latitude and longitude: they are copied onto the
            // new object before the update, since no coordinates are read from the reply.
            if(PadChatFriendsFragment.db.getFriendUser(fragment.friendName) == null){
            	PadChatFriendsFragment.db.addFriendUser(fragment.userData);
            } else{
            	UserData ud = PadChatFriendsFragment.db.getFriendUser(fragment.friendName);
            	fragment.userData.setLatitude(ud.getLatitude());
            	fragment.userData.setLongitude(ud.getLongitude());
            	PadChatFriendsFragment.db.updateFriendUser(fragment.userData);
            }            
            
          }
          catch (JSONException e)
          {
            e.printStackTrace();
          }
          // Runs whether or not parsing succeeded, always with the unparsed string.
          fragment.initArgData(json);
        }
        else
        {
          fragment.main.stopLoading();
          fragment.main.sendAlertMessage(message);
        }
      }
    }
