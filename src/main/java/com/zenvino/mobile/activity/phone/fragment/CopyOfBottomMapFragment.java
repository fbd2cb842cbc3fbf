/*
 * Shows an offline map in a sliding drawer at the bottom of a screen, built from an MBTiles
 * archive and held to a fixed latitude and longitude box. onCreateView inflates the layout, stores
 * the host activity in a static field, wires the buttons and drawer, then builds the MapView.
 * Because the map, drawer and activity are static, the static printLine and setMap reach the map
 * and drawer of the most recently created view. A background thread reads the last known GPS or
 * network position into the shared myLocation, and runnableUi places a marker and recenters the
 * map when that position lies inside the box.
 */
package com.zenvino.mobile.activity.phone.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.Drawable;
import android.location.Location;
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
import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.MapCenterActivity;
import com.zenvino.mobile.common.data.chat.SportRunLoction;
import com.zenvino.mobile.common.osmdroid.MyLocationOverlay;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.DefaultResourceProxyImpl;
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
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.PathOverlay;

/**
 * Most state is static and shared by all instances, so creating a second instance replaces the
 * map, drawer and activity references that the static methods use.
 */
public class CopyOfBottomMapFragment extends Fragment{
    private Thread                   GPSThread;
    public  static      Boolean      GPS_ERROR_ALERT = false;
    private static      ImageView    compassImg;
    /**
     * The only trajectory overlay; printLine takes it off the map before building a new one, so
     * each call replaces the previous path.
     */
    private static      PathOverlay  line;
    /**
     * Drawer that expands or closes the map
     */
    public static SlidingDrawer mDrawer;
    /**
     * The parent activity
     */
    static Activity              main;
    /**
     * Set by initMap; printLine dereferences it, so it must not be called before a view has been
     * created.
     */
    static MapView mapView;
    /**
     *  False GPS is turned off , true GPS is on
     */
    protected static boolean isGPSEnabled = false;
    /**
     * False network service is off, otherwise started
     */
    protected static boolean isNetworkEnabled = false;
    /**
     * Last location found by the GPS thread
     */
    public static CustomLocation myLocation;
    /**
     * Whether a location has already been found; the GPS thread skips the lookup then
     */
    static Boolean       isLocationed    = false;
    /**
     * Only assigned when the host is MainActivity, and the map touch listener only uses it under
     * that same check.
     */
    SlidingMenu resideMenu;
    /**
     * The compass image position
     */
    private static ImageView     orationImg;
    /**
     * The location button
     */
    private        ImageView     locationBtn;
    ImageView     dragImg;
    /**
     * Button that opens the full map
     */
    private        ImageView     mapBtn;
    /**
     *  Thread for loading data
     */
    private        Thread        downLoadData;
    /**
     * Both managers are fetched from the same location system service, so they refer to the same
     * kind of object.
     */
    public         LocationManager locationManager_GPS;
    public         LocationManager locationManager_NETWORK;
    /**
     * Bounds of the offline map area
     */
    private double scopeSouth = 30.699;
    /**
     * These four bounds form the box used to accept a found position, to limit map scrolling and
     * to compute the starting center.
     */
    private double scopeWest  = 120.69;
    private double scopeNorth = 30.813;
    private double scopeEast  = 120.844;

    /**
     * Created when the fragment is constructed, so it is bound to the looper of the constructing
     * thread.
     */
    Handler loationHandle = new Handler();
    private View       parentView;
    private int        clickIndex  = 0;
    /**
     * Overlay showing the user's own location
     */
    private MyLocationOverlay myLocationoverlay;

    /***
     * Gets the location managers, reads whether GPS and network are enabled
     * and starts the GPS lookup thread.
     */
    private void getBottomMyLocation() {
        /**
         * Get provider of the service for the location. Two types are used:: GPS and network
         */
        locationManager_GPS = (LocationManager) main
                .getSystemService(main.LOCATION_SERVICE);
        locationManager_NETWORK = (LocationManager) main.getSystemService(main.LOCATION_SERVICE);
        /**
         * The status of gets GPS and network
         */
        isGPSEnabled = locationManager_GPS.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetworkEnabled = locationManager_NETWORK.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        addGPSThread();
    }

