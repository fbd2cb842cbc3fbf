/*
 * Click handler that opens FindPasswordActivity with the same right-to-left slide used for
 * registration.
 */
package com.zenvino.mobile.activity.phone;

import com.zenvino.mobile.R;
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
		activity.overridePendingTransition(R.anim.anim_from_right,R.anim.anim_to_left);
	}
}
