/*
 * Handles the profile screen's back and home clicks: when userIsChange is set, it calls
 * delAllActivity and starts MainActivity with CLEAR_TOP; otherwise it finishes this screen, first
 * setting MC_Config.isGotoHome if the home button was tapped.
 */
package com.zenvino.mobile.activity.phone;

import com.zenvino.mobile.R;
import android.content.Intent;
import android.view.View;

import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.tools.ActivityManagerTool;

class PhoneUserProfileActivityClosure7 implements View.OnClickListener{

	final PhoneUserProfileActivity activity;

	PhoneUserProfileActivityClosure7(PhoneUserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 如果资料修改
		if (activity.userIsChange) {
			ActivityManagerTool.getActivityManager().delAllActivity();
			Intent i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.setClass(activity, MainActivity.class);
			activity.startActivity(i);
			activity.overridePendingTransition(R.anim.anim_from_left, R.anim.anim_to_right);// 页面进入和退出效果
			// The change flag is cleared after the launch, so a later click on this listener takes
			// the finish branch.
			activity.userIsChange = false;
		}else{
			if(activity.homeBtn == v){
				MC_Config.isGotoHome = true;
			}
			activity.finish();
			activity.overridePendingTransition(R.anim.anim_from_left, R.anim.anim_to_right);// 页面进入和退出效果
		}
	}
	}
