/*
 * Shows an offline tile map confined to a fixed rectangle and places POI markers, a single jump
 * marker taken from the launching intent, a detail popup and a three-state location and compass
 * button on it. onCreate binds the views, builds the map from a local MBTiles archive and sizes
 * the icons to the screen. It then adds a jump marker if the intent carries poiId or lineId.
 * getPoiByCategory builds a category's markers by filtering POI coordinates by distance from the
 * current map center and passing them to showItmeOverlayList, and clearSelectItems removes them
 * again. Tapping a marker fills popView, whose click either finishes or opens the POI detail
 * screen, while the orientation sensor keeps currentDegree updated while the activity is resumed.
 */
package com.zenvino.mobile.activity.phone;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.phone.offline.PhoneOfflinePoiDetailActivity;
import com.zenvino.mobile.common.data.offline.POITo;
import com.zenvino.mobile.common.data.offline.poi.PoiRead;
import com.zenvino.mobile.common.osmdroid.MyLocationOverlay;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.SystemSize;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.events.MapListener;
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
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * The activity is its own orientation sensor listener; it registers in onResume and unregisters in
 * onPause and onStop.
 */
public class MapCenterActivity extends BaseActivity implements SensorEventListener{
	// ===========================================================
	// Fields
	// ===========================================================
	private SensorManager SM;
	// map window top bar
	private RelativeLayout topWindow;
	/**
	 * The back button and the home image both get the gotoHome listener in initComponse.
	 */
	private Button topLeftBtn;
	private ImageView homeBtn;
	private TextView topTitle;
    // loaction button and icon image
	ImageView locationBtn,orationImg,compassImage;
	/**
	 * Hidden when the location button switches to follow mode.
	 */
	ImageView pointCenter;
	//poi window buttons
	ImageView actBtn,hebBtn,infBtn,resBtn,shoBtn;
	//map layout
	private RelativeLayout mapLayout;
	
	// ===========================================================
	// map settings
	// ===========================================================
	MapView mapView;// the map object
	/**
	 * Created in initMap and enabled there and in onResume, disabled in onPause; it is only added
	 * to the map's overlays by the location button.
	 */
	MyLocationOverlay myLocationoverlay;// user current location layer
	//current and comupter limit area
	private double scopeSouth = 46.032;
	/**
	 * The four scope values form the rectangle given to setScrollableAreaLimit and tested by
	 * checkLocationIsInScope; for example latitude 46.10 with longitude 7.20 lies inside.
	 */
	private double scopeWest = 7.164;
	private double scopeNorth = 46.151;
	private double scopeEast = 7.384;
	// current location
	double myLat = 46.312812;
	/**
	 * Overwritten by locationSuccessful, by the location button's first step, and by
	 * getPoiByCategory with the map center for each POI it checks.
	 */
	double myLong = 7.486443;
	private long rangMin = 250; // max distance from the map center for shown pois
	// POI items icon size
	private int wsize=160,hsize=198;
	/**
	 * Screen width in pixels, read by initSizeData to choose wsize and hsize.
	 */
	private int width=0;
	
	//================= rotate_image
	float currentDegree = 0f;
    float oldDegree = 0f;
    
	/**
	 * Created in initComponse and replaced each time the location button enters rotation mode; r
	 * is posted to and removed from whichever instance is current.
	 */
	Handler mHandle;
	
	// ===========================================================
	// poi data object
	// ===========================================================
	
	private PoiRead read;
	/**
	 * Cache keyed by category poi_key; when a key is present getPoiByCategory uses its list
	 * instead of querying PoiRead and skips the coordinate checks.
	 */
	private Map<String, List<POITo>> mPoiMap = new HashMap<String, List<POITo>>();
	
