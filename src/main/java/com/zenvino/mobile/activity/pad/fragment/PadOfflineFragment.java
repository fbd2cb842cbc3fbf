/*
 * Shows offline points of interest on a tablet screen: a category list, a POI list, a detail panel
 * (image pager, contact rows, description, opening period) and a map drawn from a local MBTiles
 * archive. onCreateView binds the views, sets fonts and labels, loads categories through PoiRead,
 * queues two delayed runnables, scales the marker icons to screen density and builds the map.
 * changePoiDetail starts a background thread, and the detail-panel methods fill their sections
 * from the shared fields poiTo, imgList, poiContactList, poiDesc and poiPeriod. The orientation
 * sensor writes the heading into currentDegree between onResume and onPause or onStop. Almost
 * every method uses the PadMainActivity in main, so main must be set in onCreateView before they
 * run.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.activity.pad.ViewPagerIndicator;
import com.zenvino.mobile.adapter.PadOfflineCateListViewAdapter;
import com.zenvino.mobile.adapter.PadOfflinePoiListViewAdapter;
import com.zenvino.mobile.common.data.offline.OfflineLangUtile;
import com.zenvino.mobile.common.data.offline.POITo;
import com.zenvino.mobile.common.data.offline.info.PoidContactAddressPeopleCommun;
import com.zenvino.mobile.common.data.offline.info.PoidDublincoreDesc;
import com.zenvino.mobile.common.data.offline.info.PoidMultimedia;
import com.zenvino.mobile.common.data.offline.info.PoidPeriods;
import com.zenvino.mobile.common.data.offline.info.PoidRatingsLevel;
import com.zenvino.mobile.common.data.offline.poi.PoiRead;
import com.zenvino.mobile.common.view.MultiViewGroup;
import com.zenvino.mobile.common.view.MultiViewGroup.OnChangePageListener;
import com.zenvino.mobile.common.view.MultiViewGroup.OnCkListener;
import com.zenvino.mobile.common.view.SlowScrollView;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.SystemSize;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.osmdroid.DefaultResourceProxyImpl;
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
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.OverlayItem;

@SuppressLint("HandlerLeak")
public class PadOfflineFragment extends Fragment implements
		SensorEventListener, OnChangePageListener, OnCkListener {
	/**
	 * Static, so every instance of this fragment shares it; each initMap call replaces it with a
	 * new view.
	 */
	static MapView mapView;
	Drawable infoIcon;
	Drawable heberIcon;// 住宿
	Drawable shopIcon;// 购物
	Drawable activyIcon;// 活动
	Drawable restaIcon;
	private LayoutInflater inflater;
	Handler mLocationHandle;
	PoiRead read;
	private String imgPath;
	Handler mHandle;
	List<PoidMultimedia> imgList;

	PoidDublincoreDesc poiDesc;
	PadMainActivity main;
	FragmentManager manager;

	PadOfflinePoiListViewAdapter mAdapter;
	Map<String, PoidContactAddressPeopleCommun> poiContactList;

	PoidRatingsLevel starlevel;
	ImageView centerBack;
	private View parentView;
	RelativeLayout mapLayout;
	public static SlowScrollView detailScroll;
	private RelativeLayout detailLayout;
	boolean detailFlag;
	PoidPeriods poiPeriod;
	private SensorManager SM;
	ImageView telBtn, mailBtn, webBtn, mapBtn;
	private MultiViewGroup viewGroup;
	private LinearLayout pointsLayout, mapLine, telLine, mailLine, webLine;
	ImageView bottomDetailImg, bottomDetailImgBack, bottomInfoImg,
			bottomInfoImgBack, bottomTraiffsImg, bottomTraiffsImgBack;
	TextView bottomInfoText, bottomDetailText, bottomTraiffsText;
	LinearLayout boInfoLayout, boDetailLayout, boTariffsLayout;
	private TextView infoContactText, businessText, mapText, telText, webText,
			mailText, fragTitle, disText;
	private LinearLayout contactlayout, desclayout, pPeriodlayout;
	private ImageView shareBtn;
	private TextView infoDescTitleText, descText, infoPeriodTitleText,
			periodText;
	List<Map<String, String>> listCategory;
	ItemizedOverlay<OverlayItem> overItems;
	ArrayList<OverlayItem> jumpItems;
	boolean tariffsFlag;

	/**
	 * Assigned only while null, so it keeps the first bitmap decoded by initViewGroup or
	 * showPopView, even after another POI is shown.
	 */
	public Bitmap deaultImgUrl;

	/** 左侧列表数据 */

	PadOfflineCateListViewAdapter cataAdapter;
	private ListView cataListView;

	List<POITo> newslist = new ArrayList<POITo>();

	/** 中部列表 */

	ListView poiListView;

	/** poi详情 */

	POITo poiTo;

	/** 图片 */

	List<ImageView> points = null;
	/**
	 * Current pager page, kept so initPoints can focus the right dot when the dot row is rebuilt.
	 */
	private int indexPoint = 0;
	/**
	 * Number of pager dots; onChange takes i % totalPoint, so it must be above zero before a page
	 * change arrives or the modulo throws ArithmeticException.
	 */
	int totalPoint = 0;

	/** 底部栏目 */

	int tabIndex = 1;
	boolean bottomflag2 = true;
	boolean bottomflag3 = true;

	/** 锁定真北 */

	ImageView compass;
	/**
	 * Latest azimuth in degrees from the orientation sensor, written by onSensorChanged.
	 */
	float currentDegree = 0;
	float oldDegree = 0;
	float myG2b = 0;

	// 地图可滚动范围
	private double scopeSouth = 46.032;
	private double scopeWest = 7.164;

	private double scopeNorth = 46.151;
	private double scopeEast = 7.384;

	/**
	 * Marker icon size in pixels; initSizeData replaces these defaults using screen density before
	 * initItemsAndIcons scales the icons.
	 */
	private int wsize = 27;
	private int hsize = 37;

	/**
	 * These listeners and handlers are built in field initializers, before onCreateView, and each
	 * holds this fragment; the no-argument Handler constructor ties the handlers to the thread
	 * that creates the fragment.
	 */
	AdapterView.OnItemClickListener cateItemClick = new PadOfflineFragmentClosure(this);

	public Handler changePoiList = new PadOfflineFragmentClosure2(this);

	AdapterView.OnItemClickListener poiClick = new PadOfflineFragmentClosure3(this);

	public Handler changePoiDetail = new PadOfflineFragmentClosure4(this);

	Runnable r3 = new PadOfflineFragmentClosure5(this);

	/**
	 * Clears the previous image list if one exists (it is null before the first POI), shows the
	 * distance and title at once, and stores the id as a string in main.poiId. The loading
	 * indicator is started before the thread so it is visible while the thread runs.
	 */
	final void changePoiDetail(POITo item) {
		if (imgList != null) {
			imgList.clear();
		}

		disText.setText(Tools.distance2Str(item.getDistance()));

		main.startLoading();
		main.poiId = item.getPoiId() + "";
		fragTitle.setText(item.getBusinessname());
		new Thread(new PadOfflineFragmentClosure12(this)).start();

	}

	/**
	 * Returns null when the asset cannot be opened, because the IOException is caught, or when
	 * BitmapFactory cannot decode the stream; callers pass the result straight to setImageBitmap.
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = main.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * Polls the GPS provider's last known fix up to 21 times in a row with no delay, then tries
	 * the network provider once. If both return null, PadMainActivity.myLocation keeps its old
	 * coordinates, so it must already be a non-null Location.
	 */
	final void getLL() {

		Location loc = main.locationManager_GPS
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		int k = 0;

		while (loc == null && k < 20) {

			loc = main.locationManager_GPS
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			k++;
		}

		if (loc != null) {

			PadMainActivity.myLocation.setLatitude(loc.getLatitude());
			PadMainActivity.myLocation.setLongitude(loc.getLongitude());

		} else {
			Location loc2 = main.locationManager_GPS
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			if (loc2 != null) {
				PadMainActivity.myLocation.setLatitude(loc2.getLatitude());
				PadMainActivity.myLocation.setLongitude(loc2.getLongitude());

			}
		}

	}

	// gps两点连线的方位角（度）
	final double gps2d(double lat_a, double lng_a, double lat_b, double lng_b) {
		// The return value is 180 minus the standard initial bearing atan2(sin dLng * cos latB,
		// cos latA * sin latB - sin latA * cos latB * cos dLng), in degrees, so the range is 0 to
		// 360. Example: B due north of A gives atan2(0, positive) = 0, so the result is 180; B due
		// east of A on the equator gives atan2(positive, 0) = 90, so the result is 90.
		double pi = Math.PI;
		double radLatA = pi * lat_a / 180.0;
		double radLngA = pi * lng_a / 180.0;
		double radLatB = pi * lat_b / 180.0;
		double radLngB = pi * lng_b / 180.0;
		double sinProduct = Math.sin(radLatA) * Math.sin(radLatB);
		double cosAngle = Math.cos(radLatA) * Math.cos(radLatB)
				* Math.cos(radLngB - radLngA) + sinProduct;
		double sinAngle = Math.sqrt(1.0 - cosAngle * cosAngle);
		double cosLatB = Math.cos(radLatB);
		return 180.0 - Math.atan2(Math.sin(radLngB - radLngA) * cosLatB,
				Math.cos(radLatA) * Math.sin(radLatB) - Math.sin(radLatA)
						* cosLatB * Math.cos(radLngB - radLngA))
				* 180.0 / pi;
	}

	/**
	 * Shows the loader and clears the shared image cache before reloading. An unknown selectPoiKey
	 * (empty map) or a category with no subcategories stops the loader and shows centerBack.
	 * Otherwise it fills the category list, clears the POI adapter's cached views, and loads the
	 * POIs of the first category (position 0).
	 */
	public void initData() {
		main.startLoading();
		listCategory = new ArrayList<Map<String, String>>();

		PadMainActivity.imageCache.clear();

		Map<String, String> m = read.getCategoryIdByPoiKey(main.selectPoiKey);
		if (m.size() < 1) {
			main.stopLoading();
			centerBack.setVisibility(View.VISIBLE);
		} else {
			listCategory = read.getPoiCategory(m.get("id"));
			// For this key only, the subcategories are filtered against a fixed list of allowed
			// poi_key values.
			if (main.selectPoiKey.equals("activites_loisirs")) {

				List<Map<String, String>> listCategory_tem = new ArrayList<Map<String, String>>();

				for (Map<String, String> itemStrings : listCategory) {

					// This is a substring test: a key such as heliski_freeride is found after the
					// first bracket, so indexOf is positive and the row is kept; an absent key
					// gives -1 and is dropped. A row with no poi_key passes null to indexOf and
					// throws NullPointerException.
					if ("[loisirs_activites_en_station][detente_bien_etre][heliski_freeride][enfants_famille]"
							.indexOf(itemStrings.get("poi_key")) > 0) {
						listCategory_tem.add(itemStrings);
					}
				}

				listCategory = listCategory_tem;

			}

			// Asset folder prefix for category icons, e.g. offlineimages_pad/<selectPoiKey>/,
			// handed to the adapter.
			String s = "offlineimages_pad/" + main.selectPoiKey + "/";

			cataAdapter = new PadOfflineCateListViewAdapter(main, listCategory,
					s, 0);
			cataListView.setAdapter(cataAdapter);

			cataAdapter.notifyDataSetChanged();

			if (listCategory.size() < 1) {

				main.stopLoading();
				centerBack.setVisibility(View.VISIBLE);

			} else {

				if (mAdapter != null) {
					mAdapter.viewCache.clear();
				}
				loadPoiList(0);
				poiListView.setOnItemClickListener(poiClick);

			}

		}
	}

	/**
	 * Builds the map from one MBTiles archive: tile source "mbtiles" with zooms 14 to 18,
	 * 256-pixel tiles and .png, and no base URLs, because tiles come only from the file returned
	 * by Tools.getMapFile.
	 */
	public void initMap() {

		XYTileSource zygy = new XYTileSource("mbtiles", string.offline_mode,
				14, 18, 256, ".png", new String[0]);

		ResourceProxyImpl resourceProxy = new ResourceProxyImpl(main);

		SimpleRegisterReceiver simpleReceiver = new SimpleRegisterReceiver(main);
		final IArchiveFile[] archives = {
				MBTilesFileArchive.getDatabaseFileArchive(Tools.getMapFile(
						MC_Config.DEFAULT_MAPFILENAME, main))
		};
		final MapTileFileArchiveProvider moduleProvider = new MapTileFileArchiveProvider(
				simpleReceiver, zygy, archives);

		final MapTileProviderArray mProvider = new MapTileProviderArray(zygy,
				null, new MapTileModuleProviderBase[] { moduleProvider });

		mapView = new MapView(main, mProvider.getTileSource()
				.getTileSizePixels(), resourceProxy, mProvider);

		// Inserted at index 0 so it is drawn beneath the other children of mapLayout.
		mapLayout.addView(mapView, 0, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mapView.setTileSource(TileSourceFactory.MAPQUESTOSM);
		mapView.getController().setZoom(15);

		// With the data connection off, the view loads no tiles over the network.
		mapView.setUseDataConnection(false);// 取消网络
		mapView.setMultiTouchControls(true); // 缩放
		BoundingBoxE6 bb = new BoundingBoxE6(this.scopeNorth, this.scopeEast,
				this.scopeSouth, this.scopeWest);
		mapView.setScrollableAreaLimit(bb);
		mapView.setBuiltInZoomControls(false);
		// These zoom limits match the 14 to 18 range declared for the tile source.
		mapView.setMinZoomLevel(14);
		mapView.setMaxZoomLevel(18);

		mapView.getController().setCenter(
				new GeoPoint(MC_Config.centerlatitude,
						MC_Config.centerlongitude));
		mapView.invalidate();

	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {

	}

	/**
	 * Resets every dot and then focuses page i modulo the dot count; with totalPoint 3 and i 4,
	 * dot 1 gets dot_focus.
	 */
	@Override
	public void onChange(int i) {

		indexPoint = i;
		for (int i2 = 0; i2 < totalPoint; i2++) {
			points.get(i2).setBackgroundResource(R.drawable.dot_blurred);
		}
		points.get(i % totalPoint).setBackgroundResource(R.drawable.dot_focus);

	}

	/**
	 * Order matters here: main must be set before PoiRead, imgPath and the language helper are
	 * created, and initComponse must bind the views before initLangValue and initData use them. r
	 * runs after 1 s on mLocationHandle and rsor after 1.7 s on mHandle.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater
				.inflate(R.layout.fragment_offline, container, false);

		main = (PadMainActivity) getActivity();

		manager = main.getSupportFragmentManager();

		// Folder prefix for downloaded POI images; initViewGroup and showPopView append each
		// multimedia URL to it.
		imgPath = main.getExternalFilesDir(null) + File.separator + "poiImg"
				+ File.separator;

		read = new PoiRead(main);

		main.startLoading();
		main.langType = new OfflineLangUtile(main);
		this.inflater = inflater;
		mHandle = new Handler();
		mLocationHandle = new Handler();

		initComponse();

		initLangValue();
		initData();

		mLocationHandle.postDelayed(r, 1000);
		mHandle.postDelayed(rsor, 1700);
		initSizeData();

		initMap();
		return parentView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * SM is assigned in onResume, which the lifecycle always runs before onPause.
	 */
	@Override
	public void onPause() {
		SM.unregisterListener(this);
		super.onPause();
	}

	/**
	 * Gets the sensor manager and registers for orientation at game rate. rsor is queued after 70
	 * ms and r after 1 s, so on first display each runnable has two pending posts, one from here
	 * and one from onCreateView.
	 */
	@Override
	public void onResume() {
		super.onResume();
		this.SM = (SensorManager) main
				.getSystemService(Context.SENSOR_SERVICE);
		this.SM.registerListener(this,
				this.SM.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);
		mHandle.postDelayed(rsor, 70);
		mLocationHandle.postDelayed(r, 1000);
	}

	/**
	 * Only the azimuth (values[0], in degrees) of TYPE_ORIENTATION events is kept; this method
	 * redraws nothing.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {

		switch (event.sensor.getType()) {

		case Sensor.TYPE_ORIENTATION:

			currentDegree = event.values[0]; // 获取有效的方向角
			break;

		default:
			break;
		}

	}

	/**
	 * Only rsor is removed from its handler; r stays queued on mLocationHandle.
	 */
	@Override
	public void onStop() {
		SM.unregisterListener(this);
		mHandle.removeCallbacks(rsor);

		super.onStop();
	}

	/**
	 * Sends every image URL of the current POI as a JSON array string, together with the clicked
	 * page index and type 2, to the full-screen viewer. imgList must be non-null; when the POI has
	 * no images, the array is empty even though the pager shows a default picture.
	 */
	@Override
	public void onclick(View arg0, int arg1) {
		JSONArray array = new JSONArray();
		for (int j = 0; j < imgList.size(); j++) {
			array.put(imgList.get(j).getUrl());
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("imageUrl", array.toString());
		bundle.putInt("type", 2);
		bundle.putInt("position", arg1);
		intent.putExtras(bundle);
		intent.setClass(main, ViewPagerIndicator.class);
		startActivity(intent);
		main.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	/**
	 * Scales the base sizes by density / 0.5: at density 2.0 this gives 27 * 4 = 108 by 37 * 4 =
	 * 148 pixels, and at 1.5 it gives 81 by 111. It must run before any marker uses the icons.
	 */
	private void initSizeData() {

		float ffsf = main.getResources().getDisplayMetrics().density;

		wsize = (int) (27 * (ffsf / 0.5));
		hsize = (int) (37 * (ffsf / 0.5));
		initItemsAndIcons();

	}

	/**
	 * r runs on mLocationHandle and rsor on mHandle; both are queued from onCreateView and
	 * onResume.
	 */
	Runnable r = new PadOfflineFragmentClosure9(this);

	Runnable rsor = new PadOfflineFragmentClosure10(this);

	/**
	 * Only the info tab and the share button get click listeners here; the tel, web, mail and map
	 * buttons get btnClick in initContact, and only when their row is shown. The pager reports
	 * both page changes and image clicks back to this fragment.
	 */
	private void initComponse() {
		fragTitle = (TextView) parentView.findViewById(R.id.frag_title);

		cataListView = (ListView) parentView.findViewById(R.id.datailsListView2);
		poiListView = (ListView) parentView
				.findViewById(R.id.CommodityInformationlistview);
		cataListView.setOnItemClickListener(cateItemClick);

		/** 中间 */

		centerBack = (ImageView) parentView
				.findViewById(R.id.item_details_back);
		compass = (ImageView) parentView.findViewById(R.id.compass_north);
		disText = (TextView) parentView.findViewById(R.id.center_dis_text);

		detailLayout = (RelativeLayout) parentView
				.findViewById(R.id.center_detail_layout);
		starLayout = (LinearLayout) parentView
				.findViewById(R.id.center_detail_star);
		detailScroll = (SlowScrollView) parentView
				.findViewById(R.id.detailScroll);

		boInfoLayout = (LinearLayout) parentView
				.findViewById(R.id.bottom_info_layout);
		boDetailLayout = (LinearLayout) parentView
				.findViewById(R.id.boDetailLayout);
		boTariffsLayout = (LinearLayout) parentView
				.findViewById(R.id.boTariffsLayout);

		bottomInfoImg = (ImageView) parentView
				.findViewById(R.id.bottom_info_img);
		bottomDetailImg = (ImageView) parentView
				.findViewById(R.id.bottom_detail_img);
		bottomTraiffsImg = (ImageView) parentView
				.findViewById(R.id.bottom_tariffs_img);

		bottomInfoImgBack = (ImageView) parentView
				.findViewById(R.id.bottom_info_img_back);
		bottomDetailImgBack = (ImageView) parentView
				.findViewById(R.id.bottom_detail_img_back);
		bottomTraiffsImgBack = (ImageView) parentView
				.findViewById(R.id.bottom_tariffs_img_back);
		bottomInfoText = (TextView) parentView
				.findViewById(R.id.bottom_info_text);
		bottomDetailText = (TextView) parentView
				.findViewById(R.id.bottom_detail_text);
		bottomTraiffsText = (TextView) parentView
				.findViewById(R.id.bottom_tariffs_text);

		bottomInfoImg.setOnClickListener(tabClick);

		viewGroup = (MultiViewGroup) parentView
				.findViewById(R.id.view_group);
		viewGroup.setListener(this);
		viewGroup.setCkListener(this);

		pointsLayout = (LinearLayout) parentView
				.findViewById(R.id.points_layout);

		telBtn = (ImageView) parentView.findViewById(R.id.info_tel_btn);
		webBtn = (ImageView) parentView.findViewById(R.id.info_web_btn);
		mapBtn = (ImageView) parentView.findViewById(R.id.info_map_btn);
		mailBtn = (ImageView) parentView.findViewById(R.id.info_mail_btn);
		shareBtn = (ImageView) parentView.findViewById(R.id.info_share_btn);
		shareBtn.setOnClickListener(btnClick);

		infoContactText = ((TextView) parentView
				.findViewById(R.id.info_contact_text));
		businessText = (TextView) parentView
				.findViewById(R.id.info_business_text);
		mapText = (TextView) parentView.findViewById(R.id.info_map_text);
		telText = (TextView) parentView.findViewById(R.id.info_tel_text);
		webText = (TextView) parentView.findViewById(R.id.info_web_text);
		mailText = (TextView) parentView.findViewById(R.id.info_mail_text);
		contactlayout = (LinearLayout) parentView
				.findViewById(R.id.info_contact_layout);

		mapLine = (LinearLayout) parentView.findViewById(R.id.ditu_line);
		telLine = (LinearLayout) parentView.findViewById(R.id.telephone_line);
		webLine = (LinearLayout) parentView.findViewById(R.id.web_line);
		mailLine = (LinearLayout) parentView.findViewById(R.id.mail_line);

		infoSplitLineView = (ImageView) parentView
				.findViewById(R.id.info_info_split_line);
		infoPeriodLine = (ImageView) parentView
				.findViewById(R.id.info_period_line_img);

		infoDescTitleText = ((TextView) parentView
				.findViewById(R.id.info_desc_title));
		descText = (TextView) parentView.findViewById(R.id.info_desc_text);
		desclayout = (LinearLayout) parentView
				.findViewById(R.id.info_desc_layout);

		infoPeriodTitleText = ((TextView) parentView
				.findViewById(R.id.info_period_title));
		periodText = (TextView) parentView.findViewById(R.id.info_period_text);

		pPeriodlayout = (LinearLayout) parentView
				.findViewById(R.id.info_period_layout);

		mapLayout = (RelativeLayout) parentView.findViewById(R.id.map_layout);

	}

	private void initLangValue() {

		// Titles and tab labels use the bold face and body text uses the regular face; both come
		// from the activity, so its fonts must be loaded before this runs.
		fragTitle.setTypeface(main.solexBolType);
		infoContactText.setTypeface(main.solexBolType);
		infoDescTitleText.setTypeface(main.solexBolType);
		infoPeriodTitleText.setTypeface(main.solexBolType);
		businessText.setTypeface(main.solexBolType);
		bottomInfoText.setTypeface(main.solexBolType);
		bottomDetailText.setTypeface(main.solexBolType);
		bottomTraiffsText.setTypeface(main.solexBolType);

		bottomInfoText.setText(PadMainActivity.MC_OFFLINE_detail_bottom_info);
		bottomDetailText.setText(PadMainActivity.MC_OFFLINE_detail_bottom_detail);
		bottomTraiffsText.setText(PadMainActivity.MC_OFFLINE_detail_bottom_tariffs);

		mapText.setTypeface(main.solexRelType);
		telText.setTypeface(main.solexRelType);
		webText.setTypeface(main.solexRelType);
		mailText.setTypeface(main.solexRelType);
		descText.setTypeface(main.solexRelType);
		periodText.setTypeface(main.solexRelType);
		disText.setTypeface(main.solexRelType);

	}

	/**
	 * Scales each category marker to wsize by hsize, so initSizeData must set those first;
	 * getResources requires the fragment to be attached.
	 */
	private void initItemsAndIcons() {

		activyIcon = Tools.zoomDrawable(getResources().getDrawable(
				R.drawable.activyicon), wsize, hsize);
		heberIcon = Tools.zoomDrawable(getResources().getDrawable(
				R.drawable.hebericon), wsize, hsize);
		infoIcon = Tools.zoomDrawable(getResources().getDrawable(
				R.drawable.infoicon), wsize, hsize);
		restaIcon = Tools.zoomDrawable(getResources().getDrawable(
				R.drawable.restaicon), wsize, hsize);
		shopIcon = Tools.zoomDrawable(getResources().getDrawable(
				R.drawable.shopicon), wsize, hsize);

	}

	LinearLayout starLayout;
	private ImageView infoSplitLineView;
	private ImageView infoPeriodLine;

	/**
	 * Removes the old dot views but appends to points without clearing it, so the caller must
	 * supply an empty, non-null list, or onChange would index stale dots. With totalPoint 0 the
	 * loop adds nothing and the row is hidden; it is shown only for two or more dots. The margins
	 * are in pixels.
	 */
	final void initPoints() {

		pointsLayout.removeAllViews();

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		p.setMargins(8, 5, 8, 5);

		for (int i = 0; i < totalPoint; i++) {
			ImageView point = new ImageView(main);
			// The focused dot is the current page modulo the count: with indexPoint 5 and
			// totalPoint 3, dot 2 is focused.
			if (i == indexPoint % totalPoint)
				point.setBackgroundResource(R.drawable.dot_focus);
			else
				point.setBackgroundResource(R.drawable.dot_blurred);
			point.setLayoutParams(p);

			points.add(point);
			pointsLayout.addView(point);
		}

		if (totalPoint > 1) {
			pointsLayout.setVisibility(View.VISIBLE);
		} else {
			pointsLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Resets the pager position and rebuilds one full-size page per image, or a single default
	 * page when the POI has no images.
	 */
	final void initViewGroup() {
		viewGroup.initPostion();
		viewGroup.removeAllViews();

		if (imgList.size() < 1) {
			// 没有图片时显示默认图
			ImageView img = new ImageView(main);
			img.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			// The default picture depends on the POI's bordereau, lowercased: a bordereau of XYZ
			// loads offlineimages/offline_default_xyz.png from assets.
			String path = "offlineimages/offline_default_"
					+ poiTo.getBordereau().toLowerCase();
			Bitmap bitmap = getImageFromAssetsFile(path + ".png");
			if (deaultImgUrl == null) {
				deaultImgUrl = bitmap;
			}
			img.setImageBitmap(bitmap);
			viewGroup.addView(img);
		} else {
			for (PoidMultimedia multimedia : imgList) {
				ImageView img = new ImageView(main);
				img.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				File f = new File(imgPath + multimedia.getUrl());
				// A page is added even when the file is missing, so the number of pages always
				// matches imgList and onclick positions line up with the URLs.
				if (f.exists()) {
					FileInputStream fis;
					try {
						fis = new FileInputStream(f);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						fis = null;
					}
					Bitmap bitmap = BitmapFactory.decodeStream(fis);
					if (deaultImgUrl == null) {
						deaultImgUrl = bitmap;
					}
					img.setImageBitmap(bitmap);
				}
				viewGroup.addView(img);
			}
		}
	}

	/**
	 * The whole contact section hides when the joined row has no tid; otherwise poiContactList
	 * must be non-null. Each button stores its contact value as its tag, so btnClick can read the
	 * number, URL or address from the clicked view.
	 */
	final void initContact() {
		if (Tools.isNull(poiTo.getLeftJoin().get("tid"))) {
			contactlayout.setVisibility(View.GONE);
		} else {
			infoContactText
					.setText(PadMainActivity.MC_OFFLINE_detail_title_contacts);
			businessText.setText((CharSequence) poiTo.getLeftJoin().get(
					"businessName"));

			// 电话
			if (poiContactList.containsKey("04.02.01")) {
				telLine.setVisibility(View.VISIBLE);
				telBtn.setImageDrawable(main.getResources().getDrawable(
						R.drawable.pad_poi_contact_tel));
				telBtn.setTag(poiContactList.get("04.02.01").getParticular());
				telBtn.setOnClickListener(btnClick);
				telText.setText(poiContactList.get("04.02.01").getParticular());
			} else {
				telLine.setVisibility(View.GONE);
			}

			// 网址
			if (poiContactList.containsKey("04.02.05")) {
				webLine.setVisibility(View.VISIBLE);
				webBtn.setImageDrawable(main.getResources().getDrawable(
						R.drawable.pad_poi_contact_web));
				webBtn.setTag(poiContactList.get("04.02.05").getParticular());
				webBtn.setOnClickListener(btnClick);
				webText.setText(poiContactList.get("04.02.05").getParticular());
			} else {
				webLine.setVisibility(View.GONE);
			}

			// 邮箱
			if (poiContactList.containsKey("04.02.04")) {
				mailLine.setVisibility(View.VISIBLE);
				mailBtn.setImageDrawable(main.getResources().getDrawable(
						R.drawable.pad_poi_contact_mail));
				mailBtn.setTag(poiContactList.get("04.02.04").getParticular());
				mailBtn.setOnClickListener(btnClick);
				mailText.setText(poiContactList.get("04.02.04").getParticular());
			} else {
				mailLine.setVisibility(View.GONE);
			}

			// The map row needs a longitude, but it is hidden again below if all three address
			// lines are blank.
			if (!Tools.isNull(poiTo.getLeftJoin().get("longitude"))) {
				mapLine.setVisibility(View.VISIBLE);
				mapBtn.setImageDrawable(main.getResources().getDrawable(
						R.drawable.pad_poi_contact_map));
				mapBtn.setOnClickListener(btnClick);
			} else {
				mapLine.setVisibility(View.GONE);
			}

			// Only address lines that still have text after removing spaces and tabs are kept.
			// Each of the first two ends with a newline: address1 "Main St", a blank address2 and
			// address3 "Town" give "Main St\nTown".
			String address = "";
			if (!Tools.isNull(poiTo.getLeftJoin().get("address1"))
					&& poiTo.getLeftJoin().get("address1")
							.replaceAll(" ", "").replace("\t", "").length() > 0) {
				address += poiTo.getLeftJoin().get("address1") + "\n";
			}
			if (!Tools.isNull(poiTo.getLeftJoin().get("address2"))
					&& poiTo.getLeftJoin().get("address2")
							.replaceAll(" ", "").replace("\t", "").length() > 0) {
				address += poiTo.getLeftJoin().get("address2") + "\n";
			}
			if (!Tools.isNull(poiTo.getLeftJoin().get("address3"))
					&& poiTo.getLeftJoin().get("address3")
							.replaceAll(" ", "").replace("\t", "").length() > 0) {
				address += poiTo.getLeftJoin().get("address3");
			}

			if (address.replaceAll(" ", "").length() > 0) {
				mapText.setText(address);
			} else {
				mapLine.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The description block and its split line are shown or hidden together, and need both a
	 * description object and non-null text from Tools.isNull.
	 */
	final void initDescption() {
		if (poiDesc != null && !Tools.isNull(poiDesc.getDescription())) {
			desclayout.setVisibility(View.VISIBLE);
			infoSplitLineView.setVisibility(View.VISIBLE);
			infoDescTitleText
					.setText(PadMainActivity.MC_OFFLINE_detail_title_descriptoin);
			descText.setText(poiDesc.getDescription());
		} else {
			desclayout.setVisibility(View.GONE);
			infoSplitLineView.setVisibility(View.GONE);
		}
	}

	/**
	 * The period block and its line hide when there is no period or no start date.
	 */
	final void initPeriod() {
		if (poiPeriod == null) {
			pPeriodlayout.setVisibility(View.GONE);
			infoPeriodLine.setVisibility(View.GONE);
		} else {
			infoPeriodTitleText
					.setText(PadMainActivity.MC_OFFLINE_detail_title_opening);
			if (Tools.isNull(poiPeriod.getStartDate())) {
				pPeriodlayout.setVisibility(View.GONE);
				infoPeriodLine.setVisibility(View.GONE);
			} else {
				pPeriodlayout.setVisibility(View.VISIBLE);
				infoPeriodLine.setVisibility(View.VISIBLE);
				// 只保留日期部分
				String start = poiPeriod.getStartDate().split("T")[0];
				// With no end date, end[0] is the empty string, so the text reads "<start>--".
				String[] end = Tools.isNull(poiPeriod.getEndDate()) ? new String[] { "" }
						: poiPeriod.getEndDate().split("T");
				periodText.setText(start + "--" + end[0]);
			}
		}
	}

	/**
	 * Each call starts a new thread, so calls made in quick succession run at the same time.
	 */
	final void initBottom2() {

		new Thread(new PadOfflineFragmentClosure15(this)).start();
	}

	final void initBottom3() {

		new Thread(new PadOfflineFragmentClosure16(this)).start();
	}

	boolean checkBottom2 = true;
	boolean checkBottom3 = true;

	View.OnClickListener tabClick = new PadOfflineFragmentClosure7(this);

	Handler setDataHandler = new PadOfflineFragmentClosure8(this);

	View.OnClickListener btnClick = new PadOfflineFragmentClosure6(this);

	/**
	 * Shows the loader first, then loads the POIs of the category at this list position on a new
	 * thread; initData passes 0 for the first category.
	 */
	final void loadPoiList(int position) {
		main.startLoading();
		new Thread(new PadOfflineFragmentClosure11(this, position)).start();

	}

	/**
	 * Each call appends another overlay to the map; overItems refers only to the most recent one.
	 * key is not read here.
	 */
	final ItemizedOverlay<OverlayItem> showItmeOverlayList(
			ArrayList<OverlayItem> poiItmes, String key) {

		DefaultResourceProxyImpl resourceProxy = new DefaultResourceProxyImpl(
				main);

		overItems = new ItemizedIconOverlay<OverlayItem>(poiItmes,
				new PadOfflineFragmentClosure13(this), resourceProxy);

		mapView.getOverlays().add(overItems);

		mapView.invalidate();

		return overItems;
	}

	View popView;

	/**
	 * The popup view is inflated once and reused, anchored at its bottom centre and raised by
	 * systemType * -25 pixels (systemType 2 gives -50). The title, address and image come from
	 * poiTo and imgList, while the position comes from item, so they must describe the same POI.
	 */
	final void showPopView(OverlayItem item) {

		FileInputStream fis = null;

		if (popView == null) {
			popView = inflater.inflate(R.layout.pop_mark_view, null);
			mapView.addView(popView,
					new MapView.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, null,
							MapView.LayoutParams.BOTTOM_CENTER, 0,
							SystemSize.systemType * -25));
		}

		ImageView popPoiImg = (ImageView) popView
				.findViewById(R.id.pop_poi_img);
		TextView popPoiName = (TextView) popView
				.findViewById(R.id.pop_poi_text_title);
		TextView popPoiAdd = (TextView) popView
				.findViewById(R.id.pop_poi_text_address);

		popPoiAdd.setTypeface(main.solexRelType);
		popPoiName.setTypeface(main.solexBolType);

		popPoiImg.setVisibility(View.VISIBLE);

		// The category label is looked up through StringGet with the key "offline_key_" plus the
		// poi_key of the POI's category.
		String list = StringGet.get("offline_key_"
				+ read.getCategoryIdByPoiId(
						String.valueOf(poiTo.getCategoryId())).get("poi_key"));

		popPoiName.setText(poiTo.getBusinessname() + "(" + list + ")");

		String address = ((poiTo.getLeftJoin().get("address1") + " " + poiTo
				.getLeftJoin().get("address2")) + " " + poiTo.getLeftJoin()
				.get("address3"));

		if (imgList.size() > 0) {
			String f2 = imgPath;

			File f = new File(f2 + imgList.get(0).getUrl());
			if (f.exists()) {
				try {
					fis = new FileInputStream(f);
				} catch (FileNotFoundException e1) {

					e1.printStackTrace();
				}
				Bitmap bitmap = BitmapFactory.decodeStream(fis);

				if (deaultImgUrl == null) {
					deaultImgUrl = bitmap;
				}

				popPoiImg.setImageBitmap(bitmap);
			}

		}

		popPoiAdd.setText(address);

		popView.setOnClickListener(new PadOfflineFragmentClosure14(this));
		MapView.LayoutParams geoPositionLp = (MapView.LayoutParams) popView
				.getLayoutParams();
		// Moving the popup means setting the geo point on its layout params and applying them with
		// updateViewLayout.
		geoPositionLp.geoPoint = item.getPoint();
		mapView.updateViewLayout(popView, geoPositionLp);
		mapView.invalidate();
	}

}
