package com.zenvino.mobile.config;

/**
 * HTTP 请求头的固定值 (fixed header values of the API requests, also used in the signature)
 */
public class Constant {
	public static final String HEADER_VALUE_APPKEY = "zenvino_android";
	public static final String HEADER_VALUE_SOURCEID = "android";
	public static final String HEADER_VALUE_PLATFORM = "android";
	public static final String HEADER_VALUE_CLIENTVER = "1.0.0";
	public static final String HEADER_VALUE_PROTOCOL_VERSION = "1.0";
}
