/*
 * Handler that only stops the chat room's loading indicator, whatever the message contains.
 */
package com.zenvino.mobile.activity.phone.chat;

import android.os.Handler;
import android.os.Message;

class ChatRoomActivityClosure7 extends Handler {
  ChatRoomActivityClosure7(ChatRoomActivity activity) {
    chatRoom = activity;
  }

  final ChatRoomActivity chatRoom;

  @Override
  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    chatRoom.stopLoading();
  }
}
