/*
 * Sends the greeting MC_CHAT_chat_greet_msg to the friend over XMPP whenever any message reaches
 * this handler. The body is JSON with messageType "5", addressed to friendName@serviceName. Unlike
 * ChatUserInfoActivityClosure4, it does not also call ChatUtil.postMsgToServer, and exceptions are
 * printed and dropped.
 */
package com.zenvino.mobile.activity.phone.chat;

import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.common.data.chat.ChatUtil;
import com.zenvino.mobile.service.ClientConServer;

import org.json.JSONObject;

class ChatUserInfoActivityClosure5 extends Handler {
	final ChatUserInfoActivity activity;
	ChatUserInfoActivityClosure5(ChatUserInfoActivity activity) {
		this.activity = activity;
	}
	  public void handleMessage(Message msg) {
		    try {
		        String friend = this.activity.friendName +"@"+ ClientConServer.getConnection().getServiceName();
		        JSONObject body = new JSONObject();
		        org.jivesoftware.smack.packet.Message chatMessage = new org.jivesoftware.smack.packet.Message();
		        body.accumulate("text", ChatUserInfoActivity.MC_CHAT_chat_greet_msg);
		        body.accumulate("messageType", "5");
		        chatMessage.setBody(body.toString());
		        ChatUtil.sendMessageToServer(chatMessage, friend, this.activity.getApplicationContext());
		      } catch (Exception e) {
		    	  e.printStackTrace();
		      }
		  }
	}
