/*
 * Self-repeating task that refreshes the compass rotation from the fragment's degree fields,
 * applying a change only once the integer magnitudes of the old and current degrees differ by
 * three or more.
 */
package com.zenvino.mobile.activity.pad.fragment;

class PadOfflineFragmentClosure10 implements Runnable {
	final PadOfflineFragment fragment;

	PadOfflineFragmentClosure10(PadOfflineFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		// Re-posting comes first, so the task runs every 200 ms until it is removed from mHandle,
		// whether or not the rotation changes this time.
		fragment.mHandle.postDelayed(this, 200);
		int previousDegree = (int) Math.abs(fragment.oldDegree);
		int currentDegree1 = (int) Math.abs(fragment.currentDegree);
		// Example: oldDegree 40.7 and currentDegree 44.2 give 40 and 44, so the difference is 4
		// and the compass is set to myG2b minus 44.2.
		int logicDegree = Math.abs(currentDegree1 - previousDegree);
		if (logicDegree >= 3) {
			//only update when the change is at least 3 degrees
			fragment.compass.setRotation(fragment.myG2b
					- fragment.currentDegree);
			// oldDegree moves only when a rotation is applied, so small steps add up until they
			// reach 3 against the last applied value.
			fragment.oldDegree = fragment.currentDegree;
		}
	}
}
