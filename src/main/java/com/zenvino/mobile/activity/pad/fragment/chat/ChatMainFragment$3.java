/*
 * When a message carries a friendName in its data bundle, deletes that friend's stored messages
 * and reloads the list through initData.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ChatMainFragment$3 extends Handler {
   final ChatMainFragment owner;

   ChatMainFragment$3(ChatMainFragment owner) {
      this.owner = owner;
   }

   @Override
   public void handleMessage(Message msg) {
      super.handleMessage(msg);
      Bundle data = msg.getData();
      String friendName = data.getString("friendName");
      ChatMainFragment.db.deleteMsg(friendName);
      this.owner.initData();
   }
}
