/*
 * Records a ski session from GPS fixes in a background service whose state lives in static fields,
 * so screens read and drive it through static methods and registered handlers. onStart loads the
 * user profile, opens the sport database, registers satellite and location listeners and builds
 * the timer. The first location fix then calls startRun, which resets counters, inserts a sport
 * row and starts timing. Later fixes pass only while at least three satellites are counted, and a
 * thinned subset is packed into bundles for loactionHandle. doPause, doPreces, doStop and
 * doReStart move status between start, pause and stop, and doStop writes the run summary and sends
 * any achievements.
 */
package com.zenvino.mobile.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zenvino.mobile.activity.phone.sky.SkingCloneActivity;
import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.common.data.chat.Sport;
import com.zenvino.mobile.common.data.chat.SportDbOpter;
import com.zenvino.mobile.common.data.chat.SportRun;
import com.zenvino.mobile.common.data.sky.SkyLocation;
import com.zenvino.mobile.common.listener.SportSensorListener;
import com.zenvino.mobile.common.timer.ZenvinoTimer;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.MyLog;
import com.zenvino.mobile.tools.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Every field is static, so one session exists per process and outlives any single service
 * instance; initRun and initAll return the counters to their starting values.
 */
public class NewSkyRunService extends Service {
	// ==Context=====================================
	public static Context mContext;

	// ==常量=======================================
	/** 静止 */
	public static final int SportType_Rest = 1;
	/** 滑雪 */
	public static final int SportType_SKI = 2;
	/** 缆车 */
	public static final int SportType_SIT = 3;

	public static final String ACTION = "com.zenvino.mobile.service.NewSkyRunService";

	public static final int STATUS_START = 1;

	public static final int STATUS_PAUSE = 2;

	public static final int STATUS_STOP = 3;

	/**
	 * Holds STATUS_START, STATUS_PAUSE or STATUS_STOP, or 0 after initAll until startRun sets it.
	 */
	public static int status = 0;

	/**
	 * Written to the run record as its jump count and zeroed by initRun.
	 */
	static int times = 0;

	/**
	 * Formats run figures with exactly two decimals, so 3.14159 is stored as "3.14".
	 */
	static DecimalFormat df = new DecimalFormat("######0.00");

	static double preLongitude = 0, preLatitude = 0, preAlitude = 0;

	/**
	 * -1 means no sport row exists yet; insertSportData replaces it with the database id.
	 */
	private static long sportId = -1;

	static long ariTime = 0;

	static int jumpTime = 0;

	static long jumpStartTime = 0;

	// 卡路里
	static float totalCalories = 0;

	static float totalDehydration = 0;

	/**
	 * Defaults that initUserInfo overwrites from stored settings when the service starts.
	 */
	static float weight = 60;

	static float height = 175;

	static int gender = 1;

	static int age = 23;

	/**
	 * Holds one inner list of speeds per segment; getSusSpeedValue reads and clears it, and falls
	 * back to speedList when it is empty.
	 */
	static List<List<Double>> susSpeedList = new ArrayList<List<Double>>();

	static List<Double> speedList = new ArrayList<Double>();

	/**
	 * Set by the first location fix; until then onStart only reports that GPS is not ready instead
	 * of starting a run.
	 */
	static boolean gpsIsStart = false;

	public static boolean runIsInit = false;

	/**
	 * 0 before any start, 1 once startRun has run, 2 after onDestroy.
	 */
	public static int serviceIsStart = 0;

	/**
	 * Satellite count from the latest status event; location fixes are ignored while it is below
	 * three.
	 */
	public static int weiXingMinCount = 0;

	public static int checkStarTimes = 0;

	static int lastStatus = 1;

	static int currentStatus = 1;

	static int currentLocationIndex = 0;

	static long updateLocationTime = 0;

	/** 实时距离 **/
	static double showDistance = 0;

	static double runDistance = 0;

	// 运动全程总高度
	static double totalHeight = 0;

	static long skyRunTime = 0;

	static long skyRestTime = 0;

	static long skyLeftTime = 0;

	/** 实时速度 **/
	static double showSpeed = 0;

	static double currentMaxSpeed = 0;

	/** 实时海拔 **/
	static double showAlitude = 0;

	/**
	 * Public and cleared in place by initAll before being replaced, so any list reference a screen
	 * already holds is emptied too.
	 */
	public static List<SkyLocation> userShowLocation = new ArrayList<SkyLocation>();

