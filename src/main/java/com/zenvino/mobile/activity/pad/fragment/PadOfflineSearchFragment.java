/*
 * Backs the tablet offline search screen: it builds a category condition and keyword search, lists
 * matching categories and POIs, shows one POI's details (image carousel with page dots, contacts,
 * description, opening period) and marks POIs on an offline osmdroid map read from a local MBTiles
 * archive. onCreateView drives setup in a fixed order: it finds the views, sets fonts and texts,
 * runs initData (which starts the POI list load), queues the two location and sensor runnables,
 * scales the marker icons and builds the map. Work is handed to the
 * PadOfflineSearchFragmentClosure classes, started as threads or posted through handlers. Those
 * classes and the init methods share poiTo, imgList, poiContactList, poiDesc and poiPeriod as
 * fields.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import org.osmdroid.ResourceProxy;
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
 * Implements the sensor callback for the heading and MultiViewGroup's page-change and click
 * callbacks, which the carousel reaches through setListener and setCkListener in initComponse.
 */
@SuppressLint("HandlerLeak")
public class PadOfflineSearchFragment extends Fragment implements
		SensorEventListener, MultiViewGroup.OnChangePageListener,
		MultiViewGroup.OnCkListener {
	private View parentView;
	/**
	 * Multimedia records of the current POI; changePoiDetail empties it in place, and
	 * initViewGroup, showPopView and onclick read it, so it must be non-null by the time they run.
	 */
	List<PoidMultimedia> imgList;
	PoidPeriods poiPeriod;
	PadMainActivity main;
	private SensorManager SM;
	/**
	 * Runs rsor; onStop cancels its pending runs.
	 */
	Handler mHandle;
	/**
	 * Runs r one second after onCreateView and after each onResume.
	 */
	Handler mLocationHandle;
	PadOfflineCateListViewAdapter cataAdapter;
	private ListView cataListView;
	ListView poiListView;
	// 分类id组成的查询条件
	private String condationSql;
	// 用户输入的keyword
	String keywords;
	private TextView fragTitle;
	FragmentManager manager;
	private ImageView shareBtn;
	private MultiViewGroup viewGroup;
	private LinearLayout pointsLayout;
	PoidDublincoreDesc poiDesc;
	PoidRatingsLevel starlevel;
	// 联系方式的头
	private TextView infoContactText;
	// description的头
	private TextView infoDescTitleText;
	// period的头
	private TextView infoPeriodTitleText;
	private LinearLayout mailLine;
	private LinearLayout webLine;
	private LinearLayout telLine;
	private LinearLayout mapLine;
	private LinearLayout contactlayout;
	private TextView mailText;
	private TextView webText;
	private TextView telText;
	private TextView mapText;
	private TextView businessText;
	private LinearLayout pPeriodlayout;
	private TextView descText;
	private LinearLayout desclayout;
	private TextView periodText;
	private TextView disText;
	private ImageView infoSplitLineView;
	private ImageView infoPeriodLine;
	/**
	 * The POI whose details are shown; its getLeftJoin() map supplies tid, businessName, longitude
	 * and address1 to address3.
	 */
	POITo poiTo;
	/**
	 * Absolute folder of POI images under the app's external files directory, ending in a
	 * separator so a relative image URL can be appended directly.
	 */
	private String imgPath;
	List<POITo> newslist = new ArrayList<POITo>();
	/**
	 * Page-dot views filled by initPoints; onChange indexes into them, so they must hold
	 * totalPoint entries first.
	 */
	List<ImageView> points = null;
	/**
	 * Current carousel page; taken modulo totalPoint so a page index past the last dot still
	 * selects a valid dot.
	 */
	private int indexPoint = 0;
	int totalPoint = 0;

	// 分类列表
	List<Map<String, String>> listCategory;
	// poi的数据
	PoiRead read;
	// poi的联系方式
	Map<String, PoidContactAddressPeopleCommun> poiContactList;

	// 图片显示的控件
	ImageView centerBack;
	// map对象
	static MapView mapView;
	// 指南针
	ImageView compass;
	boolean detailFlag;
	// tariffs
	boolean tariffsFlag;
	// detail的滚动条
	public static ScrollView detailScroll;
	LinearLayout boInfoLayout;
	LinearLayout boDetailLayout;
	LinearLayout boTariffsLayout;
	ImageView bottomInfoImg;
	ImageView bottomInfoImgBack;
	ImageView bottomDetailImg;
	ImageView bottomDetailImgBack;
	ImageView bottomTraiffsImg;
	ImageView bottomTraiffsImgBack;
	TextView bottomInfoText;
	TextView bottomDetailText;
	TextView bottomTraiffsText;

	// 列表的分类选中
	int tabIndex = 1;
	// map中详细信息的变量
	View popView;
	// 切换底部导航
	boolean bottomflag2 = true;
	boolean bottomflag3 = true;
	LinearLayout starLayout;
	ItemizedOverlay<OverlayItem> overItems;

	/**
	 * Latest heading in degrees, written by onSensorChanged.
	 */
	float currentDegree = 0.0f;
	float oldDegree = 0.0f;
	float myG2b = 0.0f;

	// telBtn,emailBtn,webBtn
	ImageView telBtn;
	ImageView mapBtn;
	ImageView mailBtn;
	ImageView webBtn;
	RelativeLayout mapLayout;
	private LayoutInflater inflater;
	// 地图标记的图标
	Drawable activyIcon, heberIcon, infoIcon, restaIcon, shopIcon;

	/**
	 * The four bounds form the box that initMap passes to setScrollableAreaLimit, so the map
	 * cannot be panned outside it.
	 */
	private double scopeSouth = 46.032; // 南
	private double scopeWest = 7.164; // 西
	private double scopeNorth = 46.151; // 北
	private double scopeEast = 7.384; // 东

	/**
	 * Marker icon size in pixels; these defaults are replaced by initSizeData before
	 * initItemsAndIcons scales the icons.
	 */
	private int wsize = 27;
	private int hsize = 37;

	/**
	 * First bitmap decoded by initViewGroup or showPopView; once set it is never replaced here.
	 */
	public Bitmap deaultImgUrl;

	// 分类列表点击
	ListView.OnItemClickListener cateItemClick = new PadOfflineSearchFragmentClosure(this);

	// 刷新poi列表
	public Handler changePoiList = new PadOfflineSearchFragmentClosure2(this);

	/**
	 * POI list adapter; initData clears its viewCache so a new search does not reuse row views
	 * from the previous one.
	 */
	PadOfflinePoiListViewAdapter mAdapter;

	ArrayList<OverlayItem> jumpItems;

	// poi列表点击
	ListView.OnItemClickListener poiClick = new PadOfflineSearchFragmentClosure3(this);

	// 刷新poi详细信息
	public Handler changePoiDetail = new PadOfflineSearchFragmentClosure4(this);

	/**
	 * Starts loading one POI's details: it resets the image list, shows distance and title right
	 * away, stores the id on the activity as a string and leaves the rest to a background thread.
	 */
	final void changePoiDetail(POITo to) {
		// Clearing rather than replacing keeps the same list object that other members read.
		if (imgList != null) {
			// 图片List
			imgList.clear();
		}
		disText.setText(Tools.distance2Str(to.getDistance()));
		// 显示dataLoading
		main.startLoading();
		// Appending "" turns the numeric id into a string, e.g. 42 becomes "42".
		main.poiId = to.getPoiId() + "";
		// 界面赋值
		fragTitle.setText(to.getBusinessname());
		// 获取详细信息
		new Thread(new PadOfflineSearchFragmentClosure12(this)).start();
	}

	// 从assets中读取图片
	private Bitmap getImageFromAssetsFile(String fileName) {
		// Returns null when the asset cannot be opened or decoded, and the caller then shows an
		// empty image.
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

	Runnable r3 = new PadOfflineSearchFragmentClosure5(this);

	View.OnClickListener btnClick = new PadOfflineSearchFragmentClosure6(this);

	View.OnClickListener tabClick = new PadOfflineSearchFragmentClosure7(this);

	Handler setDataHandler = new PadOfflineSearchFragmentClosure8(this);

	// 定位
	Runnable r = new PadOfflineSearchFragmentClosure9(this);

	Runnable rsor = new PadOfflineSearchFragmentClosure10(this);

	/**
	 * Refreshes PadMainActivity.myLocation from the last known fix: the GPS provider is asked up
	 * to 21 times, then the network provider once. If neither has a fix, myLocation keeps its
	 * previous value.
	 */
	final void getLL() {
		// 获取经纬度
		Location localLocation = main.locationManager_GPS
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		int index = 0;
		// getLastKnownLocation returns a cached fix without waiting, so this loop only re-asks the
		// cache up to 20 more times.
		while (localLocation == null && index < 20) {
			localLocation = main.locationManager_GPS
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			index++;
		}
		if (localLocation != null) {
			PadMainActivity.myLocation.setLatitude(localLocation
					.getLatitude());
			PadMainActivity.myLocation.setLongitude(localLocation
					.getLongitude());
		} else {
			localLocation = main.locationManager_GPS
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (localLocation != null) {
				PadMainActivity.myLocation.setLatitude(localLocation
						.getLatitude());
				PadMainActivity.myLocation.setLongitude(localLocation
						.getLongitude());
			}
		}
	}

	// 计算两点之间的方位角(度)
	final double gps2d(double lat_a, double lng_a, double lat_b, double lng_b) {
		// Returns the initial bearing from point a to point b in degrees, as 180 minus the atan2
		// bearing, so the result lies in [0, 360). Example: from (0,0) to (0,1) atan2 gives 90, so
		// 90 is returned; for b due north of a atan2 gives 0, so 180 is returned.
		double d1 = 3.141592653589793D * lat_a / 180.0D;
		double d2 = 3.141592653589793D * lng_a / 180.0D;
		double d3 = 3.141592653589793D * lat_b / 180.0D;
		double d4 = 3.141592653589793D * lng_b / 180.0D;
		double d5 = Math.sin(d1) * Math.sin(d3);
		double d6 = Math.cos(d1) * Math.cos(d3) * Math.cos(d4 - d2) + d5;
		double d7 = Math.sqrt(1.0D - d6 * d6);
		double cos = Math.cos(d3);
		// atan2(sin Δlng·cos lat_b, cos lat_a·sin lat_b − sin lat_a·cos lat_b·cos Δlng) is the
		// standard forward-azimuth formula, given in radians and converted back to degrees.
		return 180.0D - Math.atan2(Math.sin(d4 - d2) * cos, Math.cos(d1) * Math.sin(d3)
				- Math.sin(d1) * cos * Math.cos(d4 - d2)) * 180.0D
				/ 3.141592653589793D;
	}

	/**
	 * Runs the Detail tab's loading on a new thread; its UI work must get back to the main thread.
	 */
	final void initBottom2() {
		new Thread(new PadOfflineSearchFragmentClosure15(this)).start();
	}

	final void initBottom3() {
		new Thread(new PadOfflineSearchFragmentClosure16(this)).start();
	}

	/**
	 * Every view lookup used by the other methods happens here, so this must run before
	 * initLangValue, initData and initMap.
	 */
	private void initComponse() {
		fragTitle = (TextView) parentView
				.findViewById(R.id.fragTitle);

		cataListView = (ListView) parentView
				.findViewById(R.id.cataListView);
		poiListView = (ListView) parentView.findViewById(R.id.poiListView);
		cataListView.setOnItemClickListener(cateItemClick);
		centerBack = (ImageView) parentView
				.findViewById(R.id.centerBack);
		compass = (ImageView) parentView.findViewById(R.id.compass);
		disText = (TextView) parentView.findViewById(R.id.disText);
		starLayout = (LinearLayout) parentView.findViewById(R.id.starLayout);

		// Assigned to a static field, so the most recently created instance's scroll view is the
		// one held there.
		detailScroll = (ScrollView) parentView.findViewById(R.id.detailScroll);
		boInfoLayout = (LinearLayout) parentView.findViewById(R.id.boInfoLayout);
		boDetailLayout = (LinearLayout) parentView
				.findViewById(R.id.boDetailLayout);
		boTariffsLayout = (LinearLayout) parentView
				.findViewById(R.id.boTariffsLayout);

		bottomInfoImg = (ImageView) parentView
				.findViewById(R.id.bottomInfoImg);
		bottomDetailImg = (ImageView) parentView
				.findViewById(R.id.bottomDetailImg);
		bottomTraiffsImg = (ImageView) parentView
				.findViewById(R.id.bottomTraiffsImg);

		bottomInfoImgBack = (ImageView) parentView
				.findViewById(R.id.bottomInfoImgBack);
		bottomDetailImgBack = (ImageView) parentView
				.findViewById(R.id.bottomDetailImgBack);
		bottomTraiffsImgBack = (ImageView) parentView
				.findViewById(R.id.bottomTraiffsImgBack);

		bottomInfoText = (TextView) parentView
				.findViewById(R.id.bottomInfoText);
		bottomDetailText = (TextView) parentView
				.findViewById(R.id.bottomDetailText);
		bottomTraiffsText = (TextView) parentView
				.findViewById(R.id.bottomTraiffsText);
		// Only the Info tab image gets tabClick here.
		bottomInfoImg.setOnClickListener(tabClick);

		// 自定义的viewpage
		viewGroup = (MultiViewGroup) parentView
				.findViewById(R.id.viewGroup);
		viewGroup.setListener(this);
		viewGroup.setCkListener(this);
		pointsLayout = (LinearLayout) parentView
				.findViewById(R.id.pointsLayout);

		telBtn = (ImageView) parentView.findViewById(R.id.telBtn);
		webBtn = (ImageView) parentView.findViewById(R.id.webBtn);
		mapBtn = (ImageView) parentView.findViewById(R.id.mapBtn);
		mailBtn = (ImageView) parentView.findViewById(R.id.mailBtn);
		shareBtn = (ImageView) parentView.findViewById(R.id.shareBtn);

		shareBtn.setOnClickListener(btnClick);
		infoContactText = (TextView) parentView
				.findViewById(R.id.infoContactText);
		businessText = (TextView) parentView
				.findViewById(R.id.businessText);

		mapText = (TextView) parentView.findViewById(R.id.mapText);
		telText = (TextView) parentView.findViewById(R.id.telText);
		webText = (TextView) parentView.findViewById(R.id.webText);
		mailText = (TextView) parentView.findViewById(R.id.mailText);
		contactlayout = (LinearLayout) parentView
				.findViewById(R.id.contactlayout);

		mapLine = (LinearLayout) parentView.findViewById(R.id.mapLine);
		telLine = (LinearLayout) parentView.findViewById(R.id.telLine);
		webLine = (LinearLayout) parentView.findViewById(R.id.webLine);
		mailLine = (LinearLayout) parentView.findViewById(R.id.mailLine);

		infoSplitLineView = (ImageView) parentView
				.findViewById(R.id.infoSplitLineView);
		infoPeriodLine = (ImageView) parentView
				.findViewById(R.id.infoPeriodLine);

		infoDescTitleText = (TextView) parentView
				.findViewById(R.id.descTitleText);
		descText = (TextView) parentView.findViewById(R.id.descText);
		desclayout = (LinearLayout) parentView
				.findViewById(R.id.desclayout);

		infoPeriodTitleText = (TextView) parentView
				.findViewById(R.id.periodTitleText);
		periodText = (TextView) parentView.findViewById(R.id.periodText);
		pPeriodlayout = (LinearLayout) parentView
				.findViewById(R.id.pPeriodlayout);

		mapLayout = (RelativeLayout) parentView.findViewById(R.id.mapLayout);

	}

	// 联系方式
	final void initContact() {
		// Without a tid in the left-join data the whole contact block is hidden. Otherwise each
		// row is filled only when its data exists and is hidden otherwise, keyed by the contact
		// codes noted below. This method only sets rows GONE and never makes them visible again.
		if (Tools.isNull(poiTo.getLeftJoin().get("tid"))) {
			contactlayout.setVisibility(View.GONE);
		} else {
			infoContactText
					.setText(PadMainActivity.MC_OFFLINE_detail_title_contacts);
			businessText.setText(poiTo.getLeftJoin().get(
					"businessName"));
			// 电话号码
			if (poiContactList.containsKey("04.02.01")) {
				telBtn.setImageDrawable(main.getResources().getDrawable(
						R.drawable.adress_telephone_btn));
				// The tag carries the contact value, such as the phone number, for btnClick to
				// use.
				telBtn.setTag(poiContactList.get("04.02.01")
						.getParticular());
				telBtn.setOnClickListener(btnClick);
				telText.setText(poiContactList.get("04.02.01")
						.getParticular());

			} else {
				telLine.setVisibility(View.GONE);
			}
			// 取得网页的连接
			if (poiContactList.containsKey("04.02.05")) {
				webBtn.setImageDrawable(main.getResources().getDrawable(
						R.drawable.pad_poi_contact_web));
				webBtn.setTag(poiContactList.get("04.02.05")
						.getParticular());
				webBtn.setOnClickListener(btnClick);
				webText.setText(poiContactList.get("04.02.05")
						.getParticular());
			} else {
				webLine.setVisibility(View.GONE);
			}
			// 取得email地址
			if (poiContactList.containsKey("04.02.04")) {
				mailBtn.setImageDrawable(main.getResources().getDrawable(
						R.drawable.pad_poi_contact_mail));
				mailBtn.setTag(poiContactList.get("04.02.04")
						.getParticular());
				mailBtn.setOnClickListener(btnClick);
				mailText.setText(poiContactList.get("04.02.04")
						.getParticular());
			} else {
				mailLine.setVisibility(View.GONE);
			}
			// 取得经纬度
			if (!Tools.isNull(poiTo.getLeftJoin().get("longitude"))) {
				// A longitude alone enables the map button, but the map row can still be hidden
				// further down when no address text is present.
				mapBtn.setImageDrawable(main.getResources().getDrawable(
						R.drawable.adress_loation_btn));
				mapBtn.setOnClickListener(btnClick);
			} else {
				mapLine.setVisibility(View.GONE);
			}
			// 取得地址
			String mapStr = "";
			if (!Tools.isNull(poiTo.getLeftJoin().get("address1"))) {
				if (poiTo.getLeftJoin().get("address1").replaceAll(
						" ", "").replace("\t", "").length() > 0) {
					mapStr += poiTo.getLeftJoin().get("address1")
							+ "\n";
				}
			}
			if (!Tools.isNull(poiTo.getLeftJoin().get("address2"))) {
				if (poiTo.getLeftJoin().get("address2").replaceAll(
						" ", "").replace("\t", "").length() > 0) {
					mapStr += poiTo.getLeftJoin().get("address2")
							+ "\n";
				}

			}
			if (!Tools.isNull(poiTo.getLeftJoin().get("address3"))) {
				if (poiTo.getLeftJoin().get("address3").replaceAll(
						" ", "").replace("\t", "").length() > 0) {
					mapStr += poiTo.getLeftJoin().get("address3");
				}
			}
			// If all three lines were blank the map row is hidden, whatever the longitude check
			// above did.
			if (mapStr.replaceAll(" ", "").length() > 0) {
				mapText.setText(mapStr);
			} else {
				mapLine.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Builds the five category marker icons, scaled to wsize by hsize; it must run after those
	 * sizes are set.
	 */
	private void initItemsAndIcons(){
		// 初始化标记icon
		activyIcon = Tools.zoomDrawable(
				getResources().getDrawable(R.drawable.map_activity),
				wsize, hsize);
		heberIcon = Tools.zoomDrawable(getResources().getDrawable(
				R.drawable.map_hebergement),
				wsize, hsize);
		infoIcon = Tools.zoomDrawable(getResources().getDrawable(
				R.drawable.map_info), wsize, hsize);
		restaIcon = Tools.zoomDrawable(getResources().getDrawable(
				R.drawable.map_restaurant),
				wsize, hsize);
		shopIcon = Tools.zoomDrawable(
				getResources().getDrawable(R.drawable.map_shops), wsize,
				hsize);

	}
	
	/**
	 * The bold typeface goes on titles and tab labels and the regular one on body text; the tab
	 * labels also get their localized strings from PadMainActivity.
	 */
	private void initLangValue() {
		fragTitle.setTypeface(main.solexBolType);
		infoContactText.setTypeface(main.solexBolType);
		infoDescTitleText.setTypeface(main.solexBolType);
		infoPeriodTitleText.setTypeface(main.solexBolType);
		businessText.setTypeface(main.solexBolType);

		bottomInfoText.setTypeface(main.solexBolType);
		bottomDetailText.setTypeface(main.solexBolType);
		bottomTraiffsText.setTypeface(main.solexBolType);

		bottomInfoText
				.setText(PadMainActivity.MC_OFFLINE_detail_bottom_info);
		bottomDetailText
				.setText(PadMainActivity.MC_OFFLINE_detail_bottom_detail);
		bottomTraiffsText
				.setText(PadMainActivity.MC_OFFLINE_detail_bottom_tariffs);
		mapText.setTypeface(main.solexRelType);
		telText.setTypeface(main.solexRelType);
		webText.setTypeface(main.solexRelType);
		mailText.setTypeface(main.solexRelType);
		descText.setTypeface(main.solexRelType);
		periodText.setTypeface(main.solexRelType);
		disText.setTypeface(main.solexRelType);

	}

	// desc
	final void initDescption() {
		// Hides both the description block and its separator line when there is no description
		// object or its text is empty.
		if (this.poiDesc == null
				|| Tools.isNull(this.poiDesc
						.getDescription())) {
			desclayout.setVisibility(View.GONE);
			infoSplitLineView.setVisibility(View.GONE);
		} else {
			infoDescTitleText
					.setText(PadMainActivity.MC_OFFLINE_detail_title_descriptoin);
			descText.setText(this.poiDesc.getDescription());
		}
	}

	final void initPeriod() {
		// Without a period or a start date, the block and its line are hidden. Otherwise the text
		// is start--end, using only the part of each timestamp before the first "T"; a missing end
		// leaves "start--".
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
				String periodStr = poiPeriod.getStartDate().split("T")[0] + "--"
						+ (Tools.isNull(poiPeriod.getEndDate()) ? "" : poiPeriod.getEndDate().split("T")[0]);
				periodText.setText(periodStr);
			}
		}
	}


	final void initPoints() {
		// Rebuilds the dots from scratch. When totalPoint is 0 the loop does not run, so the
		// modulo is never taken with a zero divisor.
		pointsLayout.removeAllViews();
		// 小圆点的布局参数
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are raw pixels: 8 left and right, 5 top and bottom.
		params.setMargins(8, 5, 8, 5);
		// 循环生成小点图片
		for (int i = 0; i < totalPoint; i++) {
			// 创建一个小圆点
			ImageView m = new ImageView(main);
			// Example: indexPoint 5 with totalPoint 3 selects dot 2.
			if (i == (indexPoint % totalPoint)) {
				// 当前页的点被选中
				m.setBackgroundResource(R.drawable.pager_dot_selected);
			} else {
				m.setBackgroundResource(R.drawable.pager_dot_normal);
			}
			m.setLayoutParams(params);
			points.add(m);
			pointsLayout.addView(m);
		}
		// A single page shows no dots.
		if (totalPoint > 1) {
			pointsLayout.setVisibility(View.VISIBLE);
		} else {
			pointsLayout.setVisibility(View.GONE);
		}
	}

	// 按屏幕密度缩放图标尺寸
	private void initSizeData() {
		// Scales the base 27×37 marker size by density/0.5. Example: density 1.5 gives 81×111 and
		// density 1.0 gives 54×74. It then builds the icons, which need the new sizes.
		float f = main.getResources().getDisplayMetrics().density;
		wsize = ((int) (27 * (f / 0.5D)));
		hsize = ((int) (37 * (f / 0.5D)));

		initItemsAndIcons();
	}

	// 填充图片轮播
	final void initViewGroup() {
		// Resets the carousel position and removes earlier pages before adding images for the
		// current poiTo.
		viewGroup.initPostion();
		viewGroup.removeAllViews();

		// With no images, one page shows the bundled default asset chosen by the POI's lowercased
		// bordereau value.
		if (imgList.size() < 1) {
			// 没有图片就从assets中取得
			ImageView view = new ImageView(main);
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			String imgAssertPathStr = "offlineimages/offline_default_"
					+ poiTo.getBordereau().toLowerCase();
			Bitmap bitmap = getImageFromAssetsFile(imgAssertPathStr + ".png");
			if (deaultImgUrl == null) {
				deaultImgUrl = bitmap;
			}
			view.setImageBitmap(bitmap);
			viewGroup.addView(view);
		} else {
			for (PoidMultimedia img : imgList) {
				ImageView view = new ImageView(main);
				view.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				// Image URLs are stored relative and resolved against imgPath.
				String poiIngPathStr = imgPath + img.getUrl();
				// 取得流文件
				Bitmap localObject = null;
				FileInputStream fis = null;
				File file = new File(poiIngPathStr);
				// A missing file still adds an empty page, so the page count stays equal to
				// imgList's size.
				if (file.exists()) {
					try {
						fis = new FileInputStream(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					localObject = BitmapFactory.decodeStream(fis);
					if (deaultImgUrl == null) {
						deaultImgUrl = localObject;
					}
					view.setImageBitmap(localObject);
				}
				viewGroup.addView(view);
			}
		}

	}

	// 加载poi列表
	final void loadPoiList(int type) {
		// 显示dataLoading
		main.startLoading();
		// Shows the loading indicator, then loads the list for the given type on a new thread.
		new Thread(new PadOfflineSearchFragmentClosure11(this, type)).start();
	}

	final ItemizedOverlay<OverlayItem> showItmeOverlayList(
			ArrayList<OverlayItem> item, String type) {

		DefaultResourceProxyImpl defaultResourceProxyImpl = new DefaultResourceProxyImpl(
				this.main);
		// Every call adds a new overlay to the shared static map; earlier overlays stay unless
		// removed elsewhere. The type argument is not used.
		this.overItems = new ItemizedIconOverlay<OverlayItem>(item,
				new PadOfflineSearchFragmentClosure13(this), defaultResourceProxyImpl);
		this.mapView.getOverlays().add(this.overItems);
		this.mapView.invalidate();
		return this.overItems;
	}

	final void showPopView(OverlayItem item) {
		FileInputStream stream = null;
		// The popup view is inflated and attached to the map only once; later calls reuse it and
		// only move its anchor point.
		if (this.popView == null) {
			this.popView = this.inflater.inflate(R.layout.bottom_infos, null);
			// Anchored with no geo point at first, offset upward by 25 times
			// SystemSize.systemType; the real point is set at the end of this method.
			this.mapView.addView(this.popView, new MapView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					null, 8, 0, -25
							* SystemSize.systemType));
		}
		// title 标题 地址
		ImageView imgHead = (ImageView) this.popView
				.findViewById(R.id.map_bl_headImg);
		TextView titleText = (TextView) this.popView.findViewById(R.id.titleText);
		TextView fromAddressText = (TextView) this.popView.findViewById(R.id.fromAddressText);

		fromAddressText.setTypeface(main.solexRelType);
		titleText.setTypeface(main.solexBolType);

		imgHead.setVisibility(View.VISIBLE);

		// The category's poi_key is looked up through the POI's category id and turned into a
		// localized label shown in brackets after the name.
		String poi_key = StringGet.get("offline_key_"
				+ read.getCategoryIdByPoiId(poiTo.getCategoryId() + "").get("poi_key"));

		titleText.setText(poiTo.getBusinessname() + "(" + poi_key + ")");
		// Unlike initContact, the three address parts are joined with spaces without any blank
		// check.
		String address = poiTo.getLeftJoin().get("address1") + " " + poiTo.getLeftJoin().get("address2")
				+ " " + poiTo.getLeftJoin().get("address3");

		// 右边imgicon
		if (this.imgList.size() > 0) {
			// Only the first image is used as the popup thumbnail, and only if its file exists.
			String poiPath = imgPath + this.imgList.get(0).getUrl();
			File file = new File(poiPath);
			if (file.exists()) {
				try {
					stream = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				Bitmap localObject = BitmapFactory.decodeStream(stream);
				if (deaultImgUrl == null) {
					deaultImgUrl = localObject;
				}
				imgHead.setImageBitmap(localObject);
			}
		}

		// 取得address
		fromAddressText.setText(address);

		popView.setOnClickListener(new PadOfflineSearchFragmentClosure14(this));

		MapView.LayoutParams layoutParams = (MapView.LayoutParams) this.popView
				.getLayoutParams();
		// Moving the layout's geo point and calling updateViewLayout places the popup over the
		// tapped item.
		layoutParams.geoPoint = item.getPoint();
		this.mapView.updateViewLayout(this.popView, layoutParams);
		this.mapView.invalidate();

	}

	/**
	 * Prepares a search: it reads the keyword and category condition from the activity arguments
	 * and fetches the matching categories. It then drops the excluded keys, binds the category
	 * list and starts loading POIs of type 0. An empty result stops early and shows centerBack
	 * instead.
	 */
	public void initData() {
		// 清空bitmap缓存
		PadMainActivity.imageCache.clear();
		// 取得搜索关键字
		keywords = this.main.getArgStr("searchkey");
		// 取得条件
		condationSql = this.main.getArgStr("condationSql");
		// 封装condation
		if(Tools.isNull(condationSql)){
			// With no condition given, all category ids are joined with commas, e.g. ids 3, 7 and
			// 9 give "3,7,9".
			condationSql="";
			List<Map<String, String>> allContactList = this.read.getPoiCategoryAll();
			for (Map<String, String> localMap : allContactList) {
				if(condationSql.length()>0){
					condationSql+=",";
				}
				condationSql+=localMap.get("id");
			}
		}
		System.out.println("keywords:" + keywords);

		// 获取分类的list
		listCategory = read.getCategoryListForSearch(condationSql, keywords);
		// 选项数少于1不能进入
		if (listCategory.size() < 1) {
			// Early return: the loading indicator is stopped and isSeached is cleared, and no POI
			// list load is started.
			main.stopLoading();
			main.isSeached=false;
			centerBack.setVisibility(View.VISIBLE);
			return;
		}
		
		// 过滤掉越野分类
		List<Map<String, String>> listCategory_temp=new ArrayList<Map<String, String>>();
		
		// Each excluded poi_key is wrapped in brackets so the indexOf test matches whole keys
		// only, not a key that is part of a longer one.
		String ex="[parapente][ski_de_randonnees][snowpark][alpinisme][ski_de_fond][handiski][luge][raquette_a_neige][dva_parc]";
		
		for (Map<String, String> map : listCategory) {
			if(ex.indexOf("["+map.get("poi_key")+"]")<0){
				listCategory_temp.add(map);
			}
			
		}
		listCategory=listCategory_temp;

		cataAdapter = new PadOfflineCateListViewAdapter(main, listCategory, "",1);
		cataListView.setAdapter(cataAdapter);
		cataAdapter.notifyDataSetChanged();
		// Runs after the arguments are read.
		main.initMainArg();
		if (mAdapter != null) {
			mAdapter.viewCache.clear();
		}
		// Type 0 is the initial list load; the item click listener is attached right after the
		// load thread starts.
		loadPoiList(0);
		poiListView.setOnItemClickListener(poiClick);

	}

	public void initMap() {
		// Tile source for zoom levels 14 to 18 with 256-pixel PNG tiles, matching the min and max
		// zoom set below.
		XYTileSource DEFAULT_TILE_SOURCE = new XYTileSource("mbtiles",
				ResourceProxy.string.offline_mode, 14, 18, 256, ".png", new String[0]);

		ResourceProxyImpl resourceProxyImpl = new ResourceProxyImpl(main);
		SimpleRegisterReceiver receiver = new SimpleRegisterReceiver(main);
		// The only tile module reads one local MBTiles archive found through Tools.getMapFile, so
		// tiles come from the file and not the network.
		IArchiveFile[] files = { MBTilesFileArchive
				.getDatabaseFileArchive(Tools.getMapFile(MC_Config.DEFAULT_MAPFILENAME,
						main)) };
		MapTileModuleProviderBase moduleProvider = new MapTileFileArchiveProvider(
				  receiver, DEFAULT_TILE_SOURCE, files);
		MapTileProviderArray mapTileProviderArray = new MapTileProviderArray(
				DEFAULT_TILE_SOURCE, null,
				new MapTileModuleProviderBase[] { moduleProvider });
		// mapView must set mapTileProviderArray
		mapView = new MapView(main, mapTileProviderArray
				.getTileSource().getTileSizePixels(),
				resourceProxyImpl, mapTileProviderArray);
		// Index 0 puts the map below the other children of mapLayout, such as overlaid buttons.
		mapLayout.addView(mapView, 0, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mapView.setTileSource(TileSourceFactory.MAPQUESTOSM);
		mapView.getController().setZoom(15);
		// Turning off the data connection keeps tile loading offline.
		mapView.setUseDataConnection(false);
		mapView.setMultiTouchControls(true);
		// BoundingBoxE6 takes north, east, south, west in that order, which is why the scope
		// fields are passed in this sequence.
		BoundingBoxE6 boundingBox = new BoundingBoxE6(this.scopeNorth,
				this.scopeEast, this.scopeSouth, this.scopeWest);
		mapView.setScrollableAreaLimit(boundingBox);
		mapView.setBuiltInZoomControls(false);
		mapView.setMinZoomLevel(14);
		mapView.setMaxZoomLevel(18);
		// The start view is centered on MC_Config's center point at zoom 15.
		GeoPoint paramGeoPoint = new GeoPoint(MC_Config.centerlatitude,
				MC_Config.centerlongitude);
		this.mapView.getController().setCenter(paramGeoPoint);
		this.mapView.invalidate();
	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}

	@Override
	public void onChange(int index) {
		// Called by MultiViewGroup on page change. It needs points filled by initPoints and
		// totalPoint above zero, and selects only the dot at index modulo totalPoint.
		indexPoint = index;
		for (int i = 0; i < totalPoint; i++) {
			points.get(i).setBackgroundResource(R.drawable.pager_dot_normal);
		}
		points.get(indexPoint % totalPoint).setBackgroundResource(R.drawable.pager_dot_selected);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is not attached to the container; the framework adds the returned view
		// itself.
		parentView = inflater.inflate(R.layout.fragment_offline_poi_detail_main,
				container, false);

		// 生成框架对象
		main = (PadMainActivity) getActivity();

		// 初始化Fragment管理器
		manager = main.getSupportFragmentManager();

		// 图片存放的路径
		imgPath = main.getExternalFilesDir(null) + File.separator + "poiImg"
				+ File.separator;

		// 数据读取对象
		read = new PoiRead(main);
		// 显示dataLoading
		main.startLoading();

		// The activity's language helper is replaced each time this view is created.
		main.langType = new OfflineLangUtile(main);

		// 布局加载器
		this.inflater = inflater;

		// 定时器初始化
		this.mHandle = new Handler();
		this.mLocationHandle = new Handler();

		// 初始化控件
		initComponse();

		// 多语设定
		initLangValue();

		// list中基础信息
		initData();

		// The location runnable first runs after one second and the sensor runnable after 1.7
		// seconds, both after initData has started the list load.
		this.mLocationHandle.postDelayed(this.r, 1000L);

		this.mHandle.postDelayed(this.rsor, 1700L);

		// Icon sizes depend on main, so this comes after main is set; the map is built last
		// because it needs mapLayout from initComponse.
		initSizeData();

		initMap();

		return parentView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		// Stops heading updates while the fragment is not in the foreground; onResume registers
		// again.
		SM.unregisterListener(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		SM = (SensorManager) main
				.getSystemService(android.content.Context.SENSOR_SERVICE);
		// Delay value 1 is SENSOR_DELAY_GAME, a fast update rate for the orientation sensor.
		SM.registerListener(PadOfflineSearchFragment.this, SM
				.getDefaultSensor(Sensor.TYPE_ORIENTATION), 1);

		// When resumed, the sensor runnable is queued after 70 ms, faster than the first run from
		// onCreateView.
		this.mHandle.postDelayed(this.rsor, 70L);

		this.mLocationHandle.postDelayed(this.r, 1000L);

	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		switch (sensorEvent.sensor.getType()) {
		case Sensor.TYPE_ORIENTATION:
			// For the orientation sensor, values[0] is the azimuth in degrees from 0 to 360.
			currentDegree = sensorEvent.values[SensorManager.DATA_X];
			break;
		}
	}

	@Override
	public void onStop() {
		this.SM.unregisterListener(this);
		// Cancels pending rsor runs so they do not fire after the fragment stops.
		this.mHandle.removeCallbacks(this.rsor);
		super.onStop();
	}

	@Override
	public void onclick(View view, int position) {

		// Sends the relative URLs of all current images, so the viewer gets "[]" when the carousel
		// shows only the default asset.
		JSONArray arr = new JSONArray();
		for (PoidMultimedia img : imgList) {
			arr.put(img.getUrl());
		}

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("imageUrl", arr.toString());
		// type 2 and the tapped page position are passed to ViewPagerIndicator along with the URL
		// list.
		bundle.putInt("type", 2);
		bundle.putInt("position", position);

		intent.putExtras(bundle);
		intent.setClass(main, ViewPagerIndicator.class);
		startActivity(intent);
		main.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

}
