/*
 * Static helpers over five private SharedPreferences files: settings, user info, extra user info,
 * achievements and postcards. Each write is committed synchronously before the method returns.
 * User and extra-user data are replaced wholesale through putMap, which clears the file first, and
 * read back through getMap as string maps; login state is derived from the stored userId.
 * Achievements hold read&time strings, and postcards one JSON array under a single key.
 */
package com.zenvino.mobile.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地存储：设置、用户信息、成就、明信片 (settings, user, achievements and postcards, kept in SharedPreferences)
 */
public class ZenvinoData {
	/**
	 * Preference file names; each group is cleared on its own, and logout clears three of the
	 * five.
	 */
	private static final String SP_SETTING = "Zenvino_setting";
	private static final String SP_USER = "Zenvino_user";
	private static final String SP_USER_OTHER = "Zenvino_user_other";
	private static final String SP_ACHIEVEMENT = "Zenvino_achievement";
	private static final String SP_POSTCARD = "Zenvino_postcard";

	private static SharedPreferences getSP(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * 读取设置，没有时返回 ""
	 */
	public static String getSetting(Context context, String key) {
		String value = getSP(context, SP_SETTING).getString(key, "");
		return value == null ? "" : value;
	}

	/**
	 * 保存设置
	 */
	public static void addZenvinoSetting(Context context, String key, String value) {
		getSP(context, SP_SETTING).edit().putString(key, value).commit();
	}

	/**
	 * 当前语言 (en, de, fr)
	 */
	public static String getSettingLanguage(Context context) {
		return getSetting(context, "language");
	}

	public static String getSettingAppVersion(Context context) {
		return getSetting(context, "app_version");
	}

	/**
	 * 平板新版本是否已下载
	 */
	public static void setPadUpdateDownloaded(Context context, boolean downloaded) {
		// Stored as the text true or false via String.valueOf.
		addZenvinoSetting(context, "pad_update_downloaded", String.valueOf(downloaded));
	}

	/**
	 * 是否已登录
	 */
	public static boolean isLogin(Context context) {
		String userId = getUserInfo(context).get("userId");
		// A missing userId comes back null; one written as null through putMap comes back as the
		// word null; both are rejected here, as are blank values.
		return userId != null && userId.trim().length() > 0 && !"null".equals(userId);
	}

	/**
	 * 登录用户的信息，未登录时为空
	 */
	public static Map<String, String> getUserInfo(Context context) {
		return getMap(context, SP_USER);
	}

	/**
	 * 存储服务器返回的用户信息；密码不存储 (nothing reads it back, and it would stand in clear text)
	 * @param context
	 * @param json
	 * @param password
	 */
	public static void setUserInfo(Context context, JSONObject json, String password) {
		SharedPreferences.Editor editor = getSP(context, SP_USER).edit();
		// Clearing first means fields absent from this reply do not survive from an earlier login.
		editor.clear();
		Iterator<?> keys = json.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			// optString turns each JSON value into text, numbers included; the password argument
			// is never written.
			editor.putString(key, json.optString(key));
		}
		editor.commit();

		// The extra-user file is replaced as well, so only openfireName, copied from userName,
		// remains there.
		Map<String, String> other = new HashMap<String, String>();
		other.put("openfireName", json.optString("userName"));
		addUserOtherInfo(context, other);
	}

	/**
	 * 以给定的内容替换用户信息 (an empty map logs the user out)
	 */
	public static void addUserInfo(Context context, Map<String, ?> map) {
		putMap(context, SP_USER, map);
	}

	public static Map<String, String> getUserOtherInfo(Context context) {
		return getMap(context, SP_USER_OTHER);
	}

	/**
	 * 以给定的内容替换用户的其他信息
	 */
	public static void addUserOtherInfo(Context context, Map<String, ?> map) {
		putMap(context, SP_USER_OTHER, map);
	}

	/**
	 * 退出登录：清除用户信息和成就
	 */
	public static void setUserLoginOut(Context context) {
		// Settings and postcards are left as they are.
		getSP(context, SP_USER).edit().clear().commit();
		getSP(context, SP_USER_OTHER).edit().clear().commit();
		getSP(context, SP_ACHIEVEMENT).edit().clear().commit();
	}

