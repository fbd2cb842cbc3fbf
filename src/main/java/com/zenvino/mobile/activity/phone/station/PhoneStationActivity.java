/*
 * Shows one kind of resort point, chosen by the "type" Intent extra ("Park", "Pistes" or "Remon"),
 * as markers on an offline MBTiles map. onCreate sizes icons from the screen, binds views, loads
 * titles, drawables and animations, builds the map and asks for a location; the first location fix
 * starts a background XML download whose parsed StationData list goes to setDataHandler. Tapping a
 * marker opens a bubble through showPopView with a name and distance. Tapping the bubble fills the
 * shared jsStr and loads a detail HTML page into the WebView, whose "demo" JavaScript bridge feeds
 * jsStr back into the page. dealFoold and printlnLine draw coloured KML line strings onto the same
 * map.
 */
package com.zenvino.mobile.activity.phone.station;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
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
import com.zenvino.mobile.adapter.SeparatedListAdapter;
import com.zenvino.mobile.adapter.StationListViewAdapter;
import com.zenvino.mobile.common.animation.RotateAnimation;
import com.zenvino.mobile.common.animation.RotateAnimation.InterpolatedTimeListener;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.OnlineXmlUtil;
import com.zenvino.mobile.common.data.StationData;
import com.zenvino.mobile.common.osmdroid.MyLocationOverlay;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.SystemSize;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.HttpTools;
import com.zenvino.mobile.tools.MapDistance;
import com.zenvino.mobile.tools.Tools;
import com.zenvino.mobile.tools.WebInfoApiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osmdroid.ResourceProxy.string;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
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
import org.osmdroid.views.MapView.LayoutParams;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.PathOverlay;
import org.springframework.web.util.HtmlUtils;

//电话 车站 停车场 滑道
public class PhoneStationActivity extends BaseActivity{
	 private TextView topTitle;
	 private Button topLeftBtn;
	 private ImageView homeBtn;
	 RelativeLayout listLayout;
	 RelativeLayout mapLayout;
	 RelativeLayout stationLayout;
	 
	 RelativeLayout mapBtn;
	 RelativeLayout listBtn;
	 
	 ImageView listIcon;
	 ImageView mapIcon;
	 TextView listText;
	 TextView mapText;
	 
	 ListView listView;
	 private LayoutInflater inflater;
	 RelativeLayout topWindow;
	 View topOver;
	 ImageView loactionBtn;
	 WebView webView;
	 int selectIndex = 1;//0: 表示list 1 表示map
	 SeparatedListAdapter adapter;
	 String type;
	 
	 /**
	  * Replaced as a whole by the background thread in initLineApiData; showPopView searches or
	  * indexes it, so its order must match the indexes stored in marker snippets.
	  */
	 List<StationData> list = new ArrayList<StationData>();
	 /**
	  * Set once the first location fix has queued the data load, so each activity instance fetches
	  * data at most once.
	  */
	 private boolean dataIsLoad = false;
	 
	 /**
	  * Scroll limits of the map in degrees, passed to BoundingBoxE6 in north, east, south, west
	  * order.
	  */
	 double scopeSouth = 46.032; double scopeWest = 7.164; 
	 double scopeNorth = 46.151; double scopeEast = 7.384;
	 
	 /**
	  * Marker icon sizes for mid-width screens; initSizeData overwrites them for narrow or wide
	  * screens, so it must run before initLangValue scales the drawables.
	  */
	 private int wsize = 160; private int hsize = 198;
	 private int wliftsize = 110; private int hliftsize = 200;
	 Drawable openDraw; Drawable closeDraw;
	 Drawable stationDraw;
	 Drawable greenDraw;
	 Drawable redDraw;
	 /*
	  * 停车场和车站标准小  滑道大缩放尺寸
	  */
	 
	 Animation alphaAnimation;//透明动画
	 Animation aninUp1;Animation animDown1;//上面菜单栏的动画
	 RotateAnimation rotateAnim;//旋转动画
	 int width = 0;
	 
