package com.zenvino.mobile.service;

/** Test helper: the challenge run service's static state, as a fresh process has it. */
public final class ChallengeSkyRuns {

	private ChallengeSkyRuns() {
	}

	/**
	 * Puts each static back to its field default, because static state outlives a test in the same
	 * JVM.
	 */
	public static void reset() {
		ChallengeSkyRunService.status = 0;
		ChallengeSkyRunService.runIsInit = false;
		ChallengeSkyRunService.gpsIsStart = false;
		ChallengeSkyRunService.preLatitude = 0;
		ChallengeSkyRunService.preLongitude = 0;
		ChallengeSkyRunService.currentLocationIndex = 0;
		ChallengeSkyRunService.cLocation = null;
		ChallengeSkyRunService.showDistance = 0;
		ChallengeSkyRunService.showMaxSpeed = 0;
	}
}
