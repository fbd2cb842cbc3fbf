/*
 * Wraps fragment.initListData() in a Runnable so a Handler can run it later, for example with
 * postDelayed.
 */
package com.zenvino.mobile.activity.pad.fragment;

class PadWeatherFragmentClosure6 implements Runnable {

	private final PadWeatherFragment fragment;
	PadWeatherFragmentClosure6(PadWeatherFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void run() {
		fragment.initListData();
	}

}
