/*
 * Cancel button of the birthday dialog; it leaves the birth fields and the text unchanged, and the
 * dialog closes by itself.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.content.DialogInterface;

/**
 * 生日选择：取消 (nothing changes)
 */
class PadProfileFragmentClosure14 implements DialogInterface.OnClickListener {

	final PadProfileFragment fragment;

	PadProfileFragmentClosure14(PadProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
