/*
 * Forwards info and error messages to android.util.Log only while isDebug is true.
 */
package com.zenvino.mobile.tools;

import android.util.Log;

/**
 * 日志，isDebug 为 false 时不输出
 */
public class MyLog {
	public static boolean isDebug = true;

	public static void i(String tag, String msg) {
		if (isDebug) {
			// String.valueOf lets a null message be logged as "null".
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, Throwable e) {
		if (isDebug) {
			Log.i(tag, String.valueOf(e), e);
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
