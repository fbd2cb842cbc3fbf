/*
 * Runs a skiing session screen. It asks for GPS, waits for the first fix and then starts a run,
 * first collecting the user's height, weight, age and gender if no height is saved. Each later fix
 * is packed into a Bundle and sent to loactionHandle on the main thread, and ZenvinoTimer ticks go
 * to changeTimerHandle. Shake events are paired into jumps and air time. The run figures live in
 * shared fields, and SportDbOpter turns them into sport and run rows. insertSportData must run
 * before insertSportRunData because the run row carries sportId, and updateSportRun relies on the
 * runId from that insert.
 */
package com.zenvino.mobile.activity.phone.sky;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.phone.fragment.BottomMapFragment;
import com.zenvino.mobile.common.data.chat.Sport;
import com.zenvino.mobile.common.data.chat.SportDbOpter;
import com.zenvino.mobile.common.data.chat.SportRun;
import com.zenvino.mobile.common.data.chat.SportRunLoction;
import com.zenvino.mobile.common.listener.SportSensorListener;
import com.zenvino.mobile.common.timer.ZenvinoTimer;
import com.zenvino.mobile.common.view.SlideView;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.Tools;
import com.zenvino.mobile.tools.sking.SportUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SkingActivity extends BaseActivity {
	private ImageView homeBtn;
	private Button topLeftBtn;
	private TextView topTitle;
	RelativeLayout layoutStart, layoutSlide,loayoutStop,layoutContinue;
	TextView timeHour,timeMinute,timeSecond;
	private TextView timeSplitor;
	LocationManager lm;
	/**
	 * Stays 0 until insertSportData stores the new sport row id; startRun tests for 0 so that
	 * later runs reuse the same sport row.
	 */
	long sportId;
	/**
	 * Row id of the current run, set by insertSportRunData; updateSportRun uses it to rewrite that
	 * row rather than insert another.
	 */
	long runId;
	private SharedPreferences pfData;
	SharedPreferences.Editor dataEdit;
	SportDbOpter db;
	SlideView slideView;
	ImageView rebortBtn;
	TextView maxAitText,maxSpeedText,totalDstText;
	SportSensorListener sportListener;
	View mapOverLayout;
	ZenvinoTimer vbtime;
	ProgressDialog myDialog;
	
	private BottomMapFragment bottomMap;
	
	public static final int STATUS_STOP = 0;
	public static final int STATUS_START = 1;
	public static final int STATUS_PAUSE = 2;
	/**
	 * startRun moves this from STATUS_STOP to STATUS_START.
	 */
	public int status=STATUS_STOP;
	
	/**
	 * Number of detected jumps, counted in the shake callback and written as the run's jump value.
	 */
	int times = 0;
	/**
	 * At least one integer digit and exactly two decimals, for example 3.5 becomes "3.50" and
	 * 0.126 becomes "0.13".
	 */
	DecimalFormat df = new DecimalFormat("######0.00");
	double preLongitude = 0,preLatitude=0,maxSpeed;
	double maxAlt = 0;
	long totalDistance;
	/**
	 * Fed to SportUtil.getAvgSpeed for the run's average speed; startRun clears it so each run
	 * averages only its own samples.
	 */
	List<String> maxSpeedList = new ArrayList<String>();
	/**
	 * ariTime is milliseconds of air time summed over jumps, and jumpTime counts shakes in the
	 * current pairing window.
	 */
	double ariTime = 0, jumpTime = 0;
	/**
	 * Epoch milliseconds of the first shake in the current window; a second shake more than 3000
	 * ms later discards the window.
	 */
	double jumpStartTime = 0;
	int currentSecond = 0;
	int currentJumps = 0;
	int currentLocation = 0;
	List<Double> speedList = new ArrayList<Double>();
	List<Double> altitudeList = new ArrayList<Double>();
	private String createTime;
	private double totalCalories = 0;
	private double totalDehydration = 0;
	private double liftTime = 0;
	private double slopTime = 0;
	private double restTime = 0;
	/**
	 * Starts at 3; the shake callback adds air time only while this equals 2.
	 */
	int currentStatus = 3;
	/**
	 * Profile defaults, kept until initUserInfo overwrites them from saved settings.
	 */
	private float weight = 60;
	private float height = 175;
	private int gender = 1;
	private int age = 23;
	private static final int SPLIT_SECONDS = 10;
	
	/**
	 * Groups of speed samples; getSusSpeedValue reduces each group to its minimum and keeps the
	 * largest of those minima.
	 */
	private List<List<Double>> susSpeedList = new ArrayList<List<Double>>();
	
	/**
	 * False until the first location update; that first update starts the run instead of being
	 * forwarded as a position.
	 */
	boolean gpsIsStart = false;
	/**
	 * Set on GPS_EVENT_STARTED; while false, onResume registers the GPS listeners again.
	 */
	boolean gpsIsListener = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the app-wide ActivityManagerTool list.
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.sking_index);
		// initComponse must come first, because initLangValue sets fonts on the views it looks up.
		this.initComponse();
		this.initLangValue();
		/** 获取LocationManager服务 */
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		this.initBottomMap();
		// Private preferences file for sport data; the editor is created once and kept in
		// dataEdit.
		pfData = getSharedPreferences("Zenvino_sport",
				Activity.MODE_PRIVATE);
		dataEdit = pfData.edit();
		// The sport's start time is taken when the screen opens, not at the first fix;
		// insertSportData writes it as createTime.
		createTime = Tools.getNowTimeStr();
		db = new SportDbOpter(this);
		// changeTimerHandle is already set here, because field initializers run before onCreate
		// even though it is declared further down.
		vbtime = new ZenvinoTimer(getApplicationContext(), changeTimerHandle);
		/** 判断GPS是否正常启动 */
		if (!lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Toast.makeText(this, "GPS is disabled, please open the GPS function", Toast.LENGTH_LONG).show();
			/** 返回开启GPS导航设置界面 */
			Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// Nothing is registered in this branch; onResume runs after onCreate and registers the
			// listeners while gpsIsListener is still false.
			startActivityForResult(intent, 0);
		} else {
			/** 为获取地理位置信息时设置查询条件 */
			boolean GPS_status = lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
			System.out.println("GPS_status:"+GPS_status);
			// The enabled provider that best fits getCriteria is used only to seed a last known
			// location; live updates come from GPS_PROVIDER directly.
			String bestProvider = lm.getBestProvider(getCriteria(), true);
			/** 获取位置信息 */
			Location location = lm.getLastKnownLocation(bestProvider);
			if (null != location) {
				// Uses the same Bundle keys as onLocationChanged, so loactionHandle gets a
				// position before any fresh GPS update arrives.
				Message m = new Message();
				Bundle bd = new Bundle();
				bd.putDouble("longitude", location.getLongitude());
				bd.putDouble("latitude", location.getLatitude());
				bd.putDouble("altitude", location.getAltitude());
				bd.putDouble("speed", location.getSpeed());
				bd.putLong("time",location.getTime());
				m.setData(bd);
				loactionHandle.sendMessage(m);
			}
			/*
			 * 监听状态
			 */
			lm.addGpsStatusListener(listener);
			/*
			 * 绑定监听，有4个参数 参数1，设备：有GPS_PROVIDER和NETWORK_PROVIDER两种
			 * 参数2，位置信息更新周期，单位毫秒 参数3，位置变化最小距离：当位置距离变化超过此值时，将更新位置信息
			 * 参数4，监听
			 * 
			 * 1秒更新一次，或最小位移变化超过1米更新一次；
			 */
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
			// Runs setGpsRun once, one second later, on this activity's main-thread Handler.
			handle.postDelayed(setGpsRun, 1000);
			this.stopLoading();
		}
	}
	@Override
	protected void locationSuccessful(){
		
	}
	private Handler handle = new Handler();
	/**
	 * Built with this activity so the separate class can reach its state.
	 */
	Runnable setGpsRun = new SkingActivityClosure7(this);
	final void initShake() {
	  // Pairs shakes into jumps. A shake at t=0 sets jumpTime to 1 and jumpStartTime to 0, and a
	  // shake at t=800 brings jumpTime to 2, counts a jump and adds 800 ms of air time when
	  // currentStatus is 2. If the second shake comes at t=3500, the 3000 ms check resets jumpTime
	  // to 0 first, so no jump is counted and the next shake opens a new window.
	  sportListener.setOnShakeListener(new SportSensorListener.OnShakeListener() {
	      public void onShake() {
	    	  if(jumpTime == 0){
	    		  jumpStartTime = new Date().getTime();
	    	  }
	    	  jumpTime++;
	    	  double currentTime = new Date().getTime();
	    	  if(currentTime - jumpStartTime>3000){
	    		  jumpTime = 0;
	    	  }
	    	  if(jumpTime == 2){
	    		  currentJumps++;
	    		  if(currentStatus == 2){
	    			  ariTime += currentTime - jumpStartTime;
	    		  }
	    		  jumpTime = 0;
	    		  times++;
	    		  String ss = "有："+times+"次跳越！:"+(currentTime - jumpStartTime);
	    	  }
	      }
	    });
	}
	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			/*
			 * provider：提供者类型，包括GPS设备和NETWORK_PROVIDER,GPS设备通过GPS卫星定位，精度非常高；
			 * NETWORK_PROVIDER通过网络定位，包括wifi和移动通信
			 * status：状态，包括：当前位置服务不可用、当前位置服务暂停服务、当前位置服务可见
			 */
			
			switch (status) {
			// The values 0, 1 and 2 are LocationProvider's OUT_OF_SERVICE, TEMPORARILY_UNAVAILABLE
			// and AVAILABLE codes.
			case 0:System.out.println("当前GPS状态为服务区外状态");
				break;
			case 1:System.out.println("当前GPS状态为暂停服务状态");
				break;
			case 2:System.out.println("当前GPS状态为可见状态");
				break;
			}
		}
		@Override
		public void onProviderEnabled(String provider) {
			/*
			 * 当GPS启动
			 */
			lm.getLastKnownLocation(provider);
		}
		@Override
		public void onProviderDisabled(String provider) {
			/*
			 * 当GPS禁用
			 */
		}
		@Override
		public void onLocationChanged(Location location) {
			/*
			 * GPS位置发生改变
			 */
			System.out.println("================gps");
			// On the first fix the waiting dialog is dismissed and the run starts, but that fix's
			// coordinates are not sent to loactionHandle; only later fixes are.
			if(!gpsIsStart){
				myDialog.dismiss();
				gpsIsStart = true;
				String userHeight = ZenvinoData.getSetting(getApplicationContext(), "User_Height");
				// An empty height setting means no profile has been saved, so the dialog collects
				// one and then calls startRun itself.
				if(userHeight.length()>0){
					startRun();
				}else{
					addUserInfoDilog();
				}
			}else{
				gpsIsStart = true;
				Message m = new Message();
				Bundle bd = new Bundle();
				bd.putDouble("longitude", location.getLongitude());
				bd.putDouble("latitude", location.getLatitude());
				bd.putDouble("altitude", location.getAltitude());
				// Location.getSpeed is in metres per second and getTime is UTC epoch milliseconds,
				// so the handler receives those units.
				bd.putDouble("speed", location.getSpeed());
				bd.putLong("time",location.getTime());
				m.setData(bd);
				loactionHandle.sendMessage(m);
			}
		}
	};

	GpsStatus.Listener listener = new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int event) {
			switch (event) {
			case GpsStatus.GPS_EVENT_FIRST_FIX:System.out.println("第一次定位");
				break;
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:System.out.println("卫星状态改变");
				/*
				 * 获取当前状态
				 */
				GpsStatus gpsStatus = lm.getGpsStatus(null);
				/*
				 * 获取卫星颗数的默认最大值
				 */
				int maxSatellites = gpsStatus.getMaxSatellites();
				/*
				 * 创建一个迭代器保存所有卫星
				 */
				Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
				int count = 0;
				// Counts the satellites in the current status report, only to log the number.
				while (iters.hasNext() && count <= maxSatellites) {
				GpsSatellite gpsSatellite = iters.next();
				count++;
				}
				System.out.println("搜索到："+count+"颗卫星");
				break;
			case GpsStatus.GPS_EVENT_STARTED:System.out.println("定位启动");
				// From here on onResume stops re-registering the listeners.
				gpsIsListener = true;
				break;
			case GpsStatus.GPS_EVENT_STOPPED:System.out.println("定位结束");
				break;
			}
		};
	};
	/**
	 * Receives the tick messages from the ZenvinoTimer built in onCreate.
	 */
	Handler changeTimerHandle = new SkingActivityClosure4(this);
	
	
	/**
	 * For example, [[5,3,4],[6,2]] gives minima 3 and 2, and the result is 3. A value of 0 doubles
	 * as "unset" in both loops, so [0,4] gives a minimum of 4. An empty susSpeedList returns 0.
	 */
	private double getSusSpeedValue(){
		List<Double> susSpeed = new ArrayList<Double>();
		for(List<Double> newins:susSpeedList){
			double sousSpeed = 0;
			for(double speed:newins){
				if(sousSpeed==0)
					sousSpeed = speed;
				if(sousSpeed>speed){
					sousSpeed = speed;
				}
			}
			susSpeed.add(sousSpeed);
		}
		double max = 0;
		for(double speed:susSpeed){
			if(max==0)
				max = speed;
			if(max<speed)
				max = speed;
		}
		return max;
	}
	Handler loactionHandle = new SkingActivityClosure5(this);
		View.OnClickListener layoutClick = new SkingActivityClosure3(this);
		
		/**
		 * Inflates the profile form, with hint values, inside an AlertDialog. "Yes" saves the form
		 * and starts the run, and "No" just closes the dialog.
		 */
		final void addUserInfoDilog() {
			LayoutInflater factory = LayoutInflater.from(this);
			final View view = factory.inflate(R.layout.ext_sking_adduserinfo,null);
			final EditText edt_userHeight = (EditText) view.findViewById(R.id.skingEdtHeight);
			final EditText edt_userWeight = (EditText) view.findViewById(R.id.skingEdtWeight);
			final EditText edt_userAge = (EditText) view.findViewById(R.id.skingEdtAge);
			
			final RadioGroup group = (RadioGroup) view.findViewById(R.id.skingRadioGroup);
			
			edt_userHeight.setTypeface(solexBolType);
			edt_userWeight.setTypeface(solexBolType);
			edt_userAge.setTypeface(solexBolType);
			edt_userHeight.setHint("180");
			edt_userWeight.setHint("70");
			edt_userAge.setHint("30");
				new AlertDialog.Builder(this).setTitle("Set user base info:").setIcon(R.drawable.logo_dialog)
				.setView(view)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int whichButton) {
					String userHeightStr = edt_userHeight.getText().toString();
					String userWeightStr = edt_userWeight.getText().toString();
					String userAgeStr = edt_userAge.getText().toString();
					
					// Blank fields fall back to 180 for height, 70 for weight and 20 for age
					// before they are saved.
					if(Tools.isNull(userHeightStr).booleanValue()){
						userHeightStr="180";
					}
					if(Tools.isNull(userWeightStr).booleanValue()){
						userWeightStr="70";
					}
					if(Tools.isNull(userAgeStr).booleanValue()){
						userAgeStr="20";
					}
					int radioButtonId = group.getCheckedRadioButtonId();
					RadioButton rb = (RadioButton) view.findViewById(radioButtonId);
				    // The checked radio button's tag is stored as the gender, and initUserInfo
				    // parses it with Integer.parseInt, so each tag must be integer text.
				    String gender = rb.getTag().toString();
					
					ZenvinoData.addZenvinoSetting(getApplicationContext(), "User_Height", userHeightStr);
					ZenvinoData.addZenvinoSetting(getApplicationContext(), "User_Weight", userWeightStr);
					ZenvinoData.addZenvinoSetting(getApplicationContext(), "User_Age", userAgeStr);
				    ZenvinoData.addZenvinoSetting(getApplicationContext(), "User_Gender", gender);
				    // Settings must be saved before this, because initUserInfo reads them back
				    // rather than using the local strings.
				    initUserInfo();
				    startRun();
				}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int whichButton) {
				 }
				}).show();
			}
		/**
		 * Each of the four settings must hold numeric text; parseInt or parseFloat throws
		 * NumberFormatException otherwise.
		 */
		final void initUserInfo(){
			String userWeight = ZenvinoData.getSetting(getApplicationContext(), "User_Weight");
			String userHeight = ZenvinoData.getSetting(getApplicationContext(), "User_Height");
			String userAge = ZenvinoData.getSetting(getApplicationContext(), "User_Age");
			gender = Integer.parseInt(ZenvinoData.getSetting(getApplicationContext(), "User_Gender"));
			age = Integer.parseInt(userAge);
			weight  = Float.parseFloat(userWeight);
			height = Float.parseFloat(userHeight);
		}
		/**
		 * Only used to pick the provider for the last known location in onCreate.
		 */
		private Criteria getCriteria() {
			Criteria criteria = new Criteria();
			// 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setSpeedRequired(true);
			// 设置是否要求速度
			criteria.setCostAllowed(false);
			// 设置是否允许运营商收费
			criteria.setBearingRequired(true);
			// 设置是否需要方位信息
			criteria.setAltitudeRequired(true);
			// 设置是否需要海拔信息
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			// 设置对电源的需求
			return criteria;
		}
		private long insertSportData(){
			 // The user name comes from the map returned by ZenvinoData.getUserInfo under the
			 // "userName" key.
			 String userName =  ZenvinoData.getUserInfo(getApplicationContext()).get("userName").toString(); 
			 Sport sport = new Sport();
			 sport.setCreateTime(createTime);
			 sport.setEndTime(Tools.getNowTimeStr());
			 // The new sport row is stored with isUpload set to "1".
			 sport.setIsUpload("1");
			 sport.setUserName(userName);
			 sportId = db.addSport(sport);
			 return sportId;
		 }
		 /**
		  * Inserts the run row with susSpeed "0". startRun calls this before it clears
		  * maxSpeedList, totalDistance and ariTime, so the row starts with whatever those hold at
		  * that moment.
		  */
		 private long insertSportRunData(){
			 SportRun sportRun = new SportRun();
			 sportRun.setSportId(sportId);
			 sportRun.setSusSpeed("0");
			 sportRun.setAvgSpeed(SportUtil.getAvgSpeed(maxSpeedList));
			 sportRun.setMaxSpeed(df.format(maxSpeed));
			 // totalDistance is a long, so the distance is stored with no decimals.
			 sportRun.setDistance(String.valueOf(totalDistance));
			 sportRun.setVertical(String.valueOf(maxAlt));
			 sportRun.setCalories(String.valueOf(totalCalories));
			 sportRun.setLiftTime(String.valueOf(liftTime));
			 sportRun.setSlopTime(String.valueOf(slopTime));
			 sportRun.setRestTime(String.valueOf(restTime));
			 sportRun.setJump(String.valueOf(times));
			 sportRun.setAirTime(String.valueOf(ariTime));
			 sportRun.setDehydration(String.valueOf(totalDehydration));
			 runId = db.addSportRun(sportRun);
			 return runId;
		 }
		/**
		 * Rewrites every figure of the row matched by sportId and runId, adding the sustained
		 * speed from getSusSpeedValue.
		 */
		final void updateSportRun(){
			  double susSpeed = this.getSusSpeedValue();
			  SportRun sportRun = new SportRun();
				 sportRun.setSportId(sportId);
				 sportRun.setRunId(runId);
				 sportRun.setSusSpeed(df.format(susSpeed));
				 sportRun.setAvgSpeed(SportUtil.getAvgSpeed(maxSpeedList));
				 sportRun.setMaxSpeed(df.format(maxSpeed));
				 sportRun.setDistance(String.valueOf(totalDistance));
				 sportRun.setVertical(df.format(maxAlt));
				 sportRun.setCalories(df.format(totalCalories));
				 sportRun.setLiftTime(String.valueOf(liftTime));
				 sportRun.setSlopTime(String.valueOf(slopTime));
				 sportRun.setRestTime(String.valueOf(restTime));
				 sportRun.setJump(String.valueOf(times));
				 sportRun.setAirTime(String.valueOf(ariTime));
				 sportRun.setDehydration(String.valueOf(totalDehydration));
				 db.updateRunSport(sportRun);
		}
		final long insertSportRunLoation(SportRunLoction loation){
			// Returns the new row id from SportDbOpter.
			return db.addSportRunLocation(loation);
		}

		final void startRun(){
			// Only the first run creates a sport row; each call still inserts a new run row.
			if(sportId==0)
				this.insertSportData();
			
			this.insertSportRunData();
			
			maxSpeedList.clear();
			totalDistance = 0;
			ariTime = 0;
			layoutStart.setVisibility(View.GONE);
			layoutSlide.setVisibility(View.VISIBLE);
			slideView.reset();
			vbtime.startTimer();
			status = STATUS_START;
			
			// After a 2000 ms delay the first run builds the sensor listener and wires the shake
			// callback; initShake must follow construction because it uses sportListener. Later
			// runs call start() on the existing listener.
			new Handler().postDelayed(new Runnable(){
				public void run() {
				      if(sportListener == null){
				    	  sportListener = new SportSensorListener(getApplicationContext());
				    	  initShake();
				      }else{
				    	  sportListener.start();
				      }
				}
				
			}, 2000);

			// Hides the map overlay once the run has started.
			mapOverLayout.setVisibility(View.GONE);
		}

		private void initLangValue(){
			  this.topTitle.setText("Sking");
			  topTitle.setTypeface(solexBolType);
			  // Loads the timer font from the app's assets folder; the file must exist there or
			  // createFromAsset fails.
			  Typeface tf = Typeface.createFromAsset(this.getAssets(),"fonts/timer.ttf");
			  timeHour.setTypeface(tf);
			  timeMinute.setTypeface(tf);
			  timeSecond.setTypeface(tf);
			  timeSplitor.setTypeface(tf);
		}
		private void initComponse(){
			topLeftBtn = (Button) findViewById(R.id.top_bar_left_btn);
		    this.topLeftBtn.setOnClickListener(this.goHome);
		    this.topTitle = (TextView) findViewById(R.id.top_bar_title_text);
		    this.homeBtn = (ImageView) findViewById(R.id.top_bar_home);
		    this.homeBtn.setOnClickListener(this.goHome);
		    layoutStart = (RelativeLayout) findViewById(R.id.sinking_layout_start);
		    layoutSlide = (RelativeLayout) findViewById(R.id.sinking_layout_slide);
		    layoutContinue = (RelativeLayout) findViewById(R.id.sinking_layout_continue);
			loayoutStop = (RelativeLayout) findViewById(R.id.sinking_layout_stop);
			mapOverLayout = findViewById(R.id.skingMapOverLayout);
			timeHour = (TextView) findViewById(R.id.skingHour);
			timeMinute = (TextView) findViewById(R.id.skingMinute);
			timeSecond = (TextView) findViewById(R.id.skingSecond);
			timeSplitor = (TextView) findViewById(R.id.skingTimerSplitor);
			// The four panels and the report button share one listener, layoutClick.
			layoutStart.setOnClickListener(this.layoutClick);
			layoutSlide.setOnClickListener(this.layoutClick);
			layoutContinue.setOnClickListener(this.layoutClick);
			loayoutStop.setOnClickListener(this.layoutClick);
			rebortBtn = (ImageView) findViewById(R.id.report_btn);
			rebortBtn.setOnClickListener(this.layoutClick);
			maxAitText = (TextView) findViewById(R.id.skMaxAlt);
			maxSpeedText = (TextView) findViewById(R.id.skMaxSpeed);
			totalDstText = (TextView) findViewById(R.id.skMaxDistance);
		    slideView = (SlideView) findViewById(R.id.slideView);
		    slideView.setSlideListener(new SkingActivityClosure8(this));
		    mapOverLayout.setOnClickListener(new SkingActivityClosure9(this));
		}
		private void initBottomMap(){
			  bottomMap = new BottomMapFragment();	
			  // 4099: fade transition
			  getSupportFragmentManager().beginTransaction()
				.replace(R.id.bottom_map, bottomMap, "fragment")
				.setTransition(4099)
				.commit();
		}

		// gives the separately compiled listeners access to the private map fragment
		static BottomMapFragment access$47(SkingActivity activity) {
			return activity.bottomMap;
		}
	
		/**
		 * Shared by the top-left button and the home icon.
		 */
		View.OnClickListener goHome = new SkingActivityClosure6(this);
	    
	    @Override
	    protected void onDestroy() {
	    	  super.onDestroy();
	    	  // Stops location updates to locationListener once the activity is destroyed.
	    	  lm.removeUpdates(locationListener);
	    }
	    @Override
	    protected void onResume() {
	    	  super.onResume();
	          // Counterpart of onStop, which calls saveCurrentData on a running timer; on return
	          // the timer is reset and started again.
	          if(vbtime != null && vbtime.state == vbtime.STATE_RUNNING){
	        	  vbtime.resetData();
	        	  vbtime.startTimer();
	          }
	          // Registers the same listeners as onCreate's GPS branch, with 1000 ms or 1 m
	          // updates, until GPS_EVENT_STARTED sets gpsIsListener.
	          if(!gpsIsListener){
	        	/*
	  			 * 监听状态
	  			 */
	  			lm.addGpsStatusListener(listener);
	  			/*
	  			 * 绑定监听，有4个参数 参数1，设备：有GPS_PROVIDER和NETWORK_PROVIDER两种
	  			 * 参数2，位置信息更新周期，单位毫秒 参数3，位置变化最小距离：当位置距离变化超过此值时，将更新位置信息
	  			 * 参数4，监听
	  			 * 
	  			 * 1秒更新一次，或最小位移变化超过1米更新一次；
	  			 */
	  			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
	  			handle.postDelayed(setGpsRun, 1000);
	          }
	    }
	   
	    @Override
	    protected void onStop() {
	    	  super.onStop(); 
	    	  if(vbtime != null && vbtime.state == vbtime.STATE_RUNNING){
	        	  vbtime.saveCurrentData();
	          }
	      System.out.println("=====stop");
	    } 
	  
}
