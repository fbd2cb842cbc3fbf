/*
 * Checks, for the fragment's current poiId, a fixed chain of lookups on fragment.read and stops at
 * the first that returns data. A hit sends a Message with arg1 set to 2 to setDataHandler, which
 * applies it on that handler's thread. If every lookup comes back empty or null, bottomflag2 is
 * set to false instead.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.os.Message;

import java.util.List;

import com.zenvino.mobile.config.ZenvinoData;

/**
 * reads the different services for bottom tabs of detail Page.
 */
class PadOfflineDetailFragmentClosure4 implements Runnable {
	/**
	 * the fragment whose data is checked, passed as a constructor parameter.
	 */
	final PadOfflineDetailFragment fragment;

	/**
	 * PadOfflineDetailFragmentClosure4 Constructor.
	 *
	 * @param fragment
	 *            passed as a parameter.
	 */
	PadOfflineDetailFragmentClosure4(PadOfflineDetailFragment fragment) {
		// Only a reference to the fragment is kept, so each run reads the current read, main and
		// poiId values rather than ones captured at construction.
		this.fragment = fragment;
	}

	/**
	 * Checks whether any detail data exists; if so, asks the handler to
	 * enable the detail tab, otherwise clears bottomflag2.
	 */
	@Override
	public void run() {
		// Lookups run in a fixed order, and each later one is reached only when all earlier ones
		// found nothing, so reordering changes which query decides the result but not whether a
		// message is sent.
		List<?> pcList = fragment.read
				.getPoiCapacitie(fragment.main.poiId);
		// A list result counts as found when it has at least one element.
		if (pcList.size() > 0) {
			Message mes = new Message();
			mes.arg1 = 2;
			fragment.setDataHandler.sendMessage(mes);
		} else {
			// The three code lookups share one temp variable, and non-null means found.
			Object temp = fragment.read.getPoiConfonts(fragment.main.poiId,
					"15.03");
			if (temp != null) {
				Message mes = new Message();
				mes.arg1 = 2;
				fragment.setDataHandler.sendMessage(mes);
			} else {
				temp = fragment.read.getPoiConfonts(fragment.main.poiId,
						"15.05");
				if (temp != null) {
					Message mes = new Message();
					mes.arg1 = 2;
					fragment.setDataHandler.sendMessage(mes);
				} else {
					temp = fragment.read.getPoiConfonts(fragment.main.poiId,
							"15.06");
					if (temp != null) {
						Message mes = new Message();
						mes.arg1 = 2;
						fragment.setDataHandler.sendMessage(mes);
					} else {
						List<?> pcapList = fragment.read
								.getPoiGeoAccess(fragment.main.poiId);
						if (pcapList.size() > 0) {
							Message mes = new Message();
							mes.arg1 = 2;
							fragment.setDataHandler.sendMessage(mes);
						} else {
							List<?> pcapList2 = fragment.read
									.getPoiGeoEnvir(fragment.main.poiId);
							if (pcapList2.size() > 0) {
								Message mes = new Message();
								mes.arg1 = 2;
								fragment.setDataHandler.sendMessage(mes);
							} else {
								pcapList2 = fragment.read.getPoiLanguage(
										fragment.main.poiId);
								if (pcapList2.size() > 0) {
									Message mes = new Message();
									mes.arg1 = 2;
									fragment.setDataHandler.sendMessage(mes);
								} else {
									// The last lookup is the only one that also depends on the
									// language from the app's settings.
									temp = fragment.read.getPoiAddCption(
											fragment.main.poiId,
											ZenvinoData.getSettingLanguage(
													fragment.main));
									if (temp != null) {
										Message mes = new Message();
										mes.arg1 = 2;
										fragment.setDataHandler.sendMessage(mes);
									} else {
										// This is the only place bottomflag2 is written, and it is
										// never set back to true here.
										fragment.bottomflag2 = false;
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
