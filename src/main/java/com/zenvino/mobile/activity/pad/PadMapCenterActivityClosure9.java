/*
 * Sends an empty Message to moveMapViewHandle, so that handler's code runs on its own thread.
 */
package com.zenvino.mobile.activity.pad;

import android.os.Message;

class PadMapCenterActivityClosure9 implements Runnable {

	final PadMapCenterActivity activity;

	PadMapCenterActivityClosure9(PadMapCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.moveMapViewHandle.sendMessage(new Message());
	}

}
