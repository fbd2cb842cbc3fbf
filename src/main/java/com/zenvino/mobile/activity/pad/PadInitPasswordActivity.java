/*
 * Last step of password recovery. The user types the new password twice; requestServer checks the
 * input and, on a worker thread, posts it for the mobile number taken from the "mobile" extra. The
 * result comes back through the showMsgHeader handler on the UI thread. On success a
 * non-cancelable dialog returns to the existing PadLoginActivity and clears the screens above it.
 */
package com.zenvino.mobile.activity.pad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.util.TreeMap;

/**
 * 找回密码第二步：短信验证通过后设置新密码 (extra "mobile"; "findUserPasswordVerify" with the new password),
 * 然后回到登录页
 */
public class PadInitPasswordActivity extends BaseActivity {
	/**
	 * Read from the "mobile" intent extra and sent as the "mobile" request parameter.
	 */
	private String mobile;
	EditText password, comfirmPassword;
	private TextView titleText, loginText;
	private ImageView loginBtn, returnBtn;

	OnClickListener gotoBack = new OnClickListener() {
		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.back, R.anim.go_out);
		}
	};

	OnClickListener savePassword = new OnClickListener() {
		public void onClick(View v) {
			requestServer();
		}
	};

	/**
	 * Left empty because this screen does not use location.
	 */
	@Override
	protected void locationSuccessful() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.pad_initpwd);
		mobile = getIntent().getStringExtra("mobile");

		titleText = (TextView) findViewById(R.id.page_title);
		password = (EditText) findViewById(R.id.pwd_lab);
		comfirmPassword = (EditText) findViewById(R.id.re_pwd_lab);
		loginBtn = (ImageView) findViewById(R.id.findpwd_next);
		returnBtn = (ImageView) findViewById(R.id.findpwd_back);
		loginText = (TextView) findViewById(R.id.aalogin_footContainer_loginBtn);
		returnBtn.setOnClickListener(gotoBack);
		loginBtn.setOnClickListener(savePassword);
		loginText.setOnClickListener(savePassword);

		titleText.setText(MC_PAGETITLE_page_title_newpwd);
		password.setHint(MC_USER_modifly_pwd_placeholder_new_pwd);
		comfirmPassword.setHint(MC_USER_modifly_pwd_placeholder_confirm_pwd);
		loginText.setText(MC_SYS_btn_save);
		titleText.setTypeface(solexBolType);
		password.setTypeface(solexBolType);
		comfirmPassword.setTypeface(solexBolType);
		loginText.setTypeface(solexBolType);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides a loading dialog that is still showing when the user returns to this screen; does
		// nothing when none is showing.
		stopLoading();
	}

	final void requestServer() {
		final String pwd = password.getText().toString();
		final String compwd = comfirmPassword.getText().toString();
		// The checks run in this order and stop at the first failure, each with its own alert:
		// empty password, empty confirmation, mismatch, no network.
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
			new Thread(new Runnable() {
				public void run() {
					// TreeMap keeps the parameters sorted by key: confirm_password, mobile,
					// password.
					TreeMap<String, String> params = new TreeMap<String, String>();
					params.put("mobile", mobile);
					params.put("password", pwd);
					params.put("confirm_password", compwd);
					BaseData result = HttpHelper.requestToParse(getApplicationContext(),
							"findUserPasswordVerify", params, new BaseData());
					Message msg = new Message();
					Bundle data = new Bundle();
					// Three outcomes: HTTP_STATUS 2 gives a fixed error text from StringGet; a
					// successful response sets flag only when isVerify is 1, and otherwise the
					// alert shows the server's message; any other failure also shows the server's
					// message.
					if (result.HTTP_STATUS == 2) {
						data.putBoolean("flag", false);
						data.putString("message", StringGet.get("error_service_invade"));
					} else if (result.isSuccess()) {
						// isVerify 1: the new password is set
						data.putBoolean("flag", result.json.optInt("isVerify") == 1);
						data.putString("message", result.getReturnMessage());
					} else {
						data.putBoolean("flag", false);
						data.putString("message", result.getReturnMessage());
					}
					msg.setData(data);
					showMsgHeader.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * Created along with the activity on the UI thread, so handleMessage runs there and may show
	 * dialogs.
	 */
	Handler showMsgHeader = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loading dialog is hidden for every outcome, before any alert.
			stopLoading();
			Bundle b = msg.getData();
			if (!b.getBoolean("flag")) {
				sendAlertMessage(b.getString("message"));
				return;
			}
			new AlertDialog.Builder(PadInitPasswordActivity.this)
					.setTitle(MC_SYS_alert_title)
					.setMessage(MC_USER_modify_pwd_success)
					.setCancelable(false)
					.setPositiveButton(MC_SYS_alert_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// 回到登录页 (closes the find-password screens above it)
							Intent it = new Intent(PadInitPasswordActivity.this, PadLoginActivity.class);
							// CLEAR_TOP finishes the activities above an existing PadLoginActivity
							// in the task, and SINGLE_TOP passes the intent to that instance
							// instead of creating a new one.
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(it);
							finish();
							overridePendingTransition(R.anim.back, R.anim.go_out);
						}
					}).show();
		}
	};
}
