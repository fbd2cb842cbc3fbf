/*
 * Rebuilds the day wheel when the month changes, reading the year from the year wheel to decide
 * February's length.
 */
package com.zenvino.mobile.activity.pad.fragment;

import com.zenvino.mobile.common.view.pickview.ArrayWheelAdapter;
import com.zenvino.mobile.common.view.pickview.OnWheelChangedListener;
import com.zenvino.mobile.common.view.pickview.WheelView;

/**
 * 月份变化：该月的天数 28/29/30/31
 */
class PadProfileFragmentClosure12 implements OnWheelChangedListener {

	final PadProfileFragment fragment;
	private final WheelView yearWheel;
	private final WheelView dayWheel;

	PadProfileFragmentClosure12(PadProfileFragment fragment, WheelView yearWheel, WheelView dayWheel) {
		this.fragment = fragment;
		this.yearWheel = yearWheel;
		this.dayWheel = dayWheel;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// newValue 从0开始 4月的时候是3
		String yearV = fragment.yearArray[yearWheel.getCurrentItem()];
		boolean isLeap = fragment.isLeapYear(Integer.parseInt(yearV));
		int date = 31;
		// Example: newValue 3 means April, so 30 days.
		switch (newValue + 1) {
		case 2:
			date = isLeap ? 29 : 28;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			date = 30;
			break;
		}
		// The chosen day index is kept where it fits: index 30 (the 31st) moved to April becomes
		// min(30, 29) = 29, which shows "30".
		int day = dayWheel.getCurrentItem();
		fragment.dateArray = new String[date];
		for (int i = 1; i <= date; i++) {
			fragment.dateArray[i - 1] = String.valueOf(i);
		}
		dayWheel.setAdapter(new ArrayWheelAdapter<String>(fragment.dateArray));
		dayWheel.setCurrentItem(Math.min(day, date - 1));
	}
}
