/*
 * Tracks whether the screen is on in isScreenOn and, when the screen turns on or system dialogs
 * close, starts OpenfireService if a user is logged in.
 */
package com.zenvino.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.OpenfireService;

/**
 * 屏幕锁屏/亮屏的接收器：亮屏或用户回到程序时，已登录用户的聊天服务保持运行
 */
public class ScreenReceiver extends BroadcastReceiver {

	/** 屏幕当前是否点亮 */
	public static boolean isScreenOn = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			isScreenOn = false;
		} else if (Intent.ACTION_SCREEN_ON.equals(action)
				|| Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
			isScreenOn = true;
			// Login is read from the stored user info on each broadcast; with no one logged in, no
			// service is started.
			if (ZenvinoData.isLogin(context)) {
				context.startService(new Intent(context, OpenfireService.class));
			}
		}
	}
}
