/*
 * Builds the side menu of the phone main screen. onCreateView inflates the layout, then
 * initComponse binds the views and initValue fills the avatar, name and labels from the stored
 * login state, all through the hosting MainActivity kept in main. Taps reach onClick, which
 * switches MainActivity's content fragment or starts the login or profile activity depending on
 * ZenvinoData.isLogin, then toggles the reside menu. checkVersion shows or hides an update marker
 * from a config flag and two stored version settings, and runs again on every resume. The logout
 * dialog tears down chat, connection and account state and redraws the logged-out menu.
 */
package com.zenvino.mobile.activity.phone.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.LoginActivity;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.PhoneUserProfileActivity;
import com.zenvino.mobile.activity.phone.fragment.chat.ChatRootFragment;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.common.data.offline.poi.PoiRead;
import com.zenvino.mobile.common.listener.MyChatManagerListener;
import com.zenvino.mobile.common.view.CircleImageView;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.ClientConServer;
import com.zenvino.mobile.tools.Tools;

import java.util.Map;

/**
 * 主界面菜单控制器
 */
public class MenuFragment extends Fragment implements View.OnClickListener {

	/**
	 * Root view from onCreateView; every lookup in initComponse reads from it, so binding must
	 * come after inflation.
	 */
	private View mView;
	/**
	 * signBtn opens the logout dialog and is visible only while logged in; setBtn opens the
	 * settings fragment.
	 */
	private LinearLayout headBtn, homeBtn, setBtn, signBtn, contactBtn,
			phoneBtn;
	CircleImageView itemUser;
	TextView userNameText;
	private TextView homeText, conactText, setText, loginText, phoneText;

	// 当前已登入状态
	public boolean isLogin = false;
	// 当前控制器
	MainActivity main;
	/**
	 * Created only when logout is confirmed, and closed at once.
	 */
	ChatDbOpter db;
	private PoiRead read;

	/**
	 * 界面配置
	 */
	private void initComponse() {
		headBtn = (LinearLayout) mView.findViewById(R.id.menu_head_btn);
		homeBtn = (LinearLayout) mView.findViewById(R.id.menu_home_btn);
		setBtn = (LinearLayout) mView.findViewById(R.id.menu_chat_btn);
		signBtn = (LinearLayout) mView.findViewById(R.id.menu_sys_set_btn);
		contactBtn = (LinearLayout) mView.findViewById(R.id.menu_contact_btn);
		phoneBtn = (LinearLayout) mView.findViewById(R.id.menu_phone_btn);
		itemUser = (CircleImageView) mView.findViewById(R.id.title_head);
		userNameText = (TextView) mView.findViewById(R.id.user_name);
		homeText = (TextView) mView.findViewById(R.id.menu_home);
		conactText = (TextView) mView.findViewById(R.id.menu_contacts);
		setText = (TextView) mView.findViewById(R.id.menu_set);
		loginText = (TextView) mView.findViewById(R.id.menu_user_login);
		phoneText = (TextView) mView.findViewById(R.id.menu_phone);
		// Java allows this assignment before the field's declaration below, since field order does
		// not matter inside a class.
		readUpdate = (ImageView) mView.findViewById(R.id.menu_new);

		headBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		setBtn.setOnClickListener(this);
		signBtn.setOnClickListener(this);
		contactBtn.setOnClickListener(this);
		phoneBtn.setOnClickListener(this);
	}

	/**
	 * Update marker whose visibility is controlled only by checkVersion.
	 */
	private ImageView readUpdate;

	/**
	 * The config flag wins: once the settings row has been tapped, the marker stays hidden
	 * whatever the versions are. Otherwise, two equal setting strings hide it and two different
	 * ones show it.
	 */
	public void checkVersion() {
		if (MC_Config.appPhoneUpdateMenuIsClick) {
			readUpdate.setVisibility(View.INVISIBLE);
		} else {
			String last = ZenvinoData.getSetting(main, "POI_LAST_VERSION");
			String current = ZenvinoData.getSetting(main,
					"POI_CURRENT_VERSION");
			// last must be non-null here, because equals is called on it.
			if (last.equals(current)) {
				readUpdate.setVisibility(View.INVISIBLE);
			} else if (!last.equals(current)) {
				readUpdate.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 参数赋值
	 */
	public void initValue() {
		// Recomputes everything from stored data, so it can be called again to refresh the menu
		// after login.
		boolean correct = ZenvinoData.isLogin(main);
		if (correct) {

			// 获取用户信息，以便更新用户头像和昵称
			Map<String, String> map = ZenvinoData.getUserInfo(main);
			String url = map.get("imageURL");

			// 昵称，用户名
			String userName = map.get("nickName");
			// An empty nickname, as judged by Tools.isNull, falls back to the account user name.
			if (Tools.isNull(userName)) {
				userName = map.get("userName");
			}
			userNameText.setText(userName);
			signBtn.setVisibility(View.VISIBLE);
			if (!Tools.isNull(url)) {

				// A remote avatar is loaded through the activity's image loader.
				main.loadImageSys(url, itemUser);
			} else {// 头像
				// gender must be present and numeric, or parseInt throws. Any value other than 1
				// gets the girl icon, and 1 leaves the current image unchanged.
				if (Integer.parseInt(map.get("gender").toString()) != 1) {// 女
					itemUser.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_girl_user));
				}
			}
			isLogin = true;
		} else {
			// Logged-out look; the logout dialog repeats these same steps, so keep the two in
			// sync.
			itemUser.setImageDrawable(null);
			itemUser.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_men_user));
			userNameText.setText(MainActivity.MC_HOME_left_title_login);
			signBtn.setVisibility(View.GONE);
			isLogin = false;
		}

