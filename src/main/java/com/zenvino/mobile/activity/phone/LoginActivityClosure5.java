/*
 * Click handler for the register entry. If MC_Config.appIsAgreementRegister is set, it opens
 * RegisterActivity with a right-to-left slide. Otherwise it fades in the agreement layout so the
 * user sees the agreement first.
 */
package com.zenvino.mobile.activity.phone;

import com.zenvino.mobile.R;
import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.zenvino.mobile.config.MC_Config;

class LoginActivityClosure5 implements View.OnClickListener {
	final LoginActivity activity;
	LoginActivityClosure5(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	public void onClick(View v) {
		if(MC_Config.appIsAgreementRegister){
			//注册
			Intent intent = new Intent();      
			intent.setClass(activity, RegisterActivity.class);        
			activity.startActivity(intent);  
			activity.overridePendingTransition(R.anim.anim_from_right,R.anim.anim_to_left);
		}else{
			//先用户协议
			AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
			// Fades from fully transparent to opaque over 520 ms. The visibility is set alongside
			// so the layout is shown while it fades in.
			animation.setDuration(520L);
			activity.agreementLayout.startAnimation(animation);
			activity.agreementLayout.setVisibility(View.VISIBLE);
		}
	}
}
