/*
 * Shows an offline map screen for a pad layout and puts the nearby points of interest from a local
 * database on it as icon overlays. onCreateView runs the setup in a fixed order: views are found
 * first, then the MBTiles-backed map is placed inside mapLayout and limited to a bounding box and
 * to zoom levels 14 to 18. Icon sizes are scaled by screen density before the icons are built.
 * getPoiByCategory keeps only the points within rangMin of the current map center and returns them
 * as one overlay per category. Tapping a marker opens a popup, and tapping the popup opens a
 * detail fragment in poiLayout. The location button steps through three states, and the
 * orientation sensor, registered in onResume, updates currentDegree.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.offline.POITo;
import com.zenvino.mobile.common.data.offline.poi.PoiRead;
import com.zenvino.mobile.common.osmdroid.MyLocationOverlay;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.SystemSize;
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
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * The fragment passes itself to several listener, handler and runnable classes, so its
 * package-private fields and final methods are the state those classes can reach.
 */
@SuppressLint("HandlerLeak")
public class PadMapCenterFragment extends Fragment implements
		SensorEventListener {
	private View parentView;
	private TextView fragTitle;
	PadMainActivity main;
	FragmentManager manager;
	private PoiRead read;
	/**
	 * animations 动画
	 */
	Animation animTableLeft;
	Animation animTableRight;
	// 地图：
	MapView mapView;
	private RelativeLayout mapLayout;
	/**
	 * 四个边界经纬度
	 */
	// verbiur
	private double scopeSouth = 46.032;
	private double scopeWest = 7.164;
	private double scopeNorth = 46.151;
	private double scopeEast = 7.384;
	/**
	 * 地图中心的默认经纬度
	 */
	double myLat = 46.312812;
	double myLong = 7.486443;
	/**
	 * 用户当前的经纬度
	 */
	MyLocationOverlay myLocationoverlay;
	/**
	 * 地图上的一些标记
	 */
	private ArrayList<OverlayItem> jumpItems;
	ItemizedOverlay<OverlayItem> jumpOverLays;
	/**
	 * Points whose Tools.getDistance from the map center is greater than this value are left off
	 * the map.
	 */
	private long rangMin = 250;
	private Drawable eventIcon;
	private Drawable newsIcon;
	ImageView locationBtn;
	ImageView orationImg;

	// onclick offlinebutton :
	ImageView actBtn;
	ImageView hebBtn;
	ImageView infBtn;
	ImageView resBtn;
	ImageView shoBtn;
	/**
	 * 点击标签后的图片存储路径
	 */
	private String imgPath;
	/**
	 * 离线数据
	 */
	private Map<String, List<POITo>> mPoiMap = new HashMap<String, List<POITo>>();
	/**
	 * poi分类的显示上
	 */
	private int wsize = 27;
	/**
	 * Base icon sizes, rescaled once by initSizeData; the icons are built from them afterwards.
	 */
	private int hsize = 37;
	/**
	 * the layout position
	 */
	RelativeLayout poiLayout;
	/**
	 * 地图标点icon定义等
	 * 
	 * @info标点icon
	 * @herberg标点icon
	 * @restaurants标点icon
	 * @actibity标点icon
	 * @shopping标点icon
	 * @user当前位置标点icon
	 */
	Drawable infoIcon;
	Drawable heberIcon;
	Drawable restaIcon;
	Drawable activyIcon;
	Drawable shopIcon;
	Drawable userIcon;
	// overlay中的丛集点们
	/**
	 * 地图标点集合
	 * 
	 **/
	ArrayList<OverlayItem> activyItems;
	ArrayList<OverlayItem> heberItems;
	ArrayList<OverlayItem> infoItems;
	ArrayList<OverlayItem> restaItems;
	ArrayList<OverlayItem> shopItems;
	/**
	 * Overlays that clearSelectItems takes off the map.
	 */
	ItemizedOverlay<OverlayItem> actOverlays;
	ItemizedOverlay<OverlayItem> hebOverlays;
	ItemizedOverlay<OverlayItem> infOverlays;
	ItemizedOverlay<OverlayItem> resOverlays;
	ItemizedOverlay<OverlayItem> shoOverlays;
	/**
	 * info
	 * */
	View popView;
	ImageView pointCenter;
	private LayoutInflater inflater;

	private RelativeLayout topWindow;

	ImageView compassImage;
	private SensorManager SM;

	Handler mHandle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept because initComponse looks up all child views through it.
		parentView = inflater.inflate(R.layout.activity_map_center_pad_fragment,
				container, false);

		main = (PadMainActivity) this.getActivity();
		// This must run before initLangValue, which styles fragTitle, and before initMap, which
		// adds the map into mapLayout.
		initComponse();
		initLangValue();

		read = new PoiRead(main);
		// Base folder for popup images; showPopView appends each point's localUrl to it.
		imgPath = main.getExternalFilesDir(null) + File.separator + "poiImg"
				+ File.separator;

		// showPopView uses this inflater, and the popup's click handler uses this fragment
		// manager.
		this.inflater = main.getLayoutInflater();
		this.manager = main.getSupportFragmentManager();

		initMap();
		initAnim();
		// Sizes are scaled before initItemsAndIcons builds the icons from them.
		initSizeData();
		initItemsAndIcons();

		return parentView;
	}

	private void initItemsAndIcons() {
		// Every marker icon is scaled to the same density-adjusted wsize by hsize box.
		this.activyIcon = Tools.zoomDrawable(getResources().getDrawable(
				R.drawable.map_activity_on), wsize, hsize);
		this.heberIcon = Tools.zoomDrawable(getResources().getDrawable(
				R.drawable.map_hebergement_on), wsize, hsize);
		this.infoIcon = Tools.zoomDrawable(getResources().getDrawable(
				R.drawable.map_truehome_on), wsize, hsize);
		this.restaIcon = Tools.zoomDrawable(getResources().getDrawable(
				R.drawable.map_restaurants_on), wsize, hsize);
		this.shopIcon = Tools.zoomDrawable(getResources().getDrawable(
				R.drawable.map_shopping_on), wsize, hsize);
		this.userIcon = Tools.zoomDrawable(getResources().getDrawable(
				R.drawable.map_user), wsize, hsize);
		this.newsIcon = Tools.zoomDrawable(getResources().getDrawable(
				R.drawable.map_news_on), wsize, hsize);
		this.eventIcon = Tools.zoomDrawable(getResources().getDrawable(
				R.drawable.map_event_on), wsize, hsize);

		// The lists start empty, are filled by getPoiByCategory and are emptied by
		// clearSelectItems.
		activyItems = new ArrayList<OverlayItem>();
		heberItems = new ArrayList<OverlayItem>();
		infoItems = new ArrayList<OverlayItem>();
		restaItems = new ArrayList<OverlayItem>();
		shopItems = new ArrayList<OverlayItem>();
		jumpItems = new ArrayList<OverlayItem>();

	}

	private void initAnim() {
		animTableLeft = AnimationUtils.loadAnimation(main, R.anim.poilayout_in);
		animTableRight = AnimationUtils.loadAnimation(main,
				R.anim.poilayout_out);

	}

	private void initComponse() {
		fragTitle = (TextView) parentView
				.findViewById(R.id.act_home_page_title);
		mapLayout = (RelativeLayout) parentView.findViewById(R.id.map_layout);
		locationBtn = (ImageView) parentView.findViewById(R.id.location_image);
		orationImg = (ImageView) parentView
				.findViewById(R.id.orientation_line_image);

		pointCenter = (ImageView) parentView.findViewById(R.id.pointer);

		// Clicks on this button move through the states counted by clickIndex.
		locationBtn.setOnClickListener(moveToCurrentPostionClick);

		actBtn = (ImageView) parentView.findViewById(R.id.actibity_map_btn);
		hebBtn = (ImageView) parentView.findViewById(R.id.hebergement_map_btn);
		infBtn = (ImageView) parentView.findViewById(R.id.info_map_btn);
		resBtn = (ImageView) parentView
				.findViewById(R.id.restaurants_map_btn);
		shoBtn = (ImageView) parentView.findViewById(R.id.shopping_map_btn);

		// One listener serves all five category buttons.
		actBtn.setOnClickListener(offBtnClick);
		hebBtn.setOnClickListener(offBtnClick);
		infBtn.setOnClickListener(offBtnClick);
		resBtn.setOnClickListener(offBtnClick);
		shoBtn.setOnClickListener(offBtnClick);

		poiLayout = (RelativeLayout) parentView.findViewById(R.id.poi_layout);
		// 指南针
		compassImage = (ImageView) parentView.findViewById(R.id.compass_img);
		// The compass stays hidden until the second click of the location button.
		compassImage.setVisibility(View.GONE);
		// A handler exists from the start so that removeCallbacks in onStop and in the reset
		// branch always has a target.
		mHandle = new Handler();

	}

	private void initLangValue() {
		fragTitle.setTypeface(main.solexBolType);
		this.fragTitle.setText(PadMainActivity.MC_PAGETITLE_page_title_map);
	}

	private void initSizeData() {
		width = main.getWindowManager().getDefaultDisplay().getWidth();
		/**
		 * 以下是自适应分辨率的数据
		 */
		float importence = main.getResources().getDisplayMetrics().density;
		// The size is scaled relative to a density of 0.5. For example, a density of 2.0 gives 27
		// × 4 = 108 for wsize and 37 × 4 = 148 for hsize.
		wsize = (int) (wsize * (importence / 0.5));
		hsize = (int) (hsize * (importence / 0.5));
	}

	private int width = 0;

	public void initMap() {
		// Tiles come only from a local archive, so no base URLs are given. The source covers zoom
		// 14 to 18 with 256-pixel PNG tiles.
		XYTileSource offlineTile = new XYTileSource("mbtiles",
				ResourceProxy.string.offline_mode, 14, 18, 256, ".png", new String[0]);
		final ResourceProxy resourceProxy = new ResourceProxyImpl(main);
		final SimpleRegisterReceiver simpleReceiver = new SimpleRegisterReceiver(
				main);
		final File file = Tools
				.getMapFile(MC_Config.DEFAULT_MAPFILENAME, main);
		// The only archive is the MBTiles database found by Tools.getMapFile.
		final IArchiveFile[] archives = {
				MBTilesFileArchive.getDatabaseFileArchive(file),

		};
		final MapTileModuleProviderBase moduleProvider = new MapTileFileArchiveProvider(
				simpleReceiver, offlineTile, archives);

		final MapTileProviderArray mTileProvider = new MapTileProviderArray(
				offlineTile, null, new MapTileModuleProviderBase[] { moduleProvider });

		// The tile size comes from the offline source, which is 256 pixels.
		mapView = new MapView(main, mTileProvider.getTileSource()
				.getTileSizePixels(), resourceProxy, mTileProvider);

		// Index 0 puts the map beneath the buttons and images that share mapLayout. -1 is
		// MATCH_PARENT in both directions.
		mapLayout.addView(mapView, 0, new RelativeLayout.LayoutParams(-1, -1));

		mapView.setTileSource(TileSourceFactory.MAPQUESTOSM);
		mapView.getController().setZoom(15);

		// 使用手机网络获取地图（true） 使用离线地图（false）
		mapView.setUseDataConnection(false);
		mapView.setMultiTouchControls(true);

		// BoundingBoxE6 takes its arguments in the order north, east, south, west.
		BoundingBoxE6 box = new BoundingBoxE6(this.scopeNorth, this.scopeEast,
				this.scopeSouth, this.scopeWest);
		mapView.setScrollableAreaLimit(box);

		mapView.setBuiltInZoomControls(false);
		// These limits match the zoom range of the offline tile source.
		mapView.setMinZoomLevel(14);
		mapView.setMaxZoomLevel(18);

		mapView.getController().setCenter(
				new GeoPoint(MC_Config.centerlatitude,
						MC_Config.centerlongitude));
		mapView.setMapListener(mapListener);

		mapView.setOnTouchListener(new PadMapCenterFragmentClosure7(this));

		// The location overlay starts tracking here, but it is only added to the map on the first
		// click of the location button.
		myLocationoverlay = new MyLocationOverlay(main, mapView);
		myLocationoverlay.enableMyLocation();

		mapView.invalidate();
	}

	/**
	 * The bounds are inclusive. Latitude 46.1 with longitude 7.2 returns true, and latitude 46.2
	 * returns false because it is above scopeNorth.
	 */
	final boolean checkLocationIsInScope(double lat, double lon) {

		if (lat > scopeNorth || lat < scopeSouth || lon > scopeEast
				|| lon < scopeWest) {
			return false;
		} else {
			return true;
		}

	}

	MapListener mapListener = new PadMapCenterFragmentClosure5(this);

	/**
	 * When poiCode is not in mPoiMap, the category id is looked up by key, then its child
	 * categories are fetched and their ids are joined to load the points. Cached lists skip the
	 * coordinate check.
	 */
	final ItemizedOverlay<OverlayItem> getPoiByCategory(String poiCode,
			ArrayList<OverlayItem> items, Drawable icon) {
		List<POITo> list = null;
		// 临界数据
		boolean nullValueCheck = false;
		if (!mPoiMap.containsKey(poiCode)) {
			Map<String, String> dict = read.getCategoryIdByPoiKey(poiCode);
			List<Map<String, String>> result = read.getPoiCategory(dict
					.get("id"));
			// Child ids 3, 7 and 9 give "3,7,9". No children give an empty string.
			String parentIds = "";
			for (Map<String, String> map : result) {
				if (parentIds.length() > 0) {
					parentIds += ",";
				}
				parentIds += map.get("id");
			}
			list = read.getPoiDataForMap(parentIds);
			nullValueCheck = true;
		} else {
			list = mPoiMap.get(poiCode);
		}

		for (POITo poi : list) {

			String lat = poi.getLeftJoin().get("latitude");

			String longi = poi.getLeftJoin().get("longitude");

			// On the load path, points with a missing coordinate or one containing "{" are
			// skipped, so parseDouble below only sees the remaining values.
			if (nullValueCheck
					&& (Tools.isNull(lat) || Tools.isNull(longi)
							|| lat.indexOf("{") >= 0 || longi.indexOf("{") >= 0)) {
				continue;
			}

			// The center is read again for each point, and myLat and myLong keep the last value
			// read.
			IGeoPoint c = mapView.getMapCenter();
			myLat = c.getLatitude();
			myLong = c.getLongitude();

			if (Tools.getDistance(Double.parseDouble(lat),
					Double.parseDouble(longi), myLat, myLong) > rangMin) {
				continue;
			}
			// The title holds the point id, and showPopView reads it back to reload the point.
			String title = String.valueOf(poi.getPoiId());

			OverlayItem overlayItem = new OverlayItem(title, title, new GeoPoint(
					Double.parseDouble(lat), Double.parseDouble(longi)));
			overlayItem.setMarker(icon);
			items.add(overlayItem);
		}

		// All kept items become one icon overlay, which is returned so it can be removed later.
		return showItmeOverlayList(items, poiCode);
	}

	/**
	 * 0 means idle, 1 means the map follows the user, and 2 means rotation is running.
	 */
	int clickIndex = 0;
	/**
	 * 地图当前位置的切换
	 */
	boolean loactionIsRun = false;
	boolean locationIsUse = false;
	boolean mapIstouch = false;

	/**
	 * Holds the background thread started by onCentreChangeToFlash.
	 */
	private Thread downLoadData = null;

	/**
	 * 当前位置点的 点击事件监听
	 */
	View.OnClickListener moveToCurrentPostionClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			/**
			 * First click follows the current location, second starts rotating
			 * the map, any other click resets it
			 */
			if (clickIndex == 0) {
				// With no location fix yet, the click does nothing and clickIndex stays at 0.
				if (myLocationoverlay.getMyLocation() != null) {
					if (!checkLocationIsInScope(myLocationoverlay
							.getMyLocation().getLatitude(), myLocationoverlay
							.getMyLocation().getLongitude())) {
						main.sendAlertMessage(StringGet
								.get("user_location_not_in_map"));
					} else {
						locationBtn.setImageDrawable(getResources().getDrawable(
								R.drawable.btn_map_position_pushed));
						myLocationoverlay.enableFollowLocation();
						mapView.getOverlays().add(myLocationoverlay);
						locationIsUse = true;
						clickIndex++;
						myLat = myLocationoverlay.getMyLocation().getLatitude();
						myLong = myLocationoverlay.getMyLocation()
								.getLongitude();
						// Following the user clears the category markers, hides the center pointer
						// and drops the popup, so the next showPopView inflates a new one.
						clearSelectItems();
						pointCenter.setVisibility(View.GONE);

						if (popView != null) {
							mapView.getOverlays().remove(popView);
							popView.setVisibility(View.GONE);
							popView = null;
						}
					}
				}
			} else if (clickIndex == 1 && !loactionIsRun && locationIsUse) {
				// mapRation stays true until the first orientation event arrives. Until then the
				// user sees an alert, the compass is dimmed and clickIndex stays at 1.
				if (mapRation) {
					main.sendAlertMessage(StringGet.get("compass_is_use"));
					compassImage.setAlpha(0.5f);
				} else {
					locationBtn.setImageDrawable(getResources()
							.getDrawable(R.drawable.btn_oration_map_pushed));
					compassImage.setVisibility(View.VISIBLE);
					mapView.getOverlays().remove(myLocationoverlay);
					mapView.invalidate();
					orationImg.setVisibility(View.VISIBLE);
					loactionIsRun = true;
					// A new handler is made and r is posted to it after 70 ms.
					mHandle = new Handler();
					mHandle.postDelayed(r, 70);
					clickIndex++;
				}
			} else {
				// This branch runs after the rotating state. It cancels r, sets the map's
				// orientation back to 0, restores the location overlay and returns clickIndex to
				// 0.
				mHandle.removeCallbacks(r);
				orationImg.setVisibility(View.GONE);
				compassImage.setVisibility(View.GONE);
				locationBtn.setImageDrawable(getResources().getDrawable(
						R.drawable.btn_map_position_enabled));
				loactionIsRun = false;
				locationIsUse = false;
				mapView.setMapOrientation(0);
				mapView.getOverlays().add(myLocationoverlay);
				mapView.invalidate();
				clickIndex = 0;
			}

		}
	};
	Runnable r = new PadMapCenterFragmentClosure6(this);

	@Override
	public void onPause() {
		// SM is only assigned in onResume, so this relies on onResume having run first.
		SM.unregisterListener(this);
		myLocationoverlay.disableMyLocation();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		SM = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		// Orientation readings arrive at SENSOR_DELAY_GAME rate and go to onSensorChanged.
		SM.registerListener(this,
				SM.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);
		myLocationoverlay.enableMyLocation();

	}

	@Override
	public void onStop() {
		SM.unregisterListener(this);
		// Any pending post of r is cancelled so it cannot run after the fragment stops.
		mHandle.removeCallbacks(r);
		super.onStop();
	}

	float currentDegree = 0f;
	float oldDegree = 0f;

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		switch (event.sensor.getType()) {
		case Sensor.TYPE_ORIENTATION:
			float degree = event.values[0];

			mapRation = false;
			// The heading is negated, so a heading of 90 is stored as -90.
			currentDegree = -degree;

			break;

		}
	}

	boolean mapRation = true;

	View.OnClickListener offBtnClick = new PadMapCenterFragmentClosure2(this);

	/**
	 * Shows the info popup of the tapped POI above its position
	 */
	final void showPopView(OverlayItem item) {
		// The first call inflates the popup and anchors it at its bottom center with a y offset of
		// SystemSize.systemType × -25. For example, a systemType of 2 gives -50.
		if (popView == null) {
			this.popView = inflater.inflate(
					R.layout.activity_map_center_pad_popview, null);

			int x = 0;
			int y = SystemSize.systemType * -25;

			MapView.LayoutParams mapParams = new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, null,
					MapView.LayoutParams.BOTTOM_CENTER, x, y);

			mapView.addView(popView, mapParams);
		}

		ImageView popImage = (ImageView) popView
				.findViewById(R.id.poi_pop_image);
		TextView popTitle = (TextView) popView
				.findViewById(R.id.poi_pop_title_text);
		TextView popAddr = (TextView) popView
				.findViewById(R.id.poi_pop_addr_text);

		popAddr.setTypeface(main.solexRelType);
		popTitle.setTypeface(main.solexBolType);

		popImage.setVisibility(View.VISIBLE);

		String itemTitle = item.getTitle();
		// The marker title is the point id, so the full record is reloaded from the database.
		POITo poi = read.getPoiDataMap(itemTitle);

		Map<String, String> cate = read.getCategoryIdByPoiId(String.valueOf(poi
				.getCategoryId()));
		// The category label is a string resource whose key is "offline_key_" followed by the
		// category's poi_key.
		String catename = StringGet.get("offline_key_" + cate.get("poi_key"));

		popTitle.setText(poi.getBusinessname() + "(" + catename + ")");

		String addr = poi.getLeftJoin().get("address1") + " "
				+ poi.getLeftJoin().get("address2") + " "
				+ poi.getLeftJoin().get("address3");

		String imgUrl = imgPath + poi.getLeftJoin().get("localUrl");

		main.loadImagesLocal(imgUrl, popImage);

		popAddr.setText(addr);

		// The tag carries the id to the click handler, which stores it in main.poiId before the
		// detail fragment replaces the contents of poi_layout.
		popView.setTag(itemTitle);
		popView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String poiId = (String) v.getTag();
				System.out.println("poiId:" + poiId);
				main.poiId = poiId;
				// 4099: fragment open transition
				manager.beginTransaction().replace(R.id.poi_layout, new PadOfflineDetailFragment(),
						"fragment").setTransition(4099).commit();
				poiLayout.setVisibility(View.VISIBLE);
				poiLayout.startAnimation(animTableRight);
			}
		});

		// The layout parameters set when the popup was added are reused, and the popup is moved to
		// the tapped point.
		MapView.LayoutParams params = (MapView.LayoutParams) this.popView
				.getLayoutParams();

		params.geoPoint = item.getPoint();
		mapView.updateViewLayout(popView, params);
		mapView.invalidate();
	}

	Handler moveMapViewHandle = new PadMapCenterFragmentClosure3(this);

	Handler flashMapViewHandle = new PadMapCenterFragmentClosure4(this);

	/**
	 * Markers are cleared first, then the reload runs on a new thread.
	 */
	final void onCenterChangeToFlash() {
		clearSelectItems();
		this.downLoadData = new Thread(new PadMapCenterFragmentClosure8(this));
		downLoadData.start();
	}

	final void clearSelectItems() {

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
		// A Handler delivers its messages on the thread that created it, which here is the thread
		// that constructed this fragment.
		flashMapViewHandle.sendMessage(new Message());
	}

	final void removeItemList(ItemizedOverlay<OverlayItem> itemizedOverlays) {
		mapView.getOverlays().remove(itemizedOverlays);
		flashMapViewHandle.sendMessage(new Message());
	}

	/**
	 * Adds an icon overlay with the given items to the map
	 */
	private ItemizedOverlay<OverlayItem> showItmeOverlayList(ArrayList<OverlayItem> items,
			String category) {
		// A new icon overlay is built over the given list and drawn on top of the earlier
		// overlays. The caller keeps the returned overlay so it can remove it later.
		ResourceProxy rp = new DefaultResourceProxyImpl(this.main);

		ItemizedIconOverlay<OverlayItem> mIconOverlay = new ItemizedIconOverlay<OverlayItem>(
				items, new PadMapCenterFragmentClosure9(this), rp);
		mapView.getOverlays().add(mIconOverlay);
		mapView.invalidate();

		return mIconOverlay;
	}

}
