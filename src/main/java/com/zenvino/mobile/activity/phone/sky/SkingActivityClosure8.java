/*
 * SlideView listener that, when the slide completes, shows the map overlay with the continue and
 * stop controls, hides the slide bar, resets the slider and pauses the timer.
 */
package com.zenvino.mobile.activity.phone.sky;

import android.view.View;

import com.zenvino.mobile.common.view.SlideView;

class SkingActivityClosure8 implements SlideView.SlideListener
{
	final SkingActivity activity;

	SkingActivityClosure8(SkingActivity skingActivity)
	{
		this.activity=skingActivity;
    }

	public void onDone()
	{
		activity.mapOverLayout.setVisibility(View.VISIBLE);
		activity.layoutContinue.setVisibility(View.VISIBLE);
		activity.loayoutStop.setVisibility(View.VISIBLE);
		activity.layoutSlide.setVisibility(View.GONE);
		activity.slideView.reset();
		activity.vbtime.pauseTimer();
	}

}
