/*
 * Drives a tablet ski-tracking screen: a start button, a slider that pauses, continue and stop
 * buttons, an hour/minute/second timer, an offline map and a bottom map fragment, all tied to
 * NewSkyRunService. The fragment and the service share state through the service's static fields:
 * this class writes its Handlers into them so the service can post timer, GPS, button and location
 * updates back, and it reads the service's numeric status (0 to 3) to decide which controls to
 * show. Button clicks call static service methods (doReStart, doPause, doPreces, doStop,
 * startRun). The map and bottom fragment are built only once GPS is enabled, either in
 * onCreateView or in a later onResume.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.activity.phone.sky.SkingrecodeActivity;
import com.zenvino.mobile.activity.phone.sky.SkyBottomMapFragment;
import com.zenvino.mobile.common.data.chat.SportDbOpter;
import com.zenvino.mobile.common.data.chat.SportRunLoction;
import com.zenvino.mobile.common.osmdroid.MyLocationOverlay;
import com.zenvino.mobile.common.view.SlideView;
import com.zenvino.mobile.common.view.SlideView.SlideListener;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.NewSkyRunService;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.modules.MBTilesFileArchive;
import org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.ResourceProxyImpl;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.PathOverlay;

/**
 * Suppresses the HandlerLeak lint because the Handlers are anonymous inner classes holding this
 * fragment; onStop clears the service's references to them when the app leaves the foreground.
 */
@SuppressLint("HandlerLeak")
public class PadSkyFragment extends Fragment {
	private View parentView;
	PadMainActivity main;
	public SportDbOpter db;
	/*窗口第一行*/
	private TextView fragTitle;
	/*计时器*/
	TextView timeHour;
	TextView timeMinute;
	TextView timeSecond;
	private TextView timeSplitor;
	/*开始、滑动、停止、继续按钮*/
	RelativeLayout layoutStart;
	RelativeLayout layoutSlide;
	RelativeLayout layoutContinue;
	RelativeLayout loayoutStop;
	/*文字*/
	private TextView startText;
	private TextView continueText;
	private TextView stopText;
	
	private LocationManager lm;
	/*dialog*/
	ProgressDialog myDialog;
	boolean gpsIsListener = false;
	
	/*底边view*/
	private SkyBottomMapFragment bottomMap;
	ImageView rebortBtn;
	ImageView settingBtn;
	
	TextView maxAitText;
	TextView maxSpeedText;
	TextView totalDstText;
	SlideView slideView;
	/**
	 * Static, so one map view is shared by every instance of this fragment; printLine depends on
	 * initMap having assigned it first.
	 */
	private static MapView mapView;
	/**
	 * Static track overlay kept so printLine can remove the previous track before drawing a new
	 * one.
	 */
	private static PathOverlay line;
	private MyLocationOverlay myLocationoverlay;//我的位置类
	
	//地图可滚动的区域
	private double scopeSouth = 46.032;
	/**
	 * Latitude and longitude limits of the scrollable map area, passed to BoundingBoxE6 in north,
	 * east, south, west order in initMap.
	 */
	private double scopeWest = 7.164;
	private double scopeNorth = 46.151;
	private double scopeEast = 7.384;
	
	/**
	 * Static accessor that returns the bottomMap field of the given fragment instance.
	 */
	static SkyBottomMapFragment access$18(PadSkyFragment fragment) {
		return fragment.bottomMap;
	}
	
