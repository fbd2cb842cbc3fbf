/*
 * Shows an offline map inside a bottom sliding drawer, with a location button that steps through
 * follow and compass-rotation modes and a button that opens a full-screen map activity.
 * onCreateView inflates the layout, wires the views in initComponse, and then builds the map in
 * initMap, but only if the MBTiles map file exists. The activity, map view, drawer, route line and
 * rotation image are static, so the static printLine and setMap act on whichever fragment instance
 * was created last and need its map and drawer to exist. Orientation sensor readings are stored in
 * currentDegree, and a 70 ms Handler loop applies them to the map while compass mode is on.
 * Dragging the map drops any mode back to off.
 */
package com.zenvino.mobile.activity.phone.fragment;

import com.zenvino.mobile.R;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.jeremyfeinstein.slidingmenu.example.fragments.pake.SlidingMenu;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.MapCenterActivity;
import com.zenvino.mobile.common.data.chat.SportRunLoction;
import com.zenvino.mobile.common.osmdroid.MyLocationOverlay;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.util.List;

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
import org.osmdroid.views.overlay.PathOverlay;

public class BottomMapFragment
  extends Fragment
  implements SensorEventListener
{
  /**
   * Route overlay currently on the map; printLine keeps this reference so it can remove the old
   * path before adding a new one.
   */
  private static PathOverlay line;
  public static SlidingDrawer mDrawer;
  /**
   * Set in onCreateView and used by every listener and static method for resources, alerts and
   * starting activities.
   */
  static MainActivity main;
  static MapView mapView;
  /**
   * Created once at (0, 0) by initComponse if still null and shared across instances; the location
   * button reads it when the overlay has no fix.
   */
  public static CustomLocation myLocation;
  private View parentView;
  private ImageView mapBtn;
  public static Boolean GPS_ERROR_ALERT = false;
  static ImageView orationImg;
  protected static boolean isGPSEnabled = false;
  protected static boolean isNetworkEnabled = false;
  private static Boolean isLocationed = Boolean.valueOf(false);
  private Thread GPSThread;
  private Thread downLoadData;
  ImageView locationBtn;
  MyLocationOverlay myLocationoverlay;
  SlidingMenu resideMenu;
  private SensorManager SM;
  public LocationManager locationManager_GPS;
  public LocationManager locationManager_NETWORK;
  Handler loationHandle = new Handler();
  double myLat = 46.312812D;
  double myLong = 7.486443D;
  /**
   * Location button mode: 0 off, 1 following the location, 2 rotating with the compass; the click
   * listener and onScroll both move it.
   */
  int clickIndex = 0;
  /**
   * locationIsUse is true once follow mode has started; loactionIsRun is true while the rotation
   * Runnable should keep rescheduling itself.
   */
  boolean locationIsUse = false;
  boolean loactionIsRun = false;
  ImageView dragImg;
  Handler mHandle;
  /**
   * True only while the latest touch event on the map was a move, so onScroll can tell a user drag
   * from a programmatic scroll.
   */
  boolean mapIstouch = false;
  /**
   * currentDegree holds the latest negated azimuth from the sensor; oldDegree is the last value
   * actually applied to the map.
   */
  float currentDegree;
  float oldDegree;
  /**
   * Bounds of the area the offline map covers; used both to limit scrolling and to reject user
   * locations outside it.
   */
  private double scopeSouth = 46.032D;
  private double scopeWest = 7.164D;
  private double scopeNorth = 46.151D;
  private double scopeEast = 7.384D;
  
  final boolean checkLocationIsInScope(double paramDouble1, double paramDouble2)
  {
    boolean bool = true;
    // Edges are inclusive: latitude 46.1, longitude 7.3 returns true, while latitude 46.2 is above
    // scopeNorth 46.151 and returns false.
    if ((paramDouble1 > this.scopeNorth) || (paramDouble1 < this.scopeSouth) || (paramDouble2 > this.scopeEast) || (paramDouble2 < this.scopeWest)) {
      bool = false;
    }
    
    return bool;
  }
  
  protected void locationSuccessful() {}
  
  private void initComponse()
  {
    // Only creates the shared location if no earlier instance did, so a value set elsewhere
    // survives recreation of the fragment.
    if (myLocation == null) {
      myLocation = new CustomLocation(0.0D, 0.0D);
    }
    if ((main instanceof MainActivity)) {
      this.resideMenu = main.getResideMenu();
    }
    this.locationBtn = ((ImageView)this.parentView.findViewById(R.id.bottom_map_location_btn));
    orationImg = (ImageView)this.parentView.findViewById(R.id.bottom_map_oration_img);
    this.mapBtn = ((ImageView)this.parentView.findViewById(R.id.bottom_map_open_btn));
    this.locationBtn.setOnClickListener(this.locationClick);
    this.mapBtn.setOnClickListener(this.btnClick);
    this.dragImg = ((ImageView)this.parentView.findViewById(R.id.bottom_map_drag_img));
    mDrawer = (SlidingDrawer)this.parentView.findViewById(R.id.bottom_map_drawer);
    // The drag handle image is switched between the open and closed drawables to follow the drawer
    // state.
    mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener()
    {
      public void onDrawerClosed()
      {
        BottomMapFragment.this.dragImg.setImageDrawable(BottomMapFragment.main.getResources().getDrawable(R.drawable.map_drawer_closed));
      }
    });
    mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener()
    {
      public void onDrawerOpened()
      {
        BottomMapFragment.this.dragImg.setImageDrawable(BottomMapFragment.main.getResources().getDrawable(R.drawable.map_drawer_open));
      }
    });
  }
  
  View.OnClickListener btnClick = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      Intent intent = new Intent();
      Bundle bundle = new Bundle();
      // The bundle is empty; MapCenterActivity gets no extras from here.
      intent.putExtras(bundle);
      intent.setClass(BottomMapFragment.main, MapCenterActivity.class);
      BottomMapFragment.main.startActivity(intent);
      BottomMapFragment.main.overridePendingTransition(R.anim.anim_from_right, R.anim.anim_to_left);
    }
  };
  
  /**
   * Requires that initMap has built mapView, because mapView is static and is not null-checked.
   * Latitude and longitude strings are parsed with Double.parseDouble, so a non-numeric value
   * throws NumberFormatException. An empty list still adds an empty path.
   */
  public static void printLine(List<SportRunLoction> locations)
  {
    // The previous route is removed first, so only one path from this method is ever on the map.
    mapView.getOverlays().remove(line);
    mapView.invalidate();
    
    line = new PathOverlay(Color.BLUE, main);
    
    Paint myP = new Paint();
    myP.setColor(Color.BLUE);
    myP.setStyle(Paint.Style.STROKE);
    myP.setStrokeWidth(3.0F);
    line.setPaint(myP);
    for (SportRunLoction sl : locations)
    {
      GeoPoint gp = new GeoPoint(Double.parseDouble(sl.getLatitude()), Double.parseDouble(sl.getLongitude()));
      line.addPoint(gp);
    }
    mapView.getOverlays().add(line);
    mapView.invalidate();
  }
  
  /**
   * Needs initComponse to have set mDrawer.
   */
  public static void setMap(boolean isShow)
  {
    if (isShow) {
      mDrawer.open();
    } else {
      mDrawer.close();
    }
  }
  
  // Cycles between: off -> follow location -> follow location with compass rotation -> off
  View.OnClickListener locationClick = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      // The overlay exists only when initMap found the map file, so the button does nothing
      // without an offline map.
      if (BottomMapFragment.this.myLocationoverlay == null) {
        return;
      }
      // Off mode: follow is entered only with a fix inside the map scope, and the fix is recorded
      // in myLat and myLong.
      if (BottomMapFragment.this.clickIndex == 0)
      {
        if (BottomMapFragment.this.myLocationoverlay.getMyLocation() != null)
        {
          if (BottomMapFragment.this.checkLocationIsInScope(BottomMapFragment.this.myLocationoverlay.getMyLocation().getLatitude(), BottomMapFragment.this.myLocationoverlay.getMyLocation().getLongitude()))
          {
            BottomMapFragment.this.locationBtn.setImageDrawable(BottomMapFragment.main.getResources().getDrawable(R.drawable.btn_location_follow));
            BottomMapFragment.this.myLocationoverlay.enableFollowLocation();
            BottomMapFragment.mapView.getOverlays().add(BottomMapFragment.this.myLocationoverlay);
            BottomMapFragment.mapView.invalidate();
            BottomMapFragment.this.locationIsUse = true;
            BottomMapFragment.this.clickIndex += 1;
            BottomMapFragment.this.myLat = BottomMapFragment.this.myLocationoverlay.getMyLocation().getLatitude();
            BottomMapFragment.this.myLong = BottomMapFragment.this.myLocationoverlay.getMyLocation().getLongitude();
          }
          else
          {
            BottomMapFragment.main.sendAlertMessage(StringGet.get("user_location_not_in_map"));
          }
        }
        else if (!BottomMapFragment.this.checkLocationIsInScope(BottomMapFragment.myLocation.getLatitude(), BottomMapFragment.myLocation.getLongitude()))
        {
          BottomMapFragment.main.sendAlertMessage(StringGet.get("user_location_not_in_map"));
        }
      }
      else if ((BottomMapFragment.this.clickIndex == 1) && (!BottomMapFragment.this.loactionIsRun) && (BottomMapFragment.this.locationIsUse))
      {
        BottomMapFragment.this.locationBtn.setImageDrawable(BottomMapFragment.main.getResources().getDrawable(R.drawable.btn_location_compass));
        BottomMapFragment.mapView.getOverlays().remove(BottomMapFragment.this.myLocationoverlay);
        BottomMapFragment.mapView.invalidate();
        BottomMapFragment.orationImg.setVisibility(View.VISIBLE);
        BottomMapFragment.this.loactionIsRun = true;
        
        BottomMapFragment.this.mHandle = new Handler();
        // Starts the rotation loop in r; a new Handler is created each time, and the later stop
        // paths remove callbacks from this one.
        BottomMapFragment.this.mHandle.postDelayed(BottomMapFragment.this.r, 70L);
        BottomMapFragment.this.clickIndex += 1;
      }
      else
      {
        // Any other click resets to off: it stops the loop, clears the rotation back to north-up
        // and puts the location overlay back on the map.
        BottomMapFragment.this.mHandle.removeCallbacks(BottomMapFragment.this.r);
        
        BottomMapFragment.orationImg.setVisibility(View.GONE);
        BottomMapFragment.this.locationBtn.setImageDrawable(BottomMapFragment.main.getResources().getDrawable(R.drawable.btn_location_off));
        BottomMapFragment.this.loactionIsRun = false;
        
        BottomMapFragment.this.locationIsUse = false;
        BottomMapFragment.mapView.setMapOrientation(0.0F);
        BottomMapFragment.mapView.invalidate();
        BottomMapFragment.this.clickIndex = 0;
        BottomMapFragment.mapView.getOverlays().add(BottomMapFragment.this.myLocationoverlay);
      }
    }
  };
  // Periodically rotates the map to the compass heading while rotation mode is active
  Runnable r = new Runnable()
  {
    public void run()
    {
      if (BottomMapFragment.this.loactionIsRun)
      {
        // The overlay is removed on every tick so it stays off the map while rotating.
        BottomMapFragment.mapView.getOverlays().remove(BottomMapFragment.this.myLocationoverlay);
        
        // The next tick is scheduled before the heading check, so the loop continues until
        // loactionIsRun is false or the callbacks are removed.
        BottomMapFragment.this.mHandle.postDelayed(this, 70L);
        // Truncated absolute values are compared, so the map turns only on a change of 3 or more
        // whole degrees. For example, old -10.4 and current -13.9 give 10 and 13, so the map
        // rotates; old 5 and current -5 both give 5, so it does not.
        int oldD = (int)Math.abs(BottomMapFragment.this.oldDegree);
        int newD = (int)Math.abs(BottomMapFragment.this.currentDegree);
        if (Math.abs(newD - oldD) >= 3)
        {
          if ((BottomMapFragment.this.oldDegree > 0.0F) && (BottomMapFragment.this.currentDegree < 0.0F))
          {
            BottomMapFragment.mapView.setMapOrientation(BottomMapFragment.this.currentDegree);
          }
          else if ((BottomMapFragment.this.oldDegree < 0.0F) && (BottomMapFragment.this.currentDegree > 0.0F))
          {
            BottomMapFragment.mapView.setMapOrientation(BottomMapFragment.this.currentDegree);
          }
          else if (Math.abs(BottomMapFragment.this.currentDegree - BottomMapFragment.this.oldDegree) > 200.0F)
          {
            BottomMapFragment.mapView.setMapOrientation(BottomMapFragment.this.currentDegree);
          }
          else
          {
            BottomMapFragment.mapView.setMapOrientation(BottomMapFragment.this.currentDegree);
          }
          BottomMapFragment.this.oldDegree = BottomMapFragment.this.currentDegree;
        }
      }
    }
  };
  
  public void onAccuracyChanged(Sensor sensor, int accuracy) {}
  
  public void onSensorChanged(SensorEvent event)
  {
    float degree;
    switch (event.sensor.getType())
    {
    // Type 1 is the accelerometer, which is ignored; type 3 is the orientation sensor, whose
    // values[0] is the azimuth.
    case 1: 
      break;
    case 3: 
      degree = event.values[0];
      // The heading is negated so the map turns opposite to the device heading.
      this.currentDegree = (-degree);
    }
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.parentView = inflater.inflate(R.layout.bottom_map, container, false);
    
    main = (MainActivity)getActivity();
    
    initComponse();
    initMap();
    return this.parentView;
  }
  
  public void onPause()
  {
    // SM is obtained in onResume, so this relies on the normal resume-before-pause order of the
    // lifecycle.
    this.SM.unregisterListener(this);
    if (this.myLocationoverlay != null) {
      this.myLocationoverlay.disableMyLocation();
    }
    super.onPause();
  }
  
  public void onResume()
  {
    super.onResume();
    // Registers for the orientation sensor (type 3) at delay 1, the game rate, which feeds
    // onSensorChanged often enough for the 70 ms loop.
    this.SM = ((SensorManager)main.getSystemService("sensor"));
    this.SM.registerListener(this, this.SM.getDefaultSensor(3), 1);
    if (this.myLocationoverlay != null) {
      this.myLocationoverlay.enableMyLocation();
    }
  }
  
  public void initMap()
  {
    RelativeLayout map_container = (RelativeLayout)this.parentView.findViewById(R.id.bottom_map_container);
    
    // Tiles come only from the local archive, at zoom levels 14 to 18 with 256-pixel tiles,
    // matching the min and max zoom set below.
    ITileSource FROYO_MAPNIK = new XYTileSource("mbtiles", ResourceProxy.string.offline_mode, 14, 18, 256, ".png", new String[0]);
    ResourceProxy mResourceProxy = new ResourceProxyImpl(main.getApplicationContext());
    
    IRegisterReceiver registerReceiver = new SimpleRegisterReceiver(main);
    File f = Tools.getMapFile(MC_Config.DEFAULT_MAPFILENAME, main);
    // Without the map file, no map view or location overlay is created; the location button then
    // returns early, and printLine has no map.
    if (f.exists())
    {
      IArchiveFile fileArchive = MBTilesFileArchive.getDatabaseFileArchive(f);
      IArchiveFile[] files = { fileArchive };
      MapTileFileArchiveProvider n = new MapTileFileArchiveProvider(registerReceiver, FROYO_MAPNIK, files);
      MapTileProviderArray mProvider = new MapTileProviderArray(FROYO_MAPNIK, null, new MapTileModuleProviderBase[] { n });
      mapView = new MapView(main, mProvider.getTileSource().getTileSizePixels(), mResourceProxy, mProvider);
      // Added at index 0 with full width and height, so the map sits beneath the buttons and
      // images in the same container.
      map_container.addView(mapView, 0, new RelativeLayout.LayoutParams(-1, -1));
      mapView.setTileSource(TileSourceFactory.MAPQUESTOSM);
      
      mapView.getController().setZoom(16);
      // Network tile downloads are turned off, so only archived tiles are shown.
      mapView.setUseDataConnection(false);
      mapView.setMultiTouchControls(true);
      
      BoundingBoxE6 b2 = new BoundingBoxE6(this.scopeNorth, this.scopeEast, this.scopeSouth, this.scopeWest);
      mapView.setScrollableAreaLimit(b2);
      
      mapView.getController().setCenter(new GeoPoint(MC_Config.centerlatitude, MC_Config.centerlongitude));
      mapView.setBuiltInZoomControls(false);
      mapView.setMinZoomLevel(14);
      mapView.setMaxZoomLevel(18);
      mapView.setOnTouchListener(new View.OnTouchListener()
      {
        public boolean onTouch(View v, MotionEvent event)
        {
          if ((BottomMapFragment.main instanceof MainActivity)) {
            // Actions 0 and 1 are down and up: the side menu's swipe is disabled while a finger is
            // on the map so that panning does not open the menu.
            if (event.getAction() == 0) {
              BottomMapFragment.this.resideMenu.setSlidingEnabled(false);
            } else if (event.getAction() == 1) {
              BottomMapFragment.this.resideMenu.setSlidingEnabled(true);
            }
          }
          if (event.getAction() == 2) {
            BottomMapFragment.this.mapIstouch = true;
          } else {
            BottomMapFragment.this.mapIstouch = false;
          }
          // Returning false lets the map view still handle the touch for panning and zooming.
          return false;
        }
      });
      mapView.setMapListener(new MapListener()
      {
        public boolean onZoom(ZoomEvent event)
        {
          return true;
        }
        
        public boolean onScroll(ScrollEvent event)
        {
          // A user drag in follow or compass mode cancels it and returns to mode 0. Compass mode
          // also stops the loop and clears the rotation, while follow mode re-adds the overlay.
          if (((BottomMapFragment.this.clickIndex == 2) || (BottomMapFragment.this.clickIndex == 1)) && (BottomMapFragment.this.mapIstouch)) {
            if (BottomMapFragment.this.clickIndex == 2)
            {
              BottomMapFragment.this.mHandle.removeCallbacks(BottomMapFragment.this.r);
              
              BottomMapFragment.orationImg.setVisibility(View.GONE);
              
              BottomMapFragment.mapView.setMapOrientation(0.0F);
            }
            else
            {
              BottomMapFragment.mapView.getOverlays().add(BottomMapFragment.this.myLocationoverlay);
            }
            BottomMapFragment.this.locationBtn.setImageDrawable(BottomMapFragment.main.getResources().getDrawable(R.drawable.btn_location_off));
            BottomMapFragment.this.loactionIsRun = false;
            BottomMapFragment.this.locationIsUse = false;
            BottomMapFragment.mapView.invalidate();
            BottomMapFragment.this.clickIndex = 0;
          }
          return true;
        }
      });
      // The overlay is created with location updates on but is not added to the map until the
      // location button is pressed.
      this.myLocationoverlay = new MyLocationOverlay(main, mapView);
      this.myLocationoverlay.enableMyLocation();
      mapView.invalidate();
    }
  }
  
  public void onStop()
  {
    this.SM.unregisterListener(this);
    if (this.mHandle != null) {
      // mHandle exists only after compass mode was entered once, hence the null check before
      // stopping the loop.
      this.mHandle.removeCallbacks(this.r);
    }
    super.onStop();
  }
}
