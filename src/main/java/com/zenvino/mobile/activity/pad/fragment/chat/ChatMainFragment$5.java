package com.zenvino.mobile.activity.pad.fragment.chat;

import android.os.Message;

import java.util.ArrayList;

class ChatMainFragment$5 implements Runnable {
   final ChatMainFragment owner;

   ChatMainFragment$5(ChatMainFragment owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      try {
         ChatMainFragment.msgList.clear();
         ChatMainFragment.msgList = new ArrayList();
         ChatMainFragment.msgList = ChatMainFragment.db.getMessageList();
         this.owner.changeHandle.sendMessage(new Message());
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
