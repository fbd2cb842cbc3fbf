/*
 * Reacts to the blacklist switch. Each change marks the contact list for reload, stores the black
 * flag locally ("1" on, "0" off), then calls requestServer.
 */
package com.zenvino.mobile.activity.phone.chat;

import android.view.View;

import com.zenvino.mobile.activity.phone.fragment.chat.ChatContactFragment;
import com.zenvino.mobile.common.view.SlipButton;

class ChatUserInfoActivityClosure7 implements SlipButton.OnChangedListener {
	final ChatUserInfoActivity activity;
	ChatUserInfoActivityClosure7(ChatUserInfoActivity activity) {
		this.activity = activity;
	}
	  public void OnChanged(boolean CheckState, View v) {
		  ChatContactFragment.isChangeData = true;
		  // Once set, ChatUserInfoActivityClosure9 takes the blacklist branch for source type 1,
		  // and ChatUserInfoActivityClosure3 skips the local friend delete.
		  this.activity.blackBtnIsMove = true;
	     if(CheckState){
	    	 ChatUserInfoActivity.db.updateFriendUserBlack(this.activity.userId, "1");
	     }else{
	    	 ChatUserInfoActivity.db.updateFriendUserBlack(this.activity.userId, "0");
	     }
	     this.activity.requestServer();
	  }
	}
