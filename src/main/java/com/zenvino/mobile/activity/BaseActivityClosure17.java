/*
 * Click handler that moves focus to the activity's search field, making it focusable first because
 * requestFocus has no effect on a view that cannot take focus.
 */
package com.zenvino.mobile.activity;

import android.view.View;

class BaseActivityClosure17 implements View.OnClickListener {
	final BaseActivity activity;

	BaseActivityClosure17(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public void onClick(View view) {
		activity.searchText.setFocusable(true);
		activity.searchText.setFocusableInTouchMode(true);
		activity.searchText.requestFocus();
	}
}
