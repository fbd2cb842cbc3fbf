package com.zenvino.mobile.activity.pad.fragment.chat;

import android.os.Message;

import java.util.List;

class ChatMainFragment$5 implements Runnable {
   final ChatMainFragment owner;

   ChatMainFragment$5(ChatMainFragment owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      try {
         final List fetched = ChatMainFragment.db.getMessageList();
         this.owner.changeHandle.post(new Runnable() {
            @Override
            public void run() {
               ChatMainFragment.msgList = fetched;
            }
         });
         this.owner.changeHandle.sendMessage(new Message());
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
