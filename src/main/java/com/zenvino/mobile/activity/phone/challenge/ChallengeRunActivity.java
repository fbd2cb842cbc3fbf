/*
 * Shows a race challenge on an offline MBTiles map and hands the live run to
 * ChallengeSkyRunService, which reports back through the Handler fields declared here. onCreate
 * binds views, scales icons, builds the map and then lets initData parse the "data" extra into
 * start, end and waypoint markers with circles, plus an optional KML track drawn on a background
 * thread. The static mapView and the wayListArray JSON objects, which gain an "isJoin" flag here
 * that isChangRunPoint later reads, are shared across these steps. onResume, initService and
 * testStart copy the handlers into static fields of the service, and onStop clears them again when
 * the app leaves the foreground. initMap and initSizeData must both run before initData, because
 * it uses mapView, the icons and the item lists they create.
 */
package com.zenvino.mobile.activity.phone.challenge;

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
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ekito.simpleKML.model.Coordinate;
import com.ekito.simpleKML.model.Coordinates;
import com.ekito.simpleKML.model.Feature;
import com.ekito.simpleKML.model.Folder;
import com.ekito.simpleKML.model.Geometry;
import com.ekito.simpleKML.model.LineString;
import com.ekito.simpleKML.model.Placemark;
import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.data.chat.SportDbOpter;
import com.zenvino.mobile.common.data.chat.SportRunLoction;
import com.zenvino.mobile.common.data.sky.SkyLocation;
import com.zenvino.mobile.common.osmdroid.MyLocationOverlay;
import com.zenvino.mobile.common.osmdroid.bund.Polygon;
import com.zenvino.mobile.common.view.SlideView;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.service.ChallengeSkyRunService;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.MapDistance;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.Date;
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

/**
 * Also listens to the orientation sensor so that onSensorChanged can keep currentDegree up to
 * date.
 */
