/*
 * Records a timed GPS run as an Android service whose state lives entirely in static fields, so
 * screens read and drive it without binding. onStart must run first: it creates the database
 * helper, location manager and timer, registers GPS status and location listeners, then either
 * starts recording or sends a flag=false message to skyGpsHandle. startRun and doReStart reset the
 * run data and start the timer, doPause and doPreces suspend and resume it, and doStop ends it.
 * Screens are notified through the static handlers, each only when it has been set.
 */
package com.zenvino.mobile.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zenvino.mobile.common.data.chat.SportDbOpter;
import com.zenvino.mobile.common.data.sky.SkyLocation;
import com.zenvino.mobile.common.timer.ZenvinoTimer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChallengeSkyRunService extends Service {

	final public static String ACTION = "com.zenvino.mobile.service.ChallengeSkyRunService";

	/**
	 * Values stored in status; 0 means reset and not started, as set by initAll.
	 */
	public final static int STATUS_START = 1;
	public final static int STATUS_PAUSE = 2;
	public final static int STATUS_STOP = 3;
	// 开始结束是单例的，所以状态变量也是单例的
	public static int status = 0;

	// 计时器
	public static ZenvinoTimer vbtime;

	// 数据库
	static SportDbOpter db;
	// 位置管理器
	public static LocationManager lm;
	/**
	 * Formats with exactly two decimals, e.g. 3.14159 gives "3.14" and 0.5 gives "0.50".
	 */
	static DecimalFormat df = new DecimalFormat("######0.00");

	// 前一次上传的坐标
	static double preLongitude = 0, preLatitude = 0;

	public static boolean runIsInit = false;
	public static Context mContext;
	static long updateLocationTime = 0;
	public static int serviceIsStart = 0, weiXingMinCount = 0;// 卫星数

	public static int checkStarTimes = 0;
	// 坐标总数
	static int currentLocationIndex = 0;

	public static double showDistance = 0, showMaxSpeed = 0;
	/**
	 * initRun clears the current list before replacing it, so anyone still holding the old
	 * reference sees it emptied.
	 */
	public static List<SkyLocation> locationList = new ArrayList<SkyLocation>();
	public static int splitReturnLocation = 2;

	// GPS 是否已启动
	static boolean gpsIsStart = false;

	public static Handler skyBtnHandle, skyLocationHander, skyTimeHander,
			skyGpsHandle;

	/**
	 * The same instance must be passed to removeUpdates, which is why it is kept in a field.
	 */
	private static LocationListener locationListener = new SkyLocationListener();
	public static GpsStatus.Listener listener = new SkyGpsStatusListener();

	public static void doPause() {
		vbtime.pauseTimer();
		status = STATUS_PAUSE;
	}

	/**
	 * Resumes after a pause, first copying the latest fix into the previous coordinate when one
	 * exists.
	 */
	public static void doPreces() {
		if (cLocation != null) {
			preLatitude = cLocation.getLatitude();
			preLongitude = cLocation.getLongitude();
		}
		vbtime.proceedTimer();
		status = STATUS_START;
	}

	/**
	 * Requires onStart to have created vbtime; the empty message only signals the button handler.
	 */
	public static void doReStart() {
		initAll();
		vbtime.startTimer();
		
		if (skyBtnHandle != null) {
			Message msg2 = new Message();
			skyBtnHandle.sendMessage(msg2);
		}
		status = STATUS_START;
	}

	public static void doStop() {
		vbtime.stopTimer();
		status = STATUS_STOP;
	}

	/**
	 * Needs lm, which onStart or onBind assigns.
	 */
	public static void doStopListener() {
		lm.removeGpsStatusListener(listener);
		lm.removeUpdates(locationListener);
	}

	private static void initAll() {

		initRun();
		status = 0;
		locationList.clear();
		locationList = new ArrayList<SkyLocation>();
		showMaxSpeed = 0;
		showDistance = 0;
		currentLocationIndex = 0;
		preLongitude = 0;
		preLatitude = 0;
		updateLocationTime = 0;

	}

	/**
	 * The old list is cleared before a new one is created.
	 */
	private static void initRun() {

		locationList.clear();
		locationList = new ArrayList<SkyLocation>();

	}

	// 记录路线
	public static void startRun() {

		// initRun runs twice here because initAll already calls it; on any exception status still
		// becomes STATUS_START.
		try {
			initAll();
			initRun();
			serviceIsStart = 1;
			// 开始计时
			vbtime.startTimer();
			if (skyBtnHandle != null) {
				Message msg2 = new Message();
				skyBtnHandle.sendMessage(msg2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		status = STATUS_START;
	}

	@Override
	public IBinder onBind(Intent intent) {

		// Binding is not supported (null binder), but the location manager is still cached.
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		return null;
	}

	@Override
	public void onDestroy() {
		// 1 means recording was started, 2 means the service was destroyed.
		serviceIsStart = 2;
		lm.removeUpdates(locationListener);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int lastId) {
		super.onStart(intent, lastId);
		db = new SportDbOpter(this.getApplicationContext());
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		lm.addGpsStatusListener(listener);

		// 注册位置监听器

		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 1,
				locationListener);

		// A new timer is created on every start, replacing any earlier one.
		vbtime = new ZenvinoTimer(this.getApplicationContext(),
				changeTimerHandle);

		if (!gpsIsStart) {
			Message msg = new Message();
			msg.getData().putBoolean("flag", false);
			if (skyGpsHandle != null) {
				skyGpsHandle.sendMessage(msg);
			}
		} else {
			startRun();
		}

	}

	/**
	 * Latest fix; stays null until a location arrives.
	 */
	static Location cLocation;

	public static Handler loactionHandle = new SkyLocationHandler();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// The system will not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	/**
	 * Instance field, so it exists before onStart passes it to the timer.
	 */
	Handler changeTimerHandle = new SkyTimerHandler(this);

}