	static List<SkyLocation> userSaveLocation = new ArrayList<SkyLocation>();

	static List<SkyLocation> locationList = new ArrayList<SkyLocation>();

	public static double defaultAltitudeUP = 1;

	public static double defaultAltitudeDOWN = 0.60;

	public static double defaultSpeedDown = 7;

	public static double defaultSpeedWalk = 3;

	static Location cLocation;

	// 判断间隔数
	public static int splitReturnLocation = 2;

	// 配置
	// 计数器当前点获取值
	static int currentLoactionIndex = 0;

	// hander句柄
	public static Handler skyLocationHander = null;

	public static Handler skyBtnHandle = null;

	public static Handler skyTimeHander = null;

	public static Handler skyGpsHandle = null;

	public static Handler skySaveHandle = null;

	public static Handler hasNoHandle = null;

	// 位置监听服务
	public static LocationManager lm;

	// 计时器
	public static ZenvinoTimer vbtime;

	static SportSensorListener sportListener;

	// 创建数据库对象
	private static SportDbOpter db;

	// 运动runId
	private static long runId;

	// 本次运动累积距离
	private static double totalDistance = 0;

	// 全局位置监听服务
	private static LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// The first fix only marks GPS as ready and starts the run; its coordinates are not
			// forwarded.
			if (!gpsIsStart) {
				Message message = new Message();
				message.getData().putBoolean("flag", true);
				if (skyGpsHandle != null) {
					skyGpsHandle.sendMessage(message);
				}
				gpsIsStart = true;
				startRun();
				runIsInit = true;
			} else { 
				// ==Gps信号点不足3颗不进行==
				if (weiXingMinCount >= 3) {
					// Advances only while three or more satellites are seen, so poor coverage does
					// not move the index.
					currentLocationIndex++;
					cLocation = location;
					gpsIsStart = true;
					MyLog.i("sky", "==================currentLocationIndex:"
							+ currentLocationIndex);
					// ==第5个点之后，每隔splitReturnLocation个点录入一次=====
					if ((currentLocationIndex > 5)
							&& (currentLocationIndex % splitReturnLocation == 0)) {
						// With splitReturnLocation at 2 the forwarded fixes are the 6th, 8th, 10th
						// and so on; a fix below 1 m altitude is dropped here even though it
						// already advanced the index and replaced cLocation.
						if (location.getAltitude() < 1) {
							return;
						}

						Message mess = new Message();
						Bundle mBundle = new Bundle();
						mBundle.putDouble("longitude", location.getLongitude());
						mBundle.putDouble("latitude", location.getLatitude());
						mBundle.putDouble("altitude", location.getAltitude());
						mBundle.putDouble("speed", location.getSpeed());
						// The timestamp is the device clock when the fix is delivered, not the
						// fix's own time.
						mBundle.putLong("time", new Date().getTime());
						mess.setData(mBundle);
						// Queues the point for loactionHandle instead of processing it inside the
						// listener.
						loactionHandle.sendMessage(mess);
					}
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {
			// The returned location is discarded.
			lm.getLastKnownLocation(provider);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

			switch (status) {
			case LocationProvider.AVAILABLE:
				System.out.println("当前GPS状态为可见状态");
				break;
			case LocationProvider.OUT_OF_SERVICE:
				System.out.println("当前GPS状态为服务区外状态");
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				System.out.println("当前GPS状态为暂停服务状态");
				break;
			}
		}
	};

	public static GpsStatus.Listener listener = new GpsStatus.Listener() {

		@Override
		public void onGpsStatusChanged(int event) {
			switch (event) {
			case GpsStatus.GPS_EVENT_STARTED:
				break;

			case GpsStatus.GPS_EVENT_STOPPED:
				break;

			case GpsStatus.GPS_EVENT_FIRST_FIX:
				break;

			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				int count = 0;
				// Satellites are re-counted from a fresh GpsStatus on each status event rather
				// than accumulated.
				GpsStatus gpsStatus = lm.getGpsStatus(null);
				// 取得最大卫星个数
				int maxSatellites = gpsStatus.getMaxSatellites();
				// 创建一个迭代器保存所有卫星
				Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
				// The loop stops once count passes maxSatellites, which bounds the value stored
				// below.
				while ((iters.hasNext()) && (count <= maxSatellites)) {
					GpsSatellite s = iters.next();
					count++;
				}
				weiXingMinCount = count;
				break;

			}
		}
	};

	private static int recordSpeedNum = 0;

	// ==========================================================
	// Service命令
	// ==========================================================
	public static void startRun() {
		try {
			// initAll sets sportId to -1, so the check below always inserts a new sport row.
			initAll();
			serviceIsStart = 1;
			// 录入运动开始时产生的数据
			if (sportId == -1) {
				insertSportData();
			}
			ariTime = 0;
			// Relies on vbtime, which onStart creates.
			vbtime.startTimer();// 开始计时
			if (skyBtnHandle != null) {
				skyBtnHandle.sendMessage(new Message());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set even when a step above throws, because the catch only logs.
		status = STATUS_START;
		// new Handler() binds to the calling thread's Looper, so startRun must run on a thread
		// that has one, such as the main thread.
		new Handler().postDelayed(new NewSkyRunServiceClosure5(), 500);
	}

	public static void doStop() {
		try {
			// insertSportRunData ends with initRun, which zeroes totalHeight; saving and restoring
			// it lets the height checks below use the finished run's climb.
			double runHeight = totalHeight;
			insertSportRunData();
			totalHeight = runHeight;
			if (SkingCloneActivity.isInZenvinoArea) {
				// 滑雪里程成就检测
				if (totalDistance >= 5000 && totalDistance < 15000) {
					UserUtil.sendUserAchievementToServer("explore_sport_distance_5", SkingCloneActivity.mContext);
				} else if (totalDistance >= 15000 && totalDistance < 40000) {
					UserUtil.sendUserAchievementToServer("explore_sport_distance_15", SkingCloneActivity.mContext);
				} else if (totalDistance >= 40000) {
					UserUtil.sendUserAchievementToServer("explore_sport_distance_40", SkingCloneActivity.mContext);
				}
				// 滑雪高度成就检测
				if (totalHeight >= 200 && totalHeight < 500) {
					UserUtil.sendUserAchievementToServer("explore_sport_height_200", SkingCloneActivity.mContext);
				} else if (totalHeight >= 500 && totalHeight < 1000) {
					UserUtil.sendUserAchievementToServer("explore_sport_height_500", SkingCloneActivity.mContext);
				} else if (totalHeight >= 1000) {
					UserUtil.sendUserAchievementToServer("explore_sport_height_1000", SkingCloneActivity.mContext);
				}
			}
			vbtime.stopTimer();// 停止计时
			status = STATUS_STOP;
			sportListener.stop();
			// Both resets run after the achievement checks, because they zero totalDistance and
			// totalHeight.
			initRun();
			initAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void doPause() {
		// Only the timer and status change; the location listener does not check status, so fixes
		// are still forwarded while paused.
		vbtime.pauseTimer();// 暂停计时
		status = STATUS_PAUSE;

	}

	public static void doStopListener() {
		// Removes both listeners that onStart registers.
		lm.removeGpsStatusListener(listener);
		lm.removeUpdates(locationListener);

	}

	public static void doPreces() {
		// Re-anchors the previous-point coordinates to the latest fix before resuming; with no fix
		// yet they keep their values.
		if (cLocation != null) {
			preLatitude = cLocation.getLatitude();
			preLongitude = cLocation.getLongitude();
		}
		vbtime.proceedTimer();// 继续计时
		status = STATUS_START;
	}

	public static void doReStart() {
		// Same sequence as startRun, without the exception guard or setting serviceIsStart;
		// initAll already sets sportId to -1, so a new sport row is always inserted.
		initAll();
		ariTime = 0;
		sportId = -1;
		// 录入运动开始时产生的数据
		if (sportId == -1) {
			insertSportData();
		}
		vbtime.startTimer();// 开始计时

		if (skyBtnHandle != null) {
			skyBtnHandle.sendMessage(new Message());
		}
		status = STATUS_START;
		new Handler().postDelayed(new NewSkyRunServiceClosure6(), 500);
	}

	/**
	 * Returns 0 when no nonzero speed exists. With segments [[0, 5, 3], [4, 6]] the per-segment
	 * nonzero minimums are 3 and 4, and the result is their maximum, 4; without segments it is the
	 * lowest nonzero value in speedList.
	 */
	private static double getSusSpeedValue() {
		double susSpeed = 0;
		List<Double> susSpeedList_temp = new ArrayList<Double>();

		if (susSpeedList.size() > 0) {
			// 取得每段中非零的最低速度
			for (List<Double> list : susSpeedList) {
				// 0 stands for none found, so a segment of only zeros contributes 0, which the
				// second pass skips.
				double speedTmp_Min = 0;
				for (double speed : list) {
					if (speed != 0) {
						if (speedTmp_Min == 0) {
							speedTmp_Min = speed;
						}
						if (speedTmp_Min > speed) {
							speedTmp_Min = speed;
						}
					}
				}
				susSpeedList_temp.add(speedTmp_Min);
			}
			// 取得各段最低速度中的最大值
			for (double speed : susSpeedList_temp) {
				if (speed != 0) {
					if (susSpeed == 0) {
						susSpeed = speed;
					}
					if (susSpeed < speed) {
						susSpeed = speed;
					}
				}
			}
		} else {
			for (double speed : speedList) {
				if (speed != 0) {
					if (susSpeed == 0) {
						susSpeed = speed;
					}
					if (susSpeed > speed) {
						susSpeed = speed;
					}
				}
			}
		}
		// Only the segment list is cleared here; speedList is left for initRun.
		susSpeedList.clear();
		return susSpeed;
	}

	private static void initAll() {
		// initRun resets the per-run totals; the rest clears the whole session, including the
		// displayed values and totalDistance.
		initRun();
		status = 0;
		currentLoactionIndex = 0;
		userShowLocation.clear();
		userShowLocation = new ArrayList<SkyLocation>();
		showAlitude = 0;
		showSpeed = 0;
		showDistance = 0;
		currentLocationIndex = 0;
		lastStatus = 1;
		currentStatus = 1;
		preLatitude = 0;
		preLongitude = 0;
		sportId = -1;
		totalDistance = 0;
	}

	private static void initRun() {
		// Each list is cleared before being replaced, so any other holder of the old list also
		// sees it empty.
		userSaveLocation.clear();
		userSaveLocation = new ArrayList<SkyLocation>();
		speedList.clear();
		speedList = new ArrayList<Double>();
		susSpeedList.clear();
		susSpeedList = new ArrayList<List<Double>>();
		locationList.clear();
		locationList = new ArrayList<SkyLocation>();
		runDistance = 0;
		times = 0;
		ariTime = 0;
		skyLeftTime = 0;
		skyRunTime = 0;
		skyRestTime = 0;
		totalHeight = 0;
		totalCalories = 0;
		totalDehydration = 0;
		currentMaxSpeed = 0;
		updateLocationTime = 0;
	}

	/**
	 * Receives the bundles built in onLocationChanged.
	 */
	static Handler loactionHandle = new NewSkyRunServiceClosure4();

	static void initShake() {
		sportListener.setOnShakeListener(new NewSkyRunServiceClosure7());
	}

	// ==========================================================

	/**
	 * 缓存用户基本信息
	 */
	private void initUserInfo() {
		String weight = ZenvinoData.getSetting(getApplicationContext(),
				"User_Weight");
		String height = ZenvinoData.getSetting(getApplicationContext(),
				"User_Height");
		String age = ZenvinoData.getSetting(getApplicationContext(), "User_Age");
		String gender = ZenvinoData.getSetting(getApplicationContext(),
				"User_Gender");
		// Integer.parseInt and Float.parseFloat throw if a setting is missing or not numeric,
		// which aborts onStart.
		NewSkyRunService.gender = Integer.parseInt(gender);
		NewSkyRunService.age = Integer.parseInt(age);
		NewSkyRunService.weight = Float.parseFloat(weight);
		NewSkyRunService.height = Float.parseFloat(height);
	}

	private static long insertSportData() {
		String userName = "";
		// userName stays empty when no user is logged in.
		if (ZenvinoData.isLogin(mContext)) {
			// 已经成功登陆
			userName = ZenvinoData.getUserInfo(mContext).get("userName").toString();
		}
		Sport sport = new Sport();
		// Create and end times start equal, because the row is inserted before any run exists.
		sport.setCreateTime(Tools.getNowTimeStr());
		sport.setEndTime(Tools.getNowTimeStr());
		sport.setIsUpload("0");
		sport.setUserName(userName);
		// The returned id becomes sportId, which links each later SportRun to this sport.
		sportId = db.addSport(sport);
		return sportId;
	}

	static long insertSportRunData() {
		double susSpeed = getSusSpeedValue();
		// Lift time is left out, so average speed covers only sliding and resting time.
		long runSeconds = (skyRestTime + skyRunTime) / 1000;
		// 3.6 converts metres per second to km/h: 1200 over 300 s gives 4 × 3.6 = 14.4; zero
		// elapsed seconds yields 0 instead of infinity.
		double avgSpeed = runSeconds > 0 ? (runDistance / runSeconds * 3.6) : 0;
		SportRun sportRun = new SportRun();
		sportRun.setSportId(sportId);
		sportRun.setSusSpeed(df.format(susSpeed));
		sportRun.setAvgSpeed(df.format(avgSpeed));
		sportRun.setMaxSpeed(df.format(currentMaxSpeed));
		sportRun.setDistance(df.format(runDistance));
		sportRun.setVertical(df.format(totalHeight));
		sportRun.setCalories(df.format(totalCalories));
		// Durations are held in milliseconds and stored as whole seconds, truncated.
		sportRun.setLiftTime(String.valueOf((skyLeftTime / 1000)));
		sportRun.setSlopTime(String.valueOf((skyRunTime / 1000)));
		sportRun.setRestTime(String.valueOf((skyRestTime / 1000)));
		sportRun.setJump(String.valueOf(times));
		sportRun.setAirTime(String.valueOf((ariTime / 1000)));
		// Dehydration is stored unformatted, unlike the other decimal figures.
		sportRun.setDehydration(String.valueOf(totalDehydration));
		runId = db.addSportRun(sportRun);
		// Points are saved under both ids, so this must follow addSportRun.
		db.addSportRunLocationList(userSaveLocation, sportId, runId);
		// 成就检测
		if (SkingCloneActivity.isInZenvinoArea) {
			UserUtil.sendUserAchievementToServer("explore_sport_run_one",
					SkingCloneActivity.mContext);
		}

		if (SkingCloneActivity.isInZenvinoArea) {
			// Added before initRun below zeroes runDistance; only runs inside the area count
			// toward doStop's distance tiers.
			totalDistance += runDistance;
		}
		initRun();
		return runId;
	}

	/**
	 * Fed by vbtime with hour, minute and second as strings.
	 */
	Handler changeTimerHandle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String sh = b.getString("hour");
			String sm = b.getString("minute");
			String ss = b.getString("second");
			// Once an hour has passed, every tick inside the area sends the hours achievement
			// again.
			int hour = Integer.parseInt(sh);
			// 成就
			if (hour >= 1 && SkingCloneActivity.isInZenvinoArea) {
				UserUtil.sendUserAchievementToServer(
						"explore_sport_run_hours", SkingCloneActivity.mContext);
			}
			if (skyTimeHander != null) {
				Message mess = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("hour", sh);
				bundle.putString("second", ss);
				bundle.putString("minute", sm);
				mess.setData(bundle);
				if (skyTimeHander != null) {
					skyTimeHander.sendMessage(mess);
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Binding returns no binder; only the location manager is fetched.
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		return null;
	}

	@Override
	public void onDestroy() {
		// 2 marks the service as destroyed for callers reading serviceIsStart.
		serviceIsStart = 2;
		lm.removeUpdates(locationListener);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		initUserInfo();
		// The database and vbtime must exist before startRun can insert a sport row or start
		// timing.
		db = new SportDbOpter(getApplicationContext());
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		lm.addGpsStatusListener(listener);
		// GPS fixes are requested with a 3000 ms minimum interval and a 0.1 m minimum distance.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0.1f,
				locationListener);
		vbtime = new ZenvinoTimer(getApplicationContext(), changeTimerHandle);
		// gpsIsStart is static, so if an earlier instance already got a fix the run starts at
		// once; otherwise screens are told GPS is not ready.
		if (!gpsIsStart) {
			Message message = new Message();
			message.getData().putBoolean("flag", false);
			if (skyGpsHandle != null) {
				skyGpsHandle.sendMessage(message);
			}
		} else {
			startRun();
		}
	}

	/**
	 * super.onStartCommand invokes onStart; START_NOT_STICKY keeps the system from recreating the
	 * service after it is killed.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		return Service.START_NOT_STICKY;
	}

}
