/*
 * Chat home screen with three bottom tabs: tab 1 shows the message list, tab 2 puts a new
 * ChatContactFragment into the content frame, and tab 3 shows a fixed discover menu. showTab is
 * the single switch: it stores the index in the static tabIndex, colours and selects the tab
 * buttons, shows one of the three views, loads data for tabs 1 and 2 and sets the activity's top
 * title. When the fragment is shown or resumed, checkTab picks the tab from the fromHome, fromMenu
 * and fromSourceIsList flags that callers set beforehand. Because tabIndex is static, it outlives
 * rebuilds of the view.
 */
package com.zenvino.mobile.activity.phone.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.chat.ChatDiscoverActivity;
import com.zenvino.mobile.activity.phone.chat.ChatDiscoverSearchActivity;
import com.zenvino.mobile.activity.phone.chat.ChatRoomActivity;
import com.zenvino.mobile.adapter.ChatMainListViewAdapter;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.common.data.chat.ChatMessage;

import java.util.List;

/**
 * 聊天首页：底部三个标签，1 消息列表、2 联系人、3 发现
 */
public class ChatRootFragment extends Fragment implements View.OnClickListener {

	/** 页面是否已创建 */
	public static boolean isLoad = false;
	/** 下次显示时按 tabIndex 切换标签 */
	public static boolean fromSourceIsList = false;
	/** 要显示的标签：1 消息，2 联系人，3 发现 */
	public static int tabIndex = 1;
	/** 从首页聊天按钮进入（显示消息） */
	public boolean fromHome = false;
	/** 从菜单联系人进入（显示联系人） */
	public boolean fromMenu = false;

	/**
	 * parentView is null after onDestroyView; initLangValue uses this to skip its work when no
	 * view exists.
	 */
	private View parentView;
	MainActivity main;
	ChatDbOpter db;
	private RelativeLayout chatLayout, contactLayout, discoverLayout;
	private ImageView chatImg, contactImg, discoverImg;
	private TextView chatText, contactText, discoverText;
	private ListView msgListView, discoverListView;
	private View contentFrame;
	private ChatMainListViewAdapter msgAdapter;
	List<ChatMessage> msgList;

