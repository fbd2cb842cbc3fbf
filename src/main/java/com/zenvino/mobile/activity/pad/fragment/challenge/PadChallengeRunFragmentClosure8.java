/*
 * Copies the "hour", "minute" and "second" strings from each message into the fragment's three
 * timer text views, and prints them to standard output as hour:minute:second.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class PadChallengeRunFragmentClosure8 extends Handler {
	final PadChallengeRunFragment fragment;

	PadChallengeRunFragmentClosure8(PadChallengeRunFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		try {
			Bundle bundle = message.getData();
			String str1 = bundle.getString("hour");
			String str2 = bundle.getString("minute");
			String str3 = bundle.getString("second");
			System.out.println(str1 + ":" + str2 + ":" + str3);
			// The run-end check in the map handler parses these views with Integer.parseInt, so
			// senders need to pass digit strings.
			fragment.timeHour.setText(str1);
			fragment.timeSecond.setText(str3);
			fragment.timeMinute.setText(str2);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
