/*
 * Runs the phone-number login screen: the user picks a country from a wheel filled from a local
 * country table, types a number and password, and loginServer sends them to the "userLogin"
 * request on a worker thread. A Facebook LoginButton is a second path: once the user profile is
 * fetched, registerFacebookServer sends it to the "passport" request. Both threads post a Bundle
 * with "flag", "message" and, on success, "json" to the showMsgHeader handler. An agreement web
 * page in the setting language sits over the form, and its accept and reject buttons set the
 * shared MC_Config.appIsAgreementRegister flag. Focus listeners open and hide the soft keyboard
 * and shift the login layout vertically.
 */
package com.zenvino.mobile.activity.phone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.contry.CountryDbOpter;
import com.zenvino.mobile.common.view.KeyboardLayout;
import com.zenvino.mobile.common.view.pickview.ArrayWheelAdapter;
import com.zenvino.mobile.common.view.pickview.WheelView;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.SystemSize;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private static final String TAG = "LoginActivity";

	EditText username, password;
	private TextView findpassword, loginText, newUser, topTitle;
	ImageView loginBtn, homeBtn;

	Button cancelBtn, okBtn;
	private Button topLeftBtn;
	WheelView wheelview;
	LinearLayout selectLayout;
	RelativeLayout loginLayout;
	private KeyboardLayout mRoot;
	private AlertDialog.Builder adb;
	TextView selectText, numberText;

	/***** agreementLayout *******/
	RelativeLayout agreementLayout;
	TextView agreeText, closeText;
	private WebView webView;
	/**** facebook *******/
	private LoginButton faceBtn;
	private List<String> permissions;
	private UiLifecycleHelper uiHelper;
	private CountryDbOpter db;
	private String lang = "";
	List<Map<String, String>> list;
	/**
	 * Dialing number of the selected country, set by initWheel and by the wheel's OK button, and
	 * read by the login thread.
	 */
	String currentNumber;
	private String countryArray[];
	/**
	 * Display height in pixels from initSize; below 854 the focus handlers use smaller layout
	 * offsets.
	 */
	int height;
	/**
	 * Username field's Y position, recorded on its first tap; zero means not yet recorded.
	 */
	float initLoginPosY = 0;
	/**
	 * Handles the country picker buttons; making both fields unfocusable first takes focus away
	 * from them, so their focus listeners hide the keyboard.
	 */
	View.OnClickListener btnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			username.setFocusable(false);
			password.setFocusable(false);
			if (v == selectText) {
				if (selectLayout.getVisibility() == View.GONE) {
					selectLayout.setVisibility(View.VISIBLE);

				} else {
					selectLayout.setVisibility(View.GONE);
				}
			} else if (v == cancelBtn) {
				selectLayout.setVisibility(View.GONE);
			} else if (v == okBtn) {
				selectLayout.setVisibility(View.GONE);
				// The wheel labels were built by getArray in list order, so wheel item 3 is list
				// entry 3.
				int index = wheelview.getCurrentItem();
				Map<String, String> entry = list.get(index);
				selectText.setText(entry.get("code"));
				numberText.setText("+" + entry.get("number"));
				currentNumber = entry.get("number");
			}
		}

	};
	View.OnClickListener gotoHome = new View.OnClickListener() {
		public void onClick(View v) {
			// Only the home button sets the go-home flag; the top-left button just closes the
			// screen with the same fade.
			if (homeBtn == v) {
				MC_Config.isGotoHome = true;
			}
			finish();
			overridePendingTransition(R.anim.fade_fast, R.anim.hold);
		}
	};
	View.OnClickListener btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == loginBtn) {
				// The loading indicator starts here, and every path in loginServer that does not
				// start the worker thread calls stopLoading.
				startLoading();
				loginServer();
			} else if (v == agreeText) {
				// Accepting starts a service by its action string, then fades the agreement
				// overlay out over 520 ms; INVISIBLE keeps it hidden once the animation ends.
				Intent vi = new Intent("com.zenvino.mobile.service.ServiceDemo");
				startService(vi);
				MC_Config.appIsAgreementRegister = true;
				Animation animation = new AlphaAnimation(1, 0);
				animation.setDuration(520);
				agreementLayout.startAnimation(animation);
				agreementLayout.setVisibility(View.INVISIBLE);

			} else if (v == closeText) {
				MC_Config.appIsAgreementRegister = false;
				Animation animation = new AlphaAnimation(1, 0);
				animation.setDuration(520);
				agreementLayout.startAnimation(animation);
				agreementLayout.setVisibility(View.INVISIBLE);

			}
		}
	};
	/**
	 * Receives the result Bundles that both worker threads send, so they reach the main thread
	 * through this handler.
	 */
	Handler showMsgHeader = new LoginActivityClosure4(this);// 登陆后的回调

	View.OnClickListener registerUser = new LoginActivityClosure5(this);
	View.OnClickListener findPwd = new LoginActivityClosure6(this);

	/**
	 * Order matters: permissions must exist before initComponse hands them to the Facebook button,
	 * lang picks the agreement page there, initSize sets the WheelView sizes before initWheel
	 * builds the adapter, and the views must be found before the later steps use them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		ActivityManagerTool.getActivityManager().setBottomActivities(
				MainActivity.class);
		setContentView(R.layout.fragment_login);
		db = new CountryDbOpter(this);
		lang = ZenvinoData.getSettingLanguage(getApplicationContext());

		permissions = Arrays.asList("email", "user_likes",
				"user_status", "offline_access");
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		initSize();
		initComponse();
		initLangValue();
		changWindown();
		initWheel();
	}

	@Override
	protected void locationSuccessful() {

	}

	/**
	 * The text fields start non-focusable; each becomes focusable only when tapped, and focus
	 * changes move loginLayout.
	 */
	private void changWindown() {

		password.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false lets the back key event keep going after the activity is
				// finished.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
				}
				return false;
			}

		});
		username.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(initLoginPosY==0){
					initLoginPosY = username.getY();
				}
				username.setFocusable(true);
				username.setFocusableInTouchMode(true);
				username.requestFocus();
			}
		});
		username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean entry) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// On focus the layout moves to y 100 when systemType is 1; on losing focus it
				// always resets, to 240 or to 150 when height is below 854 (for example an
				// 800-pixel-high display gets 150).
				if (entry) {
					imm.showSoftInput(username, 4);
					if (SystemSize.systemType == 1) {
						loginLayout.setY(100);
					}
				} else {
					imm.hideSoftInputFromWindow(username.getWindowToken(), 0);
					int y = 240;
					if (height < 854) {
						y = 150;
					}
					loginLayout.setY(y);
				}
			}
		});
		password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				password.setFocusable(true);
				password.setFocusableInTouchMode(true);
				password.requestFocus();
			}
		});
		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				// Unlike the username field, losing focus here moves the layout only when
				// systemType is 1, to 300 or to 160 on displays under 854 pixels high.
				if (hasFocus) {
					imm.showSoftInput(password, 4);
					if (SystemSize.systemType == 1) {
						loginLayout.setY(100);
					}
				} else {
					imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
					if (SystemSize.systemType == 1) {
						int y = 300;
						if (height < 854) {
							y = 160;
						}
						loginLayout.setY(y);
					}
				}
			}
		});
		// Any touch-down on the root drops focusability from both fields; returning false lets the
		// touch still reach other handlers.
		mRoot.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() != username.getId() || v.getId() != password.getId()) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						username.setFocusable(false);
						password.setFocusable(false);
					}
				}
				return false;
			}
		});
	}

	/**
	 * Each label is the country name, two spaces, then its dialing number, in the same order as
	 * the list so wheel indexes match list indexes.
	 */
	private String[] getArray(List<Map<String, String>> list) {
		int len = list.size();
		String wheelArray[] = new String[len];
		for (int i = 0; i < len; i++) {
			Map<String, String> entry = list.get(i);
			wheelArray[i] = entry.get("name") + "  " + entry.get("number");
		}
		return wheelArray;
	}

	private void initComponse() {
		mRoot = (KeyboardLayout) findViewById(R.id.root);
		loginLayout = (RelativeLayout) findViewById(R.id.login_layout);
		username = (EditText) findViewById(R.id.user);
		password = (EditText) findViewById(R.id.pass);
		findpassword = (TextView) findViewById(R.id.findpassword);
		newUser = (TextView) findViewById(R.id.newuser);
		loginBtn = (ImageView) findViewById(R.id.loginbtn);
		loginText = (TextView) findViewById(R.id.login_text);
		faceBtn = (LoginButton) findViewById(R.id.fbbtn);
		faceBtn.setReadPermissions(permissions);
		faceBtn.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
			@Override
			public void onUserInfoFetched(GraphUser user) {
				if (user != null) {
					registerFacebookServer(user);
				}
			}
		});

		loginBtn.setOnClickListener(btnClick);
		findpassword.setOnClickListener(findPwd);
		newUser.setOnClickListener(registerUser);
		username.setFocusable(false);
		password.setFocusable(false);
		/**************** TopBar **************/
		topLeftBtn = (Button) findViewById(R.id.top_btn_left);
		topLeftBtn.setVisibility(View.VISIBLE);
		topLeftBtn.setOnClickListener(gotoHome);

		homeBtn = (ImageView) findViewById(R.id.homebtn);
		homeBtn.setOnClickListener(gotoHome);

		topTitle = (TextView) findViewById(R.id.top_title);

		/****************** Wheel **************/
		wheelview = (WheelView) findViewById(R.id.wheelview);
		selectText = (TextView) findViewById(R.id.login_country);
		numberText = (TextView) findViewById(R.id.info_number);
		cancelBtn = (Button) findViewById(R.id.wheel_btn_cancel);
		okBtn = (Button) findViewById(R.id.wheel_btn_ok);
		selectLayout = (LinearLayout) findViewById(R.id.login_select_layout);

		selectText.setOnClickListener(btnclick);
		cancelBtn.setOnClickListener(btnclick);
		okBtn.setOnClickListener(btnclick);

		/***** agreementLayout *******/
		agreementLayout = (RelativeLayout) findViewById(R.id.login_agreement_layout);
		agreeText = (TextView) findViewById(R.id.allowtext);
		closeText = (TextView) findViewById(R.id.closetext);
		agreeText.setOnClickListener(btnClick);
		closeText.setOnClickListener(btnClick);

		webView = (WebView) findViewById(R.id.mywebview);
		webView.setBackgroundColor(getResources().getColor(
				R.color.login_agreement_bg));
		webView.getSettings().setJavaScriptEnabled(true);
		// "en" and "fr" get their own page; any other language, including the empty default, gets
		// the de page.
		if (lang.equals("en")) {
			webView.loadUrl("file:///android_asset/html/agreement_en.html");
		} else if (lang.equals("fr")) {
			webView.loadUrl("file:///android_asset/html/agreement_fr.html");
		} else {
			webView.loadUrl("file:///android_asset/html/agreement_de.html");
		}

	}

	private void initLangValue() {
		username.setHint(MC_USER_login_name_null);
		password.setHint(MC_USER_login_pwd_null);
		findpassword.setText(MC_USER_title_findpassword);
		newUser.setText(MC_USER_title_regist);
		loginText.setText(MC_USER_btn_login);
		topTitle.setText(MC_PAGETITLE_page_title_login);

		username.setTypeface(solexBolType);
		password.setTypeface(solexBolType);
		findpassword.setTypeface(solexBolType);
		newUser.setTypeface(solexBolType);
		loginText.setTypeface(solexBolType);
		topTitle.setTypeface(solexBolType);
		cancelBtn.setTypeface(solexBolType);
		okBtn.setTypeface(solexBolType);
		selectText.setTypeface(solexBolType);
		numberText.setTypeface(solexBolType);

		cancelBtn.setText(MC_SYS_alert_cancel);
		okBtn.setText(MC_SYS_alert_ok);
		agreeText.setText(MC_USER_btn_agree);
		closeText.setText(MC_USER_btn_reject);

	}

	/**
	 * The wheel sizes are static fields on WheelView, so they apply to every wheel built
	 * afterwards: width 480 gives 17 and 30, width 1080 gives 40 and 45, any other width 20 and
	 * 40.
	 */
	private void initSize() {
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();

		height = wm.getDefaultDisplay().getHeight();
		if (width == 480) {
			WheelView.ADDITIONAL_ITEM_HEIGHT = 17;
			WheelView.TEXT_SIZE = 30;
		} else if (width == 1080) {
			WheelView.ADDITIONAL_ITEM_HEIGHT = 40;
			WheelView.TEXT_SIZE = 45;
		} else {
			WheelView.ADDITIONAL_ITEM_HEIGHT = 20;
			WheelView.TEXT_SIZE = 40;
		}
	}

	/**
	 * Picks the country whose code matches the network country ISO, ignoring case; an empty ISO
	 * falls back to "CH". With no match the loop ends with currentIndex equal to the list size,
	 * for example 3 for three entries, and it is reset to 1, so that case needs at least two
	 * entries.
	 */
	private void initWheel() {
		TelephonyManager tm = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
		String iso = tm.getNetworkCountryIso(); // 国家编号，例如：cn
		if (Tools.isNull(iso)) {
			iso = "CH";
		}
		list = db.getCountryList();
		int currentIndex = 0;
		for (Map<String, String> entry : list) {
			String dbstr = entry.get("code").toUpperCase();
			String wStr = iso.toUpperCase();
			if (dbstr.equals(wStr)) {
				break;
			}
			currentIndex++;
		}
		if (currentIndex >= list.size()) {
			currentIndex = 1;
		}
		Map<String, String> current = list.get(currentIndex);
		currentNumber = current.get("number");
		numberText.setText("+" + currentNumber);
		selectText.setText(current.get("code"));
		countryArray = getArray(list);
		wheelview.setAdapter(new ArrayWheelAdapter<String>(countryArray));
		wheelview.setCurrentItem(currentIndex);
	}

	/**
	 * Checks network, then phone, then password, showing an alert and stopping the loading
	 * indicator at the first failure; only when all pass does the request run off the main thread.
	 */
	final void loginServer() {

		if (!Tools.isAccessNetwork(this)) {
			sendAlertMessages(MC_SYS_network_exception_msg);
			stopLoading();
		} else {
			String phone = username.getText().toString();
			String pwd = password.getText().toString();
			if (Tools.isNull(phone)) {
				sendAlertMessages(MC_USER_login_name_null);
				stopLoading();
			} else if (Tools.isNull(pwd)) {
				sendAlertMessages(MC_USER_login_pwd_null);
				stopLoading();
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						Bundle b = new Bundle();
						// The login name is country code, dialing number and typed number joined
						// with no separator, for example "CH" + "41" + "791234567" gives
						// "CH41791234567".
						String user = selectText.getText().toString()
								+ currentNumber
								+ username.getText().toString();
						String pwd = password.getText().toString();
						TreeMap<String, String> param = new TreeMap<String, String>();
						param.put("username", user);
						param.put("password", pwd);
						param.put("countryNumber", currentNumber);
						param.put("countryCode", selectText.getText().toString());
						BaseData data = new BaseData();
						data = HttpHelper.requestToParse(
								getApplicationContext(), "userLogin", param,
								data);
						// HTTP status 2 yields flag false with a generic message; a successful
						// parse yields flag true plus the JSON; otherwise the flag is true only
						// when the return code is "0000".
						if (data.HTTP_STATUS == 2) {
							b.putBoolean("flag", false);
							b.putString("message", StringGet
									.get("error_service_invade"));
							msg.setData(b);
							showMsgHeader.sendMessage(msg);
						} else {
							Header[] headers = data.responseHeader;
							if (data.isSuccess()) {
								b.putBoolean("flag", true);
								b.putString("message", StringGet
										.get("error_service_invade"));
								b.putString("json", data.json.toString());
								msg.setData(b);
								showMsgHeader.sendMessage(msg);
							} else {
								if (!data.getReturnCode().equals("0000")) {
									b.putBoolean("flag", false);
								} else {
									b.putBoolean("flag", true);
								}
								b.putString("message",
										data.getReturnMessage());
								msg.setData(b);
								showMsgHeader.sendMessage(msg);
							}
						}
					}
				}).start();
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears any loading indicator left from earlier, and replays an already opened or closed
		// Facebook session to onSessionStateChange before the helper resumes.
		stopLoading();
		Session session = Session.getActiveSession();
		if (session != null &&
				(session.isOpened() || session.isClosed()) ) {
			onSessionStateChange(session, session.getState(), null);
		}
		uiHelper.onResume();
	}
	/**
	 * Passed to the UiLifecycleHelper in onCreate; field initializers run before onCreate, so it
	 * is already set then.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the Facebook helper finish a login started from the
		// LoginButton.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	/**
	 * Only logs the session state; the login request itself starts from the LoginButton's
	 * user-info callback.
	 */
	final void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		if (state.isOpened()) {
			Log.i("fff","Logged in...");

		} else if (state.isClosed()) {
			Log.i("fff","Logged out...");


		}
	}
	
	/**
	 * Sends the Facebook profile on a worker thread and reports through showMsgHeader with the
	 * same flag and message rules as loginServer.
	 */
	final void registerFacebookServer(final GraphUser user) {
		startLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				Bundle b = new Bundle();
				TreeMap<String, String> param = new TreeMap<String, String>();
				param.put("username", user.getId());
				// A missing email becomes whatever Tools.nullToStr returns rather than null.
				param.put("email", Tools.nullToStr( ((String)user.getProperty("email")) ));
				// Only the exact value "male" maps to "1"; any other or missing gender maps to
				// "2".
				param.put("gender", "male".equals(user.getProperty("gender")) ? "1" :"2");
				param.put("firstName", user.getFirstName());
				param.put("lastName", user.getLastName());
				param.put("nickname", user.getName());
				BaseData data = new BaseData();
				data = HttpHelper.requestToParse(getApplicationContext(),
						"passport", param, data);
				if (data.HTTP_STATUS == 2) {
					b.putBoolean("flag", false);
					b.putString("message",
							StringGet.get("error_service_invade"));
					msg.setData(b);
					showMsgHeader.sendMessage(msg);
				} else {
					Header[] headers = data.responseHeader;
					if (data.isSuccess()) {
						b.putBoolean("flag", true);
						b.putString("message", StringGet.get("error_service_invade") );
						b.putString("json", data.json.toString());
						msg.setData(b);
						showMsgHeader.sendMessage(msg);
					} else {
						if (!data.getReturnCode().equals("0000")) {
							b.putBoolean("flag", false);
						} else {
							b.putBoolean("flag", true);
						}
						b.putString("message", data.getReturnMessage());
						msg.setData(b);
						showMsgHeader.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	/**
	 * Builds a new dialog on each call with a single OK button that cancels it; any exception
	 * while showing it is printed and swallowed.
	 */
	public void sendAlertMessages(String msg) {
		try {
			adb = new AlertDialog.Builder(this);
			adb.setTitle(MC_SYS_alert_title);
			adb.setMessage(msg);
			adb.setNegativeButton(MC_SYS_alert_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			adb.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
