/*
 * Runs the cycling screen: start, slide-to-pause, continue and stop controls, an elapsed-time
 * display, maximum speed, maximum altitude and total distance, and a route drawn on a map
 * fragment. It talks to NewBikeRunService through that class's static fields and methods. While a
 * session is shown, this screen's Handlers sit in the service's handle fields, so the service can
 * post GPS, timer, button and location updates back to the UI thread. They are cleared again when
 * leaving. The service's static status is read as 0 idle, 1 running, 2 paused and 3 finished and
 * restartable. onCreate checks GPS, then binds the service on a worker thread and restores the
 * layout on the UI thread.
 */
package com.zenvino.mobile.activity.phone.sky;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.common.data.chat.SportDbOpter;
import com.zenvino.mobile.common.listener.SportSensorListener;
import com.zenvino.mobile.common.view.SlideView;
import com.zenvino.mobile.common.view.SlideView.SlideListener;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.service.NewBikeRunService;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.text.DecimalFormat;

/**
 * 骑行功能
 */
public class BikeSeaActivity extends BaseActivity {
	private static final String TAG = "SkingCloneActivity";
	private Button topLeftBtn;
	private TextView topTitle;
	private ImageView homeBtn;

	/**
	 * 底部地图
	 */
	private SkyBottomMapFragment bottomMap;

	/**
	 * 视图变量
	 */
	RelativeLayout layoutStart;
	RelativeLayout layoutSlide;
	SlideView slideView;
	RelativeLayout layoutContinue;
	RelativeLayout loayoutStop;
	TextView totalDstText;
	TextView timeHour;
	TextView timeMinute;
	TextView timeSecond;
	private TextView timeSplitor;

	private TextView startText;
	private TextView continueText;
	private TextView stopText;
	/**
	 * 最大速度
	 */
	TextView maxSpeedText;
	TextView maxAitText;

	ImageView rebortBtn;
	ImageView settingBtn;
	
	/**
	 * 设置按钮
	 */
	private Button setBtn;
	LinearLayout setLayout;
	View mapOverLayout;
	EditText latupEdit;
	EditText latdownEdit;
	EditText speedEdit;
	EditText jumpEdit;
	EditText splitEdit;
	/**
	 * set面板确认按钮
	 */
	private Button conBtn;
	/**
	 * 是否处于 Zenvino 区域内
	 */
	public static boolean isInZenvinoArea = false;
	/**
	 * GPS 是否已监听
	 */
	boolean gpsIsListener = false;
	/**
	 * ctx
	 */
	public static Context mContext;
	public SportDbOpter db;
	ProgressDialog myDialog;
	/**
	 * location
	 */
	private LocationManager lm;

	/**
	 * Puts a new map fragment into the map container, replacing any fragment already there; the
	 * transaction is committed and runs later, not at once.
	 */
	private void initBottomMap() {
		bottomMap = new SkyBottomMapFragment();

		getSupportFragmentManager().beginTransaction().replace(R.id.bike_sea_map_container, bottomMap, "fragment")
				.setTransition(4099).commit();
	}

