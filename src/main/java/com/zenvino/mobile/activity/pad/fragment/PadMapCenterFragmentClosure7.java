/*
 * Any touch on the map clears the follow-location flag and slides the POI panel away. Lifting the
 * finger calls onCenterChangeToFlash, and mapIstouch is true only during a move event.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * 地图触摸监听
 */
class PadMapCenterFragmentClosure7 implements View.OnTouchListener {
	final PadMapCenterFragment fragment;

	PadMapCenterFragmentClosure7(PadMapCenterFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		fragment.locationIsUse = false;
		if (fragment.poiLayout.getVisibility() == View.VISIBLE) {
			fragment.poiLayout.startAnimation(fragment.animTableLeft);
			fragment.poiLayout.setVisibility(View.GONE);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			fragment.onCenterChangeToFlash();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			fragment.mapIstouch = true;
		} else {
			fragment.mapIstouch = false;
		}
		// Returning false leaves the event unconsumed, so the map view still receives and handles
		// it.
		return false;
	}

}
