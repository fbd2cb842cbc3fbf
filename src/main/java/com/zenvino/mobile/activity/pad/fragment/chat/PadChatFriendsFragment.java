/*
 * Shows a chat contact's profile on the tablet layout and lets the user chat, send a greeting,
 * accept or delete a friend request, set a remark name, or toggle the blacklist. onCreateView
 * inflates the layout, binds the views and typefaces, then reads the "sourceType" and "json"
 * arguments from the host activity and fills the page from that JSON. The click listener branches
 * on sourceType (1 chat, 2–4 where isFriend decides, 5 blacklist, 6 new friends). It either opens
 * a chat room through the host's chat fragment or calls requestServer. requestServer picks a
 * server action on a background thread and posts the outcome to showMsgHeader. Fields such as
 * sourceType, newFirends, blackBtnIsMove and userJson are read both on the UI thread and on those
 * worker threads.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.UserData;
import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.common.view.SlipButton;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class PadChatFriendsFragment extends Fragment {

	private View parentView;

	private TextView msgText, usernameTextView, usernameTextViewValue,
			genderTextVew, genderTextVewValue, postionTextView,
			postionTextViewValue, countryTextView, countryTextViewValue,
			remarkText, blackText, topText, bottomText;

	/**
	 * Static so that changeRemark can reach it without an instance; initComponse reassigns it on
	 * every onCreateView, so it always points at the most recently created fragment's view.
	 */
	static TextView remarkTextValue;
	private RelativeLayout msgLayout, blackSetLayout, likeOutLayout;
	RelativeLayout postionLayout, remarkLayout, greetLayout;

	private ImageView userImageView;

	private SlipButton blackButton;

	private LinearLayout likeLayout;

	private EditText greetText;

	PadMainActivity main;
	ImageView topBtn, bottomBtn;
	TextView greetSendBtn;

	public UserData userData;
	JSONObject userJson;

	/**
	 * Static helper recreated in each onCreateView and closed in onStop, so it is only usable
	 * between those two calls.
	 */
	static ChatDbOpter db;

	/**
	 * sourceType comes from the "sourceType" argument; isMyfriens is read from "isFriend" only for
	 * sources 2–4 and 6. newFirends picks the source-6 action in requestServer (1 addUserFriends,
	 * 2 delUserAsk). isDeleteBtn must equal 1 for the blacklist request to be sent.
	 */
	int sourceType, // 来源类型：1 聊天；5 黑名单；6 新朋友
	isMyfriens, // 判断是否是好友
			newFirends = 1, // 1;添加好友；2：删除新朋友；3：招呼语
			isDeleteBtn = 1;

	/**
	 * For sourceType 1, blackBtnIsMove chooses in requestServer between addUserBlackList (true)
	 * and delUserFriends (false); mapIsOpen is only toggled by taps on the position row.
	 */
	boolean blackBtnIsMove = false, // 黑名单点击
			isSendStatus = false, // 发送状态
			mapIsOpen = false;
	public String friendName = "";

	String userId, greetStr = "";

	private Handler mHandler = new Handler();

	/**
	 * 修改备注时刷新显示
	 * 
	 */
	public static void changeRemark(String remarkStr) {
		remarkTextValue.setText(remarkStr);
	}

	View.OnClickListener btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Views are matched by reference against the fields bound in initComponse, so each
			// listener target must be one of those exact instances.
			if (v == topBtn) {
				if (sourceType == 1) { // 聊天
					// The friend name is stored in the host under "chatFriendName" before the info
					// pane is swapped for a new chat room fragment.
					main.addArgInMain("chatFriendName", friendName);
					main.chatFragment
							.changeInfoFragment(new PadChatRoomFragment());
				} else if (sourceType == 2 || sourceType == 3 || sourceType == 4) {
					if (isMyfriens == 1) {
						main.addArgInMain("chatFriendName", friendName);
						main.chatFragment
								.changeInfoFragment(new PadChatRoomFragment());
					} else {
						// A non-friend gets the greeting dialog instead of a chat, with the
						// sending flag raised first.
						isSendStatus = true;
						updatePopWindow("greet");
					}
				} else if (sourceType == 6) {
					if (isMyfriens == 1) {
						main.addArgInMain("chatFriendName", friendName);
						main.chatFragment
								.changeInfoFragment(new PadChatRoomFragment());
					} else {
						// Accepting a new-friend request: newFirends 1 makes requestServer call
						// addUserFriends.
						newFirends = 1;
						requestServer();
					}
				}
			} else if (v == bottomBtn) {
				if (sourceType == 1) {
					// With blackBtnIsMove false, which is its initial value, this sends
					// delUserFriends for the current contact.
					requestServer();
				} else if (sourceType == 6) {
					/**
					 * sourceType = 6 新朋友：删除请求
					 */
					newFirends = 2;
					requestServer();
				}
			} else if (v == greetSendBtn) {
				// 发招呼
				newFirends = 3;
				// For sources 2–4, requestServer sends greetStr as "content" through addUserAsk.
				requestServer();
			} else if (v == postionLayout) {
				if (mapIsOpen) {
					mapIsOpen = false;
				} else {
					mapIsOpen = true;
				}
			} else if (v == remarkLayout) {
				updatePopWindow("remark");
			}
		}
	};

	/**
	 * userMsgHeader receives the result of UserUtil.getUserServer in initLineData; showMsgHeader
	 * receives a Bundle holding "flag", "message" and, on success, "json" from requestServer.
	 */
	Handler userMsgHeader = new PadChatFriendsFragmentClosure2(this);

	/**
	 * 消息
	 */
	Handler showMsgHeader = new PadChatFriendsFragmentClosure3(this);

	Handler sendNewUserMsgHeader = new PadChatFriendsFragmentClosure4(this);

	/*
	 * 发送通知消息，通知对面：用户加好好友、同意加好友、拒绝加好友，被删除好友、添加到黑名单、从黑名单里删除
	 */
	Handler sendNotifyUserMsgHeader = new PadChatFriendsFragmentClosure5(this);

	/**
	 * Posted on mHandler one second after initArgData finishes.
	 */
	Runnable r3 = new PadChatFriendsFragmentClosure6(this);

	/**
	 * 根据传入的用户 JSON 初始化页面
	 */
	final void initArgData(String jsonStr) {

		try {
			userJson = new JSONObject(jsonStr);
			// 用户名和用户id
			friendName = userJson.getString("userName");
			userId = userJson.getString("userId");
			usernameTextViewValue.setText(userJson.getString("nickName"));

			// 通知主页面更新标题
			String name = getTitle(userJson);
			// The title prefers a non-empty noteName, then nickName, then userName (see getTitle).
			main.chatFragment.fragTitle.setText(name);

			// 性别
			if (userJson.getInt("gender") == 1) {
				genderTextVewValue.setText("Male");
			} else {
				genderTextVewValue.setText("Femail");
			}

			userJson = new JSONObject(jsonStr);
			String imageUrl = null;
			// Either key spelling is accepted and imageURL wins when both exist; with neither key,
			// or an empty value, no image load starts.
			if (userJson.has("imageURL")) {
				imageUrl = userJson.getString("imageURL");
			} else if (userJson.has("imageUrl")) {
				imageUrl = userJson.getString("imageUrl");
			}

			if (!Tools.isNull(imageUrl)) {
				main.loadImageSys(imageUrl, userImageView);
			}

			// Shown by default and then hidden for sources 2–4 and for the account named
			// "zenvino".
			blackSetLayout.setVisibility(View.VISIBLE);
			if (sourceType == 1) {
				topText.setText(PadMainActivity.MC_CHAT_chat_bottom_chat);
				bottomText.setText(PadMainActivity.MC_SYS_btn_delete);

				// 位置
				postionTextViewValue.setText(userJson.getString("address"));
				// 备注
				remarkLayout.setVisibility(View.VISIBLE);
				remarkLayout.setOnClickListener(btnClick);
				// 语言
				if (userJson.has("countryCode")) {
					countryTextViewValue.setText(userJson
							.getString("countryCode"));
				}

				if (userJson.has("isBlackList")) {
					// Only the exact string "0" unchecks the switch; any other value, such as "1",
					// checks it.
					if (userJson.getString("isBlackList").equals("0")) {
						blackButton.setCheck(false);
					} else {
						blackButton.setCheck(true);
					}
				}

				if (userJson.has("noteName")) {
					remarkTextValue.setText(userJson.getString("noteName"));
				}

				postionLayout.setVisibility(View.VISIBLE);

			} else if (sourceType == 2 || sourceType == 3 || sourceType == 4) {
				// 不是好友验证
				isMyfriens = userJson.getInt("isFriend");

				if (isMyfriens == 1) {
					topText.setText(PadMainActivity.MC_CHAT_chat_bottom_chat);
					bottomText.setText(PadMainActivity.MC_SYS_btn_delete);

					// 位置
					postionLayout.setVisibility(View.VISIBLE);
				} else {
					postionLayout.setVisibility(View.GONE);
					topText.setText(PadMainActivity.MC_CHAT_btn_send_greet);
					bottomText.setVisibility(View.GONE);
					bottomBtn.setVisibility(View.GONE);
				}
				blackSetLayout.setVisibility(View.GONE);

			} else if (sourceType == 5) {
				// 黑名单
				postionTextViewValue.setText(userJson.getString("address"));
				countryTextViewValue.setText(userJson.getString("mobile"));
				blackButton.setCheck(true);

				bottomText.setVisibility(View.GONE);
				bottomBtn.setVisibility(View.GONE);
				topText.setVisibility(View.GONE);
				topBtn.setVisibility(View.GONE);
			} else if (sourceType == 6) {
				isMyfriens = userJson.getInt("isFriend");
				if (isMyfriens == 1) {
					// 是朋友
					topText.setText(PadMainActivity.MC_CHAT_chat_bottom_chat);
					bottomText.setVisibility(View.VISIBLE);
					bottomBtn.setVisibility(View.VISIBLE);
				} else {
					topText.setText(PadMainActivity.MC_CHAT_btn_accept_title);
					bottomText.setVisibility(View.GONE);
					bottomBtn.setVisibility(View.GONE);
					msgLayout.setVisibility(View.VISIBLE);
					if (userJson.has("message")) {
						msgText.setText(userJson.getString("message"));
					}
				}
				bottomText.setText(PadMainActivity.MC_SYS_btn_delete);
				topText.setVisibility(View.VISIBLE);
				topBtn.setVisibility(View.VISIBLE);
			}

			System.out.println("===" + friendName);

			// The "zenvino" account cannot be blacklisted or deleted, so those controls are hidden
			// whatever the source type.
			if (friendName.equals("zenvino")) {
				blackSetLayout.setVisibility(View.GONE);
				bottomText.setVisibility(View.GONE);
				bottomBtn.setVisibility(View.GONE);
			}

			JSONArray questionList = null;
			if (userJson.has("questionList")) {
				// questionList 可能是字符串或数组，过短的字符串视为空列表
				if (userJson.get("questionList").getClass().getName()
						.indexOf("String") >= 0) {
					if (((String) userJson.get("questionList")).length() < 10) {
						questionList = new JSONArray();
					} else {
						questionList = new JSONArray(
								userJson.getString("questionList"));
					}

				} else {
					questionList = userJson.getJSONArray("questionList");
				}

				// An empty list leaves likeOutLayout in its layout-defined visibility and adds no
				// rows.
				if (questionList.length() > 0) {
					/**
					 * 如果有问题集合
					 */

					likeOutLayout.setVisibility(View.VISIBLE);

					LayoutInflater mInflater = main.getLayoutInflater();

					// Each question inflates one item_question row and appends it to likeLayout.
					for (int i = 0; i < questionList.length(); i++) {
						JSONObject questionJson = questionList
								.getJSONObject(i);

						View questionView = mInflater.inflate(
								R.layout.item_question, null);
						TextView labelText = (TextView) questionView
								.findViewById(R.id.quest_label_textview); // 问题题目
						TextView labelTextA = (TextView) questionView
								.findViewById(R.id.quest_answer_left_text); // 答案A
						TextView labelTextB = (TextView) questionView
								.findViewById(R.id.quest_answer_in_text); // 答案B
						TextView labelTextC = (TextView) questionView
								.findViewById(R.id.quest_answer_right_text);// 答案C

						labelText.setTypeface(main.solexBolType);
						labelTextA.setTypeface(main.solexBolType);
						labelTextB.setTypeface(main.solexRelType);
						labelTextC.setTypeface(main.solexRelType);

						SeekBar seekBar = null;

						seekBar = (SeekBar) questionView
								.findViewById(R.id.quest_seekBar);
						// The bar is display-only and only shows which answer was picked.
						seekBar.setEnabled(false);

						labelText.setText(questionJson
								.getString("questionName"));

						JSONArray answerList = questionJson
								.getJSONArray("answerList");
						// Progress is set to the index of the answer whose isUse is 1; if several
						// are flagged the last wins, and if none is flagged the bar keeps its
						// default. Only indexes 0–2 get a label, so a flagged answer at index 2
						// gives progress 2 under label C.
						for (int j = 0; j < answerList.length(); j++) {
							JSONObject answerJson = answerList.getJSONObject(j);
							/**
							 * 先判断当前答案是否是选中的 选中时，给SeekBar赋值
							 */
							if (answerJson.getInt("isUse") == 1) {
								seekBar.setProgress(j);
							}

							/**
							 * 给A、B、C赋值
							 */
							if (j == 0) {
								labelTextA.setText(answerJson
										.getString("answerName"));
							} else if (j == 1) {
								labelTextB.setText(answerJson
										.getString("answerName"));
							} else if (j == 2) {
								labelTextC.setText(answerJson
										.getString("answerName"));
							}
						}
						likeLayout.addView(questionView);

					}

				}
			} // if

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 加载切换动画
		animOut = AnimationUtils
				.loadAnimation(main, R.anim.main_franame_leave);
		animEnter = AnimationUtils.loadAnimation(main,
				R.anim.main_framer_minglin);
		animOut.setDuration(500);
		animEnter.setDuration(500);

		mHandler.postDelayed(r3, 1000);
	}

	Animation animOut;
	private Animation animEnter;

	/**
	 * The noteName key is optional, but nickName must exist: with an empty noteName and no
	 * nickName key, getString throws and initArgData's catch stops the fill. For example, noteName
	 * "" and nickName "Tom" give "Tom".
	 */
	private String getTitle(JSONObject itemMap) throws JSONException {
		String mesName = "";
		if (itemMap.has("noteName")
				&& !Tools.isNull(itemMap.getString("noteName"))) {
			mesName = itemMap.getString("noteName");
		} else {
			if (!Tools.isNull(itemMap.getString("nickName"))) {
				mesName = itemMap.getString("nickName");
			} else {
				mesName = itemMap.getString("userName");
			}
		}
		return mesName;
	}

	/**
	 * Skipped entirely without network access; otherwise the fetched user data arrives at
	 * userMsgHeader.
	 */
	final void initLineData() {

		if (Tools.isAccessNetwork(main))
			UserUtil.getUserServer(friendName, main, userMsgHeader);

	}

	/**
	 * Must run after initComponse, because initArgData writes into the bound views; a non-numeric
	 * "sourceType" argument throws NumberFormatException.
	 */
	private void intdata() {

		// Marks the chat list data as changed before this page is shown.
		ChatMainFragment.dataIsChange = true;
		sourceType = Integer.parseInt(main.getArgStr("sourceType"));

		initArgData(main.getArgStr("json"));
	}

	/**
	 * 请求服务器更改用户备注名称
	 */
	final void requestRemarkServer() {

		new Thread(new Runnable() {
			@Override
			public void run() {

				Map userMap = ZenvinoData.getUserInfo(main);

				BaseData bd = new BaseData();
				Message msg = new Message();
				Bundle bl = new Bundle();

				// A TreeMap keeps the request parameters sorted by key.
				TreeMap<String, String> params = new TreeMap<String, String>();

				params.put("user_id", String.valueOf(userMap.get("userId"))); // 发起请求用户的ID，键为user_id，值为用户ID
				try {
					params.put("friend_id", userJson.getString("userId"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				params.put("notename", remarkTextValue.getText().toString()); // 备注名，键为notename

				bd = HttpHelper.requestToParse(main, "modifyUserFriendNoteName",
						params, bd);

			}
		}).start();
	};

	/**
	 * 请求服务器：加好友、删除新朋友、打招呼、黑名单、删除好友
	 */
	final void requestServer() {

		main.startLoading();

		InputMethodManager imm = (InputMethodManager) main
				.getSystemService(main.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(greetText.getWindowToken(), 0);

		new Thread(new Runnable() {
			@Override
			public void run() {

				Map userMap = ZenvinoData.getUserInfo(main);

				BaseData bd = new BaseData();
				Message msg = new Message();
				Bundle bl = new Bundle();

				TreeMap<String, String> params = new TreeMap<String, String>();

				params.put("user_id", String.valueOf(userMap.get("userId"))); // 发起请求用户的ID，键为user_id，值为用户ID
				try {
					// When newFirends is neither 1 nor 2, no request is made and bd stays the
					// freshly built BaseData.
					if (sourceType == 6) { // 新朋友列表
						params.put("friend_id", userJson.getString("userId"));
						if (newFirends == 1) { // 、加好友
							bd = HttpHelper.requestToParse(main,
									"addUserFriends", params, bd);
						} else if (newFirends == 2) {
							bd = HttpHelper.requestToParse(main,
									"delUserAsk", params, bd);
						}
					} else if (sourceType == 2 || sourceType == 4
							|| sourceType == 3) {
						params.put("friend_id", userJson.getString("userId"));
						params.put("content", greetStr);
						bd = HttpHelper.requestToParse(main, "addUserAsk",
								params, bd);
					} else if (sourceType == 1) {
						/**
						 * 1：聊天状态 黑名单 或删除好友
						 */

						if (blackBtnIsMove) {
							params.put("friend_id",
									userJson.getString("userId"));
							if (isDeleteBtn == 1) {
								bd = HttpHelper.requestToParse(main,
										"addUserBlackList", params, bd);
							}
						} else {
							params.put("friend_id",
									userJson.getString("userId"));
							bd = HttpHelper.requestToParse(main,
									"delUserFriends", params, bd);
						}
					} else if (sourceType == 5) {
						/**
						 * 黑名单 只有删除操作
						 */
						params.put("friend_id", userJson.getString("userId"));
						bd = HttpHelper.requestToParse(main, "delUserBlackList",
								params, bd);
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// HTTP_STATUS 2 reports failure with the service error text. A successful parse
				// reports true and attaches the response JSON. Otherwise the flag is true only
				// when the return code is exactly "0000", and the server's message is passed on.
				if (bd.HTTP_STATUS == 2) {
					bl.putBoolean("flag", false);
					bl.putString("message",
							StringGet.get("error_service_invade"));
					msg.setData(bl);
					showMsgHeader.sendMessage(msg);

				} else if (bd.isSuccess()) {
					// 数据成功
					bl.putBoolean("flag", true);
					bl.putString("message",
							StringGet.get("error_service_invade"));
					bl.putString("json", bd.json.toString());
					msg.setData(bl);
					showMsgHeader.sendMessage(msg);
				} else {

					if (!bd.getReturnCode().equals("0000")) {
						bl.putBoolean("flag", false);
					} else {
						bl.putBoolean("flag", true);
					}

					bl.putString("message", bd.getReturnMessage());
					msg.setData(bl);
					showMsgHeader.sendMessage(msg);
				}
			}
		}).start();
	};

	/**
	 * Builds a dialog from sys_pupipwindow_greet and wires its confirm image to a handler that
	 * receives the mode, both edit fields and the dialog. Only the edit field for the given mode,
	 * "greet" or "remark", is made visible; any other string shows neither.
	 */
	final void updatePopWindow(final String isGreetOrRemark) {
		final Dialog dialog = new Dialog(main, R.style.MyDialog);
		View alertView = View.inflate(main, R.layout.sys_pupipwindow_greet,
				null);

		final EditText greetEdit = (EditText) alertView
				.findViewById(R.id.popupWindow_greet_edit);
		final EditText remarkEdit = (EditText) alertView
				.findViewById(R.id.popupWindow_remark_edit);
		ImageView btnImage = (ImageView) alertView
				.findViewById(R.id.pupipwindow_btn_img);
		TextView btnText = (TextView) alertView
				.findViewById(R.id.pupipwindow_btn_text);
		btnText.setTypeface(main.solexBolType);
		greetEdit.setTypeface(main.solexBolType);
		remarkEdit.setTypeface(main.solexBolType);

		// 确认按钮
		btnImage.setOnClickListener(new PadChatFriendsFragmentClosure9(this,
				isGreetOrRemark, greetEdit, remarkEdit, dialog));

		if (isGreetOrRemark.equals("greet")) {
			btnText.setText(PadMainActivity.MC_SYS_btn_save);
			greetEdit.setVisibility(View.VISIBLE);
		} else if (isGreetOrRemark.equals("remark")) {
			btnText.setText(PadMainActivity.MC_CHAT_btn_send_greet);
			remarkEdit.setVisibility(View.VISIBLE);
		}
		dialog.setContentView(alertView);
		dialog.show();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Closes the shared static database helper; a later onCreateView creates a new one.
		db.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		parentView = inflater.inflate(R.layout.pad_chat_information, container,
				false);
		// The host must be a PadMainActivity, or this cast throws ClassCastException.
		main = (PadMainActivity) getActivity();
		db = new ChatDbOpter(main);

		// Order matters: views are bound first, then styled and labelled, and only then filled
		// from the arguments.
		initComponse();
		initLangValue();
		intdata();

		// A separate worker thread is started once the page has been filled.
		new Thread(new PadChatFriendsFragmentClosure7(this)).start();

		return parentView;
	}

	private void initComponse() {
		blackButton = (SlipButton) parentView
				.findViewById(R.id.contact_newuser_black_btn);

		usernameTextView = (TextView) parentView
				.findViewById(R.id.pad_info_nickname_text);
		usernameTextViewValue = (TextView) parentView
				.findViewById(R.id.pad_info_nickname_value);

		genderTextVew = (TextView) parentView
				.findViewById(R.id.pad_info_gender_text);
		genderTextVewValue = (TextView) parentView
				.findViewById(R.id.info_gender_value);

		postionTextView = (TextView) parentView
				.findViewById(R.id.contact_newuser_position_text);
		postionTextViewValue = (TextView) parentView
				.findViewById(R.id.contact_newuser_position_value);
		countryTextView = (TextView) parentView
				.findViewById(R.id.contact_newuser_conuntry_text);
		countryTextViewValue = (TextView) parentView
				.findViewById(R.id.contact_newuser_conuntry_value);

		remarkTextValue = (TextView) parentView
				.findViewById(R.id.pad_info_remark_value);

		remarkText = (TextView) parentView
				.findViewById(R.id.contact_newuser_remark_text);
		blackText = (TextView) parentView
				.findViewById(R.id.contact_newuser_black_text);

		userImageView = (ImageView) parentView
				.findViewById(R.id.info_user_icon);
		msgText = (TextView) parentView
				.findViewById(R.id.contact_newuser_message);

		topBtn = (ImageView) parentView
				.findViewById(R.id.contact_newuser_top_btn);
		bottomBtn = (ImageView) parentView
				.findViewById(R.id.contact_newuser_bottom_btn);

		topText = (TextView) parentView
				.findViewById(R.id.contact_newuser_top_text);
		bottomText = (TextView) parentView
				.findViewById(R.id.contact_newuser_bottom_text);

		postionLayout = (RelativeLayout) parentView
				.findViewById(R.id.pad_info_postion_layout);
		blackSetLayout = (RelativeLayout) parentView
				.findViewById(R.id.info_user_blackSet);
		remarkLayout = (RelativeLayout) parentView
				.findViewById(R.id.pad_info_remark_layout);

		greetLayout = (RelativeLayout) parentView
				.findViewById(R.id.info_greet_leyout);
		greetSendBtn = (TextView) parentView.findViewById(R.id.info_greet_btn);
		greetText = (EditText) parentView.findViewById(R.id.info_greet_value);

		likeOutLayout = (RelativeLayout) parentView
				.findViewById(R.id.info_like_layout);
		likeLayout = (LinearLayout) parentView
				.findViewById(R.id.info_quest_layout);

		msgLayout = (RelativeLayout) parentView
				.findViewById(R.id.contact_newuser_message_top_layout);

		topBtn.setOnClickListener(btnClick);
		bottomBtn.setOnClickListener(btnClick);
		greetSendBtn.setOnClickListener(btnClick);

		// blackButton's changes are handled by a listener that holds this fragment.
		blackButton.SetOnChangedListener(new PadChatFriendsFragmentClosure8(this));

		postionLayout.setOnClickListener(btnClick);

	}

	/**
	 * Applies the host's bold typeface to labels and values, the regular typeface to the greeting
	 * field, and the static label texts from PadMainActivity.
	 */
	private void initLangValue() {
		usernameTextView.setTypeface(main.solexBolType);
		usernameTextViewValue.setTypeface(main.solexBolType);
		genderTextVew.setTypeface(main.solexBolType);
		genderTextVewValue.setTypeface(main.solexBolType);
		postionTextView.setTypeface(main.solexBolType);
		postionTextViewValue.setTypeface(main.solexBolType);
		countryTextView.setTypeface(main.solexBolType);
		countryTextViewValue.setTypeface(main.solexBolType);
		remarkText.setTypeface(main.solexBolType);
		remarkTextValue.setTypeface(main.solexBolType);
		blackText.setTypeface(main.solexBolType);
		bottomText.setTypeface(main.solexBolType);
		greetText.setTypeface(main.solexRelType);

		usernameTextView.setText(PadMainActivity.MC_USER_lab_nickName_title);
		genderTextVew.setText(PadMainActivity.MC_USER_lab_gender_title);
		postionTextView.setText(PadMainActivity.MC_USER_lab_position_title);
		countryTextView.setText(PadMainActivity.MC_USER_lab_country_title);
		remarkText.setText(PadMainActivity.MC_USER_lab_remark_title);
		blackText.setText(PadMainActivity.MC_USER_lab_blackList_title);

	}
}
