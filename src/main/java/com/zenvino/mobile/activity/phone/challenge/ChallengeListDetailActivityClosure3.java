/*
 * Countdown tick for the challenge detail screen. Each run shows the seconds left in hasLastTime
 * as [days] [hh:]mm:ss, decrements the value and reposts r4 one second later. When the count is
 * zero, it instead lets dealActityStatus update the activity from argObj, shows "00:00" and posts
 * nothing more.
 */
package com.zenvino.mobile.activity.phone.challenge;

import com.zenvino.mobile.activity.BaseActivity;

import java.text.DecimalFormat;

import org.json.JSONException;

class ChallengeListDetailActivityClosure3 implements Runnable {
	final ChallengeListDetailActivity activity;

	ChallengeListDetailActivityClosure3(final ChallengeListDetailActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (this.activity.hasLastTime == 0L) {
			try {
				this.activity.dealActityStatus(this.activity.argObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			this.activity.detailHasTime.setText("00:00");
		} else {
			final DecimalFormat df = new DecimalFormat("00");
			System.out.println(df.format(1234.56));
			// Example: 90061 seconds gives day 1, hour 1, minute 1 and second 1, shown as "1 <day
			// label> 01:01:01".
			final int day = (int) (this.activity.hasLastTime / 3600L / 24L);
			final int hour = (int) (this.activity.hasLastTime / 3600L - 24 * day);
			final int minute = (int) (this.activity.hasLastTime / 60L - 24 * day * 60 - hour * 60);
			final int second = (int) (this.activity.hasLastTime - 24 * day * 3600 - hour * 3600 - minute * 60);
			String displayStr = "";
			displayStr = String.valueOf(df.format(minute)) + ":" + df.format(second);
			// Hours appear only when nonzero, so 125 seconds shows as "02:05".
			if (hour > 0) {
				displayStr = String.valueOf(df.format(hour)) + ":" + displayStr;
			}
			if (day > 0) {
				displayStr = String.valueOf(day) + " " + BaseActivity.MC_CHALLENGE_lab_day + " " + displayStr;
			}
			this.activity.detailHasTime.setText(displayStr);
			final ChallengeListDetailActivity activity = this.activity;
			// The value is decremented after it is displayed, so at 1 the run shows "00:01" and
			// the next run takes the zero branch.
			--activity.hasLastTime;
			this.activity.mHandle.postDelayed(this.activity.r4, 1000L);
		}
	}
}