	/**
	 * 是否为管理员 (user info isAdministrator = "1")
	 */
	public static boolean getIsAdministrator(Context context) {
		return "1".equals(getUserInfo(context).get("isAdministrator"));
	}

	/**
	 * 保存成就，值为 "是否已读&时间" (value "read&time")
	 */
	public static void addZenvinoAchievement(Context context, String key, String value) {
		getSP(context, SP_ACHIEVEMENT).edit().putString(key, value).commit();
	}

	public static boolean hasAchievement(Context context, String key) {
		return getSP(context, SP_ACHIEVEMENT).contains(key);
	}

	/**
	 * 最早的未读成就，没有时返回 ""
	 */
	public static String getShowAchievementKey(Context context) {
		// An empty showKey marks that nothing has been found yet, so the first unread entry is
		// always taken.
		String showKey = "";
		long showTime = Long.MAX_VALUE;
		for (Map.Entry<String, String> entry : getMap(context, SP_ACHIEVEMENT).entrySet()) {
			String[] values = entry.getValue().split("&");
			// Only values whose first part is exactly false count as unread.
			if (!"false".equals(values[0])) {
				continue;
			}
			// A missing or non-numeric time part is caught and treated as 0, so it sorts earliest.
			// Example: a=false&200, b=false&100, c=true&50 gives b; on equal times the first one
			// met in HashMap order stays.
			long time = 0;
			try {
				time = Long.parseLong(values[1]);
			} catch (Exception e) {
			}
			if (showKey.length() == 0 || time < showTime) {
				showKey = entry.getKey();
				showTime = time;
			}
		}
		return showKey;
	}

	/**
	 * 把成就标记为已读
	 */
	public static void changeAchievementRead(Context context, String key) {
		String value = getSP(context, SP_ACHIEVEMENT).getString(key, null);
		if (value == null) {
			return;
		}
		int index = value.indexOf("&");
		// Keeps everything after the first & as the time; a value with no & becomes true& with an
		// empty time. A missing key is left absent.
		String time = index >= 0 ? value.substring(index + 1) : "";
		addZenvinoAchievement(context, key, true + "&" + time);
	}

	/**
	 * 已完成的成就数
	 */
	public static int getComplateAchievementKey(Context context) {
		// Counts every stored achievement, read or unread.
		return getSP(context, SP_ACHIEVEMENT).getAll().size();
	}

	/**
	 * 我的明信片 [{time, appImgPath, photoUri}]
	 */
	public static JSONArray getPostCard(Context context) {
		String str = getSP(context, SP_POSTCARD).getString("postcards", "");
		// An empty or missing store and unreadable JSON both yield an empty array; after
		// unreadable JSON the next add overwrites the stored text.
		if (str == null || str.length() == 0) {
			return new JSONArray();
		}
		try {
			return new JSONArray(str);
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONArray();
		}
	}

	public static void addPostCard(Context context, String time, String imgLocation, String photoUri) {
		JSONArray array = getPostCard(context);
		JSONObject obj = new JSONObject();
		try {
			obj.put("time", time);
			obj.put("appImgPath", imgLocation);
			obj.put("photoUri", photoUri);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Appended at the end, so the indexes used by delPostCard follow insertion order.
		array.put(obj);
		getSP(context, SP_POSTCARD).edit().putString("postcards", array.toString()).commit();
	}

	public static void delPostCard(Context context, int index) {
		JSONArray array = getPostCard(context);
		JSONArray newArray = new JSONArray();
		// Rebuilds the array without that one index; an index outside 0..length-1 rewrites the
		// same entries.
		for (int i = 0; i < array.length(); i++) {
			if (i != index) {
				newArray.put(array.opt(i));
			}
		}
		getSP(context, SP_POSTCARD).edit().putString("postcards", newArray.toString()).commit();
	}

	private static Map<String, String> getMap(Context context, String name) {
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : getSP(context, name).getAll().entrySet()) {
			// Non-string preference values are turned into their text form.
			map.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return map;
	}

	private static void putMap(Context context, String name, Map<String, ?> map) {
		SharedPreferences.Editor editor = getSP(context, name).edit();
		// Clearing first makes this a replace, so an empty map leaves the file empty.
		editor.clear();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
		}
		editor.commit();
	}
}
