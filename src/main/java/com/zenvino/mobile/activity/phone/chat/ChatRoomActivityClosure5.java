/*
 * Ignores the message's contents and marks messages for ChatRoomActivity.friendName as read, then
 * refreshes the chat list.
 */
package com.zenvino.mobile.activity.phone.chat;

import android.os.Handler;
import android.os.Message;

class ChatRoomActivityClosure5 extends Handler {
  ChatRoomActivityClosure5() {
  }

  @Override
  public void handleMessage(Message msg)
  {
    ChatRoomActivity.db.updateMsgRead(ChatRoomActivity.friendName);
    // Comes after the database update so the refreshed list shows the new read state.
    ChatRoomActivity.mAdapter.notifyDataSetChanged();
  }
}
