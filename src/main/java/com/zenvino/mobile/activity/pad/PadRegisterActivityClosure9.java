/*
 * Focus listener for the owning activity's username field: it shows the soft keyboard for that
 * field when focus arrives and hides it when focus leaves.
 */
package com.zenvino.mobile.activity.pad;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenvino.mobile.config.SystemSize;

/**
 * 用户名控件获得焦点变化
 *
 */
class PadRegisterActivityClosure9 implements View.OnFocusChangeListener {

	final PadRegisterActivity owner;
	
	PadRegisterActivityClosure9(PadRegisterActivity padRegisterActivity) {
		this.owner = padRegisterActivity;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		InputMethodManager imm = (InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (hasFocus) {
			imm.showSoftInput(owner.username, 4);  
			if (SystemSize.systemType == 0) {
			}
		} else {
			// Hiding goes through the field's window token, which dismisses the keyboard for the
			// window holding the field.
			imm.hideSoftInputFromWindow(owner.username.getWindowToken(),0);
		}
	}

}
