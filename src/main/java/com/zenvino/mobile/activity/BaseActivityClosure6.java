/*
 * Click handler that finishes the activity; overridePendingTransition must follow finish so that
 * it sets the closing animation.
 */
package com.zenvino.mobile.activity;

import android.view.View;

import com.zenvino.mobile.R;

class BaseActivityClosure6 implements View.OnClickListener {
	final BaseActivity activity;

	BaseActivityClosure6(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
		activity.overridePendingTransition(R.anim.anim_from_left, R.anim.anim_to_right);// 设置动画
	}
}
