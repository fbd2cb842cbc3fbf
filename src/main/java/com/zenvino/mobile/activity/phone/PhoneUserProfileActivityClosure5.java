/*
 * Snaps the last touched slider to one of three stops. Values below 25 go to 6, values between 25
 * and 75 go to 50, and values above 75 go to 93. Exactly 25 or 75 is left unchanged.
 */
package com.zenvino.mobile.activity.phone;

class PhoneUserProfileActivityClosure5 implements Runnable{

	final PhoneUserProfileActivity activity;

	PhoneUserProfileActivityClosure5(PhoneUserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int progress = activity.currentBar.getProgress();
		if(progress < 25){
			activity.currentBar.setProgress(6);
		}else if(progress > 25 && progress < 75){
			activity.currentBar.setProgress(50);
		}
		if(progress > 75){
			activity.currentBar.setProgress(93);
		}
		
	}

	}
