/*
 * Handler that stops the loading indicator and puts the "address" value carried in the message's
 * Bundle into the position field.
 */
package com.zenvino.mobile.activity.phone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class PhoneUserProfileActivityClosure8 extends Handler{

	final PhoneUserProfileActivity activity;

	PhoneUserProfileActivityClosure8(PhoneUserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
        Bundle bundle = msg.getData();

        activity.stopLoading();
        
        // 地名
        activity.posValue.setText(bundle.getString("address"));
	}
	}
