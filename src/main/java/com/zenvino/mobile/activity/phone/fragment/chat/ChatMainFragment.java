/*
 * Phone screen that lists the latest message from each friend, read from ChatDbOpter; tapping a
 * row opens ChatRoomActivity for that friend. The list is reloaded in three ways: when the view is
 * built, on a "chat.message.list" broadcast while the view exists, and on resume when other code
 * has set the static dataIsChange flag. Deletions go through dealItemHandle, which is given to the
 * adapter; it removes that friend's messages and then reloads the list.
 */
package com.zenvino.mobile.activity.phone.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.chat.ChatRoomActivity;
import com.zenvino.mobile.adapter.ChatMainListViewAdapter;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.common.data.chat.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机聊天消息列表：每个好友最近的一条消息，点击进入聊天室
 */
public class ChatMainFragment extends Fragment {

	/** 消息有变化，下次显示时重新读取 */
	public static boolean dataIsChange = false;

	private View parentView;
	MainActivity main;
	private ListView listView;
	private ChatMainListViewAdapter myAdapter;
	List<ChatMessage> msgList = new ArrayList<ChatMessage>();
	ChatDbOpter db;

	/** 删除某个好友的消息 */
	Handler dealItemHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String friendName = msg.getData().getString("friendName");
			db.deleteMsg(friendName);
			initData();
		}
	};

	/** 点击消息：进入聊天室 */
	AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes msgList directly, so msgList must be the same list the adapter was
			// last given.
			ChatMessage chatMessage = msgList.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("userName", chatMessage.getFriendUser());
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(main, ChatRoomActivity.class);
			startActivity(intent);
			main.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	};

	/** 收到新消息时刷新列表 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("chat.message.list".equals(intent.getAction())) {
				initData();
			}
		}
	};

	/**
	 * 读取消息列表
	 */
	public void initData() {
		// The first call creates the adapter; later calls pass it the new list, so the click
		// handler and the adapter read the same list.
		msgList = db.getMessageList();
		if (myAdapter == null) {
			myAdapter = new ChatMainListViewAdapter(main, msgList, dealItemHandle);
			listView.setAdapter(myAdapter);
		} else {
			myAdapter.changeData(msgList);
			myAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.phone_chat_home, container, false);
		main = (MainActivity) getActivity();
		db = new ChatDbOpter(main);
		listView = (ListView) parentView.findViewById(R.id.chat_home_list);
		listView.setOnItemClickListener(listItemClick);
		initData();
		// The flag is cleared after the fresh load, so onResume doesn't load the data a second
		// time.
		dataIsChange = false;
		main.registerReceiver(mBroadcastReceiver, new IntentFilter("chat.message.list"));
		return parentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (dataIsChange) {
			initData();
			dataIsChange = false;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		main.unregisterReceiver(mBroadcastReceiver);
		// The adapter is cleared so the next onCreateView builds a new one for its new ListView.
		myAdapter = null;
	}
}
