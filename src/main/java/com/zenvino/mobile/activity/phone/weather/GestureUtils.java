package com.zenvino.mobile.activity.phone.weather;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zenvino.mobile.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen size for the swipe thresholds of the weather screen, and the
 * measuring time of a weather station.
 */
public class GestureUtils {

	/** The size of the screen in pixels */
	public static Screen getScreenPix(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		return new Screen(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * The time of a station record (the feed gives seconds since 1970,
	 * already rounded by OnlineXmlUtil.getWeather) as "dd.MM.yyyy HH:mm";
	 * "" when there is none.
	 */
	public static String getTime(String recDate) {
		if (Tools.isNull(recDate)) {
			return "";
		}
		long seconds;
		try {
			seconds = Long.parseLong(recDate.trim());
		} catch (NumberFormatException e) {
			return recDate;
		}
		if (seconds <= 0) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
		return format.format(new Date(seconds * 1000L));
	}

	/** Width and height of the screen in pixels */
	public static class Screen {
		public int widthPixels;
		public int heightPixels;

		public Screen(int widthPixels, int heightPixels) {
			this.widthPixels = widthPixels;
			this.heightPixels = heightPixels;
		}
	}
}
