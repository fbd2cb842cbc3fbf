/*
 * Adds the user's own image message to the chat room once the handler is triggered. The message is
 * added to the shared list and stored in SQLite. The list view is then refreshed and scrolled to
 * the newest row. Finally, the same image path is posted to the server.
 */
package com.zenvino.mobile.activity.phone.chat;

import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.common.chat.ChatMsgEntity;
import com.zenvino.mobile.config.ZenvinoData;

class ChatRoomActivityClosure8 extends Handler {
  ChatRoomActivityClosure8(ChatRoomActivity activity) {
    chatRoom = activity;
  }

  final ChatRoomActivity chatRoom;

  @Override
  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    ChatMsgEntity entity = new ChatMsgEntity();
    entity.setDate( chatRoom.getDate());
    entity.setName(ZenvinoData.getUserInfo(chatRoom.getApplicationContext()).get("userName").toString());
    entity.setMsgType(false);
    entity.setType("1");
    entity.setText(chatRoom.imgPath);
    ChatRoomActivity.mDataArrays.add(entity);
    chatRoom.addMessageToSqlite(entity);
    ChatRoomActivity.mAdapter.notifyDataSetChanged();
    // The entity was added just before this line, so the count is at least one and count minus one
    // selects the newest row.
    chatRoom.mListView.setSelection(chatRoom.mListView.getCount() - 1);

    chatRoom.postServer(chatRoom.imgPath);
  }
}
