/*
 * Rebuilds the day wheel when the year changes, taking its size from the current month and the
 * leap-year test.
 */
package com.zenvino.mobile.activity.pad.fragment;

import com.zenvino.mobile.common.view.pickview.ArrayWheelAdapter;
import com.zenvino.mobile.common.view.pickview.OnWheelChangedListener;
import com.zenvino.mobile.common.view.pickview.WheelView;

/**
 * 年份变化：重新计算所选月份的天数 (leap years)
 */
class PadProfileFragmentClosure11 implements OnWheelChangedListener {

	final PadProfileFragment fragment;
	private final WheelView monthWheel;
	private final WheelView yearWheel;
	private final WheelView dayWheel;

	PadProfileFragmentClosure11(PadProfileFragment fragment, WheelView monthWheel,
			WheelView yearWheel, WheelView dayWheel) {
		this.fragment = fragment;
		this.monthWheel = monthWheel;
		this.yearWheel = yearWheel;
		this.dayWheel = dayWheel;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// newValue indexes yearArray; the month comes from the month wheel, where index 0 is
		// January.
		boolean isLeap = fragment.isLeapYear(Integer.parseInt(fragment.yearArray[newValue]));
		int date = 31;
		switch (monthWheel.getCurrentItem() + 1) {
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
		// Example: month index 1 in a leap year gives 29 entries, "1" to "29"; a selected day
		// index of 30 becomes min(30, 28) = 28, which shows "29".
		int day = dayWheel.getCurrentItem();
		fragment.dateArray = new String[date];
		for (int i = 1; i <= date; i++) {
			fragment.dateArray[i - 1] = String.valueOf(i);
		}
		dayWheel.setAdapter(new ArrayWheelAdapter<String>(fragment.dateArray));
		dayWheel.setCurrentItem(Math.min(day, date - 1));
	}
}
