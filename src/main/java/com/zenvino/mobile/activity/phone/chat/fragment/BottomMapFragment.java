/*
 * Shows an offline osmdroid map in a sliding drawer, limited to a fixed latitude/longitude box,
 * with a marker for a chat user and the device's own location. onCreateView sets up the views and
 * marker icons, sizes the icons from the screen, and requests the user's profile; the reply goes
 * through userMsgHeader and places a gender-specific marker at the shared myLocation. It then
 * builds the map and starts a thread that fills myLocation from the last known fix. The location
 * button moves clickIndex through three states: 0 idle, 1 following the device location, 2
 * rotating the map from orientation-sensor headings that Runnable r polls every 70 ms. Several
 * fields (main, mapView, mDrawer, myLocation) are static, so they are shared by every instance and
 * hold the most recently created view.
 */
package com.zenvino.mobile.activity.phone.chat.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.jeremyfeinstein.slidingmenu.example.fragments.pake.SlidingMenu;
import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.chat.ChatUserInfoActivity;
import com.zenvino.mobile.common.data.UserData;
import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.common.osmdroid.MyLocationOverlay;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.modules.MBTilesFileArchive;
import org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.ResourceProxyImpl;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedIconOverlay.OnItemGestureListener;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.PathOverlay;

public class BottomMapFragment extends Fragment implements SensorEventListener {

	
	/**
	 * Negated azimuth from the orientation sensor; onSensorChanged writes it and r reads it on the
	 * UI thread.
	 */
	float currentDegree = 0f;  
	private SensorManager sensorManager;  
	static ImageView orationImg;
	ImageView locationBtn;
	ImageView dragImg;
	
	static ChatUserInfoActivity main;
	private View parentView;

	/**
	 * These four bounds form the box used by checkLocationIsInScope and by setScrollableAreaLimit
	 * in initMap; no point passes unless South stays below North and West below East.
	 */
	private double scopeSouth = 46.032;
	private double scopeWest = 7.164;
	private double scopeNorth = 46.151;
	private double scopeEast = 7.384;

	MyLocationOverlay myLocationoverlay;

	/**
	 * The GPS thread does its lookup only while this is false.
	 */
	static Boolean isLocationed = false;
	Handler loationHandle = new Handler();

	/**
	 * Overwritten with the overlay's fix when follow mode starts in locationClick.
	 */
	double myLat = 46.312812;
	double myLong = 7.486443;
	//定位点击
	int clickIndex = 0;
	/**
	 * locationIsUse becomes true once following has started; loactionIsRun stays true for as long
	 * as r keeps reposting itself.
	 */
	boolean locationIsUse = false;
	boolean loactionIsRun = false;

	
	private SlidingMenu resideMenu;
	
	private Thread GPSThread;
	private Thread downLoadData;
	
	protected static boolean isGPSEnabled = false;
	protected static boolean isNetworkEnabled = false;
	
	public LocationManager locationManager_GPS; // GPS地理位置管理
	public LocationManager locationManager_NETWORK;
	
	public static Boolean GPS_ERROR_ALERT = false;
	/**
	 * Created at (0, 0) in initComponse when null and filled by the GPS thread; the click listener
	 * and userMsgHeader read whatever value it holds at that moment.
	 */
	public static CustomLocation myLocation;
	
	static MapView mapView;
	
	private static PathOverlay line;
	Handler mHandle;
	
	public static SlidingDrawer mDrawer;
	Drawable namIcon;
	Drawable nvIcon;
	
	private ImageView mapBtn;

	

