/*
 * Swaps shakeImg between two drawables every 500 ms by reposting runChangeImg, using
 * currentImgIndex as a two-state toggle between 1 and 2.
 */
package com.zenvino.mobile.activity.phone.mountain;

import com.zenvino.mobile.R;

class CopyOfMountainMainActivityClosure8 implements Runnable {
	final CopyOfMountainMainActivity activity;

	CopyOfMountainMainActivityClosure8(CopyOfMountainMainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			activity.mHandle.postDelayed(activity.runChangeImg, 500L);
			// Any index other than 1 or 2 leaves the image as it is, while the reposting still
			// goes on.
			if (activity.currentImgIndex == 1) {
				activity.shakeImg.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.mountain_shake_1));
				activity.currentImgIndex = 2;
			} else if (activity.currentImgIndex == 2) {
				activity.shakeImg.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.mountain_shake_2));
				activity.currentImgIndex = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
