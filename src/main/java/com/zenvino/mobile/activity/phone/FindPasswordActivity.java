/*
 * Walks a user through resetting a password in two screens on one activity: first a country
 * picker, a mobile number and an SMS code, then a new password typed twice. Clicks validate input
 * on the main thread, then start a ServerRunnable on a new thread that calls HttpHelper and posts
 * a Bundle to the showMsgHeader handler, which updates the UI. The mobile string built during
 * verification is kept in a field and reused when the password is saved. The save screen is only
 * shown after verification succeeds. The chosen dial number lives in currentNumber and is shared
 * by the picker, getMobile and the SMS request.
 */
package com.zenvino.mobile.activity.phone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.contry.CountryDbOpter;
import com.zenvino.mobile.common.view.pickview.ArrayWheelAdapter;
import com.zenvino.mobile.common.view.pickview.WheelView;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：手机号和短信验证码验证后（phone_findpwd），设置新密码（phone_setpwd）
 */
public class FindPasswordActivity extends BaseActivity {
	/**
	 * Tags carried through the Bundle so the handler knows which request answered; STEP_VERIFY is
	 * used both for sending the SMS code and for checking it.
	 */
	private static final int STEP_VERIFY = 1;
	private static final int STEP_SET_PASSWORD = 2;

	/**
	 * Country rows from CountryDbOpter, each read by the keys code, number and name; wheel
	 * positions index straight into this list.
	 */
	List<Map<String, String>> list;
	private CountryDbOpter db;
	private String[] countryArray;
	/**
	 * Dial number of the chosen country, without the plus sign; set in initWheel and replaced when
	 * okBtn confirms a new wheel choice.
	 */
	String currentNumber;
	/** 验证通过的手机号 (code + number + phone) */
	String mobile;

	EditText username, smscode, password, comfirmPassword;
	TextView sendMsg, selectText, numberText, loginText, topTitle;
	LinearLayout selectLayout;
	WheelView wheelview;
	Button cancelBtn, okBtn, topLeftBtn;
	ImageView loginBtn;

