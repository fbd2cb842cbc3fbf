/*
 * Easing function that DocumentView uses to compute animated values.
 */
package com.zenvino.mobile.activity;

import com.bluejamesbond.text.DocumentView;

//这里用于动画效果
class BaseActivityClosure25 implements DocumentView.ITween {
	final BaseActivity activity;

	BaseActivityClosure25(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public float get(float elapsedTime, float beginningValue, float change, float duration) {
	    // Cubic ease-in: elapsed 1 with duration 2 gives pos 0.5 and factor 0.125, so begin 10
	    // with change 80 returns 20.
	    float pos = (elapsedTime/duration);
	    return beginningValue + (change * (pos * pos * pos));
	}
}