	/**
	 * From 0, the button follows the overlay's fix only if that fix lies inside the box; otherwise
	 * it alerts. From 1, it removes the overlay and starts the 70 ms rotation loop. Any other case
	 * stops rotation, sets the orientation back to 0, re-adds the overlay and returns to 0.
	 */
	View.OnClickListener locationClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (clickIndex == 0) {

				if (myLocationoverlay.getMyLocation() != null) {

					if (checkLocationIsInScope(myLocationoverlay
							.getMyLocation().getLatitude(),
							myLocationoverlay.getMyLocation().getLongitude())) {
						locationBtn.setImageDrawable(main.getResources()
								.getDrawable(R.drawable.map_gpsfail));
						myLocationoverlay.enableFollowLocation();
						mapView.getOverlays().add(myLocationoverlay);
						locationIsUse = true;
						clickIndex++;
						myLat = myLocationoverlay.getMyLocation().getLatitude();
						myLong = myLocationoverlay.getMyLocation().getLongitude();

					} else {
						main.sendAlertMessage(StringGet
								.get("user_location_not_in_map"));
					}
				} else {
					// With no overlay fix yet, myLocation is used only to decide whether to alert,
					// and the state stays at 0.
					if (!checkLocationIsInScope(myLocation.getLatitude(),
							myLocation.getLongitude())) {
						main.sendAlertMessage(StringGet
								.get("user_location_not_in_map"));
					}
				}
			} else if (clickIndex == 1 && !loactionIsRun && locationIsUse) {
				// Reached from state 1 after a successful first click, when locationIsUse is true
				// and rotation is not already running.
				locationBtn.setImageDrawable(main.getResources()
						.getDrawable(R.drawable.location_gpstrack));
				mapView.getOverlays().remove(myLocationoverlay);
				orationImg.setVisibility(View.VISIBLE);
				loactionIsRun = true;
				// r reposts itself on this handler, so the stop branches must cancel it through
				// this same mHandle.
				mHandle = new Handler();
				mHandle.postDelayed(r, 70);
				clickIndex++;

			} else {
				// Reached from state 2, or from state 1 if the conditions above fail; rotation
				// stops and the map is turned back to north-up.
				mHandle.removeCallbacks(r);
				orationImg.setVisibility(View.GONE);
				locationBtn.setImageDrawable(main.getResources().getDrawable(
						R.drawable.location_gps));
				loactionIsRun = false;
				locationIsUse = false;
				mapView.setMapOrientation(0);
				mapView.getOverlays().add(myLocationoverlay);
				mapView.invalidate();
				clickIndex = 0;
			}
		}
	};
	
	/**
	 * Marker size in pixels: 160x198 by default, overwritten by initSizeData.
	 */
	private int wsize = 160;;
	private int hsize = 198;
	private int width = 0;
	
	/**
	 * Expects a Bundle holding "flag" and "json". getString throws JSONException when a key is
	 * missing, so one absent field skips the marker; the exception is only printed.
	 */
	Handler userMsgHeader = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			boolean res = b.getBoolean("flag");
			if (res) {
				String json = b.getString("json");
				try {
					JSONObject jsonUserData = new JSONObject(json);
					UserData ud = new UserData();
					ud.setGender(jsonUserData.getString("gender"));
					ud.setImageUrl(jsonUserData.getString("imageURL"));
					ud.setNickName(jsonUserData.getString("nickName"));
					ud.setUserId(jsonUserData.getString("userId"));
					ud.setUserName(jsonUserData.getString("userName"));
					ud.setIsFriend(jsonUserData.getString("isFriend"));
					ud.setIsShareLocation(jsonUserData
							.getString("isShareLocation"));
					ud.setIsLock(jsonUserData.getString("isLock"));
					ud.setIsBlackList(jsonUserData.getString("isBlackList"));
					ud.setType(jsonUserData.getString("type"));
					ud.setQuestionList(jsonUserData.getString("questionList"));
					ud.setLastName(jsonUserData.getString("lastName"));
					ud.setEmail(jsonUserData.getString("email"));
					ud.setBirthday(jsonUserData.getString("birthday"));
					ud.setFirstName(jsonUserData.getString("firstName"));
					ud.setCountryCode(jsonUserData.getString("countryCode"));
					
					ArrayList<OverlayItem> list = new ArrayList<OverlayItem>();
					OverlayItem item = new OverlayItem(ud.getNickName(), ud.getUserName(),
									new GeoPoint(myLocation.getLatitude(),myLocation.getLongitude()));
					list.add(item);
					// A gender value of "1" selects namIcon; any other value, such as "0" or "",
					// selects nvIcon.
					if (ud.getGender().equals("1")) {
						item.setMarker(namIcon);
					} else {
						item.setMarker(nvIcon);
					}
					showItmeOverlayList(list);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	
	/**
	 * The loop calls getLastKnownLocation up to 21 times in a row with no wait. If the GPS
	 * provider never returns a fix it tries the network provider, and if that is also null,
	 * myLocation keeps its old value.
	 */
	private void addGPSThread(){
		GPSThread = new Thread(new Runnable() {
			@Override
			public void run() {
				if(!isLocationed){
				Location loc = locationManager_GPS.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				int i = 0;
				while (loc == null && i < 20) {
					loc = locationManager_GPS.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					i++;
				}
				if(loc!=null){
					// Written from this background thread, not the UI thread.
					BottomMapFragment.myLocation.setLatitude(loc.getLatitude());
					BottomMapFragment.myLocation.setLongitude(loc.getLongitude());
				}else{
					loc = locationManager_GPS.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if(loc!=null){
						BottomMapFragment.myLocation.setLatitude(loc.getLatitude());
						BottomMapFragment.myLocation.setLongitude(loc.getLongitude());
					}
				}
				// Called on the background thread, even when no fix was found.
				locationSuccessful();
				}
			}
		});
		GPSThread.start();
	}
	
	/**
	 * 
	 * @param latitude
	 * @param longitude
	 * @return true if the point is in the map
	 */
	final boolean checkLocationIsInScope(double latitude, double longitude){
		// The bounds are inclusive. For example, latitude 46.1 and longitude 7.2 pass; latitude
		// 46.2 fails because it is above 46.151.
		if(latitude > scopeNorth || latitude < scopeSouth ||
				longitude > scopeEast || longitude < scopeWest)
			return false;
		return true;
	}

	/**
	 * The map rotates only when the whole-degree magnitudes differ by at least 3. For example, old
	 * -10.4 and current -12.9 give 10 and 12, a difference of 2, so nothing changes. Because only
	 * magnitudes are compared, -5 and 5 also count as no change. Every branch applies
	 * currentDegree.
	 */
	Runnable r = new Runnable() {

		public void run() {
			if (loactionIsRun) {
				// Reposting first means the next run is already queued, so removeCallbacks in the
				// stop paths cancels it.
				mHandle.postDelayed(this, 70);
				int val1 = (int) Math.abs(oldDegree);
				int val2 = (int) Math.abs(currentDegree);
				val2 = Math.abs(val1 - val2);
				if (val2 >= 3) {
					if (oldDegree > 0 && currentDegree < 0) {
						mapView.setMapOrientation(currentDegree);
					} else if (oldDegree < 0 && currentDegree > 0) {
						mapView.setMapOrientation(currentDegree);
					} else {
						if (Math.abs(currentDegree - oldDegree) > 200) {
							mapView.setMapOrientation(currentDegree);
						} else {
							mapView.setMapOrientation(currentDegree);
						}
					}

					// oldDegree only advances when a rotation was applied, so small drifts add up
					// until they reach 3 degrees.
					oldDegree = currentDegree;

				}

			}
		}

	};

	/**
	 * Both fields come from the same LOCATION_SERVICE; the static enabled flags are recorded
	 * before the lookup thread starts.
	 */
	private void getBottomMyLocation(){
		locationManager_GPS = (LocationManager)this.main.getSystemService(Context.LOCATION_SERVICE);
		locationManager_NETWORK = (LocationManager)this.main.getSystemService(Context.LOCATION_SERVICE);
		
		// 获取GPS状态
		isGPSEnabled = locationManager_GPS.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		isNetworkEnabled = locationManager_NETWORK.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
		
		//获得位置信息
		addGPSThread();
	}
	
	/**
	 * Binds the views that locationClick and onScroll touch, so it must run before the map can
	 * raise events. The icons are scaled with the wsize and hsize values current at this call.
	 */
	private void initComponse() {
		if(myLocation == null)
			myLocation = new CustomLocation(0.0, 0.0);
		
		/*ui*/
		locationBtn = (ImageView) this.parentView.findViewById(R.id.location_btn);
		orationImg = (ImageView) this.parentView.findViewById(R.id.im_location_orientation);
		mapBtn = (ImageView)this.parentView.findViewById(R.id.map_btn);
		mapBtn.setVisibility(View.VISIBLE);
		locationBtn.setOnClickListener(locationClick);
		
		dragImg = (ImageView)parentView.findViewById(R.id.handle);
		
		mDrawer = (SlidingDrawer) parentView.findViewById(R.id.drawer);
		mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener(){

			@Override
			public void onDrawerClosed() {
				dragImg.setImageDrawable(main.getResources().getDrawable(R.drawable.bar_open));
			}
			
		});
		mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener(){

			@Override
			public void onDrawerOpened() {
				dragImg.setImageDrawable(main.getResources().getDrawable(R.drawable.bar_close));
				
			}
			
		});
		
		
		namIcon = Tools.zoomDrawable(this.getResources().getDrawable(R.drawable.male),wsize,hsize);
		nvIcon = Tools.zoomDrawable(this.getResources().getDrawable(R.drawable.female),wsize,hsize);
		
	}
	
	/**
	 * Width below 500 gives 70x83, or 35x41 when densityDpi is also below 240; width above 1000
	 * gives 300x387; anything else keeps 160x198. For example, width 480 at 160 dpi gives 35x41.
	 */
	private void initSizeData(){


		width = this.main.getWindowManager().getDefaultDisplay().getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		int density = getResources().getDisplayMetrics().densityDpi;
		if(width<500){
			wsize = 70;
			hsize = 83;
			if(density<240){
				wsize = 35;
				hsize = 41;
			}	
		}
		if(width>1000){
			wsize =300;
			hsize = 387;
		}
		// The profile reply arrives later through userMsgHeader, which places the marker on
		// mapView.
		UserUtil.getUserServer(this.main.friendName, this.main, userMsgHeader);
	}
	
	
	
	/**
	 * Heading last applied to the map by r.
	 */
	float oldDegree = 0f;
	
	
	
	/**
	 * Uses the static mDrawer, so a fragment must already have run initComponse.
	 */
	public static void setMap(boolean isopen){
		if(isopen)
			mDrawer.open();
		else
			mDrawer.close();
		
	}
	
	/**
	 * Empty hook, run on the GPS thread; being protected, a subclass can override it.
	 */
	protected void locationSuccessful(){
		
	}
	
	
	
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	
	}


	
	/**
	 * Each call adds one more ItemizedIconOverlay. Both gesture callbacks return true, so taps and
	 * long presses on items are consumed.
	 */
	final void showItmeOverlayList(final ArrayList<OverlayItem> overlayItemArray) {  
        DefaultResourceProxyImpl defaultResourceProxyImpl = new DefaultResourceProxyImpl(main);  
        ItemizedIconOverlay<OverlayItem> myItemizedIconOverlay = new ItemizedIconOverlay<OverlayItem>(overlayItemArray, new OnItemGestureListener<OverlayItem>() {  
            @Override  
            public boolean onItemSingleTapUp(final int index, final OverlayItem item) {  
                return true; 
            }  
            @Override  
            public boolean onItemLongPress(final int index, final OverlayItem item) {  
                return true ;  
            }    
        }, defaultResourceProxyImpl);  
        mapView.getOverlays().add(myItemizedIconOverlay);  
        mapView.invalidate();  
    }


	
	
	/**
	 * Builds a tile provider with one archive module over the MBTiles file, covering zoom 14–17
	 * with 256-pixel .png tiles. Data connection is off, zoom is locked to the same 14–17 range,
	 * and scrolling is bounded by the scope box.
	 */
	public void initMap(){
		RelativeLayout linMap = (RelativeLayout) this.parentView.findViewById(R.id.linMap);
		ITileSource tileSource = new XYTileSource("mbtiles", ResourceProxy.string.offline_mode, 14, 17, 256, ".png", new String[0]);

		ResourceProxy resourceProxy = new ResourceProxyImpl(this.main
				.getApplicationContext());
		IRegisterReceiver registerReceiver = new SimpleRegisterReceiver(
				this.main);
		MapTileFileArchiveProvider provider = null;
		File archiveFile = Tools.getMapFile(MC_Config.DEFAULT_MAPFILENAME,
				this.main);

		IArchiveFile archiveMbtiles = MBTilesFileArchive
				.getDatabaseFileArchive(archiveFile);

		IArchiveFile archives[] = new IArchiveFile[] { archiveMbtiles };
		provider = new MapTileFileArchiveProvider(registerReceiver, tileSource,
				archives);
		
		MapTileProviderArray providerArray = new MapTileProviderArray(
				tileSource, null, new MapTileModuleProviderBase[] { provider });
		
		mapView = new MapView(this.main, providerArray.getTileSource()
				.getTileSizePixels(), resourceProxy, providerArray);
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
				android.widget.RelativeLayout.LayoutParams.FILL_PARENT);
		// Index 0 draws the map first, beneath the layout's other children.
		linMap.addView(mapView, 0, para);

		mapView.setTileSource(TileSourceFactory.MAPQUESTOSM);
		mapView.getController().setZoom(16);
		mapView.setUseDataConnection(false);
		mapView.setMultiTouchControls(true);

		// The BoundingBoxE6 arguments are in north, east, south, west order.
		BoundingBoxE6 bounding = new BoundingBoxE6(this.scopeNorth,
				this.scopeEast, this.scopeSouth, this.scopeWest);
		mapView.setScrollableAreaLimit(bounding);

		mapView.setBuiltInZoomControls(false);
		mapView.setMinZoomLevel(14);
		mapView.setMaxZoomLevel(17);

		mapView.setMapListener(new MapListener() {

			@Override
			public boolean onScroll(ScrollEvent event) {
				// Scrolling while rotating drops back to state 0 as the button's reset branch
				// does, but does not re-add the location overlay.
				if (clickIndex == 2) {
					mHandle.removeCallbacks(r);
					orationImg.setVisibility(View.GONE);
					locationBtn.setImageDrawable(main.getResources()
							.getDrawable(R.drawable.location_gps));
					loactionIsRun = false;
					locationIsUse = false;
					mapView.setMapOrientation(0);
					mapView.invalidate();
					clickIndex = 0;
				}
				return true;
			}

			@Override
			public boolean onZoom(ZoomEvent event) {
				return true;
			}

		});

		// Created and enabled here but not added to the map until the first in-scope click.
		myLocationoverlay = new MyLocationOverlay(main, mapView);

		myLocationoverlay.enableMyLocation();

		// Starts centred on the configured point, not on the device location.
		mapView.getController().setCenter(new GeoPoint(MC_Config.centerlatitude, MC_Config.centerlongitude));
		mapView.invalidate();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.parentView = inflater.inflate(R.layout.fragment_bottom_map,
				container, false);
		
		
		// main must be set before the init methods below, since each of them uses it.
		main = (ChatUserInfoActivity) getActivity();
		
		//组件
		initComponse();
		
		//数据
		initSizeData();
		
		//初始化地图
		initMap();
		
		//自己位置图示
		
		getBottomMyLocation();

		return this.parentView;
	}

	@Override
	public void onPause() {
		// sensorManager is assigned in onResume, which always runs before onPause.
		sensorManager.unregisterListener(this); 
		myLocationoverlay.disableMyLocation();
		super.onPause();
	}

	

	@Override
	public void onResume() {
		super.onResume();
		// Registers the orientation sensor at game rate and re-enables the location overlay that
		// onPause disabled.
		sensorManager = (SensorManager)main.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this, 
				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),     
				SensorManager.SENSOR_DELAY_GAME); 
		myLocationoverlay.enableMyLocation();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {  
		case Sensor.TYPE_ORIENTATION:  
			// 这里我们可以得到数据，然后根据需要来处理  
			currentDegree = -event.values[0];   
			break;
		}

	}

	@Override
	public void onStop() {
        try {
        	sensorManager.unregisterListener(this);
			// mHandle stays null until rotation has been started at least once.
			if (mHandle != null) {
				mHandle.removeCallbacks(r);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        super.onStop();
	}
	
}