public class ChallengeRunActivity extends BaseActivity implements
		SensorEventListener {
	private static final String TAG = "SkingCloneActivity";
	/**
	 * Assigned in onCreate before initMap runs, because initMap hands it to MyLocationOverlay and
	 * onCreate hands it to SportDbOpter.
	 */
	public static BaseActivity mContext;

	private Button topLeftBtn;
	private ImageView logoImg;
	ImageView homeBtn;
	ImageView userImg;
	RelativeLayout layoutStart;
	RelativeLayout layoutContinue;
	RelativeLayout layoutSlide;
	SlideView slideView;
	RelativeLayout loayoutStop;
	RelativeLayout showResultLayout;
	RelativeLayout showResultPopLayout;
	ImageView resultBeiImg;
	ImageView resultBeiPopImg;

	protected TranslateAnimation showAction;
	protected TranslateAnimation hideAction;

	private TextView startText;
	private TextView continueText;
	private TextView stopText;

	private Drawable startIcon;
	private Drawable endIcon;
	Drawable pointIcon;
	Drawable pointGreenIcon;

	TextView timeHour;
	TextView timeMinute;
	TextView timeSecond;
	private TextView timeSplitor;

	private TextView roadTitle;
	private TextView roadLength;
	private TextView roadLengthVal;
	private TextView roadTime;
	private TextView roadTimeVal;
	private TextView roadLevel;
	private TextView roadLevelVal;
	TextView maxSpeedText;
	TextView totalDstText;

	ImageView locBtn;
	ImageView mapBtn;

	private RelativeLayout startLayout;
	TextView hasNumText;
	TextView hasDoText;

	private TextView pttkey;
	TextView pttVal;
	private TextView pmskey;
	TextView pmsval;
	private TextView ptdkey;
	TextView ptdval;
	private TextView prakey;
	TextView praval;

	TextView ptitle;

	private SensorManager SM;

	private LocationManager lm;
	boolean gpsIsListener = false;
	/**
	 * These four bounds feed both checkLocationIsInScope and the scrollable-area limit set in
	 * initMap, so changing one value changes both behaviours.
	 */
	private double scopeSouth = 46.032;
	private double scopeWest = 7.164;
	private double scopeNorth = 46.151;
	private double scopeEast = 7.384;

	/**
	 * Static, so every initMap call replaces the map that all instances and the helper classes
	 * draw on.
	 */
	static MapView mapView;
	MyLocationOverlay myLocationoverlay;
	ProgressDialog myDialog;

	/**
	 * Base icon sizes, which initSizeData multiplies in place; calling it a second time would
	 * scale them again.
	 */
	private int wsize = 21;
	private int hsize = 30;
	private int psize = 30;
	private int pwsize = 15;
	private int width = 0;
	/**
	 * Holds the screen density, set in initLangValue, which uses it to compute minMapSize.
	 */
	private float ditends = 0;

	/**
	 * The map panel can be resized between minMapSize and maxMapSize in steps of moveMapSize; see
	 * initLangValue for how these are derived.
	 */
	int maxMapSize;
	int minMapSize;
	int curMapSize;

	int moveMapSize;

	int clickIndex = 0;

	OverlayItem startItem;
	OverlayItem endItem;
	ArrayList<OverlayItem> startItems;
	ArrayList<OverlayItem> wayPointItems;
	/**
	 * Stays null until initData has added every waypoint marker; a JSONException earlier in the
	 * parse leaves it null.
	 */
	ItemizedOverlay<OverlayItem> wayPointOverItems = null;

	@Override
	protected void initAnimationTop() {
		// Slides the view up from one own-height below into place over 400 ms; hideAction does the
		// reverse, sliding it down by its own height.
		showAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		showAction.setDuration(400);
		hideAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
		hideAction.setDuration(400);
	}

	/**
	 * Binds every view field and attaches listeners; it must run before initLangValue, which sets
	 * fonts and text on these same views.
	 */
	private void initComponse() {
		topLeftBtn = (Button) this.findViewById(R.id.top_left_btn);
		topLeftBtn.setOnClickListener(goHome);
		logoImg = (ImageView) this.findViewById(R.id.top_logo_img);
		logoImg.setVisibility(View.VISIBLE);

		homeBtn = (ImageView) findViewById(R.id.top_right_btn);
		homeBtn.setOnClickListener(goHome);
		layoutStart = (RelativeLayout) this
				.findViewById(R.id.sky_layout_start);
		layoutSlide = (RelativeLayout) this
				.findViewById(R.id.sky_layout_slide);
		slideView = (SlideView) this.findViewById(R.id.slideView);
		// The slide listener receives this activity so it can reach the layouts bound here.
		slideView.setSlideListener(new ChallengeRunActivityClosure21(this));

		layoutContinue = (RelativeLayout) this
				.findViewById(R.id.sky_layout_continue);
		loayoutStop = (RelativeLayout) this.findViewById(R.id.sky_layout_stop);
		showResultLayout = (RelativeLayout) findViewById(R.id.challenge_layout_show_result);
		showResultPopLayout = (RelativeLayout) findViewById(R.id.layout_run_pop);

		resultBeiImg = (ImageView) findViewById(R.id.sports_result_bei_background);
		resultBeiPopImg = (ImageView) findViewById(R.id.sports_result_bei_background_pop);

		timeHour = (TextView) this.findViewById(R.id.sky_time_hour);
		timeMinute = (TextView) this.findViewById(R.id.sky_time_minute);
		timeSecond = (TextView) this.findViewById(R.id.sky_time_second);
		timeSplitor = (TextView) this.findViewById(R.id.sky_time_splitor_one);

		// All four button layouts, the result panel and the map-size button share layoutClick,
		// which tells them apart itself.
		layoutStart.setOnClickListener(layoutClick);
		layoutSlide.setOnClickListener(layoutClick);
		layoutContinue.setOnClickListener(layoutClick);
		loayoutStop.setOnClickListener(layoutClick);

		showResultLayout.setOnClickListener(layoutClick);

		startText = (TextView) this
				.findViewById(R.id.sky_text_layout_start_text);
		continueText = (TextView) this
				.findViewById(R.id.sky_text_layout_continue_text);

		stopText = (TextView) this
				.findViewById(R.id.sky_text_layout_stop_text);
		maxSpeedText = (TextView) this.findViewById(R.id.sky_txt_max_speed);
		totalDstText = (TextView) this.findViewById(R.id.sky_text_total_dst);
		locBtn = (ImageView) this.findViewById(R.id.sky_map_location_btn);
		mapBtn = (ImageView) this.findViewById(R.id.sky_map_size_btn);

		locBtn.setOnClickListener(locationClick);
		mapBtn.setOnClickListener(layoutClick);

		roadTitle = (TextView) this
				.findViewById(R.id.challenge_road_title_txt);
		roadLength = (TextView) this
				.findViewById(R.id.challenge_road_txt_length);
		roadTime = (TextView) this.findViewById(R.id.challenge_road_txt_time);
		roadLevel = (TextView) this
				.findViewById(R.id.challenge_road_txt_levelpic);
		roadLengthVal = (TextView) this
				.findViewById(R.id.challenge_road_txt_length_val);
		roadTimeVal = (TextView) this
				.findViewById(R.id.challenge_road_txt_time_val);
		roadLevelVal = (TextView) this
				.findViewById(R.id.challenge_road_txt_levelpic_val);

		roadLengthVal.setTypeface(solexRelType);
		roadTimeVal.setTypeface(solexRelType);
		roadLevelVal.setTypeface(solexRelType);

		mapLayout = (RelativeLayout) findViewById(R.id.challenge_run_map_layout);

		startLayout = (RelativeLayout) findViewById(R.id.challenge_run_start_layout);
		hasNumText = (TextView) findViewById(R.id.sports_run_time);
		hasDoText = (TextView) findViewById(R.id.sports_run_time_text);

		ptitle = (TextView) findViewById(R.id.sports_result_title);
		pttkey = (TextView) findViewById(R.id.sports_result_txt_total_time);
		pttVal = (TextView) findViewById(R.id.sports_result_total_time);
		pmskey = (TextView) findViewById(R.id.sports_result_txt_max_speed);
		pmsval = (TextView) findViewById(R.id.sports_result_max_speed);
		ptdkey = (TextView) findViewById(R.id.sports_result_txt_total_dst);
		ptdval = (TextView) findViewById(R.id.sports_result_total_dst);
		prakey = (TextView) findViewById(R.id.sports_result_txt_rank);
		praval = (TextView) findViewById(R.id.sports_result_rank);
	}

	private void initLangValue() {
		DisplayMetrics dm = new DisplayMetrics();
		ditends = getResources().getDisplayMetrics().density;

		// The map panel's maximum size is the full screen width in pixels.
		width = getWindowManager().getDefaultDisplay().getWidth();

		maxMapSize = width;

		// 150 dp converted to pixels; for example a density of 3 gives 450 px, and with a width of
		// 1080 moveMapSize is (1080 - 450) / 15 = 42 px per step.
		minMapSize = (int) (ditends * 150);

		curMapSize = minMapSize;

		moveMapSize = (maxMapSize - minMapSize) / 15;

		Typeface face = Typeface.createFromAsset(getAssets(),
				"fonts/timer.ttf");

		timeHour.setTypeface(face);
		timeMinute.setTypeface(face);
		timeSecond.setTypeface(face);
		timeSplitor.setTypeface(face);

		startText.setTypeface(solexBolType);
		continueText.setTypeface(solexBolType);
		stopText.setTypeface(solexBolType);

		startText.setText(StringGet.get("sport_sky_btn_start"));
		continueText.setText(StringGet.get("sport_sky_btn_continue"));
		stopText.setText(StringGet.get("sport_sky_btn_stop"));

		roadTitle.setTypeface(solexBolType);
		roadLength.setTypeface(solexRelType);
		roadTime.setTypeface(solexRelType);
		roadLevel.setTypeface(solexRelType);

		// Shows startNum, which is 5 when the activity is created.
		hasNumText.setText(String.valueOf(startNum));

		ptitle.setTypeface(solexBolType);
		pttkey.setTypeface(solexRelType);
		pttVal.setTypeface(solexRelType);
		pmskey.setTypeface(solexRelType);
		pmsval.setTypeface(solexRelType);
		ptdkey.setTypeface(solexRelType);
		ptdval.setTypeface(solexRelType);
		prakey.setTypeface(solexRelType);
		praval.setTypeface(solexRelType);

		// These result labels are fixed English strings, unlike the button labels above, which
		// come from StringGet.
		pttkey.setText("Total time:");
		pmskey.setText("Max speed:");
		ptdkey.setText("Total distance:");
		prakey.setText("Rank:");
	}

	// Whether the point lies inside the area covered by the offline map.
	final boolean checkLocationIsInScope(double latitude, double longitude) {
		// Bounds are inclusive: latitude 46.151 with longitude 7.2 passes, while latitude 46.2
		// fails on the north check before longitude is even tested.
		if (latitude > this.scopeNorth) {
			return false;
		}
		if (latitude < this.scopeSouth) {
			return false;
		}
		if (longitude > this.scopeEast) {
			return false;
		}
		if (longitude < this.scopeWest) {
			return false;
		}
		return true;
	}

	View.OnClickListener goHome = new ChallengeRunActivityClosure12(this);

	/**
	 * Walks nested KML folders depth-first and draws each Placemark; features that are neither a
	 * Folder nor a Placemark are skipped.
	 */
	final void dealFoold(Folder folder) {
		List<Feature> features = folder.getFeatureList();
		for (Feature feature : features) {
			if (feature instanceof Folder) {
				dealFoold((Folder) feature);
			} else if (feature instanceof Placemark) {
				printlnLine((Placemark) feature);
			}
		}
	}

	/**
	 * Draws each LineString of the placemark as its own 6 px stroke, coloured from colorMap by the
	 * placemark's style URL.
	 */
	final void printlnLine(Placemark placemark) {
		List<Geometry> geometryList = placemark.getGeometryList();
		String styleUrl = placemark.getStyleUrl();
		int color = Color.BLACK;

		// A missing style gives "#null", whose length is 5, so the line stays black; a stored
		// value such as "ff0000" becomes "#ff0000" and is parsed, while a longer string that is
		// not a valid colour makes parseColor throw IllegalArgumentException.
		String colorV = colorMap.get(styleUrl);
		colorV = "#" + colorV;
		if (colorV.length() > 5) {
			color = Color.parseColor(colorV);
		}

		// Only LineString geometries are drawn; points and polygons in the placemark are ignored.
		for (Geometry geometry : geometryList) {
			if (geometry instanceof LineString) {
				PathOverlay pathOverlay = new PathOverlay(color, this);
				LineString lineString = (LineString) geometry;
				Coordinates coordinates = lineString.getCoordinates();
				Paint pathPaint = new Paint();
				pathPaint.setColor(color);
				pathPaint.setStyle(Paint.Style.STROKE);
				pathPaint.setStrokeWidth(6);
				pathOverlay.setPaint(pathPaint);
				List<Coordinate> posList = coordinates.getList();
				for (Coordinate coordinate : posList) {
					System.out.println("==long:" + coordinate.getLongitude() + "==" + coordinate.getLatitude());
					// KML stores longitude first, but GeoPoint takes latitude first, so the order
					// is swapped here.
					pathOverlay.addPoint(new GeoPoint(coordinate.getLatitude().doubleValue(), coordinate.getLongitude().doubleValue()));
				}
				mapView.getOverlays().add(pathOverlay);

				mapView.invalidate();
			}
		}
	}

	View.OnClickListener layoutClick = new ChallengeRunActivityClosure2(this);
	View.OnClickListener locationClick = new ChallengeRunActivityClosure3(this);
	boolean mapIstouch = false;


	boolean openFlag = true;


	/**
	 * Holds the negated orientation azimuth from the last sensor event.
	 */
	float currentDegree = 0.0f;
	float oldDegree = 0.0f;

	/**
	 * Created when the activity is constructed, so postDelayed runnables such as startTimeRun and
	 * test run on the main thread.
	 */
	public Handler mHandle = new Handler();

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	int startNum = 5;

	/**
	 * Turns off the location overlay's updates before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		if (myLocationoverlay != null) {
			myLocationoverlay.disableMyLocation();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);

		this.setContentView(R.layout.activity_challenge_run);
		mContext = this;

		// The order matters: views, then fonts, then icon sizes and item lists, then the map, then
		// initData, which needs all of these.
		this.initComponse();
		this.initLangValue();
		this.initSizeData();
		initMap();
		initData();
		initAnimationTop();
		stopLoading();
		db = new SportDbOpter(mContext);
		lm = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));

		// If GPS is off, the user is sent to the location settings with request code 0, and the
		// background thread and getMyLocation are only started in the else branch.
		if (!lm
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Toast
					.makeText(
							this,
							StringGet.get("sky_gps_start_toast"),
							Toast.LENGTH_LONG)
					.show();

			startActivityForResult(new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
		} else {
			if (!lm
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				Toast
						.makeText(this, "GPS is disabled, please open the GPS function",
								Toast.LENGTH_LONG)
						.show();
			}
			new Thread(new ChallengeRunActivityClosure20(this)).start();

			getMyLocation();
		}


	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only orientation events are handled; values[DATA_X] is the azimuth in degrees and is
		// stored negated, so 90 becomes -90.
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ORIENTATION:
			float x = -event.values[SensorManager.DATA_X];
			currentDegree = x;
			break;
		}
	}

	/**
	 * Radius in metres of every circle drawn in initData; the start, end and waypoint radii parsed
	 * from the JSON do not affect the drawn circles.
	 */
	final double radius = 15.0;

	@Override
	protected void onPause() {
		// SM is assigned in onResume, which always runs before onPause.
		SM.unregisterListener(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-zero status means the service holds a run, so its static handlers are pointed back
		// at this instance to resume updates.
		if (ChallengeSkyRunService.status != 0) {
			ChallengeSkyRunService.skyGpsHandle = skyGpsHandle;
			ChallengeSkyRunService.skyTimeHander = skyTimeHander;
			ChallengeSkyRunService.skyBtnHandle = skyBtnHandle;
			ChallengeSkyRunService.skyLocationHander = skyLocationHander;

		}
		SM = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Registered at game rate on each resume and unregistered in both onPause and onStop.
		SM.registerListener(this, SM.getDefaultSensor(Sensor.TYPE_ORIENTATION),SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void locationSuccessful() {
		// Consumes the start click so that one click posts exactly one message to startHandler,
		// even if locations keep arriving.
		if (startIsClick) {
			startIsClick = false;
			startHandler.sendMessage(new Message());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// When the app is in the background, the service's static handler fields are cleared so
		// they stop pointing at this activity's handlers.
		if (!isAppOnForeground()) {
			ChallengeSkyRunService.skyGpsHandle = null;
			ChallengeSkyRunService.skyTimeHander = null;
			ChallengeSkyRunService.skyBtnHandle = null;
			ChallengeSkyRunService.skyLocationHander = null;

		}

		// Status 3 removes the service's GPS status listener and stops the service through its
		// action-string intent.
		if (ChallengeSkyRunService.status == 3) {
			ChallengeSkyRunService.lm
					.removeGpsStatusListener(ChallengeSkyRunService.listener);
			Intent skyService = new Intent(
					"com.zenvino.mobile.service.ChallengeSkyRunService");
			stopService(skyService);
		}
		SM.unregisterListener(this);
		if (mHandle != null) {
			// Only r is removed; other runnables posted on mHandle are left queued.
			mHandle.removeCallbacks(this.r);
		}
	}

	/**
	 * Requires a "data" extra holding a JSON object; challengeId, the start and end coordinates
	 * and radii, and waypointList are required, while the description, length, time, difficulty
	 * and kmlURL are optional. A JSONException stops the parse at the failing key, so later
	 * overlays are never added.
	 */
	private void initData() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		String data = bundle.getString("data");
		JSONObject dataJson = null;
		try {
			dataJson = new JSONObject(data);
			challengeId = dataJson.getInt("challengeId");
			if (dataJson.has("challengeDescription")) {
				roadTitle.setText(dataJson.getString("challengeDescription"));
			}
			if (dataJson.has("pisteLength")) {
				roadLength.setText(MC_CHALLENGE_lab_race_length);
				roadLengthVal.setText(dataJson.getString("pisteLength"));
			}
			if (dataJson.has("normalTime")) {
				roadTime.setText(MC_CHALLENGE_lab_race_normal_time);
				roadTimeVal.setText(dataJson.getString("normalTime"));
			}
			if (dataJson.has("difficulty")) {
				roadLevel.setText(MC_CHALLENGE_lab_race_level);
				roadLevelVal.setText(dataJson.getString("difficulty"));
			}

			startLongitude = dataJson.getDouble("startLocalLongitude");
			startLatitude = dataJson.getDouble("startLocalLatitude");
			startLocalRadius = dataJson.getDouble("startLocalRadius");
			endLocalRadius = dataJson.getDouble("endLocalRadius");
			GeoPoint startPoint = new GeoPoint(startLatitude, startLongitude);
			mapView.getController().setCenter(startPoint);
			startItem = new OverlayItem("", "", startPoint);
			startItem.setMarker(startIcon);
			startItems.add(startItem);

			double endLongitude = dataJson.getDouble("endLocalLongitude");
			double endLatitude = dataJson.getDouble("endLocalLatitude");
			GeoPoint endPoint = new GeoPoint(endLatitude, endLongitude);
			endItem = new OverlayItem("", "", endPoint);
			endItem.setMarker(endIcon);
			// The end marker goes into the same list as the start marker, so both share one
			// overlay.
			startItems.add(endItem);
			showItmeOverlayList(startItems);

			Polygon startPolygon = new Polygon(this, getResources().getColor(
					R.color.water_map_local_orange_line_bg));
			ArrayList<GeoPoint> startPolygonList = new ArrayList<GeoPoint>();
			// 360 points at one-degree steps approximate a circle of radius metres around the
			// point.
			for (float angle = 0f; angle < 360f; angle = angle + 1f) {
				startPolygonList.add(startPoint.destinationPoint(radius, angle));
			}
			startPolygon.setFillColor(getResources().getColor(
					R.color.water_map_local_orange_bg));
			startPolygon.setPoints(startPolygonList);
			mapView.getOverlays().add(startPolygon);

			Polygon endPolygon = new Polygon(this, getResources().getColor(
					R.color.transparent_red80));
			ArrayList<GeoPoint> endPolygonList = new ArrayList<GeoPoint>();
			for (float angle = 0f; angle < 360f; angle = angle + 1f) {
				endPolygonList.add(endPoint.destinationPoint(radius, angle));
			}
			endPolygon.setFillColor(getResources().getColor(
					R.color.transparent_red20));
			endPolygon.setPoints(endPolygonList);
			mapView.getOverlays().add(endPolygon);
			// Kept as a field because the JSON objects, updated with isJoin below, are later read
			// by isChangRunPoint.
			wayListArray = dataJson.getJSONArray("waypointList");
			for (int i = 0; i < wayListArray.length(); i++) {
				JSONObject wayPoint = wayListArray.getJSONObject(i);
				double longitude = wayPoint.getDouble("longitude");
				double latitude = wayPoint.getDouble("latitude");
				// The value is not stored, but a missing or non-numeric localRadius throws here
				// and ends the parse.
				wayPoint.getDouble("localRadius");

				{
					GeoPoint geoPoint = new GeoPoint(latitude, longitude);
					OverlayItem wayItem = new OverlayItem("", "", geoPoint);
					Polygon po7 = new Polygon(this, getResources().getColor(
							R.color.water_map_local_yellow_line_bg));
					ArrayList<GeoPoint> points3 = new ArrayList<GeoPoint>();

					for (float angle = 0f; angle < 360f; angle = angle + 1f) {
						points3.add(geoPoint.destinationPoint(radius, angle));
					}
					po7
							.setFillColor(getResources().getColor(
									R.color.water_map_local_yellow_bg));
					po7.setPoints(points3);
					mapView.getOverlays().add(po7);

					// Every waypoint starts as not reached; isChangRunPoint calls getBoolean on
					// this key, which would throw without it.
					wayPoint.put("isJoin", false);

					wayItem.setMarker(pointIcon);
					wayPointItems.add(wayItem);
				}

			}
			wayPointOverItems = showItmeOverlayList(wayPointItems);
			mapView.invalidate();

			// The KML is fetched and drawn on a separate thread, after all markers and circles are
			// in place.
			if (dataJson.has("kmlURL")) {
				dealRaceKml(dataJson.getString("kmlURL"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void dealRaceKml(String kmlurl) {
		new Thread(new ChallengeRunActivityClosure24(this, kmlurl)).start();
	}

	/**
	 * Maps a KML style URL to a hex colour without the leading "#", for printlnLine to read.
	 */
	Map<String, String> colorMap = new HashMap<String, String>();

	/**
	 * The multiplier is twice the density; at density 2 it is 4, so wsize 21 becomes 84, hsize and
	 * psize 30 become 120, and pwsize 15 becomes 60.
	 */
	private void initSizeData() {
		float ditends = this.getResources().getDisplayMetrics().density;
		double ditn = ditends / 0.5;
		this.wsize = (int) (this.wsize * ditn);
		this.hsize = (int) (this.hsize * ditn);
		this.psize = (int) (this.psize * ditn);
		this.pwsize = (int) (this.pwsize * ditn);
		this.initItemsAndIcons();
	}

	JSONArray wayListArray;

	// Whether the position is inside a waypoint that has not been reached yet.
	final boolean isChangRunPoint(double longitude, double latitude) {
		try {
			for (int i = 0; i < wayListArray.length(); i++) {
				JSONObject wayPoint = wayListArray.getJSONObject(i);
				double pointLongitude = wayPoint.getDouble("longitude");
				double pointLatitude = wayPoint.getDouble("latitude");
				double localRadius = wayPoint.getDouble("localRadius");
				if (!wayPoint.getBoolean("isJoin")
						&& MapDistance.getShortDistanceDobule(longitude, latitude, pointLongitude, pointLatitude) < localRadius) {
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	private void initItemsAndIcons() {
		// At density 2 the start icons are 84×120 px, the end icon is twice as wide at 168×120,
		// and the waypoint icons are 60×120.
		startIcon = Tools.zoomDrawable(getResources().getDrawable(R.drawable.challenge_map_point_blue), this.wsize, this.hsize);
		startGreenIcon = Tools.zoomDrawable(getResources().getDrawable(R.drawable.challenge_map_start_green), this.wsize,
				this.hsize);

		endIcon = Tools.zoomDrawable(getResources().getDrawable(R.drawable.challenge_map_point_red), this.wsize * 2,
				this.hsize);

		pointIcon = Tools.zoomDrawable(getResources().getDrawable(R.drawable.challenge_map_point_gray), this.pwsize,
				this.psize);
		pointGreenIcon = Tools.zoomDrawable(getResources().getDrawable(R.drawable.challenge_map_point_green), this.pwsize,
				this.psize);
		// The item lists are created here rather than at their declarations, so initData depends
		// on this having run.
		wayPointItems = new ArrayList<OverlayItem>();
		startItems = new ArrayList<OverlayItem>();
	}

	public void initMap() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.challenge_map_layout);
		// Tiles come only from the local MBTiles file at zoom 16 to 18 with 256 px tiles, which
		// matches the min and max zoom set below.
		XYTileSource mapTileSource = new XYTileSource("mbtiles", ResourceProxy.string.offline_mode, 16, 18, 256, ".png", new String[0]);
		ResourceProxyImpl resourceProxyImpl = new ResourceProxyImpl(getApplicationContext());
		SimpleRegisterReceiver receiver = new SimpleRegisterReceiver(this);
		IArchiveFile[] archives = new IArchiveFile[1];
		MBTilesFileArchive mbr = MBTilesFileArchive
				.getDatabaseFileArchive(Tools.getMapFile(MC_Config.DEFAULT_MAPFILENAME, this));
		archives[0] = mbr;
		MapTileFileArchiveProvider provider = new MapTileFileArchiveProvider(receiver, mapTileSource, archives);
		MapTileProviderArray mapTileProviderArray = new MapTileProviderArray(mapTileSource, null,
				new MapTileModuleProviderBase[] { provider });
		mapView = new MapView(this, mapTileProviderArray.getTileSource().getTileSizePixels(), resourceProxyImpl,
				mapTileProviderArray);
		// Inserted at child index 0 so the other views in the layout draw on top of the map.
		rl.addView(mapView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		mapView.setTileSource(TileSourceFactory.MAPQUESTOSM);
		mapView.getController().setZoom(16);
		// Keeps the map offline, so only tiles in the archive are shown.
		mapView.setUseDataConnection(false);
		mapView.setMultiTouchControls(true);
		// BoundingBoxE6 takes north, east, south, west, which limits scrolling to the same box
		// that checkLocationIsInScope tests.
		BoundingBoxE6 bbox = new BoundingBoxE6(scopeNorth, scopeEast, scopeSouth, scopeWest);
		mapView.setScrollableAreaLimit(bbox);
		mapView.setBuiltInZoomControls(false);
		mapView.setMinZoomLevel(16);
		mapView.setMaxZoomLevel(18);
		mapView.getController().setCenter(new GeoPoint(MC_Config.centerlatitude, MC_Config.centerlongitude));
		mapView.setMapListener(new ChallengeRunActivityClosure22(this));
		mapView.setOnTouchListener(new ChallengeRunActivityClosure23(this));

		myLocationoverlay = new MyLocationOverlay(mContext, mapView);
		myLocationoverlay.enableMyLocation();

		mapView.invalidate();
	}

	/**
	 * Wraps the list in a new icon overlay without a gesture listener and adds it to the map; each
	 * call adds another overlay and returns it.
	 */
	final ItemizedOverlay<OverlayItem> showItmeOverlayList(ArrayList<OverlayItem> list) {
		DefaultResourceProxyImpl di = new DefaultResourceProxyImpl(this);
		ItemizedIconOverlay<OverlayItem> itemoverlay = new ItemizedIconOverlay<OverlayItem>(list, null, di);
		mapView.getOverlays().add(itemoverlay);
		mapView.invalidate();
		return itemoverlay;
	}

	/**
	 * Shows an alert and does nothing else when there is no network; otherwise it shows the
	 * loading view and does the request on a background thread.
	 */
	final void requestServer() {
		if (!Tools.isAccessNetwork(this)) {
			sendAlertMessage(MC_SYS_network_exception_msg);
		} else {
			startLoading();
			new Thread(new ChallengeRunActivityClosure25(this)).start();
		}
	}


	boolean startIsClick = false;

	/**
	 * Shows the start panel and runs startTimeRun on the main thread after 500 ms.
	 */
	final void startRun() {
		this.startLayout.setVisibility(View.VISIBLE);
		mHandle.postDelayed(startTimeRun, 500);
	}

	Runnable test = new ChallengeRunActivityClosure(this);

	// Starts the run service and feeds it a fixed sample location.
	private void testStart() {
		// The handlers are published before the service starts, so the first messages it sends can
		// already reach this activity.
		ChallengeSkyRunService.skyGpsHandle = skyGpsHandle;
		ChallengeSkyRunService.skyTimeHander = skyTimeHander;
		ChallengeSkyRunService.skyBtnHandle = skyBtnHandle;
		ChallengeSkyRunService.skyLocationHander = skyLocationHander;
		Intent skyService = new Intent(
				"com.zenvino.mobile.service.ChallengeSkyRunService");
		startService(skyService);
		ChallengeSkyRunService.mContext = getApplicationContext();
		ChallengeSkyRunService.startRun();
		mapView.getOverlays().remove(startItems);
		// The start marker is redrawn in green by building a fresh list and overlay around the
		// same start and end items.
		startItems = new ArrayList<OverlayItem>();
		startItem.setMarker(startGreenIcon);
		startItems.add(startItem);
		startItems.add(endItem);
		showItmeOverlayList(startItems);
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putDouble("longitude", 120.7155365804035);
		bundle.putDouble("latitude", 30.76550802568766);
		bundle.putDouble("speed", 33);
		bundle.putLong("time", new Date().getTime());
		message.setData(bundle);
		ChallengeSkyRunService.loactionHandle.sendMessage(message);
		// The test runnable is posted after 2000 ms.
		mHandle.postDelayed(test, 2000);
	}

	// Builds a fixed list of two sample waypoints.
	private JSONArray getTestArr() throws JSONException {
		JSONArray array = new JSONArray();
		// The values are stored as strings; getDouble parses numeric strings, so they can be read
		// like the server's numbers, but these objects carry no isJoin flag.
		for (int i = 0; i < 2; i++) {
			JSONObject wayPoint = new JSONObject();
			if (i == 0) {
				wayPoint.put("waypointId", "139");
				wayPoint.put("longitude", "120.7174026593812");
				wayPoint.put("localRadius", "10");
				wayPoint.put("latitude", "30.76494662208339");
			} else if (i == 1) {
				wayPoint.put("waypointId", "140");
				wayPoint.put("longitude", "120.7174449085194");
				wayPoint.put("localRadius", "10");
				wayPoint.put("latitude", "30.76357287260671");
			}
			array.put(wayPoint);
		}
		return array;
	}

	// Formats a number of minutes as HH:mm; anything not numeric gives "00:00".
	final String getTime(String value) {
		String time;
		// For example "135" gives 2 hours and 15 minutes, so "02:15"; "1500" gives 25 hours, which
		// wraps to 1, so "01:00". Each part is padded by prefixing "00" and keeping the last two
		// characters.
		if (Tools.isNum(value)) {
			int total = Integer.parseInt(value);
			long minute = total % 60;
			long hour = total / 60 % 24;
			String minuteText = ("00" + minute).substring(("00" + minute).length() - 2);
			String hourText = ("00" + hour).substring(("00" + hour).length() - 2);
			time = hourText + ":" + minuteText;
		} else {
			time = "00:00";
		}
		return time;
	}

	Handler startHandler = new ChallengeRunActivityClosure19(this);

	/**
	 * Only acts when this is not a new start: status 1 rebinds three of the handlers and sends
	 * skyBtnHandle an empty message, while status 2 shows the continue and stop buttons and resets
	 * the slider. isNewStart is always cleared afterwards.
	 */
	final void initService() {
		if (!MC_Config.isNewStart) {
			if (ChallengeSkyRunService.status == 1) {
				ChallengeSkyRunService.skyGpsHandle = skyGpsHandle;
				ChallengeSkyRunService.skyTimeHander = skyTimeHander;
				ChallengeSkyRunService.skyBtnHandle = skyBtnHandle;
				Message msg = new Message();
				skyBtnHandle.sendMessage(msg);
			} else if (ChallengeSkyRunService.status == 2) {
				layoutStart.setVisibility(View.GONE);
				layoutContinue.setVisibility(View.VISIBLE);
				loayoutStop.setVisibility(View.VISIBLE);
				layoutSlide.setVisibility(View.GONE);
				slideView.reset();
			}
		}
		MC_Config.isNewStart = false;
	}

	Runnable startTimeRun = new ChallengeRunActivityClosure4(this);


	public SportDbOpter db;

	/**
	 * The argument is not read; every call redraws the whole cached track from the database as a
	 * new green 4 px overlay, so overlays build up with each call.
	 */
	final void printLineInMap(SportRunLoction location) {
		PathOverlay pathoverlay = new PathOverlay(Color.GREEN, getApplicationContext());
		Paint pathPaint = new Paint();
		pathPaint.setColor(Color.GREEN);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeWidth(4);
		pathoverlay.setPaint(pathPaint);

		for (SportRunLoction loction : db.getChallengeRunCacheLocationList()) {
			// The stored coordinates are strings; a value that is not numeric throws
			// NumberFormatException.
			double lon = Double.parseDouble(loction.getLongitude());
			double lat = Double.parseDouble(loction.getLatitude());
			pathoverlay.addPoint(new GeoPoint(lat, lon));
		}
		mapView.getOverlays().add(pathoverlay);
		mapView.invalidate();
	}

	Runnable startRunExec = new ChallengeRunActivityClosure5(this);

	/**
	 * Plays the given raw media resource once, without looping.
	 */
	public void startVibrato(int id) {
		MediaPlayer mp = MediaPlayer.create(getApplicationContext(), id);
		mp.setLooping(false);
		mp.start();
	}

	boolean locationIsUse = false;

	boolean loactionIsRun = false;

	int runHour = 0;
	int runMinute = 0;

	private List<Map<String, Object>> wayList = new ArrayList<Map<String, Object>>();
	boolean mapIsTouch = false;

	Handler hasNoStarHandle = new ChallengeRunActivityClosure7(this);
	/**
	 * skyGpsHandle, skyTimeHander, skyLocationHander and skyBtnHandle are the four handlers copied
	 * into ChallengeSkyRunService's static fields.
	 */
	Handler skyGpsHandle = new ChallengeRunActivityClosure8(this);
	Handler skyTimeHander = new ChallengeRunActivityClosure9(this);
	Handler skyLocationHander = new ChallengeRunActivityClosure10(this);
	Handler printPointMapHandler = new ChallengeRunActivityClosure11(this);

	Runnable setGpsRun = new ChallengeRunActivityClosure14(this);

	Handler skyBtnHandle = new ChallengeRunActivityClosure6(this);

	/**
	 * Builds "lon=lat" pairs joined by commas, such as "7.2=46.1,7.21=46.11"; an empty cache gives
	 * "" and an exception returns whatever pairs were built so far.
	 */
	final String getCommintLocationStr() {
		StringBuffer sb = new StringBuffer();
		try {
			List<SkyLocation> locaList = db.getChallengeRunCacheLocationList2();
			for (SkyLocation str : locaList) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(str.longitude + "=" + str.latitude);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	Handler setDataHandler = new ChallengeRunActivityClosure15(this);
	Runnable r = new ChallengeRunActivityClosure16(this);
	Runnable changeSize = new ChallengeRunActivityClosure17(this);
	Handler showMsgHeader = new ChallengeRunActivityClosure18(this);

	public ServiceConnection conn = new ChallengeRunActivityClosure13(this);

	RelativeLayout mapLayout;

	/**
	 * Set from the challenge JSON in initData.
	 */
	double startLatitude;
	double startLongitude;
	double startLocalRadius;
	double endLocalRadius;

	int challengeId;
	String totalDistanceNum = "";

	/**
	 * Swapped in for the start marker by testStart once the run has begun.
	 */
	Drawable startGreenIcon;

}
