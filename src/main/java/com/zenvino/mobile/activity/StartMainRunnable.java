/*
 * Opens the main screen and closes the welcome activity. MC_Config.isLangPlace, set earlier in
 * WelcomeActivity.onCreate, picks the pad or the phone main activity.
 */
package com.zenvino.mobile.activity;

import android.content.Intent;

import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.config.MC_Config;

class StartMainRunnable implements Runnable {

	StartMainRunnable(WelcomeActivity welcomeActivity){
		activity=welcomeActivity;
	}
	
	final WelcomeActivity activity;
	
	@Override
	public void run() {
		Intent mainIntent = new Intent();
		if(MC_Config.isLangPlace){
			//平板
			mainIntent.setClass(activity,PadMainActivity.class);
		}else{
			//手机
			mainIntent.setClass(activity,MainActivity.class);
		}
		 
		activity.startActivity(mainIntent);
		// Passing zero for both resources turns the transition animation off.
		activity.overridePendingTransition(0, 0);
		activity.finish();
	}

}
