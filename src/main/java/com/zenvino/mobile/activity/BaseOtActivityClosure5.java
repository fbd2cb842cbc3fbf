/*
 * On click, closes the owning BaseOtActivity and plays the alpha out and in animations.
 */
package com.zenvino.mobile.activity;

import android.view.View;

import com.zenvino.mobile.R;

/**
 * 关闭按钮点击事件
 * 
 */
class BaseOtActivityClosure5 implements View.OnClickListener {

	BaseOtActivityClosure5(BaseOtActivity baseverbierActivity){
		activity=baseverbierActivity;
	}

	private final BaseOtActivity activity;

	public void onClick(View v) {
		activity.finish();
		// Called after finish() so this pair replaces the default exit transition.
		activity.overridePendingTransition(R.anim.activity_alpha_out, R.anim.activity_alpha_in);
	}
}
