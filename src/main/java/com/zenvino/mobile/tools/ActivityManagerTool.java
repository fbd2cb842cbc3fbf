/*
 * Singleton registry of open activities, used to close all of them or all but one chosen home
 * class. add prunes finishing entries before adding, setBottomActivities names the class to keep,
 * and delNotBottomActivity or delAllActivity finish activities from the newest back.
 */
package com.zenvino.mobile.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的 Activity (keeps the open activities; the "bottom" one is the home screen)
 */
public class ActivityManagerTool {
	private static ActivityManagerTool manager;

	private List<Activity> activityList = new ArrayList<Activity>();
	private Class<?> bottomActivity;

	public static ActivityManagerTool getActivityManager() {
		if (manager == null) {
			manager = new ActivityManagerTool();
		}
		return manager;
	}

	/**
	 * 加入 Activity
	 */
	public void add(Activity activity) {
		// Drops entries that are already finishing so the list holds live activities; walking
		// backwards keeps indexes valid while removing.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i).isFinishing()) {
				activityList.remove(i);
			}
		}
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * 设置底层 Activity (the home screen)
	 */
	public void setBottomActivities(Class<?> cls) {
		bottomActivity = cls;
	}

	/**
	 * 关闭底层以外的 Activity（回到主页）
	 */
	public void delNotBottomActivity() {
		for (int i = activityList.size() - 1; i >= 0; i--) {
			Activity activity = activityList.get(i);
			// Exact class match: a subclass of the bottom class is closed, and with no bottom
			// class set every activity is closed.
			if (activity.getClass() != bottomActivity) {
				activity.finish();
				activityList.remove(i);
			}
		}
	}

	/**
	 * 关闭所有 Activity
	 */
	public void delAllActivity() {
		for (int i = activityList.size() - 1; i >= 0; i--) {
			activityList.get(i).finish();
		}
		activityList.clear();
	}

	/**
	 * 退出应用
	 */
	public void exit() {
		delAllActivity();
	}
}
