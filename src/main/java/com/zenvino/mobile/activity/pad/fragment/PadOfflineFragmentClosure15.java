/*
 * Checks in a fixed order whether the current poiId has any of several kinds of data, and sends
 * one message with arg1 2 to setDataHandler on every path.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.os.Message;

import com.zenvino.mobile.config.ZenvinoData;

class PadOfflineFragmentClosure15 implements Runnable {
	final PadOfflineFragment fragment;

	PadOfflineFragmentClosure15(PadOfflineFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		// Both flags are set to true before any query, so every early return leaves them true.
		fragment.bottomflag2 = true;
		fragment.checkBottom2 = true;
		// The first check that finds data sends the message and returns, and the later queries are
		// skipped.
		if (fragment.read.getPoiCapacitie(fragment.main.poiId).size() > 0) {
			Message msg2 = new Message();
			msg2.arg1 = 2;
			fragment.setDataHandler.sendMessage(msg2);
			return;
		}
		// These three calls differ only in the code passed, and any non-null result counts as
		// found, while the list checks need at least one entry.
		if (fragment.read.getPoiConfonts(fragment.main.poiId, "15.03") != null) {
			Message msg2 = new Message();
			msg2.arg1 = 2;
			fragment.setDataHandler.sendMessage(msg2);
			return;
		}
		if (fragment.read.getPoiConfonts(fragment.main.poiId, "15.05") != null) {
			Message msg2 = new Message();
			msg2.arg1 = 2;
			fragment.setDataHandler.sendMessage(msg2);
			return;
		}
		if (fragment.read.getPoiConfonts(fragment.main.poiId, "15.06") != null) {
			Message msg2 = new Message();
			msg2.arg1 = 2;
			fragment.setDataHandler.sendMessage(msg2);
			return;
		}
		if (fragment.read.getPoiGeoAccess(fragment.main.poiId).size() > 0) {
			Message msg2 = new Message();
			msg2.arg1 = 2;
			fragment.setDataHandler.sendMessage(msg2);
			return;
		}
		if (fragment.read.getPoiGeoEnvir(fragment.main.poiId).size() > 0) {
			Message msg2 = new Message();
			msg2.arg1 = 2;
			fragment.setDataHandler.sendMessage(msg2);
			return;
		}
		if (fragment.read.getPoiLanguage(fragment.main.poiId).size() > 0) {
			Message msg2 = new Message();
			msg2.arg1 = 2;
			fragment.setDataHandler.sendMessage(msg2);
			return;
		}

		// This is the only language-dependent check, and it is the last one.
		if (fragment.read.getPoiAddCption(fragment.main.poiId,
				ZenvinoData.getSettingLanguage(fragment.main)) != null) {
			Message msg2 = new Message();
			msg2.arg1 = 2;
			fragment.setDataHandler.sendMessage(msg2);
		} else {
			// This is the only path that clears checkBottom2, which happens when all eight checks
			// find nothing. bottomflag2 stays true here as well.
			fragment.checkBottom2 = false;
			Message msg2 = new Message();
			msg2.arg1 = 2;
			fragment.setDataHandler.sendMessage(msg2);
		}
	}
}