	/**
	 * Shared listener for every control on the first screen; it tells them apart by reference, so
	 * the fields must already hold the views found in initComponse.
	 */
	OnClickListener btnclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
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
				// The wheel shows countryArray, built in the same order as list, so its current
				// index picks the matching row.
				Map<String, String> country = list.get(wheelview.getCurrentItem());
				currentNumber = country.get("number");
				selectText.setText(country.get("code"));
				numberText.setText("+" + currentNumber);
			} else if (v == sendMsg) {
				sendSmsCode();
			} else if (v == loginBtn || v == loginText) {
				verifyServer();
			}
		}
	};

	/**
	 * Bound only after showSetPassword swaps the layout, so the same button and text then save the
	 * password instead of verifying.
	 */
	OnClickListener savePassword = new OnClickListener() {
		@Override
		public void onClick(View v) {
			setPasswordServer();
		}
	};

	@Override
	protected void locationSuccessful() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		db = new CountryDbOpter(this);
		setContentView(R.layout.phone_findpwd);
		initSize();
		initComponse();
		initWheel();
	}

	/**
	 * WheelView sizes are static, so these values apply to every wheel; any width other than the
	 * two listed gets the last set, e.g. a 720 pixel screen gets item height 20 and text size 40.
	 * It runs before initWheel attaches the adapter.
	 */
	private void initSize() {
		Display display = getWindowManager().getDefaultDisplay();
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

	private void initTopBar(String title) {
		topLeftBtn = (Button) findViewById(R.id.back_btn);
		topLeftBtn.setOnClickListener(doBack);
		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText(title);
		topTitle.setTypeface(solexBolType);
	}

	/**
	 * 第一步：手机号和验证码
	 */
	private void initComponse() {
		initTopBar(MC_PAGETITLE_page_title_findpwd);
		username = (EditText) findViewById(R.id.username_edit);
		smscode = (EditText) findViewById(R.id.smscode_edit);
		sendMsg = (TextView) findViewById(R.id.send_msg);
		selectText = (TextView) findViewById(R.id.select_text);
		numberText = (TextView) findViewById(R.id.number_text);
		selectLayout = (LinearLayout) findViewById(R.id.select_layout);
		wheelview = (WheelView) findViewById(R.id.slect_wheel);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		okBtn = (Button) findViewById(R.id.ok_btn);
		loginBtn = (ImageView) findViewById(R.id.login_btn);
		loginText = (TextView) findViewById(R.id.login_text);

		username.setHint(MC_USER_user_mobile_placeholder);
		smscode.setHint(MC_USER_sms_code_null);
		sendMsg.setText(MC_USER_title_sms_send);
		loginText.setText(MC_USER_title_next);
		cancelBtn.setText(MC_SYS_alert_cancel);
		okBtn.setText(MC_SYS_alert_ok);
		username.setTypeface(solexBolType);
		smscode.setTypeface(solexBolType);
		sendMsg.setTypeface(solexBolType);
		loginText.setTypeface(solexBolType);
		selectText.setTypeface(solexBolType);
		numberText.setTypeface(solexBolType);

		selectText.setOnClickListener(btnclick);
		cancelBtn.setOnClickListener(btnclick);
		okBtn.setOnClickListener(btnclick);
		sendMsg.setOnClickListener(btnclick);
		loginBtn.setOnClickListener(btnclick);
		loginText.setOnClickListener(btnclick);
	}

	private void initWheel() {
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The network country ISO chooses the preselected row; when Tools.isNull accepts it, "ch"
		// is used instead.
		String countryIso = telManager.getNetworkCountryIso();
		if (Tools.isNull(countryIso)) {
			countryIso = "ch";
		}
		list = db.getCountryList();
		// Linear, case-insensitive search of the code column; e.g. rows de, ch with ISO CH stop at
		// pos 1. With no match the loop ends at list.size(), which the next check turns back to 0,
		// the first row.
		int pos = 0;
		for (Map<String, String> country : list) {
			if (country.get("code").equalsIgnoreCase(countryIso)) {
				break;
			}
			pos++;
		}
		if (pos >= list.size()) {
			pos = 0;
		}
		Map<String, String> country = list.get(pos);
		currentNumber = country.get("number");
		numberText.setText("+" + currentNumber);
		selectText.setText(country.get("code"));
		// Each wheel label joins name and dial number with two spaces, kept in list order so
		// indexes stay aligned.
		countryArray = new String[list.size()];
		for (int i = 0; i < countryArray.length; i++) {
			countryArray[i] = list.get(i).get("name") + "  " + list.get(i).get("number");
		}
		wheelview.setAdapter(new ArrayWheelAdapter<String>(countryArray));
		wheelview.setCurrentItem(pos);
	}

	/**
	 * 第二步：新密码
	 */
	private void showSetPassword() {
		// Replacing the content view drops the first screen's views; username and smscode keep old
		// references, while loginBtn and loginText are looked up again in the new layout before
		// rebinding.
		setContentView(R.layout.phone_setpwd);
		initTopBar(MC_PAGETITLE_page_title_newpwd);
		password = (EditText) findViewById(R.id.password_edit);
		comfirmPassword = (EditText) findViewById(R.id.confirmpassword_edit);
		loginBtn = (ImageView) findViewById(R.id.login_btn);
		loginText = (TextView) findViewById(R.id.login_text);
		password.setHint(MC_USER_modifly_pwd_placeholder_new_pwd);
		comfirmPassword.setHint(MC_USER_modifly_pwd_placeholder_confirm_pwd);
		loginText.setText(MC_SYS_btn_save);
		password.setTypeface(solexBolType);
		comfirmPassword.setTypeface(solexBolType);
		loginText.setTypeface(solexBolType);
		loginBtn.setOnClickListener(savePassword);
		loginText.setOnClickListener(savePassword);
	}

	/**
	 * Lowercased country code, dial number and typed number in that order, e.g. code CH, number
	 * 41, input 791234567 gives ch41791234567. The typed text is used as is, with no trimming.
	 */
	private String getMobile() {
		return selectText.getText().toString().toLowerCase() + currentNumber + username.getText().toString();
	}

	final void sendSmsCode() {
		if (!Tools.isAccessNetwork(this)) {
			sendAlertMessage(MC_SYS_network_exception_msg);
		} else if (Tools.isNull(username.getText().toString())) {
			sendAlertMessage(MC_USER_login_name_null);
		} else {
			// Sends the code as shown in selectText plus the combined mobile; next is false, so on
			// success the handler shows nothing and the user waits for the SMS.
			startLoading();
			final TreeMap<String, String> params = new TreeMap<String, String>();
			params.put("countryNumber", currentNumber);
			params.put("countryCode", selectText.getText().toString());
			params.put("mobile", getMobile());
			params.put("type", "0");
			new Thread(new ServerRunnable("getSmsCode", params, STEP_VERIFY, false)).start();
		}
	}

	final void verifyServer() {
		String code = smscode.getText().toString();
		if (!Tools.isAccessNetwork(this)) {
			sendAlertMessage(MC_SYS_network_exception_msg);
		} else if (Tools.isNull(username.getText().toString())) {
			sendAlertMessage(MC_USER_login_name_null);
		} else if (Tools.isNull(code)) {
			sendAlertMessage(MC_USER_sms_code_null);
		} else {
			startLoading();
			// Stored before the request so setPasswordServer later sends the same number that was
			// verified, whatever the first screen's fields held afterwards.
			mobile = getMobile();
			TreeMap<String, String> params = new TreeMap<String, String>();
			params.put("mobile", mobile);
			params.put("sms_code", code);
			new Thread(new ServerRunnable("findUserPasswordVerify", params, STEP_VERIFY, true)).start();
		}
	}

	final void setPasswordServer() {
		String pwd = password.getText().toString();
		String compwd = comfirmPassword.getText().toString();
		// Checks run in order: empty password, empty confirmation, mismatch, then network, so only
		// the first failing rule is reported.
		if (Tools.isNull(pwd)) {
			sendAlertMessage(MC_USER_login_pwd_null);
		} else if (Tools.isNull(compwd)) {
			sendAlertMessage(MC_USER_regist_confirm_pwd_null);
		} else if (!pwd.equals(compwd)) {
			sendAlertMessage(MC_USER_regist_confirm_error);
		} else if (!Tools.isAccessNetwork(this)) {
			sendAlertMessage(MC_SYS_network_exception_msg);
		} else {
			startLoading();
			TreeMap<String, String> params = new TreeMap<String, String>();
			params.put("mobile", mobile);
			params.put("password", pwd);
			params.put("confirm_password", compwd);
			// Same server method as verification; the step tag is what routes the reply to the
			// save branch of the handler.
			new Thread(new ServerRunnable("findUserPasswordVerify", params, STEP_SET_PASSWORD, true)).start();
		}
	}

	/**
	 * 请求服务器，结果交给 showMsgHeader
	 */
	final class ServerRunnable implements Runnable {
		private final String method;
		private final TreeMap<String, String> params;
		private final int step;
		/** 成功后进入下一步 (false: only the SMS code was sent) */
		private final boolean next;

		ServerRunnable(String method, TreeMap<String, String> params, int step, boolean next) {
			this.method = method;
			this.params = params;
			this.step = step;
			this.next = next;
		}

		/**
		 * Runs off the main thread and never touches views; every outcome goes to the handler as a
		 * Bundle with step, next, flag and message, plus json only on success.
		 */
		public void run() {
			Message msg = new Message();
			Bundle bd = new Bundle();
			BaseData data = HttpHelper.requestToParse(getApplicationContext(), method, params, new BaseData());
			bd.putInt("step", step);
			bd.putBoolean("next", next);
			// Checked before isSuccess, so this status overrides whatever the reply says and shows
			// a fixed localized message.
			if (data.HTTP_STATUS == 2) {
				bd.putBoolean("flag", false);
				bd.putString("message", StringGet.get("error_service_invade"));
			} else if (data.isSuccess()) {
				bd.putBoolean("flag", true);
				bd.putString("message", data.getReturnMessage());
				bd.putString("json", data.json.toString());
			} else {
				bd.putBoolean("flag", false);
				bd.putString("message", data.getReturnMessage());
			}
			msg.setData(bd);
			showMsgHeader.sendMessage(msg);
		}
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so its messages run
	 * on the main looper where views may be changed.
	 */
	Handler showMsgHeader = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The spinner started by each request is stopped first, whatever the outcome.
			stopLoading();
			Bundle bd = msg.getData();
			if (!bd.getBoolean("flag")) {
				sendAlertMessage(bd.getString("message"));
				return;
			}
			if (!bd.getBoolean("next")) {
				// 验证码已发送 (the code comes by SMS only)
				return;
			}
			// Defaults to 0, so a reply without a readable isVerify integer counts as not
			// verified.
			int isVerify = 0;
			try {
				isVerify = new JSONObject(bd.getString("json")).getInt("isVerify");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// For verification, isVerify 1 moves to the password screen; any other value shows the
			// fixed SMS error rather than the server message.
			if (bd.getInt("step") == STEP_VERIFY) {
				if (isVerify == 1) {
					showSetPassword();
				} else {
					sendAlertMessage(MC_USER_sms_code_ver_error);
				}
			} else if (isVerify != 1) {
				sendAlertMessage(bd.getString("message"));
			} else {
				new AlertDialog.Builder(FindPasswordActivity.this)
						.setTitle(MC_SYS_alert_title)
						.setMessage(MC_USER_modify_pwd_success)
						.setCancelable(false)
						.setPositiveButton(MC_SYS_alert_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
								overridePendingTransition(R.anim.anim_from_left, R.anim.anim_to_right);
							}
						}).show();
			}
		}
	};
}
