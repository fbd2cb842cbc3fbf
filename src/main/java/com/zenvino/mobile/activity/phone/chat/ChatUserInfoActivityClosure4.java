/*
 * Sends a fixed opening chat message to the friend whenever any message reaches this handler, and
 * ignores the incoming Message itself. A JSON body with "text" and messageType "4" goes over the
 * XMPP connection to friendName@serviceName, and the same text is also posted to the HTTP server
 * through ChatUtil. Any failure, including a missing connection, is printed and swallowed, so
 * nothing signals it back.
 */
package com.zenvino.mobile.activity.phone.chat;

import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.common.data.chat.ChatUtil;
import com.zenvino.mobile.service.ClientConServer;
import com.zenvino.mobile.tools.StringGet;

import org.json.JSONObject;

class ChatUserInfoActivityClosure4 extends Handler {
	final ChatUserInfoActivity activity;
	ChatUserInfoActivityClosure4(ChatUserInfoActivity activity) {
		this.activity = activity;
	}
	  public void handleMessage(Message msg) {
		    try {
		        // The bare friendName is qualified with the connection's service name, so a name n
		        // becomes n@ followed by that domain.
		        String friend = this.activity.friendName +"@"+ ClientConServer.getConnection().getServiceName();
				JSONObject body = new JSONObject();
		        org.jivesoftware.smack.packet.Message chatMessage = new org.jivesoftware.smack.packet.Message();
				body.accumulate("text", StringGet.get("user_info_send_init_message"));
				body.accumulate("messageType", "4");
		        chatMessage.setBody(body.toString());
		        ChatUtil.sendMessageToServer(chatMessage, friend, this.activity.getApplicationContext());
		        ChatUtil.postMsgToServer( this.activity.friendName, "4", StringGet.get("user_info_send_init_message"), this.activity.getApplicationContext());
		      } catch (Exception e) {
		    	  e.printStackTrace();
		      }
		  }
	}
