/*
 * Posts a sent image message to the chat: builds an outgoing entity holding the fragment's imgPath
 * and appends it to the shared list.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.common.chat.ChatMsgEntity;
import com.zenvino.mobile.config.ZenvinoData;

class PadChatRoomFragmentClosure8 extends Handler {
   final PadChatRoomFragment fragment;

   PadChatRoomFragmentClosure8(PadChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   public void handleMessage(Message msg) {
      super.handleMessage(msg);
      ChatMsgEntity entity = new ChatMsgEntity();
      entity.setDate(this.fragment.getDate());
      entity.setName(ZenvinoData.getUserInfo(this.fragment.main).get("userName").toString());
      entity.setMsgType(false);
      entity.setType("1");
      entity.setText(this.fragment.imgPath);
      // The entity is stored in the list and in SQLite, and the view scrolls to the end, before
      // postServer sends the path.
      PadChatRoomFragment.mDataArrays.add(entity);
      this.fragment.addMessageToSqlite(entity);
      PadChatRoomFragment.mAdapter.notifyDataSetChanged();
      this.fragment.mListView.setSelection(this.fragment.mListView.getCount() - 1);
      this.fragment.postServer(this.fragment.imgPath);
   }
}
