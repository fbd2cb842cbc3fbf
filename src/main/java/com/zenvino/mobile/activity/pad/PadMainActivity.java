/*
 * Runs the tablet main screen: one activity hosts a content fragment in R.id.content and swaps it
 * through switchContent, which keeps currentFragment pointing at the fragment on screen. It also
 * rebuilds a bottom strip of 18 mirrored menu icons with initBottomFun, wires the top buttons and
 * the search box, and keeps an unread-message badge current. On create it registers for
 * "chat.message" broadcasts, copies the friend list into the local chat database on a worker
 * thread, connects the chat server and, when logged in, starts a sport data upload. Fragments read
 * their arguments from the shared mainArg map, which callers usually clear with initMainArg before
 * filling it. Worker threads reach the views only through the showMsgHeader handler or
 * runOnUiThread.
 */
package com.zenvino.mobile.activity.pad;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.pad.fragment.PadNewsFragment;
import com.zenvino.mobile.activity.pad.fragment.PadChatFragment;
import com.zenvino.mobile.activity.pad.fragment.PadChatShareChatFragment;
import com.zenvino.mobile.activity.pad.fragment.PadHomeFragment;
import com.zenvino.mobile.activity.pad.fragment.PadOfflineFragment;
import com.zenvino.mobile.activity.pad.fragment.PadOfflineSearchFragment;
import com.zenvino.mobile.activity.pad.fragment.PadSettingFragment;
import com.zenvino.mobile.activity.pad.fragment.PadProfileFragment;
import com.zenvino.mobile.activity.pad.fragment.PadSosDevicesListFragment;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.UserData;
import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.common.data.offline.OfflineLangUtile;
import com.zenvino.mobile.common.view.FollowImageView;
import com.zenvino.mobile.common.view.PadFollowImageView;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.OpenFireConnectUtile;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;
import com.zenvino.mobile.tools.sking.SportUpladUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 * 
 */
@SuppressLint("HandlerLeak")
public class PadMainActivity extends BaseActivity {
	/**
	 * The fragment on screen. switchContent sets it, and several handlers choose their behaviour
	 * by its class name.
	 */
	public Fragment currentFragment;
	/**
	 * Screen width in pixels, set in onCreate and passed to every menu icon view.
	 */
	public static int width = 0;
	public LinearLayout layoutTop;
	public TextView msgNumTextView;
	public ImageView updateIcon;
	public View backImage;
	public ImageView loginBtn;
	public ImageView chatBtn;
	public ImageView sosBtn;
	public ImageView skyBtn;
	public ImageView mapBtn;
	public ImageView setBtn;
	public String poiId;
	public OfflineLangUtile langType;
	public boolean isStartChatConnect = false;
	/**
	 * Size factor for the bottom icons; initBottomFun overwrites it from the display density on
	 * every call.
	 */
	public float scale = 1.0f;
	public LinearLayout hscroll;

	PadHomeFragment homeFragment = new PadHomeFragment();
	PadSettingFragment settingFragment = new PadSettingFragment();
	PadOfflineFragment shopFragment = new PadOfflineFragment();
	public PadChatFragment chatFragment = new PadChatFragment();
	/**
	 * Set in onCreate so that code without a Context at hand can reach this activity.
	 */
	public static PadMainActivity mContext;
	private FragmentManager mFmanger;

	public String selectPoiKey = "";
	Handler mHandle = new Handler();
	/**
	 * Argument map shared with the fragments; getArgObj and getArgStr return "" for absent keys
	 * instead of null.
	 */
	private Map<String, Object> mainArg = new HashMap<String, Object>();
	public boolean isSeached = false;

	/**
	 * Clears the isSeached flag; topClick posts it with a one-second delay.
	 */
	Runnable r2 = new Runnable() {
		@Override
		public void run() {
			isSeached = false;
		}
	};

