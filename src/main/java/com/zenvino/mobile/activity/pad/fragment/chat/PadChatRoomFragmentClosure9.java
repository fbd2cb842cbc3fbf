/*
 * Handles incoming chat broadcasts for the open conversation, adding delivered messages to the
 * shared list and triggering the read-status refresh handler.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.zenvino.mobile.common.chat.ChatMsgEntity;
import com.zenvino.mobile.tools.Tools;

import java.util.List;

class PadChatRoomFragmentClosure9 extends BroadcastReceiver {
   final PadChatRoomFragment fragment;

   PadChatRoomFragmentClosure9(PadChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   public void onReceive(Context context, Intent intent) {
      String fromname = intent.getStringExtra("fromuser");
      String type = intent.getStringExtra("type");
      // Broadcasts whose type is "5" are ignored; a null or empty type counts as an ordinary
      // message.
      if(Tools.isNull(type) || !type.equals("5")) {
         if(fromname.equals(PadChatRoomFragment.friendName)) {
            List temp = (List)intent.getSerializableExtra("data");
            if(temp != null && temp.size() != 0) {
               // Only the first entity's sender is checked; the rest of the batch is assumed to
               // share it.
               if(((ChatMsgEntity)temp.get(0)).getName().equals(PadChatRoomFragment.friendName)) {
                  // When isLoad is false the entries are not added, but hd is still signalled and
                  // statuses are still updated.
                  if(PadChatRoomFragment.isLoad) {
                     ChatMainFragment.dataIsChange = true;
                     PadChatRoomFragment.mDataArrays.addAll(temp);
                  }

                  Message msg1 = new Message();
                  PadChatRoomFragment.hd.sendMessage(msg1);
               }

               // Runs for any non-empty batch from the current friend, even if the first entity's
               // name does not match.
               this.fragment.updateAllStatus();
            }

         }
      }
   }
}
