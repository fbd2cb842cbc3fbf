package com.zenvino.mobile.config;

/**
 * 按分类的语言文字 (language strings by category, filled by LangChange)
 */
public class MC {
	public static class PAGETITLE {
		public static String page_title_sport_history = "History";
		public static String page_title_sport2 = "Performance";
	}

	public static class SPORT {
		public static String history_no_data_msg = "No sport data";
	}
}
