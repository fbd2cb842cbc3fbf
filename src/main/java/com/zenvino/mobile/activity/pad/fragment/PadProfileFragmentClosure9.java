/*
 * Applies the country picked on a wheel dialog: the wheel's current index selects an entry map
 * from the fragment's list, whose lowercased code and display name are stored on the fragment.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.content.DialogInterface;

import com.zenvino.mobile.common.view.pickview.WheelView;

import java.util.Map;

class PadProfileFragmentClosure9 implements DialogInterface.OnClickListener {

	final PadProfileFragment fragment;
	private final WheelView wheelview;
	
	PadProfileFragmentClosure9(final PadProfileFragment fragment, final WheelView wheelview) {
		this.fragment = fragment;
		this.wheelview = wheelview;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final int selectedIndex = this.wheelview.getCurrentItem();
		// The wheel index must be a valid position in fragment.list; a map without a "code" string
		// makes toLowerCase throw.
		final Map map = (Map) fragment.list.get(selectedIndex);
		fragment.countryCode = ((String) map.get("code")).toLowerCase();
		fragment.countryValue.setText((CharSequence) map.get("name"));
	}
	
}
