/*
 * Touch listener that hides the soft keyboard when a touch ends on the view it is attached to.
 */
package com.zenvino.mobile.activity.phone.chat;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ChatRoomActivityClosure9 implements View.OnTouchListener {
  ChatRoomActivityClosure9(ChatRoomActivity activity) {
    chatRoom = activity;
  }

  final ChatRoomActivity chatRoom;

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      InputMethodManager imgr = (InputMethodManager) chatRoom.getSystemService(Context.INPUT_METHOD_SERVICE);
      imgr.hideSoftInputFromWindow(chatRoom.mEditTextContent.getWindowToken(), 0);
    }
    // Returning false leaves the event unconsumed, so the view's normal touch handling still runs.
    return false;
  }
}
