/*
 * Posts an empty Message to the home fragment's handler, which then handles it on its own thread.
 */
package com.zenvino.mobile.activity.phone.fragment;

import android.os.Message;

class MapInitRunnable implements Runnable {
	final HomeFragment homeFragment;

	MapInitRunnable(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	public void run() {
		homeFragment.handle.sendMessage(new Message());
	}
}
