/*
 * Refreshes the shared chat adapter from the static message list on each message, then sets up the
 * chat room or stops the loading indicator.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import android.os.Handler;
import android.os.Message;

class ChatMainFragment$1 extends Handler {
   final ChatMainFragment owner;

   ChatMainFragment$1(ChatMainFragment owner) {
      this.owner = owner;
   }

   @Override
   public void handleMessage(Message msg) {
      ChatMainFragment.myAdapter.changeData(ChatMainFragment.msgList);
      ChatMainFragment.myAdapter.notifyDataSetChanged();
      if(!ChatMainFragment.isLoad) {
         // isLoad stays false until a non-empty list arrives, so an empty first load only stops
         // loading and a later message can still set up the chat room.
         if(ChatMainFragment.msgList.size() < 1) {
            this.owner.main.stopLoading();
         } else {
            System.out.println("=====chatRoom======");
            this.owner.initChatRoom();
            ChatMainFragment.isLoad = true;
         }
      } else {
         this.owner.initChatRoom();
         this.owner.main.stopLoading();
      }

   }
}
