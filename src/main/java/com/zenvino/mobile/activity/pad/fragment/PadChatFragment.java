/*
 * Hosts the pad chat area: a title, a main pane, an info pane and a discover overlay. Pages go
 * into containers of this fragment's layout through the activity's support fragment manager. The
 * bottom tabs switch the main pane between the conversation list and contacts, or open the
 * overlay; a tap on the translucent back view closes it. The current page of each container is
 * kept in a field, so initTabColor can colour the tabs, showChatList can reuse a live conversation
 * list and onDestroyView can remove the pages. manager is set in onCreateView, so the switching
 * methods need the view to exist first; refreshMessageList and reloadCheckAdapter coordinate
 * reloads through ChatMainFragment.dataIsChange and main.autoSelectLastOne.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.activity.pad.fragment.chat.ChatContactFragment;
import com.zenvino.mobile.activity.pad.fragment.chat.ChatDiscoverFragment;
import com.zenvino.mobile.activity.pad.fragment.chat.ChatDiscoverTigerFragment;
import com.zenvino.mobile.activity.pad.fragment.chat.ChatMainFragment;
import com.zenvino.mobile.activity.pad.fragment.chat.PadChatFriendsFragment;

/**
 * 聊天: the chat area of the pad main screen. A title, the main pane on the left (the conversations
 * list ChatMainFragment by default, the friends list or a discover list), the info pane on the right
 * (chat room, friend information) and the discover window (menu, slot machine, search) over them.
 * The chat fragments reach it as main.chatFragment.
 */
public class PadChatFragment extends Fragment {

	private View parentView;
	private PadMainActivity main;
	private FragmentManager manager;
	/** 标题: 当前聊天对象的名字 */
	public TextView fragTitle;
	/** 发现弹出窗口 */
	public View discoveLayout;
	/** 发现窗口后面的半透明背景 */
	public View discoverBackView;
	/** 摇一摇老虎机页面 */
	public ChatDiscoverTigerFragment tigerFragment = new ChatDiscoverTigerFragment();
	/** 发现菜单页面 */
	public ChatDiscoverFragment discoverFragment = new ChatDiscoverFragment();
	/** 底部标签: 聊天, 联系人, 发现 */
	private TextView chatTab, contactTab, discoverTab;
	/** 会话列表 */
	private ChatMainFragment chatMainFragment;
	/** 主区, 信息区, 发现窗口当前的页面 */
	private Fragment mainPaneFragment, infoFragment, discoverWindowFragment;

