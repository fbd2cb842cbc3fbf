/*
 * Shows one row per chat conversation read from the chat database, formatted "friendUser
 * sendDate", through a plain ArrayAdapter bound to items. onCreateView builds the view and fills
 * it once. Later calls to refreshData rebuild the same list in place.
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

import java.util.ArrayList;
import java.util.List;

/**
 * SOS 设备列表: the devices (users) that have sent messages, with the time of the last one;
 * PadMainActivity refreshes it when a chat message arrives.
 */
public class PadSosDevicesListFragment extends Fragment {

	private View parentView;
	private PadMainActivity main;
	private TextView fragTitle;
	private ListView listView;
	private ArrayAdapter<String> adapter;
	/**
	 * The adapter holds this exact list. refreshData clears and refills it rather than replacing
	 * it, so notifyDataSetChanged is enough to show the new rows.
	 */
	private List<String> items = new ArrayList<String>();

	/** 重新读取设备列表 */
	public void refreshData() {
		// Before onCreateView has run there is no list view, adapter or activity reference, so the
		// call returns early and does nothing.
		if (listView == null) {
			return;
		}
		items.clear();
		// When nobody is logged in the list stays empty, so a refresh after logout removes every
		// row.
		if (ZenvinoData.isLogin(main)) {
			// The database is read on the calling thread.
			List<ChatMessage> list = new ChatDbOpter(main).getMessageList();
			for (ChatMessage message : list) {
				items.add(message.getFriendUser() + "  " + message.getSendDate());
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.pad_message_list, container, false);
		main = (PadMainActivity) this.getActivity();
		fragTitle = (TextView) parentView.findViewById(R.id.fragment_title);
		fragTitle.setTypeface(main.solexBolType);
		fragTitle.setText(PadMainActivity.MC_PAGETITLE_page_title_sos);
		listView = (ListView) parentView.findViewById(R.id.list);
		adapter = new ArrayAdapter<String>(main, android.R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);
		refreshData();
		return parentView;
	}
}
