/*
 * Listens for chat.message.list broadcasts and updates a visible chat row in place when its tag
 * matches the sender, or otherwise reloads all data. Broadcasts of type 5 are ignored.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenvino.mobile.tools.Tools;

import java.util.Iterator;
import java.util.List;

class ChatMainFragment$4 extends BroadcastReceiver {
   final ChatMainFragment owner;

   ChatMainFragment$4(ChatMainFragment owner) {
      this.owner = owner;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      if("chat.message.list".equals(intent.getAction())) {
         String type = intent.getStringExtra("type");
         // A missing type falls through to normal handling, and only an explicit "5" returns here.
         if(!Tools.isNull(type).booleanValue() && type.equals("5")) {
            return;
         }

         String fromUser = intent.getStringExtra("fromuser");
         List listV = ChatMainFragment.myAdapter.getListView();
         boolean isFor = false;
         Iterator iterator = listV.iterator();

         while(iterator.hasNext()) {
            View view = (View)iterator.next();
            // Tags have the form "friendName&&&&position"
            Object obj = view.getTag();
            String tagStr = (String)obj;
            String[] tagArr = tagStr.split("&&&&");
            String tag = tagArr[0];
            // The second tag part is the row position passed to updateView, so the tag
            // "alice&&&&3" gives index 3.
            int index = Integer.parseInt(tagArr[1]);
            if(tag.equals(fromUser)) {
               isFor = true;
               String messageText = intent.getStringExtra("messageText");
               this.owner.updateView(index, messageText);
               break;
            }
         }

         // No visible row matched the sender, so initData rebuilds the list instead of updating
         // one row.
         if(!isFor) {
            this.owner.initData();
         }
      }

   }
}
