/*
 * Marks the current friend's messages as read in the shared database, then refreshes the shared
 * list adapter.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import android.os.Handler;
import android.os.Message;

class PadChatRoomFragmentClosure5 extends Handler {
   PadChatRoomFragmentClosure5() {
   }

   public void handleMessage(Message msg) {
      PadChatRoomFragment.db.updateMsgRead(PadChatRoomFragment.friendName);
      PadChatRoomFragment.mAdapter.notifyDataSetChanged();
   }
}
