/*
 * Runnable whose only action is calling stopLoading on the fragment's main object.
 */
package com.zenvino.mobile.activity.pad.fragment;

class PadOfflineFragmentClosure5 implements Runnable {
	final PadOfflineFragment fragment;

	PadOfflineFragmentClosure5(PadOfflineFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		fragment.main.stopLoading();
	}

}
