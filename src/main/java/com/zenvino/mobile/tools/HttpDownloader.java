/*
 * Opens an HTTP stream for a URL and records its content length in a static field.
 */
package com.zenvino.mobile.tools;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载
 */
public class HttpDownloader {
	/** 最近一次下载的文件长度 (content length, -1 if unknown) */
	public static int fileLengh = 0;

	/**
	 * 打开 url 的输入流，并记下文件长度；失败时返回 null
	 * @param urlStr
	 * @return
	 */
	public static InputStream getInputStreamFromUrl(String urlStr) {
		// Reset first, so a failed call leaves 0; the field is shared by all callers, so
		// concurrent downloads overwrite each other's length.
		fileLengh = 0;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			InputStream is = conn.getInputStream();
			// -1 when the server sends no length.
			fileLengh = conn.getContentLength();
			return is;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
