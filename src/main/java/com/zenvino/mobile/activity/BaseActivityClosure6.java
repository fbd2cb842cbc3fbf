package com.zenvino.mobile.activity;

import android.view.View;

class BaseActivityClosure6 implements View.OnClickListener {
	final BaseActivity activity;

	BaseActivityClosure6(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
		activity.overridePendingTransition(2130968582, 2130968591);// 设置动画
	}
}
