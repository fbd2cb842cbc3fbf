/*
 * Shows another user's profile and offers actions whose layout depends on where the screen was
 * opened from, given by the intent's "sourceType" extra. onCreate binds the views, applies fonts
 * and labels, and fills the screen from the intent's "json" extra through initArgData. If a
 * network is reachable, it then asks the server for fresh user data. The handler for that reply
 * caches the user in the chat database and runs initArgData again with the server JSON. Clicks
 * choose an action from sourceType, isMyfriens and newFirends, then start another screen or hand
 * the work to a background thread.
 */
package com.zenvino.mobile.activity.phone.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.phone.chat.fragment.BottomMapFragment;
import com.zenvino.mobile.activity.phone.fragment.chat.ChatMainFragment;
import com.zenvino.mobile.activity.phone.fragment.popinfo.UserProfileSetActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.UserData;
import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.common.view.BorderRelativeLayout;
import com.zenvino.mobile.common.view.SlipButton;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.Tools;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatUserInfoActivity extends BaseActivity {
	private TextView topTitle, portaitText, usernameTextView,
			usernameTextViewValue, genderTextVew, genderTextVewValue,
			postionTextView, postionTextViewValue, countryTextView,
			countryTextViewValue, remarkText,blackText,topText,bottomText;
	private Button topLeftBtn;
	private ImageView userImageView;
	ImageView topBtn,bottomBtn;
	private BorderRelativeLayout blackSetLayout;
	BorderRelativeLayout postionLayout,remarkLayout;
	private SlipButton blackButton;
	/**
	 * Static so the static changeRemark can reach it without an instance. It holds the view found
	 * by the most recent instance's initComponse.
	 */
	static TextView remarkTextValue;
	TextView leftTitle, greetSendBtn;
	ImageView homeBtn;
	RelativeLayout greetLayout,mapLayout;
	private EditText greetText;
	Animation animEnter, animOut;
	// 添加好友共通属性 ＝》 source int 来源 1.发起聊天 2.发起查看陌生人信息,isMyFriends 是否已经成为好友 1.好友,0.不是好友，添加好友 isFriend 0.不是好友
	// 1 我的好友 isShare 0 1  share 自己是否位分享位置.
	private TextView msgText;
	private LinearLayout likeLayout;
	private RelativeLayout likeOutLayout,msgLayout;

	/**
	 * sourceType picks the layout and click behaviour. initArgData labels 1 as a chat contact, 2,
	 * 3 and 4 as near-person, shake and search results, 5 as the black list and 6 as a new friend.
	 * newFirends is set just before some requestServer calls: 1 by the top button for a non-friend
	 * in mode 6, 2 by the bottom button in mode 6 and 3 by the greet send button. Mode 1's bottom
	 * button leaves it as it is.
	 */
	int sourceType, isMyfriens, newFirends = 1, isDeleteBtn = 1;

	/**
	 * isSendStatus turns true once the greet panel slides in. mapIsOpen flips on each click of the
	 * position row and is passed to BottomMapFragment.setMap.
	 */
	boolean blackBtnIsMove = false, isSendStatus = false, mapIsOpen = false;

	JSONObject userJson;

	public UserData userData;
	
	public String friendName ="";
	
	private int width = 0;
	
	String userId;
    /**
     * Created in onCreate and shared through this static field. userMsgHeader uses it to insert or
     * update the cached friend record.
     */
    static ChatDbOpter db;
	/**
	 * One listener for the top and bottom buttons, greet send, the position row and the remark
	 * row. It compares v by identity against these fields, so initComponse must have assigned them
	 * before any click arrives.
	 */
	View.OnClickListener btnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == topBtn) {
				// In mode 1 the top button always opens the chat room for friendName without
				// checking isMyfriens. initArgData only sets isMyfriens for modes 2-4 and 6.
				if (sourceType == 1) {
					
					Intent intent = new Intent();
					Bundle map = new Bundle();
					map.putString("userName", friendName);
					intent.putExtras(map);
					intent.setClass(ChatUserInfoActivity.this, ChatRoomActivity.class);
					ChatUserInfoActivity.this.startActivity(intent);
					ChatUserInfoActivity.this.overridePendingTransition(
							R.anim.anim_from_right, R.anim.anim_to_left);
					
				} else if (sourceType == 2 || sourceType == 3
						|| sourceType == 4) {
					if (isMyfriens == 1) {
						Intent intent = new Intent();
						Bundle map = new Bundle();
						map.putString("userName", friendName);
						intent.putExtras(map);
						intent.setClass(ChatUserInfoActivity.this, ChatRoomActivity.class);
						ChatUserInfoActivity.this.startActivity(intent);
						ChatUserInfoActivity.this.overridePendingTransition(
								R.anim.anim_from_right, R.anim.anim_to_left);
					} else {
						// Not yet a friend: the click only slides in the greet panel, and the
						// request is sent later when greetSendBtn is clicked.
						isSendStatus = true;
						greetLayout.setVisibility(View.VISIBLE);
						greetLayout.startAnimation(animEnter);
						leftTitle.setText("Greet");
					}
				} else if (sourceType == 6) {
					// go changeroom
					if (isMyfriens == 1) {
						Intent intent = new Intent();
						Bundle map = new Bundle();
						map.putString("userName", friendName);
						intent.putExtras(map);
						intent.setClass(ChatUserInfoActivity.this,
								ChatRoomActivity.class);
						ChatUserInfoActivity.this.startActivity(intent);
						ChatUserInfoActivity.this.overridePendingTransition(
								R.anim.anim_from_right, R.anim.anim_to_left);
					} else {
						// Accepting a new friend: newFirends becomes 1 before requestServer starts
						// the worker.
						newFirends = 1;
						requestServer();
					}
				}

			} else if (v == bottomBtn) {
				// In chat mode the bottom button, labelled delete, calls requestServer without
				// setting newFirends.
				if (sourceType == 1) {
					requestServer();
				}else if (sourceType == 6) {
					newFirends = 2;
					requestServer();
				}
			} else if (v == greetSendBtn) {
				newFirends = 3;
				requestServer();
			}else if(v == postionLayout){
				// Each click flips the state, so the first click opens the map (false to true) and
				// the second closes it.
				if(mapIsOpen){
					mapIsOpen = false;
				}else{
					mapIsOpen = true;
				}
				BottomMapFragment.setMap(mapIsOpen);
				
			}else if(v ==remarkLayout){
				// Opens the remark editor with request code 3, passing "remark" as the type and
				// the current remark text.
				Intent intent = new Intent();
				Bundle map = new Bundle();
				map.putString("type", "remark");
				map.putString("remark", remarkTextValue.getText().toString());
				intent.putExtras(map);
				intent.setClass(ChatUserInfoActivity.this,
						UserProfileSetActivity.class);
				ChatUserInfoActivity.this.startActivityForResult(intent, 3);
				ChatUserInfoActivity.this.overridePendingTransition(
						R.anim.anim_from_bottom, R.anim.anim_to_top);
			}

		}

	};
	/**
	 * Writes to the shared static view, so at least one instance must have run initComponse first,
	 * or remarkTextValue is still null.
	 */
	public static void changeRemark(String remark){
		remarkTextValue.setText(remark);
	}
	
	/**
	 * Title priority is noteName when present and not null per Tools.isNull, then nickName, then
	 * userName. Example: {"nickName":"Ann","userName":"a1"} has no noteName, so it returns "Ann".
	 * nickName is read with getString, so if that key is absent a JSONException reaches the
	 * caller.
	 */
	private String getTitle(JSONObject userJson) throws JSONException{
		if (userJson.has("noteName") && !Tools.isNull(userJson.getString("noteName"))) {
			return userJson.getString("noteName");
		} else if (!Tools.isNull(userJson.getString("nickName"))) {
			return userJson.getString("nickName");
		} else {
		   return userJson.getString("userName");
		} 
	}
	
	/**
	 * Fills the views from a user JSON string and sets labels and visibility by sourceType, so
	 * sourceType must be set first. It runs once from intdata with the intent JSON and again from
	 * userMsgHeader with the server JSON. A JSONException stops filling at that key and is
	 * printed. The animations below the catch are still loaded.
	 */
	final void initArgData(String userJsonStr) {
		try {
			userJson = new JSONObject(userJsonStr);
			// Read before anything else, so a missing later key does not stop friendName and
			// userId being set. initLineData and the click handlers use friendName.
			friendName = userJson.getString("userName");
			userId = userJson.getString("userId");
			usernameTextViewValue.setText(userJson.getString("nickName"));
			String userTitle = getTitle(userJson);
			topTitle.setText(userTitle);
			// Any gender other than 1, including 0, shows "Female".
			if (userJson.getInt("gender") == 1)
				genderTextVewValue.setText("Male");
			else
				genderTextVewValue.setText("Female");
			
			System.out.println("userinfoJsonStr:" + userJsonStr);
			
			userJson = new JSONObject(userJsonStr);
			String imageUrl = null;
			// imageURL wins when both keys exist. No image loads when neither key is present or
			// Tools.isNull rejects the value.
			if (userJson.has("imageURL")) {
				imageUrl = userJson.getString("imageURL");
			} else if (userJson.has("imageUrl")) {
				imageUrl = userJson.getString("imageUrl");
			}
			if (!Tools.isNull(imageUrl)) {
				loadImageSys(imageUrl, userImageView);
			}
			// Shown by default; modes 2-4 and the "zenvino" account hide it again below.
			blackSetLayout.setVisibility(View.VISIBLE);
			if (sourceType == 1) { // from chat  
				leftTitle.setText(MC_CHAT_chat_bottom_contacts);
				topText.setText(MC_CHAT_chat_bottom_chat);
				bottomText.setText(MC_SYS_btn_delete);
				postionTextViewValue.setText(userJson.getString("address"));
				remarkLayout.setVisibility(View.VISIBLE);
				remarkLayout.setOnClickListener(btnClick);
				if (userJson.has("countryCode"))
		        countryTextViewValue.setText(userJson.getString("countryCode"));
				// isBlackList "0" turns the switch off; any other value turns it on.
				if (userJson.has("isBlackList")) {
					if (userJson.getString("isBlackList").equals("0")) {
						blackButton.setCheck(false);
					} else {
						blackButton.setCheck(true);
					}

				}
				if (userJson.has("noteName"))
					remarkTextValue.setText(userJson.getString("noteName"));
				postionLayout.setVisibility(View.VISIBLE);
			} else if (sourceType == 2 || sourceType == 3 || sourceType == 4) {
				if (sourceType == 2)
					leftTitle.setText(MC_CHAT_chat_more_near_person);
				else if (sourceType == 3)
					leftTitle.setText(MC_CHAT_chat_more_shake);
				else if (sourceType == 4)
					leftTitle.setText(MC_CHAT_search_placeholder);
				// isFriend 1 makes the top button a chat button. Any other value makes it a
				// greeting button, and the bottom button and position row are hidden.
				isMyfriens = userJson.getInt("isFriend");
				if (isMyfriens == 1) {
					topText.setText(MC_CHAT_chat_bottom_chat);
				} else {
					topText.setText(MC_CHAT_btn_send_greet);
				}
				bottomText.setVisibility(View.GONE);
				bottomBtn.setVisibility(View.GONE);
				postionLayout.setVisibility(View.GONE);
				blackSetLayout.setVisibility(View.GONE); 
			} else if (sourceType == 5) {// black list
				// Black list mode shows "mobile" in the country row and hides both action buttons.
				leftTitle.setText(MC_CHAT_chat_more_blacklist);
				postionTextViewValue.setText(userJson.getString("address"));
				countryTextViewValue.setText(userJson.getString("mobile"));
				blackButton.setCheck(true);
				bottomText.setVisibility(View.GONE);
				bottomBtn.setVisibility(View.GONE);
				topText.setVisibility(View.GONE);
				topBtn.setVisibility(View.GONE);

			} else if (sourceType == 6) {// new friends

				leftTitle.setText(MC_CHAT_chat_more_new_firend);
				isMyfriens = userJson.getInt("isFriend");
				// In mode 6 an existing friend gets chat plus delete. Otherwise the top button
				// accepts, and the request message is shown if the JSON has one.
				if (isMyfriens == 1) {
					topText.setText(MC_CHAT_chat_bottom_chat);
					bottomText.setVisibility(View.VISIBLE);
					bottomBtn.setVisibility(View.VISIBLE);
				} else {
					topText.setText(MC_CHAT_btn_accept_title);
					bottomText.setVisibility(View.GONE);
					bottomBtn.setVisibility(View.GONE);
					msgLayout.setVisibility(View.VISIBLE);
					if (userJson.has("message")) {
						msgText.setText(userJson.getString("message"));
					}
				}
				bottomText.setText(MC_SYS_btn_delete);
				topText.setVisibility(View.VISIBLE);
				topBtn.setVisibility(View.VISIBLE);

			}
			// The "zenvino" account never shows the black list switch or the bottom button,
			// whatever the mode.
			if(friendName.equals("zenvino")){
				blackSetLayout.setVisibility(View.GONE);
				bottomText.setVisibility(View.GONE);
				bottomBtn.setVisibility(View.GONE);
			}
			if (userJson.has("questionList")) {
				JSONArray questionJsonArray =null;
				// the server may send the question list as a plain string instead of an array
				if (userJson.get("questionList").getClass().getName()
						.indexOf("String") >= 0) {
					// A string value counts as an empty list, so the like section stays hidden.
					questionJsonArray = new JSONArray();
				}else{
					questionJsonArray =
							userJson.getJSONArray("questionList");
				}
				if(questionJsonArray.length() >0){
					likeOutLayout.setVisibility(View.VISIBLE);
					LayoutInflater inflater = this.getLayoutInflater();
					// One inflated row per question is appended to likeLayout, using the same
					// typefaces as the rest of the screen.
					for (int i = 0; i < questionJsonArray.length(); i++) {
						JSONObject questionObject = questionJsonArray
								.getJSONObject(i);
						View view = inflater.inflate(
								R.layout.phone_profile_like_item, null);

						TextView question = (TextView) view
								.findViewById(R.id.question_name);
						TextView answer1 = (TextView) view
								.findViewById(R.id.answer_name_1);
						TextView answer2 = (TextView) view
								.findViewById(R.id.answer_name_2);
						TextView answer3 = (TextView) view
								.findViewById(R.id.answer_name_3);
						question.setTypeface(solexBolType);
						answer1.setTypeface(solexBolType);
						answer2.setTypeface(solexRelType);
						answer3.setTypeface(solexRelType);

						SeekBar answerSet = (SeekBar) view
								.findViewById(R.id.answer_manger_set);
						// Disabled so the bar only displays which answer is in use.
						answerSet.setEnabled(false);
						question.setText(questionObject
								.getString("questionName"));
						JSONArray answerJsonArray = questionObject
								.getJSONArray("answerList");
						// Progress becomes the index of the answer marked isUse 1, and if several
						// are marked the last one wins. Example: isUse values [0,1,0] give
						// progress 1. Only the first three answers get labels, though later ones
						// still move the progress.
						for (int j = 0; j < answerJsonArray.length(); j++) {
							JSONObject answerObject = answerJsonArray
									.getJSONObject(j);
							if (answerObject.getInt("isUse") == 1) {
								answerSet.setProgress(j);
							}
							if (j == 0) {
								answer1.setText(answerObject
										.getString("answerName"));
							} else if (j == 1) {
								answer2.setText(answerObject
										.getString("answerName"));
							} else if (j == 2) {
								answer3.setText(answerObject
										.getString("answerName"));
							}
						}
						likeLayout.addView(view);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Used when the greet panel slides in. The 500 ms durations override whatever the
		// animation resources define.
		animOut = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.anim_to_right);
		animEnter = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.anim_from_right);
		animOut.setDuration(500);
		animEnter.setDuration(500);

	}

	@Override
	protected void locationSuccessful() {

	}
	/**
	 * Puts a new BottomMapFragment into bottom_map_frame under the tag "fragment". The position
	 * row later toggles it through the static setMap.
	 */
	private void initBottomMap(){
		BottomMapFragment bottomMapFrament = new BottomMapFragment();
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.bottom_map_frame, bottomMapFrament,
						"fragment")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.commit();
	}

	/**
	 * Finds every view this class uses and attaches the listeners. It must run before
	 * initLangValue, intdata and any click.
	 */
	private void initComponse() {
		blackButton = (SlipButton) findViewById(R.id.black_btn);
		homeBtn = (ImageView) findViewById(R.id.footerbar_home);
		homeBtn.setOnClickListener(gotoHome);
		topLeftBtn = (Button) findViewById(R.id.top_left_submit_btn);
		topLeftBtn.setOnClickListener(gotoHome);
		topTitle = (TextView) findViewById(R.id.top_title);
		leftTitle = (TextView) findViewById(R.id.left_title);
		portaitText = (TextView) findViewById(R.id.portrait_text);
		usernameTextView = (TextView) findViewById(R.id.username_text);
		usernameTextViewValue = (TextView) findViewById(R.id.username_text_value);
		genderTextVew = (TextView) findViewById(R.id.gender_text);
		genderTextVewValue = (TextView) findViewById(R.id.gender_text_value);
		postionTextView = (TextView) findViewById(R.id.postion_text);
		postionTextViewValue = (TextView) findViewById(R.id.postion_text_value);
		countryTextView = (TextView) findViewById(R.id.country_text);
		countryTextViewValue = (TextView) findViewById(R.id.country_text_value);
		remarkTextValue = (TextView) findViewById(R.id.remark_name_value);
		remarkText = (TextView) findViewById(R.id.remark_text);
		blackText = (TextView) findViewById(R.id.black_text);
		userImageView = (ImageView) findViewById(R.id.userphoto_image);
		topBtn = (ImageView) findViewById(R.id.top_btn);
		bottomBtn = (ImageView) findViewById(R.id.bottom_btn);
		topText = (TextView) findViewById(R.id.top_text);
		bottomText = (TextView) findViewById(R.id.bottom_text);
		postionLayout = (BorderRelativeLayout) findViewById(R.id.postion_value_layout);
		blackSetLayout = (BorderRelativeLayout) findViewById(R.id.black_set_layout);
		remarkLayout = (BorderRelativeLayout) findViewById(R.id.remark_name_layout);
		greetLayout = (RelativeLayout) findViewById(R.id.greet_layout);
		greetSendBtn = (TextView) findViewById(R.id.send_btn);
		greetText = (EditText) findViewById(R.id.greet_text);
		likeOutLayout = (RelativeLayout) findViewById(R.id.like_layout_frame);
		likeLayout = (LinearLayout) findViewById(R.id.like_layout);
		mapLayout = (RelativeLayout) findViewById(R.id.user_info_map_layout);
		msgLayout = (RelativeLayout) findViewById(R.id.new_user_msg_layout);
		msgText = (TextView) findViewById(R.id.new_user_msg_text);

		topBtn.setOnClickListener(btnClick);
		bottomBtn.setOnClickListener(btnClick);
		greetSendBtn.setOnClickListener(btnClick);

		blackButton.SetOnChangedListener(new ChatUserInfoActivityClosure7(this));
		postionLayout.setOnClickListener(btnClick);
		remarkTextValue.addTextChangedListener(new ChatUserInfoActivityClosure8(this));
	}
	/**
	 * Applies typefaces and labels. leftTitle gets the bold face and then the regular one, so
	 * regular wins. It is made INVISIBLE here, and initArgData only changes its text.
	 */
	private void initLangValue(){
		topText.setTypeface(solexBolType);
		leftTitle.setTypeface(solexBolType);
		portaitText.setTypeface(solexBolType);
		usernameTextView.setTypeface(solexBolType);
		usernameTextViewValue.setTypeface(solexBolType);
		genderTextVew.setTypeface(solexBolType);
		genderTextVewValue.setTypeface(solexBolType);
		postionTextView.setTypeface(solexBolType);
		postionTextViewValue.setTypeface(solexBolType);
		countryTextView.setTypeface(solexBolType);
		countryTextViewValue.setTypeface(solexBolType);
		remarkText.setTypeface(solexBolType);
		remarkTextValue.setTypeface(solexBolType);
		blackText.setTypeface(solexBolType);
		leftTitle.setTypeface(solexRelType);
		bottomText.setTypeface(solexBolType);
		greetSendBtn.setTypeface(solexBolType);
		greetText.setTypeface(solexRelType);
		
		leftTitle.setVisibility(View.INVISIBLE);
		portaitText.setText(MC_USER_lab_photo_title);
		usernameTextView.setText(MC_USER_lab_nickName_title);
		genderTextVew.setText(MC_USER_lab_gender_title);
		postionTextView.setText(MC_USER_lab_position_title);
		countryTextView.setText(MC_USER_lab_country_title);
		remarkText.setText(MC_USER_lab_remark_title);
		blackText.setText(MC_USER_lab_blackList_title);
		greetSendBtn.setText(MC_CHAT_btn_send_greet);
	}

	/**
	 * Fetches fresh data only when a network is reachable; otherwise the screen keeps what the
	 * intent JSON gave. It uses friendName, so it must run after intdata.
	 */
	private void initLineData() {
		if (Tools.isAccessNetwork(getApplicationContext())) {
			UserUtil.getUserServer(friendName, getApplicationContext(),
					userMsgHeader);
		}

	}

	Handler userMsgHeader = new Handler() {

		// Receives the result of UserUtil.getUserServer. Despite its name, isError true is the
		// success path: the JSON is cached and shown again. When it is false, the spinner stops
		// and "message" is shown in an alert.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle data = msg.getData();
			boolean isError = data.getBoolean("flag");
			String message = data.getString("message");
			if (isError) {
				String userJsonStr = data.getString("json");
				try {
					// All fields are read with getString, so one missing key skips caching and the
					// map check. initArgData still runs with the raw string.
					JSONObject userObject = new JSONObject(userJsonStr);
					userData = new UserData();
					userData.setGender(userObject.getString("gender"));
					userData.setImageUrl(userObject.getString("imageURL"));
					userData.setNickName(userObject.getString("nickName"));
					userData.setUserId(userObject.getString("userId"));
					userData.setUserName(userObject.getString("userName"));
					// 黑名单、是否好友、是否分享位置：

					userData.setIsFriend(userObject.getString("isFriend"));
					userData.setIsShareLocation(userObject
							.getString("isShareLocation"));
					userData.setIsLock(userObject.getString("isLock"));
					userData.setIsBlackList(userObject
							.getString("isBlackList"));
					userData.setType(userObject.getString("type"));
					userData.setQuestionList(userObject
							.getString("questionList"));
					userData.setLastName(userObject.getString("lastName"));
					userData.setEmail(userObject.getString("email"));
					userData.setBirthday(userObject.getString("birthday"));
					userData.setFirstName(userObject.getString("firstName"));
					userData.setCountryCode(userObject.getString("countryCode"));
					friendName = userData.getUserName();
					// New users are inserted. Known users are updated but keep the latitude and
					// longitude already stored, because nothing here reads them from the server
					// JSON.
					if (db.getFriendUser(friendName) == null) {
						db.addFriendUser(userData);
					} else {
						UserData friendUserData = db.getFriendUser(friendName);
						userData.setLatitude(friendUserData.getLatitude());
						userData.setLongitude(friendUserData.getLongitude());
						db.updateFriendUser(userData);
					}
					
					// The map area appears only when both isShareLocation and isFriend are "1".
					if(userData.getIsShareLocation().equals("1") && userData.getIsFriend().equals("1")){
						mapLayout.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				initArgData(userJsonStr);
			} else {
				stopLoading();
				sendAlertMessage(message);
			}

		}

	};

	Handler sendNewUserMsgHeader = new ChatUserInfoActivityClosure4(this);

	Handler sendNotifyUserMsgHeader = new ChatUserInfoActivityClosure5(this);

	/**
	 * Marks ChatMainFragment data as changed, then reads sourceType before initArgData, which
	 * depends on it. The intent must carry extras, or map is null.
	 */
	private void intdata() {
		ChatMainFragment.dataIsChange = true;
		Bundle map = this.getIntent().getExtras();
		sourceType = map.getInt("sourceType");
		initArgData(map.getString("json"));

	}
	/**
	 * Views are bound before labels, and labels before data. intdata runs before initLineData,
	 * which needs friendName from the intent JSON. The map fragment is added last, and stopLoading
	 * ends the spinner.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		this.setContentView(R.layout.chat_user_info);
		this.width = this.getWindowManager().getDefaultDisplay().getWidth();
		db = new ChatDbOpter(this);
		initComponse();
		initLangValue();
		intdata();
		initLineData();
		initBottomMap();
		stopLoading();
	}

	View.OnClickListener gotoHome = new ChatUserInfoActivityClosure6(this);

	private AlertDialog.Builder adb;

	/**
	 * Shows the message in a dialog with one OK button that just cancels it. Any exception while
	 * building or showing the dialog is printed.
	 */
	public void sendAlertMessages(String mesStr) {
		try {
			adb = new AlertDialog.Builder(this);
			adb.setTitle(MC_SYS_alert_title);
			adb.setMessage(mesStr);
			adb.setNegativeButton(MC_SYS_alert_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			adb.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the current remark on a new thread with the logged-in user's id and the friend's
	 * userId to "modifyUserFriendNoteName". If userId is missing from userJson, friend_id is left
	 * out of the parameters. Nothing is posted back to the UI here.
	 */
	final void requestRemarkServer(){
		new Thread(new Runnable() {  
			@Override
			public void run() {
				Map userdata = ZenvinoData.getUserInfo(getApplicationContext()); 
				BaseData baseData = new BaseData();
				Message msg = new Message();
				Bundle data = new Bundle();
				TreeMap<String, String> requestParams = new TreeMap<String, String>();
				requestParams.put("user_id", String.valueOf(userdata.get("userId")));
				try {
					requestParams.put("friend_id", userJson.getString("userId"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				requestParams.put("notename", remarkTextValue.getText().toString());
				HttpHelper.requestToParse(
						getApplicationContext(),
						"modifyUserFriendNoteName",
						requestParams, baseData);
			}
		}).start();
	}
	
	/**
	 * Starts the spinner, captures the greet text and hides the keyboard on the UI thread, then
	 * runs the request on a new thread. Callers set newFirends first where an action needs it.
	 */
	final void requestServer() {
		startLoading();
		String strMsg = greetText.getText().toString();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
		imm.hideSoftInputFromWindow(greetText.getWindowToken(), 0);
		
		new Thread(new ChatUserInfoActivityClosure9(this, strMsg)).start();
	}

	Handler showMsgHeader = new ChatUserInfoActivityClosure3(this);
}