    /**
     * Looks up the last known GPS location on a background thread, falling back to the network provider.
     */
    private void addGPSThread() {
        // The lookup runs off the calling thread and writes its result into the static myLocation,
        // which runnableUi later reads.
        GPSThread = new Thread(new Runnable() {

            @Override
            public void run() {
                if (!isLocationed) {
                    Location location = locationManager_GPS
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    int time = 0;
                    // Polls immediately with no pause, so the GPS provider is read at most 21
                    // times in all before falling back.
                    while (location == null && time < 20) {
                        location = locationManager_GPS
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        time++;
                    }
                    // myLocation must already exist here; initComponse creates it as (0, 0) if it
                    // is null.
                    if (location != null) {
                        /**
                         * If current position has been success and save current position for later use
                         */
                        myLocation
                                .setLatitude(location.getLatitude());
                        myLocation.setLongitude(location.getLongitude());
                    } else {
                        /**
                         * GPS gave no position, use the network provider instead
                         */
                        location = locationManager_GPS.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        // If both providers return null, myLocation keeps whatever it held before,
                        // which is (0, 0) on first use.
                        if (location != null) {
                            myLocation.setLatitude(location.getLatitude());
                            myLocation.setLongitude(location.getLongitude());
                        }
                    }
                    // Called whether or not a position was found, and on the background thread, so
                    // an override must not touch views directly.
                    locationSuccessful();
                }
            }
        });
        GPSThread.start();
    }

    /**
     *  Judge is support map location in
     *
     * @param lat lat
     * @param lon  lon
     * @return True,false: positioning failure or not.
     */
    final boolean checkLocationIsInScope(double lat, double lon) {
        // The bounds are inclusive: a latitude of exactly 30.813 passes, while 30.9 exceeds
        // scopeNorth and returns false.
        if (lat > scopeNorth) {
            return false;
        }
        if (lat < scopeSouth) {
            return false;
        }
        if (lon > scopeEast) {
            return false;
        }
        if (lon < scopeWest) {
            return false;
        }
        return true;
    }

    /**
     *  Called after the location lookup has finished
     */
    protected void locationSuccessful() {
    }

