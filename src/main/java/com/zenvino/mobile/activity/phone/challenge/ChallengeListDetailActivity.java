/*
 * Shows one challenge in detail from the JSON string passed in the intent extras under "data".
 * onCreate binds the views, sets fonts and labels, scales the marker sizes to the screen density,
 * builds an offline map, and then fills everything from that JSON. The map is drawn from a local
 * MBTiles file and limited to a fixed bounding box and zoom levels 16 to 18. It gets start, end
 * and waypoint markers, each with a circle around it, plus route lines read from an optional KML
 * file. Server ranking data and the KML file are loaded on background threads. A schedule
 * calculation decides whether the challenge is open now and starts a one-second countdown through
 * mHandle.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.adapter.ChallengeRaceListViewAdapter;
import com.zenvino.mobile.common.osmdroid.MyLocationOverlay;
import com.zenvino.mobile.common.osmdroid.bund.Polygon;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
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

public class ChallengeListDetailActivity extends BaseActivity implements SensorEventListener {

	/**
	 * Static, so every instance shares one map view, and each call to initMap replaces it.
	 */
	static MapView mapView;

	Button closeBtn;
	
	TextView detailHasTime;
	TextView pcoval,pttVal,pmsval,ptdval,praval,ptitle;

	private ImageView bgImg,iconImg,logoImg;
	ImageView userImg,mapBtn,locBtn,homeBtn;
	
	RelativeLayout mapLayout,popLayout;
	ListView hListView,rListView,fListView;
	
	private TextView detailTitle,detailTimeFrom,detailTimeTo,detailMing,detailTotal,
	detailTimeFromVal,detailTimeToVal,detailMingVal,detailTotalVal,
	detailRunTime,roadTitle,roadLength,roadTime,roadLevel,roadLengthVal,
	roadTimeVal,roadLevelVal,detailStatus,detailLast,pttkey,pmskey,ptdkey,prakey,pcokey;
	
	Button startBtn,requestBtn,historyBtn,rankBtn,friendBtn,moreBtn;
	
	/**
	 * Screen density, stored by initLangValue.
	 */
	private float ditends = 0;
	
	/**
	 * These four bounds, in degrees of latitude and longitude, limit map scrolling in initMap and
	 * are also the box that checkLocationIsInScope tests against.
	 */
	private double scopeSouth = 46.032;
	private double scopeWest = 7.164;
	private double scopeNorth = 46.151;
	private double scopeEast = 7.384;
	
	/**
	 * Base marker sizes in pixels; initSizeData multiplies them by twice the density once, before
	 * the icons are built.
	 */
	private int wsize = 21;
	private int hsize = 30;
	
	private int psize = 30;
	private int pwsize = 15;
	
	BaseActivity main;
	
	private Button topLeftBtn;
	private int width = 0;
	/**
	 * Selected tab: 1 is history, 2 is rank, and any other value selects friends (see
	 * changeBtnBack); it starts on rank.
	 */
	int raceSelectIndex = 2;
	int rankSelectIndex = 2;
	String raceId;
	JSONObject argObj;
	String raceDesc;
	String raceImgUrl;
	boolean openFlag = true;
	
	/**
	 * Map panel sizes in pixels, computed in initLangValue: the smallest size, the largest size
	 * (the screen width), the current size, and one step between them.
	 */
	int minMapSize,maxMapSize,curMapSize,moveMapSize;
	
	/**
	 * Seconds left on the countdown; dealActityStatus sets it before posting r4.
	 */
	long hasLastTime = 0;
	
	int clickIndex = 0;
	
	MyLocationOverlay myLocationoverlay;
	
	/**
	 * initialize maps enviroment
	 */
	public void initMap(){
		
		// The tile source accepts zoom 16 to 18 with 256-pixel PNG tiles; the zoom limits set on
		// the map below use the same range.
		RelativeLayout mapView_relativeLayout = (RelativeLayout)findViewById(R.id.mapView_relativeLayout);
		
		XYTileSource MAPFILEPROVIDER = new XYTileSource("mbtiles", ResourceProxy.string.offline_mode, 
				16, 18, 256,".png", new String[0]);
		
		ResourceProxy resourceProxy = new ResourceProxyImpl(getApplicationContext());
		SimpleRegisterReceiver simpleReceiver = new SimpleRegisterReceiver(this);
		
		// Tiles come only from this MBTiles archive, found through Tools.getMapFile and the
		// configured file name.
		final MBTilesFileArchive archive = MBTilesFileArchive.getDatabaseFileArchive(Tools.getMapFile(MC_Config.DEFAULT_MAPFILENAME, this));
		final MapTileFileArchiveProvider fileArchiveProvider = new MapTileFileArchiveProvider( simpleReceiver,
				MAPFILEPROVIDER, new IArchiveFile[]{archive});
		
		//mapView
		final MapTileProviderArray mapTileProvider = new MapTileProviderArray(MAPFILEPROVIDER, null,new MapTileModuleProviderBase[]{fileArchiveProvider});
		// The tile size in pixels is taken from the provider's tile source, so the view and the
		// archive agree on it.
		mapView = new MapView(this, mapTileProvider.getTileSource().getTileSizePixels(), 
				resourceProxy, mapTileProvider );
		
		// Added at child index 0, so the map is drawn first and the layout's other children sit on
		// top of it.
		mapView_relativeLayout.addView(mapView, 0,new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		mapView.setTileSource(TileSourceFactory.MAPQUESTOSM);
		mapView.getController().setZoom(16);
		// Network tile downloads are off, so areas not in the archive stay empty.
		mapView.setUseDataConnection(false);
		
		mapView.setMultiTouchControls(true);
		
		// BoundingBoxE6 takes its arguments in the order north, east, south, west.
		BoundingBoxE6 boundingBoxE6 = new BoundingBoxE6(scopeNorth, scopeEast, scopeSouth, scopeWest);
		mapView.setScrollableAreaLimit(boundingBoxE6);
		mapView.setBuiltInZoomControls(false);
		
		mapView.setMinZoomLevel(16);
		mapView.setMaxZoomLevel(18);
		
		mapView.getController().setCenter(new GeoPoint(MC_Config.centerlatitude, MC_Config.centerlongitude));
		
		mapView.setMapListener(new ChallengeListDetailActivityClosure11(this));
		
		//locationoverlay
		myLocationoverlay = new MyLocationOverlay(main, mapView);
		// Uses main, so onCreate must assign main before calling initMap; onResume enables
		// location again and onPause disables it.
		myLocationoverlay.enableMyLocation();
		
		mapView.invalidate();
	}
	
	//Change btn back
	final void changeBtnBack(int index){
		// Stores the chosen tab, then resets all three buttons to the unselected colours before
		// inverting the colours of the chosen one.
		raceSelectIndex = index;
		historyBtn.setBackgroundColor(getResources().getColor(R.color.hui));
		historyBtn.setTextColor(getResources().getColor(R.color.black));
		rankBtn.setBackgroundColor(getResources().getColor(R.color.hui));
		rankBtn.setTextColor(getResources().getColor(R.color.black));
		friendBtn.setBackgroundColor(getResources().getColor(R.color.hui));
		friendBtn.setTextColor(getResources().getColor(R.color.black));
		
		// Index 1 marks history and 2 marks rank; every other value, including 0, falls through to
		// friends.
		if(index == 1){
			historyBtn.setBackgroundColor(getResources().getColor(R.color.black));
			historyBtn.setTextColor(getResources().getColor(R.color.hui));
		}else if(index == 2){
			rankBtn.setBackgroundColor(getResources().getColor(R.color.black));
			rankBtn.setTextColor(getResources().getColor(R.color.hui));
		}else{
			friendBtn.setBackgroundColor(getResources().getColor(R.color.black));
			friendBtn.setTextColor(getResources().getColor(R.color.hui));
		}
	}
	
	/**
	 * x is the latitude and y the longitude, and the bounds are inclusive. For example, (46.1,
	 * 7.2) returns true, but (46.2, 7.2) returns false because 46.2 is greater than scopeNorth
	 * (46.151).
	 */
	final boolean checkLocationIsInScope(double x,double y){
		boolean result = true;
		if(x > scopeNorth){
			return false;
		}
		if(x < scopeSouth){
			return false;
		}
		if(y > scopeEast){
			return false;
		}
		if(y < scopeWest){
			return false;
		}
		return result;
	}
	
	/**
	 * One listener serves several buttons (start, invite, tabs, more, close, map), so it must tell
	 * them apart by the view it receives.
	 */
	View.OnClickListener btnClick = new ChallengeListDetailActivityClosure(this);
	
	//item click function
	AdapterView.OnItemClickListener itemClick = new ChallengeListDetailActivityClosure2(this);
	
	// countdown of the remaining race time
	Runnable r4 = new ChallengeListDetailActivityClosure3(this);
	
	/**
	 * Formats a count of seconds as mm:ss. Hours are dropped because minutes are taken modulo 60.
	 * A string containing a decimal point, or one that Tools.isNum rejects, becomes "00:00".
	 */
	final String getTime(String time){
		if(Tools.isNum(time)){
			if(time.contains(".")){
				return "00:00";
			}
			// Example: "3725" gives s = 3725 % 60 = 5 and m = (3725 / 60) % 60 = 62 % 60 = 2, so
			// the result is "02:05".
			int timenum = Integer.parseInt(time);
			long s,m;
			s = timenum % 60;
			m = (timenum / 60) % 60;
			// Left-pads to two digits: "00" + 5 is "005", and its last two characters are "05".
			String ss = ("00" + s).substring(("00" + s).length()-2);
			String mm = ("00" + m).substring(("00" + m).length()-2);
			time = "" + mm + ":" + ss;
		}else{
			time = "00:00";
		}
		return time;
	}
	
	/**
	 * Maps a KML style URL to a hex colour written without the leading '#'; printlnLine reads it.
	 */
	Map<String, String> colorMap = new HashMap<String, String>();
	
	private void dealRaceKml(final String kmlURL){
		// The KML download and parsing run off the UI thread, inside the closure class.
		new Thread(new ChallengeListDetailActivityClosure10(this, kmlURL)).start();
	}
	
	/**
	 * Walks the KML folder tree depth first, recursing into sub-folders and handing each Placemark
	 * to printlnLine; other feature types are ignored.
	 */
	final void dealFoold(Folder root){
		for(Feature f: root.getFeatureList()){
			if(f instanceof Folder){
				Folder rootTmp = (Folder)f;
				dealFoold(rootTmp);
			}else if(f instanceof Placemark){
				Placemark tmpPls = (Placemark)f;
				printlnLine(tmpPls);
			}
		}
	}
	
	/**
	 * Draws each LineString of the placemark as its own path overlay, 6 pixels wide, in the colour
	 * looked up for the placemark's style.
	 */
	final void printlnLine(Placemark place){
		List<Geometry> geometryList = place.getGeometryList();
		String style = place.getStyleUrl();
		int color = Color.BLACK;
		// A style missing from colorMap yields "#null", which is 5 characters long, so the line
		// stays black; a real "#RRGGBB" entry is 7 characters and is parsed.
		String colorName = "#" + colorMap.get(style);
		if(colorName.length() > 5){
			color = Color.parseColor(colorName);
		}
		for(Geometry g:geometryList){
			if(g instanceof LineString){
				LineString lineString = (LineString)g;
				// A new overlay is made for each LineString, and the map is redrawn after each one
				// is added.
				PathOverlay journeyPath = new PathOverlay(color, this);
				Coordinates cds = lineString.getCoordinates();
				Paint paint = new Paint(); 
				paint.setColor(color); 
				paint.setStyle(Paint.Style.STROKE); 
				paint.setStrokeWidth(6f);
				journeyPath.setPaint(paint);
				for(Coordinate cd: cds.getList()){
					journeyPath.addPoint(new GeoPoint(cd.getLatitude(), cd.getLongitude()));
				}
				mapView.getOverlays().add(journeyPath);
				mapView.invalidate();
			}
		}
	}
	
	Handler setDataHandler = new ChallengeListDetailActivityClosure4(this);
	
	Handler showMsgHeader = new ChallengeListDetailActivityClosure5(this);
	
	/**
	 * Rows for the history, rank and friends lists; initRace appends to them.
	 */
	List<Map<String, String>> hList = new ArrayList<Map<String,String>>();
	List<Map<String, String>> rList = new ArrayList<Map<String,String>>();
	List<Map<String, String>> fList = new ArrayList<Map<String,String>>();
	
	
	/**
	 * Needs mapView (from initMap) and the marker icons (from initSizeData) to exist already. Keys
	 * read with getString or getDouble, such as "imageURL", "sponsorLogoURL", the start and end
	 * coordinates, "waypointList" and the status times, must be present; otherwise a JSONException
	 * jumps to the catch and skips every later step.
	 */
	@SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
	private void initData(){
		Bundle bundle = getIntent().getExtras();
		String data = bundle.getString("data");
		try {
			final JSONObject racejson = new JSONObject(data);
			raceId = racejson.getString("challengeId");
			argObj = racejson;
			
			// The server request starts before the views are filled; its result arrives later from
			// its own thread.
			requestServer(racejson);
			
			raceImgUrl = racejson.getString("imageURL");
			if(!Tools.isNull(raceImgUrl)){
				loadImageSys(raceImgUrl, bgImg);
			}
			
			String logourl = racejson.getString("sponsorLogoURL");
			if(!Tools.isNull(logourl)){
				loadImageSys(logourl, iconImg);
			}
			
			if(racejson.has("challengeTitle")){
				detailTitle.setText(racejson.getString("challengeTitle"));
				raceDesc = racejson.getString("challengeTitle");
			}else{
				raceDesc = "";
			}
			
			if(racejson.has("challengeDescription")){
				roadTitle.setText(racejson.getString("challengeDescription"));
			}
			
			if(racejson.has("startTime")){
				detailTimeFrom.setText(MC_CHALLENGE_lab_time_start);
				detailTimeFromVal.setText(racejson.getString("startTime"));
			}
			
			if(racejson.has("endTime")){
				detailTimeTo.setText(MC_CHALLENGE_lab_time_end);
				detailTimeToVal.setText(racejson.getString("endTime"));
			}
			
			if(racejson.has("limitNumber")){
				detailMing.setText(MC_CHALLENGE_lab_total);
				detailMingVal.setText(racejson.getString("limitNumber"));
			}
			
			if(racejson.has("joinNumber")){
				detailTotal.setText(MC_CHALLENGE_lab_count);
				detailTotalVal.setText(racejson.getString("joinNumber"));
			}
			
			if(racejson.has("openingStartTime")){
				detailRunTime.setText(racejson.getString("openingStartTime") + "~" + racejson.getString("openingEndTime"));
			}
			
			if(racejson.has("pisteLength")){
				roadLength.setText(MC_CHALLENGE_lab_race_length);
				roadLengthVal.setText(racejson.getString("pisteLength"));
			}
			
			if(racejson.has("normalTime")){
				roadTime.setText(MC_CHALLENGE_lab_race_normal_time);
				roadTimeVal.setText(racejson.getString("normalTime"));
			}
			
			if(racejson.has("difficulty")){
				roadLevel.setText(MC_CHALLENGE_lab_race_level);
				roadLevelVal.setText(racejson.getString("difficulty"));
			}
			
			//item
			ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
			// The JSON longitude goes into the variable named latitude and the other way round,
			// but GeoPoint takes latitude first, so the point ends up as (startLocalLatitude,
			// startLocalLongitude). The same holds for the end point and the waypoints.
			double startLatitude = racejson.getDouble("startLocalLongitude");
			double startLongitude = racejson.getDouble("startLocalLatitude");
			GeoPoint tmpGeo = new GeoPoint(startLongitude, startLatitude);
			// The map is centred on the start point, which replaces the configured centre set in
			// initMap.
			mapView.getController().setCenter(tmpGeo);
			OverlayItem startItem = new OverlayItem("", "", tmpGeo);
			startItem.setMarker(startIcon);
			items.add(startItem);
			
			double endLatitude = racejson.getDouble("endLocalLongitude");
			double endLongitude = racejson.getDouble("endLocalLatitude");
			GeoPoint tmpGeoEnd = new GeoPoint(endLongitude, endLatitude);
			OverlayItem endItem = new OverlayItem("", "", tmpGeoEnd);
			endItem.setMarker(endIcon);
			items.add(endItem);
			
			
			// Each marker gets a circle of radius 15 metres, built from 360 points one degree
			// apart with osmdroid's destinationPoint.
			Polygon pyn = new Polygon(this,getResources().getColor(R.color.challenge_poly_normal));
			ArrayList<GeoPoint> gPs = new ArrayList<GeoPoint>();
			for(float a=0;a<360;a+=1f)
			{
				gPs.add(tmpGeo.destinationPoint(15, a));
			}
			pyn.setFillColor(getResources().getColor(R.color.challenge_poly_normal_bg));
			pyn.setPoints(gPs);
			mapView.getOverlays().add(pyn);
			
			Polygon pynEnd = new Polygon(this,getResources().getColor(R.color.challenge_poly_end));
			ArrayList<GeoPoint> gPsEnd = new ArrayList<GeoPoint>();
			for(float a=0;a<360;a+=1f)
			{
				gPsEnd.add(tmpGeoEnd.destinationPoint(15, a));
			}
			pynEnd.setFillColor(getResources().getColor(R.color.challenge_poly_end_bg));
			pynEnd.setPoints(gPsEnd);
			mapView.getOverlays().add(pynEnd);
			
			// Each waypoint gets a marker with pointIcon and its own circle, in the waypoint
			// colours.
			JSONArray array = racejson.getJSONArray("waypointList");
			for(int i=0;i<array.length();i++){
				JSONObject obj = array.getJSONObject(i);
				double tmpLatitude = obj.getDouble("longitude");
				double tmpLongitude = obj.getDouble("latitude");
				GeoPoint tmpTmpGeo = new GeoPoint(tmpLongitude, tmpLatitude);
				OverlayItem tmpItem = new OverlayItem("", "", tmpTmpGeo);
				
				Polygon pynTemp = new Polygon(this,getResources().getColor(R.color.challenge_poly_point));
				ArrayList<GeoPoint> gPsTemp = new ArrayList<GeoPoint>();
				for(float a=0;a<360;a+=1f)
				{
					gPsTemp.add(tmpTmpGeo.destinationPoint(15, a));
				}
				pynTemp.setFillColor(getResources().getColor(R.color.challenge_poly_point_bg));
				pynTemp.setPoints(gPsTemp);
				mapView.getOverlays().add(pynTemp);
				
				
				tmpItem.setMarker(pointIcon);
				items.add(tmpItem);
			}
			// The marker overlay is added after all the circles, so the markers are drawn on top
			// of them.
			showItmeOverlayList(items);
			
			mapView.invalidate();
			
			// The route lines are fetched only when "kmlURL" is present.
			if(racejson.has("kmlURL")){
				final String kmlURL = racejson.getString("kmlURL");
				dealRaceKml(kmlURL);
			}
			
			//dealActityStatus
			dealActityStatus(racejson);
			
		} catch (JSONException e) {
			// Any JSON error stops the setup at that step; whatever was already filled stays in
			// place.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Works out the open or closed state and the countdown target from the challenge dates and its
	 * daily opening hours. It sets raceIsRun to true only when the challenge is open at this
	 * moment.
	 */
	final void dealActityStatus(JSONObject obj) throws JSONException{
		raceIsRun = false;
		// Despite the names, startKTime is the current time, endKTime is when the challenge
		// starts, and endLKTime is when it ends, all in epoch seconds.
		long startKTime = new Date().getTime() / 1000;
		String startTime = obj.getString("startTime");
		String endTime = obj.getString("endTime");
		String openStartTime = obj.getString("openingStartTime") + ":00";
		String openEndTime = obj.getString("openingEndTime") + ":00";
		
		// If there are no daily opening hours, the whole day counts as open, from 00:00:00 to
		// 23:59:59.
		if(Tools.isNull(obj.getString("openingStartTime"))){
			openStartTime = "00:00:00";
			openEndTime = "23:59:59";
		}
		
		startTime += " " + openStartTime;
		endTime += " " + openEndTime;
		
		// Each date string is the day from the JSON plus a time, for example "startTime 08:00:00",
		// parsed by Tools.stringToDate.
		Date startDate = Tools.stringToDate(startTime);
		Date endDate = Tools.stringToDate(endTime);
		
		long endKTime = startDate.getTime() / 1000;
		long endLKTime = endDate.getTime() / 1000;
		
		this.detailHasTime.setTextColor(getResources().getColor(R.color.red_zi));
		// The start button is given its listener in every branch; the text colour of the remaining
		// time stays red unless an open state is found.
		this.startBtn.setOnClickListener(btnClick);
		// Both bounds are strict, so at exactly the challenge's start second none of the three
		// outer branches matches and no countdown is posted.
		if(startKTime > endKTime && startKTime < endLKTime){//在活动时间内
			String taDayStart = Tools.getNowDateStr() + " " + openStartTime;
			String taDayEnd = Tools.getNowDateStr() + " " + openEndTime;
			
			Date taDayStartDate = Tools.stringToDate(taDayStart);
			Date taDayEndDate = Tools.stringToDate(taDayEnd);
			
			long taDayStartTime = taDayStartDate.getTime() / 1000;
			long taDayEndTime = taDayEndDate.getTime() / 1000;
			// With no daily hours, the countdown runs to the end of the whole challenge;
			// hasLastTime is endLKTime minus now.
			if(Tools.isNull(obj.getString("openingStartTime"))){//无具体时间
				this.startBtn.setOnClickListener(btnClick);
				this.detailHasTime.setTextColor(getResources().getColor(R.color.challenge_title_label));
				hasLastTime = startKTime - endLKTime;
				detailStatus.setText(MC_CHALLENGE_lab_race_status_open);
				detailLast.setText(MC_CHALLENGE_lab_race_close_title);
				hasLastTime = endLKTime - startKTime;
				mHandle.postDelayed(r4, 1000);
				raceIsRun = true;
			}else{
				// Open now: the countdown runs to today's closing time.
				if(startKTime > taDayStartTime && startKTime < taDayEndTime){
					this.startBtn.setOnClickListener(btnClick);
					this.detailHasTime.setTextColor(getResources().getColor(R.color.challenge_title_label));
					hasLastTime = startKTime - endKTime;
					detailStatus.setText(MC_CHALLENGE_lab_race_status_open);
					detailLast.setText(MC_CHALLENGE_lab_race_next_open_title);
					hasLastTime = taDayEndTime - startKTime;
					mHandle.postDelayed(r4, 1000);
					raceIsRun = true;
				}else if(startKTime < taDayStartTime){
					hasLastTime = startKTime - endKTime;
					detailStatus.setText(MC_CHALLENGE_lab_race_status_finish);
					detailLast.setText(MC_CHALLENGE_lab_race_next_open_title);
					hasLastTime = taDayStartTime - startKTime;
					mHandle.postDelayed(r4, 1000);
				}else if(startKTime >= taDayEndTime){
					detailStatus.setText(MC_CHALLENGE_lab_race_status_finish);
					detailLast.setText(MC_CHALLENGE_lab_race_next_open_title);
					hasLastTime = (taDayStartTime + ( 60 * 60 * 24)) - startKTime;
					mHandle.postDelayed(r4, 1000);
				}
			}
		}else if(startKTime >= endLKTime){
			detailStatus.setText(MC_CHALLENGE_lab_race_status_finish);
			detailLast.setText("");
			detailHasTime.setText("");
		}else if(startKTime < endKTime){
			hasLastTime = endKTime - startKTime;
			detailStatus.setText(MC_CHALLENGE_lab_race_status_finish);
			detailLast.setText(MC_CHALLENGE_lab_race_next_open_title);
			mHandle.postDelayed(r4, 1000);
		}
	}
	
	/**
	 * True only while dealActityStatus finds the challenge open at this moment.
	 */
	boolean raceIsRun = false;
	
	//Listener onclick
	View.OnClickListener gotoHome = new ChallengeListDetailActivityClosure6(this);
	
	boolean locationIsUse = false;
	boolean loactionIsRun = false;
	boolean mapIstouch = false;
	
	View.OnClickListener locationClick = new ChallengeListDetailActivityClosure7(this);
	
	Runnable r = new ChallengeListDetailActivityClosure8(this);
	
	Runnable changeSize = new ChallengeListDetailActivityClosure9(this);
	
	/**
	 * Binds every view field and attaches the click listeners; onCreate runs it first because
	 * every later init step uses these fields.
	 */
	private void initComponse(){
		topLeftBtn = (Button)findViewById(R.id.topLeftBtn);
		topLeftBtn.setOnClickListener(gotoHome);
		
		homeBtn = (ImageView) findViewById(R.id.headerActicityImg);
		homeBtn.setOnClickListener(gotoHome);
		
		logoImg = (ImageView) findViewById(R.id.header_logo);
		logoImg.setVisibility(View.VISIBLE);
		bgImg = (ImageView) findViewById(R.id.cl_bg);
		iconImg = (ImageView) findViewById(R.id.cl_icon);
		userImg = (ImageView) findViewById(R.id.cl_userImg);
		locBtn = (ImageView) findViewById(R.id.loc_button);
		mapBtn = (ImageView) findViewById(R.id.close_mapBtn);
		detailTitle = (TextView) findViewById(R.id.cl_title);
		detailTimeFrom = (TextView) findViewById(R.id.cl_timefrom);
		detailTimeTo = (TextView) findViewById(R.id.cl_timeto);
		detailMing = (TextView) findViewById(R.id.cl_ming);
		detailTotal = (TextView) findViewById(R.id.cl_total);
		detailTimeFromVal = (TextView) findViewById(R.id.cl_timefromVal);
		detailTimeToVal = (TextView) findViewById(R.id.cl_timetoVal);
		detailMingVal = (TextView) findViewById(R.id.cl_mingVal);
		detailTotalVal = (TextView) findViewById(R.id.cl_totalVal);
		detailRunTime = (TextView) findViewById(R.id.cl_runtime);
		roadTitle = (TextView) findViewById(R.id.cl_roadtitle);
		roadLength = (TextView) findViewById(R.id.cl_roadlength);
		roadTime = (TextView) findViewById(R.id.cl_roadtime);
		roadLevel = (TextView) findViewById(R.id.cl_roadLevel);
		
		roadLengthVal = (TextView) findViewById(R.id.cl_roadlengthVal);
		roadTimeVal = (TextView) findViewById(R.id.cl_roadtimeVal);
		roadLevelVal = (TextView) findViewById(R.id.cl_roadLevelVal);
		detailStatus = (TextView) findViewById(R.id.cl_status);
		detailLast = (TextView) findViewById(R.id.cl_racetime);
		detailHasTime = (TextView) findViewById(R.id.cl_racetimeVal);
		hListView = (ListView) findViewById(R.id.cl_historyList);
		rListView = (ListView) findViewById(R.id.cl_rankList);
		fListView = (ListView) findViewById(R.id.cl_friendList);
		
		// All three lists share one item listener.
		hListView.setOnItemClickListener(itemClick);
		rListView.setOnItemClickListener(itemClick);
		fListView.setOnItemClickListener(itemClick);
		
		startBtn = (Button) findViewById(R.id.cl_startBtn);
		requestBtn = (Button) findViewById(R.id.cl_requestBtn);
		historyBtn = (Button) findViewById(R.id.cl_historyBtn);
		rankBtn = (Button) findViewById(R.id.cl_rankBtn);
		friendBtn = (Button) findViewById(R.id.cl_friendBtn);
		moreBtn = (Button) findViewById(R.id.cl_moreBtn);
		closeBtn = (Button) findViewById(R.id.closeBtn);
		
		requestBtn.setOnClickListener(btnClick);
		historyBtn.setOnClickListener(btnClick);
		rankBtn.setOnClickListener(btnClick);
		friendBtn.setOnClickListener(btnClick);
		moreBtn.setOnClickListener(btnClick);
		closeBtn.setOnClickListener(btnClick);
		
		locBtn.setOnClickListener(locationClick);
		mapBtn.setOnClickListener(btnClick);
		
		ptitle = (TextView) findViewById(R.id.focus_title);
		
		pttkey = (TextView) findViewById(R.id.pHistory_key1);
		pttVal = (TextView) findViewById(R.id.pHistory_Val1);
		pmskey = (TextView) findViewById(R.id.pHistory_key2);
		pmsval = (TextView) findViewById(R.id.pHistory_Val2);
		ptdkey = (TextView) findViewById(R.id.pHistory_key3);
		ptdval = (TextView) findViewById(R.id.pHistory_Val3);
		prakey = (TextView) findViewById(R.id.pHistory_key4);
		praval = (TextView) findViewById(R.id.pHistory_Val4);
		pcokey = (TextView) findViewById(R.id.pHistory_key5);
		pcoval = (TextView) findViewById(R.id.pHistory_Val5);
		
		mapLayout = (RelativeLayout) findViewById(R.id.relativelayout_for_opengles3);
		popLayout = (RelativeLayout) findViewById(R.id.cl_popLayout);
	}
	
	/**
	 * Obtained in onResume; onPause and onStop depend on onResume having run first.
	 */
	private SensorManager SM;
	float currentDegree = 0f;
	float oldDegree = 0f;
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// For the orientation sensor, values[0] is the azimuth in degrees; it is stored negated in
		// currentDegree.
		switch (event.sensor.getType()){
			case Sensor.TYPE_ORIENTATION:
				currentDegree = -event.values[0];
				break;
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	@Override
	public void onPause()
	{
		// Undoes what onResume registers, so the sensor and location updates stop while the screen
		// is not visible.
		SM.unregisterListener(this);
		myLocationoverlay.disableMyLocation();
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The sensor manager is looked up again on every resume and the listener registered at
		// game rate; the location overlay created in initMap is enabled again.
		SM = (SensorManager)main.getSystemService(SENSOR_SERVICE);
		SM.registerListener(this, SM.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
		myLocationoverlay.enableMyLocation();
	}

	/**
	 * Shows the loading indicator and then does the server request on a new thread inside the
	 * closure class.
	 */
	private void requestServer(JSONObject datas){
		startLoading();
		new Thread(new ChallengeListDetailActivityClosure12(this, datas)).start();
	}
	
	/**
	 * Index 1, 2 and 3 choose the history, rank and friends lists and their views. Any other index
	 * fills hList but attaches no adapter.
	 */
	final void initRace(JSONArray array,ListView listview,int index) throws JSONException{
		List<Map<String, String>> list = hList;
		if(index == 2){
			list = rList;
		}else if(index == 3){
			list = fList;
		}
		System.out.println("=========size:" + array.length());
		for(int i=0;i<array.length();i++){
			JSONObject obj = array.getJSONObject(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put("pos", String.valueOf(i));
			// The display name falls back to "userName" when "nickName" is empty according to
			// Tools.isNull; "nickName" must still be present, or getString throws.
			if(Tools.isNull(obj.getString("nickName"))){
				map.put("nickName", obj.getString("userName"));
			}else{
				map.put("nickName", obj.getString("nickName"));
			}
			// Every other key is copied as a string, so the adapter can read any field of the row
			// by its name.
			Iterator<String> ite = obj.keys();
			while(ite.hasNext()){
				String key = String.valueOf(ite.next());
				
				if(!key.equals("nickName") && !key.equals("nickName")){
					map.put(key, obj.getString(key));
				}
			}
			// Rows are appended and the list is never cleared, so a second call adds rows after
			// the earlier ones.
			list.add(map);
			// Stops after the row at index 2, so at most three rows are added per call.
			if(i >= 2){//only show 3
				break;
			}
		}
		
		ChallengeRaceListViewAdapter adapter = new ChallengeRaceListViewAdapter(this, list);
		// A new adapter is made on every call and wraps the whole list, including rows added
		// earlier.
		if(index == 2){
			rListView.setAdapter(adapter);
		}else if(index == 3){
			fListView.setAdapter(adapter);
		}else if(index == 1){
			hListView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Converts the base marker sizes to pixels and then builds the icons; running it twice would
	 * multiply the sizes twice.
	 */
	private void initSizeData(){
		DisplayMetrics dm = new DisplayMetrics();  
	    dm = getResources().getDisplayMetrics();  
	    float density = dm.density;
	    // The factor is density / 0.5, which is twice the density. At density 2.0 the factor is 4,
	    // so wsize goes from 21 to 84 and hsize from 30 to 120.
	    wsize = (int) (wsize * (density / 0.5) );
	    hsize = (int) (hsize * (density / 0.5));
	    
	    psize = (int) (psize * (density / 0.5));
	    pwsize = (int) (pwsize * (density / 0.5));
	    
	    // The icons are sized from the scaled values, so this call must come after the scaling.
	    this.initItemsAndIcons();
	}
	
	/**
	 * Wraps the items in an icon overlay with no tap listener and adds it to the map; every call
	 * adds one more overlay.
	 */
	private ItemizedOverlay<OverlayItem> showItmeOverlayList(ArrayList<OverlayItem> lst){
		final DefaultResourceProxyImpl resourceProxy = new DefaultResourceProxyImpl(this);
		ItemizedIconOverlay<OverlayItem> anotherItemizedIconOverlay = new ItemizedIconOverlay<OverlayItem>(lst, null,resourceProxy);
        mapView.getOverlays().add(anotherItemizedIconOverlay);
        mapView.invalidate();
        return anotherItemizedIconOverlay;
	}

	
	@Override
	public void onCreate(Bundle paramBundle){
		// The order matters: views are bound first, fonts and sizes next, icons before the map
		// data, and the map before initData, which draws on it.
		super.onCreate(paramBundle);
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.challenge_list_detail);
		
		// main must be set before initMap, which passes it to the location overlay, and before
		// onResume, which uses it to look up the sensor service.
		this.main = this;
		
		this.initComponse();
		this.initLangValue();
		
		this.initSizeData();
		
		this.initMap();
		this.initData();
		this.initAnimationTop();
		// Hides the loading indicator that requestServer showed, even though the server thread may
		// still be running.
		stopLoading();
	}
	
	@Override
	protected void locationSuccessful(){
	}
	
	/**
	 * initialize view's language--text
	 */
	private void initLangValue(){
		// Besides the fonts and label texts, this computes the map panel sizes from the screen
		// width and the density.
		DisplayMetrics dm = new DisplayMetrics();  
	    dm = getResources().getDisplayMetrics();
	    ditends = dm.density;
		
		Display display = this.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		
		// The largest panel size is the full screen width; the smallest is 150 dp converted to
		// pixels, and the panel starts at the smallest.
		maxMapSize = width;
		minMapSize = (int) (150 * dm.density);
		
		curMapSize = minMapSize;
		
		// The step splits the range into 15 increments, rounded down. Example: width 1080 at
		// density 2 gives a minimum of 300 and a step of (1080 − 300) / 15 = 52.
		moveMapSize = (maxMapSize - minMapSize) / 15;
		
		//set font
		detailTitle.setTypeface(solexBolType);
		roadTitle.setTypeface(solexBolType);
		detailHasTime.setTypeface(solexBolType);
		
		detailTimeFrom.setTypeface(solexRelType);
		detailTimeTo.setTypeface(solexRelType);
		detailMing.setTypeface(solexRelType);
		detailTotal.setTypeface(solexRelType);
		detailTimeFromVal.setTypeface(solexRelType);
		detailTimeToVal.setTypeface(solexRelType);
		detailMingVal.setTypeface(solexRelType);
		detailTotalVal.setTypeface(solexRelType);
		detailRunTime.setTypeface(solexRelType);
		
		roadLength.setTypeface(solexRelType);
		roadTime.setTypeface(solexRelType);
		roadLevel.setTypeface(solexRelType);
		
		// main is this activity, so main.solexRelType is the same typeface as solexRelType.
		roadLengthVal.setTypeface(main.solexRelType);
		roadTimeVal.setTypeface(main.solexRelType);
		roadLevelVal.setTypeface(solexRelType);
		detailStatus.setTypeface(solexRelType);
		detailLast.setTypeface(solexRelType);
		
		startBtn.setTypeface(solexBolType);
		requestBtn.setTypeface(solexBolType);
		
		moreBtn.setTypeface(solexRelType);
		
		historyBtn.setTypeface(solexRelType);
		rankBtn.setTypeface(solexRelType);
		friendBtn.setTypeface(solexRelType);
		
		startBtn.setText(MC_SPORT_btn_start);
		requestBtn.setText(MC_CHALLENGE_btn_invite);
		moreBtn.setText(MC_CHALLENGE_btn_rankMore);
		
		historyBtn.setText(MC_CHALLENGE_btn_history);
		rankBtn.setText(MC_CHALLENGE_btn_rank);
		friendBtn.setText(MC_CHALLENGE_btn_friends);
		
		ptitle.setTypeface(solexBolType);
		pcoval.setTypeface(solexBolType);
		pttkey.setTypeface(solexRelType);
		pttVal.setTypeface(solexRelType);
		pmskey.setTypeface(solexRelType);
		pmsval.setTypeface(solexRelType);
		ptdkey.setTypeface(solexRelType);
		ptdval.setTypeface(solexRelType);
		prakey.setTypeface(solexRelType);
		praval.setTypeface(solexRelType);
		pcokey.setTypeface(solexRelType);
		
		pttkey.setText(MC_CHALLENGE_lab_title_time);
		pmskey.setText(MC_CHALLENGE_lab_title_max_speed);
		ptdkey.setText(MC_CHALLENGE_lab_title_length);
		prakey.setText(MC_CHALLENGE_lab_title_rank);
		pcokey.setText(MC_CHALLENGE_lab_title_create_time);
	}
	
	/**
	 * initialize items icons
	 */
	private Drawable startIcon,endIcon,pointIcon;
	/**
	 * The end marker is twice as wide as the start marker; waypoint markers use their own smaller
	 * sizes.
	 */
	private void initItemsAndIcons(){
		startIcon = Tools.zoomDrawable(this.getResources().getDrawable(R.drawable.marker_start),wsize, hsize);
		endIcon = Tools.zoomDrawable(this.getResources().getDrawable(R.drawable.marker_end),wsize * 2, hsize);
		pointIcon = Tools.zoomDrawable(this.getResources().getDrawable(R.drawable.marker_point),pwsize, psize);
	}
	
	@Override
	public void onStop(){
		// Unregisters the sensor again and removes pending posts of r from mHandle.
		SM.unregisterListener(this);
		if(mHandle!=null){
			mHandle.removeCallbacks(r);
		}
		super.onStop();
	}
	/**
	 * Handler on the thread that creates the activity; the countdown posts r4 to it.
	 */
	Handler mHandle = new Handler();
	
	//top Btn anim
	protected TranslateAnimation showAction,hideAction;
	
	@Override
	protected void initAnimationTop() {
		// showAction slides a view up from one of its own heights below into place, and hideAction
		// slides it back down; each takes 400 ms.
		showAction = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF,0.0f,TranslateAnimation.RELATIVE_TO_SELF,0.0f,
			TranslateAnimation.RELATIVE_TO_SELF,1.0f,TranslateAnimation.RELATIVE_TO_SELF,0.0f);
		showAction.setDuration(400);
		
		hideAction = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF,0.0f,TranslateAnimation.RELATIVE_TO_SELF,0.0f,
			TranslateAnimation.RELATIVE_TO_SELF,0.0f,TranslateAnimation.RELATIVE_TO_SELF,1.0f);
		hideAction.setDuration(400);
	}
}
