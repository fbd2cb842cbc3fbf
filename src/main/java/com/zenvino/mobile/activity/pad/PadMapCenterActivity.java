/*
 * Shows an offline map of a fixed area and lets the user toggle category markers, inspect a point
 * of interest and follow their own position. The map comes from a single MBTiles archive and can
 * only scroll inside the scope box. Markers are built from PoiRead queries and kept only if they
 * lie within rangMin of the map centre. The location button walks clickIndex through follow mode
 * and compass mode, with the compass mode reading the heading stored by onSensorChanged. When
 * opened with a poiId extra, the map centres on a single marker, and tapping its popup closes the
 * screen.
 */
package com.zenvino.mobile.activity.pad;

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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedIconOverlay.OnItemGestureListener;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Receives orientation events because onResume registers this activity with the sensor manager;
 * onPause and onStop unregister it.
 */
public class PadMapCenterActivity extends BaseActivity implements SensorEventListener{

	private RelativeLayout topWindow;
	private RelativeLayout mapLayout;
	
	ImageView locationBtn;
	ImageView orationImg;
	
	ImageView pointCenter;
	
	View popView;
	
	private LayoutInflater inflater;
	
	private PoiRead read;

	/**
	 * Fetched again on every onResume, so onPause and onStop can assume it is set.
	 */
	private SensorManager SM;
	
	private ImageView topLeftBtn;

	ImageView compassImage;
	Handler mHandle;

	
	ImageView actBtn;
	ImageView hebBtn;
	ImageView infBtn;
	ImageView resBtn;
	ImageView shoBtn;
		
	/**
	 * Each category has a list and an overlay built over that list; getPoiByCategory fills the
	 * list and clearSelectItems empties every list and removes every overlay.
	 */
	ArrayList<OverlayItem> infoItems,activyItems,heberItems,restaItems,shopItems;
	ItemizedOverlay<OverlayItem> infOverlays,actOverlays,hebOverlays,resOverlays,shoOverlays;
	
	/**
	 * Filled only by initJumpData, with one marker for the point of interest passed in the intent.
	 */
	private ArrayList<OverlayItem> jumpItems;
	ItemizedOverlay<OverlayItem> jumpOverLays;
	
	
	private String imgPath;
	
	private Drawable userIcon;
	
	MapView mapView;
	MyLocationOverlay myLocationoverlay;
	/**
	 * Scope box in degrees, used for the scroll limit, the initial centre and
	 * checkLocationIsInScope.
	 */
	private double scopeSouth=46.032;
	private double scopeWest=7.164;
	private double scopeNorth=46.151;
	private double scopeEast=7.384;
	
	/**
	 * Overwritten by locationSuccessful, by the location button and by getPoiByCategory, which
	 * puts the current map centre here.
	 */
	double myLat=46.312812;
	double myLong=7.486443;
	/**
	 * A point of interest is skipped when Tools.getDistance to the map centre returns more than
	 * this.
	 */
	private long rangMin=250;
	
	Drawable heberIcon,activyIcon,restaIcon,shopIcon,infoIcon;
	/**
	 * Default marker size in pixels; initSizeData may replace it before initItemsAndIcons scales
	 * the icons.
	 */
	private int wsize=160;
	private int hsize=198;
	
	private int width=0;
	
	/**
	 * Holds the negated azimuth from the last orientation event.
	 */
	float currentDegree = 0f;
	float oldDegree=0f;
	/**
	 * getPoiByCategory checks this cache before it queries PoiRead.
	 */
	private Map<String, List<POITo>> mPoiMap=new HashMap<String, List<POITo>>();
	
