/*
 * Records a skiing session from GPS fixes and stores it as sport, run and location rows through
 * SportDbOpter. The location listener hands each fix to loactionHandle, which smooths the speed
 * and asks SportUtil to classify the motion. From that status it adds up distance, speeds,
 * calories and water loss, then saves the run and opens a new one. All of this state is static, so
 * the static controls (doPause, doPreces, doReStart, doStop) act on the same session. onStart must
 * run first, because it creates db, lm and vbtime, which the rest of the code uses. A run starts
 * on the first GPS fix.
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

import com.zenvino.mobile.common.data.VBCalorieWater;
import com.zenvino.mobile.common.data.VBSportAction;
import com.zenvino.mobile.common.data.chat.Sport;
import com.zenvino.mobile.common.data.chat.SportDbOpter;
import com.zenvino.mobile.common.data.chat.SportRun;
import com.zenvino.mobile.common.data.chat.SportRunLoction;
import com.zenvino.mobile.common.listener.SportSensorListener;
import com.zenvino.mobile.common.timer.ZenvinoTimer;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.MapDistance;
import com.zenvino.mobile.tools.Tools;
import com.zenvino.mobile.tools.sking.SportInfo;
import com.zenvino.mobile.tools.sking.SportUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SkyRunService extends Service {

	public static final int STATUS_START = 1;
	public static final int STATUS_PAUSE = 2;
	public static final int STATUS_STOP = 3;
	public static final String ACTION = "com.zenvino.mobile.service.SkyRunService";
	

	/**
	 * 0 until a run starts; loactionHandle drops every fix unless this equals STATUS_START.
	 */
	public static int status = 0;
	/**
	 * UI handlers; each may be null, so every send is guarded.
	 */
	public static Handler skyGpsHandle;
	public static Handler skyBtnHandle;
	public static Handler skyTimeHander;
	public static Handler skyLocationHander;
	public static Handler skySaveHandle;
	
	/**
	 * Jump count; the shake callback raises it and updateSportRun clears it.
	 */
	static int times = 0;
	/**
	 * Latest classification from SportUtil; the shake callback reads it to count jumps only while
	 * the status is 2.
	 */
	static VBSportAction action;

	public static ZenvinoTimer vbtime;
	public static LocationManager lm;
	static Location cLocation;
	static SportSensorListener sportListener;

	static DecimalFormat df = new DecimalFormat("######0.00");

	/**
	 * Previous fix; a latitude of 0 means there is none yet, so the next fix only seeds these
	 * values and adds no distance.
	 */
	static double preLongitude = 0; 
	static double preLatitude = 0;
	/**
	 * Accumulated air time in Date milliseconds, summed from shake pairs.
	 */
	static double ariTime = 0;
	static double jumpTime = 0;
	static double jumpStartTime = 0;
	/**
	 * Counts status-2 fixes; on the sixth it records an altitude and starts a new speed segment.
	 */
	static int currentSecond = 0;
	static int currentLocation = 0;
	static List<Double> speedList = new ArrayList<Double>();
	static List<Double> altitudeList = new ArrayList<Double>();
	static double maxSpeed = 0;
	static double totalCalories = 0;
	static double totalDehydration = 0;
	static double lastSpeed = 0;
	/**
	 * Counts consecutive zero-speed readings; only the first three are replaced by lastSpeed.
	 */
	static int speedIsZero = 0;

	public static Context mContext;
	static int currentStatus = 3;
	static long totalDistance = 0;
	static float weight = 60;
	static float height = 175;
	static int gender = 1;
	static int age = 23;
	static List<List<Double>> susSpeedList = new ArrayList<List<Double>>();
	static boolean gpsIsStart = false;
	public static boolean runIsInit = false;
	/**
	 * Shared input and output of SportUtil.getUserSportStatus; updateSportRun reads its times and
	 * jump altitude, then resets it with init().
	 */
	static SportInfo sportInfo = new SportInfo();
	/**
	 * 1 after startRun, 2 after onDestroy.
	 */
	public static int serviceIsStart = 0;
	/**
	 * isNewRun is set when a run row is inserted, and isSaveRun when it is updated; together they
	 * keep a run from being saved twice.
	 */
	static boolean isNewRun = false;
	static boolean isSaveRun = false;
	
	private static SportDbOpter  db;
	/**
	 * 0 means no sport row yet, so startRun inserts one only in that case.
	 */
	static long sportId;
	static long runId;
	
	private static LocationListener locationListener = new LocationListener()
	{
		public void onLocationChanged(Location location)
		{
			// The first fix only starts the run and tells skyGpsHandle flag=true; its coordinates
			// are not processed.
			if(!gpsIsStart)
			{
				Message message = new Message();
				message.getData().putBoolean("flag", true);
				if(skyGpsHandle != null){
					skyGpsHandle.sendMessage(message);
				}
				gpsIsStart = true;
				startRun();
				runIsInit = true;
				
			}else{
				cLocation = location;
				gpsIsStart = true;
				Message message = new Message();
				Bundle data = new Bundle();
				data.putDouble("longitude" 	, location.getLongitude());
				data.putDouble("latitude" 	,location.getLatitude());
				data.putDouble("altitude"	, location.getAltitude());
				data.putDouble("speed"		, location.getSpeed());
				data.putLong("time"			, location.getTime());
				
				message.setData(data);
				// Later fixes are copied into a Bundle and processed in
				// loactionHandle.handleMessage.
				loactionHandle.sendMessage(message);
			}
			

		}
		public void onProviderDisabled(String provider){
			
		}
		
		public void onProviderEnabled(String provider){
			 Location location=lm.getLastKnownLocation(provider);
		}
		
		public void onStatusChanged(String provider, int status, Bundle extras){
            switch(status){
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
	
	public static GpsStatus.Listener listener = new GpsStatus.Listener(){
		public void onGpsStatusChanged(int event)
		{
			switch (event)
			{
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
					GpsStatus gpsStatus = lm.getGpsStatus(null);
					int maxSatellites = gpsStatus.getMaxSatellites();
					Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
					int count = 0;
					while (iters.hasNext() && count <= maxSatellites)
					{
						GpsSatellite gpsSatellite = iters.next();
						count++;
					}

					
					break;
			}

		}
	};
	
	/**
	 * Handles one fix: speed smoothing, status classification, distance, then per-status totals,
	 * saving, the location row and the UI summary, in that order.
	 */
	static Handler loactionHandle = new Handler() {
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		if(status != STATUS_START){
			return;
		}
		currentLocation += 1;

		
		Bundle data = msg.getData();
		double longitude = data.getDouble("longitude");
		double latitude = data.getDouble("latitude");
		double altitude = data.getDouble("altitude");
		// m/s to km/h
		double speed = data.getDouble("speed") * 3.6;
		
		
		
		// Example: readings 20,0,0,0,0 become 20,20,20,20,0; the fourth zero passes because
		// speedIsZero has reached 3.
		if(speed != 0){
			lastSpeed = speed;
			speedIsZero = 0;
		}else{
			if(speedIsZero < 3){
				speed = lastSpeed;
				speedIsZero += 1;
			}else{
				speedIsZero += 1;
			}
		}
		
		// A fix over 98 km/h is dropped whole: no distance, no location row and no UI message.
		// lastSpeed and currentLocation are already updated by this point.
		if(speed > 98 ){
			return;
		}
		
		sportInfo.currentAlitude = altitude;
		
		sportInfo.currentTime = (new Date()).getTime();
		sportInfo.speed = speed;
		
		action = SportUtil.getUserSportStatus(sportInfo);
		
		
		currentStatus = action.getStauts();
		
		// The status chooses which hops count: status 1 adds only hops under 3, status 2 only hops
		// over 7, and other statuses add none.
		if(preLatitude == 0){
			preLatitude = latitude;
			preLongitude = longitude;
		}else{
			MapDistance mpis = MapDistance.getInstance();
			
			if(currentStatus == 1){
				// The distance comes back as a string; the int cast truncates, so 2.9 adds 2.
				double dc  = Double.parseDouble(MapDistance.
						getShortDistance(preLongitude, preLatitude, longitude, latitude));
				if(dc < 3){
					totalDistance += (int)dc;
				}
			}
			
			if(currentStatus == 2){
				double dc  = Double.parseDouble(MapDistance.
						getShortDistance(preLongitude, preLatitude, longitude, latitude));
				if(dc > 7){
					totalDistance += (int)dc;
				}
			}
			
			
			// The previous point moves on after every fix, whether or not distance was added.
			preLongitude = longitude;
			preLatitude = latitude;
			
			currentLocation = 0;

		}
		
		if(currentStatus == 2){
			speedList.add(speed);
			susSpeedList.add(speedList);
			if(speed > maxSpeed){
				maxSpeed = speed;
			}
			
			
			
			// The last argument treats currentExceTime as milliseconds and converts it to hours:
			// 1,800,000 / 3,600,000 = 0.5.
			VBCalorieWater sumCalorieWater = SportUtil.getCaloriesBySpeed(
					speed, 
					weight, 
					height, 
					gender, 
					age, 
					currentStatus, 
					sportInfo.currentExceTime * 1d / (1000 * 60 * 60));
			
			totalCalories += sumCalorieWater.getCalorie();
			totalDehydration += sumCalorieWater.getWater();

			currentSecond += 1;
			// The sixth status-2 fix in a row stores the altitude and replaces speedList, so later
			// speeds go into a new segment.
			if(currentSecond > 5){
				altitudeList.add(altitude);
				currentSecond = 0;
				speedList = new ArrayList<Double>();
			}else{
				speedList.add(speed);
			}

			
			
		}else if(currentStatus == 3 
				&& sportInfo.skyTime > 10
				&& !isSaveRun){
			// updateSportRun clears isNewRun, so while running a fresh run row opens right after
			// the save. insertSportRunData clears isSaveRun, which allows the next save.
			updateSportRun();
			if(status == STATUS_START && !isNewRun){
				insertSportRunData();
			}
			
		}

		
		// Every fix that passes the speed filter is stored as text under the current runId and
		// sportId.
		SportRunLoction runLoction = new SportRunLoction();
		runLoction.setLatitude(String.valueOf(latitude));
		runLoction.setLongitude(String.valueOf(longitude));
		runLoction.setAltitude(String.valueOf(altitude));
		runLoction.setRunId(runId);
		runLoction.setSportId(sportId);
		insertSportRunLoation(runLoction);
		
		if(skyLocationHander != null)
		{
			Message sessage = new Message();
			Bundle rundata = new Bundle();
			// Two-decimal format: 12.3456 is sent as "12.35".
			rundata.putString("maxSpeed", df.format(maxSpeed));
			rundata.putLong("totalDistance" , totalDistance);
			rundata.putString("maxAlt", df.format(sportInfo.jumpAlitudeTotal));
			rundata.putBoolean("lineChange" ,true);
			rundata.putLong("runId", runId);
			sessage.setData(rundata);
			if(skyLocationHander != null){
				skyLocationHander.sendMessage(sessage);
			}
			
		}

		
	}
	
	};

	/**
	 * Relays the timer's hour, minute and second strings to skyTimeHander; onStart passes it to
	 * ZenvinoTimer.
	 */
	Handler changeTimerHandle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			
			Bundle data = msg.getData();
			String hour 	= data.getString("hour");
			String minute 	= data.getString("minute");
			String second 	= data.getString("second");
			
			if(skyTimeHander != null)
			{
				Message sessage = new Message();
				Bundle rundata = new Bundle();
				rundata.putString("hour", hour);
				rundata.putString("second", second);
				rundata.putString("minute", minute);
				sessage.setData(rundata);
				if(skyTimeHander != null){
					skyTimeHander.sendMessage(sessage);
				}
				
			}
			
		}
		
	};
	
	/**
	 * While paused, loactionHandle ignores fixes because status is not STATUS_START.
	 */
	public static void doPause(){
		vbtime.pauseTimer();
		status = STATUS_PAUSE;
	}
	
	/**
	 * Resets the previous point to the last received fix, so movement during the pause adds no
	 * distance.
	 */
	public static void doPreces(){
		if(cLocation != null){
			preLatitude = cLocation.getLatitude();
			preLongitude = cLocation.getLongitude();
		}
		vbtime.proceedTimer();
		status = STATUS_START;
	}
	
	/**
	 * Opens a new run row under the same sportId. It assumes startRun has already created
	 * sportListener, which restarts 500 ms later.
	 */
	public static void doReStart(){
		totalDistance = 0;
		ariTime = 0;
		vbtime.startTimer();
		insertSportRunData();
		if(skyBtnHandle != null){
			Message message = new Message();
			skyBtnHandle.sendMessage(message);
		}
		status = STATUS_START;
		new Handler().postDelayed(new Runnable(){
		    public void run() {
		    	sportListener.start();
		    }
		}, 500);
	}
	
	/**
	 * Clears maxSpeed and the previous point so the next run's first fix only seeds them. It does
	 * not save the run; the sensor stops 400 ms later.
	 */
	public static void doStop(){
		maxSpeed = 0;
		vbtime.stopTimer();
		status = STATUS_STOP;
		preLatitude = 0;
		preLongitude = 0;
		new Handler().postDelayed(new Runnable(){
		    public void run() {
		    	sportListener.stop();
		    }
		}, 400);
	}
	
	/**
	 * Binding returns no binder; it only fetches the location manager.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		return null;
	}
	
	/**
	 * Removes both listeners; lm must already be set by onStart or onBind.
	 */
	public static void doStopListener()
	{
		lm.removeGpsStatusListener(listener);
		lm.removeUpdates(locationListener);
	}
	
	@Override
	public void onDestroy(){
		serviceIsStart = 2;
		lm.removeUpdates(locationListener);
		super.onDestroy();
	}
	
	/**
	 * Two shakes within 5000 ms during status 2 count as a jump. Example: shakes at 0 and 800 ms
	 * add 800 to ariTime and 1 to times; a second shake after 5000 ms restarts the count instead.
	 */
	static void initShake()
	{
		sportListener.setOnShakeListener(new SportSensorListener.OnShakeListener() {
			
			public void onShake() {
				
				if(jumpTime == 0){
					jumpStartTime = (new Date()).getTime();
				}
				
				jumpTime = jumpTime + 1;
				
				double endTime = (new Date()).getTime();
				if((endTime - jumpStartTime) > 5000){
					jumpTime = 0;
				}
				
				if(jumpTime == 2){
					jumpTime = 0;
					if(action != null && action.getStauts() == 2){
						ariTime = (endTime - jumpStartTime) + ariTime;
						times += 1;
					}
					

				}	
			}
		});
	}
	
	/**
	 * Takes the minimum of each speed segment and returns the largest minimum. Zero counts as
	 * unset, and an empty segment yields 0. Example: [20,15,18] and [25,22] give 15 and 22, so 22.
	 */
	private static double getSusSpeedValue(){
		
		List<Double> newSpeed = new ArrayList<Double>();
		for (List<Double> list : susSpeedList){
			double min = 0;
			for(double value: list){
				if(min == 0){
					min = value;
				}
				if(min > value){
					min = value;
				}

			}
			newSpeed.add(min);
				
		}
		double max = 0;
		for(double value: newSpeed){
			if(max == 0){
				max = value;
			}
			if(max < value){
				max = value;
			}

		}
		
		return max;

		
	}
	
	/**
	 * Parses the stored profile settings into the static fields; a missing or non-numeric setting
	 * makes the parse throw.
	 */
	private void initUserInfo(){
		String weight 	= ZenvinoData.getSetting(getApplicationContext(), "User_Weight");
		String height 	= ZenvinoData.getSetting(getApplicationContext(), "User_Height");
		String age 		= ZenvinoData.getSetting(getApplicationContext(), "User_Age");
		String gender 	= ZenvinoData.getSetting(getApplicationContext(), "User_Gender");
		
		this.gender = Integer.parseInt(gender);
		this.age = Integer.parseInt(age);
		this.weight = Float.parseFloat(weight);
		this.height = Float.parseFloat(height);

	}
	
	/**
	 * Uses an empty user name when not logged in; create and end time are both set to now, and
	 * isUpload to "0".
	 */
	private static long insertSportData(){
		boolean isLogin = ZenvinoData.isLogin(mContext);
		String userName = "";
		if(isLogin){
			Map<String, ?> userInfo = ZenvinoData.getUserInfo(mContext);
			userName = userInfo.get("userName").toString();
		}
		
		
		Sport data = new Sport();
		data.setCreateTime(Tools.getNowTimeStr());
		data.setEndTime(Tools.getNowTimeStr());
		data.setIsUpload("0");
		data.setUserName(userName);
		sportId = db.addSport(data);
		return sportId;
	}
	
	/**
	 * Inserts a run row of zero placeholders; updateSportRun later overwrites it by runId.
	 */
	static long insertSportRunData(){
		SportRun sportRun = new SportRun();
		sportRun.setSportId(sportId);
		sportRun.setSusSpeed("0");
		sportRun.setAvgSpeed("0");
		sportRun.setMaxSpeed("0");
		sportRun.setDistance("0");
		sportRun.setVertical("0");
		sportRun.setCalories("0");
		sportRun.setLiftTime("0");
		sportRun.setSlopTime("0");
		sportRun.setRestTime("0");
		sportRun.setJump("0");
		sportRun.setAirTime("0");
		sportRun.setDehydration("0");
		 long runId = db.addSportRun(sportRun);
		 SkyRunService.runId = runId;
		 isNewRun = true;
		 isSaveRun = false;
		 
		 
		 
		
		return runId;
	}
	
	static long insertSportRunLoation(SportRunLoction loction){
		return db.addSportRunLocation(loction);
	}
	
	
	/**
	 * Creates the sport row only once per sportId, then a run row, then resets the totals and
	 * starts the timer. status becomes STATUS_START even if any of this throws.
	 */
	public static void startRun(){
		
		try{
			SkyRunService.serviceIsStart = 1;
			if(sportId == 0){
				insertSportData();
			}
			insertSportRunData();
			totalDistance = 0;
			ariTime = 0;
			vbtime.startTimer();
			if(skyBtnHandle != null){
				Message message = new Message();
				skyBtnHandle.sendMessage(message);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		status = STATUS_START;
		new Handler().postDelayed(new Runnable(){
		    public void run() {
		    	// The first call creates the sensor listener and installs the shake callback;
		    	// later calls restart the existing listener.
		    	if(sportListener == null){
		    		sportListener = new SportSensorListener(mContext);
					try{
						initShake();
					}catch(Exception ex){
						ex.printStackTrace();
					}
		    	}else{
		    		sportListener.start();
		    	}

		    	
		    	
		    }
		}, 500);
		
		
		
	}
	
	/**
	 * Writes the totals into the current run, then clears them and sportInfo so the next run
	 * starts from zero.
	 */
	static void updateSportRun(){
		double susSpeed = SkyRunService.getSusSpeedValue();

		SportRun sportRun = new SportRun();
		sportRun.setSportId(sportId);
		sportRun.setRunId(runId);
		sportRun.setSusSpeed(df.format(susSpeed));
		// Average = distance / ((skyTime + restTime) / 1000); for example 1200 / ((100000 + 20000)
		// / 1000) = 10.
		sportRun.setAvgSpeed(df.format(totalDistance / ((sportInfo.skyTime + sportInfo.restTime )/ 1000 )));
		sportRun.setMaxSpeed(df.format(maxSpeed));
		sportRun.setDistance(String.valueOf(totalDistance));
		sportRun.setVertical(df.format(sportInfo.jumpAlitudeTotal));
		sportRun.setCalories(df.format(totalCalories));
		sportRun.setLiftTime(String.valueOf(sportInfo.setupTime));
		sportRun.setSlopTime(String.valueOf(sportInfo.skyTime));
		sportRun.setRestTime(String.valueOf(sportInfo.restTime));
		sportRun.setJump(String.valueOf(times));
		sportRun.setAirTime(String.valueOf(ariTime));
		sportRun.setDehydration(String.valueOf(totalDehydration));
		db.updateRunSport(sportRun);
		
		
		isSaveRun = true;
		isNewRun = false;
		
		sportInfo.init();
		times = 0;
		ariTime = 0;
		totalDistance = 0;
		maxSpeed = 0;
		totalCalories = 0;
		totalDehydration = 0;

		
		
	}
	
	/**
	 * The order matters: profile, db, location listeners (3000 ms minimum interval, 1 minimum
	 * distance), then the timer. If a fix has already arrived, the run starts now; otherwise
	 * skyGpsHandle gets flag=false and the first fix starts it.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		initUserInfo();
		
		db = new SportDbOpter(getApplicationContext());

		lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		lm.addGpsStatusListener(listener);
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 1, locationListener);
		vbtime = new ZenvinoTimer(getApplicationContext(), changeTimerHandle);
		
		
		if(gpsIsStart){
			startRun();
		}else{
			Message message = new Message();
			message.getData().putBoolean("flag", false);
			if(skyGpsHandle != null){
				skyGpsHandle.sendMessage(message);
			}
			
		}
		

		

	}

	
}
