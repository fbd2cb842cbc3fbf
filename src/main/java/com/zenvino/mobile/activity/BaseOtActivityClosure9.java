/*
 * On click, makes the activity's searchText focusable, including in touch mode, and requests focus
 * for it.
 */
package com.zenvino.mobile.activity;

import android.view.View;

class BaseOtActivityClosure9 implements View.OnClickListener {

	BaseOtActivityClosure9(BaseOtActivity baseverbierActivity){
		activity=baseverbierActivity;
	}
	
	private final BaseOtActivity activity;
	
	@Override
	public void onClick(View v) {
		activity.searchText.setFocusable(true);
		activity.searchText.setFocusableInTouchMode(true);
		// requestFocus fails on a view that cannot take focus, so the two setters must run first.
		activity.searchText.requestFocus();
	}
}
