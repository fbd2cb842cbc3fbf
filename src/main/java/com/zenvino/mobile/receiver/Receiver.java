/*
 * Every broadcast this receiver gets, whatever its action or extras, starts OpenfireService
 * through an explicit intent built from the given context.
 */
package com.zenvino.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvino.mobile.service.OpenfireService;

public class Receiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, OpenfireService.class);
		context.startService(serviceIntent);
	}
}
