/*
 * Handles the result of a friend-relationship request on the main thread. It reads a Bundle
 * holding a boolean "flag" and a "message" string, which are the keys ChatUserInfoActivityClosure9
 * writes, and stops the loading indicator. On success it updates local data and reload markers,
 * hides the greeting panel and may start a follow-up chat message. On failure it shows the message
 * in an alert.
 */
package com.zenvino.mobile.activity.phone.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zenvino.mobile.activity.phone.fragment.chat.ChatContactFragment;
import com.zenvino.mobile.activity.phone.fragment.chat.ChatDiscoverListViewFragment;

class ChatUserInfoActivityClosure3 extends Handler {
	final ChatUserInfoActivity activity;
	ChatUserInfoActivityClosure3(ChatUserInfoActivity activity) {
		this.activity = activity;
	}
	  public void handleMessage(Message msg) {
		    super.handleMessage(msg);
		    this.activity.stopLoading();
		    Bundle data = msg.getData();
		    boolean flag = data.getBoolean("flag");
		    String message = data.getString("message");
		    if (flag){
		    	// Source type 1 marks the contact list for reload. The local friend row and its
		    	// messages are deleted only when the blacklist switch was untouched, because
		    	// ChatUserInfoActivityClosure7 sets blackBtnIsMove when the switch moves.
		    	if (this.activity.sourceType==1) {
		    		ChatContactFragment.isChangeData = true;
		    		if(!this.activity.blackBtnIsMove)
		    		try {
		    			ChatUserInfoActivity.db.delFriendUser(this.activity.userId);
						ChatUserInfoActivity.db.deleteMsg(this.activity.friendName);
					} catch (Exception e) {
						e.printStackTrace();
					}
		    	}else if(this.activity.sourceType==6&&this.activity.newFirends==2||this.activity.sourceType==5){
		    		ChatDiscoverListViewFragment.isChangeData = true;
		    	}
		      Toast toast = Toast.makeText(this.activity.getApplicationContext(), ChatUserInfoActivity.MC_CHAT_friend_ask_success, 1);
		      // Duration 1 is Toast.LENGTH_LONG and gravity 17 is Gravity.CENTER.
		      toast.setGravity(17, 0, 0);
		      toast.show();
		      this.activity.greetLayout.setVisibility(View.GONE);
		      this.activity.greetLayout.startAnimation(this.activity.animOut);
		      this.activity.isSendStatus = false;
		      // Type 6 with newFirends 1, or newFirends 3 under any type, posts an empty Message
		      // to a second handler, which sends the follow-up chat text.
		      if ((this.activity.sourceType == 6)&&(this.activity.newFirends == 1))
		        try {
		          this.activity.sendNewUserMsgHeader.sendMessage(new Message());
		        } catch (Exception e) {
		        	e.printStackTrace();
		        }
		      if (this.activity.newFirends == 3)
		        try {
		          this.activity.sendNotifyUserMsgHeader.sendMessage(new Message());
		        } catch (Exception e) {
		        	e.printStackTrace();
		        }
		    } else {
		    	this.activity.stopLoading();
		    	this.activity.sendAlertMessages(message);
		    }
		  }
	}
