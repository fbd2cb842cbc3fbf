/*
 * Turns a result bundle with "flag", "message" and "json" into a chat message. When flag is true,
 * it reads "filePath" from the JSON and sends that path to the friend as an XMPP message of type
 * "1". It also passes the path to ChatUtil.postMsgToServer and then stops the activity's loading
 * indicator. When flag is false, or when any step throws, it stops loading and shows the bundle's
 * "message" as an alert.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.common.data.chat.ChatUtil;
import com.zenvino.mobile.service.ClientConServer;

import org.json.JSONObject;

class PadChatRoomFragmentClosure6 extends Handler {
   final PadChatRoomFragment fragment;

   PadChatRoomFragmentClosure6(PadChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   public void handleMessage(Message msg) {
      super.handleMessage(msg);
      Bundle data = msg.getData();
      boolean flag = data.getBoolean("flag");
      String message = data.getString("message");
      if(flag) {
         String json = data.getString("json");

         try {
            JSONObject jo = new JSONObject(json);
            String toName = PadChatRoomFragment.friendName + "@" + ClientConServer.getConnection().getServiceName();
            ClientConServer.getChatManager().createChat(toName, null);
            JSONObject json2 = new JSONObject();
            org.jivesoftware.smack.packet.Message msg1 = new org.jivesoftware.smack.packet.Message();
            // The file path goes in the "text" field with messageType "1", while typed text uses
            // "0".
            json2.accumulate("text", jo.getString("filePath"));
            json2.accumulate("messageType", "1");
            msg1.setBody(json2.toString());
            ChatUtil.sendMessageToServer(msg1, toName, this.fragment.main);
            ChatUtil.postMsgToServer(PadChatRoomFragment.friendName, "1", jo.getString("filePath"), this.fragment.main);
            this.fragment.main.stopLoading();
         } catch (Exception e) {
            e.printStackTrace();
            this.fragment.main.stopLoading();
            this.fragment.main.sendAlertMessage(message);
         }
      } else {
         this.fragment.main.stopLoading();
         this.fragment.main.sendAlertMessage(message);
      }

   }
}
