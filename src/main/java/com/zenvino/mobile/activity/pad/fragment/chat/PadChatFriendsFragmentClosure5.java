/*
 * Sends a greeting system message to the current friend whenever this handler receives a message.
 * It builds the same address and JSON body shape as PadChatFriendsFragmentClosure4, but with the
 * greeting text and "messageType" "5". Unlike that handler, it only calls sendMessageToServer and
 * makes no postMsgToServer call. Errors are printed and swallowed.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.chat.ChatUtil;
import com.zenvino.mobile.service.ClientConServer;

import org.json.JSONObject;

class PadChatFriendsFragmentClosure5
        extends Handler
{
      final PadChatFriendsFragment fragment;

      PadChatFriendsFragmentClosure5(PadChatFriendsFragment chatFriendsFragment) {
        this.fragment = chatFriendsFragment;
      }

      public void handleMessage(Message msg)
      {
        try
        {
          String jid = fragment.friendName + "@" + ClientConServer.getConnection().getServiceName();
          JSONObject sendSysMsgjson = new JSONObject();
          org.jivesoftware.smack.packet.Message chatMessage = new org.jivesoftware.smack.packet.Message();
          sendSysMsgjson.accumulate("text", PadMainActivity.MC_CHAT_chat_greet_msg);
          sendSysMsgjson.accumulate("messageType", "5");
          chatMessage.setBody(sendSysMsgjson.toString());
          ChatUtil.sendMessageToServer(chatMessage, jid, fragment.main);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
