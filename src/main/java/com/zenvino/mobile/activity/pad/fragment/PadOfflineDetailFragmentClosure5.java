package com.zenvino.mobile.activity.pad.fragment;

import android.os.Message;

import java.util.List;

import com.zenvino.mobile.config.ZenvinoData;

/** Read the data for Tariff services in an offline mode. */
class PadOfflineDetailFragmentClosure5 implements Runnable {
	/**
	 * the fragment whose data is checked, passed as a constructor parameter.
	 */
	final PadOfflineDetailFragment fragment;

	/**
	 * PadOfflineDetailFragmentClosure5 Constructor.
	 *
	 * @param fragment
	 *            passed as a parameter.
	 */
	PadOfflineDetailFragmentClosure5(PadOfflineDetailFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Checks whether Tariff data exists in an offline mode. If so, a message
	 * is sent to the Handler setDataHandler to enable the tariffs tab,
	 * otherwise bottomflag3 is cleared.
	 */
	@Override
	public void run() {
		List<?> ptList = fragment.read.getPoiTariffs(fragment.main.poiId, ZenvinoData.getSettingLanguage(fragment.main));
		if (ptList.size() > 0) {
			Message mes = new Message();
			mes.arg1 = 3;
			fragment.setDataHandler.sendMessage(mes);
		} else {
			List<?> ptPayList = fragment.read.getPoiTariffPayment(fragment.main.poiId);
			if (ptPayList.size() > 0) {
				Message mes = new Message();
				mes.arg1 = 3;
				fragment.setDataHandler.sendMessage(mes);
			} else {
				fragment.bottomflag3 = false;
			}
		}
	}
}
