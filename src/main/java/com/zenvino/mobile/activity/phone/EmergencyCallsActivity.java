/*
 * Runs an emergency screen with an offline map, a call button, an SMS button and a location
 * button. The map draws tiles only from a local MBTiles file and is held to a fixed
 * latitude/longitude box. The SMS button opens the messaging app with an SOS text that holds the
 * current coordinates and time. The location button moves through three modes kept in clickIndex:
 * 0 is idle, 1 follows the user's position, and 2 turns the map by the compass, using headings
 * from onSensorChanged that the runnable r reads every 70 ms. Dragging the map by hand in mode 1
 * or 2 drops back to mode 0.
 */
package com.zenvino.mobile.activity.phone;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.osmdroid.MyLocationOverlay;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.osmdroid.ResourceProxy;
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
import org.osmdroid.views.overlay.PathOverlay;

public class EmergencyCallsActivity extends BaseActivity implements SensorEventListener
{
  /**
   * Static, so the map listener and the handlers can show or hide the rotation image without an
   * activity reference.
   */
  static ImageView orationImg;
  public static Boolean GPS_ERROR_ALERT = Boolean.valueOf(false);
  protected static boolean isGPSEnabled = false;
  protected static boolean isNetworkEnabled = false;
  private static Boolean isLocationed = Boolean.valueOf(false);
  private static PathOverlay line;
  private TextView line1;
  private TextView line2;
  TextView line3;
  private TextView line4;
  private TextView line5;
  ImageView callBtn;
  private ImageView smsBtn;
  ImageView locBtn;
  private Button topLeftBtn;
  private TextView topTitle;
  ImageView homeBtn;
  static MapView mapView;
  MyLocationOverlay myLocationoverlay;
  /**
   * Inclusive bounds of the map area in degrees. They are used by checkLocationIsInScope, by the
   * scroll limit and to centre the map.
   */
  private double scopeSouth = 46.0320D;
  private double scopeWest = 7.1640D;
  private double scopeNorth = 46.1510D;
  private double scopeEast = 7.3840D;
  private Handler handler = new Handler();
  private boolean isShowsLoation = false;
  Handler mHandle;
  private Thread downLoadData;
  private Thread GPSThread;
  Handler loationHandle = new Handler();
  public LocationManager locationManager_GPS;
  public LocationManager locationManager_NETWORK;

  /**
   * Default coordinates. They are overwritten with the current fix when the location button enters
   * follow mode.
   */
  double myLat = 46.312812;
  double myLong = 7.486443;
  private SensorManager SM;
  /**
   * Location-button mode: 0 idle, 1 following the position, 2 rotating by compass.
   */
  int clickIndex = 0;
  /**
   * locationIsUse is set when follow mode starts. loactionIsRun is true while the rotation loop in
   * r should keep running.
   */
  boolean locationIsUse = false;
  boolean loactionIsRun = false;
  /**
   * True only while a drag (ACTION_MOVE) is in progress, so that scrolls made by following the
   * position don't reset the mode.
   */
  boolean mapIstouch = false;
  /**
   * currentDegree is the latest negated azimuth from the sensor. oldDegree is the last value
   * applied to the map.
   */
  float currentDegree = 0.0F;
  float oldDegree = 0.0F;