		// Fonts and labels are applied in both branches, so a refresh after logout restores them
		// too.
		userNameText.setTypeface(main.solexBolType);
		homeText.setTypeface(main.solexBolType);
		conactText.setTypeface(main.solexBolType);
		setText.setTypeface(main.solexBolType);
		loginText.setTypeface(main.solexBolType);
		phoneText.setTypeface(main.solexBolType);

		homeText.setText(MainActivity.MC_PAGETITLE_page_title_home);
		conactText.setText(MainActivity.MC_HOME_left_title_contacts);
		setText.setText(MainActivity.MC_HOME_left_title_set);
		loginText.setText(MainActivity.MC_HOME_left_title_logout);
		phoneText.setText(MainActivity.MC_HOME_left_title_call);
	}

	// 功能事件
	@Override
	public void onClick(View v) {

		// 1.点击首页
		if (v == homeBtn) {
			// Whichever branch runs, including a tap on none of these views, control then reaches
			// the reside menu toggle at the end.
			main.switchContent(main.currentFragment, MainActivity.homeFragment);
		}
		// 2.点击头像,不同状态进入不同界面
		else if (v == headBtn) {
			Intent intent = new Intent();
			// 2.1
			if (ZenvinoData.isLogin(main)) {
				intent.setClass(main, PhoneUserProfileActivity.class);
				main.startActivity(intent);
				main.overridePendingTransition(R.anim.activity_slide_in_bottom,
						R.anim.anim_to_left);
			} else {// 2.2
				intent.setClass(main, LoginActivity.class);
				startActivity(intent);
				main.overridePendingTransition(R.anim.activity_slide_in_left,
						R.anim.anim_to_top);
			}

		}
		// 3.联系人界面
		else if (v == contactBtn) {

			Intent intent = new Intent();
			if (ZenvinoData.isLogin(main)) {

				// Before the chat root has loaded, static flags preset it to open on tab 2 from
				// the list. Once it has loaded, the live instance is marked as opened from the
				// menu instead.
				if (!ChatRootFragment.isLoad) {
					ChatRootFragment.fromSourceIsList = true;
					ChatRootFragment.tabIndex = 2;
				} else {
					MainActivity.chatRootFragment.fromMenu = true;
				}

				main.switchContent(main.currentFragment,
						MainActivity.chatRootFragment);
			} else {
				intent.setClass(main, LoginActivity.class);
				startActivity(intent);
				main.overridePendingTransition(R.anim.activity_slide_in_right,
						R.anim.activity_fade_to_left);
			}
		}
		// 4.设置界面
		else if (v == setBtn) {
			// The flag is set before checkVersion so the marker hides at once and stays hidden on
			// later resumes.
			MC_Config.appPhoneUpdateMenuIsClick = true;
			checkVersion();
			main.switchContent(main.currentFragment, MainActivity.setFragment);
		}
		// 5.登出
		else if (v == signBtn) {
			// 信息对话框
			showExitDialog();
		}
		// 6.电话
		else if (v == phoneBtn) {
			// The call dialog belongs to the activity; the menu only triggers it.
			main.showNormalDia();
		}
		// 关闭侧边菜单
		main.getResideMenu().toggle();
	}

	// 创建
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.layout_menu, null);
		// main must be set before initValue and PoiRead use it, which fixes the order of these
		// calls.
		main = (MainActivity) getActivity();
		read = new PoiRead(main);
		initComponse();
		initValue();
		return mView;
	}

	/**
	 * 刷新更新提示
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Re-checks the marker each time the fragment returns to the foreground.
		this.checkVersion();
	}

	/**
	 * 显示退出对话框
	 */
	public void showExitDialog() {
		// Logout runs only on the positive button; the steps inside depend on main still being
		// attached.
		new AlertDialog.Builder(main)
				.setMessage(MainActivity.MC_USER_logout_message)
				.setTitle(MainActivity.MC_SYS_alert_title)
				.setPositiveButton(MainActivity.MC_SYS_alert_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								/**
								 * 退出登录，重置未读消息数并关闭聊天数据库
								 */
								MyChatManagerListener.context = main;
								MyChatManagerListener.changeMsgNum(99, false);
								db = new ChatDbOpter(main);
								db.close();
								// 删除目前的聊天数据库名称
								ZenvinoData.addZenvinoSetting(main,
										"currentDataBaseName", "");
								/**
								 * 断开连接
								 */
								ClientConServer.disConnection();

								// 清除已存储用户信息
								ZenvinoData.setUserLoginOut(main);
								/**
								 * 退出功能，需要更新好友状态
								 */
								ZenvinoData.addZenvinoSetting(main,
										"userfriends_update_status", "false");

								// 切换到主页面
								main.switchContent(main.currentFragment,
										MainActivity.homeFragment);
								// 修改登录状态
								userNameText
										.setText(MainActivity.MC_HOME_left_title_login);
								// These lines mirror the logged-out branch of initValue without
								// rereading storage.
								signBtn.setVisibility(View.GONE);
								itemUser.setImageDrawable(null);
								itemUser.setImageDrawable(getResources()
										.getDrawable(R.drawable.icon_men_user));
								isLogin = false;

								// 首页
								main.loginOutBtn();

								// 注销Facebook登录
								Session session = Session.getActiveSession();
								// A Facebook session is closed only when one is active.
								if (session != null) {
									session.closeAndClearTokenInformation();
								}

								// 关闭服务
								main.stopService(new Intent(
										"com.zenvino.mobile.service.OpenfireService"));
								// The dialog is dismissed only after all teardown steps have run.
								dialog.dismiss();
							}
						})
				.setNegativeButton(MainActivity.MC_SYS_alert_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancel changes no state.
								dialog.dismiss();
							}
						}).create().show();
	}
}