	/**
	 * Looks up every view and attaches the listeners, so it must run after setContentView and
	 * before anything that touches these fields.
	 */
	private void initComponse() {

		topLeftBtn = (Button) findViewById(R.id.topleft_btn);
		topLeftBtn.setOnClickListener(goHome);
		topTitle = (TextView) findViewById(R.id.topbar_title);
		homeBtn = (ImageView) findViewById(R.id.image_home);
		homeBtn.setOnClickListener(goHome);
		layoutStart = (RelativeLayout) findViewById(R.id.layoutStart);
		layoutSlide = (RelativeLayout) findViewById(R.id.layoutSlide);
		layoutContinue = (RelativeLayout) findViewById(R.id.layoutContinue);
		loayoutStop = (RelativeLayout) findViewById(R.id.loayoutStop);
		mapOverLayout = findViewById(R.id.mapOverLaout);
		timeHour = (TextView) findViewById(R.id.timeHour);
		timeMinute = (TextView) findViewById(R.id.timeMinute);
		timeSecond = (TextView) findViewById(R.id.timeSecond);
		timeSplitor = (TextView) findViewById(R.id.timeSplitor);
		layoutStart.setOnClickListener(layoutClick);
		layoutSlide.setOnClickListener(layoutClick);
		layoutContinue.setOnClickListener(layoutClick);
		loayoutStop.setOnClickListener(layoutClick);
		startText = (TextView) findViewById(R.id.startText);
		continueText = (TextView) findViewById(R.id.continueText);
		stopText = (TextView) findViewById(R.id.stopText);
		rebortBtn = (ImageView) findViewById(R.id.rebortBtn);
		rebortBtn.setOnClickListener(layoutClick);
		settingBtn = (ImageView) findViewById(R.id.settingBtn);
		settingBtn.setOnClickListener(layoutClick);
		maxAitText = (TextView) findViewById(R.id.maxAltText);
		maxSpeedText = (TextView) findViewById(R.id.maxSpeedText);
		totalDstText = (TextView) findViewById(R.id.totalDstText);
		slideView = (SlideView) findViewById(R.id.slideText);
		// A finished slide pauses the session: the continue and stop buttons and the overlay
		// appear, the slider hides and resets for the next use, and the service is told to pause.
		slideView.setSlideListener(new SlideListener() {
			@Override
			public void onDone() {
				mapOverLayout.setVisibility(View.VISIBLE);
				layoutContinue.setVisibility(View.VISIBLE);
				loayoutStop.setVisibility(View.VISIBLE);
				layoutSlide.setVisibility(View.GONE);
				slideView.reset();
				NewBikeRunService.doPause();
			}
		});

		// The empty listener makes the overlay clickable, so taps on it are consumed and do not
		// reach the map beneath while paused.
		mapOverLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		setLayout = (LinearLayout) findViewById(R.id.setLayout);
		setBtn = (Button) findViewById(R.id.setBtn);
		conBtn = (Button) findViewById(R.id.conBtn);

		/**
		 * 相关文本框初始化
		 */
		latupEdit = (EditText) findViewById(R.id.labletop);
		latdownEdit = (EditText) findViewById(R.id.lablebottom);
		speedEdit = (EditText) findViewById(R.id.labelspeed);
		jumpEdit = (EditText) findViewById(R.id.labeljump);
		splitEdit = (EditText) findViewById(R.id.labelsplit);

		setBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setLayout.setVisibility(View.VISIBLE);
			}
		});
		// Applies the settings panel to static tuning values on the service and sensor listener,
		// so they affect the running session at once.
		conBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String upA = latupEdit.getText().toString();
				String downA = latdownEdit.getText().toString();
				String speed = speedEdit.getText().toString();
				String jump = jumpEdit.getText().toString();
				String split = splitEdit.getText().toString();

				// Commas become dots only in the three decimal fields, so "1,5" parses as 1.5; the
				// jump and split fields are read as integers without this step.
				upA = upA.replace(",", ".");
				downA = downA.replace(",", ".");
				speed = speed.replace(",", ".");

				// Each value is written only if it validates; empty or invalid input keeps the
				// previous static value.
				if (Tools.isDouble(upA)) {
					NewBikeRunService.defaultAltitudeUP = Double.parseDouble(upA);
				}

				if (Tools.isDouble(downA)) {
					NewBikeRunService.defaultAltitudeDOWN = Double.parseDouble(downA);
				}

				if (Tools.isDouble(speed)) {
					NewBikeRunService.defaultSpeedDown = Double.parseDouble(speed);
				}

				if (Tools.isNum(jump)) {
					SportSensorListener.SPEED_SHRESHOLD = Integer.parseInt(jump);
				}
				if (Tools.isNum(split)) {
					NewBikeRunService.splitReturnLocation = Integer.parseInt(split);
				}
				setLayout.setVisibility(View.INVISIBLE);
			}
		});

	}

	private void initLangValue() {
		topTitle.setText(MC_PAGETITLE_page_title_sport2);
		topTitle.setTypeface(solexBolType);
		// The timer font is loaded from the app's assets and used only on the four time views.
		AssetManager mgr = getAssets();
		Typeface tf = Typeface.createFromAsset(mgr, "fonts/timer.ttf");
		timeHour.setTypeface(tf);
		timeMinute.setTypeface(tf);
		timeSecond.setTypeface(tf);
		timeSplitor.setTypeface(tf);
		startText.setTypeface(solexBolType);
		continueText.setTypeface(solexBolType);
		stopText.setTypeface(solexBolType);
		startText.setText(StringGet.get("sport_sky_btn_start"));
		continueText.setText(StringGet.get("sport_sky_btn_continue"));
		stopText.setText(StringGet.get("sport_sky_btn_stop"));
	}

	/**
	 * Restores the layout when this screen is reopened during an existing session, that is when
	 * MC_Config.isNewStart is false.
	 */
	final void initService() {
		if (!MC_Config.isNewStart) {
			//当前是继续状态
			if (NewBikeRunService.status == 1) {
				// While running, the timer, GPS and button handlers are attached again, and an
				// empty message to skyBtnHandle switches the screen to the slider layout.
				NewBikeRunService.skyGpsHandle = skyGpsHandle;
				NewBikeRunService.skyTimeHander = skyTimeHander;
				NewBikeRunService.skyBtnHandle = skyBtnHandle;
				skyBtnHandle.sendMessage(new Message());
				//暂停状态
			} else if (NewBikeRunService.status == 2) {
				// While paused, shows the same paused layout the slide gesture produces, without
				// calling the service.
				layoutStart.setVisibility(View.GONE);
				mapOverLayout.setVisibility(View.VISIBLE);
				layoutContinue.setVisibility(View.VISIBLE);
				loayoutStop.setVisibility(View.VISIBLE);
				layoutSlide.setVisibility(View.GONE);
				slideView.reset();
			}
		}
		// Clearing the flag means later calls treat the screen as re-entered.
		MC_Config.isNewStart = false;
	}

	/**
	 * Created on the main thread with the no-argument constructor, so it is bound to the main
	 * looper and runs on the UI thread even when the service posts to it. It switches to the
	 * running layout.
	 */
	Handler skyBtnHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//当前的状态为开始时
			layoutStart.setVisibility(View.GONE);
			//显示滑动图标
			layoutSlide.setVisibility(View.VISIBLE);
			slideView.reset();
		}

	};

	/**
	 * Shows the paused layout like the slide gesture, but without pausing the service.
	 */
	Handler hasNoStarHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mapOverLayout.setVisibility(View.VISIBLE);
			layoutContinue.setVisibility(View.VISIBLE);
			loayoutStop.setVisibility(View.VISIBLE);
			layoutSlide.setVisibility(View.GONE);
			slideView.reset();
		}

	};
	/**
	 * 处理 GPS 开启状态
	 */
	Handler skyGpsHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message without "flag" reads as false and so shows the dialog.
			Bundle bl = msg.getData();
			boolean gpsStatus = bl.getBoolean("flag");
			if (!gpsStatus) {
				// A new cancelable progress dialog is created on each false message; a true
				// message dismisses the one held last.
				myDialog = new ProgressDialog(BikeSeaActivity.this);
				myDialog.setTitle(MC_SYS_alert_title);
				myDialog.setMessage(StringGet.get("sky_gps_start_msg_content"));
				myDialog.setCancelable(true);
				myDialog.show();
			} else {
				if (myDialog != null) {
					myDialog.dismiss();
				}
			}
		}
	};

	/**
	 * 开始、暂停、停止 滑动事件
	 * 
	 * View.OnClickListener
	 */
	OnClickListener layoutClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == layoutStart) {
				// The handlers are installed before starting, so the first updates from the
				// service reach this screen.
				NewBikeRunService.skyGpsHandle = skyGpsHandle;
				NewBikeRunService.skyTimeHander = skyTimeHander;
				NewBikeRunService.skyBtnHandle = skyBtnHandle;
				NewBikeRunService.skyLocationHander = skyLocationHander;
				//状态为 3 时重新开始
				if (NewBikeRunService.status == 3) {
					NewBikeRunService.doReStart();
				} else {
					//启动服务
					startRun();
				}
			}
			else if (v == layoutContinue) {

				// Continue goes back to the running layout and then calls doPreces on the service.
				layoutContinue.setVisibility(View.GONE);
				loayoutStop.setVisibility(View.GONE);
				layoutSlide.setVisibility(View.VISIBLE);
				slideView.reset();
				mapOverLayout.setVisibility(View.GONE);
				NewBikeRunService.doPreces();
			} else if (v == loayoutStop) {
				// Stop resets every display to zero before calling doStop and opening the record
				// screen.
				layoutContinue.setVisibility(View.GONE);
				loayoutStop.setVisibility(View.GONE);
				layoutStart.setVisibility(View.VISIBLE);
				timeHour.setText("00");
				timeSecond.setText("00");
				timeMinute.setText("00");
				maxSpeedText.setText("0");
				maxAitText.setText("0");
				totalDstText.setText("0");
				mapOverLayout.setVisibility(View.GONE);
				NewBikeRunService.doStop();
				Intent intent2 = new Intent();
				intent2.setClass(BikeSeaActivity.this, BikerecodeActivity.class);
				startActivity(intent2);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			else if (v == rebortBtn) {
				// The record screen opens from this button only when idle or finished, not during
				// a running or paused session.
				if (NewBikeRunService.status == 0 || NewBikeRunService.status == 3) {
					Intent intent2 = new Intent();
					intent2.setClass(BikeSeaActivity.this, BikerecodeActivity.class);
					startActivity(intent2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
			else if (v == settingBtn) {
				// 设置 可不需要了
				layoutStart.getVisibility();
			}
		}
	};

	/**
	 * 最大速度，最大海拔，总距离
	 */
	Handler skyLocationHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Carries maximum speed, maximum altitude and total distance; speed and altitude are
			// shown as received.
			Bundle bl = msg.getData();
			String maxSpeed = bl.getString("maxSpeed");
			String totalDst = bl.getString("totalDistance");
			String maxAlt = bl.getString("maxAlt");

			// 小数点可能是逗号('1,22'),所以需要替换掉
			totalDst = totalDst.replace(",", ".");

			// Distance arrives in the unit that is divided by 1000 here and gets three decimals.
			// For example "1523,4" becomes 1523.4, then 1.5234, and shows as "1.523". Text that is
			// not a number shows as "0.000". DecimalFormat uses the default locale's separator, so
			// the output can contain a comma again.
			double dst = Tools.isDouble(totalDst) ? Double.parseDouble(totalDst) : 0;
			DecimalFormat fnum = new DecimalFormat("######0.000");
			totalDst = fnum.format(dst / 1000);

			// text view
			maxSpeedText.setText(String.valueOf(maxSpeed));
			maxAitText.setText(String.valueOf(maxAlt));
			totalDstText.setText(totalDst);

			// 画地图点线条
			SkyBottomMapFragment.printLine(NewBikeRunService.userShowLocation);
		}
	};
	Handler skyTimeHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The hour, minute and second strings are shown exactly as the service formatted them.
			Bundle bl = msg.getData();
			String skyHour = bl.getString("hour");
			String skyMinute = bl.getString("minute");
			String skySecond = bl.getString("second");
			System.out.println(skyHour + ":" + skyMinute + ":" + skySecond);
			timeHour.setText(skyHour);
			timeSecond.setText(skySecond);
			timeMinute.setText(skyMinute);
		}
	};
	/**
	 * Leaving a finished session first resets status to 0, stops the service's listeners and
	 * unbinds.
	 */
	OnClickListener goHome = new OnClickListener() {
		public void onClick(View v) {
			if (NewBikeRunService.status == 3) {
				NewBikeRunService.status = 0;
				NewBikeRunService.doStopListener();
				unbindService(conn);
			}
			// The handlers are always detached so the service stops posting to a finishing screen.
			NewBikeRunService.skyGpsHandle = null;
			NewBikeRunService.skyTimeHander = null;
			NewBikeRunService.skyBtnHandle = null;
			NewBikeRunService.skyLocationHander = null;
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	};

	/**
	 * Gives the service the application context rather than the Activity.
	 */
	final void startRun() {
		NewBikeRunService.mContext = getApplicationContext();
		// If the service is already set up, its static startRun is called directly; otherwise the
		// service is started by its action string.
		if (NewBikeRunService.runIsInit) {
			NewBikeRunService.startRun();
		} else {
			System.out.println("=========================");
			Intent itService = new Intent("com.zenvino.mobile.service.NewBikeRunService");
			startService(itService);
		}
	}

	/**
	 * Both callbacks are empty: the binding uses BIND_AUTO_CREATE to create and keep the service,
	 * and the binder is never used.
	 */
	public ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};

	Runnable setGpsRun = new Runnable() {
		// Shows the GPS warning toast only while gpsIsListener is false.
		public void run() {
			if (!gpsIsListener) {
				Toast.makeText(BikeSeaActivity.this, "GPS is mobile phone management software is disabled, please open the GPS function!", Toast.LENGTH_LONG).show();
			}
		}
	};

	// 用户位置成功后回调
	@Override
	protected void locationSuccessful() {
		// 是否处于 Zenvino 区域范围内
		isInZenvinoArea = UserUtil.isInZenvinoArea(myLocation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the app-wide activity list before setting the layout.
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.show_end_layout);

		db = new SportDbOpter(this);
		// Stored statically so other code can reach this screen's context.
		mContext = this;

		//初始化 UI 组件
		initComponse();
		//文本翻译
		initLangValue();
		//底部地图初始化
		initBottomMap();
		//当前用户位置
		getMyLocation();
		stopLoading();

		// If GPS is off, the user is sent to location settings, and in that branch the service is
		// neither bound nor is initService run.
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 判断是否開启
		if (!lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Toast.makeText(BikeSeaActivity.this, StringGet.get("sky_gps_start_toast"), Toast.LENGTH_LONG).show();
			// 跳转到定位设置
			startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
		} else {
			// 如果GPS是關閉的 判断如果location是關閉的則是跳提示
			if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				Toast.makeText(this, "GPS is disabled, please open the GPS function", Toast.LENGTH_LONG).show();
			}

			//启动服务线程
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Intent itService = new Intent("com.zenvino.mobile.service.NewBikeRunService");
						bindService(itService, conn, Context.BIND_AUTO_CREATE);
						//初始化 Service (it shows the paused state: on the UI thread)
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								initService();
							}
						});
					} catch (Exception e) {
						// On failure the unbind is attempted; an IllegalArgumentException there is
						// ignored.
						try {
							unbindService(conn);
						} catch (IllegalArgumentException ignored) {
							// connection was never registered
						}
						e.printStackTrace();
					}
				}
			}).start();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen reattaches all four handlers whenever a session is not idle.
		if (NewBikeRunService.status != 0) {
			NewBikeRunService.skyGpsHandle = skyGpsHandle;
			NewBikeRunService.skyTimeHander = skyTimeHander;
			NewBikeRunService.skyBtnHandle = skyBtnHandle;
			NewBikeRunService.skyLocationHander = skyLocationHander;

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Handlers are detached only when the whole app leaves the foreground, not when another
		// screen of the app covers this one.
		if (!isAppOnForeground()) {
			NewBikeRunService.skyGpsHandle = null;
			NewBikeRunService.skyTimeHander = null;
			NewBikeRunService.skyBtnHandle = null;
			NewBikeRunService.skyLocationHander = null;
		}
		// For a finished session, the service's GPS status listener is removed and the service is
		// stopped.
		if (NewBikeRunService.status == 3) {
			NewBikeRunService.lm.removeGpsStatusListener(NewBikeRunService.listener);
			Intent itService = new Intent("com.zenvino.mobile.service.NewBikeRunService");
			stopService(itService);
		}
	}

}