  /**
   * callBtn prepares the configured emergency number and then shows the phone dialog. Any other
   * view turns on following and adds the location overlay to the map.
   */
  View.OnClickListener click = new View.OnClickListener() {
    public void onClick(View v) {
      if (v == EmergencyCallsActivity.this.callBtn) {
        EmergencyCallsActivity.this.initToPhone(MC_Config.defaultJinJiTel);
        EmergencyCallsActivity.this.showPhoneDialog();
      }
      else {
    	  myLocationoverlay.enableFollowLocation();
    	  EmergencyCallsActivity.mapView.getOverlays().add(myLocationoverlay);
      }
    }
  };
  View.OnClickListener locationClick = new View.OnClickListener()
  {
    public void onClick(View v) {
      // Mode 0 moves to mode 1 only when the overlay has a fix inside the scope box. With no
      // overlay fix, an alert shows only if myLocation exists and lies outside the box; otherwise
      // nothing happens and clickIndex stays 0.
      if (EmergencyCallsActivity.this.clickIndex == 0)
      {
        if (EmergencyCallsActivity.this.myLocationoverlay != null && EmergencyCallsActivity.this.myLocationoverlay.getMyLocation() != null)
        {
          if ((EmergencyCallsActivity.this.checkLocationIsInScope(EmergencyCallsActivity.this.myLocationoverlay.getMyLocation().getLatitude(), EmergencyCallsActivity.this.myLocationoverlay.getMyLocation().getLongitude())))
          {
            EmergencyCallsActivity.this.locBtn.setImageDrawable(EmergencyCallsActivity.this.getResources().getDrawable(R.drawable.btn_to_sos_moving));
            EmergencyCallsActivity.this.myLocationoverlay.enableFollowLocation();
            EmergencyCallsActivity.mapView.getOverlays().add(EmergencyCallsActivity.this.myLocationoverlay);
            EmergencyCallsActivity.this.locationIsUse = true;
            
            // The fix is copied into myLat/myLong at the moment follow mode starts.
            ++EmergencyCallsActivity.this.clickIndex;
            EmergencyCallsActivity.this.myLat = EmergencyCallsActivity.this.myLocationoverlay.getMyLocation().getLatitude();
            EmergencyCallsActivity.this.myLong = EmergencyCallsActivity.this.myLocationoverlay.getMyLocation().getLongitude();
          } else
            EmergencyCallsActivity.this.sendAlertMessage(StringGet.get("user_location_not_in_map"));
        }
        else if (EmergencyCallsActivity.myLocation != null && !(EmergencyCallsActivity.this.checkLocationIsInScope(EmergencyCallsActivity.myLocation.getLatitude(), EmergencyCallsActivity.myLocation.getLongitude())))
        {
          EmergencyCallsActivity.this.sendAlertMessage(StringGet.get("user_location_not_in_map"));
        }
      }
      else if ((EmergencyCallsActivity.this.clickIndex == 1) && (!(EmergencyCallsActivity.this.loactionIsRun)) && (EmergencyCallsActivity.this.locationIsUse))
      {
        EmergencyCallsActivity.this.locBtn.setImageDrawable(EmergencyCallsActivity.this.getResources().getDrawable(R.drawable.btn_to_sos_rotation));
        // The overlay is taken off while the map rotates, and the rotation image is shown in its
        // place.
        EmergencyCallsActivity.mapView.getOverlays().remove(EmergencyCallsActivity.this.myLocationoverlay);
        EmergencyCallsActivity.mapView.invalidate();
        EmergencyCallsActivity.orationImg.setVisibility(View.VISIBLE);
        EmergencyCallsActivity.this.loactionIsRun = true;
        // The first run of r is scheduled 70 ms later, and r then schedules itself again.
        EmergencyCallsActivity.this.mHandle = new Handler();
        EmergencyCallsActivity.this.mHandle.postDelayed(EmergencyCallsActivity.this.r, 70L);
        ++EmergencyCallsActivity.this.clickIndex; 
      } else {

        // Every other state, mainly mode 2, resets: it stops the loop, hides the image, turns the
        // map north-up, puts the overlay back and returns to mode 0.
        mHandle.removeCallbacks(r);
        orationImg.setVisibility(View.GONE);
        EmergencyCallsActivity.this.locBtn.setImageDrawable(EmergencyCallsActivity.this.getResources().getDrawable(R.drawable.btn_to_location_ng));
        
        EmergencyCallsActivity.this.loactionIsRun = false;
        EmergencyCallsActivity.this.locationIsUse = false;
        mapView.setMapOrientation(0);
        mapView.getOverlays().add(EmergencyCallsActivity.this.myLocationoverlay);
        mapView.invalidate();
        EmergencyCallsActivity.this.clickIndex = 0;
      }
    }
  };

