/*
 * Shows an offline MBTiles map inside a sliding drawer and draws a blue route of sky locations on
 * it. onCreateView inflates the layout, stores the host activity and screen width in static
 * fields, wires the drawer, then builds the map only when the map file exists. The static methods
 * printLine and setMap let other code redraw the route or open and close the drawer through the
 * shared static mapView, line, main and mDrawer, so they rely on onCreateView having run. Touching
 * the map suspends sliding of the host menu until the finger lifts, and onDestroyView stops
 * location updates.
 */
package com.zenvino.mobile.activity.phone.sky;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.jeremyfeinstein.slidingmenu.example.fragments.pake.SlidingMenu;
import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.common.data.sky.SkyLocation;
import com.zenvino.mobile.common.osmdroid.MyLocationOverlay;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.util.List;

import org.osmdroid.ResourceProxy.string;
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

public class SkyBottomMapFragment extends Fragment {
	public static SlidingDrawer mDrawer;
	/**
	 * Screen width in pixels, read in onCreateView; printLine uses it to pick the route's stroke
	 * width.
	 */
	private static int width;
	// map
	private static MapView mapView;
	private static PathOverlay line;
	public static CustomLocation myLocation;

	/**
	 * Degree bounds of the area the map may scroll over; initMap also centres the map on their
	 * midpoint.
	 */
	private double scopeSouth = 46.032;
	private double scopeWest = 7.164;
	private double scopeNorth = 46.151;
	private double scopeEast = 7.384;
	static Activity main;
	private View parentView;

