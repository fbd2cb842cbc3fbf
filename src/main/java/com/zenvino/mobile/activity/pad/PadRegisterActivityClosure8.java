/*
 * Click handler that makes the owning registration activity's username field focusable, including
 * in touch mode, and moves focus to it.
 */
package com.zenvino.mobile.activity.pad;

import android.view.View;

/**
 * 文字框点击
 *
 */
class PadRegisterActivityClosure8 implements View.OnClickListener {

	final PadRegisterActivity owner;
	
	PadRegisterActivityClosure8(PadRegisterActivity padRegisterActivity) {
		this.owner = padRegisterActivity;
	}

	@Override
	public void onClick(View arg0) {
		owner.username.setFocusable(true);
		owner.username.setFocusableInTouchMode(true);
		owner.username.requestFocus();
	}

}
