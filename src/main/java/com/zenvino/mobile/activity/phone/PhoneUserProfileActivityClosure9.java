/*
 * Touch listener for the question sliders. It records the touched slider as currentBar and, when
 * the touch ends, posts the activity's runnable r to mHandle.
 */
package com.zenvino.mobile.activity.phone;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

class PhoneUserProfileActivityClosure9 implements View.OnTouchListener{

	final PhoneUserProfileActivity activity;

	PhoneUserProfileActivityClosure9(PhoneUserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.currentBar = (SeekBar) v;
		if(event.getAction() == MotionEvent.ACTION_UP){
			activity.mHandle.postAtTime(activity.r, 100);
		}else if(event.getAction() == MotionEvent.ACTION_HOVER_EXIT){
			activity.mHandle.postAtTime(activity.r, 100);
		}
		// Returning false lets the SeekBar handle the touch itself, so dragging still works.
		return false;
	}
	}
