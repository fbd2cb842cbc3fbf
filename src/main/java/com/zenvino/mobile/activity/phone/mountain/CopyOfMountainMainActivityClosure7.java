package com.zenvino.mobile.activity.phone.mountain;

class CopyOfMountainMainActivityClosure7 implements Runnable {
	final CopyOfMountainMainActivity activity;

	CopyOfMountainMainActivityClosure7(CopyOfMountainMainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			activity.mHandle.postDelayed(activity.rchY, 400L);
			if ((activity.currentY < -66.0F) && (activity.currentY > -110.0F)) {
				activity.errorText.setVisibility(8);
				activity.listLayout.setVisibility(0);
			} else {
				activity.listLayout.setVisibility(8);
				activity.errorText.setVisibility(0);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
