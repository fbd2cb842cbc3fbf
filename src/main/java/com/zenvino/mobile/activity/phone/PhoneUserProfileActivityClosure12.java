/*
 * Wheel listener for the birthday month wheel that works out how many days the chosen month has in
 * the currently selected year, then rebuilds the day wheel with that count.
 */
package com.zenvino.mobile.activity.phone;

import com.zenvino.mobile.common.view.pickview.OnWheelChangedListener;
import com.zenvino.mobile.common.view.pickview.WheelView;

class PhoneUserProfileActivityClosure12 implements OnWheelChangedListener{

	final PhoneUserProfileActivity activity;

	PhoneUserProfileActivityClosure12(PhoneUserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// newValue 从0开始 4月的时候是3
		int yearIndex = activity.yearWheelview.getCurrentItem();
		String yearV = activity.yearArray[yearIndex];
		boolean isLeap = activity.isLeapYear(Integer.parseInt(yearV));
    	int date = 31;
    	
    	// newValue plus 1 is the month number. February gets 29 or 28 days depending on leap year,
    	// months 4, 6, 9 and 11 get 30, and all others keep 31.
    	switch (newValue+1) {
		case 2:
			if(isLeap){
				date = 29;
			}else{
				date = 28;
			}
			
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			date = 30;
			break;
			
		}
    	
    	activity.initBirthDayDateWheel(date);
	}
	}