	// ===========================================================
	// map     poi window                    buttions
	// ===========================================================
	// btn click index
	int clickIndex = 0;
	// location button state flag
	boolean loactionIsRun = false;
	/**
	 * Set once follow mode starts; rotation mode is entered only while this is true and
	 * loactionIsRun is false.
	 */
	boolean locationIsUse = false;
	boolean mapIstouch=false;
	/**
	 * Stays empty unless the intent carried a poiId; the popup's click handler compares against it
	 * to choose between finishing and opening the detail screen.
	 */
	String jumpPoiId="";
	
	// ===========================================================
	// map overlay poi items
	// ===========================================================
	// 大活动
	ItemizedOverlay<OverlayItem> actOverlays;
	// 住宿
	ItemizedOverlay<OverlayItem> hebOverlays;
	// 信息
	ItemizedOverlay<OverlayItem> infOverlays;
	// 餐厅
	ItemizedOverlay<OverlayItem> resOverlays;
	// 购物
	ItemizedOverlay<OverlayItem> shoOverlays;
	//jump data
	private ArrayList<OverlayItem> jumpItems;
	ItemizedOverlay<OverlayItem> jumpOverLays;
	
	// ===========================================================
	// poi icons
	// ===========================================================
	Drawable heberIcon,activyIcon,infoIcon,restaIcon,shopIcon;
	/**
	 * Scaled to wsize by hsize in initItemsAndIcons; the news and event icons mark line jumps.
	 */
	private Drawable userIcon,newsIcon,eventIcon;
	
	// ===========================================================
	// poi list
	// ===========================================================
	// activy
	ArrayList<OverlayItem> activyItems;
	// hebe
	ArrayList<OverlayItem> heberItems;
	// info
	ArrayList<OverlayItem> infoItems;
	// restaurant
	ArrayList<OverlayItem> restaItems;
	// shop
	ArrayList<OverlayItem> shopItems;
	/**
	 * Built in onCreate under the app's external files directory; showPopView appends each POI's
	 * localUrl to it.
	 */
	private String imgPath;
	/**
	 * Used by showPopView to inflate popView the first time it is needed.
	 */
	private LayoutInflater inflater;
	//poi offline tooltip
	View popView;
	
	/******************************************************************************************************
	 * 
	 *                                 loaction callback function
	 * 
	 *******************************************************************************************************/
	
	@Override
	protected void locationSuccessful() {
		// Copies the inherited myLocation fix into the fields later read as the current position.
		myLat = myLocation.getLatitude();
		myLong = myLocation.getLongitude();
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		//增加activity到栈
		ActivityManagerTool.getActivityManager().add(this);
		ActivityManagerTool.getActivityManager().setBottomActivities(MainActivity.class);
		// Must come before initComponse, whose findViewById calls look up views in this layout.
		setContentView(R.layout.map_surface);
		//loading map and poi data
		read = new PoiRead(getApplicationContext());
		
		imgPath = getExternalFilesDir(null)+File.separator + "poiImg" + File.separator;
		
		// The init calls below depend on their order: initComponse finds mapLayout and topTitle,
		// which initMap and initLangValue use; initSizeData sets wsize and hsize before
		// initItemsAndIcons scales the icons; and both jump loaders need the icons, jumpItems and
		// mapView built before them.
		inflater = getLayoutInflater();
		// loading , init yours button items logical functions
		initComponse();
		// change the languages value
		initLangValue();
		// loading map include its items object
		
		initMap();
		// load baisc data
		initSizeData();
		// loading default choose items
		initItemsAndIcons();
		//init jump page data
		initJumpData();
		//init jump line data
		initJumpLineData();
		
		//loading user current location	
		getMyLocation();
		
	}

	View.OnClickListener gotoHome = new MapCenterActivityClosure7(this);
	
	/**
	 * Shared by all five category buttons bound in initComponse.
	 */
	View.OnClickListener offBtnClick = new MapCenterActivityClosure2(this);
	// rotation runnable
	Runnable r = new MapCenterActivityClosure6(this);
	