	/**
	 * The system re-creates fragments through a public no-argument constructor, so one must exist.
	 */
	public ChatRootFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.phone_chat, container, false);
		main = (MainActivity) getActivity();
		db = new ChatDbOpter(main);
		// isLoad tells other code that the views exist; onDestroyView sets it back to false.
		isLoad = true;
		initComponse();
		initLangValue();
		// The entry flags are cleared because showTab(tabIndex) below already builds the tab. The
		// onResume that follows then falls through to checkTab's plain refresh.
		fromHome = false;
		fromMenu = false;
		fromSourceIsList = false;
		// The last tab is restored; for example, if the user left on contacts (2), the rebuilt
		// view opens on contacts.
		showTab(tabIndex);
		return parentView;
	}

	private void initComponse() {
		chatLayout = (RelativeLayout) parentView.findViewById(R.id.chat_bottom_chat_btn);
		contactLayout = (RelativeLayout) parentView.findViewById(R.id.chat_bottom_contacts_btn);
		discoverLayout = (RelativeLayout) parentView.findViewById(R.id.chat_bottom_discover_btn);
		chatImg = (ImageView) parentView.findViewById(R.id.chat_bottom_chat_img);
		contactImg = (ImageView) parentView.findViewById(R.id.chat_bottom_contacts_img);
		discoverImg = (ImageView) parentView.findViewById(R.id.chat_bottom_discover_img);
		chatText = (TextView) parentView.findViewById(R.id.chat_bottom_chat_text);
		contactText = (TextView) parentView.findViewById(R.id.chat_bottom_contacts_text);
		discoverText = (TextView) parentView.findViewById(R.id.chat_bottom_discover_text);
		msgListView = (ListView) parentView.findViewById(R.id.chat_root_msg_list);
		discoverListView = (ListView) parentView.findViewById(R.id.chat_root_discover_list);
		contentFrame = parentView.findViewById(R.id.chat_root_content);

		chatLayout.setOnClickListener(this);
		contactLayout.setOnClickListener(this);
		discoverLayout.setOnClickListener(this);
		msgListView.setOnItemClickListener(msgClick);
		discoverListView.setOnItemClickListener(discoverClick);
	}

	/**
	 * 语言改变后刷新文字
	 */
	public void initLangValue() {
		if (parentView == null) {
			return;
		}
		chatText.setTypeface(main.solexBolType);
		contactText.setTypeface(main.solexBolType);
		discoverText.setTypeface(main.solexBolType);
		chatText.setText(MainActivity.MC_CHAT_chat_bottom_chat);
		contactText.setText(MainActivity.MC_CHAT_chat_bottom_contacts);
		discoverText.setText(MainActivity.MC_CHAT_chat_bottom_discover);
		// discoverClick maps rows by position, so positions 0 to 3 follow the order of this array.
		discoverListView.setAdapter(new ArrayAdapter<String>(main, android.R.layout.simple_list_item_1,
				new String[] { MainActivity.MC_CHAT_chat_more_near_person, MainActivity.MC_CHAT_chat_more_new_firend,
						MainActivity.MC_CHAT_chat_more_blacklist, MainActivity.MC_CHAT_chat_more_search }));
		initTopBar();
	}

	/** 顶部栏显示当前标签的标题 */
	private void initTopBar() {
		main.topLogo.setVisibility(View.GONE);
		main.topTitle.setVisibility(View.VISIBLE);
		main.topTitle.setTypeface(main.solexBolType);
		// Any index other than 2 or 3 falls back to the chat title.
		if (tabIndex == 2) {
			main.topTitle.setText(MainActivity.MC_CHAT_chat_bottom_contacts);
		} else if (tabIndex == 3) {
			main.topTitle.setText(MainActivity.MC_CHAT_chat_bottom_discover);
		} else {
			main.topTitle.setText(MainActivity.MC_CHAT_chat_bottom_chat);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == chatLayout) {
			showTab(1);
		} else if (v == contactLayout) {
			showTab(2);
		} else if (v == discoverLayout) {
			showTab(3);
		}
	}

	/**
	 * 切换标签
	 */
	final void showTab(int index) {
		tabIndex = index;
		// The active tab's text gets the dark theme colour and the others the light one; for
		// example, index 2 makes contactText dark and the other two light.
		int light = getResources().getColor(R.color.MC_LIGHT_THEM);
		int dark = getResources().getColor(R.color.MC_DARK_THEM);
		chatText.setTextColor(index == 1 ? dark : light);
		contactText.setTextColor(index == 2 ? dark : light);
		discoverText.setTextColor(index == 3 ? dark : light);
		chatImg.setSelected(index == 1);
		contactImg.setSelected(index == 2);
		discoverImg.setSelected(index == 3);

		// For an index from 1 to 3, exactly one of the three views stays visible; any other index
		// hides all three.
		msgListView.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		contentFrame.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
		discoverListView.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
		if (index == 1) {
			loadMessageList();
		} else if (index == 2) {
			// 联系人列表每次重新载入
			FragmentTransaction ft = main.getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.chat_root_content, new ChatContactFragment(), "contact");
			// commitAllowingStateLoss lets the switch go through even after the activity has saved
			// its state; the cost is that this change is lost if that state is later restored.
			ft.commitAllowingStateLoss();
		}
		initTopBar();
	}

	/** 载入消息列表 */
	final void loadMessageList() {
		// An existing adapter is reused, so the list view keeps its adapter. msgList is replaced,
		// and msgClick reads it by position.
		msgList = db.getMessageList();
		if (msgAdapter == null) {
			msgAdapter = new ChatMainListViewAdapter(main, msgList, deleteHandler);
			msgListView.setAdapter(msgAdapter);
		} else {
			msgAdapter.changeData(msgList);
			msgAdapter.notifyDataSetChanged();
		}
	}

	/** 删除某个好友的消息 */
	Handler deleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String friendName = msg.getData().getString("friendName");
			db.deleteMsg(friendName);
			loadMessageList();
		}
	};

	/** 点击消息：进入聊天室 */
	AdapterView.OnItemClickListener msgClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes msgList, so it relies on loadMessageList having given the adapter
			// this same list.
			ChatMessage chatMessage = msgList.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("userName", chatMessage.getFriendUser());
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(main, ChatRoomActivity.class);
			main.isActivityChang = true;
			startActivity(intent);
			main.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	};

	/** 点击发现的一项：附近的人、新朋友、黑名单、搜索 */
	AdapterView.OnItemClickListener discoverClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			if (position == 3) {
				intent.setClass(main, ChatDiscoverSearchActivity.class);
			} else {
				Bundle bundle = new Bundle();
				// Rows map to sourceType as 0 → 2, 1 → 6 and 2 → 5. Row 3 opens the search screen
				// instead and sends no bundle.
				bundle.putInt("sourceType", position == 0 ? 2 : (position == 1 ? 6 : 5));
				bundle.putString("keywords", "");
				intent.putExtras(bundle);
				intent.setClass(main, ChatDiscoverActivity.class);
			}
			main.isActivityChang = true;
			startActivity(intent);
			main.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		// This runs when a transaction shows or hides the fragment without rebuilding it. onResume
		// covers the other path, and both call checkTab only while the fragment is visible.
		super.onHiddenChanged(hidden);
		if (!hidden) {
			checkTab();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
			checkTab();
		}
	}

	/** 按进入的来源选择标签 */
	private void checkTab() {
		// fromHome wins over fromMenu, and fromMenu wins over fromSourceIsList; each flag is
		// cleared as it is used, so it acts once. For example, fromMenu true opens contacts and
		// resets the flag. With no flag set, tab 1 only reloads its list and the other tabs only
		// refresh the title, so the contact fragment is not rebuilt.
		if (fromHome) {
			fromHome = false;
			showTab(1);
		} else if (fromMenu) {
			fromMenu = false;
			showTab(2);
		} else if (fromSourceIsList) {
			fromSourceIsList = false;
			showTab(tabIndex);
		} else if (tabIndex == 1) {
			loadMessageList();
			initTopBar();
		} else {
			initTopBar();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// parentView and msgAdapter are cleared so initLangValue returns early and the next
		// onCreateView builds a fresh adapter.
		isLoad = false;
		parentView = null;
		msgAdapter = null;
	}
}
