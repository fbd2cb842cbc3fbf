/*
 * Reschedules activity.rchY every 400 ms and switches between the mountain list and the error text
 * depending on currentY.
 */
package com.zenvino.mobile.activity.phone.mountain;

import android.view.View;

class CopyOfMountainMainActivityClosure7 implements Runnable {
	final CopyOfMountainMainActivity activity;

	CopyOfMountainMainActivityClosure7(CopyOfMountainMainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			activity.mHandle.postDelayed(activity.rchY, 400L);
			// The list shows only while currentY is strictly between -110 and -66. For example,
			// -80 shows the list, while -60 or -110 shows the error text.
			if ((activity.currentY < -66.0F) && (activity.currentY > -110.0F)) {
				activity.errorText.setVisibility(View.GONE);
				activity.listLayout.setVisibility(View.VISIBLE);
			} else {
				activity.listLayout.setVisibility(View.GONE);
				activity.errorText.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
