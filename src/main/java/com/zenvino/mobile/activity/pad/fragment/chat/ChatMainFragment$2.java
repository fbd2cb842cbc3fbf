package com.zenvino.mobile.activity.pad.fragment.chat;

import com.zenvino.mobile.R;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenvino.mobile.common.data.chat.ChatMessage;

class ChatMainFragment$2 implements AdapterView.OnItemClickListener {
   final ChatMainFragment owner;

   ChatMainFragment$2(ChatMainFragment owner) {
      this.owner = owner;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
      if(pos != ChatMainFragment.chatIndex) {
         ChatMainFragment.myAdapter.setSelectIndex(pos);
         this.owner.main.startLoading();
         ChatMainFragment.chatIndex = pos;
         // Reset and hide the unread counter of the selected item
         TextView tv = (TextView)v.findViewById(R.id.push_total_txt);
         int tvValue = tv.getVisibility();
         if(tvValue == 0) {
            String tvTextStr = (String)tv.getText();
            tv.setText("0");
            tv.setVisibility(View.GONE);
         }

         ChatMessage msg = ChatMainFragment.msgList.get(pos);
         this.owner.main.addArgInMain("chatFriendName", msg.getFriendUser());
         this.owner.main.chatFragment.changeInfoFragment(new PadChatRoomFragment());
      }

   }
}