  View.OnClickListener goHome = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      // Only homeBtn sets the go-home flag. topLeftBtn shares this listener but just closes the
      // screen, with the same transition.
      if (EmergencyCallsActivity.this.homeBtn == v) {
        MC_Config.isGotoHome = true;
      }
      EmergencyCallsActivity.this.finish();
      EmergencyCallsActivity.this.overridePendingTransition(R.anim.stay, R.anim.windmill_next_enter);
    }
  };
  View.OnClickListener smsInAction = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      // While keybordIsShow is set, a tap only clears the flag and sends no SMS, so the next tap
      // builds the message.
      if (keybordIsShow)
      {
        keybordIsShow = false;
      }
      else{
        try {
        	
          double latitude = 0.0;
          double longitude = 0.0;

          DecimalFormat fnum = null;

          // myLocation takes priority over the overlay's fix. With neither, both values stay 0.0.
          if (EmergencyCallsActivity.myLocation != null)
          {
            latitude = EmergencyCallsActivity.myLocation.getLatitude();
            longitude = EmergencyCallsActivity.myLocation.getLongitude();
          }
          else if (myLocationoverlay.getMyLocation() != null){
            latitude = myLocationoverlay.getMyLocation().getLatitude();
            longitude = myLocationoverlay.getMyLocation().getLongitude();
          }

          // Four decimal places, e.g. 46.09256 becomes 46.0926.
          fnum = new DecimalFormat("#.0000");

          // A latitude of 0.0 is treated as having no fix, so line3 keeps its text, while the
          // message below still carries the formatted zeros.
          if (latitude != 0.0) {
            StringBuilder sb = new StringBuilder();
            sb.append(fnum.format(latitude));
            sb.append("-");
            sb.append(fnum.format(longitude));
            line3.setText(sb.toString());
          }

          Tools.getNowDateStr();
          Date date = new Date();
          SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yy");
          // The pattern hh gives a 12-hour hour, e.g. 15:04:09 is shown as 03:04:09.
          SimpleDateFormat formatter_time = new SimpleDateFormat("hh:mm:ss");

          Map msgMap = new HashMap();
          msgMap.put("lat", fnum.format(latitude));
          msgMap.put("lng", fnum.format(longitude));
          msgMap.put("formatDate", formatter.format(date));
          msgMap.put("formatTime", formatter_time.format(date));

          String smsLang = ZenvinoData.getSettingLanguage(getApplicationContext());
          // French is the default text. Only the setting values "de" and "en" replace it, and the
          // English text has no trailing newline.
          String defaultSmsLang = "***SOS*** \nMa localisation : long. [" + (String)msgMap.get("lng") + "], lat. [" + (String)msgMap.get("lat") + "] \n Heure envoyée : [" + (String)msgMap.get("formatDate") + "/" + (String)msgMap.get("formatTime") + "] \n";

          if (smsLang.equals("de"))
        	  defaultSmsLang = "***SOS***\nMein Standort: long. [" + (String)msgMap.get("lng") + "], lat [" + (String)msgMap.get("lat") + "]. \nZugestellt an: [" + (String)msgMap.get("formatDate") + "/" + (String)msgMap.get("formatTime") + "]\n";
          else if (smsLang.equals("en"))
        	  defaultSmsLang = "***SOS***\nMy location: long. [" + (String)msgMap.get("lng") + "], lat [" + (String)msgMap.get("lat") + "]. \nSent on: [" + (String)msgMap.get("formatDate") + "/" + (String)msgMap.get("formatTime") + "]";

          ismailOpen = true;
          
          // ACTION_SENDTO with an smsto: URI and the sms_body extra opens a messaging app with the
          // text filled in. The user still has to send it. Any exception while building or
          // launching is printed and otherwise ignored.
          Uri smsToUri = Uri.parse("smsto:+41000000000");
          Intent sendIntent = new Intent("android.intent.action.SENDTO", smsToUri);
          
          sendIntent.putExtra("sms_body", defaultSmsLang);
          startActivity(sendIntent);
        } catch (Exception e) {
          e.printStackTrace();
        }
       
      }
    }
  };

  // Rotates the map to follow the compass heading while rotation mode is active
  Runnable r = new Runnable()
  {
	public void run() {
		if (EmergencyCallsActivity.this.loactionIsRun)
		{
			// Taking the overlay off on every tick undoes any re-adding done elsewhere while
			// rotation runs.
			EmergencyCallsActivity.mapView.getOverlays().remove(EmergencyCallsActivity.this.myLocationoverlay);
			// The run is rescheduled before the heading check, so the loop keeps going until
			// loactionIsRun is false or the callbacks are removed.
			EmergencyCallsActivity.this.mHandle.postDelayed(this, 70L);
			// Whole-degree magnitudes are compared. For example, old -10.4 and current -12.9 give
			// k = |12 - 10| = 2, and nothing happens. Current -13.5 gives k = 3, and the map
			// rotates. Old 10 and current -10 give k = 0, despite the sign change.
			int i = (int)Math.abs(EmergencyCallsActivity.this.oldDegree);
			int j = (int)Math.abs(EmergencyCallsActivity.this.currentDegree);
			int k = Math.abs(j - i);
			if (k >= 3) {
				// Each branch applies the same currentDegree, so any change of at least 3 whole
				// degrees rotates the map.
				if ((EmergencyCallsActivity.this.oldDegree > 0.0F) && (EmergencyCallsActivity.this.currentDegree < 0.0F))
					EmergencyCallsActivity.mapView.setMapOrientation(EmergencyCallsActivity.this.currentDegree);
				else if ((EmergencyCallsActivity.this.oldDegree < 0.0F) && (EmergencyCallsActivity.this.currentDegree > 0.0F))
					EmergencyCallsActivity.mapView.setMapOrientation(EmergencyCallsActivity.this.currentDegree);
				else if (Math.abs(EmergencyCallsActivity.this.currentDegree - EmergencyCallsActivity.this.oldDegree) > 200.0F)
					EmergencyCallsActivity.mapView.setMapOrientation(EmergencyCallsActivity.this.currentDegree);
				else
					EmergencyCallsActivity.mapView.setMapOrientation(EmergencyCallsActivity.this.currentDegree);
				
				// oldDegree changes only when a rotation is applied, so slow drift builds up until
				// it reaches 3 degrees.
				EmergencyCallsActivity.this.oldDegree = EmergencyCallsActivity.this.currentDegree;
			}
		}
	}
  };

  /**
   * Bounds are inclusive. For example, (46.10, 7.30) is inside, while (46.20, 7.30) fails because
   * 46.20 is above scopeNorth 46.1510.
   */
  final boolean checkLocationIsInScope(double lat, double lng)
  {
    if (lat > this.scopeNorth)
      return false;
    if (lat < this.scopeSouth)
      return false;
    if (lng > this.scopeEast)
      return false;
    if (lng < this.scopeWest) {
      return false;
    }

    return true;
  }

  /**
   * Binds the views and wires the listeners: locBtn to locationClick, callBtn to click, smsBtn to
   * smsInAction, and both homeBtn and topLeftBtn to goHome. It must run before initLangValue and
   * before any handler uses these fields.
   */
  private void initComponse()
  {
    this.line1 = ((TextView)findViewById(R.id.mark_on_btn_emergency_calls_text_line_4));
    this.line2 = ((TextView)findViewById(R.id.mark_on_btn_emergency_calls_text_line_5));
    this.line3 = ((TextView)findViewById(R.id.mark_on_btn_emergency_calls_text_line_6));
    this.line4 = ((TextView)findViewById(R.id.mark_on_btn_emergency_calls_text_line_7));
    this.line5 = ((TextView)findViewById(R.id.mark_on_btn_emergency_calls_text_line_8));
    this.callBtn = ((ImageView)findViewById(R.id.mark_on_btn_emergency_calls_call_btn));
    this.smsBtn = ((ImageView)findViewById(R.id.mark_on_btn_emergency_calls_sms_btn));
    this.locBtn = ((ImageView)findViewById(R.id.img_on_btn_emergency_calls_location_btn));
    this.locBtn.setOnClickListener(this.locationClick);
    orationImg = (ImageView)findViewById(R.id.emergency_calls_location_rotate);
 
    this.callBtn.setOnClickListener(this.click);
    this.smsBtn.setOnClickListener(this.smsInAction);
    this.topLeftBtn = ((Button)findViewById(R.id.rec_top_bar_left));
    this.topLeftBtn.setVisibility(View.VISIBLE);

    this.homeBtn = ((ImageView)findViewById(R.id.rec_top_bar_return_home_btn));
    this.homeBtn.setOnClickListener(this.goHome);
    this.topLeftBtn.setOnClickListener(this.goHome);

    this.topTitle = ((TextView)findViewById(R.id.rec_top_bar_title));
  }
  /**
   * line3 gets no text here: it later receives the coordinates and, unlike the other lines, uses
   * the regular typeface.
   */
  private void initLangValue() {
    this.line1.setText(MC_HOME_sos_title_line1);
    this.line2.setText(MC_HOME_sos_title_line2);
    this.line4.setText(MC_HOME_sos_title_line4);
    this.line5.setText(MC_HOME_sos_title_line5);
    this.topTitle.setText(MC_PAGETITLE_page_title_sos);

    this.topTitle.setTypeface(this.solexBolType);
    this.line1.setTypeface(this.solexBolType);
    this.line2.setTypeface(this.solexBolType);
    this.line4.setTypeface(this.solexBolType);
    this.line5.setTypeface(this.solexBolType);
    this.line3.setTypeface(this.solexRelType);
  }

  /**
   * The map is built only when the MBTiles file exists. Otherwise mapView is never created and
   * myLocationoverlay stays null, which onPause, onResume and locationSuccessful check for.
   */
  public void initMap()
  {
    RelativeLayout openMapLayout = (RelativeLayout)findViewById(R.id.slider_use_openMap);

    // Tile source for the archive: zoom 10 to 15, 256-pixel tiles and the .png extension, matching
    // the zoom limits set below.
    XYTileSource treasureTileSource = new XYTileSource("mbtiles", ResourceProxy.string.offline_mode, 10, 15, 256, ".png", new String[0]);
    ResourceProxyImpl resourceProxyImpl = new ResourceProxyImpl(getApplicationContext());
    SimpleRegisterReceiver simpleRegisterReceiver = new SimpleRegisterReceiver(this);
    File f = Tools.getMapFile(MC_Config.DEFAULT_MAPFILENAME, this);
    if (f.exists()) {
      IArchiveFile [] mbTilsFileArchive = { MBTilesFileArchive.getDatabaseFileArchive(f) };

      MapTileFileArchiveProvider treasureProvider = new MapTileFileArchiveProvider(simpleRegisterReceiver, treasureTileSource, mbTilsFileArchive);

      MapTileProviderArray mapTileProviderArray = new MapTileProviderArray(treasureTileSource, null, new MapTileModuleProviderBase[] { treasureProvider });

      mapView = new MapView(this, mapTileProviderArray.getTileSource().getTileSizePixels(), resourceProxyImpl, mapTileProviderArray);

      openMapLayout.addView(mapView, 0, new RelativeLayout.LayoutParams(-1, -1));

      mapView.setTileSource(TileSourceFactory.MAPQUESTOSM);

      mapView.getController().setZoom(15);

      // Turning off the data connection keeps tile loading to the local archive.
      mapView.setUseDataConnection(false);

      mapView.setMultiTouchControls(true);

      // BoundingBoxE6 takes north, east, south, west in that order. Scrolling is limited to the
      // scope box.
      BoundingBoxE6 boundingBoxE6 = new BoundingBoxE6(this.scopeNorth, this.scopeEast, this.scopeSouth, this.scopeWest);

      mapView.setScrollableAreaLimit(boundingBoxE6);

      mapView.setBuiltInZoomControls(false);

      mapView.setMinZoomLevel(10);

      mapView.setMaxZoomLevel(15);

      // Centre of the box: latMid = 46.1510 + (46.0320 - 46.1510) / 2 = 46.0915, and lngMid =
      // 7.1640 + (7.3840 - 7.1640) / 2 = 7.2740.
      double latMid = this.scopeNorth + (this.scopeSouth - this.scopeNorth) / 2.0D;
      double lngMid = this.scopeWest + (this.scopeEast - this.scopeWest) / 2.0D;

      mapView.getController().setCenter(new GeoPoint(latMid, lngMid));
      mapView.setMapListener(new MapListener()
      {
        public boolean onScroll(ScrollEvent event)
        {
          // Only a user drag in mode 1 or 2 resets to mode 0. Mode 2 also stops the rotation loop
          // and turns the map north-up, while mode 1 re-adds the overlay.
          if (((EmergencyCallsActivity.this.clickIndex == 2) || (EmergencyCallsActivity.this.clickIndex == 1)) && EmergencyCallsActivity.this.mapIstouch)
          {
            if (EmergencyCallsActivity.this.clickIndex == 2) {
              EmergencyCallsActivity.this.mHandle.removeCallbacks(EmergencyCallsActivity.this.r);
              EmergencyCallsActivity.orationImg.setVisibility(View.GONE);
              EmergencyCallsActivity.mapView.setMapOrientation(0.0F);
            }
            else {
              EmergencyCallsActivity.mapView.getOverlays().add(EmergencyCallsActivity.this.myLocationoverlay);
            }
            EmergencyCallsActivity.this.locBtn.setImageDrawable(EmergencyCallsActivity.this.getResources().getDrawable(R.drawable.btn_to_location_ng));
            EmergencyCallsActivity.this.loactionIsRun = false;
            EmergencyCallsActivity.this.locationIsUse = false;
            EmergencyCallsActivity.mapView.invalidate();
            EmergencyCallsActivity.this.clickIndex = 0;
          }
          return true;
        }

        public boolean onZoom(ZoomEvent event) {
          return true;
        }
      });
      mapView.setOnTouchListener(new View.OnTouchListener()
      {
        public boolean onTouch(View v, MotionEvent event)
        {
          // Any action other than a move, such as down or up, clears the flag. Returning false
          // lets the map still handle the gesture.
          if (event.getAction() == MotionEvent.ACTION_MOVE)
            EmergencyCallsActivity.this.mapIstouch = true;
          else
            EmergencyCallsActivity.this.mapIstouch = false;
          return false;
        }
      });
      // The overlay starts with location updates on and follows the position, so the map tracks
      // the user as soon as it opens.
      this.myLocationoverlay = new MyLocationOverlay(this, mapView);
      this.myLocationoverlay.enableMyLocation();
      this.myLocationoverlay.enableFollowLocation();
      mapView.getOverlays().add(this.myLocationoverlay);
      mapView.invalidate();
    }
  }

  /**
   * Shows the fix in line3 as latitude-longitude with four decimals, preferring myLocation over
   * the overlay. For example, 46.09256 and 7.27401 give "46.0926-7.2740". It returns without
   * change when neither source has a fix.
   */
  protected void locationSuccessful()
  {
    double latitude = 0.0;
    double longitude = 0.0;
    DecimalFormat fnum = null;
    StringBuilder sb;
    if (myLocation != null)
    {
      latitude = myLocation.getLatitude();
      longitude = myLocation.getLongitude();
    }
    else if ((this.myLocationoverlay == null) || (this.myLocationoverlay.getMyLocation() == null)){
		return;
    }else{
        latitude = this.myLocationoverlay.getMyLocation().getLatitude();
        longitude = this.myLocationoverlay.getMyLocation().getLongitude();
    }

    fnum = new DecimalFormat("#.0000");

    if (latitude != 0.0){
      sb = new StringBuilder();
      sb.append(fnum.format(latitude));
      sb.append("-");
      sb.append(fnum.format(longitude));
      this.line3.setText(sb.toString());
    }
  }

  public void onAccuracyChanged(Sensor arg0, int arg1)
  {
  }

  /**
   * Order matters here: views are bound before their texts are set, and the map and overlay exist
   * before getMyLocation and stopLoading run.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    ActivityManagerTool.getActivityManager().add(this);
    ActivityManagerTool.getActivityManager().setBottomActivities(MainActivity.class);
    setContentView(R.layout.mark_on_layout_emergency_calls);
    initComponse();
    initLangValue();
    initMap();
    getMyLocation();
    stopLoading();
  }

  /**
   * SM is always set first, because onResume runs before onPause. The overlay's location updates
   * stop while the screen is paused.
   */
  protected void onPause()
  {
    this.SM.unregisterListener(this);
    if (this.myLocationoverlay != null) this.myLocationoverlay.disableMyLocation();
    super.onPause();
  }

  /**
   * The "sensor" service and sensor type 3 are SENSOR_SERVICE and Sensor.TYPE_ORIENTATION. A rate
   * of 1 is SENSOR_DELAY_GAME. Location updates resume with the screen.
   */
  protected void onResume()
  {
    super.onResume();
    stopLoading();
    this.SM = ((SensorManager)getSystemService("sensor"));
    this.SM.registerListener(this, this.SM.getDefaultSensor(3), 1);
    if (this.myLocationoverlay != null) this.myLocationoverlay.enableMyLocation();
  }

  /**
   * Only orientation events are used. The azimuth in values[0] is negated before the map uses it,
   * so a heading of 90 becomes -90.
   */
  public void onSensorChanged(SensorEvent arg0)
  {
    switch (arg0.sensor.getType())
    {
    case Sensor.TYPE_ORIENTATION:
    	this.currentDegree = (-arg0.values[0]);
    break;
    }
  }

  protected void onStop()
  {
    this.SM.unregisterListener(this);
    // mHandle exists only after rotation has been started once, so the null check avoids removing
    // callbacks from a handler that was never created.
    if (this.mHandle != null) this.mHandle.removeCallbacks(this.r);
    super.onStop();
  }
}
