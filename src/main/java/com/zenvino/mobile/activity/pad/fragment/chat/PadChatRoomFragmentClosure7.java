/*
 * Ends the loading indicator on the fragment's host once a background step posts any message here.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import android.os.Handler;
import android.os.Message;

class PadChatRoomFragmentClosure7 extends Handler {
   final PadChatRoomFragment fragment;

   PadChatRoomFragmentClosure7(PadChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   public void handleMessage(Message msg) {
      super.handleMessage(msg);
      this.fragment.main.stopLoading();
   }
}
