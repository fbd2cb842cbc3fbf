/*
 * Prepares the left data rows to be revealed again. It restores dataListLayou to full opacity,
 * sets the static animIsStart flag and hides all five leftData views. It then starts the reveal by
 * posting allAddRunnable after 100 ms.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.view.View;

class PadWeatherFragmentClosure4 implements Runnable {

	private final PadWeatherFragment fragment;
	PadWeatherFragmentClosure4(PadWeatherFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void run() {
		fragment.dataListLayou.setAlpha(1.0f);
		PadWeatherFragment.animIsStart = true;
		fragment.leftData1.setVisibility(View.INVISIBLE);
		fragment.leftData2.setVisibility(View.INVISIBLE);
		fragment.leftData3.setVisibility(View.INVISIBLE);
		fragment.leftData4.setVisibility(View.INVISIBLE);
		fragment.leftData5.setVisibility(View.INVISIBLE);
		fragment.mHandle.postDelayed(fragment.allAddRunnable, 100);
	}
}
