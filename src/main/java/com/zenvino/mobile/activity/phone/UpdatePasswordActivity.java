/*
 * Changes the logged-in user's password. The three fields are validated on the UI thread. A worker
 * thread then sends the user id, the old password, the new one and the confirmation to
 * "modifyUserPassword", and posts the outcome to showMsgHeader. On success the handler writes the
 * new password into the stored user info and shows a dialog that cannot be cancelled; its OK
 * button finishes the activity.
 */
package com.zenvino.mobile.activity.phone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.util.Map;
import java.util.TreeMap;

/**
 * 修改密码：旧密码、新密码、确认密码 ("modifyUserPassword")
 */
public class UpdatePasswordActivity extends BaseActivity {
	EditText oldPassword, password, comfirmPassword;
	TextView topTitle, loginText;
	Button topLeftBtn;
	ImageView loginBtn;

	OnClickListener savePassword = new OnClickListener() {
		@Override
		public void onClick(View v) {
			postServer();
		}
	};

	@Override
	protected void locationSuccessful() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.phone_update_setpwd);
		topLeftBtn = (Button) findViewById(R.id.back_btn);
		topLeftBtn.setOnClickListener(doBack);
		topTitle = (TextView) findViewById(R.id.top_title);
		oldPassword = (EditText) findViewById(R.id.old_password_edit);
		password = (EditText) findViewById(R.id.password_edit);
		comfirmPassword = (EditText) findViewById(R.id.confirmpassword_edit);
		loginBtn = (ImageView) findViewById(R.id.login_btn);
		loginText = (TextView) findViewById(R.id.login_text);
		// The image and the text under it both start the save.
		loginBtn.setOnClickListener(savePassword);
		loginText.setOnClickListener(savePassword);

		topTitle.setText(MC_PAGETITLE_page_title_modifypwd);
		oldPassword.setHint(MC_USER_modifly_pwd_placeholder_old_pwd);
		password.setHint(MC_USER_modifly_pwd_placeholder_new_pwd);
		comfirmPassword.setHint(MC_USER_modifly_pwd_placeholder_confirm_pwd);
		loginText.setText(MC_SYS_btn_save);
		topTitle.setTypeface(solexBolType);
		oldPassword.setTypeface(solexBolType);
		password.setTypeface(solexBolType);
		comfirmPassword.setTypeface(solexBolType);
		loginText.setTypeface(solexBolType);
	}

	final void postServer() {
		// Declared final so the anonymous Runnable below can capture them.
		final String oldPwd = oldPassword.getText().toString();
		final String pwd = password.getText().toString();
		final String compwd = comfirmPassword.getText().toString();
		// Checks run in order: old password empty, new empty, confirmation empty, mismatch, then
		// network. Only the first failure is shown, and no thread starts.
		if (Tools.isNull(oldPwd)) {
			sendAlertMessage(MC_USER_modify_old_pwd_null);
		} else if (Tools.isNull(pwd)) {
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
					// The stored user info is read on the worker thread; its "userId" entry
					// becomes user_id.
					Map<String, String> user = ZenvinoData.getUserInfo(getApplicationContext());
					TreeMap<String, String> params = new TreeMap<String, String>();
					params.put("user_id", user.get("userId"));
					params.put("old_password", oldPwd);
					params.put("password", pwd);
					params.put("confirm_password", compwd);
					BaseData data = HttpHelper.requestToParse(getApplicationContext(),
							"modifyUserPassword", params, new BaseData());
					Message msg = new Message();
					Bundle bd = new Bundle();
					// Status 2 is checked before isSuccess and always yields the fixed service
					// message.
					if (data.HTTP_STATUS == 2) {
						bd.putBoolean("flag", false);
						bd.putString("message", StringGet.get("error_service_invade"));
					} else if (data.isSuccess()) {
						bd.putBoolean("flag", true);
						// On success the Bundle carries the new password instead of the response
						// body, because the handler needs it to update the stored user.
						bd.putString("password", pwd);
					} else {
						bd.putBoolean("flag", false);
						bd.putString("message", data.getReturnMessage());
					}
					msg.setData(bd);
					showMsgHeader.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * Created during construction, so handleMessage runs on the main thread.
	 */
	Handler showMsgHeader = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopLoading();
			Bundle bd = msg.getData();
			// A failure only alerts; the fields keep their contents for another attempt.
			if (!bd.getBoolean("flag")) {
				sendAlertMessage(bd.getString("message"));
				return;
			}
			// 记住新密码
			Map<String, String> user = ZenvinoData.getUserInfo(getApplicationContext());
			// Read-modify-write: only the "password" entry of the map is replaced before it is
			// saved back with addUserInfo.
			user.put("password", bd.getString("password"));
			ZenvinoData.addUserInfo(getApplicationContext(), user);
			new AlertDialog.Builder(UpdatePasswordActivity.this)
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
	};
}
