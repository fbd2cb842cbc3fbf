/*
 * Static entry points that start background work for user data, each on a new Thread. They cover a
 * profile lookup reported through a Handler, a pull of earned achievements and an upload of a
 * newly earned one. The class also tests whether a location lies within 20 km of the configured
 * centre.
 */
package com.zenvino.mobile.common.data;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.Tools;

public class UserUtil {
	private static ChatDbOpter db;

	private static void changeKey(Context context, String key) {
		try {
			ZenvinoData.changeAchievementRead(context, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户相关信息
	 * 
	 * @param userName
	 * @param context
	 * @param handler
	 */
	public static void getUserServer(String userName, Context context,
			Handler handler) {
		// Each call replaces the shared static db with a new ChatDbOpter for this context.
		db = new ChatDbOpter(context);
		new Thread(new UserInfoRunnable(userName, context, handler)).start();
	}
	
	/**
	 * 同步服务器上的成就并保存在本地
	 * @param context
	 */
	public static void initAchievement(Context context) {
		new Thread(new AchieveSyncRunnable(context)).start();
	}



	/**
	 * 判断当前位置是否在区域中心 20 公里范围内
	 * 
	 * @param location
	 * @return
	 */
	public static boolean isInZenvinoArea(CustomLocation location) {
		double lat1 = MC_Config.centerlatitude;
		double lon1 = MC_Config.centerlongitude;
		float[] results = new float[1];
		Location.distanceBetween(lat1, lon1, location.getLatitude(),
				location.getLongitude(), results);
		// distanceBetween writes metres into results[0], and the test is strict. A point 19,999 m
		// away is inside, 20,000 m is outside, and exactly 0 at the centre also returns false.
		return results[0] > 0 && results[0] < 20000.0F;
	}

	/**
	 * 向服务器更新用户成就的完成情况
	 * 
	 * @param achieveKey
	 * @param context
	 */
	public static void sendUserAchievementToServer(String achieveKey,
			Context context) {

		if (context == null || Tools.isNull(achieveKey)) {
			return;
		}
		// The upload thread starts only when the user is logged in and online, and the key is not
		// yet stored locally, so a recorded achievement is not re-sent from here.
		if (ZenvinoData.isLogin(context)
				&& Tools.isAccessNetwork(context)
				&& !ZenvinoData.hasAchievement(context, achieveKey)) {
			new Thread(new AchieveUploadRunnable(context, achieveKey)).start();
		}
	}

}
