/*
 * Snaps currentBar to 3, 50 or 97 by the bands under 25, under 75 and the rest. These are the same
 * bands the save runnable uses to choose an answer, so a snapped bar reads back as the same
 * answer.
 */
package com.zenvino.mobile.activity.pad.fragment;

/**
 * 喜好滑块松开后停在三个位置之一 (snaps the released slider to 3, 50 or 97)
 */
class PadProfileFragmentClosure3 implements Runnable {

	final PadProfileFragment fragment;

	PadProfileFragmentClosure3(PadProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		int progress = fragment.currentBar.getProgress();
		if (progress < 25) {
			fragment.currentBar.setProgress(3);
		} else if (progress < 75) {
			fragment.currentBar.setProgress(50);
		} else {
			fragment.currentBar.setProgress(97);
		}
	}
}
