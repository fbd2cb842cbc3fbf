/*
 * Drives a phone-number registration screen: the user picks a country on a wheel, types a number,
 * two passwords and an SMS code, and can either request the code or submit the registration. Both
 * requests run on background threads that post a Bundle to one of two Handlers. The Bundle holds a
 * flag, a message and sometimes the response JSON, and each Handler stops the loading indicator
 * and then shows an alert or acts on the result. The country entry selected in initWheel or
 * confirmed with the wheel's OK button sets currentNumber and selectText, which both requests put
 * in front of the typed number.
 */
package com.zenvino.mobile.activity.phone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.common.data.chat.SportDbOpter;
import com.zenvino.mobile.common.data.contry.CountryDbOpter;
import com.zenvino.mobile.common.view.pickview.ArrayWheelAdapter;
import com.zenvino.mobile.common.view.pickview.WheelView;
import com.zenvino.mobile.config.SystemSize;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	/**
	 * Country rows loaded from CountryDbOpter, each read through the keys "name", "code" and
	 * "number"; wheel positions index straight into this list.
	 */
	List<Map<String, String>> list;
	private RelativeLayout mRoot;
	RelativeLayout loginLayout;
	EditText username;
	EditText password;
	EditText comfirmPassword;
	EditText smscode;
	LinearLayout selectLayout;
	TextView sendMsg;
	WheelView wheelview;
	TextView selectText;
	TextView numberText;
	/**
	 * Dialing number of the selected country, kept as the raw string from the list and sent as
	 * countryNumber and as part of the username or mobile value.
	 */
	String currentNumber;
	Button cancelBtn;
	Button okBtn;
	/**
	 * Y position applied to loginLayout when a field gains focus; it stays 0 unless something
	 * assigns it.
	 */
	float top = 0f;
	ImageView loginBtn;

	private AlertDialog.Builder adb;

	private String[] countryArray;
	private CountryDbOpter db;
	private TextView loginText;
	private TextView topTitle;
	private Button topLeftBtn;
	ImageView homeBtn;

	/**
	 * The first four lines drop focusability from every input, so any button tap takes focus from
	 * the active field, and textViewChange then hides the keyboard.
	 */
	OnClickListener btnclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			username.setFocusable(false);
			password.setFocusable(false);
			comfirmPassword.setFocusable(false);
			smscode.setFocusable(false);
			if (v == loginBtn) {
				startLoading();
				loginServer();
			} else if (v == selectText) {
				// The country picker panel toggles between shown and hidden on each tap of the
				// country code text.
				if (selectLayout.getVisibility() == View.GONE) {
					selectLayout.setVisibility(View.VISIBLE);
				} else {
					selectLayout.setVisibility(View.GONE);
				}

			}
			// ////////////////手机号码选择滚轮值选择的确定、取消值
			else if (v == cancelBtn) {
				selectLayout.setVisibility(View.GONE);
			} else if (v == okBtn) {
				selectLayout.setVisibility(View.GONE);
				int pos = wheelview.getCurrentItem();
				Map<String, String> phone = list.get(pos);
				currentNumber = phone.get("number");
				// The list entry itself goes into currentNumber, but the display goes through
				// parseInt, so an entry such as "0041" shows as "+41"; an entry that is not a
				// decimal integer makes parseInt throw.
				int number = Integer.parseInt(phone.get("number"));
				selectText.setText(phone.get("code"));
				numberText.setText("+" + number);
			}

		}
	};

	/**
	 * Inputs start non-focusable, so a tap has to enable focus and request it before typing can
	 * start.
	 */
	OnClickListener textVewClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			v.setFocusable(true);
			v.setFocusableInTouchMode(true);
			v.requestFocus();
			// requestFocus above runs textViewChange first, which moves the layout to top; the
			// branches below then override that, so a tap on username ends at Y 100, while smscode
			// has no branch and stays at top.
			if (SystemSize.systemType == 1) {
				if (v.getId() == sendMsg.getId()) {
					loginLayout.setY(50);
				} else if (v.getId() == username.getId()) {
					loginLayout.setY(100);
				} else if (v.getId() == password.getId()) {
					loginLayout.setY(100);
				} else if (v.getId() == comfirmPassword.getId()) {
					loginLayout.setY(100);
				}
			}

		}
	};

	/**
	 * Opens the soft keyboard when a field gains focus and closes it when the field loses focus;
	 * on systemType 1 the layout is also moved to top on gain and to 300 on loss.
	 */
	OnFocusChangeListener textViewChange = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			InputMethodManager inputManager = (InputMethodManager) RegisterActivity.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (hasFocus) {
				inputManager.showSoftInput(v, 4);
				if (SystemSize.systemType == 1) {
					loginLayout.setY(top);
				}
			} else {
				inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				if (SystemSize.systemType == 1) {
					loginLayout.setY(300);
				}
			}

		}
	};

	/**
	 * Shared by the back and home buttons. Both finish this screen, but only the home button first
	 * removes the activities that are not bottom activities, which onCreate sets to MainActivity.
	 */
	OnClickListener gotoHome = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (homeBtn == v) {
				ActivityManagerTool.getActivityManager()
						.delNotBottomActivity();
			}
			RegisterActivity.this.finish();
			RegisterActivity.this.overridePendingTransition(
					R.anim.page_bottom_in, R.anim.page_bottom_out);
		}
	};

	

	/**
	 * 初始化手机号数组
	 */
	private String[] getArray(List<Map<String, String>> ml) {
		int size = ml.size();
		String[] rs = new String[size];
		for (int i = 0; i < size; i++) {
			Map<String, String> map = ml.get(i);
			rs[i] = map.get("name") + "  " + map.get("number");
		}
		return rs;
	}

	/**
	 * Must run after setContentView, because every lookup depends on the inflated register layout.
	 */
	private void initComponse() {
		mRoot = (RelativeLayout) this.findViewById(R.id.main_root);
		loginLayout = (RelativeLayout) this.findViewById(R.id.login_layout);
		username = (EditText) this.findViewById(R.id.username_edit);
		password = (EditText) this.findViewById(R.id.password_edit);
		comfirmPassword = (EditText) this.findViewById(R.id.confirmpassword_edit);
		smscode = (EditText) this.findViewById(R.id.smscode_edit);
		selectLayout = (LinearLayout) this.findViewById(R.id.select_layout);
		loginBtn = (ImageView) this.findViewById(R.id.login_btn);
		loginText = (TextView) this.findViewById(R.id.login_text);

		sendMsg = (TextView) this.findViewById(R.id.send_msg);

		wheelview = (WheelView) this.findViewById(R.id.slect_wheel);
		selectText = (TextView) this.findViewById(R.id.select_text);
		numberText = (TextView) this.findViewById(R.id.number_text);
		cancelBtn = (Button) this.findViewById(R.id.cancel_btn);
		okBtn = (Button) this.findViewById(R.id.ok_btn);

		username.setOnClickListener(textVewClick);
		username.setOnFocusChangeListener(textViewChange);
		password.setOnClickListener(textVewClick);
		password.setOnFocusChangeListener(textViewChange);
		comfirmPassword.setOnClickListener(textVewClick);
		comfirmPassword.setOnFocusChangeListener(textViewChange);
		smscode.setOnClickListener(textVewClick);
		smscode.setOnFocusChangeListener(textViewChange);
		cancelBtn.setOnClickListener(btnclick);
		okBtn.setOnClickListener(btnclick);
		selectText.setOnClickListener(btnclick);
		loginBtn.setOnClickListener(btnclick);
		// Pressing Enter in the password field submits the form on key-down only, so the matching
		// key-up does not submit it again; returning false leaves the key event to its usual
		// handling.
		password.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					startLoading();
					loginServer();
				}
				return false;
			}
		});
		mRoot.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ((v.getId() != username.getId()
						|| v.getId() != password.getId())
						&& event.getAction() == MotionEvent.ACTION_DOWN) {
					username.setFocusable(false);
					password.setFocusable(false);
					comfirmPassword.setFocusable(false);
					smscode.setFocusable(false);
				}

				return false;
			}
		});
		// All inputs begin non-focusable, so the keyboard stays closed until the user taps a
		// field.
		username.setFocusable(false);
		password.setFocusable(false);
		comfirmPassword.setFocusable(false);
		smscode.setFocusable(false);
		topLeftBtn = (Button) this.findViewById(R.id.back_btn);
		topLeftBtn.setVisibility(View.VISIBLE);
		topLeftBtn.setOnClickListener(gotoHome);
		homeBtn = (ImageView) this.findViewById(R.id.home_page);
		homeBtn.setOnClickListener(gotoHome);
		topTitle = (TextView) this.findViewById(R.id.top_title);
		sendMsg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendSmsCode();
			}
		});
	}

	/**
	 * Fills labels, hints and typefaces from the fields inherited from BaseActivity, so the views
	 * from initComponse must already exist.
	 */
	private void initLangValue() {
		loginText.setText(MC_USER_title_regist);
		topTitle.setText(MC_PAGETITLE_page_title_regist);
		username.setTypeface(solexBolType);
		password.setTypeface(solexBolType);
		comfirmPassword.setTypeface(solexBolType);
		sendMsg.setTypeface(solexBolType);
		loginText.setTypeface(solexBolType);
		topTitle.setTypeface(solexBolType);
		cancelBtn.setTypeface(solexBolType);
		okBtn.setTypeface(solexBolType);
		selectText.setTypeface(solexBolType);
		numberText.setTypeface(solexBolType);

		cancelBtn.setText(MC_SYS_alert_cancel);
		okBtn.setText(MC_SYS_alert_ok);
		username.setHint(MC_USER_login_name_null);
	}

	/**
	 * Wheel item height and text size are static on WheelView, so they are set here before
	 * initWheel builds the adapter, and they apply to every WheelView. A 480-pixel-wide display
	 * gets 17 and 30, a 1080-pixel one gets 40 and 45, and any other width gets 20 and 40.
	 */
	private void initSize() {
		Display display = this.getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		if (screenWidth == 480) {
			WheelView.ADDITIONAL_ITEM_HEIGHT = 17;
			WheelView.TEXT_SIZE = 30;
		} else if (screenWidth == 1080) {
			WheelView.ADDITIONAL_ITEM_HEIGHT = 40;
			WheelView.TEXT_SIZE = 45;
		} else {
			WheelView.ADDITIONAL_ITEM_HEIGHT = 20;
			WheelView.TEXT_SIZE = 40;
		}
	}

	/**
	 * Preselects the country whose code matches the network's ISO code, ignoring case, and falls
	 * back to "ch" when Tools.isNull reports no code.
	 */
	private void initWheel() {
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String countryIso = telManager.getNetworkCountryIso();
		if (Tools.isNull(countryIso)) {
			countryIso = "ch";
		}
		list = db.getCountryList();
		int pos = 0;
		for (Map<String, String> country : list) {
			String check = country.get("code").toUpperCase();
			if (check.equals(countryIso.toUpperCase())) {
				break;
			}
			pos++;
		}
		// When no code matches, pos ends at list.size(), and when the last entry matches it ends
		// at list.size() - 1; both cases select index 1. For example, with 200 countries and no
		// match, pos reaches 200 and becomes 1.
		if (pos >= list.size() - 1)
			pos = 1;

		Map<String, String> phone = list.get(pos);
		currentNumber = phone.get("number");
		numberText.setText("+" + currentNumber);
		selectText.setText(phone.get("code"));
		countryArray = getArray(list);
		wheelview.setAdapter(new ArrayWheelAdapter<String>(countryArray));
		wheelview.setCurrentItem(pos);
	}

	/**
	 * 服务器验证
	 */
	final void loginServer() {
		// The network is checked first, then all four inputs must be non-empty; either failure
		// shows an alert and stops the loading indicator without sending anything.
		if (!Tools.isAccessNetwork(this)) {
			this.sendAlertMessage(MC_SYS_network_exception_msg);
			stopLoading();
		} else {
			final String name = username.getText().toString();
			final String pwd = password.getText().toString();
			final String compwd = comfirmPassword.getText().toString();
			final String code=smscode.getText().toString();
			if (Tools.isNull(name) || Tools.isNull(pwd)||Tools.isNull(compwd)||Tools.isNull(code)) {
				this.sendAlertMessage(MC_USER_login_name_null);
				stopLoading();
			} else {
				startLoading();
				new Thread(new Runnable() {
					public void run() {
						// The username sent is the lowercased country code, then the dialing
						// number, then the typed number; code "CH", number "41" and input
						// "791234567" give "ch41791234567".
						String uname=selectText.getText().toString().toLowerCase()+currentNumber+username.getText().toString();
						Message msg = new Message();
						Bundle bd = new Bundle();
						TreeMap<String, String> st=new TreeMap<String, String>();
						st.put("username", uname);
						st.put("password", pwd);
						st.put("confirm_password", compwd);
						st.put("sms_code", code);
						st.put("countryNumber", currentNumber);
						st.put("countryCode", selectText.getText().toString());
						BaseData Mybd=new BaseData();
						Mybd = HttpHelper
								.requestToParse(getApplicationContext(),
										"userRegister",st,Mybd);
						// A helper status of 2 is reported as a failure with the generic service
						// message and carries no JSON.
						if (Mybd.HTTP_STATUS == 2) {
							bd.putBoolean("flag", false);
							bd.putString("message", StringGet.get("error_service_invade"));
							msg.setData(bd);
							showMsgHeader.sendMessage(msg);
						} else {
							Header[] head = Mybd.responseHeader;
							if (Mybd.isSuccess()) {
								JSONObject json = Mybd.json;

								bd.putBoolean("flag", true);
								bd.putString("message",
										StringGet.get("error_service_invade"));

								bd.putString("json", json.toString());

								msg.setData(bd);
								showMsgHeader.sendMessage(msg);

							} else {
								// When isSuccess is false, a return code of "0000" still sets the
								// flag to true, but no "json" entry is put in the Bundle.
								if (!Mybd.getReturnCode().equals("0000")) {
									bd.putBoolean("flag", false);
								} else {
									bd.putBoolean("flag", true);
								}
								bd.putString("message", Mybd.getReturnMessage());
								msg.setData(bd);
								showMsgHeader.sendMessage(msg);
							}
						}
					}
				}).start();
			}
		}

	}
	
	/**
	 * Needs only the phone number, unlike loginServer, and sends the same combined number as
	 * "mobile" with type "0"; the answer goes to codeMsgHeader instead of showMsgHeader.
	 */
	final void sendSmsCode(){
		final String name=username.getText().toString();
		if (!Tools.isAccessNetwork(this)) {
			this.sendAlertMessage(MC_SYS_network_exception_msg);
		} else {
		startLoading();
		if(Tools.isNull(name)){
			this.sendAlertMessage(MC_USER_login_name_null);
			stopLoading();
		}else{
			new Thread(new Runnable() {
				public void run() {
					String uname=selectText.getText().toString().toLowerCase()+currentNumber+username.getText().toString();
					Message msg = new Message();
					Bundle bd = new Bundle();
					TreeMap<String, String> st=new TreeMap<String, String>();
					st.put("countryNumber", currentNumber);
					st.put("countryCode", selectText.getText().toString());
					st.put("mobile", uname);
					st.put("type", "0");
					BaseData Mybd=new BaseData();
					Mybd = HttpHelper
							.requestToParse(getApplicationContext(),
									"getSmsCode",st,Mybd);
					if (Mybd.HTTP_STATUS == 2) {
						bd.putBoolean("flag", false);
						bd.putString("message", StringGet.get("error_service_invade"));
						msg.setData(bd);
						codeMsgHeader.sendMessage(msg);
					} else {
						Header[] head = Mybd.responseHeader;
						if (Mybd.isSuccess()) {
							JSONObject json = Mybd.json;

							bd.putBoolean("flag", true);
							bd.putString("message",
									StringGet.get("error_service_invade"));

							bd.putString("json", json.toString());

							msg.setData(bd);
							codeMsgHeader.sendMessage(msg);

						} else {
							if (!Mybd.getReturnCode().equals("0000")) {
								bd.putBoolean("flag", false);
							} else {
								bd.putBoolean("flag", true);
							}
							bd.putString("message", Mybd.getReturnMessage());
							msg.setData(bd);
							codeMsgHeader.sendMessage(msg);
						}
					}
				}
			}).start();
		}}
	}
	

	/**
	 * Runs on the thread that created this activity, so the UI work here happens outside the
	 * request thread. On success it stops the loading indicator and parses the returned JSON; on
	 * failure it shows the message as an alert.
	 */
	Handler codeMsgHeader = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bd = msg.getData();
			boolean flag = bd.getBoolean("flag");
			String message = bd.getString("message");

			if (flag) {
				stopLoading();
				String jsonTest = bd.getString("json");

				try {
					JSONObject json = new JSONObject(jsonTest);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {

				stopLoading();
				sendAlertMessage(message);
			}
		}

	};

	/**
	 * On success it stores a per-user database name "Db_" plus the returned userName, saves the
	 * user info together with the typed password, and opens the chat and sport database helpers.
	 * It then clears the activity stack and starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP. A
	 * JSONException is only printed, and navigation still happens.
	 */
	Handler showMsgHeader = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopLoading();
			Bundle bd = msg.getData();
			boolean flag = bd.getBoolean("flag");
			String message = bd.getString("message");

			if (flag) {
				String jsonTest = bd.getString("json");

				try {
					JSONObject json = new JSONObject(jsonTest);
					String userName = json.getString("userName");
					ZenvinoData.addZenvinoSetting(getApplicationContext(),
							"currentDataBaseName", "Db_" + userName);
					String password = RegisterActivity.this.password.getText().toString();
					ZenvinoData.setUserInfo(getApplicationContext(), json,
							password);
					ChatDbOpter cDb = new ChatDbOpter(RegisterActivity.this,
							"Db_" + userName);
					SportDbOpter sDb = new SportDbOpter(RegisterActivity.this);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				stopLoading();
				ActivityManagerTool.getActivityManager().delAllActivity();
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(RegisterActivity.this, MainActivity.class);
				startActivity(intent);
				RegisterActivity.this.overridePendingTransition(
						R.anim.page_bottom_in, R.anim.page_bottom_out);
			} else {

				stopLoading();
				sendAlertMessage(message);
			}
		}

	};

	@Override
	protected void locationSuccessful() {

	}

	/**
	 * Order matters here. The country database must exist before initWheel reads it, the layout
	 * must be set before the views are looked up, and initSize must run before the wheel adapter
	 * is created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with ActivityManagerTool and sets MainActivity as the bottom
		// activity, which the home button's delNotBottomActivity call relies on.
		ActivityManagerTool.getActivityManager().add(this);
		ActivityManagerTool.getActivityManager().setBottomActivities(
				MainActivity.class);
		db = new CountryDbOpter(RegisterActivity.this);
		this.setContentView(R.layout.register_layout);

		initSize();
		initComponse();
		initLangValue();
		initWheel();

	}
}
