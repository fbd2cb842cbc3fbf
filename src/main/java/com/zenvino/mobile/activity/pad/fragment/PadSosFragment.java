/*
 * Shows an emergency screen that pairs an offline map with buttons to call, send an SMS and cycle
 * the map through following and compass modes. onCreateView binds the views, sets the localized
 * labels, starts a background lookup of the last known fix into the shared myLocation, and then
 * builds the map and its location overlay. The lookup thread posts to gpsHandle, which writes the
 * coordinates into line3 on the handler's thread. The location button steps clickIndex through 0
 * (free map), 1 (follow the user) and 2 (rotate the map by the compass). A user drag or a third
 * tap returns it to 0. Orientation readings registered in onResume feed currentDegree, and the
 * Runnable r applies it to the map.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.osmdroid.MyLocationOverlay;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import org.osmdroid.ResourceProxy;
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class PadSosFragment extends Fragment implements SensorEventListener{

	/**
	 * Root of the inflated layout; every findViewById in this class goes through it, so
	 * onCreateView must set it before any init method runs.
	 */
	private View parentView;
	PadMainActivity main;
	private TextView fragTitle,line1,line2,line3,line4,line5;
	private ImageView smsBtn;
	ImageView callBtn,locBtn;
	public  static Boolean GPS_ERROR_ALERT = false;
	protected static boolean isGPSEnabled = false;
	protected static boolean isNetworkEnabled = false;
	/**
	 * Static, so every instance of this fragment shares it; getMyLocation replaces it with a fresh
	 * (0,0) object on each call, and 0 latitude is read as "no fix yet".
	 */
	public static CustomLocation myLocation ;
	public LocationManager locationManager_GPS;
	public LocationManager locationManager_NETWORK;
	static Boolean isLocationed = false;
	private Thread GPSThread;
	MapView mapView ;
	MyLocationOverlay myLocationoverlay;
	static ImageView orationImg;
	/**
	 * The four scope values bound both the scroll limit and checkLocationIsInScope, in decimal
	 * degrees.
	 */
	private double scopeSouth = 46.032;
	private double scopeWest  = 7.164;
	private double scopeNorth = 46.151;
	private double scopeEast  = 7.384;
	/**
	 * Starts true and turns false on the first orientation event, so compass mode can only be
	 * entered after the sensor has delivered a reading.
	 */
	boolean mapRation = true;
	
	
	  private Handler handler = new Handler();
	  private boolean isShowsLoation = false;
	
	  Handler loationHandle = new Handler();
	  
	  double myLat = 46.312812;
	  double myLong = 7.486443;
	  
	  /**
	   * Location-button state: 0 free map, 1 following the user, 2 compass rotation; onScroll and
	   * locationClick both reset it to 0.
	   */
	  int clickIndex = 0;
	  boolean locationIsUse = false;
	  boolean loactionIsRun = false;
	  boolean mapIstouch = false;
	  
	  float currentDegree = 0f;
	  float oldDegree = 0f;
	  
	  
	 /**
	  * Stores the negated azimuth, so a heading of 90 degrees gives -90 and the map can be turned
	  * against the device's heading.
	  */
	 @Override
	public void onSensorChanged(SensorEvent event)
	 {
	  switch(event.sensor.getType())
	  {
	  case Sensor.TYPE_ORIENTATION:
		  currentDegree = -event.values[0] ;
		  mapRation = false;
		  break;
	  }
	 }
	
	private SensorManager SM;
	
	
	Handler mHandle;
	/**
	 * Bounds are inclusive, since only strictly greater or smaller values fail; for example the
	 * default myLat 46.312812 is above scopeNorth 46.151 and returns false.
	 */
	final boolean checkLocationIsInScope(double latitude, double longitude) {
		boolean ret = true;

		if (latitude > scopeNorth) {
			ret = false;
		}
		if (latitude < scopeSouth) {
			ret = false;
		}
		if (longitude > scopeEast) {
			ret = false;
		}
		if (longitude < scopeWest) {
			ret = false;
		}

		return ret;
	}
	
	/**
	 * Both manager fields hold the same system LOCATION_SERVICE; the provider flags are refreshed
	 * before the thread is started, and the thread writes into the new myLocation.
	 */
	private void getMyLocation(){
		myLocation = new CustomLocation(0,0);
		locationManager_GPS = (LocationManager) main
				.getSystemService(Context.LOCATION_SERVICE);
		locationManager_NETWORK = (LocationManager) main
				.getSystemService(Context.LOCATION_SERVICE);
			isGPSEnabled = locationManager_GPS
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkEnabled = locationManager_NETWORK
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		addGPSThread();
	}

	/**
	 * Created during construction, so messages are handled on the thread that built the fragment,
	 * which lets it touch line3 safely from the lookup thread's message.
	 */
	Handler gpsHandle = new Handler                                                                                                  () {
		public void handleMessage(Message msg) {
			double latitude = 0;
			double longitude = 0;
			
			// Prefers the fix from the lookup thread; the overlay is only a fallback. Zero
			// latitude leaves line3 unchanged.
			if(myLocation!=null){
				 latitude = myLocation.getLatitude();
				 longitude = myLocation.getLongitude();
			}else if(myLocationoverlay != null && myLocationoverlay.getMyLocation()!=null){
				 latitude = myLocationoverlay.getMyLocation().getLatitude();
				 longitude = myLocationoverlay.getMyLocation().getLongitude();
			}
			
			// Keeps four decimals, e.g. 46.312812 becomes "46.3128", and the text reads
			// "46.3128-7.4864".
			DecimalFormat df=new DecimalFormat("#.0000");  
			if (latitude != 0) {
				String locationStr = df.format(latitude)+ "-" + df.format(longitude);
				line3.setText(locationStr);
			}

		};

	};
	
	private void addGPSThread() {
		 GPSThread = new Thread(new Runnable() {

			 @Override
			public void run() {
				// The whole lookup is skipped once isLocationed is true; no message is then
				// posted.
				if (!isLocationed) {
					Location location_GPS = locationManager_GPS
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					

					
					int ziceng = 0;

					// poll the last known GPS fix up to 20 more times
					while (location_GPS == null) {
						// Together with the first call, getLastKnownLocation runs at most 21 times
						// before the network fallback is tried.
						if(ziceng>=20){
							break;
						}
						
						

						location_GPS = locationManager_GPS
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						ziceng++;
					}
					
					
					
					

					if (location_GPS != null) {
						myLocation.setLatitude(location_GPS.getLatitude());
						myLocation.setLongitude(location_GPS.getLongitude());
					} else {
						// Asks for the network provider's last fix; if neither provider has one,
						// myLocation stays (0,0) and gpsHandle shows nothing.
						Location location_NETWORK = locationManager_GPS
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location_NETWORK != null) {
							myLocation.setLatitude(location_NETWORK
									.getLatitude());
							myLocation.setLongitude(location_NETWORK
									.getLongitude());
						}
					}
					
					
					// Hands control back to gpsHandle, which reads myLocation instead of any data
					// in the message.
					gpsHandle.sendMessage(new Message());
				}
			}
		});
		GPSThread.start();
		
	}
	
	/**
	 * Wires the location button to the three-state handler, the call button to click and the SMS
	 * button to smsInAction.
	 */
	private void initComponse(){
		fragTitle = (TextView) parentView.findViewById(R.id.titleText);
		line1 = (TextView) parentView.findViewById(R.id.sos_title_line1);
		line2 = (TextView) parentView.findViewById(R.id.sos_title_line2);
		line3 = (TextView) parentView.findViewById(R.id.sos_title_line3);
		line4 = (TextView) parentView.findViewById(R.id.sos_title_line4);
		line5 = (TextView) parentView.findViewById(R.id.sos_title_line5);
		callBtn = (ImageView) parentView.findViewById(R.id.nearest_call_btn);
		smsBtn = (ImageView) parentView.findViewById(R.id.nearest_sms_btn);
		locBtn = (ImageView) parentView.findViewById(R.id.sos_title_locBtn);
		locBtn.setOnClickListener(locationClick);
		orationImg = (ImageView) parentView.findViewById(R.id.sos_map_oration_img);
		callBtn.setOnClickListener(click);
		smsBtn.setOnClickListener(smsInAction);
		
		
	}
	
	/**
	 * line3 is left without text here because it is filled with coordinates later, and it alone
	 * uses the regular typeface.
	 */
	private void initLangValue(){
		fragTitle.setTypeface(main.solexBolType);
		fragTitle.setText(PadMainActivity.MC_PAGETITLE_page_title_sos);
		line1.setText(PadMainActivity.MC_HOME_sos_title_line1);
		line2.setText(PadMainActivity.MC_HOME_sos_title_line2);
		line4.setText(PadMainActivity.MC_HOME_sos_title_line4);
		line5.setText(PadMainActivity.MC_HOME_sos_title_line5);
		
		line1.setTypeface(main.solexBolType);
		line2.setTypeface(main.solexBolType);
		line4.setTypeface(main.solexBolType);
		line5.setTypeface(main.solexBolType);
		line3.setTypeface(main.solexRelType);
	}
	
  /**
   * Tiles come from a local MBTiles archive found by Tools.getMapFile, with 256-pixel tiles for
   * zoom 10 to 15; the data connection is turned off, so only that archive is read.
   */
  public  void initMap(){
	
	  RelativeLayout mapBand = (RelativeLayout) parentView.findViewById(R.id.sos_map_area);
		final XYTileSource mapSource = new XYTileSource("mbtiles",ResourceProxy.string.offline_mode, 10, 15, 256, ".png", new String[0]);
		
		ResourceProxy resourceProxy = new ResourceProxyImpl(main);
		
		final SimpleRegisterReceiver simpleReceiver = new SimpleRegisterReceiver(main);
		
		IArchiveFile[] files = {MBTilesFileArchive.getDatabaseFileArchive(Tools.getMapFile(MC_Config.DEFAULT_MAPFILENAME, main))};
		final MapTileModuleProviderBase moduleProbiderBase = new MapTileFileArchiveProvider(simpleReceiver, mapSource, files);
 		MapTileProviderArray tileProvider = new MapTileProviderArray(mapSource, null,new MapTileModuleProviderBase[]{moduleProbiderBase});
		mapView  =  new MapView(main, tileProvider.getTileSource().getTileSizePixels(), resourceProxy , tileProvider);
	
		// Inserted at index 0 so the map sits beneath the other children of the map area, such as
		// the compass image.
		mapBand.addView(mapView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		mapView.setTileSource(TileSourceFactory.MAPQUESTOSM);
		mapView.getController().setZoom(15);
		mapView.setUseDataConnection(false);
		mapView.setMultiTouchControls(true);
		
		// BoundingBoxE6 takes north, east, south, west, matching the scope fields; together with
		// the 10 to 15 zoom limits it keeps the view inside the covered area.
		BoundingBoxE6 bbox = new BoundingBoxE6(scopeNorth,scopeEast,scopeSouth,scopeWest);
		
		
		mapView.setScrollableAreaLimit(bbox);
		
		
		mapView.setBuiltInZoomControls(false);
		
		mapView.setMinZoomLevel(10);
		mapView.setMaxZoomLevel(15);
		
		// Midpoint of the scope: (46.032 - 46.151) / 2 + 46.151 = 46.0915 and (7.384 - 7.164) / 2
		// + 7.164 = 7.274.
		double cLat = (scopeSouth - scopeNorth)/2 + scopeNorth;
		double cLng = (scopeEast - scopeWest)/2 + scopeWest;
		
		mapView.getController().setCenter(new GeoPoint(cLat, cLng));
		
		mapView.setMapListener(new org.osmdroid.events.MapListener() {
			
			@Override
			public boolean onZoom(ZoomEvent arg0) {
				return true;
			}
			
			@Override
			public boolean onScroll(ScrollEvent arg0) {
				// Only a user drag counts, since mapIstouch is true only during ACTION_MOVE; in
				// compass mode the rotation loop stops and north is restored, and in follow mode
				// the overlay is added again before the state returns to 0.
				if((clickIndex==2 || clickIndex==1)&& mapIstouch){
					if(clickIndex==2){
						mHandle.removeCallbacks(r);
						orationImg.setVisibility(View.GONE);
						mapView.setMapOrientation(0);
					}else{
						mapView.getOverlays().add(myLocationoverlay);
					}
					locBtn.setImageDrawable(getResources().getDrawable(R.drawable.sos_compass));
					
					loactionIsRun = false;
					locationIsUse = false;
					mapView.invalidate();
					clickIndex = 0;
				}
				
				return true;
			}
		});
		
		mapView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					mapIstouch = true;
				}else{
					mapIstouch = false;
				}
				
				// Returning false lets the MapView still handle the touch for panning and zooming.
				return false;
			}
		});
		
	
		// Created last so that the click listeners, which read it, only run against a built
		// overlay; it starts tracking and following at once.
		myLocationoverlay = new MyLocationOverlay(main, mapView);
		    
		myLocationoverlay.enableMyLocation();
		myLocationoverlay.enableFollowLocation();
		mapView.getOverlays().add(myLocationoverlay);
		
		mapView.invalidate();
		
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: the views must exist before labels are set, and line3 must exist before
		// gpsHandle can receive the lookup thread's message.
		parentView = inflater.inflate(R.layout.frag_pad_sos, container,false);
		  main = (PadMainActivity) this.getActivity();
		  
		initComponse();
		initLangValue();
		
		getMyLocation();
		
		initMap();
		
		return parentView;
	}
	
	OnClickListener click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Calls the emergency number from MC_Config through the activity's dialog; any other
			// view using this listener turns following back on.
			if(v == callBtn ){
				main.initToPhone(MC_Config.defaultJinJiTel);
				main.showPhoneDialog();
			}else{
				myLocationoverlay.enableFollowLocation();
				mapView.getOverlays().add(myLocationoverlay);
			}
				
			
		}
	};
	
	
	// rotates the map to the compass heading every 70 ms while compass mode is on
	Runnable r = new Runnable() {
		
		// Reposts itself every 70 ms while loactionIsRun is true; clearing that flag or removing
		// the callback ends the loop.
		@Override
		public void run() {
			if(loactionIsRun){
				mapView.getOverlays().remove(myLocationoverlay);
				
				mHandle.postDelayed(this, 70);
				
				// Rotation only happens when the whole-degree magnitudes differ by 3 or more, e.g.
				// old -10.4 and new -13.9 give 10 and 13, so the map turns; -12.9 gives 12 and is
				// skipped.
				int allDegree = (int)Math.abs(currentDegree);
				int oldallDegree = (int)Math.abs(oldDegree);
				
				int port = Math.abs(allDegree)  - Math.abs(oldallDegree);
				
				
				
				if(Math.abs(port)>=3){
					
					if(oldDegree>0 && currentDegree <0){
						mapView.setMapOrientation(currentDegree);
					}else if(oldDegree<0 && currentDegree > 0){
						mapView.setMapOrientation(currentDegree);
					}else if(Math.abs(currentDegree-oldDegree)>200){
						mapView.setMapOrientation(currentDegree);
					}else{
						mapView.setMapOrientation(currentDegree);
					}
					// oldDegree only moves when the map turns, so small drifts add up until they
					// cross the 3-degree step.
					oldDegree = currentDegree;
				}
				
				
				 
			}
		}
		
	};
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment becomes visible it resets myLocation to (0,0) and starts a new
		// lookup thread.
		if(!hidden){
			getMyLocation();
		}
	}

	OnClickListener locationClick =
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					// From state 0, follow mode is entered only when the overlay has a fix inside
					// the scope; without an overlay fix the thread's myLocation is checked just to
					// warn the user.
					if(clickIndex == 0){
						if(myLocationoverlay.getMyLocation()!=null){
							if(checkLocationIsInScope(myLocationoverlay.getMyLocation().getLatitude(), myLocationoverlay.getMyLocation().getLongitude())){
								locBtn.setImageDrawable(getResources().getDrawable(R.drawable.sos_compass_current));
								myLocationoverlay.enableFollowLocation();
								mapView.getOverlays().add(myLocationoverlay);
								locationIsUse = true;
								clickIndex++;
								// Keeps the fix that started follow mode in myLat and myLong.
								myLat = myLocationoverlay.getMyLocation().getLatitude();
								myLong = myLocationoverlay.getMyLocation().getLongitude();
							}else{
								main.sendAlertMessage(StringGet.get("user_location_not_in_map"));
							}
						}else{
							if(!checkLocationIsInScope(myLocation.getLatitude(), myLocation.getLongitude())){
								main.sendAlertMessage(StringGet.get("user_location_not_in_map"));
							}
						}
					}else if(clickIndex == 1 && !loactionIsRun && locationIsUse){
						if(!mapRation){
							locBtn.setImageDrawable(getResources().getDrawable(R.drawable.sos_compass_indication));
							mapView.getOverlays().remove(myLocationoverlay);
							
							mapView.invalidate();
							
							orationImg.setVisibility(View.VISIBLE);
							
							loactionIsRun = true;
							
							
							mHandle =new Handler();
							
							mHandle.postDelayed(r, 70);
							
							clickIndex++;
						}else{
							main.sendAlertMessage(StringGet.get("compass_is_use"));
						}
						
					}else{
						
						// Any other state returns to 0: it stops the rotation, hides the compass
						// image, resets the orientation to 0 and restores the location overlay.
						mHandle.removeCallbacks(r);
						orationImg.setVisibility(View.GONE);
						
						locBtn.setImageDrawable(getResources().getDrawable(R.drawable.sos_compass));
						loactionIsRun = false;
						locationIsUse = false;
						mapView.setMapOrientation(0f);
						
						mapView.getOverlays().add(myLocationoverlay);
						
						mapView.invalidate();
						clickIndex = 0;
						
					}
				}
			};
			
	
	OnClickListener smsInAction = new OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				double latitude = 0;
				double longitude = 0;
				
				// Unlike gpsHandle, the SMS prefers the overlay's live fix and falls back to the
				// thread's myLocation.
				if(myLocationoverlay.getMyLocation()!=null){
					 latitude = myLocationoverlay.getMyLocation().getLatitude();
					 longitude = myLocationoverlay.getMyLocation().getLongitude();
				}else if(myLocation!=null){
					 latitude = myLocation.getLatitude();
					 longitude = myLocation.getLongitude();
				}
				
				DecimalFormat df=new DecimalFormat("#.0000");  
				if (latitude != 0) {
					String locationStr = df.format(latitude)+ "-" + df.format(longitude);
					line3.setText(locationStr);
				}
				
				Tools.getNowDateStr();
				Date date = new Date();
				// "hh" gives a 12-hour clock with no AM/PM marker, so the message time can be
				// ambiguous.
				SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yy");
				SimpleDateFormat formatTime = new SimpleDateFormat("hh:mm:ss");
				
				Map<String,String> map = new HashMap<String,String>();
				// With no fix both values are 0, which "#.0000" formats as ".0000".
				map.put("lat", df.format(latitude));
				map.put("lng", df.format(longitude));
				
				map.put("formatDate", formatDate.format(date));
				map.put("formatTime", formatTime.format(date));
				
				
				String language = ZenvinoData.getSettingLanguage(main);
				
				
				// French is the default text
				String message = "***SOS*** \n"
						+ "Ma localisation : long. ["
						+ map.get("lng") + "], lat. [" + map.get("lat") + "] \n"
						+ " Heure envoy\u00e9e : [" + map.get("formatDate") + "/"
						+ map.get("formatTime") + "] \n";
				
				// Language codes other than "en" and "de" keep the French text.
				if (language.equals("en")) {
					
					
					message = "***SOS***\n"
						+ "My location: long. [" + map.get("lng") + "], lat [" + map.get("lat") + "]. \n"
						+ "Sent on: [" + map.get("formatDate") + "/"
						+ map.get("formatTime") + "]";
					
				} else if (language.equals("de")) {
					
				
				message = "***SOS***\n"
					+ "Mein Standort: long. [" + map.get("lng") + "], lat [" + map.get("lat") + "]. \n"
					+ "Zugestellt an: [" + map.get("formatDate") + "/"
					+ map.get("formatTime") + "]\n";
					
				}
				
				

				// The flag is set on the activity before the SMS app is launched, so it is already
				// set when this fragment is paused.
				main.ismailOpen = true;
				// ACTION_SENDTO with an smsto URI opens the SMS app addressed to 144 with the body
				// already filled in; the user still has to send it.
				Uri smsToUri = Uri.parse("smsto:144");
				Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				mIntent.putExtra("sms_body", message);
				startActivity(mIntent);
			}catch (Exception e) {
				// Any failure, such as no app able to handle the intent, is only printed, so the
				// button silently does nothing.
				e.printStackTrace();
			}

		}
	};
	
	@Override
	public void onResume()
	 {

	  super.onResume();

	  main.stopLoading();
	  // SENSOR_DELAY_GAME delivers orientation readings often enough for the 70 ms rotation loop.
	  SM = (SensorManager) main.getSystemService(main.SENSOR_SERVICE);
	  SM.registerListener(this,
			  SM.getDefaultSensor(Sensor.TYPE_ORIENTATION),
	    SensorManager.SENSOR_DELAY_GAME);
	  if(myLocationoverlay!=null){
		  myLocationoverlay.enableMyLocation();
	  }

	 }
	


	 @Override
	public void onPause() {
		 // Unregisters the sensor and stops location updates while the screen is not in the
		 // foreground; onResume reverses both.
		 SM.unregisterListener(this);
		 if(myLocationoverlay!=null){
			 myLocationoverlay.disableMyLocation();
		 }
	  super.onPause();
	  
	 }

	 @Override
	public void onStop() {
	
		 SM.unregisterListener(this);
		 // mHandle exists only after compass mode has been entered once, hence the null check
		 // before removing the loop.
		 if(mHandle!=null){
				mHandle.removeCallbacks(r);
		 }
	  super.onStop();
	 }
	 

}
