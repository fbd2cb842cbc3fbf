/*
 * Lists the messages with the friend named by the main argument "chatFriendName" as plain rows of
 * send date and text, scrolled to the newest. items is the adapter's backing list and is refilled
 * in place by initData. onCreateView calls initData once the list exists, and the activity can
 * call it again later.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.common.data.chat.ChatMessage;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享聊天: the messages of the conversation with the main argument "chatFriendName", oldest first;
 * PadMainActivity reloads it when a chat message arrives.
 */
public class PadChatShareChatFragment extends Fragment {

	private View parentView;
	private PadMainActivity main;
	private TextView fragTitle;
	private ListView listView;
	private ArrayAdapter<String> adapter;
	private List<String> items = new ArrayList<String>();

	/** 读取会话消息 */
	public void initData() {
		// Before onCreateView there is no list or adapter, so an early call does nothing.
		if (listView == null) {
			return;
		}
		items.clear();
		String friendName = main.getArgStr("chatFriendName");
		// When the user is logged out or no friend name is set, the list is shown empty.
		if (ZenvinoData.isLogin(main) && !Tools.isNull(friendName)) {
			List<ChatMessage> list = new ChatDbOpter(main).getMsg(friendName);
			for (ChatMessage message : list) {
				// Message type "1" shows the picture label instead of the text; each row reads the
				// send date, two spaces, then the text.
				String text = "1".equals(message.getMsgType()) ? PadMainActivity.MC_CHAT_chat_picture : message.getMessage();
				items.add(message.getSendDate() + "  " + text);
			}
		}
		adapter.notifyDataSetChanged();
		if (items.size() > 0) {
			// Selecting the last index scrolls the list to the newest message.
			listView.setSelection(items.size() - 1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.pad_message_list, container, false);
		main = (PadMainActivity) this.getActivity();
		fragTitle = (TextView) parentView.findViewById(R.id.fragment_title);
		fragTitle.setTypeface(main.solexBolType);
		String friendName = main.getArgStr("chatFriendName");
		fragTitle.setText(Tools.isNull(friendName) ? PadMainActivity.MC_HOME_left_title_chat : friendName);
		listView = (ListView) parentView.findViewById(R.id.list);
		adapter = new ArrayAdapter<String>(main, android.R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);
		initData();
		return parentView;
	}
}
