/*
 * Touch listener on the like sliders.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

/**
 * 喜好滑块：松开后停到最近的位置
 */
class PadProfileFragmentClosure15 implements View.OnTouchListener {

	final PadProfileFragment fragment;

	PadProfileFragmentClosure15(PadProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Records the touched bar so that fragment.r knows which bar to snap; on release r is
		// posted to mHandle.
		fragment.currentBar = (SeekBar) v;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			fragment.mHandle.postAtTime(fragment.r, 100);
		}
		// Returning false leaves the event to the SeekBar, so dragging still works.
		return false;
	}
}
