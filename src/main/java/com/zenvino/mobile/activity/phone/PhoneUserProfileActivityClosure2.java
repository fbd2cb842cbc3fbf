/*
 * Touch listener that dismisses a pop-up panel with the slide-down animation. Touching backView
 * hides the language panel and its backdrop, and touching any other view hides the gender panel
 * and its backdrop.
 */
package com.zenvino.mobile.activity.phone;

import android.view.MotionEvent;
import android.view.View;

class PhoneUserProfileActivityClosure2 implements View.OnTouchListener{

	final PhoneUserProfileActivity activity;

	PhoneUserProfileActivityClosure2(PhoneUserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v == activity.backView){
			activity.selectLangLayout.setAnimation(activity.animDown);
			activity.backView.setVisibility(View.GONE);
			activity.selectLangLayout.setVisibility(View.GONE);
		}else{
			activity.selectGenderLayout.setAnimation(activity.animDown);
			activity.genderBackView.setVisibility(View.GONE);
			activity.selectGenderLayout.setVisibility(View.GONE);
		}
		// Returning true consumes the event, so the view's own touch handling does not run.
		return true;
	}
	}
