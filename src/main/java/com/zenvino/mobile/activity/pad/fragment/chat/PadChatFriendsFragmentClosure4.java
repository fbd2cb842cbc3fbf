/*
 * Sends the initial system message to the current friend whenever this handler receives any
 * message, ignoring its contents. The body is a JSON object with "text" from the
 * "user_info_send_init_message" string and "messageType" "4". It is addressed to
 * friendName@serviceName of the current connection and sent through ChatUtil. The same text and
 * type are then posted separately through postMsgToServer. Any exception is printed and dropped.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.common.data.chat.ChatUtil;
import com.zenvino.mobile.service.ClientConServer;
import com.zenvino.mobile.tools.StringGet;

import org.json.JSONObject;

class PadChatFriendsFragmentClosure4
        extends Handler
{
      final PadChatFriendsFragment fragment;

      PadChatFriendsFragmentClosure4(PadChatFriendsFragment chatFriendsFragment) {
        this.fragment = chatFriendsFragment;
      }

      public void handleMessage(Message msg)
      {
        try
        {
          // friendName must already be set on the fragment, as PadChatFriendsFragmentClosure2
          // does.
          String jid = fragment.friendName + "@" + ClientConServer.getConnection().getServiceName();
          JSONObject sendSysMsgjson = new JSONObject();
          org.jivesoftware.smack.packet.Message chatMessage = new org.jivesoftware.smack.packet.Message();
          sendSysMsgjson.accumulate("text", StringGet.get("user_info_send_init_message"));
          sendSysMsgjson.accumulate("messageType", "4");
          chatMessage.setBody(sendSysMsgjson.toString());
          ChatUtil.sendMessageToServer(chatMessage, jid, fragment.main);
          ChatUtil.postMsgToServer(fragment.friendName, "4", StringGet.get("user_info_send_init_message"), fragment.main);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