	/**
	 * One listener is shared by start, slider, continue, stop, record and settings views and tells
	 * them apart by reference comparison.
	 */
	View.OnClickListener layoutClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Handlers are registered before any service call so the service can post the timer,
			// GPS and button updates that follow the start.
			if(v == layoutStart){
				NewSkyRunService.skyGpsHandle = skyGpsHandle;
				NewSkyRunService.skyTimeHander = skyTimeHander;
				NewSkyRunService.skyBtnHandle = skyBtnHandle;
				NewSkyRunService.skyLocationHander = skyLocationHander;
				System.out.println("status:" + NewSkyRunService.status);
				if(NewSkyRunService.status==3){//当status=3时说明已经有记录
					NewSkyRunService.doReStart();
				}else {
					String weight = ZenvinoData.getSetting(main,"User_Height");
					// A start only happens once a height setting is stored; otherwise the
					// user-info dialog is shown and the user has to tap start again after saving
					// it.
					if(weight.length()>0){
						startRun();
					}else{
						addUserInfoDilog();
					}
				}
			}else if(v == layoutContinue){
				// Continue hides the continue and stop panel and brings the slider back, reset so
				// it can be slid again to pause.
				layoutContinue.setVisibility(View.GONE);
				loayoutStop.setVisibility(View.GONE);
				layoutSlide.setVisibility(View.VISIBLE);
				slideView.reset();
				NewSkyRunService.doPreces();
			}else if(v == loayoutStop){
				// Stop returns the screen to its idle look, with the start button and all counters
				// at zero, before stopping the service and opening the record list with the
				// showview/hideview transition.
				layoutContinue.setVisibility(View.GONE);
				loayoutStop.setVisibility(View.GONE);
				layoutStart.setVisibility(View.VISIBLE);
				timeHour.setText("00");
				timeSecond.setText("00");
				timeMinute.setText("00");
				maxSpeedText.setText("0");
				maxAitText.setText("0");
				totalDstText.setText("0");
				NewSkyRunService.doStop();
				/*完成了一次记录，跳转到记录页面*/
				Intent intent = new Intent();
				intent.setClass(main, SkingrecodeActivity.class);
				startActivity(intent);
				main.overridePendingTransition(R.anim.showview,
						R.anim.hideview);
			}else if(v==rebortBtn){//记录按钮
				// The record list opens only when the service status is 0 or 3; while a run is in
				// progress or paused (status 1 or 2) the tap does nothing.
				if(NewSkyRunService.status==0||NewSkyRunService.status==3){
					Intent intent = new Intent();
					intent.setClass(main, SkingrecodeActivity.class);
					startActivity(intent);
					main.overridePendingTransition(R.anim.showview,
							R.anim.hideview);
				}
			}else if(v==settingBtn){//设置按钮
				// A visibility of 0 is View.VISIBLE, so settings can only be edited while the
				// start button shows, not during a run.
				if(layoutStart.getVisibility()==0){
					addUserInfoDilog();
				}
			}
		}
	};
	/*弹出用户信息对话框，输入用户身高、体重等信息*/
	final void addUserInfoDilog(){
		// Builds the height, weight, age and gender dialog; values saved here are what the start
		// click checks for before it lets a run begin.
		LayoutInflater factory = LayoutInflater.from(main);
		final View view = factory.inflate(R.layout.pad_sky_userdetail_diag, null);
		final EditText heightText = (EditText)view.findViewById(R.id.sport_sky_user_weight_value);
		final EditText weightText = (EditText)view.findViewById(R.id.sport_sky_user_height_value);
		final EditText ageText = (EditText)view.findViewById(R.id.sport_sky_user_age_value);
		final RadioGroup groupRadio = (RadioGroup)view.findViewById(R.id.more_usergender_group);
		
		TextView labheight = (TextView)view.findViewById(R.id.pad_sport_sky_user_detail_lab_height);
		TextView labweight = (TextView)view.findViewById(R.id.pad_sport_sky_user_detail_lab_weight);
		TextView labgender = (TextView)view.findViewById(R.id.pad_sport_sky_user_detail_lab_gender);
		TextView labage = (TextView)view.findViewById(R.id.pad_sport_sky_user_detail_lab_age);
		RadioButton rbtgender1 = (RadioButton)view.findViewById(R.id.more_usergender1);
		RadioButton rbtgender2 = (RadioButton)view.findViewById(R.id.more_usergender2);
		labheight.setTypeface(main.solexBolType);
		labweight.setTypeface(main.solexBolType);
		labgender.setTypeface(main.solexBolType);
		labage.setTypeface(main.solexBolType);
		rbtgender1.setTypeface(main.solexBolType);
		rbtgender2.setTypeface(main.solexBolType);
		rbtgender1.setText(PadMainActivity.MC_USER_gender_male);
		rbtgender2.setText(PadMainActivity.MC_USER_gender_female);
		
		labheight.setText(PadMainActivity.MC_SPORT_user_height_placeholder);
		labweight.setText(PadMainActivity.MC_SPORT_user_weight_placeholder);
		labgender.setText(PadMainActivity.MC_SPORT_lab_user_gender);
		labage.setText(PadMainActivity.MC_SPORT_lab_user_age);
		
		heightText.setTypeface(main.solexBolType);
		weightText.setTypeface(main.solexBolType);
		ageText.setTypeface(main.solexBolType);
		
		// With no stored height the fields show sample hints (180, 70, 30) and male is
		// preselected; otherwise the stored height, weight, age and gender are filled in.
		String weight = ZenvinoData.getSetting(main,"User_Height");
		if(weight.length()==0){//数据为空
			heightText.setHint("180");
			weightText.setHint("70");
			ageText.setHint("30");
			rbtgender1.setChecked(true);
		}else{//不为空
			heightText.setText(weight);
			weightText.setText(ZenvinoData.getSetting(main,"User_Weight"));
			ageText.setText(ZenvinoData.getSetting(main,"User_Age"));
			String gender = ZenvinoData.getSetting(main,"User_Gender");
			// Gender is stored as the checked radio button's tag; only the string "1" selects the
			// first button, and any other stored value selects the second.
			if(gender.equals("1")){
				rbtgender1.setChecked(true);
			}else{
				rbtgender2.setChecked(true);
			}
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(main);
		builder.setTitle(StringGet.get("sport_sky_window_title"));
		builder.setIcon(R.drawable.slogo);
		builder.setView(view);
		builder.setPositiveButton(PadMainActivity.MC_SYS_alert_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String tempHeightValue = heightText.getText().toString();
						String tempWeightValue = weightText.getText().toString();
						String tempAgeValue = ageText.getText().toString();
						
						// Blank fields fall back to 180 for height, 70 for weight and 20 for age,
						// so all four settings are written every time OK is pressed.
						tempHeightValue = Tools.isNull(tempHeightValue)?"180":tempHeightValue;//默认身高
						tempWeightValue = Tools.isNull(tempWeightValue)?"70":tempWeightValue;
						tempAgeValue = Tools.isNull(tempAgeValue)?"20":tempAgeValue;
						
						// The gender saved is the tag of whichever radio button is checked, looked
						// up by id within the dialog view.
						int radioButtonId = groupRadio.getCheckedRadioButtonId();  
						RadioButton tempradioButton = (RadioButton)view.findViewById(radioButtonId);  
						String tempGender = tempradioButton.getTag().toString();
						/*保存设置*/
						ZenvinoData.addZenvinoSetting(main,"User_Height",tempHeightValue);
						ZenvinoData.addZenvinoSetting(main,"User_Weight",tempWeightValue);
						ZenvinoData.addZenvinoSetting(main,"User_Age",tempAgeValue);
						ZenvinoData.addZenvinoSetting(main,"User_Gender",tempGender);
					}
				});
		builder.setNegativeButton(PadMainActivity.MC_SYS_alert_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}
	/*初始化所有控件*/
	private void initComponse(){
		// Looks up every view in parentView, so it must run after the layout is inflated in
		// onCreateView and before initLangValue, which sets fonts and text on these views.
		fragTitle = (TextView)parentView.findViewById(R.id.home_title);
		/*四个操作按钮*/
		layoutStart = (RelativeLayout)parentView.findViewById(R.id.layout_start);
		layoutSlide = (RelativeLayout)parentView.findViewById(R.id.layout_slide);
		layoutContinue = (RelativeLayout)parentView.findViewById(R.id.layout_continue);
		loayoutStop = (RelativeLayout)parentView.findViewById(R.id.layout_stop);
		
		timeHour = (TextView)parentView.findViewById(R.id.sport_sky_hour);
		timeMinute = (TextView)parentView.findViewById(R.id.sport_sky_minute);
		timeSecond = (TextView)parentView.findViewById(R.id.sport_sky_second);
		timeSplitor = (TextView)parentView.findViewById(R.id.sport_sky_splitor);
		
		layoutStart.setOnClickListener(layoutClick);
		layoutSlide.setOnClickListener(layoutClick);
		layoutContinue.setOnClickListener(layoutClick);
		loayoutStop.setOnClickListener(layoutClick);
		
		startText = (TextView)parentView.findViewById(R.id.sport_sky_btn_start);
		continueText = (TextView)parentView.findViewById(R.id.sport_sky_btn_continue);
		stopText = (TextView)parentView.findViewById(R.id.sport_sky_btn_stop);
		
		rebortBtn = (ImageView)parentView.findViewById(R.id.sport_sky_btn_report);
		rebortBtn.setOnClickListener(layoutClick);
		settingBtn = (ImageView)parentView.findViewById(R.id.sport_sky_btn_setting);
		settingBtn.setOnClickListener(layoutClick);
		
		maxAitText = (TextView)parentView.findViewById(R.id.skybotom_aituda_value);
		maxSpeedText = (TextView)parentView.findViewById(R.id.skybotom_max_speed_value);
		totalDstText = (TextView)parentView.findViewById(R.id.sport_sky_total_distance_value);
		
		// Sliding the slider all the way pauses the run: it swaps the slider for the continue and
		// stop panel and resets the slider so it can be reused.
		slideView = (SlideView)parentView.findViewById(R.id.sport_sky_slide);
		slideView.setSlideListener(new SlideListener() {
			public void onDone() {
				layoutContinue.setVisibility(View.VISIBLE);
				loayoutStop.setVisibility(View.VISIBLE);
				layoutSlide.setVisibility(View.GONE);
				slideView.reset();
				NewSkyRunService.doPause();
			}
		});
	}
	/*初始化语言值*/
	private void initLangValue(){
		/*标题*/
		fragTitle.setTypeface(main.solexBolType);
		fragTitle.setText(PadMainActivity.MC_HOME_left_title_home);
		// The timer digits and the separator use a font loaded from the asset fonts/timer.ttf; the
		// button labels and title use the activity's bold typeface.
		Typeface timerftt = Typeface.createFromAsset(main.getAssets(), "fonts/timer.ttf");
		timeHour.setTypeface(timerftt);
		timeMinute.setTypeface(timerftt);
		timeSecond.setTypeface(timerftt);
		timeSplitor.setTypeface(timerftt);
		startText.setTypeface(main.solexBolType);
		continueText.setTypeface(main.solexBolType);
		stopText.setTypeface(main.solexBolType);
		/*文字*/
		startText.setText(StringGet.get("sport_sky_btn_start"));
		continueText.setText(StringGet.get("sport_sky_btn_continue"));
		stopText.setText(StringGet.get("sport_sky_btn_stop"));
		
	}
	/*接收数据*/
	Handler skyBtnHandle = new Handler(){
		// Any message from the service, whatever its contents, switches the start button to the
		// pause slider, marking that a run has begun.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			layoutStart.setVisibility(View.GONE);
			layoutSlide.setVisibility(View.VISIBLE);
			slideView.reset();
		}
	};
	/**如果发现数据是继续的状态，则直接跳出继续窗口*/
	Handler hasNoStarHandle = new Handler(){
		// Shows the continue and stop panel in place of the slider, the same layout that pausing
		// produces.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			layoutContinue.setVisibility(View.VISIBLE);
			loayoutStop.setVisibility(View.VISIBLE);
			layoutSlide.setVisibility(View.GONE);
			slideView.reset();
		}
	};
	/*gps启动服务*/
	Handler skyGpsHandle = new Handler(){
		// The service's Bundle carries a boolean "flag": true closes the progress dialog if one
		// exists, false opens a new cancelable dialog asking the user to go outdoors for a GPS
		// fix.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bd = msg.getData();
			boolean flag = bd.getBoolean("flag");
			if(flag){
				if(myDialog!=null){
					myDialog.dismiss();
				}
			}else{
				myDialog = new ProgressDialog(main);
				myDialog.setTitle("GPS is start");
				myDialog.setMessage("Please go to the outdoor GPS...");
				myDialog.setCancelable(true);
				myDialog.show();
			}
		};
	};
	/*计时器接收*/
	Handler skyTimeHander = new Handler(){
		// Copies the service's hour, minute and second strings from the Bundle straight into the
		// three timer views, with no formatting done here.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bd = msg.getData();
			String hour = bd.getString("hour");
			String minute = bd.getString("minute");
			String second = bd.getString("second");
			System.out.println(hour+":"+minute+":"+second);
			timeHour.setText(hour);
			timeSecond.setText(second);
			timeMinute.setText(minute);
		};
	};
	/*GPS接收*/
	Handler skyLocationHander = new PadSkyFragmentClosure6(this);
	/*绑定GPS服务*/
	public ServiceConnection conn = new PadSkyFragmentClosure7(this);
	
	
	/*初始化服务*/
	final void initService(){
		// Only acts when MC_Config.isNewStart is false: status 1 registers the handlers and posts
		// an empty message so skyBtnHandle shows the slider, and status 2 shows the continue and
		// stop panel. The flag is then cleared in either case, so a later call takes the
		// status-based branch.
		if(MC_Config.isNewStart==false){//未启动
			if(NewSkyRunService.status==1){//启动模式，按住了按钮
				NewSkyRunService.skyGpsHandle = skyGpsHandle;
				NewSkyRunService.skyTimeHander = skyTimeHander;
				NewSkyRunService.skyBtnHandle = skyBtnHandle;
				skyBtnHandle.sendMessage(new Message());
			}else if(NewSkyRunService.status==2){//重新启动模式，按住了“继续”
				layoutStart.setVisibility(View.GONE);
				layoutContinue.setVisibility(View.VISIBLE);
				loayoutStop.setVisibility(View.VISIBLE);
				layoutSlide.setVisibility(View.GONE);
				slideView.reset();
			}
		}
		MC_Config.isNewStart = false;
	}
	/*启动服务*/
	final void startRun(){
		// The service receives the activity as its context before it starts, whether or not it is
		// already initialised.
		NewSkyRunService.mContext = main;
		// If the service already reports runIsInit, the run starts through its static method;
		// otherwise the service is launched by its action string and starts on its own.
		if(NewSkyRunService.runIsInit){//已经初始化了
			//发送信息启动
			NewSkyRunService.startRun();
		}else{
			System.out.println("=========================");
			//没有初始化，启动服务
			main.startService(new Intent("com.zenvino.mobile.service.NewSkyRunService"));
		}
	}
	/**
	 * 地图初始化
	 */
	public void initMap(){
		// Builds an offline map from a local MBTiles archive, inserts it beneath the layout's
		// other children, and restricts scrolling and zoom to fixed bounds.
		RelativeLayout mymap = (RelativeLayout)parentView.findViewById(R.id.homechart);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);		

		// Tile source named "mbtiles" with zoom 15 to 18, 256-pixel tiles, ".png" extension and an
		// empty URL list, so tiles come only from the archive file.
		XYTileSource HTTPOfflineTileSource = new XYTileSource(
				"mbtiles", ResourceProxy.string.offline_mode, 15, 18, 256, ".png", new String[0]);

		ResourceProxyImpl resourceProxyImpl = new ResourceProxyImpl(main.getApplicationContext());
		
		SimpleRegisterReceiver simpleRegisterReceiver = new SimpleRegisterReceiver(main);
		// 获取地图文件
		IArchiveFile[] files = { MBTilesFileArchive.getDatabaseFileArchive(Tools.getMapFile(MC_Config.DEFAULT_MAPFILENAME, main)) };
		MapTileModuleProviderBase moduleProvider = new MapTileFileArchiveProvider(
				simpleRegisterReceiver, HTTPOfflineTileSource, files);

		MapTileProviderArray mapTileProviderArray = new MapTileProviderArray(
				HTTPOfflineTileSource, null, new MapTileModuleProviderBase[] { moduleProvider });
		mapView = new MapView(main,
				mapTileProviderArray.getTileSource().getTileSizePixels(),
				resourceProxyImpl, mapTileProviderArray);
		/*设置地图view*/
		mymap.addView(mapView, 0, params);
		// Map settings follow the view's construction; data connection is turned off so no tiles
		// are fetched online.
		mapView.setTileSource(TileSourceFactory.MAPQUESTOSM);
		mapView.getController().setZoom(16);

		mapView.setUseDataConnection(false); // 控制禁用/启用在线地图
		mapView.setMultiTouchControls(true);// 启用多点触
		// Scrolling stops at the scope box; for example the south edge is 46.032 and the north
		// edge 46.151.
		BoundingBoxE6 bound = new BoundingBoxE6(scopeNorth, scopeEast, scopeSouth, scopeWest);
		mapView.setScrollableAreaLimit(bound);
		mapView.setBuiltInZoomControls(false);
		// These zoom limits match the 15 to 18 range of the tile source above.
		mapView.setMinZoomLevel(15);
		mapView.setMaxZoomLevel(18);
		// The location overlay is enabled and set to follow the user after the map is centred on
		// the configured coordinates, and is added last so it draws above the map.
		myLocationoverlay = new MyLocationOverlay(main, mapView);
		myLocationoverlay.enableMyLocation();
		mapView.getController().setCenter(new GeoPoint(MC_Config.centerlatitude,MC_Config.centerlongitude));
		myLocationoverlay.enableFollowLocation();
		mapView.getOverlays().add(myLocationoverlay);
		mapView.invalidate();
	}
	/**
	 * Setup order matters: inflate, get the activity, open the database helper, find views, apply
	 * text, then check GPS.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.pad_sky_layout, container,false);
		main=(PadMainActivity)getActivity();
		db = new SportDbOpter(main);
		/*初始化控件*/
		initComponse();
		/*初始化语言值*/
		initLangValue();
		//得到LocationManager对象
		lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		// With GPS off the user is sent to the system location settings and no map or bottom
		// fragment is built yet; onResume builds them once GPS is on.
		if (!lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Toast.makeText(main, "GPS is disabled, please open the GPS function", Toast.LENGTH_LONG).show();
			// 转到手机设置界面，用户设置GPS
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(intent, 0); // 设置完成后返回到原来的界面
		}else{
			if (!lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)){
				//判断gps是否打开
				Toast.makeText(main, "GPS is disabled, please open the GPS function",Toast.LENGTH_LONG).show();
			}
			// Starts the GPS worker thread, builds the map and places the bottom map fragment into
			// its frame layout.
			new Thread(new PadSkyFragmentClosure9(this)).start();// 子线程控制gps信息
			/*初始化地图*/
			initMap();
			bottomMap = new SkyBottomMapFragment();
			main.getSupportFragmentManager().beginTransaction().replace(R.id.sky_bottom_map_framelayout, bottomMap, "fragment").commit();
		}
		
		return parentView;
	}
	/*当页面显示的时候*/
	@Override
	public void onResume() {
		super.onResume();
		// When a run is in progress or paused, a resumed fragment registers its handlers again so
		// the service keeps posting to the current views.
		if(NewSkyRunService.status!=0){//状态已经不是初始化
			NewSkyRunService.skyGpsHandle = skyGpsHandle;
			NewSkyRunService.skyTimeHander = skyTimeHander;
			NewSkyRunService.skyBtnHandle = skyBtnHandle;
			NewSkyRunService.skyLocationHander = skyLocationHander;
		}
		// A null bottomMap means onCreateView skipped the map because GPS was off; if GPS is now
		// on the same thread, map and bottom fragment are created, and bottomMap stops this from
		// repeating.
		if (bottomMap == null && lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			new Thread(new PadSkyFragmentClosure9(this)).start();// 子线程控制gps信息
			/*初始化地图*/
			initMap();
			bottomMap = new SkyBottomMapFragment();
			main.getSupportFragmentManager().beginTransaction().replace(R.id.sky_bottom_map_framelayout, bottomMap, "fragment").commit();
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The overlay exists only if initMap ran, so the null check covers the case where GPS was
		// off and the map was never built.
		if (myLocationoverlay != null) {
			myLocationoverlay.disableFollowLocation();
			myLocationoverlay.disableMyLocation();
		}
	}
	@Override
	public void onStop() {
		// When the app is no longer in the foreground the service's handler references are cleared
		// so it stops posting to this fragment's views.
		super.onStop();
		/*检测后台运行*/
		if(!main.isAppOnForeground()){
			NewSkyRunService.skyGpsHandle = null;
			NewSkyRunService.skyTimeHander = null;
			NewSkyRunService.skyBtnHandle = null;
			NewSkyRunService.skyLocationHander = null;
		}
		// In status 3, the service's GPS status listener is removed and the service is stopped
		// when this fragment stops.
		if(NewSkyRunService.status==3){
			NewSkyRunService.lm.removeGpsStatusListener(NewSkyRunService.listener);
			main.stopService(new Intent("com.zenvino.mobile.service.NewSkyRunService"));
		}
	}
	Runnable setGpsRun = new PadSkyFragmentClosure8(this);
	/**
	 * Replaces any earlier track with a new blue path through the given locations; the map view
	 * must already exist.
	 */
	public void printLine(List<SportRunLoction> recordList){
		mapView.getOverlays().remove(line);
		mapView.invalidate();

		// The overlay gets a blue stroke paint 3 pixels wide.
		line = new PathOverlay(Color.BLUE,main);
		Paint p = new Paint();
		p.setColor(Color.BLUE);
		p.setStyle(Style.STROKE);
		p.setStrokeWidth(3f);
		line.setPaint(p);//设置画笔
		// Points are added in list order, so the path joins them as given; Double.parseDouble
		// throws NumberFormatException for text that is not a number and NullPointerException for
		// a null latitude or longitude, leaving the track off the map.
		for(SportRunLoction loc:recordList){
			GeoPoint geoPoint = new GeoPoint(Double.parseDouble(loc.getLatitude()),Double.parseDouble(loc.getLongitude()));
			line.addPoint(geoPoint);
		}
		mapView.getOverlays().add(line);
		mapView.invalidate();
	}
}
