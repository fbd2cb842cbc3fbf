/*
 * Cancel button of the country dialog; it changes nothing, and the dialog closes by itself after
 * the button click.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.content.DialogInterface;

/**
 * 国家选择：取消 (nothing changes)
 */
class PadProfileFragmentClosure10 implements DialogInterface.OnClickListener {

	final PadProfileFragment fragment;

	PadProfileFragmentClosure10(PadProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
