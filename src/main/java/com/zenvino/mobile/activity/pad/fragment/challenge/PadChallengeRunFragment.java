/*
 * Shows one challenge route on an offline tile map, fills the route and detail panels from a JSON
 * challenge object, and drives the run screen for ChallengeSkyRunService. onCreateView binds the
 * views, scales marker sizes, builds the map, then places start, end and waypoint markers with
 * circles, and may load a KML track on a background thread. While a run exists, the fragment's
 * Handlers are written into static fields of ChallengeSkyRunService, which posts GPS, time, button
 * and location updates back through them. onResume attaches those Handlers and the orientation
 * sensor; onStop clears the Handlers when the app is in the background and stops the service once
 * its status is 3.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ekito.simpleKML.model.Coordinate;
import com.ekito.simpleKML.model.Coordinates;
import com.ekito.simpleKML.model.Feature;
import com.ekito.simpleKML.model.Folder;
import com.ekito.simpleKML.model.Geometry;
import com.ekito.simpleKML.model.LineString;
import com.ekito.simpleKML.model.Placemark;
import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.chat.SportDbOpter;
import com.zenvino.mobile.common.data.sky.SkyLocation;
import com.zenvino.mobile.common.osmdroid.MyLocationOverlay;
import com.zenvino.mobile.common.osmdroid.bund.Polygon;
import com.zenvino.mobile.common.view.SlideView;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.service.ChallengeSkyRunService;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.DefaultResourceProxyImpl;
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
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.PathOverlay;

@SuppressLint("HandlerLeak")
public class PadChallengeRunFragment extends Fragment implements SensorEventListener{
	/**
	 * Hosting activity, cast in onCreateView; it is the Context for overlays, dialogs and media,
	 * and it supplies fonts, labels and image loading.
	 */
	PadMainActivity main;
	private View parentView;

	/** 开放时间 */
	int runHour = 0;
	/** 开放分钟 */
	int runMinute = 0;
	ProgressDialog myDialog;
	boolean gpsIsListener = false;

	/**
	 * 定位管理实例
	 */
	private LocationManager lm;
	private SensorManager SM;

	private TextView fragTitle;
	RelativeLayout mapLayout;
	RelativeLayout layoutStart;
	RelativeLayout layoutContinue;
	RelativeLayout layoutSlide;
	RelativeLayout loayoutStop;
	RelativeLayout showResultLayout;
	RelativeLayout showResultPopLayout;
	private TextView startText;
	private TextView continueText;
	private TextView stopText;
	TextView timeHour;
	TextView timeMinute;
	TextView timeSecond;
	private TextView timeSplitor;
	public SportDbOpter db;
	private RelativeLayout startLayout;
	TextView hasNumText;
	TextView hasDoText;
	SlideView slideView;
	
	//标题控制区
	private TextView roadTitle;
	private TextView roadLength;
	private TextView roadTime;
	private TextView roadLevel;
	private TextView roadLengthVal;
	private TextView roadTimeVal;
	private TextView roadLevelVal;
	
	//结果区域
	TextView ptitle;//本次挑战 detail
	TextView pttVal;
	
	TextView ptdval;
	
	TextView praval;
	TextView pmsval;
	
	
	private TextView pttkey;
	private TextView pmskey;
	private TextView ptdkey;
	private TextView prakey;
	TextView maxSpeedText;//最大速度
	TextView totalDstText;//总距离
	
	ImageView resultBeiImg;
	ImageView resultBeiPopImg;
	
	private TextView detailTitle;
	private TextView detailTimeFrom;
	private TextView detailTimeTo;
	private TextView detailMing;
	private TextView detailTotal;
	private TextView detailRunTime;	
	
	private TextView detailTimeFromVal;
	private TextView detailTimeToVal;
	private TextView detailMingVal;
	private TextView detailTotalVal;
	
	private ImageView returnBtn;
	ImageView userImg;
	private ImageView challengeImg;
	private ImageView challengeIcon;
	ImageView locBtn;
	
	/**
	 * First value of the start countdown, written into hasNumText by initLangValue.
	 */
	int startNum = 5;

	protected TranslateAnimation hideAction;
	protected TranslateAnimation showAction;

	/**
	 * The bounds are inclusive because each test is strict. For example, latitude 46.10 and
	 * longitude 7.20 lie inside. Latitude 46.20 fails the north test (46.20 > 46.151), so the
	 * method returns false.
	 */
	final boolean checkLocationIsInScope(double latitude, double longitude) {
		boolean isInScope = true;
		// 距离北纬
		if ((latitude > scopeNorth)) {
			isInScope = false;
		}
		// 距离南纬
		if ((latitude < scopeSouth)) {
			isInScope = false;
		}
		// 距离东经
		if (longitude > scopeEast)
			isInScope = false;
		// 距离西经
		if (longitude < scopeWest)
			isInScope = false;
		return isInScope;
	}

	/**
	 * These four bounds also become the BoundingBoxE6 in initMap, so changing them moves both the
	 * scope test and the map's scroll limit.
	 */
	private double scopeSouth = 46.032;// 纬度下限
	private double scopeWest = 7.164;// 经度下限
	private double scopeNorth = 46.151;// 纬度上限
	private double scopeEast = 7.384;// 经度上限
	/**
	 * Base marker sizes. initSizeData multiplies them by density / 0.5 in place, so after that
	 * call they hold pixels.
	 */
	private int wsize = 21;// 标示宽
	private int hsize = 30;// 标示高
	private int psize = 30;
	private int pwsize = 15;// 标示宽

	private float ditends = 0;

	int clickIndex = 0;

	boolean locationIsUse = false;
	// 地图层
	static MapView mapView;
	boolean loactionIsRun = false;
	MyLocationOverlay myLocationoverlay;
	boolean mapIstouch = false;
	// 下拉动画标示
	boolean openFlag = true;

	/**
	 * Radius passed to destinationPoint when initData draws every start, end and waypoint circle;
	 * the per-point radii read from JSON are not used for drawing.
	 */
	final double radius = 15;
	ArrayList<OverlayItem> wayPointItems;
	Drawable pointIcon;
	private Drawable pointGreenIcon;
	ArrayList<OverlayItem> startItems;
	//起点overlay
	OverlayItem startItem;
	// 终点overlay
	OverlayItem endItem;
	/*******是否进入挑战控制*********/
	View.OnClickListener layoutClick = new PadChallengeRunFragmentClosure(this);
	/**
	 * 初始化点数据和地图点width数据
	 */
	private int width = 0;
	/**
	 * Set in initLangValue: max is the screen width, min is 150 density-scaled pixels, current
	 * starts at min, and the step is one fifteenth of the gap.
	 */
	int minMapSize;// 地图最小值
	int maxMapSize;// 地图最大值
	int curMapSize;// 地图当前值
	int moveMapSize;// 地图变化差值
	View.OnClickListener locationClick = new PadChallengeRunFragmentClosure2(this);
	Handler mHandle = new Handler();
	
	/*--------------开启开始倒数计时器-------------*/
	Runnable startTimeRun = new PadChallengeRunFragmentClosure3(this);
	
	/*--------------进入比赛模式-------------*/
	Runnable startRunExec = new PadChallengeRunFragmentClosure4(this);
	/**
	 * One map per waypoint, in JSON order, with keys longitude, latitude, localRadius and isJoin;
	 * initData starts isJoin at false.
	 */
	List<Map<String, Object>> wayList = new ArrayList<Map<String,Object>>();
	float currentDegree = 0f;
	float oldDegree = 0f;
	/**
	 * Joins the service's static location list as "lat=lon" pairs separated by commas; for example
	 * two fixes give "46.1=7.2,46.11=7.21". An empty list gives an empty string.
	 */
	final String getCommintLocationStr() {
		List<SkyLocation> locationList = ChallengeSkyRunService.locationList;
		StringBuffer result = new StringBuffer();
		for (SkyLocation local : locationList) {
			if (result.length() > 0) {
				result.append(",");
			}
			result.append(local.latitude + "=" + local.longitude);
		}
		return result.toString();
	}
	/*----------开启与服务通信---------*/
	Handler skyBtnHandle = new PadChallengeRunFragmentClosure5(this);

	/*--------------更新GPS状态-------------*/
	Handler hasNoStarHandle = new PadChallengeRunFragmentClosure6(this);

	/* 检测卫星程度 */
	Handler skyGpsHandle = new PadChallengeRunFragmentClosure7(this);

	/* 获取时间 */
	Handler skyTimeHander = new PadChallengeRunFragmentClosure8(this);

	/* 处理地图数据 */
	Handler skyLocationHander = new PadChallengeRunFragmentClosure9(this);

	/*-------------返回地图首页----------------*/
	View.OnClickListener goHome = new PadChallengeRunFragmentClosure10(this);
	public ServiceConnection conn = new PadChallengeRunFragmentClosure11(this);

	Runnable setGpsRun = new PadChallengeRunFragmentClosure12(this);

	Runnable stopRun = new PadChallengeRunFragmentClosure13(this);

	/**
	 * Walks the KML feature tree depth first. Nested folders recurse, each Placemark is drawn
	 * through printlnLine, and any other feature type is skipped.
	 */
	final void dealFoold(Folder folder) {
		List<Feature> folders = folder.getFeatureList();
		for (Feature folder1 : folders) {
			if (folder1 instanceof Folder) {
				dealFoold((Folder) folder1);
			} else if (folder1 instanceof Placemark) {
				printlnLine((Placemark) folder1);
			}
		}
	}

	/**
	 * Loading the KML runs on a new thread, so the URL is not fetched on the UI thread.
	 */
	private void dealRaceKml(String url) {
		new Thread(new PadChallengeRunFragmentClosure21(this, url)).start();
	}
	
	/**
	 * Maps a KML style URL to a hex colour without the leading "#", which printlnLine adds before
	 * parsing.
	 */
	Map<String, String> colorMap = new HashMap<String, String>();
	Handler setDataHandler = new PadChallengeRunFragmentClosure14(this);

	Runnable r = new PadChallengeRunFragmentClosure15(this);

	Runnable changeSize = new PadChallengeRunFragmentClosure16(this);
	Handler showMsgHeader = new PadChallengeRunFragmentClosure17(this);
	
	/**
	 * Turns every LineString of a placemark into its own PathOverlay with a 6-pixel stroke, adds
	 * it to the shared map and redraws. Geometries of other types are ignored.
	 */
	private void printlnLine(Placemark p) {
		List<Geometry> geometryList = p.getGeometryList();
		String styleUrl = p.getStyleUrl();
		// Black is used when the placemark's style URL has no entry in colorMap.
		int color = Color.BLACK;
		if (colorMap.containsKey(styleUrl)) {
			color = Color.parseColor("#" + colorMap.get(styleUrl));
		}
		for (Geometry geometry : geometryList) {

			if (geometry instanceof LineString) {
				PathOverlay road = new PathOverlay(color, main);
				Coordinates coors = ((LineString) geometry).getCoordinates();
				Paint paton = new Paint();
				paton.setColor(color);
				paton.setStyle(Paint.Style.STROKE);
				paton.setStrokeWidth(6);
				road.setPaint(paton);
				List<Coordinate> list = coors.getList();
				for (Coordinate coordinate : list) {
					road.addPoint((new GeoPoint(coordinate.getLatitude(),
							coordinate.getLongitude())));
				}
				mapView.getOverlays().add(road);
				mapView.invalidate();
			}

		}
	}

	/**
	 * With no network only an alert is shown. Otherwise the loading indicator starts and the
	 * request runs on a worker thread.
	 */
	final void requestServer() {
		if (!Tools.isAccessNetwork(main)) {
			main.sendAlertMessage(PadMainActivity.MC_SYS_network_exception_msg);
		} else {
			main.startLoading();
			Thread t = new Thread(new PadChallengeRunFragmentClosure22(this));
			t.start();
		}
	}
	

	/**
	 * 转换时间格式
	 */
	final String getTime(String str) {

		// Input that fails Tools.isNum leaves this default unchanged.
		String toTime = "00:00";
		if (Tools.isNum(str)) {
			int time = Integer.parseInt(str);
			// h becomes the two-digit right-hand part and m the left-hand part, taken modulo 24
			// after dividing by 60. For example, "125" gives h = 5 and m = 2, so the result is
			// "02:05". Each part is padded by prefixing "00" and keeping the last two characters.
			long h = time % 60;
			long m = (time / 60) % 24;
			String second = ("00" + h).substring(("00" + h).length() - 2);
			String mini = ("00" + m).substring(("00" + m).length() - 2);
			toTime = mini + ":" + second;
		}
		return toTime;
	}

	/*******
	 * 图标及点集合初始化
	 */
	private void initItemsAndIcons() {

		// 当前使用图标
		{
			// 开始
			startIcon = Tools.zoomDrawable(getResources().getDrawable(
					R.drawable.start_icon), wsize, hsize);
			// 起点
			startGreenIcon = Tools.zoomDrawable(getResources().getDrawable(
					R.drawable.y_start_icon), wsize, hsize);
			// 终点
			endIcon = Tools.zoomDrawable(getResources().getDrawable(
					R.drawable.end_icon), wsize * 2, hsize);
			// 地点
			pointIcon = Tools.zoomDrawable(getResources().getDrawable(
					R.drawable.dian_icon), pwsize, psize);
			pointGreenIcon = Tools.zoomDrawable(getResources().getDrawable(
					R.drawable.y_dian_icon), pwsize, psize);
		}
		// 点集合
		wayPointItems = new ArrayList<OverlayItem>();
		// Both lists start empty. initData fills startItems with the start and end markers and
		// wayPointItems with one marker per waypoint.
		startItems = new ArrayList<OverlayItem>();
	}

	/**
	 * 未重新启动时按服务状态恢复按钮及回调
	 */
	final void initService() {
		// Only when this is not a fresh start is the UI rebuilt from the service status. Status 1
		// reattaches the Handlers; status 2 shows the continue and stop buttons and resets the
		// slider.
		if (!MC_Config.isNewStart) {
			if (ChallengeSkyRunService.status == 1) {
				ChallengeSkyRunService.skyGpsHandle = skyGpsHandle;
				ChallengeSkyRunService.skyTimeHander = skyTimeHander;
				ChallengeSkyRunService.skyBtnHandle = skyBtnHandle;
				// An empty message makes skyBtnHandle refresh the buttons straight away, so the
				// user does not wait for the service's next update.
				skyBtnHandle.sendMessage(new Message());
			} else if (ChallengeSkyRunService.status == 2) {
				layoutStart.setVisibility(View.GONE);
				layoutContinue.setVisibility(View.VISIBLE);
				loayoutStop.setVisibility(View.VISIBLE);
				layoutSlide.setVisibility(View.GONE);
				slideView.reset();
			}
		}
		// The flag is cleared whatever the status, so only the first call after a fresh start
		// skips the restore.
		MC_Config.isNewStart = false;
	}

	// 对控件的尺寸，距离等数据进行处理
	private void initSizeData() {
		// Each size is scaled by density / 0.5. For example, density 2.0 gives a factor of 4, so
		// wsize 21 becomes 84 and hsize 30 becomes 120. The icons are then built at those sizes.
		// This must run before initData, which sets these icons as markers.
		float pointSize = getResources().getDisplayMetrics().density;
		wsize = (int) (wsize * (pointSize / 0.5));
		hsize = (int) (hsize * (pointSize / 0.5));
		psize = (int) (psize * (pointSize / 0.5));
		pwsize = (int) (pwsize * (pointSize / 0.5));
		initItemsAndIcons();
	}

	/**
	 * @param item 要画的点的列表
	 * @return itemizedOverlay
	 */
	final ItemizedOverlay<OverlayItem> showItmeOverlayList(
			ArrayList<OverlayItem> item) {
		ItemizedOverlay<OverlayItem> itemizedOverlay;
		DefaultResourceProxyImpl defaultResourceProxyImpl = new DefaultResourceProxyImpl(
				main);
		// The overlay gets no gesture listener (null), so its markers are drawn but taps on them
		// are not handled. It is added on top of the overlays already present.
		itemizedOverlay = new ItemizedIconOverlay<OverlayItem>(item, null,
				defaultResourceProxyImpl);
		// 调用增加overlay的方法
		mapView.getOverlays().add(itemizedOverlay);
		mapView.invalidate();
		return itemizedOverlay;
	}




	/**
	 * 初始化界面控件
	 */
	@SuppressLint("InflateParams")
	private void initComponse(){
		// Every view is looked up from parentView, so this needs onCreateView to have inflated the
		// layout first. It must also run before initLangValue and initData, which write into these
		// views.
		fragTitle = (TextView)parentView.findViewById(R.id.fragTitle);
		layoutStart = (RelativeLayout)parentView.findViewById(R.id.layoutStart);
		layoutSlide = (RelativeLayout)parentView.findViewById(R.id.layoutSlide);
		slideView = (SlideView)parentView.findViewById(R.id.slideView);
		slideView.setSlideListener(new PadChallengeRunFragmentClosure19(this));
		layoutContinue = (RelativeLayout)parentView.findViewById(R.id.layoutContinue);
		loayoutStop = (RelativeLayout)parentView.findViewById(R.id.loayoutStop);
		showResultLayout = (RelativeLayout)parentView.findViewById(R.id.showResultLayout);
		showResultPopLayout = (RelativeLayout)parentView.findViewById(R.id.showResultPopLayout);
		resultBeiImg = (ImageView)parentView.findViewById(R.id.resultBeiImg);
		resultBeiPopImg = (ImageView)parentView.findViewById(R.id.resultBeiPopImg);
		timeHour = (TextView)parentView.findViewById(R.id.timeHour);
		timeMinute = (TextView)parentView.findViewById(R.id.timeMinute);
		timeSecond = (TextView)parentView.findViewById(R.id.timeSecond);
		timeSplitor = (TextView)parentView.findViewById(R.id.timeSplitor);
		// All five layouts share one click listener, which tells the buttons apart by the view it
		// receives.
		layoutStart.setOnClickListener(layoutClick);
		layoutSlide.setOnClickListener(layoutClick);
		layoutContinue.setOnClickListener(layoutClick);
		loayoutStop.setOnClickListener(layoutClick);
		showResultLayout.setOnClickListener(layoutClick);
		returnBtn = (ImageView)parentView.findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(goHome);
		challengeImg = (ImageView)parentView.findViewById(R.id.challengeImg);
		challengeIcon = (ImageView)parentView.findViewById(R.id.challengeIcon);
		startText = (TextView)parentView.findViewById(R.id.startText);
		continueText = (TextView)parentView.findViewById(R.id.continueText);
		stopText = (TextView)parentView.findViewById(R.id.stopText);
		maxSpeedText = (TextView)parentView.findViewById(R.id.maxSpeedText);
		totalDstText = (TextView)parentView.findViewById(R.id.totalDstText);
		locBtn = (ImageView)parentView.findViewById(R.id.locBtn);
		locBtn.setOnClickListener(locationClick);
		roadTitle = (TextView)parentView.findViewById(R.id.roadTitle);
		roadLength = (TextView)parentView.findViewById(R.id.roadLength);
		roadTime = (TextView)parentView.findViewById(R.id.roadTime);
		roadLevel = (TextView)parentView.findViewById(R.id.roadLevel);
		roadLengthVal = (TextView)parentView.findViewById(R.id.roadLengthVal);
		roadTimeVal = (TextView)parentView.findViewById(R.id.roadTimeVal);
		roadLevelVal = (TextView)parentView.findViewById(R.id.roadLevelVal);
		mapLayout = (RelativeLayout)parentView.findViewById(R.id.mapLayout);
		startLayout = (RelativeLayout)parentView.findViewById(R.id.startLayout);
		hasNumText = (TextView)parentView.findViewById(R.id.hasNumText);
		hasDoText = (TextView)parentView.findViewById(R.id.hasDoText);
		//本次挑战值
		ptitle = (TextView)parentView.findViewById(R.id.ptitle);
		pttkey = (TextView)parentView.findViewById(R.id.pttkey);
		pttVal = (TextView)parentView.findViewById(R.id.pttVal);
		pmskey = (TextView)parentView.findViewById(R.id.pmskey);
		pmsval = (TextView)parentView.findViewById(R.id.pmsVal);
		ptdkey = (TextView)parentView.findViewById(R.id.ptdkey);
		ptdval = (TextView)parentView.findViewById(R.id.ptdVal);
		prakey = (TextView)parentView.findViewById(R.id.prakey);
		praval = (TextView)parentView.findViewById(R.id.praVal);
		
		detailTitle = (TextView)parentView.findViewById(R.id.detailTitle);
		detailTimeFrom = (TextView)parentView.findViewById(R.id.detailTimeFrom);
		detailTimeTo = (TextView)parentView.findViewById(R.id.detailTimeTo);
		detailMing = (TextView)parentView.findViewById(R.id.detailMing);
		detailTotal = (TextView)parentView.findViewById(R.id.detailTotal);
		detailRunTime = (TextView)parentView.findViewById(R.id.detailRunTime);
		
		detailTimeFromVal = (TextView)parentView.findViewById(R.id.detailTimeFromVal);
		detailTimeToVal = (TextView)parentView.findViewById(R.id.detailTimeToVal);
		detailMingVal = (TextView)parentView.findViewById(R.id.detailMingVal);
		detailTotalVal = (TextView)parentView.findViewById(R.id.detailTotalVal);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){

		// Any missing required key throws JSONException. The catch only prints it, so the
		// remaining markers, circles and KML loading for that call are skipped.
		try {
			// The challenge JSON comes from a static field of PadChallengeDetailFragment, so that
			// screen must set it before this fragment is created.
			JSONObject obj = PadChallengeDetailFragment.argObj;
			challengeId = obj.getInt("challengeId");
			String imgUrl = obj.getString("imageURL");
			String sponsorLogoURL = obj.getString("sponsorLogoURL");
			main.loadImageSys(imgUrl, challengeImg);
			main.loadImageSys(sponsorLogoURL, challengeIcon);
			if(obj.has("challengeDescription")){
				roadTitle.setText(obj.getString("challengeDescription"));//挑战说明
			}
			if(obj.has("pisteLength")){
				//路段信息
				roadLength.setText(PadMainActivity.MC_CHALLENGE_lab_race_length);
				roadLengthVal.setText(obj.getString("pisteLength"));
			}
			if(obj.has("normalTime")){
				roadTime.setText(PadMainActivity.MC_CHALLENGE_lab_race_normal_time);
				roadTimeVal.setText(obj.getString("normalTime"));
			}
			if(obj.has("difficulty")){
				roadLevel.setText(PadMainActivity.MC_CHALLENGE_lab_race_level);
				roadLevelVal.setText(obj.getString("difficulty"));
			}

			//挑战信息
			detailTitle.setText(obj.getString("challengeTitle"));//标题
			detailTimeFromVal.setText(obj.getString("startTime"));
			detailTimeToVal.setText(obj.getString("endTime"));
			detailMingVal.setText(obj.getString("limitNumber"));
			detailTotalVal.setText(obj.getString("joinNumber"));
			String time = obj.getString("openingStartTime")+"~"+obj.getString("openingEndTime");
			// If both opening times are empty, the joined text is just "~" (length 1), and the
			// all-day label is shown instead.
			time = time.length()<3?PadMainActivity.MC_CHALLENGE_lab_time_all_date:time;
			detailRunTime.setText(time);

			startLongitude = obj.getDouble("startLocalLongitude");
			startLatitude = obj.getDouble("startLocalLatitude");
			startLocalRadius = obj.getDouble("startLocalRadius");
			endLocalRadius = obj.getDouble("endLocalRadius");
			
			// The map is centred on the start point, replacing the default centre set in initMap.
			GeoPoint geoPoint = new GeoPoint(startLatitude,startLongitude);
			mapView.getController().setCenter(geoPoint);
			startItem = new OverlayItem("", "", geoPoint);
			startItem.setMarker(startIcon);
			startItems.add(startItem);
			//添加起点覆盖物
			double endLongitude = obj.getDouble("endLocalLongitude");
			double endLatitude = obj.getDouble("endLocalLatitude");

			GeoPoint geoPoint2 = new GeoPoint(endLatitude,endLongitude);
			endItem = new OverlayItem("", "", geoPoint2);
			endItem.setMarker(endIcon);
			startItems.add(endItem);
			//添加终点覆盖物
			showItmeOverlayList(startItems);
			// A blue circle with a shadow fill is built around the start point (geoPoint) from 360
			// points, one per degree of bearing.
			Polygon endPolygon = new Polygon(main,
					getResources().getColor(R.color.blue));
			List<GeoPoint> endPoints = new ArrayList<GeoPoint>();
			for (float i = 0; i < 360; i++) {
				endPoints.add(geoPoint.destinationPoint(radius, i));
			}
			endPolygon.setFillColor(getResources().getColor(
					R.color.shandow_blue));
			endPolygon.setPoints(endPoints);
			mapView.getOverlays().add(endPolygon);
			//起点阴影

			Polygon startPolygon = new Polygon(main,
					getResources().getColor(R.color.yellow));
			List<GeoPoint> startPoints = new ArrayList<GeoPoint>();
			for (float i = 0; i < 360; i++) {
				startPoints.add(geoPoint2.destinationPoint(radius, i));
			}
			startPolygon.setFillColor(getResources().getColor(
					R.color.y_shandow_yellow));
			startPolygon.setPoints(startPoints);
			mapView.getOverlays().add(startPolygon);
			// Each waypoint adds a green circle, a marker in wayPointItems and a state map in
			// wayList. All three share the JSON array order.
			JSONArray wayPointArr = obj.getJSONArray("waypointList");
			for(int i=0;i<wayPointArr.length();i++){
				JSONObject tempObj = wayPointArr.getJSONObject(i);
				double longitude = tempObj.getDouble("longitude");
				double latitude = tempObj.getDouble("latitude");
				double localRadius = tempObj.getDouble("localRadius");
				GeoPoint wayGeoPoint = new GeoPoint(latitude,longitude);
				OverlayItem wayOverlayItem = new OverlayItem("", "", wayGeoPoint);
				Polygon polygon = new Polygon(main,
						getResources().getColor(R.color.green));
				List<GeoPoint> lg = new ArrayList<GeoPoint>();
				for (float i2 = 0; i2 < 360; i2++) {
					lg.add(wayGeoPoint.destinationPoint(radius, i2));
				}
				polygon.setFillColor(getResources().getColor(
						R.color.y_shandow_green));
				polygon.setPoints(lg);
				mapView.getOverlays().add(polygon);
				
				wayOverlayItem.setMarker(pointIcon);
				wayPointItems.add(wayOverlayItem);
				// Later code finds a waypoint's position and radius by these keys, and isJoin
				// records whether the waypoint has been reached.
				Map<String,Object> map = new HashMap<String, Object>();
				map.put("longitude", longitude);
				map.put("latitude", latitude);
				map.put("localRadius", localRadius);
				map.put("isJoin", false);
				wayList.add(map);
			}
		    
			showItmeOverlayList(wayPointItems);
			//添加航点覆盖物
			mapView.invalidate();
		    // The KML track is optional. When the key is present it is drawn later, from a
		    // background thread, on top of the markers.
		    if(obj.has("kmlURL")){
		    	String url = obj.getString("kmlURL");
		    	dealRaceKml(url);
		    }
		    //添加KML路径
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only orientation events are handled. The azimuth is negated, so currentDegree turns the
		// opposite way to the device heading.
		switch (event.sensor.getType()) {
			case Sensor.TYPE_ORIENTATION:
				currentDegree = -event.values[0];
				break;
		 }
		
	}
	
	protected void initAnimationTop() {
		// Type 1 is Animation.RELATIVE_TO_SELF. showAction slides the view up from one full height
		// below to its place, and hideAction slides it back down, each over 400 ms.
		showAction = new TranslateAnimation(1, 0, 1, 0, 1, 1, 1, 0);
		showAction.setDuration(400);
		
		hideAction = new TranslateAnimation(1, 0, 1, 0/* x轴位置 */, 1, 0, 1,
				1);
		hideAction.setDuration(400);

		
	}
	/**
	 * 初始化地图层
	 */
	public void initMap() {
		RelativeLayout mapLayout = (RelativeLayout)parentView.findViewById(R.id.mapViewLayout);
		// Tile source for the local MBTiles archive: zoom 16 to 18 and 256-pixel PNG tiles.
		XYTileSource MBTILESYSTEM = new XYTileSource("mbtiles",
				ResourceProxy.string.offline_mode, 16, 18, 256, ".png", new String[0]);

		DefaultResourceProxyImpl resourceProxy = new ResourceProxyImpl(main);

		SimpleRegisterReceiver simpleRegisterReceiver = new SimpleRegisterReceiver(
				main);

		// MAP库文件对象
		IArchiveFile[] archives = { MBTilesFileArchive
				.getDatabaseFileArchive(Tools.getMapFile(
						MC_Config.DEFAULT_MAPFILENAME, main)) };

		// 库文件管理对象
		MapTileModuleProviderBase moduleProvider = new MapTileFileArchiveProvider(
				simpleRegisterReceiver, MBTILESYSTEM, archives);

		// The provider chain has only the file-archive module, and setUseDataConnection(false)
		// below stops network fetching, so the map shows only tiles in the local archive.
		MapTileProviderArray mapTileProviderArray = new MapTileProviderArray(
				MBTILESYSTEM, null, new MapTileModuleProviderBase[] { moduleProvider });

		// mapView is static, so every instance of this fragment shares the last map built here.
		// Every overlay added elsewhere goes onto this map.
		mapView = new MapView(main, mapTileProviderArray.getTileSource()
				.getTileSizePixels(), resourceProxy, mapTileProviderArray);
		mapLayout.addView(mapView, 0, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

		mapView.setTileSource(TileSourceFactory.MAPQUESTOSM);
		mapView.getController().setZoom(16);
		mapView.setUseDataConnection(false);
		mapView.setMultiTouchControls(true);
		// 获取立方体地图区域4个方向的经纬度
		BoundingBoxE6 e = new BoundingBoxE6(scopeNorth, scopeEast, scopeSouth,
				scopeWest);
		// 限定阅览的范围
		mapView.setScrollableAreaLimit(e);
		mapView.setBuiltInZoomControls(false);
		// 允许的最小的zoom
		mapView.setMinZoomLevel(16);
		// 允许的最大的zoom
		mapView.setMaxZoomLevel(18);
		// 中心点
		mapView.getController().setCenter(new GeoPoint(MC_Config.centerlatitude, MC_Config.centerlongitude));
		
		mapView.setMapListener(new PadChallengeRunFragmentClosure20(this));
		
		//添加当前位置
		myLocationoverlay = new MyLocationOverlay(main, mapView);
		// The location overlay is enabled but is not added to mapView.getOverlays() here.
		myLocationoverlay.enableMyLocation();
		mapView.invalidate();
	}


	/**
	 * The countdown runnable first runs 500 ms after the start layout is shown.
	 */
	final void startRun(){
		startLayout.setVisibility(View.VISIBLE);
		mHandle.postDelayed(startTimeRun, 500);
	}

	/**
	 * Plays a raw sound resource once through a new MediaPlayer on each call.
	 */
	public void startVibrato(int rid) {
		MediaPlayer player = MediaPlayer.create(main, rid);
		player.setLooping(false);
		player.start();
	}
	private Drawable endIcon;
	private Drawable startIcon;
	Drawable startGreenIcon;
	
	/**
	 * Filled by initData from the challenge JSON; the radii are not used in the circles drawn
	 * there.
	 */
	double endLocalRadius;
	double startLocalRadius;
	double startLongitude;
	double startLatitude;
	
	int challengeId;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		// The set-up order matters: views are bound first, sizes and icons are scaled, the map is
		// built, and then initData draws onto that map with those icons.
		parentView = inflater.inflate(R.layout.frag_pad_challenge_run, container, false);
		main = (PadMainActivity) getActivity();
		initComponse();
		initLangValue();
		initSizeData();
		db = new SportDbOpter(main);
		initMap();
		initData();
		initAnimationTop();
		lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// The remaining start-up work runs on its own thread, so onCreateView can return without
		// waiting.
		new Thread(new PadChallengeRunFragmentClosure18(this)).start();
		main.getMyLocation();
		main.stopLoading();
		
		return parentView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// SM is assigned in onResume, so this relies on onResume having run before onPause, as the
		// fragment lifecycle ensures.
		SM.unregisterListener(PadChallengeRunFragment.this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// stopRun is posted one second after every resume.
		mHandle.postDelayed(stopRun, 1000);
		// The Handlers are attached only when a run exists (status not 0). Without this, the
		// service would have no way to post updates to this fragment.
		if (ChallengeSkyRunService.status != 0) {
			ChallengeSkyRunService.skyGpsHandle = skyGpsHandle;
			ChallengeSkyRunService.skyTimeHander = skyTimeHander;
			ChallengeSkyRunService.skyBtnHandle = skyBtnHandle;
			ChallengeSkyRunService.skyLocationHander = skyLocationHander;
		}
		// The orientation listener is registered on every resume and removed in onPause and
		// onStop.
		SM = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		SM.registerListener(PadChallengeRunFragment.this,
				SM.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);

	}

	@Override
	public void onStop() {
		super.onStop();
		// If the app has gone to the background, the service's Handler references are cleared so
		// it stops posting into this fragment's views.
		if (!main.isAppOnForeground()) {
			ChallengeSkyRunService.skyGpsHandle = null;
			ChallengeSkyRunService.skyTimeHander = null;
			ChallengeSkyRunService.skyBtnHandle = null;
			ChallengeSkyRunService.skyLocationHander = null;
		}
		// Status 3 ends the run: the service's GPS status listener is removed and the service is
		// stopped by its action name.
		if (ChallengeSkyRunService.status == 3) {
			ChallengeSkyRunService.lm
					.removeGpsStatusListener(ChallengeSkyRunService.listener);
			main.stopService(new Intent(
					"com.zenvino.mobile.service.ChallengeSkyRunService"));
		}
		// Pending posts of r are also removed, so that runnable cannot fire after the fragment
		// stops.
		SM.unregisterListener(this);
		if (mHandle != null) {
			mHandle.removeCallbacks(r);
		}
	}

	private void initLangValue() {
		fragTitle.setTypeface(main.solexBolType);
		fragTitle.setText(PadMainActivity.MC_CHALLENGE_pad_race_page_title);
		DisplayMetrics dm = new DisplayMetrics();
		ditends = getResources().getDisplayMetrics().density;
		width = main.getWindowManager().getDefaultDisplay()
				.getWidth();
		maxMapSize = width;
		minMapSize = (int) (150 * ditends);
		curMapSize = minMapSize;
		// Example: width 1280 and density 2.0 give min = 300 and step = (1280 - 300) / 15 = 65,
		// since integer division drops the remainder.
		moveMapSize = (maxMapSize - minMapSize) / 15;
		Typeface myTimeFontType = Typeface.createFromAsset(main.getAssets(),
				"fonts/timer.ttf");
		timeHour.setTypeface(myTimeFontType);
		timeMinute.setTypeface(myTimeFontType);
		timeSecond.setTypeface(myTimeFontType);
		timeSplitor.setTypeface(myTimeFontType);
		startText.setTypeface(main.solexBolType);
		continueText.setTypeface(main.solexBolType);
		stopText.setTypeface(main.solexBolType);
		startText.setText(StringGet.get("sport_sky_btn_start"));
		continueText.setText(StringGet.get("sport_sky_btn_continue"));
		stopText.setText(StringGet.get("sport_sky_btn_stop"));
		roadTitle.setTypeface(main.solexBolType);
		roadLength.setTypeface(main.solexRelType);
		roadTime.setTypeface(main.solexRelType);
		roadLevel.setTypeface(main.solexRelType);
		roadLengthVal.setTypeface(main.solexRelType);
		roadTimeVal.setTypeface(main.solexRelType);
		roadLevelVal.setTypeface(main.solexRelType);
		
		// The countdown label starts at startNum (5) before the countdown runnable changes it.
		hasNumText.setText(String.valueOf(startNum));
		ptitle.setTypeface(main.solexBolType);
		pttkey.setTypeface(main.solexRelType);
		pttVal.setTypeface(main.solexRelType);
		pmskey.setTypeface(main.solexRelType);
		pmsval.setTypeface(main.solexRelType);
		ptdkey.setTypeface(main.solexRelType);
		ptdval.setTypeface(main.solexRelType);
		prakey.setTypeface(main.solexRelType);
		praval.setTypeface(main.solexRelType);
		
		// The result labels are set as fixed English text, not from the language strings used for
		// the other labels.
		pttkey.setText("Total time:");
		pmskey.setText("Max speed:");
		ptdkey.setText("Total distance:");
		prakey.setText("Rank:");
		detailTitle.setTypeface(main.solexBolType);
		detailTimeFrom.setTypeface(main.solexRelType);
		detailTimeTo.setTypeface(main.solexRelType);
		detailMing.setTypeface(main.solexRelType);
		detailTotal.setTypeface(main.solexRelType);
		detailRunTime.setTypeface(main.solexRelType);
		
		detailTimeFromVal.setTypeface(main.solexRelType);
		detailTimeToVal.setTypeface(main.solexRelType);
		detailMingVal.setTypeface(main.solexRelType);
		detailTotalVal.setTypeface(main.solexRelType);
		
		detailTimeFrom.setText(PadMainActivity.MC_CHALLENGE_lab_time_start);
		detailTimeTo.setText(PadMainActivity.MC_CHALLENGE_lab_time_end);
		detailMing.setText(PadMainActivity.MC_CHALLENGE_lab_total);
		detailTotal.setText(PadMainActivity.MC_CHALLENGE_lab_count);
		
	}
}