	Handler moveMapViewHandle = new PadMapCenterActivityClosure3(this);
	Handler flashMapViewHandle = new PadMapCenterActivityClosure4(this);
	/**
	 * Stays true until the first orientation event arrives; while it is true the second button
	 * press only shows the compass_is_use alert.
	 */
	boolean mapRation=true;
	/**
	 * Button state: 0 is idle, 1 is following the location, 2 is compass mode.
	 */
	int clickIndex=0;
	boolean loactionIsRun=false;
	boolean locationIsUse=false;	
	boolean mapIstouch = false;
	/**
	 * Empty unless the screen was opened with a poiId; the popup click compares its tag against
	 * this.
	 */
	String jumpPoiId = "";

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		
		// Only orientation events are handled. For example, a heading of 90 degrees stores
		// currentDegree as -90.
		switch(event.sensor.getType()){
		case Sensor.TYPE_ORIENTATION:
			float direction = event.values[0];
			mapRation=false;
			currentDegree=-direction;
			break;
		}
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActivityManagerTool.getActivityManager().add(this);
		ActivityManagerTool.getActivityManager().setBottomActivities(PadMainActivity.class);
		
		setContentView(R.layout.pad_activity_map_center);	
		read=new PoiRead(getApplicationContext());

		// showPopView appends each point's localUrl to this folder to find its picture.
		imgPath = this.getExternalFilesDir(null) + File.separator+"poiImg"+File.separator;
		inflater=this.getLayoutInflater();
		
		// Order matters: initComponse finds mapLayout before initMap adds the map to it,
		// initSizeData sets sizes before the icons are scaled, and initJumpData needs the map, the
		// icons and jumpItems.
		initComponse();
		initLangValue();
		initMap();
		initSizeData();
		initItemsAndIcons();
		initJumpData();
		
