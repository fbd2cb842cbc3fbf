package com.zenvino.mobile.activity.phone.chat;

import android.os.Handler;
import android.os.Message;

class ChatRoomActivityClosure7 extends Handler {
  ChatRoomActivityClosure7(ChatRoomActivity this$0) {
    chatRoom = this$0;
  }

  final ChatRoomActivity chatRoom;

  @Override
  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    chatRoom.stopLoading();
  }
}
