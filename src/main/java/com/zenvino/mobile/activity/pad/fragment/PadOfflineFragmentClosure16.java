/*
 * Follows the same check-then-message pattern with arg1 3, looking for tariffs in the set language
 * and then for tariff payment data.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.os.Message;

import com.zenvino.mobile.config.ZenvinoData;

class PadOfflineFragmentClosure16 implements Runnable {
	final PadOfflineFragment fragment;

	PadOfflineFragmentClosure16(PadOfflineFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		fragment.bottomflag3 = true;
		fragment.checkBottom3 = true;
		if (fragment.read.getPoiTariffs(fragment.main.poiId,
				ZenvinoData.getSettingLanguage(fragment.main))
				.size() > 0) {
			Message msg3 = new Message();
			msg3.arg1 = 3;
			fragment.setDataHandler.sendMessage(msg3);
			return;
		}
		// Example: with no tariffs and one payment entry, both flags stay true and the message is
		// sent here.
		if (fragment.read.getPoiTariffPayment(fragment.main.poiId).size() > 0) {
			Message msg3 = new Message();
			msg3.arg1 = 3;
			fragment.setDataHandler.sendMessage(msg3);
			return;
		}
		// Both bottomflag3 and checkBottom3 are cleared, but only when neither query returns
		// entries.
		fragment.bottomflag3 = false;
		fragment.checkBottom3 = false;
		Message msg3 = new Message();
		msg3.arg1 = 3;
		fragment.setDataHandler.sendMessage(msg3);
	}
}