    Runnable runnableUi   = new Runnable() {
        @Override
        public void run() {
            // Reads the shared position written by the GPS thread.
            double lat = myLocation.getLatitude();
            double lon = myLocation.getLongitude();
            // A latitude of 0 or less, such as the (0, 0) placeholder, is rejected before the box
            // check; for example 30.75, 120.75 passes both checks and gets a marker.
            if (lat > 0
                    && checkLocationIsInScope(lat, lon)) {
                /**
                 * Add location icon
                 */
                ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
                ResourceProxy resourceProxy = new DefaultResourceProxyImpl(main);
                Drawable marker = main.getResources().getDrawable(
                        R.drawable.icon_team1);
                final OverlayItem myLocationMark = new OverlayItem("item1",
                        "item1 info", new GeoPoint(lat, lon));
                myLocationMark.setMarker(marker);
                items.add(myLocationMark);

                // Both gesture callbacks return true, so taps and long presses on the marker are
                // consumed without any other action.
                ItemizedIconOverlay locationOverlay = new ItemizedIconOverlay<OverlayItem>(
                        items, new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
                    @Override
                    public boolean onItemSingleTapUp(int index,
                                                     OverlayItem item) {
                        return true; // We 'handled' this event.
                    }

                    @Override
                    public boolean onItemLongPress(int index,
                                                   OverlayItem item) {
                        return true;
                    }
                }, resourceProxy);

                // Each run appends a new marker overlay; overlays added by earlier runs stay in
                // the list.
                mapView.getOverlays().add(locationOverlay);
                GeoPoint point = new GeoPoint(lat, lon);
                // Recenters on the found position so the marker is in view.
                mapView.getController().setCenter(point);
                mapView.invalidate();
            }

        }
    };
    /**
     * Button listener that opens the full map
     */
    View.OnClickListener btnClick = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent();
            // The bundle is empty, so the new activity receives no extras.
            Bundle data = new Bundle();
            intent.putExtras(data);
            intent.setClass(main, MapCenterActivity.class);
            main.startActivity(intent);
            // Applies the custom enter and exit animations to the activity switch just started.
            main.overridePendingTransition(R.anim.map_in,
                    R.anim.map_out);
        }
    };
    /**
     *  Location button listener; does nothing
     */
    View.OnClickListener        locationClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /****
     *
     * Draw trajectory in the map.
     *
     * @param resultMap data results that need to be displayed
     */
    public static void printLine(List<SportRunLoction> resultMap) {
        // Removing and redrawing first clears the old path before the new one is built.
        mapView.getOverlays().remove(line);
        mapView.invalidate();
        line = new PathOverlay(Color.BLUE, main);
        Paint p = new Paint();
        p.setColor(Color.BLUE);
        p.setStyle(Style.STROKE);
        // Draws the path as a blue outline stroke three pixels wide.
        p.setStrokeWidth(3);
        line.setPaint(p);
        for (SportRunLoction sportRunLoction : resultMap) {
            // Coordinates arrive as strings; a non-numeric one makes parseDouble throw, and since
            // the old line is already gone the map is left without a path.
            GeoPoint last = new GeoPoint(Double.parseDouble(sportRunLoction
                    .getLatitude()), Double.parseDouble(sportRunLoction.getLongitude()));
            line.addPoint(last);
        }

        // An empty list still adds a path overlay, which has no points to draw.
        mapView.getOverlays().add(line);
        mapView.invalidate();
    }

    /**
     * Opens or closes the map drawer.
     *
     * @param isOpen
     */
    public static void setMap(boolean isOpen) {
        // Uses the drawer found by initComponse, so a view must have been created first.
        if (isOpen) {
            mDrawer.open();
        } else {
            mDrawer.close();
        }
    }

    /**
     * The initialization of the map.
     */
    public void initMap() {
        RelativeLayout mapContent = (RelativeLayout) parentView.findViewById(R.id.map_add);
        // Tiles named "mbtiles" are read for zoom levels 10 to 13, with 256 pixel PNG images.
        XYTileSource base = new XYTileSource("mbtiles", ResourceProxy.string.offline_mode, 10, 13, 256, ".png");
        ResourceProxyImpl rp = new ResourceProxyImpl(main.getApplicationContext());
        SimpleRegisterReceiver simpleReceiver = new SimpleRegisterReceiver(main);
        IArchiveFile[] archives;
        MBTilesFileArchive db = MBTilesFileArchive.getDatabaseFileArchive(
                Tools.getMapFile("jiaxing.mbtiles", main));
        archives = new IArchiveFile[]{db};
        MapTileFileArchiveProvider archiveProvider = new MapTileFileArchiveProvider(simpleReceiver, base,
                archives);
        // The provider array holds only the archive provider, so tiles come from the local MBTiles
        // file and no download module is included.
        final MapTileProviderArray providerArray = new MapTileProviderArray(
                base, null, new MapTileModuleProviderBase[]{archiveProvider});
        // 绑定MapView - Binding MapView
        mapView = new MapView(
                main,
                providerArray.getTileSource().getTileSizePixels(), rp,
                providerArray);
        // Index 0 places the map beneath the layout's other children, so the buttons stay drawn on
        // top of it.
        mapContent.addView(mapView, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // Switches the tile source after construction, leaving the provider array built above in
        // place.
        mapView.setTileSource(TileSourceFactory.MAPQUESTOSM);
        mapView.getController().setZoom(14);
        // Turns off network tile fetching, so only tiles the providers already have are shown.
        mapView.setUseDataConnection(false);
        mapView.setMultiTouchControls(true);

        BoundingBoxE6 zhejiangMap;
        // BoundingBoxE6 takes north, east, south, west in that order, matching the scope fields.
        zhejiangMap = new BoundingBoxE6(
                scopeNorth, scopeEast, scopeSouth, scopeWest);
        mapView.setScrollableAreaLimit(zhejiangMap);
        mapView.setBuiltInZoomControls(false);
        // The zoom range set here is 10 to 15.
        mapView.setMinZoomLevel(10);
        mapView.setMaxZoomLevel(15);

        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Pressing the map turns off the sliding menu so a drag pans the map, and lifting
                // the finger turns it back on.
                if (main instanceof MainActivity) {
                    if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                        resideMenu.setSlidingEnabled(false);
                    } else if (arg1.getAction() == MotionEvent.ACTION_UP) {
                        resideMenu.setSlidingEnabled(true);
                    }
                }
                // Returning false lets the MapView still handle the touch for panning and pinch
                // zoom.
                return false;
            }
        });

        // Both callbacks only return true and take no other action on scroll or zoom.
        mapView.setMapListener(new MapListener() {
            @Override
            public boolean onScroll(ScrollEvent arg0) {
                return true;
            }

            @Override
            public boolean onZoom(ZoomEvent arg0) {
                return true;
            }
        });

        // Location tracking is started here and stopped again in onDestroyView.
        myLocationoverlay = new MyLocationOverlay(main, mapView);
        myLocationoverlay.enableMyLocation();
        mapView.getOverlays().add(myLocationoverlay);

        // The start center is the middle of the box: 30.813 + (30.699 - 30.813) / 2 = 30.756 and
        // 120.69 + (120.844 - 120.69) / 2 = 120.767.
        double lat = scopeNorth + (scopeSouth - scopeNorth) / 2;
        double lon = scopeWest + (scopeEast - scopeWest) / 2;
        GeoPoint point = new GeoPoint(lat, lon);
        mapView.getController().setCenter(point);
        mapView.invalidate();
    }

    /**
     * Looks up the views and sets their listeners.
     */
    private void initComponse() {
        // Created only once because the field is static, so a position found for an earlier view
        // is kept.
        if (myLocation == null) {
            myLocation = new CustomLocation(0, 0);
        }

        /**  Sliding menu of the main activity */
        if (main instanceof MainActivity) {
            resideMenu = ((MainActivity) main).getResideMenu();
        }
        /**
         *  map icon,obtain a reference
         */
        locationBtn = (ImageView) parentView.findViewById(R.id.btn_location);
        /**  icon map, get a reference */
        mapBtn = (ImageView) parentView.findViewById(R.id.btn_map);
        /**  Compass image, get a reference */
        orationImg = (ImageView) parentView.findViewById(R.id.btn_oration);
        /**
         * Compass image
         */
        compassImg = (ImageView) parentView
                .findViewById(R.id.gps_oration_img);

        // The location button gets a listener with an empty body, so tapping it does nothing.
        locationBtn.setOnClickListener(locationClick);

        /** Click the button event */
        mapBtn.setOnClickListener(btnClick);

        dragImg = (ImageView) parentView.findViewById(R.id.map_drag_img);
        mDrawer = (SlidingDrawer) parentView.findViewById(R.id.slidingdrawer);

        // The drag image shows an up arrow when the drawer is closed and a down arrow when it is
        // open.
        mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                dragImg.setImageDrawable(main.getResources().getDrawable(
                        R.drawable.map_up));
            }
        });
        mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                dragImg.setImageDrawable(main.getResources().getDrawable(R.drawable.map_down));
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        parentView = inflater.inflate(R.layout.fragment_bottom_map_layout, container,false);
        // main must be set before initComponse and initMap, since both use it to load resources
        // and build views.
        main = getActivity();
        // initComponse runs first so that myLocation, resideMenu and the drawer exist before the
        // map and its touch listener are built.
        initComponse();
        initMap();
        return parentView;
    }

    @Override
    public void onDestroyView() {
        // The overlay may be null if initMap did not run, so location tracking is only disabled
        // when it exists.
        if (myLocationoverlay != null) {
            myLocationoverlay.disableMyLocation();
        }
        super.onDestroyView();
    }
}
