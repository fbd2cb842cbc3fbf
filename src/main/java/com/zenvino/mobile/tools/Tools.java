/*
 * Stateless static helpers used across the app: string and number checks, network and telephony
 * checks, drawing and saving bitmaps, date formatting, MD5 hashing, copying files from assets,
 * turning getters into JSON, distance between coordinates, the device's IPv4 address and toasts.
 * The only state read from outside is BaseActivity.myLocation, in getLocation. Some helpers build
 * on others: getSendTimeStr uses isNull, stringToDate and getNowDateStr; fileNameToMd5 delegates
 * to md5; saveImageToSDThum writes its thumbnail through saveImageToSD. Each date helper builds
 * its own SimpleDateFormat per call, so no formatter is shared.
 */
package com.zenvino.mobile.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.zenvino.mobile.activity.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools {

	/**
	 * 是否为空：null、空白或 "null"
	 * @param obj
	 * @return
	 */
	public static Boolean isNull(Object obj) {
		if (obj == null) {
			return true;
		}
		// The text is trimmed first, so "", "   " and "null" count as empty. For example, " null "
		// gives true, but "NULL" gives false because the match is case-sensitive.
		String str = obj.toString().trim();
		return str.length() == 0 || "null".equals(str);
	}

	/**
	 * null 转为 ""
	 */
	public static String nullToStr(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 网络是否可用
	 * @param context
	 * @return
	 */
	public static boolean isAccessNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 是否为整数
	 */
	public static boolean isNum(String str) {
		// Only ASCII digits with an optional leading minus. "+5", "" and "1e3" fail. Length is not
		// limited, so a value too long for an int still passes.
		return str != null && str.matches("-?[0-9]+");
	}

	/**
	 * 是否为数字（整数或小数）
	 */
	public static boolean isDouble(String str) {
		// A dot needs digits on both sides: "1.5" passes, while ".5" and "1." fail.
		return str != null && str.matches("-?[0-9]+(\\.[0-9]+)?");
	}

	/**
	 * 设备是否能打电话
	 */
	public static boolean hasTelphoneMode(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * 检查打电话的权限，没有时申请
	 * @param activity
	 * @return 已有权限
	 */
	public static Boolean instantPermissionCheck(Activity activity) {
		// Below API 23 permissions are granted at install time, so there is nothing to check at
		// run time.
		if (Build.VERSION.SDK_INT < 23) {
			return true;
		}
		if (activity.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		// The answer comes to the activity's onRequestPermissionsResult with request code 1. False
		// here means the answer is still pending, not that it was refused.
		activity.requestPermissions(new String[] { Manifest.permission.CALL_PHONE }, 1);
		return false;
	}

	/**
	 * 缩放图片
	 */
	public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
		return new BitmapDrawable(zoomDrawableToBitmap(drawable, w, h));
	}

	/**
	 * 把图片画成 w x h 的 Bitmap
	 */
	public static Bitmap zoomDrawableToBitmap(Drawable drawable, int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The drawable's bounds are saved and put back, so the caller's drawable is not left with
		// w x h bounds after being drawn here.
		Rect old = drawable.copyBounds();
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		drawable.setBounds(old);
		return bitmap;
	}

	/**
	 * 圆角图片
	 * @param bitmap
	 * @param pixels 圆角半径
	 * @return
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		// The canvas is cleared to transparent and the rounded rectangle is drawn as a mask.
		// SRC_IN then keeps the bitmap's pixels only where the mask is, so the corners outside the
		// radius stay transparent.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getNowTimeStr() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 今天之后第 day 天的日期 (dd/MM)，用于天气预报
	 */
	public static String getNowTimeStr(int day) {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls over month and year ends; for example, 30 January plus 3 days gives
		// "02/02".
		c.add(Calendar.DAY_OF_MONTH, day);
		return new SimpleDateFormat("dd/MM").format(c.getTime());
	}

	/**
	 * 今天之后第 day 天的日期（平板：星期 dd/MM）
	 */
	public static String getNowTimeStrPad(int day) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, day);
		// EEE is the short weekday name in the default locale.
		return new SimpleDateFormat("EEE dd/MM").format(c.getTime());
	}

	/**
	 * 今天 yyyy-MM-dd
	 */
	public static String getNowDateStr() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 转为 Date，失败时返回 null
	 */
	public static Date stringToDate(String str) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 请求签名用的时间 yyyyMMddHHmmss
	 */
	public static String getNowTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * 聊天时间的显示：今天显示 HH:mm，否则 yyyy-MM-dd
	 * @param sendDate yyyy-MM-dd HH:mm:ss
	 */
	public static String getSendTimeStr(String sendDate) {
		if (isNull(sendDate)) {
			return "";
		}
		Date date = stringToDate(sendDate);
		if (date == null) {
			// Text that does not parse is shown as it came rather than dropped.
			return sendDate;
		}
		// Only the day parts are compared. A message from today at 09:05 shows "09:05"; one from
		// any other day shows its yyyy-MM-dd date.
		if (new SimpleDateFormat("yyyy-MM-dd").format(date).equals(getNowDateStr())) {
			return new SimpleDateFormat("HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * MD5，小写十六进制
	 */
	public static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				// & 0xff turns the signed byte into 0..255. Single-digit values get a leading
				// zero, so each byte gives two characters and the 16-byte digest gives 32.
				String hex = Integer.toHexString(bytes[i] & 0xff);
				if (hex.length() == 1) {
					sb.append("0");
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null str, returns an empty string.
			return "";
		}
	}

	/**
	 * 用 url 的 MD5 作为缓存文件名
	 */
	public static String fileNameToMd5(String url) {
		return md5(url);
	}

	/**
	 * 路径的最后一段，含前面的 "/"
	 */
	public static String getFileName(String path) {
		int index = path.lastIndexOf("/");
		// The slash is kept: "a/b/c.png" gives "/c.png", and "c.png" with no slash also gives
		// "/c.png".
		return index >= 0 ? path.substring(index) : "/" + path;
	}

	/**
	 * 打开地图文件，不存在时从 assets 复制
	 * @param mapFile
	 * @param context
	 * @return
	 */
	public static File getMapFile(String mapFile, Context context) {
		String absolutePath = context.getExternalFilesDir(null) + File.separator + mapFile;
		File f = new File(absolutePath);
		try {
			// The asset is copied only once. Later calls return the existing file without looking
			// at its content.
			if (!f.exists()) {
				InputStream is = context.getAssets().open(mapFile);
				FileOutputStream fos = new FileOutputStream(absolutePath);
				byte[] buffer = new byte[1024];
				int c;
				while ((c = is.read(buffer)) != -1) {
					fos.write(buffer, 0, c);
				}
				fos.flush();
				fos.close();
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Whatever was written is deleted, so the next call copies again. The returned File
			// may then not exist.
			f.delete();
		}
		return f;
	}

	/**
	 * 保存图片为 dir/fileName (PNG)
	 */
	public static void saveImageToSD(Bitmap bitmap, String dir, String fileName) {
		try {
			File path = new File(dir);
			if (!path.exists()) {
				path.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存下载的图片为 dir/fileName，并生成缩略图 dir/thumb/fileName
	 */
	public static void saveImageToSDThum(InputStream is, String dir, String fileName) {
		try {
			// The whole download is held in memory, so the same bytes can be written as they are
			// and also decoded for the thumbnail.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int c;
			while ((c = is.read(buffer)) != -1) {
				bos.write(buffer, 0, c);
			}
			is.close();
			byte[] data = bos.toByteArray();

			File path = new File(dir);
			if (!path.exists()) {
				path.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			out.write(data);
			out.flush();
			out.close();

			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Bytes that do not decode as an image are still saved, just without a thumbnail.
			if (bitmap != null) {
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				// The longest side is scaled down to at most 200 px and never enlarged. 800x400
				// gives scale 0.25, so 200x100; 150x100 keeps scale 1. Math.max(1, ...) keeps each
				// side at least 1 px, so 1000x2 becomes 200x1 instead of 200x0.
				float scale = Math.min(1f, 200f / Math.max(w, h));
				Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
				saveImageToSD(thumb, dir + "/thumb", fileName);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把对象的 getXxx() 转为 JSON {xxx: value}
	 */
	public static JSONObject getJsonByBean(Object bean) {
		JSONObject json = new JSONObject();
		// getMethods includes public inherited methods, so getters declared in superclasses are
		// read too.
		Method[] methods = bean.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			String name = m.getName();
			// Only parameterless getXxx methods are read; isXxx getters are not. getClass is
			// skipped so the Class object is not put in.
			if (!name.startsWith("get") || name.length() < 4 || name.equals("getClass")
					|| m.getParameterTypes().length > 0) {
				continue;
			}
			// Only the first letter after "get" is lowercased: getUserName gives "userName", and
			// getURL gives "uRL".
			String key = name.substring(3, 4).toLowerCase() + name.substring(4);
			try {
				json.put(key, m.invoke(bean));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	/**
	 * 去掉换行符
	 */
	public static String removeLine(String str) {
		// Removes CR, LF and the Unicode line and paragraph separators; other whitespace is kept.
		return str.replaceAll("[\\r\\n\\u2028\\u2029]", "");
	}

	/**
	 * 两点间的距离（米）
	 */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine formula: s is the central angle in radians. Multiplied by 6378137 m it gives
		// the arc length; for example, 0.001 rad is about 6378 m.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * 6378137.0;
	}

	/**
	 * 距离的显示："x m" 或 "x.x km"
	 */
	public static String distance2Str(double distance) {
		if (distance < 1000) {
			// Below 1000 the value is cut to whole metres, so 999.9 gives "999 m". From 1000 on it
			// shows kilometres with one decimal, so 1234 gives "1.2 km", using the default
			// locale's decimal separator.
			return (int) distance + " m";
		}
		return String.format("%.1f km", distance / 1000);
	}

	/**
	 * 当前位置（来自 BaseActivity.myLocation），没有定位时返回 null
	 */
	public static Location getLocation() {
		if (BaseActivity.myLocation == null
				|| (BaseActivity.myLocation.getLatitude() == 0 && BaseActivity.myLocation.getLongitude() == 0)) {
			return null;
		}
		// A new Location is returned, carrying only latitude and longitude, so callers can change
		// it without affecting BaseActivity.myLocation.
		Location location = new Location("gps");
		location.setLatitude(BaseActivity.myLocation.getLatitude());
		location.setLongitude(BaseActivity.myLocation.getLongitude());
		return location;
	}

	/**
	 * 本机 IP 地址
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en != null && en.hasMoreElements()) {
				Enumeration<InetAddress> addrs = en.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					// Returns the first non-loopback 4-byte (IPv4) address found across the
					// interfaces. It returns "" when there is none or on error.
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Toast，duration 为毫秒
	 */
	public static Toast makeText(Context context, String text, int duration) {
		// Toast accepts only its two length constants. More than 2000 ms becomes LENGTH_LONG and
		// the rest LENGTH_SHORT, so 3000 gives long and 2000 gives short.
		return Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}
}
