/*
 * Starts the sky-run service through an action-string intent, gives the service the fragment's
 * activity as its static context, starts the run, then rebuilds the map's start/end marker overlay
 * with the start marker shown green.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.content.Intent;

import com.zenvino.mobile.service.ChallengeSkyRunService;

import java.util.ArrayList;

class PadChallengeRunFragmentClosure4 implements Runnable {
	final PadChallengeRunFragment fragment;

	PadChallengeRunFragmentClosure4(PadChallengeRunFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.main.startService(new Intent(
				"com.zenvino.mobile.service.ChallengeSkyRunService"));
		ChallengeSkyRunService.mContext = fragment.main;
		ChallengeSkyRunService.startRun();
		// The old overlay list is removed before being replaced, so it does not stay on the map
		// beside the rebuilt one.
		PadChallengeRunFragment.mapView.getOverlays().remove(
				fragment.startItems);
		fragment.startItems = new ArrayList<>();
		// Only the start marker's icon changes; the end item is re-added as it is.
		fragment.startItem.setMarker(fragment.startGreenIcon);
		fragment.startItems
				.add(fragment.startItem);
		fragment.startItems
				.add(fragment.endItem);
		fragment
				.showItmeOverlayList(fragment.startItems);
	}
}
