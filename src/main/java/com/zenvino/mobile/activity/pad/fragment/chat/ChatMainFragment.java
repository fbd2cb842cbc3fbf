package com.zenvino.mobile.activity.pad.fragment.chat;

import com.zenvino.mobile.R;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.adapter.PadChatMainListViewAdapter;
import com.zenvino.mobile.common.data.UserData;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.common.data.chat.ChatMessage;
import com.zenvino.mobile.common.listview.SwipeListView;
import com.zenvino.mobile.common.view.ViewPoiHodler;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class ChatMainFragment extends Fragment {
   private View parentView;
   PadMainActivity main;
   static List<ChatMessage> msgList = new ArrayList();
   static PadChatMainListViewAdapter myAdapter;
   private SwipeListView listView;
   static ChatDbOpter db;
   public static boolean dataIsChange = false;
   public static boolean isLoad = false;
   public static int chatIndex = 0;
   Handler changeHandle = new ChatMainFragment$1(this);
   AdapterView.OnItemClickListener listItemClick = new ChatMainFragment$2(this);
   Handler dealItemHandle = new ChatMainFragment$3(this);
   private static ViewPoiHodler singleView;
   private BroadcastReceiver mBroadcastReceiver = new ChatMainFragment$4(this);

   final void initChatRoom() {
      if(msgList.size() >= 1) {
         ChatMessage message = msgList.get(0);
         UserData friendUser = db.getFriendUser(message.getFriendUser());
         friendUser.getUserName();
         // Title prefers the note name, then the nickname, then the user name
         String title;
         if(!Tools.isNull(friendUser.getNoteName()).booleanValue()) {
            title = friendUser.getNoteName();
         } else if(!Tools.isNull(friendUser.getNickName()).booleanValue()) {
            title = friendUser.getNickName();
         } else {
            title = friendUser.getUserName();
         }

         this.main.chatFragment.fragTitle.setText(title);
         this.main.addArgInMain("chatFriendName", message.getFriendUser());
         this.main.chatFragment.changeInfoFragment(new PadChatRoomFragment());
      }

   }

   private void initComponse() {
      this.listView = (SwipeListView)this.parentView.findViewById(R.id.chat_home_list);
      this.listView.setOnItemClickListener(this.listItemClick);
   }

   private void initLangValue() {
      msgList = db.getMessageList();
      myAdapter = new PadChatMainListViewAdapter(this.main, msgList, this.dealItemHandle);
      this.listView.setAdapter(myAdapter);
   }

   final void updateView(int position, String text) {
      int childIndex = position - this.listView.getFirstVisiblePosition();
      View child = this.listView.getChildAt(childIndex);
      if(child != null) {
         TextView messageView = (TextView)child.findViewById(R.id.userMsg);
         messageView.setText(text);
      }
      ChatMessage message = msgList.get(position);
      message.setMessage(text);
      message.setSendDate(Tools.getNowTimeStr());
      if(chatIndex != position) {
         message.setTotal(message.getTotal() + 1);
      }

      myAdapter.setUpdateIndex(position);
   }

   public void initData() {
      (new Thread(new ChatMainFragment$5(this))).start();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.parentView = inflater.inflate(R.layout.pad_chat_home, container, false);
      this.main = (PadMainActivity)this.getActivity();
      db = new ChatDbOpter(this.main);
      this.initComponse();
      this.initLangValue();
      this.initData();
      this.registerBoradcastReceiver();
      return this.parentView;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      this.main.unregisterReceiver(this.mBroadcastReceiver);
      db.close();
   }

   @Override
   public void onResume() {
      super.onResume();
      if(dataIsChange) {
         this.initData();
         dataIsChange = false;
      }

   }

   public void registerBoradcastReceiver() {
      IntentFilter filter = new IntentFilter();
      filter.addAction("chat.message.list");
      this.main.registerReceiver(this.mBroadcastReceiver, filter);
   }
}
