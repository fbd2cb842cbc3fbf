/*
 * Tracks a ski outing from GPS fixes and a shake sensor, keeping all state in static fields so
 * that activities and static handlers can read and drive it. onStart registers the satellite-count
 * and location listeners and creates the timer, and the first fix calls startRun, which inserts a
 * Sport row and starts timing. Later fixes pass a satellite and sampling gate, then reach
 * loactionHandle, which adds up distance, climb, top speed and speed groups and pushes formatted
 * totals to the UI handlers. doPause and doPreces suspend and resume a run, and doStop writes a
 * SportRun row with its points, sends distance and height achievements, then resets the state.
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

import com.zenvino.mobile.activity.phone.sky.BikeSeaActivity;
import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.common.data.chat.Sport;
import com.zenvino.mobile.common.data.chat.SportDbOpter;
import com.zenvino.mobile.common.data.chat.SportRun;
import com.zenvino.mobile.common.data.sky.SkyLocation;
import com.zenvino.mobile.common.listener.SportSensorListener;
import com.zenvino.mobile.common.timer.ZenvinoTimer;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.MapDistance;
import com.zenvino.mobile.tools.MyLog;
import com.zenvino.mobile.tools.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Callers drive a run through the static doPause, doPreces, doReStart and doStop methods, which
 * dereference lm, db and vbtime directly, so onStart must have run first.
 */
public class NewBikeRunService extends Service {

	/**
	 * 滑雪活动
	 */
	public static final int SportType_SKI = 2;

	/**
	 * 其他
	 */
	public static final int SportType_Rest = 1;

	/**
	 * 休息
	 */
	public static final int SportType_SIT = 3;

	public static final String ACTION = "com.zenvino.mobile.service.NewBikeRunService";

	/**
	 * Values for status; 0, set by initAll, means reset and not running, and only STATUS_START
	 * lets loactionHandle record points.
	 */
	public static final int STATUS_START = 1;

	public static final int STATUS_PAUSE = 2;

	public static final int STATUS_STOP = 3;

	/**
	 * Static so the static listeners and stop methods can reach it; assigned in onBind and
	 * onStart.
	 */
	public static LocationManager lm;

	/**
	 * Receives hour, minute and second strings on each timer tick; while null, ticks are not
	 * forwarded.
	 */
	public static Handler skyTimeHander;

	/**
	 * Gets a message whose boolean "flag" is false when the service starts without a fix and true
	 * on the first fix.
	 */
	public static Handler skyGpsHandle;

	/**
	 * Gets maxSpeed, totalDistance and maxAlt as two-decimal strings, plus lineChange, after each
	 * accepted point.
	 */
	public static Handler skyLocationHander;

	public static Handler skySaveHandle;

	/**
	 * Gets an empty message each time a run starts.
	 */
	public static Handler skyBtnHandle;
	
	public static Handler hasNoHandle;

	public static int status = 0;

	/**
	 * Jump count for the current run, saved as the run's jump value.
	 */
	static int times = 0;

	/**
	 * Last fix that passed the satellite gate; doPreces re-anchors distance to it after a pause.
	 */
	static Location cLocation;

	public static Context mContext;

	/**
	 * Gives two decimals with at least one integer digit, so 7.2 becomes "7.20".
	 */
	static DecimalFormat df = new DecimalFormat("######0.00");

	/**
	 * Previous accepted point; the next point's distance and climb are measured from it, and climb
	 * is only added once preAlitude is above zero.
	 */
	static double preLongitude = 0;

	static double preLatitude = 0;

	static double preAlitude = 0;

	/**
	 * 运动ID
	 */
	private static long sportId = -1;

	/**
	 * 总时间
	 */
	static long totalTime = 0;

	/**
	 * 总空中时间
	 */
	static long ariTime = 0;

	/**
	 * Shakes seen in the current five-second window, which starts at jumpStartTime in
	 * milliseconds.
	 */
	static int jumpTime = 0;

	static long jumpStartTime = 0;

	/**
	 * 总卡路里
	 */
	private static float totalCalories = 0;

	/**
	 * 总脱水量
	 */
	private static float totalDehydration = 0;

	/**
	 * 体重
	 */
	private static float weight = 60;

	/**
	 * 身高
	 */
	private static float height = 175;

	/**
	 * 性别
	 */
	private static int gender = 1;