	View.OnClickListener tabClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == chatTab) {
				showChatList();
			} else if (v == contactTab) {
				changeFragment(new ChatContactFragment());
			} else if (v == discoverTab) {
				openDiscoveWindow();
			} else if (v == discoverBackView) {
				closeDiscoveWindow();
			}
		}
	};

	/**
	 * 切换主区 (左边) 的页面
	 * @param fragment
	 */
	public void changeFragment(Fragment fragment) {
		mainPaneFragment = fragment;
		// Uses the activity's manager, not a child manager, so the page stays added when this
		// fragment goes; onDestroyView removes it.
		manager.beginTransaction().replace(R.id.pad_chat_main_content, fragment).commit();
		initTabColor();
	}

	/**
	 * 切换信息区 (右边) 的页面
	 * @param fragment
	 */
	public void changeInfoFragment(Fragment fragment) {
		infoFragment = fragment;
		manager.beginTransaction().replace(R.id.pad_chat_info_content, fragment).commit();
	}

	/**
	 * 在信息区显示好友资料; 调用前资料 (json) 和来源 (sourceType) 已放进 main 的参数
	 * @param userId
	 * @param userName 资料载入前的标题
	 */
	public void showFriendInfo(String userId, String userName) {
		fragTitle.setText(userName);
		changeInfoFragment(new PadChatFriendsFragment());
	}

	/**
	 * 切换发现窗口里的页面
	 * @param fragment
	 * @param isBack 返回发现菜单 (从左边进入), 否则从右边进入
	 */
	public void initDiscoverTiger(Fragment fragment, boolean isBack) {
		discoverWindowFragment = fragment;
		FragmentTransaction transaction = manager.beginTransaction();
		// isBack true makes the page enter with the push_right animations (from the left); false
		// makes it enter from the right.
		if (isBack) {
			transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
		} else {
			transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
		}
		transaction.replace(R.id.pad_chat_discover_layout, fragment).commit();
	}

	/**
	 * 打开发现窗口, 显示发现菜单
	 */
	final void openDiscoveWindow() {
		// If the menu already fills the overlay it is kept; any other page, or no page yet, is
		// replaced by the shared menu with the back animation.
		if (!(discoverWindowFragment instanceof ChatDiscoverFragment)) {
			initDiscoverTiger(discoverFragment, true);
		}
		discoverBackView.setVisibility(View.VISIBLE);
		discoveLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 关闭发现窗口
	 */
	public void closeDiscoveWindow() {
		discoveLayout.setVisibility(View.GONE);
		discoverBackView.setVisibility(View.GONE);
	}

	/**
	 * 主区显示会话列表; 已显示时重新读取 (读取后打开最新的会话)
	 */
	final void showChatList() {
		// Reuse needs all three conditions: a list exists, it is the current main pane and it is
		// still added; then only its data is re-read. Otherwise a fresh ChatMainFragment replaces
		// the main pane.
		if (chatMainFragment != null && mainPaneFragment == chatMainFragment && chatMainFragment.isAdded()) {
			chatMainFragment.initData();
		} else {
			chatMainFragment = new ChatMainFragment();
			changeFragment(chatMainFragment);
		}
	}

	/**
	 * 有新消息或消息已读: 显示中的会话列表自己接收 "chat.message.list" 更新, 这里让它下次恢复时重新读取
	 * @param selectLast 下次载入时打开最新的会话
	 */
	public void refreshMessageList(boolean selectLast) {
		// The flag is static, so it reaches the list even when no list instance is showing.
		ChatMainFragment.dataIsChange = true;
		if (selectLast && main != null) {
			main.autoSelectLastOne = true;
		}
	}

	/**
	 * 重新加载会话列表; 要求自动选中时 (main.autoSelectLastOne) 主区切回会话列表, 打开最新的会话
	 */
	public void reloadCheckAdapter() {
		// main is null before the first onCreateView and parentView is null after onDestroyView;
		// in either case there is no view to reload.
		if (main == null || parentView == null) {
			return;
		}
		// Example: if autoSelectLastOne is true while contacts show, the main pane switches back
		// to conversations; if it is false while contacts show, nothing changes. The flag is
		// cleared in both cases.
		if (main.autoSelectLastOne || mainPaneFragment instanceof ChatMainFragment) {
			showChatList();
		}
		main.autoSelectLastOne = false;
	}

	/** 当前标签的文字颜色 */
	private void initTabColor() {
		int light = getResources().getColor(R.color.MC_LIGHT_THEM);
		int dark = getResources().getColor(R.color.MC_DARK_THEM);
		// The chat or contact tab is dark when its page is the main pane; discover always stays
		// light because the overlay never becomes the main pane.
		chatTab.setTextColor(mainPaneFragment instanceof ChatMainFragment ? dark : light);
		contactTab.setTextColor(mainPaneFragment instanceof ChatContactFragment ? dark : light);
		discoverTab.setTextColor(light);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.pad_chat_main_fragment, container, false);
		main = (PadMainActivity) this.getActivity();
		manager = main.getSupportFragmentManager();
		fragTitle = (TextView) parentView.findViewById(R.id.pad_frag_title);
		fragTitle.setTypeface(main.solexBolType);
		fragTitle.setText(PadMainActivity.MC_HOME_left_title_chat);
		discoveLayout = parentView.findViewById(R.id.pad_chat_discover_layout);
		discoverBackView = parentView.findViewById(R.id.pad_chat_discover_back);
		discoverBackView.setOnClickListener(tabClick);
		chatTab = (TextView) parentView.findViewById(R.id.chat_bottom_chat_text);
		contactTab = (TextView) parentView.findViewById(R.id.chat_bottom_contacts_text);
		discoverTab = (TextView) parentView.findViewById(R.id.chat_bottom_discover_text);
		chatTab.setTypeface(main.solexBolType);
		contactTab.setTypeface(main.solexBolType);
		discoverTab.setTypeface(main.solexBolType);
		chatTab.setText(PadMainActivity.MC_CHAT_chat_bottom_chat);
		contactTab.setText(PadMainActivity.MC_CHAT_chat_bottom_contacts);
		discoverTab.setText(PadMainActivity.MC_CHAT_chat_bottom_discover);
		chatTab.setOnClickListener(tabClick);
		contactTab.setOnClickListener(tabClick);
		discoverTab.setOnClickListener(tabClick);
		// 会话列表载入后打开最新的会话
		main.autoSelectLastOne = false;
		// Clearing this forces showChatList to build a new ChatMainFragment for the new view
		// instead of reusing one from an earlier view.
		mainPaneFragment = null;
		showChatList();
		return parentView;
	}

	/**
	 * 本页面被移走时一起移走它放进主区, 信息区和发现窗口的页面
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// isRemoving is true only when this fragment itself is being removed; when only its view
		// is torn down, the pages stay added. commitAllowingStateLoss lets the removal go through
		// even after the activity has saved its state.
		if (isRemoving()) {
			FragmentTransaction transaction = manager.beginTransaction();
			Fragment[] fragments = { mainPaneFragment, infoFragment, discoverWindowFragment };
			for (Fragment fragment : fragments) {
				if (fragment != null && fragment.isAdded()) {
					transaction.remove(fragment);
				}
			}
			transaction.commitAllowingStateLoss();
		}
		mainPaneFragment = null;
		infoFragment = null;
		discoverWindowFragment = null;
		parentView = null;
	}
}
