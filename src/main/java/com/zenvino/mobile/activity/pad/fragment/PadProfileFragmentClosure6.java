/*
 * Runs on the handler's thread with the looked-up place name. It stops the loading indicator
 * started by the position button and writes the Bundle's "address" into posValue.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 显示查到的地名
 */
class PadProfileFragmentClosure6 extends Handler {

	final PadProfileFragment fragment;

	PadProfileFragmentClosure6(PadProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bundle = msg.getData();
		fragment.main.stopLoading();
		// 地名
		fragment.posValue.setText(bundle.getString("address"));
	}
}
