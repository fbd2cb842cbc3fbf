/*
 * Wheel listener that rebuilds the birthday month wheel whenever the watched wheel's selection
 * changes, handing the work entirely to the activity's initBirthDayMonthWheel.
 */
package com.zenvino.mobile.activity.phone;

import com.zenvino.mobile.common.view.pickview.OnWheelChangedListener;
import com.zenvino.mobile.common.view.pickview.WheelView;

class PhoneUserProfileActivityClosure11 implements OnWheelChangedListener{

	final PhoneUserProfileActivity activity;

	PhoneUserProfileActivityClosure11(PhoneUserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		activity.initBirthDayMonthWheel();
	}
	}
