/*
 * Click listener that hides the fragment's map layout using GONE, so it also frees its layout
 * space.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.view.View;

class PadOfflineFragmentClosure14 implements View.OnClickListener {
	final PadOfflineFragment fragment;

	PadOfflineFragmentClosure14(PadOfflineFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		fragment.mapLayout.setVisibility(View.GONE);
	}
}