	public static Boolean GPS_ERROR_ALERT = false; // GPS功能尚未開啟 boolean
	public LocationManager locationManager_GPS;
	public LocationManager locationManager_NETWORK;
	protected static boolean isGPSEnabled = false;
	protected static boolean isNetworkEnabled = false;
	Handler loationHandle = new Handler();
	private MyLocationOverlay myLocationoverlay;
	SlidingMenu resideMenu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		parentView = inflater.inflate(R.layout.sky_map_layout, container, false);
		main = getActivity();
		width = main.getWindowManager().getDefaultDisplay().getWidth();
		initComponse();
		initMap();
		return parentView;
	}

	private void initComponse() {
		// Being static, myLocation is created once at (0, 0) and kept by later instances of this
		// fragment.
		if (myLocation == null)
			myLocation = new CustomLocation(0, 0);
		// resideMenu is set only for a MainActivity host, and the map's touch listener checks the
		// same condition before using it.
		if (main instanceof MainActivity) {
			resideMenu=((MainActivity)main).getResideMenu();
		}
		mDrawer = (SlidingDrawer) parentView.findViewById(R.id.sky_mapChart);
		mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
			}
		});
		mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
			}
		});
	}

	public static void printLine(List<SkyLocation> mapLocation) {
		if (mapView == null) {
			return;
		}
		// The previous route overlay is taken off first, so only the newest route is shown.
		mapView.getOverlays().remove(line);
		mapView.invalidate();
		line = new PathOverlay(Color.BLUE, main);
		Paint linePaint = new Paint();
		linePaint.setColor(Color.BLUE);
		linePaint.setStyle(Paint.Style.STROKE);
		// Stroke width follows the screen width: wider than 1080 gives 6, exactly 1080 gives 4,
		// and anything narrower, such as 720, gives 3.
		if (width > 1080) {
			linePaint.setStrokeWidth(6.0f);
		} else if (width == 1080) {
			linePaint.setStrokeWidth(4.0f);
		} else {
			linePaint.setStrokeWidth(3.0f);
		}
		line.setPaint(linePaint);
		int count=0;
		for (SkyLocation location : mapLocation) {
			GeoPoint geo = new GeoPoint(location.latitude, location.longitude);
			line.addPoint(geo);
			// Only the first location re-centres the map; an empty list leaves the centre
			// unchanged and adds an empty path.
			if(count==0){
				mapView.getController().setCenter(geo);
			}
			count++;
		}
		

		mapView.getOverlays().add(line);
		mapView.invalidate();
	}
	
	
	
	public static void setMap(boolean isOpen) {
		if (isOpen) {
			mDrawer.open();
		} else {
			mDrawer.close();
		}
	}

	public void initMap() {
		RelativeLayout layout = (RelativeLayout) parentView
				.findViewById(R.id.sky_mapLayout);
		// Tiles are named "mbtiles", 256 pixels square, PNG, with zoom 15 to 18 and no download
		// URLs; this zoom range matches the min and max zoom set below.
		XYTileSource tileSource = new XYTileSource("mbtiles", string.offline_mode,
				15, 18, 256, ".png", new String[0]);
		ResourceProxyImpl resourceProxy = new ResourceProxyImpl(
				main.getApplicationContext());
		SimpleRegisterReceiver simpleReceiver = new SimpleRegisterReceiver(main);
		// MBTiles
		File pathName = Tools.getMapFile(MC_Config.DEFAULT_MAPFILENAME, main);
		// Without the map file no MapView is built here, and printLine returns early while mapView
		// is null.
		if (pathName.exists()) {
			IArchiveFile[] files = { MBTilesFileArchive
					.getDatabaseFileArchive(pathName) };
			final MapTileFileArchiveProvider fileArchiveProvider = new MapTileFileArchiveProvider(
					simpleReceiver, tileSource, files);
			MapTileProviderArray provider = new MapTileProviderArray(
					tileSource, null,
					new MapTileModuleProviderBase[] { fileArchiveProvider });
			mapView = new MapView(main,
					provider.getTileSource().getTileSizePixels(),
					resourceProxy, provider);
			// Index 0 puts the map beneath the layout's other children.
			layout.addView(mapView, 0, new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mapView.setTileSource(TileSourceFactory.MAPQUESTOSM);
			mapView.getController().setZoom(16);
			// #不使用網路
			mapView.setUseDataConnection(false);
			mapView.setMultiTouchControls(true);
			// BoundingBoxE6 takes its edges in the order north, east, south, west.
			BoundingBoxE6 b1 = new BoundingBoxE6(scopeNorth, scopeEast,
					scopeSouth, scopeWest);
			mapView.setScrollableAreaLimit(b1);
			mapView.setBuiltInZoomControls(false);
			mapView.setMinZoomLevel(15);
			mapView.setMaxZoomLevel(18);
			// Midpoint of the bounds: 46.151 + (46.032 - 46.151) / 2 = 46.0915 latitude, and 7.164
			// + (7.384 - 7.164) / 2 = 7.274 longitude.
			double mLat = (scopeNorth + ((scopeSouth - scopeNorth) / 2));
			double mLng = (scopeWest + ((scopeEast - scopeWest) / 2));
			mapView.getController().setCenter(new GeoPoint(mLat, mLng));
			// Disable menu sliding while the map is being touched
			mapView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (main instanceof MainActivity) {
						if (event.getAction()==MotionEvent.ACTION_DOWN) {
							resideMenu.setSlidingEnabled(false);
						}else if(event.getAction()==MotionEvent.ACTION_UP){
							resideMenu.setSlidingEnabled(true);
						}
					}
					// Returning false lets the MapView still handle the touch for panning and
					// zooming.
					return false;
				}
			});
			// 設定現在位置
			myLocationoverlay = new MyLocationOverlay(main, mapView);
			myLocationoverlay.enableMyLocation();
			myLocationoverlay.enableFollowLocation();
			mapView.getOverlays().add(myLocationoverlay);
			mapView.invalidate();

		}

	}

	protected void locationSuccessful() {
	}

	@Override
	public void onDestroyView() {
		// The overlay exists only if initMap found the map file, so the null check guards the case
		// where no map was built.
		if (myLocationoverlay != null) {
			myLocationoverlay.disableMyLocation();
		}
		super.onDestroyView();
	}
}
