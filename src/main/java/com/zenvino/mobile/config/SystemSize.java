package com.zenvino.mobile.config;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸类型 (screen size class)
 */
public class SystemSize {
	/** 0: 普通屏幕, 1: 高分辨率屏幕 (long side of 1280 px or more) */
	public static int systemType = 0;

	/**
	 * 根据屏幕计算 systemType
	 * @param activity
	 */
	public static void initSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int max = Math.max(dm.widthPixels, dm.heightPixels);
		if (max >= 1280) {
			systemType = 1;
		} else {
			systemType = 0;
		}
	}
}