	 View popView;//popview
	 MapView mapView;
	 MyLocationOverlay myLocationoverlay;
	 boolean isRotate = false;
	 
	 ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	 StationListViewAdapter myAdapter;
	 /**
	  * Indexed by the number before the first ':' in a marker snippet for types other than "Park"
	  * and "Pistes".
	  */
	 List<Object> stationList = new ArrayList<Object>();
	 Handler mHandler = new Handler();
	 /**
	  * Script text written by the bubble click handler and read later by the JavaScript bridge, so
	  * it always holds the details of the most recently tapped bubble.
	  */
	 String jsStr ="";
	 /**
	  * Runs on the main thread: it enables JavaScript, picks the page layout by exact screen
	  * width, and exposes the bridge to the page under the name "demo".
	  */
	 Handler handler = new Handler(){
			@SuppressLint("SetJavaScriptEnabled")
			public void handleMessage(Message msg) { 
				super.handleMessage(msg);
				webView.getSettings().setJavaScriptEnabled(true);
				// Only a width of exactly 480 px gets the 320 layout; for example 540 px or 720 px
				// both load poiDetail.html.
				if (width == 480) {
					 webView.loadUrl("file:///android_asset/html/poiDetail320.html");
				} else {
					 webView.loadUrl("file:///android_asset/html/poiDetail.html");
				}
				webView.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");
			}
	};
	/**
	 * Moves the start of the data load onto the handler's thread, because locationSuccessful only
	 * sends it a message.
	 */
	Handler initDataHandler = new Handler(){
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);
			initLineApiData();
		}
	};
	Handler setDataHandler = new PhoneStationActivityClosure3(this);
	/**
	 * Walks a KML folder depth first: nested folders recurse and every Placemark at any depth goes
	 * to printlnLine, while other feature kinds are skipped.
	 */
	final void dealFoold(Folder folder){
		List<Feature> list = folder.getFeatureList();
		for (Feature feature : list) {
			if(feature instanceof com.ekito.simpleKML.model.Folder){

				 Folder folder2 = (Folder) feature;
				 dealFoold(folder2);
			}else if(feature instanceof Placemark){
				Placemark placemark = (Placemark) feature;
				printlnLine(placemark);
			}
		}
	}
	/**
	 * Maps a KML style URL to a hex colour without '#'; printlnLine needs an entry for every style
	 * it meets.
	 */
	Map<String, String> colorMap = new HashMap<String, String>();
	Handler dealPistesHander = new PhoneStationActivityClosure4(this);
	
	//初始化
	private void initComponse(){
		// Both the top-left button and the home icon share gotoHome, so either one closes the
		// screen.
		topLeftBtn = (Button) findViewById(R.id.topleftbutton);
		topLeftBtn.setOnClickListener(gotoHome);
		homeBtn = (ImageView)findViewById(R.id.top_bar_home);
		homeBtn.setOnClickListener(gotoHome);
		topTitle = (TextView) findViewById(R.id.topTiteWord);
		
		listLayout = (RelativeLayout) findViewById(R.id.station_list_layout);
		mapLayout = (RelativeLayout) findViewById(R.id.station_map_layout);
		stationLayout = (RelativeLayout) findViewById(R.id.station_layout);
		
		listBtn = (RelativeLayout) findViewById(R.id.station_list);
		mapBtn = (RelativeLayout) findViewById(R.id.station_map);
		
		listIcon = (ImageView) findViewById(R.id.station_list_pic);
		mapIcon = (ImageView) findViewById(R.id.station_map_pic);
		
		listBtn.setOnClickListener(click);
		mapBtn.setOnClickListener(click);
		
		listView = (ListView) findViewById(R.id.stationListView);
		inflater = getLayoutInflater();
		
		listText = (TextView) findViewById(R.id.station_list_text);
		mapText = (TextView) findViewById(R.id.station_map_text);
		
		topWindow = (RelativeLayout) findViewById(R.id.web_title_layout);
		topOver = findViewById(R.id.web_title_layout_over);
		// The detail panel stays partly transparent; initDataToJsInfo sets the same alpha again
		// before each show.
		topWindow.setAlpha(0.7F);
		loactionBtn = (ImageView) findViewById(R.id.image_location) ;
		loactionBtn.setOnClickListener(moveToCurrentPostionClick);
		webView = (WebView) findViewById(R.id.station_title_webview);
	}
	AdapterView.OnItemClickListener  listItemClick = new PhoneStationActivityClosure5(this);
	/**
	 * The Intent must carry a "type" extra, since equals is called on it directly; any other value
	 * leaves the title text unchanged.
	 */
	private void initLangValue(){
		adapter = new SeparatedListAdapter(this);
		Intent intent = getIntent();
  		Bundle bundle = intent.getExtras();
  		type = bundle.getString("type");
		if(type.equals("Park")){
   			topTitle.setText(MC_HOME_home_icon_text_park);
   		}else if(type.equals("Pistes")){
   			topTitle.setText(MC_HOME_home_icon_text_piste);
   		}else if(type.equals("Remon")){
   			topTitle.setText(MC_HOME_home_icon_text_lift);
   		}
		topTitle.setTypeface(solexBolType);
		listText.setTypeface(solexRelType);
		mapText.setTypeface(solexRelType);
    		
		// Station and parking icons use wsize by hsize, and the two downhill icons use the taller
		// wliftsize by hliftsize.
		openDraw = Tools.zoomDrawable(getResources().getDrawable(R.drawable.iop_down), wsize, hsize);
		closeDraw = Tools.zoomDrawable(getResources().getDrawable(R.drawable.iop_down_inver), wsize, hsize);
		stationDraw = Tools.zoomDrawable(getResources().getDrawable(R.drawable.iop_station), wsize, hsize);
		redDraw = Tools.zoomDrawable(getResources().getDrawable(R.drawable.downhill_red), wliftsize,hliftsize);
		greenDraw = Tools.zoomDrawable(getResources().getDrawable(R.drawable.downhill_green), wliftsize,hliftsize);
		// Fades the bubble from full to 10% opacity over 300 ms when the map is scrolled.
		alphaAnimation = new AlphaAnimation(1.0F, 0.1F);
        alphaAnimation.setDuration(300);
        aninUp1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.up);
        animDown1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.d);
        
        mapText.setText(MC_API_list_bottom_right);
        listText.setText(MC_API_list_bottom_left);
	}
	
	//线程获取所有数据
	final void initLineApiData(){
		// The loading indicator shown here is stopped elsewhere, and onResume also stops it once
		// data is loaded or no network is present.
		startLoading();
		new Thread(new Runnable() {
    		@Override
    		public void run() {
    			// With no network nothing is fetched, but the same empty message is still sent so
    			// the result handler runs in every case.
    			if (Tools.isAccessNetwork(getApplicationContext())) {				
    				try {
    					BaseData baseData = new BaseData();
    					if(type.equals("Park")) {
   							baseData = HttpTools.getMenuXml(MC_Config.STATION_HOST + "/xml_dump.php?customer=YOUR_CUSTOMER_ID&Type=parking", baseData);
   						} else if(type.equals("Pistes")) {
   							baseData = HttpTools.getMenuXml(MC_Config.STATION_HOST + "/xml_dump.php?customer=YOUR_CUSTOMER_ID&Type=piste", baseData);
   						} else if(type.equals("Remon")) {
   							baseData = HttpTools.getMenuXml(MC_Config.STATION_HOST + "/xml_dump.php?customer=YOUR_CUSTOMER_ID&Type=lift", baseData);
   						}
    					String str = baseData.content;
   						// The parsed result replaces list only if the download and parsing finish
   						// without an exception; otherwise list keeps its earlier contents.
   						list = OnlineXmlUtil.getStationList(str,type);
					} catch (Exception e) {
						e.printStackTrace();
					}
    				// Sent after the try block, so the handler is called once per load even when
    				// fetching or parsing failed.
    				Message msg = new Message();
					setDataHandler.sendMessage(msg);
    			}  else {
    				Message msg = new Message();
					setDataHandler.sendMessage(msg);
    			}
    		}
    	}).start();
	}
	private void initSizeData(){
		// Picks icon sizes from the screen width in pixels and the density in dpi.
		width = getWindowManager().getDefaultDisplay().getWidth();
	    DisplayMetrics metrics = new DisplayMetrics();;
        int density = getResources().getDisplayMetrics().densityDpi;
    	// Example: width 480 at 160 dpi gives station icons 35 by 41 and downhill icons 45 by 80;
    	// at 320 dpi the station icons stay 70 by 83.
    	if (width < 500) { 
    		wsize = 70; hsize = 83; wliftsize = 45; hliftsize = 80;
    		if (density < 240) {
    			 wsize = 35; hsize = 41;
    		}
    	}
    	// Widths above 1000 px use the largest set, 300 by 387 and 165 by 300; widths from 500 to
    	// 1000 keep the field defaults.
    	if (width > 1000) {
    		wsize = 300; hsize = 387; wliftsize = 165; hliftsize = 300;
    	}
	}
	
	/**
	 * Draws each LineString of a placemark as its own PathOverlay, stroked 6 px wide in the colour
	 * mapped from the placemark's style URL.
	 */
	private void printlnLine(Placemark placemark){
		java.util.List<Geometry> listGeome = placemark.getGeometryList();
		String url = placemark.getStyleUrl();
		// For example a style entry "ff0000" becomes "#ff0000", which Color.parseColor turns into
		// opaque red.
		String lineColor = "#"+colorMap.get(url);
		int colorInt = Color.parseColor(lineColor);
		for (Geometry geometry : listGeome) {
			if(geometry instanceof LineString){
				PathOverlay pathOverlay = new PathOverlay(colorInt, this);
				LineString lineString = (LineString) geometry;
				Coordinates coordinates = lineString.getCoordinates();
				Paint paint = new Paint();
				paint.setColor(colorInt);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(6.0f);
				pathOverlay.setPaint(paint);
				java.util.List<Coordinate> corList = coordinates.getList();
				for (Coordinate coordinate : corList) {
					GeoPoint point = new GeoPoint(coordinate.getLatitude().doubleValue(), coordinate.getLongitude().doubleValue());
					pathOverlay.addPoint(point);
				}
				mapView.getOverlays().add(pathOverlay);
				mapView.invalidate();
			}					
		} 
	}

	ListView.OnClickListener click = new PhoneStationActivityClosure7(this);
	 
	 /**
	  * Reuses one bubble view that is anchored to the tapped item's point, filling its two text
	  * lines according to the station type.
	  */
	 final void showPopView(final OverlayItem item){
			// The bubble is inflated and attached only when none exists; the scroll listener
			// clears popView, so the next tap creates a fresh one.
			if(popView == null){
				popView = inflater.inflate(R.layout.poppopwindow, null);
				// Anchors the bubble's bottom centre to its geo point, shifted vertically by
				// systemType times -25.
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT, null,LayoutParams.BOTTOM_CENTER,
				0,SystemSize.systemType*-25);
				mapView.addView(popView, params);
			}
			// Hides the detail panel so that the bubble and the panel are not shown together.
			if(topWindow.getVisibility() == View.VISIBLE){
				topWindow.startAnimation(aninUp1);
				topWindow.setVisibility(View.GONE);
			}
			TextView name = (TextView) popView.findViewById(R.id.popWindowName);
			name.setTypeface(solexBolType);
			TextView secteur = (TextView) popView.findViewById(R.id.popWindowSecteur);
			secteur.setTypeface(solexBolType);
			// Distance runs from the marker to the last known location held in the inherited
			// myLocation field.
			double startlatitude = item.getPoint().getLatitude();
			double startlongitude = item.getPoint().getLongitude();
			double endlongitude = myLocation.getLongitude();
			double endlatitude = myLocation.getLatitude();
			String distance = MapDistance.getInstance().getLongDistance(startlongitude, startlatitude, endlongitude, endlatitude);
			// Park markers carry the name in their title; piste markers carry an id that is looked
			// up in list; any other type keeps an index into stationList before the first ':' of
			// the snippet.
			if(type.equals("Park")){
				name.setText(HtmlUtils.htmlUnescape(item.getTitle()));
	    		secteur.setText(MC_API_sport_distance+"  "+distance+" Km");
    		}else if(type.equals("Pistes")){
    			// The loop does not stop at the first hit, so if several entries share the id the
    			// last one is shown.
    			String s = item.getTitle();
    			StationData stationData = null;
    			for (StationData data : list) {
    				if(s.equals(data.getPisterId())){
    					stationData = data;
    				}
    			}
    			name.setText(HtmlUtils.htmlUnescape(stationData.getCommonTitre()));
    			secteur.setText(stationData.getCommonSecteur()+"  "+stationData.getCommonLongueur());
    		}else{
    			// For example a snippet "3:..." selects stationList.get(3).
    			String[] array =  item.getSnippet().split(":");
    			StationData data = (StationData) stationList.get(Integer.parseInt(array[0]));
    			name.setText(HtmlUtils.htmlUnescape(data.getCommonTitre()));
    			secteur.setText(data.getCommonSecteur()+" "+MC_API_sport_distance+" "+ distance+" Km");
    		}
			
			// Park markers here use the whole snippet as an index into list, unlike the split
			// snippet used for other types.
			popView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A tap while the detail panel is open does nothing; otherwise the tapped
					// station's script is stored in jsStr and the page load is requested.
					if(topWindow.getVisibility()!=View.VISIBLE){
						if(type.equals("Park")){
							StationData data=  list.get(Integer.parseInt(item.getSnippet()));
							jsStr = WebInfoApiUtil.getJsStr(type ,data,"en");
			    			handler.sendMessage(new Message());	
				   		}else if(type.equals("Pistes")){
				   			String s = item.getTitle();
				   			StationData stationData = null;
			    			for (StationData data : list) {
			    				if(s.equals(data.getPisterId())){
			    					stationData = data;
			    				}
			    			}
			    			 jsStr = WebInfoApiUtil.getJsStr(type ,stationData,"en");
			    			 handler.sendMessage(new Message());
				   		}else {
				   			String[] array =  item.getSnippet().split(":");
				   			StationData stationData = (StationData) stationList.get(Integer.parseInt(array[0]));
				   			jsStr = WebInfoApiUtil.getJsStr(type ,stationData,"en");
				   			handler.sendMessage(new Message());
				   		}
					}
				}
			});
			// Moves the existing bubble to the newly tapped point by updating its layout
			// parameters.
			LayoutParams params = (LayoutParams) popView.getLayoutParams();
			params.geoPoint = item.getPoint();
			mapView.updateViewLayout(popView, params);
			
			mapView.invalidate();
	}
		
	/**
	 * Builds the map only when the MBTiles file exists; otherwise mapView stays null and no
	 * location overlay is created.
	 */
	public void initMap(){
		 // Tile source reading 256 px PNG tiles for zoom levels 15 to 18 from the archive.
		 final XYTileSource onlineTile = new XYTileSource("mbtiles", string.offline_mode, 15, 18, 256, ".png", new String[0]);
    	 ResourceProxyImpl resourceProxy = new ResourceProxyImpl(getApplicationContext());
         SimpleRegisterReceiver receiver = new SimpleRegisterReceiver(this);
         File f = Tools.getMapFile(MC_Config.DEFAULT_MAPFILENAME, this);
         // Tiles come only from the local archive, and the data connection is turned off below.
         if (f.exists()) {
         	IArchiveFile[] archive = { MBTilesFileArchive.getDatabaseFileArchive(f)};
             MapTileFileArchiveProvider mapTileFileArchiveProvider = new MapTileFileArchiveProvider(receiver,
                             onlineTile, archive);
             final MapTileProviderArray tileProviderArray = new MapTileProviderArray(
                 onlineTile, null, new MapTileModuleProviderBase[] { mapTileFileArchiveProvider });

             mapView = new MapView(this, tileProviderArray.getTileSource()
                     .getTileSizePixels(), resourceProxy, tileProviderArray);
             mapLayout.addView(mapView , 0 , new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
             mapView.setTileSource(TileSourceFactory.MAPQUESTOSM);
     		 mapView.getController().setZoom(16);
     		 mapView.setUseDataConnection(false);
     		 mapView.setMultiTouchControls(true);
     			
     		// 可滑动范围（由四点确定的矩形）
     		BoundingBoxE6 b = new BoundingBoxE6(scopeNorth, scopeEast, scopeSouth,scopeWest);
     		// Keeps panning inside the scope rectangle defined by the four scope fields.
     		mapView.setScrollableAreaLimit(b);
     		mapView.setBuiltInZoomControls(false);
     				
     		mapView.setMinZoomLevel(15);
     		mapView.setMaxZoomLevel(18);
     			
     		mapView.getController().setCenter(new GeoPoint(MC_Config.centerlatitude,MC_Config.centerlongitude));
     		// Any scroll removes the bubble and hides the detail panel; zooming leaves both in
     		// place.
     		mapView.setMapListener(new MapListener(){
				@Override
				public boolean onScroll(ScrollEvent event) {
					if(popView != null){
						popView.startAnimation(alphaAnimation);
						popView.setVisibility(View.GONE);
						popView = null;
					}
					
					if(topWindow.getVisibility() == View.VISIBLE){
						topWindow.startAnimation(aninUp1);
						topWindow.setVisibility(View.GONE);
					}
					return true;
				}
				@Override
				public boolean onZoom(ZoomEvent event) {
					return true;
				}
 			});
     		
     		// Returning false leaves touch handling to the map itself.
     		mapView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
	        });	
     		
         	// Location tracking is started here and again in onResume, and stopped in onPause.
         	myLocationoverlay = new MyLocationOverlay(this, mapView);
         	myLocationoverlay.enableMyLocation();
         	
         	mapView.invalidate(); 
         }
	}
	 
	boolean isclickLocation = false;
	//移动至当前位置
	 View.OnClickListener moveToCurrentPostionClick  = new PhoneStationActivityClosure6(this);
	
	//气泡出现 回旋框旋转事件
	InterpolatedTimeListener rotateListener = new PhoneStationActivityClosure8(this);
	 Handler flashMapViewHandle = new PhoneStationActivityClosure9(this);
	@Override
	protected void locationSuccessful() {
		// Only the first fix triggers loading; later fixes only update the location used for
		// distances.
		if (!dataIsLoad) {
			Message msg = new Message();
			initDataHandler.sendMessage(msg);
			dataIsLoad = true;
		}
	}
	
	
	
	//信息显示
	 class DemoJavaScriptInterface {
			DemoJavaScriptInterface() {
			}
			/**
			 * Hides the detail panel; the pos argument is not used.
			 */
			public void setValue(int pos) { 
				topWindow.startAnimation(aninUp1);
				topWindow.setVisibility(View.GONE);
			} 
			/**
			 * Hands the stored script to the page's wave function as a single-quoted string,
			 * escaped first, and then shows the panel.
			 */
			public void callAndroid() {
				mHandler.post(new Runnable() { 
					@Override
					public void run() {
						// Runs on the thread that owns mHandler, because the WebView must be used
						// from its own thread.
						webView.loadUrl("javascript:wave('"+escapeJsString(jsStr)+"')");
					}
				});
	            topWindow.startAnimation(animDown1);
	            topWindow.setVisibility(View.VISIBLE);
			}
			/**
			 * Called from the page to close the panel; the animation is posted to mHandler so it
			 * runs on the UI thread.
			 */
			@JavascriptInterface
			public void closeInfo() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						topWindow.startAnimation(aninUp1);
						topWindow.setVisibility(View.GONE);
					}
				});
			}
			/**
			 * Called from the page once it is ready: when jsStr is set it shows the panel and runs
			 * jsStr followed by createPOIDetail(poiDetail).
			 */
			@JavascriptInterface
			public void initDataToJsInfo() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Does nothing until a bubble tap has stored a script.
						if (!Tools.isNull(jsStr)) {
							topWindow.setAlpha(0.7F);
							topWindow.startAnimation(animDown1);
							topWindow.setVisibility(View.VISIBLE);
							webView.loadUrl("javascript:" + jsStr + "createPOIDetail(poiDetail);");
						}
					}
				});
			}
		} 
	private static String escapeJsString(String value) {
		if (value == null) {
			// A null input yields the four-character text "null".
			return String.valueOf(value);
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '%' || c == '&'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04X", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Closes this screen with a custom exit animation instead of the default transition.
	 */
	View.OnClickListener gotoHome = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
			overridePendingTransition(R.anim.card_up, R.anim.zoomout);
		}
	};
	
	/**
	 * Order matters: sizes feed drawable scaling in initLangValue, views must be bound before
	 * texts are set, and the map must exist before a location fix can trigger the data load.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.station_layout);
		initSizeData();
		initComponse();
		initLangValue();
		initMap();
		getMyLocation();
	}
	
	/**
	 * Resuming re-enables the location overlay and stops the loading indicator when there is
	 * nothing left to wait for.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// With no network the load thread fetches nothing, so the indicator is stopped at once.
		if (dataIsLoad || !Tools.isAccessNetwork(getApplicationContext())) {
			stopLoading();
		}
		if (myLocationoverlay != null) {
			myLocationoverlay.enableMyLocation();
		}
	}
	
	/**
	 * Location updates are stopped while the screen is not in front.
	 */
	@Override
	protected void onPause() {
		if (myLocationoverlay != null) {
			myLocationoverlay.disableMyLocation();
		}
		super.onPause();
	}
}