	/**
	 * 年龄
	 */
	private static int age = 23;
	/**
	 * Closed groups of speeds, each moved in from speedList when currentLoactionIndex reaches 10;
	 * getSusSpeedValue reads and then clears them.
	 */
	static List<List<Double>> susSpeedList = new ArrayList<List<Double>>();
	static List<Double> speedList = new ArrayList<Double>();
	/**
	 * Its time field is copied into totalTime on each accepted point, and that value becomes the
	 * divisor for the average speed.
	 */
	public static ZenvinoTimer vbtime;
	static SportSensorListener sportListener;
	/**
	 * False until the first fix, which only starts the run and is not recorded as a track point.
	 */
	static boolean gpsIsStart = false;
	public static boolean runIsInit = false;
	public static int serviceIsStart = 0;
	/**
	 * Satellite count from the latest status event; location fixes are ignored while it is below
	 * 3.
	 */
	public static int weiXingMinCount = 0;
	public static int checkStarTimes = 0;
	/**
	 * 上一次状态
	 */
	private static int lastStatus = SportType_Rest;
	/**
	 * A shake pair adds air time and a jump only while this equals SportType_SKI; initAll sets it
	 * back to SportType_Rest.
	 */
	static int currentStatus = 1;

	/**
	 * Counts fixes that passed the satellite gate and decides which of them are sampled.
	 */
	static int currentLocationIndex = 0;

	/**
	 * 距离显示
	 */
	static double showDistance = 0;

	/**
	 * 最后一次定位时间
	 */
	static long updateLocationTime = 0;

	/***************************************************************************************************************************************************
	 * 全局静态变量
	 */
	private static SportDbOpter db;

	/**
	 * 滑行时间
	 */
	private static long skyRunTime = 0;

	/**
	 * 休息时间
	 */
	private static long skyRestTime = 0;

	private static long skyLeftTime = 0;

	/**
	 * 速度显示
	 */
	static double showSpeed = 0;
	
	/**
	 * Reset per run by initRun and saved as the run's max speed, while showSpeed is reset only by
	 * initAll and is shown on screen.
	 */
	static double currentMaxSpeed = 0;

	/**
	 * 海拔高度显示
	 */
	static double showAlitude = 0;

	/**
	 * Display track; userSaveLocation receives the same SkyLocation objects and is written to the
	 * database when a run ends.
	 */
	public static List<SkyLocation> userShowLocation = new ArrayList<SkyLocation>();

	static List<SkyLocation> userSaveLocation = new ArrayList<SkyLocation>();

	/**
	 * 临时用到的变量
	 */
	private static List<SkyLocation> locationList = new ArrayList<SkyLocation>();
	
	public static double defaultAltitudeUP = 1.0;
	
	public static double defaultAltitudeDOWN = 0.6;
	
	public static double defaultSpeedDown = 7.0;
	
	public static double defaultSpeedWalk = 3.0;
	
	/**
	 * Only every n-th gated fix is forwarded; with 2, fixes 4, 6, 8 and so on go to
	 * loactionHandle.
	 */
	public static int splitReturnLocation = 2;

	/**
	 * Speed-grouping counter, separate from currentLocationIndex.
	 */
	static int currentLoactionIndex = 0;

	/**
	 * Sum of absolute altitude changes, so a descent adds as much as a climb.
	 */
	static double totalHeight = 0;

	/**
	 * Grows by the same amounts as showDistance and is checked against the distance achievement
	 * thresholds in doStop.
	 */
	private static double totalDistance = 0;

	/**
	 * 接口
	 */
	private static LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {

			// The first fix only notifies the UI and starts the run; it passes no satellite gate
			// and is not forwarded.
			if (gpsIsStart == false) {
				Message message = new Message();
				message.getData().putBoolean("flag", true);
				if (skyGpsHandle != null)
					skyGpsHandle.sendMessage(message);
				gpsIsStart = true;

				startRun();
				runIsInit = true;
			} else {
				if(weiXingMinCount < 3)
					return;
				currentLocationIndex++;
				cLocation = location;
				gpsIsStart = true;
				
				MyLog.i("sky", "==================currentLocationIndex:" + currentLocationIndex);
				// Skips the first three gated fixes, then forwards one in every
				// splitReturnLocation.
				if (currentLocationIndex > 3 && currentLocationIndex % splitReturnLocation == 0) {

					// Location.getAltitude returns 0.0 when a fix has no altitude, so these fixes
					// are dropped along with any below one.
					if(location.getAltitude() < 1)
						return ;
					
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putDouble("longitude", location.getLongitude());
					bundle.putDouble("latitude", location.getLatitude());
					bundle.putDouble("altitude", location.getAltitude());
					bundle.putDouble("speed", location.getSpeed());
					// Stamped with the wall clock at forwarding time, not the fix's own time.
					bundle.putLong("time", new Date().getTime());
					message.setData(bundle);
					loactionHandle.sendMessage(message);
				
					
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

			// Status changes are only logged.
			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
				System.out.println("当前GPS状态为服务区外状态");
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				System.out.println("当前GPS状态为暂停服务状态");
				break;
			case LocationProvider.AVAILABLE:
				System.out.println("当前GPS状态为可见状态");
				break;
			}

		}

	};

