/*
 * OK button of the birthday dialog: copies the three selected wheel values into the fragment's
 * birth fields and shows them in day-month-year order.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.content.DialogInterface;

import com.zenvino.mobile.common.view.pickview.WheelView;

/**
 * 生日选择：确定 (day-month-year, as initData reads it back)
 */
class PadProfileFragmentClosure13 implements DialogInterface.OnClickListener {

	final PadProfileFragment fragment;
	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;

	PadProfileFragmentClosure13(PadProfileFragment fragment, WheelView yearWheel,
			WheelView monthWheel, WheelView dayWheel) {
		this.fragment = fragment;
		this.yearWheel = yearWheel;
		this.monthWheel = monthWheel;
		this.dayWheel = dayWheel;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.birthYear = fragment.yearArray[yearWheel.getCurrentItem()];
		fragment.birthMonth = fragment.monthArray[monthWheel.getCurrentItem()];
		// dateArray is replaced every time the year or month changes, so it matches the day
		// wheel's current adapter and the index reads the day that is shown.
		fragment.birthDate = fragment.dateArray[dayWheel.getCurrentItem()];
		fragment.birthdayValue.setText(fragment.birthDate + "-" + fragment.birthMonth + "-" + fragment.birthYear);
	}
}
