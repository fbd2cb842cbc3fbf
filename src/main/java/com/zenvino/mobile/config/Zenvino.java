package com.zenvino.mobile.config;

/**
 * 应用版本信息 (version of the app)
 */
public class Zenvino {
	/** 平板版本号，与服务器的 VersionCode 比较 (numeric) */
	public static String MC_APP_android_pad_current_version = "1";
}
