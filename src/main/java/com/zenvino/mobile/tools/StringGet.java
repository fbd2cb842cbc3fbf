/*
 * Holds the current table of UI texts loaded from a properties stream and looks texts up by key.
 */
package com.zenvino.mobile.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 界面文字，来自 assets/language/common_<lang>.properties
 */
public class StringGet {
	private static Properties properties = new Properties();

	/**
	 * 读入语言文件 (UTF-8)；is 为 null 时不变
	 * @param is
	 */
	public static void changeLanguage(InputStream is) {
		if (is == null) {
			return;
		}
		Properties p = new Properties();
		try {
			p.load(new InputStreamReader(is, "UTF-8"));
			// Swapped in only after a complete load, so a failed read keeps the previous texts.
			properties = p;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 取文字，没有时返回 ""
	 * @param key
	 * @return
	 */
	public static String get(String key) {
		// A missing key gives "", never null.
		return properties.getProperty(key, "");
	}
}