	/**
	 * Each press posts r2 before anything else, so isSeached is always released one second later,
	 * even when the press itself is dropped. A second press within that second finds isSeached set
	 * and returns.
	 */
	View.OnClickListener topClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			mHandle.postDelayed(r2, 1000);
			if (isSeached) {
				return;
			}
			isSeached = true;
			if (arg0.equals(sosBtn)) {
				ActivityManagerTool.getActivityManager().add(PadMainActivity.this);
				Intent intent = new Intent(PadMainActivity.this, PadMainActivity.class);
				startActivity(intent);
			} else if (arg0.equals(skyBtn)) {
				Intent intent = new Intent(PadMainActivity.this, PadMainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_out, R.anim.right_reset);
			} else if (arg0.equals(chatBtn)) {
				if (ZenvinoData.isLogin(PadMainActivity.this)) {
					switchContent(currentFragment, chatFragment);
					currentFragment = chatFragment;
				} else {
					Tools.makeText(PadMainActivity.this, MC_SYS_alert_fail_noLogin, 1000).show();
				}
			} else if (arg0.equals(setBtn)) {
				if (Tools.isAccessNetwork(PadMainActivity.this)) {
					getServerData();
				}
			}
		}
	};

	/**
	 * The view tag holds the icon's index in drawab (initBottomFun sets it). While an offline
	 * fragment is shown, index 3 is ignored, 17 refreshes server data and 10 opens a news fragment
	 * with "Webcam".
	 */
	View.OnClickListener funClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (currentFragment == null) {
				return;
			}
			int firstPosition = (Integer) v.getTag();
			if (currentFragment.getClass().getName().indexOf("Offline") >= 0) {
				if (firstPosition == 3) {
					return;
				} else if (firstPosition == 17) {
					if (Tools.isAccessNetwork(PadMainActivity.this)) {
						getServerData();
					}
					return;
				} else if (firstPosition == 10) {
					initMainArg();
					initBottomFun(10);
					PadNewsFragment cameraHome = new PadNewsFragment("Webcam");
					switchContent(currentFragment, cameraHome);
					currentFragment = cameraHome;
					return;

				}
			}
			// Index 7 opens the chat fragment only for a logged-in user and otherwise shows a
			// toast; mainArg is left untouched.
			if (firstPosition == 7) {
				if (ZenvinoData.isLogin(PadMainActivity.this)) {
					switchContent(currentFragment, chatFragment);
					currentFragment = chatFragment;
				} else {
					Tools.makeText(PadMainActivity.this, MC_SYS_alert_fail_noLogin, 1000).show();
				}
				return;
			}
			// Clearing here means each branch below starts from an empty mainArg, so arguments
			// left by an earlier screen cannot reach the new fragment.
			initMainArg();
			if (firstPosition == 9) {
				PadMainActivity.this.addArgInMain("topLoad", "loadMore");
				PadMainActivity.this.addArgInMain("bottomLoad", "loadMore");
				PadProfileFragment myProfileRegistFragment = new PadProfileFragment();
				switchContent(currentFragment, myProfileRegistFragment);
				currentFragment = myProfileRegistFragment;
				initBottomFun(17);
				PadMainActivity.this.addArgInMain("infoi", "i");
				PadMainActivity.this.addArgInMain("friends", "friends");
				return;
			} else if (firstPosition == 8) {
				// Index 8 asks for confirmation before finish(); the cancel button does nothing.
				new AlertDialog.Builder(PadMainActivity.this).setMessage(MC_SYS_exit_message)
						.setTitle(MC_SYS_alert_title).setPositiveButton(MC_SYS_alert_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).setNegativeButton(MC_SYS_alert_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
				return;
			} else if (firstPosition == 14) {
				PadMainActivity.this.addArgInMain("topLoad", "loadMore");
				PadMainActivity.this.addArgInMain("bottomLoad", "loadMore");
				PadProfileFragment myProfileFragment = new PadProfileFragment();
				switchContent(currentFragment, myProfileFragment);
				currentFragment = myProfileFragment;
				return;
			}
			// Any other index stores explore_position in this activity's mainArg and starts a new
			// PadMainActivity with an empty map in the "maparg" extra.
			PadMainActivity.this.addArgInMain("explore_position", firstPosition + "");
			Intent intent = new Intent(PadMainActivity.this, PadMainActivity.class);
			intent.putExtra("maparg", new HashMap<String, Object>());

			startActivity(intent);
			overridePendingTransition(R.anim.left_out, R.anim.right_reset);
		}
	};

	/**
	 * First-launch check: only when FRIST_LOGIN is still empty does it store a value and raise the
	 * alert, so the alert comes at most once per stored settings.
	 */
	Runnable checkFrist = new Runnable() {
		@Override
		public void run() {
			if (ZenvinoData.getSetting(PadMainActivity.this, "FRIST_LOGIN").isEmpty()) {
				ZenvinoData.addZenvinoSetting(PadMainActivity.this, "FRIST_LOGIN", "UNFRIST");
				firstSendAlertHand.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * With no network, waits one second and then forwards to firstHand; otherwise forwards at
	 * once. The network is not tested again, so firstHand runs in both cases.
	 */
	Handler firstSendAlertHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (!Tools.isAccessNetwork(PadMainActivity.this)) {
					firstHand.sendEmptyMessageDelayed(0, 1000);
				} else {
					firstHand.sendEmptyMessage(0);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Ends the map loading indicator and shows the contact dialog, whatever the message code.
	 */
	Handler firstHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			stopMapLoading();
			showNormalDia();
		}
	};

	/**
	 * Handles each "chat.message" broadcast: it updates the badge, reloads the chat list and, when
	 * a device list or shared-chat fragment is on screen, refreshes that fragment too.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showMsgHeader.sendEmptyMessage(0);
			chatFragment.refreshMessageList(true);
			if (currentFragment.getClass().getName().indexOf("PadSosDevicesListFragment") >= 0) {
				((PadSosDevicesListFragment) currentFragment).refreshData();
			} else if (currentFragment.getClass().getName().indexOf("PadChatShareChatFragment") >= 0) {
				((PadChatShareChatFragment) currentFragment).initData();
			}
			// getServerData starts its own thread, so this outer thread only moves the call off
			// onReceive.
			new Thread(new Runnable() {
				@Override
				public void run() {
					getServerData();
				}
			}).start();
		}
	};

	/**
	 * Created on the main thread, so worker threads send it a message to update the badge safely;
	 * a count of 0 hides the badge but keeps its layout space.
	 */
	Handler showMsgHeader = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int msgNum = ChatDbOpter.getUnReadMsgNum();
			if (msgNum > 0) {
				msgNumTextView.setVisibility(View.VISIBLE);
				msgNumTextView.setText(msgNum + "");
			} else {
				msgNumTextView.setVisibility(View.INVISIBLE);
			}
		}
	};

	ChatDbOpter db;
	private ImageView achievementImg;
	ImageView showImg;
	RelativeLayout achievementLayout;

	/**
	 * The order of steps matters: setContentView must come before initComponse looks up views, db
	 * and mFmanger must exist before the friend thread and switchContent use them, and hscroll is
	 * set in initComponse before initBottomFun(0) fills it.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		ActivityManagerTool.getActivityManager().setBottomActivities(PadMainActivity.class);
		setContentView(R.layout.activity_pad_main);
		PadMainActivity.mContext = PadMainActivity.this;
		// Display.getWidth is deprecated, which is why the method has the suppression annotation.
		width = getWindowManager().getDefaultDisplay().getWidth();
		db = new ChatDbOpter(this);
		mFmanger = getSupportFragmentManager();
		initComponse();
		initSearch();
		initBottomFun(0);
		registerBoradcastReceiver();
		// checkFriends makes a network request, so it runs off the main thread; a malformed reply
		// is only logged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 拉朋友信息
				try {
					checkFriends();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();

		// 连接openfire
		OpenFireConnectUtile.conServer();
		if (ZenvinoData.isLogin(PadMainActivity.mContext)) {
			try {
				SportUpladUtil upladUtil = new SportUpladUtil(getApplicationContext());
				upladUtil.uploadFiel();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// currentFragment is still null on first creation, so switchContent replaces the content
		// with the home fragment and no animation.
		switchContent(currentFragment, homeFragment);
		ZenvinoData.addZenvinoSetting(PadMainActivity.this, "isOpen", "true");
	
		// checkFrist is delayed 100 ms, so the runnable posted just below, with no delay, runs
		// first on the same handler.
		mHandle.postDelayed(checkFrist, 100);
		mHandle.post(new PadMainActivity$4(this)); // 第一次启动: 下载地图
	}

	/**
	 * Runs on a worker thread. Without network nothing happens; with network the achievements are
	 * initialised, and for a logged-in user the friend list is fetched and each entry stored
	 * through db.addFriendUser.
	 */
	final void checkFriends() throws JSONException {
		if (Tools.isAccessNetwork(PadMainActivity.this)) {
			UserUtil.initAchievement(PadMainActivity.this);
			if (!ZenvinoData.isLogin(PadMainActivity.this)) {
				return;
			}
			TreeMap<String, String> map = new TreeMap<String, String>();
			// getUserInfo must hold "userId" here; the login check above is what makes that
			// expected.
			String userId = ZenvinoData.getUserInfo(PadMainActivity.mContext).get("userId").toString();
			map.put("user_id", userId);
			BaseData data = new BaseData();
			data = HttpHelper.requestToParse(PadMainActivity.mContext, "getUserFriends", map, data);
			// A reply is used only when HTTP_STATUS is not 2 and isSuccess() holds; otherwise
			// nothing is stored and the update flag stays as it was.
			if (data.HTTP_STATUS != 2) {
				if (data.isSuccess()) {
					JSONArray jsonArray = data.json.getJSONArray("userList");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject asd = jsonArray.getJSONObject(i);
						UserData userData = new UserData();
						// getString throws JSONException when a key is absent, which ends the loop
						// and skips the flag below, but friends stored earlier stay in the
						// database.
						userData.setGender(asd.getString("gender"));
						userData.setImageUrl(asd.getString("imageURL"));
						userData.setNickName(asd.getString("nickName"));
						userData.setUserId(asd.getString("userId"));
						userData.setUserName(asd.getString("userName"));
						userData.setIsFriend(asd.getString("isFriend"));
						userData.setNoteName(asd.getString("noteName"));
						userData.setIsShareLocation(asd.getString("isShareLocation"));
						userData.setIsLock(asd.getString("isLock"));
						userData.setIsBlackList(asd.getString("isBlackList"));
						userData.setType(asd.getString("type"));
						userData.setQuestionList(asd.getString("questionList"));
						userData.setLastName(asd.getString("lastName"));
						userData.setEmail(asd.getString("email"));
						userData.setBirthday(asd.getString("birthday"));
						userData.setFirstName(asd.getString("firstName"));
						userData.setCountryCode(asd.getString("countryCode"));
						// Location is optional: latitude and longitude are copied only when the
						// entry has a latitude.
						if (asd.has("latitude")) {
							userData.setLatitude(asd.getString("latitude"));
							userData.setLongitude(asd.getString("longitude"));
						}
						db.addFriendUser(userData);
					}
					// Set only after every entry in the list has been stored.
					ZenvinoData.addZenvinoSetting(mContext, "userfriends_update_status", "true");
				}
			}
		}
	}

	/**
	 * Marks the app closed again and unregisters the receiver that onCreate registered, so the two
	 * calls stay paired.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ZenvinoData.addZenvinoSetting(PadMainActivity.this, "isOpen", "false");
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * 注册聊天消息广播
	 */
	public void registerBoradcastReceiver() {
		// Only the "chat.message" action reaches mBroadcastReceiver; onDestroy unregisters it.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("chat.message");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * The from argument is only hidden; the choice of what to remove and what to record is made
	 * from currentFragment. On the first call there is nothing to hide, so the content is
	 * replaced. Later calls add the target the first time it appears and show it after that,
	 * always with the fragment_in and fragment_out animations.
	 */
	public void switchContent(Fragment from, Fragment to) {
		if (currentFragment == null) {
			currentFragment = to;
			mFmanger.beginTransaction().replace(R.id.content, to).commit();
		} else {
			if (currentFragment != to) {
				FragmentTransaction transaction = mFmanger.beginTransaction().setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out);
				if (!to.isAdded()) {
					transaction.hide(from).add(R.id.content, to).commit();
				} else {
					transaction.hide(from).show(to).commit();
				}
				// The outgoing fragment is passed to remove unless it is the home or the setting
				// fragment.
				String name = currentFragment.getClass().getName();
				if ((name.indexOf("PadHomeFragment") < 0) && (name.indexOf("PadSettingFragment") < 0)) {
					transaction.remove(currentFragment);
				}
				// switchContent records the new fragment itself; callers that assign
				// currentFragment afterwards set the same value again.
				currentFragment = to;
			} else {
				// Switching to the fragment already shown does not reload through the transaction:
				// offline and offline-search fragments show loading and reload their data, and any
				// other fragment is left as it is.
				String name = currentFragment.getClass().getName();
				if (name.indexOf("PadOfflineFragment") >= 0) {
					shopFragment = (PadOfflineFragment) currentFragment;
					startLoading();
					shopFragment.initData();
				} else if (name.indexOf("PadOfflineSearchFragment") >= 0) {
					PadOfflineSearchFragment fragment = (PadOfflineSearchFragment) currentFragment;
					startLoading();
					fragment.initData();
				}
			}
		}
	}

	/**
	 * Runs on a worker thread. For a logged-in user the old message count loads only while
	 * ChatDbOpter.haveLoadDb is false. checkVersion changes a view, so it goes through
	 * runOnUiThread, and the badge is refreshed through showMsgHeader.
	 */
	final void getServerData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (ZenvinoData.isLogin(PadMainActivity.this)) {
					if (!ChatDbOpter.haveLoadDb) {
						db.initOldMsgNum();
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						checkVersion();
					}
				});
				showMsgHeader.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Back opens the exit dialog. All keys return false, and super.onKeyDown is never called.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
		}
		return false;
	}

	/**
	 * Finds the views, attaches the click listeners and sets up the search box, the swipe area and
	 * the achievement banner; it must run after setContentView.
	 */
	private void initComponse() {
		topClick = new PadMainActivity$2(this);
		funClick = new PadMainActivity$3(this);
		msgNumTextView = (TextView) findViewById(R.id.msgNum);
		backImage = findViewById(R.id.back_image);
		showImg = (ImageView) findViewById(R.id.show_image);
		sosBtn = (ImageView) findViewById(R.id.sos_btn);
		skyBtn = (ImageView) findViewById(R.id.sky_btn);
		mapBtn = (ImageView) findViewById(R.id.map_btn);
		chatBtn = (ImageView) findViewById(R.id.chat_btn);
		loginBtn = (ImageView) findViewById(R.id.login_btn);
		setBtn = (ImageView) findViewById(R.id.set_btn);
		updateIcon = (ImageView) findViewById(R.id.update_icon);

		sosBtn.setOnClickListener(topClick);
		skyBtn.setOnClickListener(topClick);
		mapBtn.setOnClickListener(topClick);
		chatBtn.setOnClickListener(topClick);
		showImg.setOnClickListener(topClick);

		setBtn.setOnClickListener(topClick);
		searchText = (EditText) findViewById(R.id.search_text);
		hscroll = (LinearLayout) findViewById(R.id.hscroll);
		searchText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter or Search counts; the key-up returns false and goes
				// on to other handlers.
				if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
					((InputMethodManager) PadMainActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// The class-name test "PadOffline" matches both the offline fragment and the
					// offline search fragment, so a search can be repeated from the results. Index
					// 3 is highlighted in the bottom strip.
					if (currentFragment.getClass().getName().indexOf("PadOffline") >= 0) {
						String input = searchText.getText() + "";
						addArgInMain("searchkey", input); PadOfflineSearchFragment offlineSearchFragment = new PadOfflineSearchFragment();
						initBottomFun(3);
						switchContent(currentFragment, offlineSearchFragment);
						currentFragment = offlineSearchFragment;
					}
					// Enter is consumed even when no offline fragment is shown, so it never
					// reaches the text field.
					return true;
				}
				return false;
			}
		});

		searchText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the field is not focusable in touch mode, a tap turns it on and clears both
				// its text and hint.
				if (!searchText.isFocusableInTouchMode()) {
					searchText.setEnabled(true);
					searchText.setText("");
					searchText.setHint("");
				}
			}
		});

		backImage.setOnTouchListener(new View.OnTouchListener() {
			// Raw Y of the last ACTION_DOWN, kept between touch events of one gesture.
			int scrollheight = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					scrollheight = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					// An upward swipe of more than 35 px triggers this: down at y=500 and up at
					// y=460 gives 500 > 495. Releasing at y=470 gives 500 > 505, which is false,
					// so nothing happens.
					if (PadMainActivity.mContext != null && scrollheight > (int) event.getRawY() + 35) {
						if (ZenvinoData.getIsAdministrator(mContext)) {
							boolean isShow = true;
							if (currentFragment != null) {
								String currentStr = currentFragment.getClass().getName();
								// autoSelectLastOne is set only when the screen being left is
								// neither home nor offline.
								if (currentStr.indexOf("PadHomeFragment") >= 0 || currentStr.indexOf("PadOfflineFragment") >= 0) {
									isShow = false;
								}
							}
							if (isShow) {
								autoSelectLastOne = true;
							}
							if (chatFragment == null) {
								chatFragment = new PadChatFragment();
							}
							// When the chat fragment is already shown, switchContent does not
							// reload it, so its adapter is reloaded here.
							if (currentFragment == chatFragment) {
								chatFragment.reloadCheckAdapter();
							}
							switchContent(currentFragment, chatFragment);
							currentFragment = chatFragment;
						} else {
							initBottomFun(17);
							initMainArg();
						}
					}
					break;
				}
				// Returning true consumes every touch on backImage, so views below it never get
				// the gesture.
				return true;
			}
		});

		achievementLayout = (RelativeLayout) findViewById(R.id.achievement_layout);
		achievementImg = (ImageView) findViewById(R.id.achievement_img);
		achievementLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				achievementLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Shows the banner for a pending achievement key and marks that key read, so the same banner
	 * does not return on the next resume.
	 */
	final void checkAchievement() {
		String key = ZenvinoData.getShowAchievementKey(mContext);
		if (!Tools.isNull(key)) {
			TextView text = (TextView) findViewById(R.id.achievement_desc);
			text.setTypeface(solexRelType);
			String value = StringGet.get("achievement_key_" + key + "_title");
			text.setText(value);
			achievementLayout.setVisibility(View.VISIBLE);

			// The first segment before "_" picks the folder: "explore_zenvino_location" gives
			// "explore", so the path is
			// offlineimages/archievement/explore/explore_zenvino_location.png. Any prefix other
			// than explore or challenge uses "social".
			String folder = key.split("_")[0].equals("explore") || key.split("_")[0].equals("challenge") ? key.split("_")[0] : "social";
			String path = "offlineimages/archievement/" + folder + "/";
			path += key + ".png";
			Bitmap mBitmap = PadMainActivity.this.getImageFromAssetsFile(path);
			achievementImg.setImageBitmap(mBitmap);

			ZenvinoData.changeAchievementRead(mContext, key);
		}
	}

	/**
	 * Called on the UI thread because it changes updateIcon. Once the home update icon has been
	 * clicked it stays hidden; otherwise it shows only when the two stored version settings
	 * differ.
	 */
	public void checkVersion() {
		if (MC_Config.appPadUpdateMainHomeIsClick) {
			updateIcon.setVisibility(View.INVISIBLE);
			return;
		}
		String last = ZenvinoData.getSetting(mContext, "POI_LAST_VERSION");
		String current = ZenvinoData.getSetting(mContext, "POI_CURRENT_VERSION");
		if (last.equals(current)) {
			updateIcon.setVisibility(View.INVISIBLE);
		} else {
			updateIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Draws no mirror image, whatever the name says: it labels the view with getName(imgDrawable),
	 * uses imgDrawable as the view id and shows the decoded imgDrawable2.
	 */
	public ImageView createReflectedImages(Context context, int imgDrawable, int imgDrawable2) {
		String key = getName(imgDrawable);
		FollowImageView fiv = new FollowImageView(context, key, width);

		Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(), imgDrawable2);

		fiv.setId(imgDrawable);

		fiv.setImageBitmap(bitmap2);
		return fiv;
	}

	/**
	 * Each row is {highlighted, normal} icon; the row index is the value initBottomFun selects and
	 * the tag funClick reads, and funIds must keep the same order.
	 */
	public static Integer[][] drawab = { { R.drawable.pad_menu_home_on, R.drawable.pad_menu_home_off }, { R.drawable.pad_menu_profile_on, R.drawable.pad_menu_profile_off }, { R.drawable.pad_menu_active_on, R.drawable.pad_menu_active_off },
			{ R.drawable.pad_menu_restaurant_on, R.drawable.pad_menu_restaurant_off }, { R.drawable.pad_menu_news_on, R.drawable.pad_menu_news_off }, { R.drawable.pad_menu_weather_on, R.drawable.pad_menu_weather_off }, { R.drawable.pad_menu_piste_on, R.drawable.pad_menu_piste_off },
			{ R.drawable.pad_menu_lift_on, R.drawable.pad_menu_lift_off }, { R.drawable.pad_menu_park_on, R.drawable.pad_menu_park_off }, { R.drawable.pad_menu_webcam_on, R.drawable.pad_menu_webcam_off }, { R.drawable.pad_menu_hotel_on, R.drawable.pad_menu_hotel_off },
			{ R.drawable.pad_menu_leisure_on, R.drawable.pad_menu_leisure_off }, { R.drawable.pad_menu_shopping_on, R.drawable.pad_menu_shopping_off }, { R.drawable.pad_menu_info_on, R.drawable.pad_menu_info_off }, { R.drawable.pad_menu_postcard_on, R.drawable.pad_menu_postcard_off },
			{ R.drawable.pad_menu_challenge_on, R.drawable.pad_menu_challenge_off }, { R.drawable.pad_menu_mountain_on, R.drawable.pad_menu_mountain_off }, { R.drawable.pad_menu_achievement_on, R.drawable.pad_menu_achievement_off } };

	/** 底部图标的 view id, in the order of drawab (PadMainActivity$3 opens the screen of each id) */
	public static int[] funIds = { R.id.convenient_icon, R.id.profile_img, R.id.events_img, R.id.restaurant_icon, R.id.news_img,
			R.id.weather_img, R.id.trackmap_img, R.id.lift_img, R.id.parkinfo_img, R.id.livecam_img, R.id.hotel_icon, R.id.activity_icon,
			R.id.shopping_icon, R.id.notice_icon, R.id.postcard_img, R.id.challenge_img, R.id.live_img, R.id.achievement_img };

	/**
	 * Rebuilds all icons on every call. select is a row index of drawab: that row uses its
	 * highlighted image and the largest size, and its neighbours shrink by one step per index. A
	 * value past the end, like 18, highlights nothing, though row 17 still gets the neighbour
	 * size.
	 */
	public void initBottomFun(int select) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		scale = dm.density;
		System.out.println("====scale:" + scale);
		// Maps density to an icon factor: 2 to 1.3, 1.5 to 1, 3 to 1.6 and anything else, such as
		// 1 or 2.625, to 0.8. At 1.3 the selected icon is (int)(136*1.3)=176 by (int)(170*1.3)=221
		// px.
		if (scale == 2f) {
			scale = 1.3f;
		} else if (scale == 1.5) {
			scale = 1f;
		} else if (scale == 3f) {
			scale = 1.6f;
		} else {
			scale = 0.8f;
		}

		hscroll.removeAllViews();
		for (int i = 0; i < drawab.length; i++) {
			String name = getName(drawab[i][0]);
			PadFollowImageView fiv = new PadFollowImageView(mContext, name, width);
			Bitmap bitmap2 = BitmapFactory.decodeResource(mContext.getResources(), drawab[i][1]);
			if (i == select) {
				bitmap2 = BitmapFactory.decodeResource(mContext.getResources(), drawab[i][0]);
			}
			int width2 = bitmap2.getWidth();
			int height2 = bitmap2.getHeight();
			Matrix matrixs = new Matrix();
			matrixs.preScale(1, -1);
			// Mirror image: the lower half of the icon is flipped vertically and drawn below it.
			// The canvas is only a quarter taller than the icon, so for a height of 100 the 50-px
			// flipped half is cut to its first 25 px.
			Bitmap reflectionImage2 = Bitmap.createBitmap(bitmap2, 0, height2 / 2, width2, height2 / 2, matrixs, false);
			Bitmap bitmapWithReflection2 = Bitmap.createBitmap(width2, (height2 + height2 / 4), Bitmap.Config.ARGB_8888);
			Canvas canvas2 = new Canvas(bitmapWithReflection2);
			canvas2.drawBitmap(bitmap2, 0, 0, null);
			Paint defaultPaint2 = new Paint();
			canvas2.drawRect(0, height2, width2, height2, defaultPaint2);
			canvas2.drawBitmap(reflectionImage2, 0, 0 + height2, null);
			Paint paint2 = new Paint();
			// DST_IN with this gradient scales the mirror's alpha from 0x70 at its top edge down
			// to 0 at the bottom, fading it out.
			LinearGradient shader2 = new LinearGradient(0, bitmap2.getHeight(), 0, bitmapWithReflection2.getHeight() + 0, 0x70ffffff, 0x00ffffff, Shader.TileMode.MIRROR);
			paint2.setShader(shader2);
			paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas2.drawRect(0, height2, width2, bitmapWithReflection2.getHeight() + 0, paint2);
			fiv.setId(funIds[i]);
			LinearLayout.LayoutParams lpw = null;
			// Sizes fall by 10 px per step, from 136x170 down to 106x140, while the top margin
			// grows 10, 20, 25, 30 (all times scale).
			if (i == select) {
				lpw = new LinearLayout.LayoutParams((int) (136 * scale), (int) (170 * scale));
				lpw.setMargins(0, (int) (10 * scale), (int) (10 * scale), (int) (10 * scale));
			} else if (Math.abs(select - i) == 1) {
				lpw = new LinearLayout.LayoutParams((int) (126 * scale), (int) (160 * scale));
				lpw.setMargins((int) (10 * scale), (int) (20 * scale), (int) (10 * scale), (int) (10 * scale));
			} else if (Math.abs(select - i) == 2) {
				lpw = new LinearLayout.LayoutParams((int) (116 * scale), (int) (150 * scale));
				lpw.setMargins((int) (10 * scale), (int) (25 * scale), (int) (10 * scale), (int) (10 * scale));
			} else {
				lpw = new LinearLayout.LayoutParams((int) (106 * scale), (int) (140 * scale));
				lpw.setMargins((int) (10 * scale), (int) (30 * scale), (int) (10 * scale), (int) (10 * scale));
			}
			fiv.setLayoutParams(lpw);
			fiv.setScaleType(ImageView.ScaleType.FIT_XY);
			fiv.setImageBitmap(bitmapWithReflection2);
			fiv.setOnClickListener(funClick);
			// The row index as tag is how funClick knows which icon was pressed.
			fiv.setTag(i);
			hscroll.addView(fiv);
		}

	}

	/**
	 * Maps a highlighted icon resource to its label field; any id not listed, such as a normal
	 * icon, gives "".
	 */
	private String getName(int imgDrawable) {
		String name = "";
		if (imgDrawable == R.drawable.pad_menu_weather_on) {
			name = MC_HOME_home_icon_text_weather;
		} else if (imgDrawable == R.drawable.pad_menu_news_on) {
			name = MC_HOME_home_icon_text_news;
		} else if (imgDrawable == R.drawable.pad_menu_webcam_on) {
			name = MC_HOME_home_icon_text_webcam;
		} else if (imgDrawable == R.drawable.pad_menu_active_on) {
			name = MC_HOME_home_icon_text_active;
		} else if (imgDrawable == R.drawable.pad_menu_park_on) {
			name = MC_HOME_home_icon_text_park;
		} else if (imgDrawable == R.drawable.pad_menu_piste_on) {
			name = MC_HOME_home_icon_text_piste;
		} else if (imgDrawable == R.drawable.pad_menu_lift_on) {
			name = MC_HOME_home_icon_text_lift;
		} else if (imgDrawable == R.drawable.pad_menu_leisure_on) {
			name = MC_HOME_home_icon_text_activites_loisirs;
		} else if (imgDrawable == R.drawable.pad_menu_hotel_on) {
			name = MC_HOME_home_icon_text_hotel;
		} else if (imgDrawable == R.drawable.pad_menu_shopping_on) {
			name = MC_HOME_home_icon_text_shopping;
		} else if (imgDrawable == R.drawable.pad_menu_restaurant_on) {
			name = MC_HOME_home_icon_text_restaurant;
		} else if (imgDrawable == R.drawable.pad_menu_info_on) {
			name = MC_HOME_home_icon_text_informations;
		} else if (imgDrawable == R.drawable.pad_menu_home_on) {
			name = MC_HOME_left_title_home;
		} else if (imgDrawable == R.drawable.pad_menu_settings) {
			name = MC_HOME_left_title_set;
		} else if (imgDrawable == R.drawable.pad_menu_profile_on) {
			name = MC_PAGETITLE_page_title_my_profile;
		} else if (imgDrawable == R.drawable.pad_menu_mountain_on) {
			name = MC_HOME_home_icon_text_mountain;
		} else if (imgDrawable == R.drawable.pad_menu_achievement_on) {
			name = MC_HOME_home_icon_text_achievement;
		} else if (imgDrawable == R.drawable.pad_menu_challenge_on) {
			name = MC_HOME_home_icon_text_challenge;
		} else if (imgDrawable == R.drawable.pad_menu_postcard_on) {
			name = MC_HOME_home_icon_text_postcard;
		}
		return name;
	}

	/**
	 * Runs on every return to the screen: it updates the version icon and the achievement banner
	 * and asks for a location. Server data is fetched unless the chat fragment is on screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		checkVersion();
		checkAchievement();
		getMyLocation();
		// Loads old message counts and updates the badge on a worker thread, only when
		// isStartChatConnect is set.
		if (isStartChatConnect) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (ZenvinoData.isLogin(PadMainActivity.this)) {
						if (!ChatDbOpter.haveLoadDb) {
							db.initOldMsgNum();
						}
					}
					showMsgHeader.sendEmptyMessage(0);
				}
			}).start();
		}
		if (currentFragment != null) {
			String str = currentFragment.getClass().getName();
			if (str.indexOf("PadChatFragment") < 0) {
				getServerData();
			}
		}
	}

	/**
	 * 定位成功且位于度假区内时处理登录成就
	 */
	@Override
	protected void locationSuccessful() {
		// Only a positive latitude inside the resort area leads on to the login achievements.
		if (myLocation.getLatitude() <= 0) {
			return;
		}
		if (!UserUtil.isInZenvinoArea(myLocation)) {
			return;

		}
		dealLoginAchievement();
	}

	/**
	 * loginTime is read as seconds since the epoch. The current time in ms is divided by 1000 (as
	 * a long), and the difference is turned into days: 5 days gives 5.0 and sends the day_3
	 * achievement, 10 gives day_7 and 45 gives day_30. The location achievement is sent on every
	 * call for a logged-in user.
	 */
	private void dealLoginAchievement() {
		if (ZenvinoData.isLogin(PadMainActivity.this)) {
			double loginTime = Double.parseDouble(ZenvinoData.getUserInfo(mContext).get("loginTime"));
			double day = (new Date().getTime() / 1000 - loginTime) / (24 * 60 * 60);
			if (day >= 3 && day < 7) {
				UserUtil.sendUserAchievementToServer("explore_user_login_day_3", mContext);
			} else if (day >= 7 && day < 30) {
				UserUtil.sendUserAchievementToServer("explore_user_login_day_7", mContext);
			} else if (day >= 30) {
				UserUtil.sendUserAchievementToServer("explore_user_login_day_30", mContext);
			}

			UserUtil.sendUserAchievementToServer("explore_zenvino_location", mContext);
		}
	}

	/**
	 * Returns null when the asset cannot be opened or read; the error is only logged.
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * The ImageView's tag must hold a file path. The image grows from 20% to full size around its
	 * centre in 300 ms while fading in over 200 ms; AnimationSet(false) lets each keep its own
	 * interpolator.
	 */
	public void showImage(View image) {
		String imageKey = ((ImageView) image).getTag().toString();
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(imageKey);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		showImg.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeStream(fin)));
		if (fin != null) {
			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		showImg.setVisibility(View.VISIBLE);
		Animation a = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		a.setDuration(300);
		Animation am = new AlphaAnimation(0.2f, 1.0f);
		am.setDuration(200);
		AnimationSet as = new AnimationSet(false);
		as.addAnimation(a);
		as.addAnimation(am);
		showImg.startAnimation(as);
	}

	public void showImage(String imageKey) {
		// The old image is cleared first, so it is not shown while loadImageSys fills the view.
		showImg.setImageDrawable(null);
		loadImageSys(imageKey, showImg);
		showImg.setVisibility(View.VISIBLE);
		Animation a = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		a.setDuration(300);
		Animation am = new AlphaAnimation(0.2f, 1.0f);
		am.setDuration(200);
		AnimationSet as = new AnimationSet(false);
		as.addAnimation(a);
		as.addAnimation(am);
		showImg.startAnimation(as);
	}

	/**
	 * Stores under key, replacing any earlier value; mainArg holds one value per key.
	 */
	public void addArgInMain(String key, Object arg) {
		mainArg.put(key, arg);
	}

	public void addArgInMain(String key, String arg) {
		mainArg.put(key, arg);
	}

	public Object getArgObj(String key) {
		// Absent keys give "" rather than null, so callers can call methods on the result.
		return mainArg.containsKey(key) ? mainArg.get(key) : "";
	}

	public String getArgStr(String key) {
		// Absent keys give ""; a stored value that is not a String makes the cast throw
		// ClassCastException.
		return mainArg.containsKey(key) ? (String) mainArg.get(key) : "";
	}

	/**
	 * Empties the shared argument map; most navigation paths call this before storing new
	 * arguments.
	 */
	public void initMainArg() {
		mainArg.clear();
	}

	public void gotoLogin() {
		Intent intent = new Intent();
		intent.setClass(this, PadLoginActivity.class);
		startActivity(intent);
		// down_in and up_out make the login screen slide in vertically.
		overridePendingTransition(R.anim.down_in, R.anim.up_out);
	}

	/**
	 * Contact dialog shown by firstHand on first launch. The email body carries the user's
	 * openfireName, and both buttons call finish() after starting their intent.
	 */
	public void showNormalDia() {
		AlertDialog.Builder openDialog = new AlertDialog.Builder(this);
		openDialog.setIcon(R.drawable.icon_dog);
		openDialog.setTitle(MC_SYS_alert_title);
		openDialog.setMessage(MC_HOME_left_title_call);
		openDialog.setPositiveButton("Send Email", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("message/rfc822"); // 设置邮件格式
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
				i.putExtra(Intent.EXTRA_SUBJECT, "zenvino app first login AUTO CONNECT MESSAGE");
				i.putExtra(Intent.EXTRA_TEXT, "User ID:" + ZenvinoData.getUserOtherInfo(mContext).get("openfireName"));
				startActivity(Intent.createChooser(i, "Select email application."));
				finish();
			}

		});
		openDialog.setNegativeButton("Make a Call", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + "0041000000000"));
				// A call is started only when Tools.instantPermissionCheck passes and CALL_PHONE
				// is granted; otherwise no call is placed, but the activity still finishes.
				Boolean ret = Tools.instantPermissionCheck(PadMainActivity.this);
				if (ret) {
					if (checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
						startActivity(phoneIntent);
					}
				}
				finish();
			}

		});
		openDialog.setCancelable(true);
		openDialog.create().show();
	}

	/**
	 * On confirm it empties the stored user data and settings and disconnects the chat server on a
	 * worker thread, since that is network work. It then opens the setting fragment with select
	 * 18, a value past the last row, so no bottom icon is highlighted. Cancel does nothing.
	 */
	public void showLogoutDialog() {
		new AlertDialog.Builder(PadMainActivity.mContext).setMessage(MC_USER_logout_message).setTitle(MC_SYS_alert_title)
				.setPositiveButton(MC_SYS_alert_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PadMainActivity.this.addArgInMain("logout", "logout");
						initMainArg();
						ZenvinoData.addZenvinoSetting(PadMainActivity.mContext, "userinfo_update_status", "false");
						ZenvinoData.addUserInfo(PadMainActivity.mContext, new TreeMap<String, Object>());
						ZenvinoData.addUserOtherInfo(PadMainActivity.mContext, new TreeMap<String, Object>());
						ZenvinoData.addZenvinoSetting(PadMainActivity.mContext, "report", "");
						new Thread(new Runnable() {
							@Override
							public void run() {
								OpenFireConnectUtile.disConServer(null);
							}
						}).start();

						PadSettingFragment fragment = settingFragment;
						initBottomFun(18);
						switchContent(PadMainActivity.this.currentFragment, fragment);
						PadMainActivity.this.currentFragment = fragment;
					}
				}).setNegativeButton(MC_SYS_alert_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}
}
