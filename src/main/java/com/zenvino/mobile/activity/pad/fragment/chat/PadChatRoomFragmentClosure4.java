/*
 * Turns a background result into the chat partner's profile. The handler reads a "flag" and a
 * "json" string from the message bundle, copies the JSON fields into a fresh UserData on the
 * fragment, and makes its user name the static friendName. It then loads the partner's avatar and
 * inserts or updates that user in the shared database.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.common.data.UserData;

import org.json.JSONException;
import org.json.JSONObject;

class PadChatRoomFragmentClosure4 extends Handler {
   final PadChatRoomFragment fragment;

   PadChatRoomFragmentClosure4(PadChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   public void handleMessage(Message msg) {
      super.handleMessage(msg);
      Bundle data = msg.getData();
      boolean flag = data.getBoolean("flag");
      String message = data.getString("message");
      // When flag is false the handler does nothing beyond the base call.
      if(flag) {
         String json = data.getString("json");

         try {
            JSONObject jo = new JSONObject(json);
            // getString throws JSONException for any missing key, so a partial UserData may stay
            // on the fragment and nothing below runs.
            this.fragment.userData = new UserData();
            this.fragment.userData.setGender(jo.getString("gender"));
            this.fragment.userData.setImageUrl(jo.getString("imageURL"));
            this.fragment.userData.setNickName(jo.getString("nickName"));
            this.fragment.userData.setUserId(jo.getString("userId"));
            this.fragment.userData.setUserName(jo.getString("userName"));
            this.fragment.userData.setIsFriend(jo.getString("isFriend"));
            this.fragment.userData.setIsShareLocation(jo.getString("isShareLocation"));
            this.fragment.userData.setIsLock(jo.getString("isLock"));
            this.fragment.userData.setIsBlackList(jo.getString("isBlackList"));
            this.fragment.userData.setType(jo.getString("type"));
            this.fragment.userData.setQuestionList(jo.getString("questionList"));
            this.fragment.userData.setLastName(jo.getString("lastName"));
            this.fragment.userData.setEmail(jo.getString("email"));
            this.fragment.userData.setBirthday(jo.getString("birthday"));
            this.fragment.userData.setFirstName(jo.getString("firstName"));
            this.fragment.userData.setCountryCode(jo.getString("countryCode"));
            // friendName is static and other handlers read it, so it must be set before the
            // database lookup keyed on it.
            PadChatRoomFragment.friendName = this.fragment.userData.getUserName();
            this.fragment.loadLeftImageSys(this.fragment.userData.getImageUrl());
            // Works as an upsert keyed by user name, so a repeat load updates the row rather than
            // adding a duplicate.
            if(PadChatRoomFragment.db.getFriendUser(PadChatRoomFragment.friendName) == null) {
               PadChatRoomFragment.db.addFriendUser(this.fragment.userData);
            } else {
               PadChatRoomFragment.db.updateFriendUser(this.fragment.userData);
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

   }
}