	public static GpsStatus.Listener listener = new GpsStatus.Listener() {

		@Override
		public void onGpsStatusChanged(int event) {

			switch (event) {
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				break;
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				// Counts the satellites in this status report; the result becomes the gate in
				// onLocationChanged.
				GpsStatus gpsStatus = lm.getGpsStatus(null);

				int maxSatellites = gpsStatus.getMaxSatellites();

				Iterator<GpsSatellite> iters = gpsStatus.getSatellites()
						.iterator();

				int count = 0;

				while (iters.hasNext() && count <= maxSatellites) {

					iters.next();

					count++;

				}
				weiXingMinCount = count;

				break;
			case GpsStatus.GPS_EVENT_STARTED:
				break;

			case GpsStatus.GPS_EVENT_STOPPED:
				break;

			}
		}
	};

	/**
	 * 获取gps定位点处理线程
	 */

	private static int recordSpeedNum = 0 ;
	static Handler loactionHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Points that arrive while paused or stopped are dropped rather than queued.
			if(status != STATUS_START){
				return ;
			}

			try{
				
				Bundle bundle = msg.getData();
				double longitude = bundle.getDouble("longitude");
				double latitude = bundle.getDouble("latitude");
				double altitude = bundle.getDouble("altitude");
				double speed = bundle.getDouble("speed");
				
				// Location speed is in metres per second; times 3.6 gives km/h, so 12.5 m/s
				// becomes 45, which falls in the 40 band.
				speed = speed * 3.6;
				if (speed >= 20 && speed < 40) { // 滑的速度超过20
					// These checks run before the first-point and 98 km/h checks, so every
					// forwarded point can send one.
					UserUtil.sendUserAchievementToServer("explore_speed_skiing_20",BikeSeaActivity.mContext);
				} else if (speed >= 40 && speed < 60) {
					UserUtil.sendUserAchievementToServer("explore_speed_skiing_40",BikeSeaActivity.mContext);
				} else if (speed >= 60 && speed < 80) {
					UserUtil.sendUserAchievementToServer("explore_speed_skiing_60",BikeSeaActivity.mContext);
				} else if (speed >= 80) {
					UserUtil.sendUserAchievementToServer("explore_speed_skiing_60",BikeSeaActivity.mContext);
				}
				
				MyLog.i("**=loactionHandle=**", "longitude:" + longitude + "==latitude:" + latitude + "==altitude:" + altitude + ";==speed:" + speed);
				
				long skyTime = bundle.getLong("time");
				
				// The first point after a reset only seeds the previous position and adds no
				// distance.
				if (updateLocationTime == 0) {				
					
					updateLocationTime = skyTime;
					preLatitude = latitude;
					preLongitude = longitude;
					preAlitude = altitude;
				} else {
					
					// Points above 98 km/h are dropped before the previous position updates, so
					// the next distance is measured from the last kept point.
					if (speed > 98){
						return ;
					}
					
					if(preAlitude > 0)
						totalHeight += Math.abs(altitude - preAlitude);
			
					MapDistance.getInstance();
					float[] results = new float[2];
					// results[0] receives the distance in metres between the two points.
					Location.distanceBetween(preLatitude, preLongitude,
							latitude, longitude, results);
					double currentDistance = results[0];
					
					preLatitude = latitude;
					preLongitude = longitude;
					preAlitude = altitude;
					updateLocationTime = skyTime;
			
					showDistance += currentDistance;
					totalDistance += currentDistance;

					if (speed > showSpeed) {
						showSpeed = speed;
					}
					
					if(speed > currentMaxSpeed){
						currentMaxSpeed = speed;
					}
					
					MyLog.i("**==**", "speedLin:" + speed + ";==speed:" + speed);
					
					if (altitude > showAlitude) {
						showAlitude = altitude;
					}
					// Pushes the running maxima and distance, formatted through df, to the screen.
					if (skyLocationHander != null) {
						Message message = new Message();
						Bundle bundle1 = new Bundle();
						bundle1.putString("maxSpeed", df.format(showSpeed));
						bundle1.putString("totalDistance", df.format(showDistance));
						bundle1.putString("maxAlt", df.format(showAlitude));
						bundle1.putBoolean("lineChange", true);
						message.setData(bundle1);
						skyLocationHander.sendMessage(message);
					}
					// Speeds above 1 km/h go into speedList, and when the counter reaches 10 the
					// list is moved into susSpeedList and a fresh one begins.
					currentLoactionIndex++ ;
					if(currentLoactionIndex >= 10){
						susSpeedList.add(speedList);
						speedList = new ArrayList<Double>();
						currentLoactionIndex = 0 ;
					} else {
						if(speed > 1){
							speedList.add(speed) ;
							currentLoactionIndex++ ;
						}
					}
					totalTime = vbtime.time;
					SkyLocation sl = new SkyLocation();
					sl.longitude = longitude;
					sl.latitude = latitude;
					sl.altitude = altitude;
					sl.time = skyTime;
					if (status == STATUS_START) {
						userShowLocation.add(sl);
						userSaveLocation.add(sl);
					}
				}
			}catch(Exception e){
				MyLog.i("errormsg", e);
				e.printStackTrace();
			}
		}
	};

	/**
	 * With status set to PAUSE, loactionHandle ignores points until doPreces.
	 */
	public static void doPause() {
		vbtime.pauseTimer();
		status = STATUS_PAUSE;
	}

	/**
	 * Moving the previous position to the last fix keeps ground covered during the pause out of
	 * the distance; altitude is not re-anchored.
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
	 * initAll already sets sportId to -1, so a new Sport row is always inserted here;
	 * sportListener must have been created by an earlier startRun.
	 */
	public static void doReStart() {
		initAll();
		ariTime = 0;
		sportId = -1;
		if (sportId == -1) {
			insertSportData();
		}
		vbtime.startTimer();
		if (skyBtnHandle != null)
			skyBtnHandle.sendMessage(new Message());
		status = STATUS_START;

		final Handler delayHandler = new Handler();
		delayHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				sportListener.start();
			}
		}, 500);

	}

	/**
	 * initAll clears sportId, so every call inserts a new Sport row before the timer starts.
	 */
	public static void startRun() {
		try {
			initAll();
			serviceIsStart = 1;
			if (sportId == -1) {
				insertSportData();
			}
			ariTime = 0;
			vbtime.startTimer();
			if (skyBtnHandle != null)
				skyBtnHandle.sendMessage(new Message());
		} catch (Exception e) {
			e.printStackTrace();
		}
		status = STATUS_START;

		/* 延迟500毫秒后启动传感器监听 */
		final Handler delayHandler = new Handler();
		// After 500 ms, the first call creates the sensor listener from the service or activity
		// context and installs the shake handler; later calls only restart the existing listener.
		delayHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (sportListener == null) {
					if (mContext == null)
						sportListener = new SportSensorListener(
								BikeSeaActivity.mContext);
					else
						sportListener = new SportSensorListener(mContext);
					try {
						initShake();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					sportListener.start();
				}
			}

		}, 500);
	}

	/**
	 * Binding returns no binder, but it still obtains lm.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		return null;
	}

	/**
	 * Only location updates are removed here; doStopListener also removes the satellite listener.
	 */
	@Override
	public void onDestroy() {

		serviceIsStart = 2;

		lm.removeUpdates(locationListener);
		super.onDestroy();

	}

	/**
	 * Reached through super.onStartCommand, whose default implementation calls onStart.
	 */
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		initUserInfo();
		db = new SportDbOpter(getApplicationContext());

		lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		lm.addGpsStatusListener(listener);

		// Asks the GPS provider for fixes at most every 3000 ms and after 0.1 m of movement.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0.1f,
				locationListener);

		// Each start replaces the timer that the static control methods use.
		vbtime = new ZenvinoTimer(getApplicationContext(), changeTimerHandle);
		// If GPS already has a fix, the run starts immediately instead of waiting for the next
		// fix.
		if (gpsIsStart == false) {
			Message message = new Message();
			message.getData().putBoolean("flag", false);
			if (skyGpsHandle != null)
				skyGpsHandle.sendMessage(message);

		} else {
			startRun();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// The system will not restart the service after it is killed.
		return START_NOT_STICKY;
	}

	public static void doStopListener() {
		lm.removeGpsStatusListener(listener);

		lm.removeUpdates(locationListener);
	}

	public static void doStop() {
		try {
			// insertSportRunData calls initRun, which zeroes totalHeight, so the value is restored
			// for the height achievement checks.
			double runHeight = totalHeight;
			insertSportRunData();
			totalHeight = runHeight;
			// Achievements are sent only while the activity reports the user inside the area;
			// distances are in metres, so 12000 falls in the 5 km band.
			if (BikeSeaActivity.isInZenvinoArea) {// 判断是否在区域内
				if (totalDistance >= 5000 && totalDistance < 15000) {
					UserUtil.sendUserAchievementToServer("explore_sport_distance_5",BikeSeaActivity.mContext);
				} else if (totalDistance >= 15000 && totalDistance < 40000) {
					UserUtil.sendUserAchievementToServer("explore_sport_distance_15",BikeSeaActivity.mContext);
				} else if (totalDistance >= 40000) {
					UserUtil.sendUserAchievementToServer("explore_sport_distance_40",BikeSeaActivity.mContext);
				}
				if (totalHeight >= 200 && totalHeight < 500) {
					UserUtil.sendUserAchievementToServer("explore_sport_height_200",BikeSeaActivity.mContext);
				} else if (totalHeight >= 500 && totalHeight < 1000) {
					UserUtil.sendUserAchievementToServer("explore_sport_height_500",BikeSeaActivity.mContext);
				} else if (totalHeight >= 1000) {
					UserUtil.sendUserAchievementToServer("explore_sport_height_1000",BikeSeaActivity.mContext);
				}
			}
			vbtime.stopTimer();
			status = STATUS_STOP;
			// sportListener must exist, which means startRun's delayed task has already run.
			sportListener.stop();
			initRun();
			initAll();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Resets the display totals, counters, status and sportId on top of the per-run values cleared
	 * by initRun.
	 */
	private static void initAll() {
		initRun();
		status = 0;
		currentLoactionIndex = 0;
		userShowLocation.clear();
		userShowLocation = new ArrayList<SkyLocation>();
		showAlitude = 0;
		showSpeed = 0;
		showDistance = 0;
		currentLocationIndex = 0;
		lastStatus = SportType_Rest;
		currentStatus = SportType_Rest;
		preLatitude = 0;
		preLongitude = 0;
		sportId = -1;
		totalDistance = 0;
	}

	/**
	 * 初始化跑步相关的参数
	 */
	private static void initRun() {
		// Each list is emptied and then replaced with a new one.
		userSaveLocation.clear();
		userSaveLocation = new ArrayList<SkyLocation>();
		speedList.clear();
		speedList = new ArrayList<Double>();
		susSpeedList.clear();
		susSpeedList = new ArrayList<List<Double>>();
		locationList.clear();
		locationList = new ArrayList<SkyLocation>();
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
	 * Needs sportListener set, which startRun's delayed task ensures.
	 */
	static void initShake() {
		sportListener.setOnShakeListener(new SportSensorListener.OnShakeListener() {
			public void onShake() {
				if (jumpTime == 0) {
					jumpStartTime = new Date().getTime();
				}
				jumpTime++;
				double currentTime = new Date().getTime();
				
				// A second shake more than 5 s after the window start resets the count, so that
				// shake does not complete a pair.
				if (currentTime - jumpStartTime > 5 * 1000) {
					jumpTime = 0;
				}

				// 5秒内两次震动记为一次跳跃，仅在滑雪状态下计入
				if (jumpTime == 2) {
					jumpTime = 0;
					
					// Example: shakes at 0 ms and 1500 ms while skiing add 1500 to ariTime and one
					// jump.
					if (currentStatus == SportType_SKI) {
						ariTime += (currentTime - jumpStartTime);
						times += 1;
					}
				}
			}
		});

	}

	/**
	 * weight, height, gender and age keep their field defaults.
	 */
	private void initUserInfo() {

	}

	/**
	 * 开始一条记录
	 */
	private static long insertSportData() {
		// The user name stays empty unless the user is logged in.
		String userName = "";
		if (ZenvinoData.isLogin(mContext)) {
			userName = ZenvinoData.getUserInfo(mContext).get("userName")
					.toString();
		}
		Sport sport = new Sport();
		sport.setCreateTime(Tools.getNowTimeStr());
		sport.setEndTime(Tools.getNowTimeStr());
		sport.setIsUpload("0");
		sport.setUserName(userName);

		// The returned row id links the later SportRun rows to this Sport.
		sportId = db.addSport(sport);
		return sportId;
	}

	private static long runId;

	/**
	 * 保存单次运动数据
	 */
	private static long insertSportRunData() {
		// Read before the saved values are cleared, since getSusSpeedValue empties susSpeedList.
		double susSpeed = getSusSpeedValue();
		// Integer division on totalTime means values under 1000 give 0; 1200 with 600000 gives
		// 1200/600 = 2, times 3.6 = 7.20.
		double avgSpeed = totalTime / 1000 > 0 ? (showDistance / (totalTime / 1000)) * 3.6 : 0;
		MyLog.i("**==**","showDistance:" + showDistance+";==totalTime:" + totalTime);
		SportRun sr = new SportRun();
		sr.setSportId(sportId);
		sr.setSusSpeed(df.format(susSpeed));
		sr.setAvgSpeed(df.format(avgSpeed));
		sr.setMaxSpeed(df.format(currentMaxSpeed));
		sr.setDistance(df.format(showDistance));
		sr.setVertical(df.format(totalHeight));
		sr.setCalories(df.format(totalCalories));
		// Durations are stored as whole units after division by 1000, with the remainder dropped.
		sr.setLiftTime(String.valueOf(skyLeftTime / 1000));
		sr.setSlopTime(String.valueOf(skyRunTime / 1000));
		sr.setRestTime(String.valueOf(skyRestTime / 1000));
		sr.setJump(String.valueOf(times));
		sr.setAirTime(String.valueOf(ariTime / 1000));
		sr.setDehydration(String.valueOf(totalDehydration));
		runId = db.addSportRun(sr);
		// Points are saved under both the Sport id and the new run id.
		db.addSportRunLocationList(userSaveLocation, sportId, runId);
		if (BikeSeaActivity.isInZenvinoArea) {
			UserUtil.sendUserAchievementToServer("explore_sport_run_one",BikeSeaActivity.mContext);
		}
		// Clears the saved track and per-run totals, including totalHeight.
		initRun();

		return runId;
	}

	/**
	 * 计时处理
	 */
	Handler changeTimerHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();
			String hour = bundle.getString("hour");
			String minute = bundle.getString("minute");
			String second = bundle.getString("second");

			// Throws if the timer sends a missing or non-numeric hour.
			if (Integer.parseInt(hour) >= 1 && BikeSeaActivity.isInZenvinoArea) {
				UserUtil.sendUserAchievementToServer("explore_sport_run_hours",BikeSeaActivity.mContext);
			}
			if (skyTimeHander != null) {
				Message message = new Message();
				Bundle bundle2 = new Bundle();
				bundle2.putString("hour", hour);
				bundle2.putString("second", second);
				bundle2.putString("minute", minute);
				message.setData(bundle2);

				if (skyTimeHander != null)
					skyTimeHander.sendMessage(message);
			}
		}
	};

	/**
	 * Takes the smallest non-zero speed of each group, then the largest of those minimums; groups
	 * [5,3,8] and [6,7] give 3 and 6, so the result is 6. With no groups, it returns the smallest
	 * non-zero speed in speedList, and 0 if there is none.
	 */
	private static double getSusSpeedValue() {
		double tempValue = 0;
		List<Double> tempList = new ArrayList<Double>();
		double rltValue = 0;
		if(susSpeedList.size() > 0){
			Iterator<List<Double>> itor = susSpeedList.iterator();
			while(itor.hasNext()){
				tempValue = 0;
				for(double temp : itor.next()){
					if(temp==0) continue;
					if(tempValue==0){
						tempValue = temp ;
					}
					if(tempValue > temp){
						tempValue = temp ;
					}
				}
				tempList.add(tempValue);
			}
			rltValue = 0;
			for(double temp : tempList){
				if(temp==0) continue;
				if(rltValue==0){
					rltValue = temp ;
				}
				if(rltValue < temp){
					rltValue = temp ;
				}
			}
		} else {
			rltValue = 0;
			for(double temp : speedList){
				if(temp==0) continue;
				if(rltValue==0){
					rltValue = temp ;
				}
				if(rltValue > temp){
					rltValue = temp ;
				}
			}
		}
		// Clearing here keeps groups from one run out of the next.
		susSpeedList.clear();
		return rltValue;
	}
}