		getMyLocation();
	}
	
	private void initComponse() {
		mapLayout=(RelativeLayout)findViewById(R.id.pad_point_mapView);
		locationBtn=(ImageView)findViewById(R.id.pad_map_center_location);
		orationImg=(ImageView)findViewById(R.id.pad_map_location_oration);
		pointCenter=(ImageView)findViewById(R.id.pad_map_center_point);
		
		locationBtn.setOnClickListener(moveToCurrentPostionClick);
		
		
		actBtn=(ImageView)findViewById(R.id.pad_center_poiIcon_act);
		hebBtn=(ImageView)findViewById(R.id.pad_center_poiIcon_heber);
		infBtn=(ImageView)findViewById(R.id.pad_center_poiIcon_info);
		resBtn=(ImageView)findViewById(R.id.pad_center_poiIcon_rest);
		shoBtn=(ImageView)findViewById(R.id.pad_center_poiIcon_shopping);
		
		actBtn.setOnClickListener(offBtnClick);
		hebBtn.setOnClickListener(offBtnClick);
		infBtn.setOnClickListener(offBtnClick);
		resBtn.setOnClickListener(offBtnClick);
		shoBtn.setOnClickListener(offBtnClick);
		
		
		compassImage=(ImageView)findViewById(R.id.pad_map_compass);
		// The compass stays hidden until the button enters compass mode.
		compassImage.setVisibility(View.GONE);
		
		mHandle=new Handler();
	}
	private void initLangValue() {
	}
	public void initMap(){	
		ResourceProxyImpl resourceProxy = new ResourceProxyImpl(getApplicationContext()); 
		SimpleRegisterReceiver simpleRegisterReceiver = new SimpleRegisterReceiver(this);
		// Tiles are local only: zoom levels 10 to 16, 256-pixel PNG tiles and no tile URLs.
		XYTileSource tileSource=new XYTileSource("mbtiles",
				ResourceProxy.string.offline_mode, 10,
				16, 256, ".png", new String[0]);
		// The single archive is the map file named by MC_Config.DEFAULT_MAPFILENAME.
		IArchiveFile[] files={null};
		File filePath=Tools.getMapFile(MC_Config.DEFAULT_MAPFILENAME, this);
		files[0]=MBTilesFileArchive.getDatabaseFileArchive(filePath);
		MapTileModuleProviderBase moduleProvider1 = new MapTileFileArchiveProvider(simpleRegisterReceiver, tileSource, files);
		MapTileProviderArray mapTileProviderArray = new MapTileProviderArray(tileSource, null,
				new MapTileModuleProviderBase[] { moduleProvider1 });
		mapView = new MapView(this, mapTileProviderArray.getTileSource().getTileSizePixels(), resourceProxy,
				mapTileProviderArray);
		mapLayout.addView(mapView,0,new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		
		mapView.setTileSource(TileSourceFactory.MAPQUESTOSM);
		mapView.getController().setZoom(15);
		// Keeps the map from fetching tiles over the network.
		mapView.setUseDataConnection(false);
		mapView.setMultiTouchControls(true);
		// BoundingBoxE6 takes north, east, south and west in that order.
		BoundingBoxE6 bbox = new BoundingBoxE6(scopeNorth, scopeEast, scopeSouth, scopeWest);
		mapView.setScrollableAreaLimit(bbox);
		mapView.setBuiltInZoomControls(false);
		mapView.setMinZoomLevel(10);
		mapView.setMaxZoomLevel(15);
		// Centres on the middle of the scope box: latPio = (46.032 - 46.151) / 2 = -0.0595, so
		// centerLat = 46.0915; lngPio = 0.11, so centerLng = 7.274.
		double latPio = (scopeSouth - scopeNorth) / 2.0;
		double lngPio = (scopeEast - scopeWest) / 2.0;
		double centerLat = latPio + scopeNorth;
		double centerLng = lngPio + scopeWest;
		GeoPoint gp = new GeoPoint(centerLat, centerLng); 
		mapView.getController().setCenter(gp);
		mapView.setMapListener(mapListener);
		
		mapView.setOnTouchListener(new PadMapCenterActivityClosure8(this));
		
		// The location overlay is enabled here but only drawn after the first button press adds it
		// to the map.
		myLocationoverlay = new MyLocationOverlay(this, mapView);
		myLocationoverlay.enableMyLocation();
		mapView.invalidate();
	}
	
	private void initItemsAndIcons(){
		
		int tempwsize=wsize;
		int temphsize=hsize;
		int a=0;
		// Each pass loads one category's icon.
		for(a=0;a<5;a++){
	    	switch (a) {
			case 0:
				activyIcon = getResources().getDrawable(R.drawable.act_map_icon);
				
				break;
			case 1:
				heberIcon = getResources().getDrawable(R.drawable.hebris_map_icon);
				
				break;
			case 2:
				infoIcon = getResources().getDrawable(R.drawable.inf_map_icon);
				
				break;
			case 3:
				restaIcon = getResources().getDrawable(R.drawable.res_map_icon);
				
				break;
			case 4:
				shopIcon = getResources().getDrawable(R.drawable.sho_map_icon);
				break;

			default:
				break;
			}	    	
			
		}
		// All icons, including the user icon, get the same size, chosen by initSizeData.
		activyIcon=Tools.zoomDrawable(activyIcon, tempwsize, temphsize);
		heberIcon=Tools.zoomDrawable(heberIcon, tempwsize, temphsize);
		infoIcon=Tools.zoomDrawable(infoIcon, tempwsize, temphsize);
		restaIcon=Tools.zoomDrawable(restaIcon, tempwsize, temphsize);
		shopIcon=Tools.zoomDrawable(shopIcon, tempwsize, temphsize);
		
		userIcon=getResources().getDrawable(R.drawable.my_location);
		userIcon=Tools.zoomDrawable(userIcon, tempwsize, temphsize);
		
		// The lists start empty; initJumpData adds to jumpItems right after this runs.
		activyItems=new ArrayList<OverlayItem>();
		heberItems=new ArrayList<OverlayItem>();
		infoItems=new ArrayList<OverlayItem>();
		restaItems=new ArrayList<OverlayItem>();
		shopItems=new ArrayList<OverlayItem>();
		
		jumpItems=new ArrayList<OverlayItem>();
	}
	/**
	 * Expects string extras lat and long and a long extra categoryId with poiId;
	 * Double.parseDouble throws if lat or long is missing or not numeric.
	 */
	private void initJumpData() {
		Bundle bundle=this.getIntent().getExtras();
		if (bundle!=null&&bundle.containsKey("poiId")) {
			String poiid = bundle.getString("poiId");
			if (!Tools.isNull(poiid)) {
				String lat = bundle.getString("lat");
				String lon = bundle.getString("long");
				double latD = Double.parseDouble(lat);
				double lonD = Double.parseDouble(lon);
				
				long categoryId = bundle.getLong("categoryId");
				// Uses two lookups: the category row gives parent_id, and the parent row gives
				// poi_key, so the icon follows the top-level category.
				Map<String, String> categoryIdByPoiId = read.getCategoryIdByPoiId(String.valueOf(categoryId));
				String parent_id = categoryIdByPoiId.get("parent_id");
				
				categoryIdByPoiId = read.getCategoryIdByPoiId(parent_id);
				String poi_key = categoryIdByPoiId.get("poi_key");
				Drawable drawable = null;
				// If poi_key matches none of the five keys, drawable stays null.
				if (poi_key.equals("activites_loisirs")) {
					drawable = activyIcon;
				}else if (poi_key.equals("hebergements")){
					drawable = heberIcon;
				}else if (poi_key.equals("informations_utiles")){
					drawable = infoIcon;
				}else if (poi_key.equals("restaurants_bars")){
					drawable = restaIcon;
				}else if (poi_key.equals("shopping")){
					drawable = shopIcon;
				}
				jumpPoiId = poiid;
				OverlayItem item = new OverlayItem(poiid, poiid, new GeoPoint(latD, lonD));
				item.setMarker(drawable);
				jumpItems.add(item);
				// The jump marker gets its own overlay, so clearSelectItems does not remove it.
				showItmeOverlayList(jumpItems, "");
				GeoPoint gp= new GeoPoint(latD,lonD);
				// Replaces the scope-box centre set in initMap with the jump point.
				mapView.getController().setCenter(gp);
			}
		}
	}
	
	/**
	 * For example, a 480-pixel-wide display at 160 dpi gets 35x41 pixels, the same width at 240
	 * dpi gets 70x83, and 1280 gets 300x387; widths from 500 to 1000 keep 160x198.
	 */
	private void initSizeData(){
		Display d=this.getWindowManager().getDefaultDisplay(); 
		width=d.getWidth();
		
		DisplayMetrics dm=new DisplayMetrics();
		int densityDpi=getResources().getDisplayMetrics().densityDpi;
		if(width<500){
			wsize=70;
			hsize=83;
			if(densityDpi<240){
				wsize=35;
				hsize=41;
			}
		}
		if(width>1000){
			wsize=300;
			hsize=387;
		}
	}	
	
	/**
	 * The bounds are inclusive; for example, the default myLat 46.312812 is above scopeNorth
	 * 46.151, so this returns false.
	 */
	final boolean checkLocationIsInScope(double lat,double lng){
		if(lat>scopeNorth||lat<scopeSouth||lng>scopeEast||lng<scopeWest){
			return false;
		}else{
			return true;
		}
	}
	// Cycles through: follow own location -> rotate with compass -> back to normal
	OnClickListener moveToCurrentPostionClick=new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			
			// State 0 needs a fix inside the scope box. It then turns on following, draws the
			// location overlay, clears the category markers and the popup, and moves to state 1.
			if(clickIndex==0){
				if(myLocationoverlay.getMyLocation()!=null){
					if(checkLocationIsInScope(myLocationoverlay.getMyLocation().getLatitude(), myLocationoverlay.getMyLocation().getLongitude())){
						
						locationBtn.setImageDrawable(getResources().getDrawable(R.drawable.map_center_controller_run));
						
						myLocationoverlay.enableFollowLocation();
						mapView.getOverlays().add(myLocationoverlay);
						locationIsUse=true;
						clickIndex++;
						myLat=myLocationoverlay.getMyLocation().getLatitude();
						myLong=myLocationoverlay.getMyLocation().getLongitude();
						clearSelectItems();
						pointCenter.setVisibility(View.GONE);
						if(popView!=null){
							mapView.getOverlays().remove(popView);
							popView.setVisibility(View.GONE);
							popView=null;
						}
					}else{
						sendAlertMessage(StringGet.get("user_location_not_in_map"));
					}
				}else if(!checkLocationIsInScope(myLocation.getLatitude(), myLocation.getLongitude())){
					sendAlertMessage(StringGet.get("user_location_not_in_map"));	
				}
				
			}else if(clickIndex==1&&!loactionIsRun&&locationIsUse){
				if(mapRation){
					sendAlertMessage(StringGet.get("compass_is_use"));
					compassImage.setAlpha(0.5f);
				}else{
					locationBtn.setImageDrawable(getResources().getDrawable(R.drawable.map_center_controller_stop));
	
					compassImage.setVisibility(View.VISIBLE);
					
					// Hides the location overlay while the map rotates.
					mapView.getOverlays().remove(myLocationoverlay);
					mapView.invalidate();
					orationImg.setVisibility(View.VISIBLE);
					
					// loactionIsRun blocks this branch from running again, and r is first run
					// after 70 ms on a new handler.
					loactionIsRun=true;
					mHandle=new Handler();
					mHandle.postDelayed(r, 70);
					clickIndex++;
				}
			}else{
				// Any other state, including state 1 with following off, resets everything: it
				// stops r, clears the rotation, draws the location overlay again and returns to
				// state 0.
				mHandle.removeCallbacks(r);
				orationImg.setVisibility(View.GONE);
				compassImage.setVisibility(View.GONE);
				locationBtn.setImageDrawable(getResources().getDrawable(R.drawable.map_center_controller));
				loactionIsRun=false;
				locationIsUse=false;
				
				mapView.setMapOrientation(0);
				mapView.getOverlays().add(myLocationoverlay);
				mapView.invalidate();
				clickIndex=0;
			}			
		}
	};
	
	OnClickListener offBtnClick=new PadMapCenterActivityClosure2(this);
	
	
	/**
	 * Empties all five category lists and removes their overlays from the map, then posts an empty
	 * message so flashMapViewHandle refreshes the view.
	 */
	final void clearSelectItems(){
		activyItems.clear();
		heberItems.clear();
		infoItems.clear();
		restaItems.clear();
		shopItems.clear();
		mapView.getOverlays().remove(actOverlays);
		mapView.getOverlays().remove(hebOverlays);
		mapView.getOverlays().remove(infOverlays);
		mapView.getOverlays().remove(resOverlays);
		mapView.getOverlays().remove(shoOverlays);
		Message msg=new Message();
		flashMapViewHandle.sendMessage(msg);
	}
	
	/**
	 * Returns the overlay built from list after adding it to the map. A cache miss looks up the
	 * category by key, joins its subcategory ids into a comma list (for example 12 and 15 give
	 * "12,15") and loads their points. list is appended to, not cleared.
	 */
	final ItemizedOverlay<OverlayItem> getPoiByCategory(String poiType,ArrayList<OverlayItem> list,Drawable drawable){
		
		List<POITo> poiList=new ArrayList<POITo>();
		boolean flag = false;
		if (!mPoiMap.containsKey(poiType)) {
			Map<String, String> categoryIdByPoiKey = read.getCategoryIdByPoiKey(poiType);
			List<Map<String,String>> poiCategory = read.getPoiCategory(categoryIdByPoiKey.get("id"));
			String ids="";
			for (Map<String, String> map : poiCategory) {
				if(ids.length()>0){
					ids += ",";
				}
				ids += map.get("id");
			}
			poiList=read.getPoiDataForMap(ids);
			flag = true;
		}else{
			poiList = mPoiMap.get(poiType);
		}
		
		for (POITo poiTo : poiList) {
			
			String latS = poiTo.getLeftJoin().get("latitude");
			String lngS = poiTo.getLeftJoin().get("longitude");
			// freshly loaded data may hold empty or placeholder coordinates
			if(flag){
				if (Tools.isNull(latS) || Tools.isNull(lngS)||latS.indexOf("{")>=0||lngS.indexOf("{")>=0) {
					continue;
				}
			}
			
			// Reads the map centre again for each point and stores it in myLat and myLong.
			IGeoPoint point = mapView.getMapCenter();
			myLat = point.getLatitude();
			myLong = point.getLongitude();
			
			double latD = Double.parseDouble(latS);
			double lonD = Double.parseDouble(lngS);
			
			// For example, with rangMin 250, a point measured at 300 from the centre is left out.
			if(Tools.getDistance(latD, lonD,myLat, myLong)>rangMin){
				continue;
			}
			
			String poiId = String.valueOf(poiTo.getPoiId());
			
			OverlayItem oi = new OverlayItem(poiId, poiId, new GeoPoint(latD, lonD));
			oi.setMarker(drawable);
			list.add(oi);
		}
		
		ItemizedOverlay<OverlayItem> oiOverlay=showItmeOverlayList(list,poiType);
		
		return oiOverlay;
	}
	
	
	/**
	 * Removes one category's overlay, then asks flashMapViewHandle to refresh the map.
	 */
	final void removeItemList(ItemizedOverlay<OverlayItem> listOverlay){
		mapView.getOverlays().remove(listOverlay);
		Message msg=new Message();
		flashMapViewHandle.sendMessage(msg);
	}
	
	/**
	 * The overlay is drawn from the list passed in; a single tap opens the popup, and a long press
	 * is consumed without doing anything.
	 */
	private ItemizedOverlay<OverlayItem> showItmeOverlayList(ArrayList<OverlayItem> list,final String poiType){
		DefaultResourceProxyImpl defaultResourceProxyImpl = new DefaultResourceProxyImpl(getApplicationContext());
		ItemizedOverlay<OverlayItem> ocilOverlay=new ItemizedIconOverlay<OverlayItem>(list,new OnItemGestureListener<OverlayItem>() {

			@Override
			public boolean onItemLongPress(final int index, OverlayItem item) {
				return true;
			}
			
			@Override
			public boolean onItemSingleTapUp(int index, OverlayItem item) {
				showPopView(item);
				return true;
			}
		},defaultResourceProxyImpl);
		
		// The overlay is added to the map here, and the caller keeps the return value so it can
		// remove the overlay later.
		mapView.getOverlays().add(ocilOverlay);
		mapView.invalidate();
		return ocilOverlay;
	}
	
	/**
	 * Inflates the popup once and reuses it for later taps; it sits centred above its anchor, 25
	 * times SystemSize.systemType pixels higher.
	 */
	final void showPopView(OverlayItem oi){
		if(popView==null){
			popView=inflater.inflate(R.layout.pad_map_center_allpoi_layout, null);
			mapView.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER, 0, -25*SystemSize.systemType));	
		}
		
		ImageView poiImg=(ImageView)popView.findViewById(R.id.view_infowindow_icon);
		TextView poiAddress=(TextView)popView.findViewById(R.id.view_infowindow_address);
		TextView poiName=(TextView)popView.findViewById(R.id.view_infowindow_name);
		poiAddress.setTypeface(solexRelType);
		poiName.setTypeface(solexBolType);
		poiImg.setVisibility(View.VISIBLE);
		
		// The item title holds the poi id, since the overlay items are created with the id as
		// their title.
		String uid=oi.getTitle();
		POITo poiTo = read.getPoiDataMap(uid);
		
		String categoryId = String.valueOf(poiTo.getCategoryId());
		
		Map<String, String> categoryIdByPoiId = read.getCategoryIdByPoiId(categoryId);
		String poiKey = categoryIdByPoiId.get("poi_key");
		// The category label comes from a prefixed key; for example, poi_key shopping becomes
		// offline_key_shopping.
		poiKey = "offline_key_"+poiKey;
		String category = StringGet.get(poiKey);
		
		String name = poiTo.getBusinessname()+"("+category+")";
		String address1 = poiTo.getLeftJoin().get("address1");
		String address2 = poiTo.getLeftJoin().get("address2");
		String address3 = poiTo.getLeftJoin().get("address3");
		String localUrl = poiTo.getLeftJoin().get("localUrl");
		localUrl = imgPath+localUrl;
		String address = address1 + " " +address2+ " " +address3;
		loadImagesLocal(localUrl, poiImg);
		
		poiName.setText(name);
		poiAddress.setText(address);
		// The tag carries the poi id to the click handler, because the popup view is reused for
		// other points.
		popView.setTag(uid);
		popView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String tag = (String) view.getTag();
				
				// Tapping the jump point's popup closes this screen; tapping any other point's
				// popup opens its detail screen.
				if(jumpPoiId.equals(tag)){
					PadMapCenterActivity.this.finish();
					PadMapCenterActivity.this.overridePendingTransition(R.anim.anim_from_left, R.anim.anim_to_right);
				}else{
					Intent intent=new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("poiId", tag);
					intent.putExtras(bundle);
					intent.setClass(PadMapCenterActivity.this, PhoneOfflinePoiDetailActivity.class);
					PadMapCenterActivity.this.startActivity(intent);
					PadMapCenterActivity.this.overridePendingTransition(R.anim.anim_from_right, R.anim.anim_to_left);
				}
			}
		});
		
		// Anchors the popup at the tapped item's geographic point.
		MapView.LayoutParams layoutParams = (MapView.LayoutParams) popView.getLayoutParams();
		layoutParams.geoPoint=oi.getPoint();
		
		mapView.updateViewLayout(popView, layoutParams);
		mapView.invalidate();
	}
	
	MapListener mapListener = new PadMapCenterActivityClosure5(this);
	
	private Thread downLoadData = null;
	/**
	 * Copies the inherited myLocation into myLat and myLong; getPoiByCategory later overwrites
	 * them with the map centre.
	 */
	@Override
	protected void locationSuccessful() {
		myLat=myLocation.getLatitude();
		myLong=myLocation.getLongitude();
		
	}
	
	/**
	 * Clears the category markers, then starts a new background thread; each call replaces the
	 * stored thread reference.
	 */
	final void onCenterChangeToFlash(){
					
		clearSelectItems();
		downLoadData=new Thread(new PadMapCenterActivityClosure9(this));
		downLoadData.start();
    }
	
	/**
	 * Posted to mHandle when compass mode starts, and removed on reset and in onStop.
	 */
	Runnable r=new PadMapCenterActivityClosure6(this);
	
	OnClickListener gotoHome=new PadMapCenterActivityClosure7(this);
	
	/**
	 * Turns location updates back on and registers for orientation events at game rate; onPause
	 * undoes both.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		
		stopLoading();

		myLocationoverlay.enableMyLocation();
		SM = (SensorManager) getSystemService(SENSOR_SERVICE);
		SM.registerListener(this, SM.
      			getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.
      			SENSOR_DELAY_GAME);
	}
	
	@Override
	protected void onPause() {
		SM.unregisterListener(this);
		myLocationoverlay.disableMyLocation();
		super.onPause();
	}
	
	/**
	 * Also removes the pending rotation runnable so it does not run while the screen is stopped.
	 */
	@Override
	protected void onStop() {
		SM.unregisterListener(this);
		mHandle.removeCallbacks(r);
		super.onStop();
	}
}
