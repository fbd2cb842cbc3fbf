package com.zenvino.mobile.activity.phone;

import android.content.Intent;
import android.view.View;

class LoginActivityClosure6 implements View.OnClickListener {
	final LoginActivity activity;
	LoginActivityClosure6(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	public void onClick(View v) {
		Intent intent = new Intent();      
		intent.setClass(activity, FindPasswordActivity.class);        
		activity.startActivity(intent);     
		activity.overridePendingTransition(2130968583,2130968590);
	}
}
