/*
 * Sends an empty message to moveMapViewHandle, so the map-move work runs in that handler's
 * handleMessage.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.os.Message;

/**
 * 通知地图移动回调
 */
class PadMapCenterFragmentClosure8 implements Runnable {
	final PadMapCenterFragment fragment;

	PadMapCenterFragmentClosure8(PadMapCenterFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.moveMapViewHandle.sendMessage(new Message());
	}

}
