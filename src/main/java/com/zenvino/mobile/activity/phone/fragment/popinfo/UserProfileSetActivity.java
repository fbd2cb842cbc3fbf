/*
 * Edits one profile value chosen by the "type" extra and hands the result back through static
 * methods of the calling screens. onCreate picks which fields, title and hint to show from the
 * type and fills them from extras of the same name; the save listener reads the same fields back.
 * A missing or unknown type is handled as "phone" in both places.
 */
package com.zenvino.mobile.activity.phone.fragment.popinfo;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.phone.PhoneUserProfileActivity;
import com.zenvino.mobile.activity.phone.chat.ChatUserInfoActivity;
import com.zenvino.mobile.tools.ActivityManagerTool;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改一项用户资料：名字（名、姓）、电话、邮箱，或好友备注 (extra "type": userName, phone, email, remark).
 * 保存后交回给打开它的页面 (PhoneUserProfileActivity.changeValue / ChatUserInfoActivity.changeRemark).
 */
public class UserProfileSetActivity extends BaseActivity {
	private String type;
	private EditText firstNameEdit, lastNameEdit, valueEdit;
	private TextView topTitle, saveText;
	private Button topLeftBtn;

	/**
	 * Closes without calling setResult, so the caller gets the default cancelled result and
	 * nothing is handed back.
	 */
	OnClickListener gotoBack = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.hold, R.anim.fade_out);
		}
	};

	OnClickListener save = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The remark goes straight to ChatUserInfoActivity as a plain string; the other types
			// go to PhoneUserProfileActivity as a map.
			if ("remark".equals(type)) {
				ChatUserInfoActivity.changeRemark(valueEdit.getText().toString());
			} else {
				Map<String, String> map = new HashMap<String, String>();
				// The map always carries the type so the receiver knows which keys follow:
				// firstName and lastName, email, or phone.
				map.put("type", type);
				if ("userName".equals(type)) {
					map.put("firstName", firstNameEdit.getText().toString());
					map.put("lastName", lastNameEdit.getText().toString());
				} else if ("email".equals(type)) {
					map.put("email", valueEdit.getText().toString());
				} else {
					map.put("phone", valueEdit.getText().toString());
				}
				PhoneUserProfileActivity.changeValue(map);
			}
			// RESULT_OK tells the caller that a value was handed over by the call above.
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.hold, R.anim.fade_out);
		}
	};

	@Override
	protected void locationSuccessful() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.phone_profile_init);
		Bundle extras = getIntent().getExtras();
		// Missing extras are replaced by an empty bundle so the getString calls below return null
		// rather than throwing.
		if (extras == null) {
			extras = new Bundle();
		}
		type = extras.getString("type");
		if (type == null) {
			type = "phone";
		}

		topLeftBtn = (Button) findViewById(R.id.back_btn);
		topLeftBtn.setOnClickListener(gotoBack);
		topTitle = (TextView) findViewById(R.id.top_title);
		saveText = (TextView) findViewById(R.id.save_btn);
		saveText.setOnClickListener(save);
		firstNameEdit = (EditText) findViewById(R.id.user_epofile_first_name);
		lastNameEdit = (EditText) findViewById(R.id.user_epofile_last_name);
		valueEdit = (EditText) findViewById(R.id.profile_value_edit);

		saveText.setText(MC_SYS_btn_save);
		topTitle.setTypeface(solexBolType);
		saveText.setTypeface(solexBolType);
		firstNameEdit.setTypeface(solexBolType);
		lastNameEdit.setTypeface(solexBolType);
		valueEdit.setTypeface(solexBolType);

		// userName shows the two name fields and hides the single field; every other type shows
		// only the single field.
		if ("userName".equals(type)) {
			topTitle.setText(MC_USER_lab_nickName_title);
			firstNameEdit.setHint(MC_USER_profile_firstname_placeholder);
			lastNameEdit.setHint(MC_USER_profile_lastname_placeholder);
			firstNameEdit.setText(extras.getString("firstName"));
			lastNameEdit.setText(extras.getString("lastName"));
			firstNameEdit.setVisibility(View.VISIBLE);
			lastNameEdit.setVisibility(View.VISIBLE);
			valueEdit.setVisibility(View.GONE);
		} else {
			firstNameEdit.setVisibility(View.GONE);
			lastNameEdit.setVisibility(View.GONE);
			valueEdit.setVisibility(View.VISIBLE);
			if ("email".equals(type)) {
				topTitle.setText(MC_USER_lab_email_title);
				valueEdit.setHint(MC_USER_profile_email_placeholder);
				valueEdit.setText(extras.getString("email"));
			} else if ("remark".equals(type)) {
				topTitle.setText(MC_PAGETITLE_page_title_friend_remark);
				valueEdit.setHint(MC_USER_lab_remark_title);
				valueEdit.setText(extras.getString("remark"));
			} else {
				topTitle.setText(MC_USER_lab_telephone_title);
				valueEdit.setHint(MC_USER_profile_mobile_placeholder);
				valueEdit.setText(extras.getString("phone"));
			}
		}
	}
}
