/*
 * Handles the reply to a file upload, taking the uploaded file path from the reply's JSON. It
 * sends that path to the chat partner as a chat message with messageType "1" and also posts the
 * same record to the server. Any exception in these steps stops the loading indicator and shows
 * the reply's message as an alert.
 */
package com.zenvino.mobile.activity.phone.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.common.data.chat.ChatUtil;
import com.zenvino.mobile.service.ClientConServer;

import org.json.JSONObject;

class ChatRoomActivityClosure6 extends Handler {
  ChatRoomActivityClosure6(ChatRoomActivity activity) {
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
      try {
        JSONObject json = new JSONObject(data.getString("json"));

        String username = ChatRoomActivity.friendName;
        // Builds the chat address as user name, "@", then the connection's service name.
        String a =  username + "@" + ClientConServer.getConnection().getServiceName();
        ClientConServer.getChatManager().createChat(a, null);
        JSONObject obj = new JSONObject();
        org.jivesoftware.smack.packet.Message msg2 = new org.jivesoftware.smack.packet.Message();
        obj.accumulate("text", json.getString("filePath"));
        obj.accumulate("messageType", "1");
        msg2.setBody(obj.toString());
        ChatUtil.sendMessageToServer(msg2, a, chatRoom.getApplicationContext());
        // The second send records the same path and type "1" through a separate call from the chat
        // send.
        ChatUtil.postMsgToServer(ChatRoomActivity.friendName, "1", json.getString("filePath"), chatRoom.getApplicationContext());
        chatRoom.stopLoading();

      }catch(Exception ex){
        ex.printStackTrace();
        chatRoom.stopLoading();
        chatRoom.sendAlertMessage(message);
      }
    }else{

      chatRoom.stopLoading();
      chatRoom.sendAlertMessage(message);
    }
  }
}