	/**
	 * Builds a tile provider that reads from an MBTiles archive; the XYTileSource declares zoom 14
	 * to 18 and 256-pixel PNG tiles, matching the view's min and max zoom set below.
	 */
	public void initMap(){
        //获取默认的tileProvider
        final XYTileSource tileSource = new XYTileSource("mbtiles", ResourceProxy.string.offline_mode, 14, 18, 256, ".png", new String[0]);
        final ResourceProxyImpl resourceProxy = new ResourceProxyImpl(getApplicationContext());
        final SimpleRegisterReceiver simpleReceiver = new SimpleRegisterReceiver(this);
        //打开数据库连接
        final IArchiveFile[] archives = new IArchiveFile[] { MBTilesFileArchive.getDatabaseFileArchive(Tools.getMapFile(MC_Config.DEFAULT_MAPFILENAME,this)) };
        final MapTileModuleProviderBase moduleProvider = new MapTileFileArchiveProvider(simpleReceiver, tileSource, archives);
        final MapTileProviderArray tileProviderArray = new MapTileProviderArray(tileSource, null, new MapTileModuleProviderBase[] { moduleProvider });
        // Tile size comes from the source declared above, 256 pixels.
        mapView = new MapView(this, tileProviderArray.getTileSource().getTileSizePixels(), resourceProxy, tileProviderArray);
        // Index 0 makes the map the first child of mapLayout, so it is drawn beneath the buttons
        // and images from the layout.
        mapLayout.addView(mapView, 0, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mapView.setTileSource(TileSourceFactory.MAPQUESTOSM);
        // 设置地图的默认缩放级别
        mapView.getController().setZoom(16);
        // Keeps osmdroid from downloading tiles over the network.
        mapView.setUseDataConnection(false);
        // 显示多点触控
        mapView.setMultiTouchControls(true);
        // BoundingBoxE6 takes north, east, south, west in that order.
        BoundingBoxE6 bb = new BoundingBoxE6(scopeNorth, scopeEast,scopeSouth, scopeWest);
        mapView.setScrollableAreaLimit(bb);
        mapView.setBuiltInZoomControls(false);
        mapView.setMinZoomLevel(14);
        mapView.setMaxZoomLevel(18);
        // Initial center from MC_Config; initJumpData and initJumpLineData may re-center later.
        mapView.getController().setCenter(new GeoPoint(MC_Config.centerlatitude,MC_Config.centerlongitude));
        
        mapView.setMapListener(mapListener);
        mapView.setOnTouchListener(new MapCenterActivityClosure8(this));
        // The overlay gets location updates here but is not in the overlay list until the location
        // button adds it.
        myLocationoverlay = new MyLocationOverlay(this, mapView);
        myLocationoverlay.enableMyLocation();
        mapView.invalidate();
	}
	
	//three basic data(width,height)
	private void initSizeData() {
		// Example: width 480 with densityDpi 160 gives 35 by 41; width 480 at 320 dpi gives 70 by
		// 83; width 720 keeps 160 by 198; width 1080 gives 300 by 387.
		width = this.getWindowManager().getDefaultDisplay().getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		int dpi = getResources().getDisplayMetrics().densityDpi;
		if (width < 500) {
			wsize = 70;
			hsize = 83;
			if(dpi<240){
				wsize = 35;
				hsize = 41;
			}
		}
		if(width>1000){
			wsize = 300;
			hsize = 387;
		}
	}
	// three basic data(register)
	private void initItemsAndIcons() {
		//the main function of initializing icon
		activyIcon = Tools.zoomDrawable(getResources().getDrawable(
				R.drawable.activity_pin), wsize, hsize);
		heberIcon = Tools.zoomDrawable(getResources().getDrawable(
				R.drawable.hebergements_pin), wsize, hsize);
		infoIcon = Tools.zoomDrawable(getResources().getDrawable(
				R.drawable.infos_pin), wsize, hsize);
		restaIcon = Tools.zoomDrawable(getResources().getDrawable(
				R.drawable.restau_pin), wsize, hsize);
		shopIcon = Tools.zoomDrawable(getResources().getDrawable(
				R.drawable.shops_pin), wsize, hsize);
        userIcon = Tools.zoomDrawable(getResources().getDrawable(
				R.drawable.curent_user_pin), wsize, hsize);
        
        newsIcon = Tools.zoomDrawable(getResources().getDrawable(
				R.drawable.news_pin), wsize, hsize);
        eventIcon = Tools.zoomDrawable(getResources().getDrawable(
				R.drawable.event_pin), wsize, hsize);
        
		//init all data item
		activyItems = new ArrayList<OverlayItem>();
		// showItmeOverlayList hands these same list objects to the overlays it builds, so clearing
		// them here or in clearSelectItems empties that overlay's data.
		heberItems = new ArrayList<OverlayItem>();
		infoItems = new ArrayList<OverlayItem>();
		restaItems = new ArrayList<OverlayItem>();
		shopItems = new ArrayList<OverlayItem>();
		jumpItems = new ArrayList<OverlayItem>();
	}
	
	/**
	 * Adds one marker for the POI named by the intent's poiId and centers the map on it; lat and
	 * long arrive as strings and are parsed to doubles.
	 */
	private void initJumpData(){
		Bundle jumpData = this.getIntent().getExtras();
		String jPoiId = jumpData.getString("poiId");
		if(Tools.isNull(jPoiId)){
			return;
		}
		
		String jlat = jumpData.getString("lat");
		String jlong = jumpData.getString("long");
		
		double dlat = Double.parseDouble(jlat);
		double dlong = Double.parseDouble(jlong);
		
		long jid = jumpData.getLong("categoryId");
		// Two lookups: the categoryId resolves to its category, then parent_id resolves to the
		// parent, whose poi_key picks the icon; for example a parent key of shopping selects
		// shopIcon, and an unmatched key leaves the marker null.
		Map<String,String>  categoryInfo = read.getCategoryIdByPoiId(String.valueOf(jid));
		//get parent_info
		Map<String,String> pcatInfo = read.getCategoryIdByPoiId(categoryInfo.get("parent_id"));
		
		Drawable jdraw=null;
		String pkey = pcatInfo.get("poi_key");
		if(pkey.equals("activites_loisirs")){
			jdraw = activyIcon;
		}else if(pkey.equals("hebergements")){
			jdraw = heberIcon;
		}else if(pkey.equals("informations_utiles")){
			jdraw = infoIcon;
		}else if(pkey.equals("restaurants_bars")){
			jdraw = restaIcon;
		}else if(pkey.equals("shopping")){
			jdraw = shopIcon;
		}
		jumpPoiId = jPoiId;
		
		// The title is the POI id, so a tap on this marker reaches showPopView rather than
		// finishing.
		OverlayItem jitem = new OverlayItem(jPoiId,jPoiId,new GeoPoint(dlat, dlong));
        jitem.setMarker(jdraw);
        jumpItems.add(jitem);
        // The empty type key is passed on unchanged; the returned overlay is not stored.
        showItmeOverlayList(jumpItems, "");
        
		GeoPoint jp = new GeoPoint(dlat, dlong);
        mapView.getController().setCenter(jp);
	}
	/**
	 * Adds one marker for the intent's lineId at the given lat and long; the marker's title is the
	 * linetype, so News and Action markers finish the activity when tapped.
	 */
	private void initJumpLineData(){
		Bundle jumpData = this.getIntent().getExtras();
		String jLineId = jumpData.getString("lineId");
		if(Tools.isNull(jLineId)){
			return;
		}
		String jlat = jumpData.getString("lat");
		String jlong = jumpData.getString("long");
		double dlat = Double.parseDouble(jlat);
		double dlong = Double.parseDouble(jlong);
		String ltype = jumpData.getString("linetype");
		
		Drawable jdraw=null;
		// News uses newsIcon and Action uses eventIcon; any other linetype leaves the marker null.
		if(ltype.equals("News")){
			jdraw = newsIcon;
		}else if(ltype.equals("Action")){
			jdraw = eventIcon;
		}
		OverlayItem jitem = new OverlayItem(ltype,ltype,new GeoPoint(dlat, dlong));
        jitem.setMarker(jdraw);
        jumpItems.add(jitem);
        showItmeOverlayList(jumpItems, "");
        
		GeoPoint jp = new GeoPoint(dlat, dlong);
        mapView.getController().setCenter(jp);
	}
	// bind views and their listeners
	private void initComponse() {
		mapLayout = (RelativeLayout) this.findViewById(R.id.map_layout);
		
		topLeftBtn = (Button) this.findViewById(R.id.btn_back);
		homeBtn = (ImageView) this.findViewById(R.id.top_home);
		homeBtn.setOnClickListener(gotoHome);
		topLeftBtn.setOnClickListener(gotoHome);
		
		topTitle = (TextView) this.findViewById(R.id.top_text_title);
		
		locationBtn = (ImageView) this.findViewById(R.id.map_location_btn);
		orationImg = (ImageView) this.findViewById(R.id.rotate_image);
		pointCenter = (ImageView)this.findViewById(R.id.map_center_img);
		
		locationBtn.setOnClickListener(moveToCurrentPostionClick);
		
		actBtn = (ImageView) this.findViewById(R.id.btn_activate);
		hebBtn = (ImageView) this.findViewById(R.id.btn_hebrege);
		infBtn = (ImageView) this.findViewById(R.id.btn_informations);
		resBtn = (ImageView) this.findViewById(R.id.btn_restaurants);
		shoBtn = (ImageView) this.findViewById(R.id.btn_shops);
		
		actBtn.setOnClickListener(offBtnClick);
		hebBtn.setOnClickListener(offBtnClick);
		infBtn.setOnClickListener(offBtnClick);
		resBtn.setOnClickListener(offBtnClick);
		shoBtn.setOnClickListener(offBtnClick);
		
		compassImage = (ImageView) this.findViewById(R.id.map_location_compass_img);
		// Hidden until the location button enters rotation mode.
		compassImage.setVisibility(View.GONE);
		
		mHandle = new Handler();
	}

	// change language value
	private void initLangValue() {
		// The title text and the bold typeface are inherited fields.
		topTitle.setText(MC_PAGETITLE_page_title_map);
		topTitle.setTypeface(solexBolType);
	}

	/**
	 * Clears the current markers on the calling thread, then starts a new background thread and
	 * keeps it in downLoadData.
	 */
	final void onCenterChangeToFlash(){
		clearSelectItems();
		//loading items asyn
		downLoadData = new Thread(new MapCenterActivityClosure9(this));
		downLoadData.start();
	}
	
	//clear old drawLayout items 
	final void clearSelectItems(){
		activyItems.clear();
		heberItems.clear();
		infoItems.clear();
		restaItems.clear();
		shopItems.clear();
		//clear old item Layout
		mapView.getOverlays().remove(actOverlays);
		mapView.getOverlays().remove(hebOverlays);
		mapView.getOverlays().remove(infOverlays);
		mapView.getOverlays().remove(resOverlays);
		mapView.getOverlays().remove(shoOverlays);
		
		//flash map
		Message msg = new Message();
		// A fresh Message is sent on each call.
		flashMapViewHandle.sendMessage(msg);
	}
	
	/**
	 * Created during field initialisation, so this no-argument Handler is bound to the looper of
	 * the thread that constructs the activity.
	 */
	Handler flashMapViewHandle = new MapCenterActivityClosure4(this);
	//remove one item overlay of list
	final void removeItemList(ItemizedOverlay<OverlayItem> icons){
		mapView.getOverlays().remove(icons);
		//flash map
		Message msg = new Message();
		flashMapViewHandle.sendMessage(msg);
	}
	
	// location button: follow, rotate, reset
	View.OnClickListener moveToCurrentPostionClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Step 0 needs a fix from the overlay that lies inside the scope; it then follows the
			// location, adds the overlay, moves to step 1, stores the fix, clears POI markers,
			// hides the center pin and drops the popup.
			if (clickIndex == 0) {
				if(myLocationoverlay.getMyLocation()!=null){
					if (checkLocationIsInScope(myLocationoverlay.getMyLocation().getLatitude(), myLocationoverlay
							.getMyLocation().getLongitude())) {
						// set current center point data
						locationBtn
								.setImageDrawable(getResources()
										.getDrawable(R.drawable.user_location_btn_draw_up));
						myLocationoverlay.enableFollowLocation();
						mapView.getOverlays().add(myLocationoverlay);
						locationIsUse = true;
						// logical choose items type
						clickIndex++;

						// set center points
						myLat = myLocationoverlay.getMyLocation().getLatitude();
						myLong = myLocationoverlay.getMyLocation().getLongitude();
						
						// clear old data
						clearSelectItems();
						//set map center poi items icons disappear
						pointCenter.setVisibility(View.GONE);
						
						// Setting popView to null makes the next showPopView inflate and add a new
						// one.
						if(popView != null ){
							mapView.getOverlays().remove(popView);
							popView.setVisibility(View.GONE);
							popView = null;
						}
					} else {
						sendAlertMessage(StringGet
								.get("user_location_not_in_map"));
					}
				}else{
					// Without an overlay fix the inherited myLocation is checked, and an alert is
					// sent only when it lies outside the scope.
					if (checkLocationIsInScope(myLocation.getLatitude(), myLocation.getLongitude())) {
					}else {
						sendAlertMessage(StringGet
								.get("user_location_not_in_map"));
					}
				}
				
			} else if (clickIndex == 1 && !loactionIsRun && locationIsUse) {
				// Step 1 removes the location overlay, shows the compass and rotate images and
				// posts r after 70 ms.
				locationBtn
						.setImageDrawable(getResources().getDrawable(
								R.drawable.user_rotatea_btn_draw_down));
				compassImage.setVisibility(View.VISIBLE);
				mapView.getOverlays().remove(myLocationoverlay);
				mapView.invalidate();
				orationImg.setVisibility(View.VISIBLE);
				loactionIsRun = true;
				clickIndex++;
				// Because mHandle is replaced here, the reset branch and onStop remove r from the
				// same handler it was posted to.
				mHandle = new Handler();
				mHandle.postDelayed(r, 70);
			} else {
				// Any other state, including step 1 while follow mode is off, stops r, hides the
				// images, resets the map orientation to 0, re-adds the location overlay and
				// returns to step 0.
				mHandle.removeCallbacks(r);
				orationImg.setVisibility(View.GONE);
				compassImage.setVisibility(View.GONE);
				locationBtn
						.setImageDrawable(getResources().getDrawable(
								R.drawable.user_location_btn_draw_draw_down));
				loactionIsRun = false;
				locationIsUse = false;
				mapView.setMapOrientation(0.0f);
				mapView.getOverlays().add(myLocationoverlay);
				mapView.invalidate();
				clickIndex = 0;
			}
		}
	};
	// check current latitude longitude of since scopbx
	final boolean checkLocationIsInScope(double latitude, double longitude) {
		// The edges count as inside; for example the default myLat 46.312812 is above scopeNorth
		// 46.151 and returns false.
		if (latitude > scopeNorth) {
			return false;
		} else if (latitude < scopeSouth) {
			return false;
		} else if (longitude > scopeEast) {
			return false;
		} else if (longitude < scopeWest) {
			return false;
		}
		return true;
	}

	protected void onPause() {
		// Stops the sensor and location updates that onResume starts.
		SM.unregisterListener(this);
		myLocationoverlay.disableMyLocation();
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		// stopLoading is inherited from BaseActivity.
		stopLoading();
		myLocationoverlay.enableMyLocation();
		SM = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Orientation events arrive at game rate in onSensorChanged.
        SM.registerListener(this,SM.getDefaultSensor(Sensor.TYPE_ORIENTATION),SensorManager.SENSOR_DELAY_GAME);

	}

	@Override
	protected void onStop() {
		SM.unregisterListener(this);
		// Also stops the rotation runnable so it does not keep running after the activity is
		// stopped.
		mHandle.removeCallbacks(r);
		super.onStop();
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {   
        case Sensor.TYPE_ORIENTATION:   
            // values[0] is the azimuth in degrees; it is stored negated, so an azimuth of 90
            // becomes -90.
            currentDegree = -event.values[0];   
            break;  
        }
	}
	
	private Thread downLoadData=null;

	// map layer events
	MapListener mapListener = new MapCenterActivityClosure5(this);

	Handler moveMapViewHandle = new MapCenterActivityClosure3(this);
	
 //==================================================================
	final ItemizedOverlay<OverlayItem> getPoiByCategory(String busiSelectType,ArrayList<OverlayItem> icons,Drawable tmmBusiSelectIcon){
		List<POITo> offlineData ;
		//check data is exist
		boolean jsonParse=false;
		if (!mPoiMap.containsKey(busiSelectType)){
			Map<String, String> cat_info = read.getCategoryIdByPoiKey(busiSelectType);
			// An empty category map means the key is unknown, so no overlay is built.
			if(cat_info.size()<1){
				return null;
			}
			List<Map<String, String>> category_ids = read.getPoiCategory(cat_info.get("id"));
			
			String category_ids_str = "";
			// Joins the child ids with commas; ids 3, 7 and 9 give "3,7,9", and no children give
			// an empty string.
			for (Map<String, String> map : category_ids) {
				if(category_ids_str.length()>0){
					category_ids_str += ",";
				}
				category_ids_str += map.get("id");
			}
			offlineData = read.getPoiDataForMap(category_ids_str);
			jsonParse= true;
		}else{
			offlineData = mPoiMap.get(busiSelectType);
		}
		//init icon overlays data
		for (POITo tm : offlineData) {
			String latitude = tm.getLeftJoin().get("latitude");
			String longitude = tm.getLeftJoin().get("longitude");
			// Only freshly loaded rows are checked; a missing latitude or longitude, or one
			// containing a brace, is skipped before parsing.
			if(jsonParse){
				if(Tools.isNull(latitude) || Tools.isNull(longitude) 
						|| latitude.indexOf("{")>=0 || longitude.indexOf("{")>=0){
					continue;
				}
			}
			
			// The map center is read again for each POI and copied into myLat and myLong.
			IGeoPoint mcenterPienter =  mapView.getMapCenter();
			myLat = mcenterPienter.getLatitude();
			myLong = mcenterPienter.getLongitude();
			
			double dlatitude = Double.parseDouble(latitude);
			double dlongitude = Double.parseDouble(longitude);
			
			// Compared with rangMin, which is 250; the unit is whatever Tools.getDistance returns.
			if (Tools.getDistance(dlatitude,
					dlongitude, myLat, myLong) > rangMin) {
				continue;
			}
			
			String title = String.valueOf(tm.getPoiId());
			OverlayItem items = new OverlayItem(title, title,
					new GeoPoint(dlatitude, dlongitude));
			items.setMarker(tmmBusiSelectIcon);
			icons.add(items);
		}	
		return showItmeOverlayList(icons,busiSelectType);
	}
	/**
	 * Wraps the list in an icon overlay, adds it on top of the existing overlays and redraws; the
	 * overlay is returned so callers can remove it later.
	 */
	private ItemizedOverlay<OverlayItem> showItmeOverlayList(final ArrayList<OverlayItem> icons,final String poiTypeKey){
		
		final DefaultResourceProxyImpl resourceProxy = new DefaultResourceProxyImpl(getApplicationContext());
		
        final ArrayList<OverlayItem> items = icons;
        ItemizedOverlay<OverlayItem> resOverlay = new ItemizedIconOverlay<OverlayItem>(items, new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
                public boolean onItemSingleTapUp(final int index,final OverlayItem item) {
                	String item_id = item.getTitle();
                	// The titles News and Action come only from initJumpLineData; every other
                	// title is a POI id.
                	if(item_id.equals("News") || item_id.equals("Action")){
                	  finish();
					  overridePendingTransition(R.anim.in_up,R.anim.out_down);
                	}else{
                		showPopView(item);
                	}
                    return true; // We 'handled' this event.
                }
                // Long presses are consumed without any action.
                public boolean onItemLongPress(final int index, final OverlayItem item) {
                        
                        return true;
                }
        }, resourceProxy);
        mapView.getOverlays().add(resOverlay);
        
        mapView.invalidate();
		return resOverlay;
	}
	
	/**
	 * Reuses one popup view: the first call inflates it and adds it to the map with no geo point,
	 * and each call refills it from PoiRead and re-anchors it at the tapped item.
	 */
	final void showPopView(final OverlayItem item){
			if(popView==null){
				popView = inflater.inflate(R.layout.map_item_desc_info,null);
				// 生成MapView的LayoutParams对象
				LayoutParams laytp = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
						8, 0, -25 * SystemSize.systemType);
				mapView.addView(popView, laytp);
			}
			//get data
			ImageView pop_img= (ImageView)popView.findViewById(R.id.map_item_info_img);
			TextView tv_name = (TextView)popView.findViewById(R.id.map_item_info_name);
			TextView tv_address = (TextView)popView.findViewById(R.id.map_item_info_address);
			tv_address.setTypeface(solexRelType);
			tv_name.setTypeface(solexBolType);
			
			pop_img.setVisibility(View.VISIBLE);
			
			String poiId = item.getTitle();
			POITo currentPoi = read.getPoiDataMap(poiId);
			// The POI's own category gives the poi_key for the label; for example shopping becomes
			// the string key offline_key_shopping, and the name is shown as the business name
			// followed by that label in parentheses.
			Map<String, String> poiCategoryData = read.getCategoryIdByPoiId(String.valueOf(currentPoi.getCategoryId()));
			String poi_key = "offline_key_"+ poiCategoryData.get("poi_key");
			String poi_name = StringGet.get(poi_key);
			
			//show
			poi_name = currentPoi.getBusinessname() +"("+poi_name+")";
			String address = currentPoi.getLeftJoin().get("address1");
			// The three address parts are joined with single spaces.
			address +=" "+currentPoi.getLeftJoin().get("address2");
			address +=" "+currentPoi.getLeftJoin().get("address3");
			loadImagesLocal(imgPath + currentPoi.getLeftJoin().get("localUrl"), pop_img);
			tv_name.setText(poi_name);
			tv_address.setText(address);
			
			// The tag carries the POI id shown right now, and the click handler reads it from
			// there.
			popView.setTag(poiId);
			popView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String poiId = (String)v.getTag();
					// Finishes when the popup shows the POI this screen was opened for; otherwise
					// it opens the detail screen with that poiId as an extra.
					if(jumpPoiId.equals(poiId)){
						finish();
						overridePendingTransition(R.anim.in_up,R.anim.out_down);
					}else{
						Intent jumpIntent = new Intent();
						Bundle b = new Bundle();
						b.putString("poiId", poiId);
						jumpIntent.putExtras(b);
						
						jumpIntent.setClass(MapCenterActivity.this, PhoneOfflinePoiDetailActivity.class);
						startActivity(jumpIntent);
						overridePendingTransition(R.anim.in_down,R.anim.out_up);
					}
				}
			});
			// These are the MapView LayoutParams given to addView; setting geoPoint and updating
			// the layout moves the popup to the tapped item.
			LayoutParams params = (LayoutParams) popView.getLayoutParams();
			params.geoPoint = item.getPoint();
			mapView.updateViewLayout(popView, params);
			mapView.invalidate();
	}
	
}
