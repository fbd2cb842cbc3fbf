/*
 * Shows the details of a challenge race on a tablet screen. It holds a list of challenges, an
 * offline osmdroid map with start, end and waypoint markers plus KML route lines, an open/closed
 * status with a countdown, and three short ranking lists. onCreateView binds the views and fonts,
 * sizes the marker icons by screen density, builds the map and starts a background request.
 * initData fills the challenge list and selects the first entry; initInfoData then rebuilds the
 * map for that challenge, draws its geometry, swaps in a run fragment and works out the status in
 * dealActityStatus. Several views, the map, the animations and the fragment manager sit in static
 * fields, so the static closePop and closeRun act on the most recently created instance.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ekito.simpleKML.model.Coordinate;
import com.ekito.simpleKML.model.Coordinates;
import com.ekito.simpleKML.model.Feature;
import com.ekito.simpleKML.model.Folder;
import com.ekito.simpleKML.model.Geometry;
import com.ekito.simpleKML.model.LineString;
import com.ekito.simpleKML.model.Placemark;
import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.adapter.ChallengeRaceListViewAdapter;
import com.zenvino.mobile.adapter.PadChallengeListViewAdapter;
import com.zenvino.mobile.common.osmdroid.MyLocationOverlay;
import com.zenvino.mobile.common.osmdroid.bund.Polygon;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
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
import org.osmdroid.views.overlay.PathOverlay;

/**
 * 挑战赛详情页
 */
@SuppressLint("HandlerLeak") 
public class PadChallengeDetailFragment extends Fragment implements SensorEventListener {
	/**
	 * Root view inflated in onCreateView; every findViewById in this fragment goes through it.
	 */
	private View parentView;
	/** 主Activity*/
	PadMainActivity main;
	public static int raceSelectIndex = 2;
	public static int rankSelectIndex = 2;
	ScrollView scrollview;
	private TextView fragTitle;
	private ListView listView;
	/** 定位按钮 **/
	ImageView locBtn;
	/** 切换地图按钮 **/
	ImageView mapBtn;
	/** 封面图 */
	private ImageView bgImg;
	/** 挑战赛名称*/
	private TextView roadTitle;
	/** 挑战赛距离*/
	private TextView roadLength;
	/** 挑战赛预计时间*/
	private TextView roadTime;
	/** 挑战赛级别*/
	private TextView roadLevel;
	/** 挑战赛距离*/
	private TextView roadLengthVal;
	/** 挑战赛预计时间*/
	private TextView roadTimeVal;
	/** 挑战赛级别*/
	private TextView roadLevelVal;
	/** 倒计时(状态)**/
	private TextView detailStatus;
	/** 倒计时(后面的文字)*/
	private TextView detailLast;
	/** 倒计时(时间)*/
	TextView detailHasTime;
	/** 比赛历史列表**/
	ListView hListView;
	/** 比赛排名列表**/
	ListView rListView;
	/** 好友排名列表**/
	ListView fListView;
	/** 地图 **/
	static MapView mapView;
	/**
	 * Marker drawables scaled by initItemsAndIcons; they stay null until initSizeData has run, so
	 * map drawing must come after onCreateView.
	 */
	private Drawable startIcon;
	private Drawable endIcon;
	private Drawable pointIcon;
	/** 开始挑战赛按钮*/
	Button startBtn;
	/** 邀请按钮*/
	Button requestBtn;
	/** 更多按钮*/
	Button moreBtn;
	/** 关闭按钮*/
	Button closeBtn;
	TextView leftText1;
	TextView leftText2;
	TextView leftText3;
	ImageView leftBtn1;
	ImageView leftBtn2;
	ImageView leftBtn3;
	RelativeLayout mapLayout;
	RelativeLayout popLayout;
	/**
	 * Static so the static closePop and closeRun can reach them; they refer to the views of the
	 * last instance whose initComponse ran, and are null before that.
	 */
	static RelativeLayout inviteLayout;
	static RelativeLayout runLayout;
	static RelativeLayout leftLayout;
	static RelativeLayout rightLayout;
	/**
	 * Screen width in pixels and display density, both filled by initLangValue and used to derive
	 * the map heights.
	 */
	private int width = 0;
	private float ditends = 0;
	
	TextView ptitle;
	private TextView pttkey;
	TextView pttVal;
	private TextView pmskey;
	TextView pmsval;
	private TextView ptdkey;
	TextView ptdval;
	private TextView prakey;
	TextView praval;
	private TextView pcokey;
	TextView pcoval;
	boolean openFlag = true;
	/** 剩余时间*/
	long hasLastTime = 0;
	/**
	 * Latitude and longitude bounds in degrees, shared by checkLocationIsInScope and the scroll
	 * limit set in initMap, so changing them moves both.
	 */
	private double scopeSouth = 46.032;
	private double scopeWest = 7.164;
	private double scopeNorth = 46.151;
	private double scopeEast = 7.384;
	/** 
	 * 默认缩放系数 *
	 */
	private int wsize = 21;
	/**
	 * Base sizes in pixels for a density of 0.5; initSizeData multiplies each by density/0.5 and
	 * overwrites the field, so a second call would scale them again.
	 */
	private int hsize = 30;
	private int psize = 30;
	/**
	 * 途经地
	 */
	private int pwsize = 15;
	int clickIndex = 0;
	int challengeClickIndex = 0;

	boolean locationIsUse = false;
	boolean loactionIsRun = false;
	boolean mapIstouch = false;
	float currentDegree = 0f;// 指南针当前的位置
	float oldDegree = 0f;
	private SensorManager sensorManager;
	/**
	 * Created during construction, on the thread that builds the fragment; countdownRunnable is
	 * posted on it one second ahead, and onStop removes refreshRunnable from it.
	 */
	Handler mHandle = new Handler();
	/**
	 * Static, so they hold the values of the most recently selected challenge for every instance;
	 * initInfoData sets them.
	 */
	public static String raceDesc;
	public static String raceId;
	public static String raceImgUrl;
	public static JSONObject argObj = null;
	/** 挑战赛列表*/
	JSONArray  arrlist;
	/** 活动信息适配器*/
	PadChallengeListViewAdapter mAdpater;
	/** 临时存放活动信息*/
	private List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
	/**
	 * Static and assigned in onCreateView; changeInfoFragment, changeMainFragment and closeRun
	 * throw NullPointerException if used before that.
	 */
	private static FragmentManager manager;
	boolean raceIsRun = false;
    /**
     * Built in initAnimationTop during onCreateView and shared by the static panel methods.
     */
    protected static Animation showAction;
    protected static Animation hideAction;
    protected static Animation leftAction;
    protected static Animation rightAction;
    /** 地图最大高度*/
    int maxMapSize;
    /** 地图最小高度*/
    int minMapSize;
    /**
     * Current map height and step size in pixels, both set in initLangValue.
     */
    int curMapSize;
    int moveMapSize;
    /**
     * The challenge currently shown; initData sets it to the first list entry before initInfoData
     * reads it.
     */
    JSONObject argJson;
    
    /**
     * 判断用户当前的位置是否位于参赛范围
     * @param lat
     * @param lng
     * @return
     */
    final boolean checkLocationIsInScope(double lat,double lng){
    	// Each bound is tested on its own and equality passes, so a point exactly on an edge
    	// counts as inside. E.g. lat 46.1, lng 7.2 clears all four tests and returns true, while
    	// lat 46.2 fails the first.
    	if(lat>scopeNorth){
    		return false;
    	}
    	if(lat<scopeSouth){
    		return false;
    	}
    	if(lng>scopeEast){
    		return false;
    	}
    	if(lng<scopeWest){
    		return false;
    	}
    	return true;
    }
    
   /**
    * onStop removes this from mHandle so it does not run after the fragment stops.
    */
   Runnable refreshRunnable = new PadChallengeDetailFragmentClosure10(this);
    
	/**活动点击事件*/
	AdapterView.OnItemClickListener ChallengeItemClick = new PadChallengeDetailFragmentClosure9(this);
    
	/**
     * 改变内容Fragment
     * @param fragment
     */
	public void changeInfoFragment(Fragment fragment) {
		// The tag is built from the current time string, so calls made at different times give
		// different tags; replace swaps out whatever sits in R.id.info_layout.
		String tag="fragment"+Tools.getNowTimeStr();
		// 4099: 淡入淡出切换
		manager.beginTransaction()  
	    .replace(R.id.info_layout, fragment, tag)  
	    .setTransition(4099)  
	    .commit();
	}
	
	
	/**
	 * 切换主界面
	 * @param fragment
	 */
	public void changeMainFragment(Fragment fragment) {
		// Same pattern as changeInfoFragment but targets race_details_body, where initInfoData
		// places the run fragment.
		String tag="fragment"+Tools.getNowTimeStr();
		// 4099: 淡入淡出切换
		manager.beginTransaction()  
	    .replace(R.id.race_details_body, fragment, tag)  
	    .setTransition(4099)  
	    .commit();
	}
	
    /**
     * 创建视图
     */
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {  
    	// Order matters: initComponse binds views before initLangValue styles them, initSizeData
    	// scales icons before any marker is drawn, and requestServer runs last so every view and
    	// the map exist before background work starts.
    	parentView = inflater.inflate(R.layout.pad_challenge_race_details_layout,container, false);
   	 	main = (PadMainActivity) getActivity();
   	 	// Taken from the hosting activity and stored in the static field used by the
   	 	// fragment-swapping methods.
   	 	manager=main.getSupportFragmentManager();
        initComponse();
        initLangValue();
        initSizeData();
        initMap();
        initAnimationTop();
        requestServer();
        return parentView;
    }

	/**
	 * 图片按比例缩放
	 */
	private void initItemsAndIcons() {
		// Scaled to the density-adjusted sizes. The end marker is twice as wide as the start
		// marker, e.g. at density 2 the start icon is 84x120 and the end icon is 168x120.
		startIcon = Tools.zoomDrawable(this.getResources().getDrawable(R.drawable.map_start), wsize, hsize);
		endIcon = Tools.zoomDrawable(this.getResources().getDrawable(R.drawable.map_end), wsize*2, hsize);
		pointIcon = Tools.zoomDrawable(this.getResources().getDrawable(R.drawable.map_point),pwsize, psize);
	}
	
	/**
	 * 初始化界面组件
	 */
	private void initComponse() {
		// Binds every view used later. Click listeners are attached here for all buttons except
		// startBtn, which dealActityStatus wires once the race status is known.
		this.scrollview = (ScrollView) parentView.findViewById(R.id.challenge_race_detail_scrollview);
		this.fragTitle = (TextView) parentView.findViewById(R.id.pad_frag_title);
		this.listView = (ListView) parentView.findViewById(R.id.challenge_race_detail_listView_item);
		this.userImg = (ImageView) parentView.findViewById(R.id.challenge_race_details_content_user_img);
		this.locBtn = (ImageView) parentView.findViewById(R.id.challenge_race_details_content_map_location);
		this.mapBtn = (ImageView) parentView.findViewById(R.id.challenge_race_details_content_map_change_btn);
		this.roadTitle = (TextView) parentView.findViewById(R.id.challenge_race_details_content_user_label);
		this.roadLength = (TextView) parentView.findViewById(R.id.challenge_race_details_content_park_length);
		this.roadTime = (TextView) parentView.findViewById(R.id.challenge_race_details_content_expect_time);
		this.roadLevel = (TextView) parentView.findViewById(R.id.challenge_race_details_content_park_level);
		this.roadLengthVal = (TextView) parentView.findViewById(R.id.challenge_race_details_content_park_length_val);
		this.roadTimeVal = (TextView) parentView.findViewById(R.id.challenge_race_details_content_expect_time_val);
		this.roadLevelVal = (TextView) parentView.findViewById(R.id.challenge_race_details_content_park_level_val);
		this.detailStatus = (TextView) parentView.findViewById(R.id.challenge_detail_status);
		this.detailLast = (TextView) parentView.findViewById(R.id.challenge_detail_status_last);
		this.detailHasTime = (TextView) parentView.findViewById(R.id.challenge_detail_status_has_time);
		this.hListView = (ListView) parentView.findViewById(R.id.challenge_rank_history_list);
		this.rListView = (ListView) parentView.findViewById(R.id.challenge_rank_rank_list);
		this.fListView = (ListView) parentView.findViewById(R.id.challenge_rank_friend_list);
		// itemClick is declared further down, but field initialisers run during construction,
		// before onCreateView, so it is already non-null here.
		this.hListView.setOnItemClickListener(itemClick);
		this.rListView.setOnItemClickListener(itemClick);
		this.fListView.setOnItemClickListener(itemClick);
		this.startBtn = (Button) parentView.findViewById(R.id.challenge_detail_body_start_1);
		this.requestBtn = (Button) parentView.findViewById(R.id.challenge_detail_body_request_2);
		this.moreBtn = (Button) parentView.findViewById(R.id.challenge_race_details_body_more_rank_btn);
		this.closeBtn = (Button) parentView.findViewById(R.id.challenge_race_details_body_run_close_btn);
		requestBtn.setOnClickListener(this.btnClick);
		moreBtn.setOnClickListener(this.btnClick);
		closeBtn.setOnClickListener(this.btnClick);
		locBtn.setOnClickListener(this.locationClick);
		mapBtn.setOnClickListener(this.btnClick);
		this.leftText1 = (TextView) parentView.findViewById(R.id.challenge_detail_body_left_text1);
		this.leftText2 = (TextView) parentView.findViewById(R.id.challenge_detail_body_left_text2);
		this.leftText3 = (TextView) parentView.findViewById(R.id.challenge_detail_body_left_text3);
		this.leftBtn1 = (ImageView) parentView.findViewById(R.id.challenge_detail_body_left_btn1);
		this.leftBtn2 = (ImageView) parentView.findViewById(R.id.challenge_detail_body_left_btn2);
		this.leftBtn3 = (ImageView) parentView.findViewById(R.id.challenge_detail_body_left_btn3);
		leftBtn1.setOnClickListener(this.btnClick);
		leftBtn2.setOnClickListener(this.btnClick);
		leftBtn3.setOnClickListener(this.btnClick);

		this.ptitle = (TextView) parentView.findViewById(R.id.challenge_difficulty_info_current_pop1);
		this.pttkey = (TextView) parentView.findViewById(R.id.challenge_difficulty_info_time_key);
		this.pttVal = (TextView) parentView.findViewById(R.id.challenge_difficulty_info_time_val);
		this.pmskey = (TextView) parentView.findViewById(R.id.challenge_difficulty_info_maxspeed_key);
		this.pmsval = (TextView) parentView.findViewById(R.id.challenge_difficulty_info_maxspeed_val);
		this.ptdkey = (TextView) parentView.findViewById(R.id.challenge_difficulty_info_tdistance_key);
		this.ptdval = (TextView) parentView.findViewById(R.id.challenge_difficulty_info_tdistance_val);
		this.prakey = (TextView) parentView.findViewById(R.id.challenge_difficulty_info_rank_key);
		this.praval = (TextView) parentView.findViewById(R.id.challenge_difficulty_info_rank_val);
		this.pcokey = (TextView) parentView.findViewById(R.id.challenge_difficulty_info_ctime_key);
		this.pcoval = (TextView) parentView.findViewById(R.id.challenge_difficulty_info_ctime_val);
		this.mapLayout = (RelativeLayout) parentView.findViewById(R.id.challenge_detail_map_layout);
		this.popLayout = (RelativeLayout) parentView.findViewById(R.id.challenge_difficulty_info_pop);
		inviteLayout = (RelativeLayout) parentView.findViewById(R.id.challenge_race_details_body_invite);
		runLayout = (RelativeLayout) parentView.findViewById(R.id.challenge_race_details_body_run);
		leftLayout = (RelativeLayout) parentView.findViewById(R.id.challenge_race_details_body_left);
		rightLayout = (RelativeLayout) parentView.findViewById(R.id.challenge_race_details_body_right);
	}
	
	//设置字体和多语言文字
	private void initLangValue() {
		// Fonts come from the activity and all label text comes from the localized static strings
		// on PadMainActivity.
		this.fragTitle.setTypeface(this.main.solexBolType);
		this.fragTitle.setText(PadMainActivity.MC_CHALLENGE_pad_race_page_title);
		
		DisplayMetrics dm = new DisplayMetrics();
		// Density is the dp-to-pixel factor used for minMapSize below.
		this.ditends = this.getResources().getDisplayMetrics().density;  
		this.width = main.getWindowManager().getDefaultDisplay().getWidth();
		maxMapSize = width;
		// minMapSize is 350 dp in pixels, and moveMapSize splits the gap to the full width into 15
		// steps. E.g. width 1280 at density 2 gives min 700 and step (1280-700)/15 = 38 after
		// integer division.
		minMapSize = (int)(350*ditends);
		curMapSize = minMapSize;
		moveMapSize = (maxMapSize-minMapSize)/15;
		this.roadTitle.setTypeface(this.main.solexBolType);
		this.detailHasTime.setTypeface(this.main.solexBolType);
		this.roadLength.setTypeface(this.main.solexRelType);
		this.roadTime.setTypeface(this.main.solexRelType);
		this.roadLevel.setTypeface(this.main.solexRelType);
		this.roadLengthVal.setTypeface(this.main.solexRelType);
		this.roadTimeVal.setTypeface(this.main.solexRelType);
		this.roadLevelVal.setTypeface(this.main.solexRelType);
		this.detailStatus.setTypeface(this.main.solexRelType);
		this.detailLast.setTypeface(this.main.solexRelType);
		this.startBtn.setTypeface(this.main.solexBolType);
		this.requestBtn.setTypeface(this.main.solexBolType);
		this.moreBtn.setTypeface(this.main.solexBolType);
		this.leftText1.setTypeface(this.main.solexRelType);
		this.leftText2.setTypeface(this.main.solexRelType);
		this.leftText3.setTypeface(this.main.solexRelType);
		startBtn.setText(PadMainActivity.MC_SPORT_btn_start);
		requestBtn.setText(PadMainActivity.MC_CHALLENGE_btn_invite);
		moreBtn.setText(PadMainActivity.MC_CHALLENGE_btn_rankMore);
		leftText1.setText(PadMainActivity.MC_CHALLENGE_btn_history);
		leftText2.setText(PadMainActivity.MC_CHALLENGE_btn_rank);
		leftText3.setText(PadMainActivity.MC_CHALLENGE_btn_friends);
		
		this.ptitle.setTypeface(this.main.solexBolType);
		this.pcoval.setTypeface(this.main.solexBolType);
		this.pttkey.setTypeface(this.main.solexRelType);
		this.pttVal.setTypeface(this.main.solexRelType);
		this.pmskey.setTypeface(this.main.solexRelType);
		this.pmsval.setTypeface(this.main.solexRelType);
		this.ptdkey.setTypeface(this.main.solexRelType);
		this.ptdval.setTypeface(this.main.solexRelType);
		this.prakey.setTypeface(this.main.solexRelType);
		this.praval.setTypeface(this.main.solexRelType);
		this.pcokey.setTypeface(this.main.solexRelType);
		pttkey.setText(PadMainActivity.MC_CHALLENGE_lab_title_time);
		pmskey.setText(PadMainActivity.MC_CHALLENGE_lab_title_max_speed);
		ptdkey.setText(PadMainActivity.MC_CHALLENGE_lab_title_length);
		prakey.setText(PadMainActivity.MC_CHALLENGE_lab_title_rank);
		pcokey.setText(PadMainActivity.MC_CHALLENGE_lab_title_create_time);
	}

    /**
     * Kept across initMap calls so the previous overlay can be switched off before a new one
     * replaces it.
     */
    MyLocationOverlay myLocationoverlay ;
	
	/**
	 * 初始化地图
	 */
	public void initMap(){
		// Each call clears the container and creates a fresh MapView, so the markers, circles and
		// routes of an earlier challenge go away when initInfoData calls this again.
		RelativeLayout layout = (RelativeLayout) parentView.findViewById(R.id.pad_challenge_detail_map);
		layout.removeAllViews();
		/**
		 * 初始化地图资源
		 */
		final XYTileSource MBTILESOFFLINE = new XYTileSource("mbtiles", ResourceProxy.string.offline_mode, 14, 18, 256, ".png", new String[0]);
		ResourceProxyImpl resourceProxy = new ResourceProxyImpl(this.main);
		SimpleRegisterReceiver simpleReceiver = new SimpleRegisterReceiver(this.main);
		// Tools.getMapFile resolves the archive named by MC_Config.DEFAULT_MAPFILENAME; the file
		// archive provider is the only provider in the array.
		IArchiveFile[] files = {MBTilesFileArchive.getDatabaseFileArchive(Tools.getMapFile(MC_Config.DEFAULT_MAPFILENAME,this.main))};
		MapTileFileArchiveProvider fileArchiveProvider = new MapTileFileArchiveProvider(simpleReceiver,
				MBTILESOFFLINE, files);
		MapTileProviderArray mapTileProviderArray = new MapTileProviderArray(
				MBTILESOFFLINE, null, new MapTileModuleProviderBase[] {fileArchiveProvider });
		mapView = new MapView(this.main, mapTileProviderArray.getTileSource().getTileSizePixels(), resourceProxy,mapTileProviderArray);
		// Inserted at child index 0 so other children of the container are drawn above the map.
		layout.addView(mapView,0,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		mapView.setTileSource(TileSourceFactory.MAPQUESTOSM);
		mapView.getController().setZoom(16);
        mapView.setUseDataConnection(false); //关闭网络图片
		mapView.setMultiTouchControls(true);
		// Panning is limited to the same box that checkLocationIsInScope tests, and zoom is held
		// to 14–18 to match the levels in the archive.
		BoundingBoxE6 box = new BoundingBoxE6(scopeNorth, scopeEast, scopeSouth, scopeWest);
		mapView.setScrollableAreaLimit(box);
		// 设置默认缩放比例
		mapView.setBuiltInZoomControls(false);
		mapView.setMinZoomLevel(14);
		mapView.setMaxZoomLevel(18);
		// 校正地图中心点位置
		mapView.getController().setCenter(new GeoPoint(MC_Config.centerlatitude,MC_Config.centerlongitude));
		//地图拖动监听
		mapView.setMapListener(new PadChallengeDetailFragmentClosure13(this));
		// Each initMap call creates another location overlay, so the earlier one is disabled
		// first.
		if(myLocationoverlay!=null){
			myLocationoverlay.disableMyLocation();
		}
		myLocationoverlay = new MyLocationOverlay(this.main, mapView);
		myLocationoverlay.enableMyLocation();
		mapView.invalidate();
		mapView.setOnTouchListener(new PadChallengeDetailFragmentClosure14(this));
	}
	
	/**
	 * 初始化比赛详情
	 */
	private void requestServer(){
		// Without a network connection this only shows an alert and returns, so startLoading is
		// never called on that path.
		if(!Tools.isAccessNetwork(this.main)){
			this.main.sendAlertMessage(PadMainActivity.MC_SYS_network_exception_msg);
			return ;
		}
		this.main.startLoading();
		new Thread(new PadChallengeDetailFragmentClosure16(this)).start();
	}
	
	/**
	 * 请求指定挑战赛的数据
	 * @param jo
	 */
	private void requestServer(JSONObject jo){
		// Unlike requestServer(), this overload does no network check; initInfoData calls it with
		// the chosen challenge.
		this.main.startLoading();
		new Thread(new PadChallengeDetailFragmentClosure15(this, jo)).start();
	}
	
	Handler showMsgHeader = new PadChallengeDetailFragmentClosure8(this);
	
	Runnable changeSize = new PadChallengeDetailFragmentClosure11(this);
	
	/**
	 * 初始化比赛详情
	 * @param jo
	 */
	final void initData(JSONObject jo)  throws JSONException
	{
		// Each entry needs all eight keys read below, or getString throws JSONException to the
		// caller. The adapter's imageURL value comes from sponsorLogoURL.
		arrlist = jo.getJSONArray("challengeList");
		for (int i = 0; i < arrlist.length(); i++) {
			JSONObject tmp = arrlist.getJSONObject(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put("challengeTitle", tmp.getString("challengeTitle"));
			map.put("startTime", tmp.getString("startTime"));
			map.put("endTime", tmp.getString("endTime"));
			map.put("limitNumber", tmp.getString("limitNumber"));
			map.put("joinNumber", tmp.getString("joinNumber"));
			map.put("openingStartTime", tmp.getString("openingStartTime"));
			map.put("openingEndTime", tmp.getString("openingEndTime"));
			map.put("imageURL", tmp.getString("sponsorLogoURL"));
			listData.add(map);
		}
		// A new adapter is built over listData on each call, and the list click handler is
		// attached with it.
		mAdpater = new PadChallengeListViewAdapter(main, listData);
		listView.setAdapter(mAdpater);
		listView.setOnItemClickListener(ChallengeItemClick);
		// The first challenge is shown by default; an empty challengeList makes getJSONObject(0)
		// throw JSONException.
		JSONObject tmp = arrlist.getJSONObject(0);
		argJson = tmp;
		initInfoData();
	}
	
	/**
	 * 初始化数据
	 */
	final void initInfoData(){
		try {
			// initMap runs first so the previous challenge's overlays are discarded with the old
			// MapView before anything new is drawn.
			initMap();
			JSONObject tmp = argJson;
			raceId = tmp.getString("challengeId");
			raceDesc = tmp.getString("challengeDescription");
			// Static copies of the selected challenge, readable through the class by other code.
			argObj = tmp;
			// Starts the background request for this challenge; the drawing below does not wait
			// for it.
			requestServer(tmp);
			raceImgUrl = tmp.getString("imageURL");
			if(!Tools.isNull(raceImgUrl))
				main.loadImageSys(raceImgUrl, bgImg);
			// Optional fields: each label and value is set only when its key exists, so a missing
			// key leaves that view's text unchanged.
			if(tmp.has("challengeDescription"))
				roadTitle.setText(tmp.getString("challengeDescription"));
			if(tmp.has("pisteLength"))
			{
				roadLength.setText(PadMainActivity.MC_CHALLENGE_lab_race_length);
				roadLengthVal.setText(tmp.getString("pisteLength"));
			}
			if(tmp.has("normalTime"))
			{
				roadTime.setText(PadMainActivity.MC_CHALLENGE_lab_race_normal_time);
				roadTimeVal.setText(tmp.getString("normalTime"));
			}
			if(tmp.has("difficulty"))
			{
				roadLevel.setText(PadMainActivity.MC_CHALLENGE_lab_race_level);
				roadLevelVal.setText(tmp.getString("difficulty"));
			}	
			//画终点和起始点
			ArrayList<OverlayItem> itemList = new ArrayList<OverlayItem>();
			// The start and end coordinates are required. A missing key throws, the catch at the
			// end logs it, and every later step, including the run fragment and the status, is
			// skipped.
			double lng = tmp.getDouble("startLocalLongitude");
			double lat = tmp.getDouble("startLocalLatitude");
			GeoPoint gp = new GeoPoint(lat, lng);
			// tmpStart keeps the start point because gp is reused for the end point and the
			// waypoints.
			GeoPoint tmpStart = gp;
			mapView.getController().setCenter(gp);
			OverlayItem OItem  = new OverlayItem("", "", gp);
			OItem.setMarker(this.startIcon);
			itemList.add(OItem);
			lng = tmp.getDouble("endLocalLongitude");
			lat = tmp.getDouble("endLocalLatitude");
			gp = new GeoPoint(lat, lng);
			OItem  = new OverlayItem("", "", gp);
			OItem.setMarker(this.endIcon);
			itemList.add(OItem);
			/** 起点圆圈   */
			Polygon circle_ = new Polygon(this.main,getResources()  
			                .getColor(R.color.challenge_race_detail_startpoint));  
			            // 半径  
			            double radius = 15;  
			            // osmdroid's destinationPoint takes a distance in metres and a bearing in
			            // degrees, so these 360 points trace a circle of radius 15 m around the
			            // start.
			            ArrayList<GeoPoint> pointList = new ArrayList<GeoPoint>();  
			            // 以1度为间隔构造360个点,形成圆形
			            for (float i = 0; i < 360; i += 1) {  
			                pointList.add(tmpStart.destinationPoint(radius, i));  
			            }  
			            circle_.setFillColor(getResources().getColor(R.color.challenge_race_detail_startpoint_color));  
			            circle_.setPoints(pointList);  
			            mapView.getOverlays().add(circle_); 
			            
			    /** 终点圆圈   */
			    Polygon tmpend = new Polygon(this.main, getResources()  
			    		            .getColor(R.color.challenge_race_detail_endpoint));  
			        // gp still holds the end point here, so this circle must be built before the
			        // waypoint loop reassigns gp.
			        ArrayList<GeoPoint> pointEndList = new ArrayList<GeoPoint>();  
			        // 以1度为间隔构造360个点,形成圆形
			        for (float i = 0; i < 360; i += 1) {  
			        	pointEndList.add(gp.destinationPoint(radius, i));  
			        }  
			        tmpend.setFillColor(getResources().getColor(R.color.challenge_race_detail_endpoint_color));  
			        tmpend.setPoints(pointEndList);  
			        mapView.getOverlays().add(tmpend);
			/**途经点**/
			JSONArray tmpArr = tmp.getJSONArray("waypointList");
			// Each waypoint gets a 15 m circle overlay and a point marker; an empty waypointList
			// adds nothing, but a missing key throws like the required fields above.
			for (int j = 0; j < tmpArr.length(); j++) {
				JSONObject pointObj = tmpArr.getJSONObject(j);
				lng = pointObj.getDouble("longitude");
				lat = pointObj.getDouble("latitude");
				gp = new GeoPoint(lat, lng);
				OItem  = new OverlayItem("", "", gp);
				/** 途经点圆圈   */
				Polygon circle = new Polygon(this.main,this.main.getResources()  
				                .getColor(R.color.challenge_race_detail_passpoint));  
				            ArrayList<GeoPoint> circlepoints = new ArrayList<GeoPoint>();  
				            // 以1度为间隔构造360个点,形成圆形
				            for (float i = 0; i < 360; i += 1) {  
				                circlepoints.add(gp.destinationPoint(radius, i));  
				            }  
				            circle.setFillColor(getResources().getColor(R.color.challenge_race_detail_passpoint_color));  
				            circle.setPoints(circlepoints);  
				            mapView.getOverlays().add(circle); 
				        	OItem.setMarker(this.pointIcon);
				        	itemList.add(OItem);
			}
			// The marker overlay is added after all the circles, so the markers draw on top of
			// them.
			showItmeOverlayList(itemList);
			mapView.invalidate();
			// dealRaceKml fetches the route on a separate thread, so route lines appear after this
			// method has returned.
			if(tmp.has("kmlURL")){
				dealRaceKml(tmp.getString("kmlURL"));
			}
			// The run fragment is swapped into race_details_body before the status is computed.
			this.changeMainFragment(new PadChallengeRunFragment());
			dealActityStatus(tmp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理比赛的状态信息
	 * @param tmp
	 * @throws JSONException
	 */
	final void dealActityStatus(JSONObject tmp)throws JSONException{
		// All times are Unix seconds. The event window runs from startTime's date at the opening
		// time to endTime's date at the closing time; with no opening hours it spans 00:00:00 to
		// 23:59:59.
		raceIsRun = false;
		long currentTime = new Date().getTime()/1000;
		String startTime = tmp.getString("startTime");
		String endTime = tmp.getString("endTime");
		// Opening times get ":00" appended for the seconds, and each is then joined to its date
		// with a space before Tools.stringToDate parses it.
		String openingStartTime = tmp.getString("openingStartTime")+":00";
		String openingEndTime = tmp.getString("openingEndTime")+":00";
		if(Tools.isNull(tmp.getString("openingStartTime"))){
			openingStartTime = "00:00:00";
			openingEndTime = "23:59:59";
		}
		startTime = startTime+" "+openingStartTime;
		endTime = endTime+" "+openingEndTime;
		//活动开始时间
		Date sDate = Tools.stringToDate(startTime);
		//活动结束时间
		Date eDate = Tools.stringToDate(endTime);
		//活动开始时间(秒)
		long sTime = sDate.getTime()/1000;
		//活动结束时间(秒)
		long eTime = eDate.getTime()/1000;
		detailHasTime.setTextColor(getResources().getColor(R.color.common_time_blue));
		// startBtn receives its listener here, whatever branch follows.
		this.startBtn.setOnClickListener(this.btnClick);
		if(currentTime>sTime&&currentTime<eTime){//活动进行时
			// Today's opening window uses the current date with the same opening times.
			String startZero = Tools.getNowDateStr()+" "+openingStartTime;
			String endZero = Tools.getNowDateStr()+" "+openingEndTime;
			Date sZero = Tools.stringToDate(startZero);
			Date eZero = Tools.stringToDate(endZero);
			long sT = sZero.getTime()/1000;
			long eT = eZero.getTime()/1000;
			if(Tools.isNull(tmp.getString("openingStartTime"))){//开放时间不限制
				startBtn.setOnClickListener(btnClick);
				detailHasTime.setTextColor(getResources().getColor(R.color.common_time_green));
				raceIsRun = true;
				hasLastTime = currentTime-eTime;
				detailStatus.setText(PadMainActivity.MC_CHALLENGE_lab_race_status_open);
				detailLast.setText(PadMainActivity.MC_CHALLENGE_lab_race_close_title);
				// With unrestricted hours, the countdown runs to the end of the whole event.
				hasLastTime = eTime-currentTime;
				mHandle.postDelayed(countdownRunnable, 1000);
			}else{
				// Open right now: the countdown runs to today's closing time.
				if(currentTime>sT&&currentTime<eT){//当天开启中*
					startBtn.setOnClickListener(btnClick);
					detailHasTime.setTextColor(getResources().getColor(R.color.common_time_green));
					raceIsRun = true;
					hasLastTime = currentTime-sTime;
					detailStatus.setText(PadMainActivity.MC_CHALLENGE_lab_race_status_open);
					detailLast.setText(PadMainActivity.MC_CHALLENGE_lab_race_next_open_title);
					hasLastTime = eT-currentTime;
					mHandle.postDelayed(countdownRunnable, 1000);
				}else if (currentTime<sT) {//当天未开启*
					hasLastTime = currentTime-sTime;
					detailStatus.setText(PadMainActivity.MC_CHALLENGE_lab_race_status_finish);
					detailLast.setText(PadMainActivity.MC_CHALLENGE_lab_race_next_open_title);
					// Before today's opening: the countdown runs to it.
					hasLastTime = sT-currentTime;
					mHandle.postDelayed(countdownRunnable, 1000);
				}else if (currentTime>=eT) {//当天已关闭
					detailStatus.setText(PadMainActivity.MC_CHALLENGE_lab_race_status_finish);
					detailLast.setText(PadMainActivity.MC_CHALLENGE_lab_race_next_open_title);
					// After today's closing: the countdown targets tomorrow's opening, one day
					// (86400 s) after today's sT. E.g. opening at 08:00 with the time now 20:00
					// gives 12 h, which is 43200 s.
					hasLastTime = sT+86400-currentTime;
					mHandle.postDelayed(countdownRunnable, 1000);
				}
			}
		}else if(currentTime>=eTime){//活动已结束
			// Event over: the time text is cleared and no countdown is posted.
			detailStatus.setText(PadMainActivity.MC_CHALLENGE_lab_race_status_finish);
			detailLast.setText("");
			detailHasTime.setText("");
		}else if(currentTime<sTime){//活动未开始
			// Not started yet: the countdown runs to the event's first opening.
			hasLastTime = sTime-currentTime;
			detailStatus.setText(PadMainActivity.MC_CHALLENGE_lab_race_status_finish);
			detailLast.setText(PadMainActivity.MC_CHALLENGE_lab_race_next_open_title);
			mHandle.postDelayed(countdownRunnable, 1000);
		}
	}
	
	/**
	 * Posted one second ahead by each dealActityStatus branch that sets hasLastTime.
	 */
	Runnable countdownRunnable = new PadChallengeDetailFragmentClosure3(this);
	
	/**
	 * 时间转换
	 * @param datetime
	 * @return
	 */
	final String getTime(String datetime) {
		// Formats a count of seconds as mm:ss. The % 60 on minutes drops whole hours: "125.7"
		// truncates to 125 and gives 02:05, and 3725 also gives 02:05. Non-numeric input keeps the
		// 00:00 default.
		String timestr = "00" + ":" + "00";
		if (Tools.isNum(datetime)) {
			int timeint = (int) (Double.parseDouble(datetime));
			long second = timeint % 60;
			long minute = (timeint / 60) % 60;
			// Zero-padding by taking the last two characters: 5 becomes "005" and then "05", and
			// 42 becomes "0042" and then "42".
			String secondStr =("00" + second).substring(("00" + second)
					.length() - 2);
			String minuteStr =("00" + minute).substring(("00" + minute)
					.length() - 2);
			timestr = minuteStr + ":" + secondStr;
		}
		return timestr;
	}
	
	/**
	 * 画KML线路
	 * @param folder
	 */
	final void dealFoold(Folder folder){
		// Walks nested folders recursively and draws only placemarks; other feature types are
		// passed over.
		for (Feature feature:folder.getFeatureList())
		{
			if(feature instanceof Folder){
				dealFoold((Folder)feature);
			}else if(feature instanceof Placemark){
				printlnLine((Placemark)feature);
			}
		}
	}
	
	/** 线路颜色集合*/
	Map<String, String> colorMap = new HashMap<String, String>();
 
	
	/**
	 * 加载KML线路
	 * @param kmlUrl
	 */
	private void dealRaceKml(String kmlUrl){
		// Runs on a new thread, so the caller continues without waiting for the route.
		new Thread(new PadChallengeDetailFragmentClosure12(this, kmlUrl)).start();
	}
	
	
	/**
	 * 画线路
	 * @param pm
	 */
	final void printlnLine(Placemark pm)
	{
		// All LineStrings of one placemark are appended to a single PathOverlay, so they join into
		// one continuous path.
		List<Geometry> geometryList = pm.getGeometryList();
		String styleId = pm.getStyleUrl();
		try {
			// Colour used when the placemark's style URL has no entry in colorMap.
			int clrint = -16777216;
			if(colorMap.containsKey(styleId)){
				// colorMap values are hex strings without "#". A malformed value makes parseColor
				// throw, the catch below logs it, and that placemark is not drawn.
				clrint = Color.parseColor("#"+colorMap.get(styleId));
			}
			PathOverlay pathOverlay = new PathOverlay(clrint, this.main);
			for (Geometry geometry:geometryList) {
				if (geometry instanceof LineString) {
					LineString ls = (LineString)geometry;
					Coordinates cs = ls.getCoordinates();
					Paint mPaint = new Paint();
					mPaint.setColor(clrint);
					mPaint.setStyle(Paint.Style.STROKE);
					// Stroke width is 6 pixels, and every LineString of this placemark gets the
					// same colour.
					mPaint.setStrokeWidth(6);
					pathOverlay.setPaint(mPaint);
					for (Coordinate c:cs.getList())
					{
						pathOverlay.addPoint(new GeoPoint(c.getLatitude(),c.getLongitude()));
					}
				}
			}
			// One overlay per placemark, added above the markers and circles that are already on
			// the map.
			mapView.getOverlays().add(pathOverlay);
			mapView.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 将标记点添加到地图
	 * @param itemList
	 * @return
	 */
	private ItemizedOverlay<OverlayItem> showItmeOverlayList(ArrayList<OverlayItem> itemList){
		DefaultResourceProxyImpl resourceProxy = new DefaultResourceProxyImpl(this.main);
		// Wraps all markers in one icon overlay, with each item drawn using the marker set on it
		// in initInfoData.
		ItemizedIconOverlay<OverlayItem> overlay = new ItemizedIconOverlay<OverlayItem>(itemList, null, resourceProxy);
		mapView.getOverlays().add(overlay);
		mapView.invalidate();
		return overlay;
	}
	
	/**
	 * 按钮点击事件 */
	View.OnClickListener btnClick = new PadChallengeDetailFragmentClosure(this);
	
	/**
	 * 关闭弹窗
	 */
	public static void closePop(){
		// Hides the invite panel and plays the slide animation; it needs onCreateView and
		// initAnimationTop to have run on some instance first.
		inviteLayout.setVisibility(View.GONE);
		 inviteLayout.startAnimation(hideAction);
	}
	
	/**
	 * 关闭运行
	 */
	public static void closeRun(boolean flag){
		 // Fades the left and right panels in over 600 ms and slides the run panel out
		 // horizontally with leftAction.
		 leftLayout.setVisibility(View.VISIBLE);
		 rightLayout.setVisibility(View.VISIBLE);
		 Animation alpha = new AlphaAnimation(0f,1f);
		 alpha.setDuration(600);
		 leftLayout.startAnimation(alpha);
		 rightLayout.startAnimation(alpha);
		 runLayout.setVisibility(View.INVISIBLE);
		 runLayout.startAnimation(leftAction);
		 if(flag){
			 manager.beginTransaction().remove(new PadChallengeRunFragment());
		 }
	}
	
	/** 比赛历史列表**/
	List<Map<String, String>> hList = new ArrayList<Map<String, String>>();
	/** 比赛排名列表**/
	List<Map<String, String>> rList = new ArrayList<Map<String, String>>();
	/** 好友排名列表**/
	List<Map<String, String>> fList = new ArrayList<Map<String, String>>();
	/**
	 * 初始化数据
	 */
	final void initRace(JSONArray arr,ListView lv,int type)throws JSONException
	{
		// type picks the target list and ListView: 2 is rank, 3 is friends, and 1 or any other
		// value uses history, though only 1, 2 and 3 attach an adapter.
		List<Map<String, String>> tmpHList = hList;
		if(type==2){
			tmpHList = rList;
		}else if(type==3){
			tmpHList = fList;
		}
		// At most three rows are shown; a shorter array shows all of its entries, and an empty one
		// adds none.
		int showDataLen = 3;
		if(arr.length()<3){
			showDataLen = arr.length();
		}
		for (int i = 0; i < showDataLen; i++) {
			JSONObject temp = arr.getJSONObject(i);
			Map<String, String> map = new HashMap<String, String>();
			// pos is the zero-based row index within this call.
			map.put("pos", String.valueOf(i));
			// An empty nickName falls back to userName. The key loop below skips nickName, so the
			// fallback is not overwritten; every other key, userName included, is copied as a
			// string.
			if(Tools.isNull(temp.getString("nickName"))){
				map.put("nickName", temp.getString("userName"));
			}else{
				map.put("nickName", temp.getString("nickName"));
			}
			Iterator<String> it = temp.keys();
			while(it.hasNext()){
				String key = String.valueOf(it.next());
				if(key.equals("nickName")||key.equals("nickName")){
					
				}else{
					map.put(key, temp.getString(key));
				}
			}
			// Rows are appended to the field list, so rows from earlier calls stay in it.
			tmpHList.add(map);
		}
		ChallengeRaceListViewAdapter tmpChAdapter = new ChallengeRaceListViewAdapter(main, tmpHList);
		if(type==2){
			rListView.setAdapter(tmpChAdapter);
		}else if(type==3){
			fListView.setAdapter(tmpChAdapter);
		}else if(type==1){
			hListView.setAdapter(tmpChAdapter);
		}
		tmpChAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 按屏幕密度初始化图标大小
	 * **/
	private void initSizeData() 
	{
		float densityDpi = getResources().getDisplayMetrics().density;
		// E.g. density 2 multiplies each size by 4: wsize 21 becomes 84 and hsize 30 becomes 120.
		wsize =(int) (wsize * (densityDpi / 0.5));
		hsize = (int) (hsize  * (densityDpi / 0.5));
		psize = (int) (psize  * (densityDpi / 0.5));
		pwsize = (int) (pwsize  * (densityDpi / 0.5));
		initItemsAndIcons();
	}
	
	/** 用户头像*/
	ImageView userImg;
	
	/**点击事件监听 */
	AdapterView.OnItemClickListener itemClick = new PadChallengeDetailFragmentClosure2(this);
	
	/**
	 * 初始化动画
	 */
	@SuppressWarnings("deprecation")
	protected void initAnimationTop(){
      // showAction slides a view vertically from an offset of 1 to 0 and hideAction reverses it;
      // leftAction moves horizontally from 0 to 1 and rightAction from 1 to 0. Each lasts 400 ms.
      showAction = new TranslateAnimation(1,0f,1,0f,1,1f,1,0f);       
      showAction.setDuration(400);
      hideAction = new TranslateAnimation(1,0f,1,0f,1,0f,1,1f);
      hideAction.setDuration(400);
      leftAction = new TranslateAnimation(1,0f,1,1f,1,0f,1,0f);       
      leftAction.setDuration(400);
      rightAction = new TranslateAnimation(1,1f,1,0f,1,0f,1,0f);
      rightAction.setDuration(400);
    }
	
	/**
	 * Accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int key = event.sensor.getType();
		switch (key) {
			// values[0] of the orientation sensor is the azimuth in degrees; it is stored negated,
			// presumably for rotating a compass image the opposite way.
			case Sensor.TYPE_ORIENTATION:{
				currentDegree = -event.values[0];
				break;
				}
			}
	}
	
	@Override
	public void onPause() {
		// Stops sensor updates while the fragment is not in the foreground; sensorManager was
		// obtained in the preceding onResume.
		sensorManager.unregisterListener(this);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The sensor manager is fetched again on each resume and the listener is registered at
		// game rate.
		this.sensorManager = (SensorManager) this.main.getSystemService(this.main.SENSOR_SERVICE);
        sensorManager.registerListener(this,
				        sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				        SensorManager.SENSOR_DELAY_GAME);
	}
	
	@Override
	public void onStop() {
		// Unregisters the sensor again and removes refreshRunnable from mHandle so it does not
		// fire after the fragment has stopped.
		sensorManager.unregisterListener(this);
		if(this.mHandle!=null){
			this.mHandle.removeCallbacks(this.refreshRunnable);
		}
		super.onStop();
	}
	
	View.OnClickListener locationClick = new PadChallengeDetailFragmentClosure6(this);
	
	View.OnClickListener btnListClick = new PadChallengeDetailFragmentClosure7(this);
	
	Handler setDataHandler = new PadChallengeDetailFragmentClosure4(this);
	
	Handler showInfoMsgHeader = new PadChallengeDetailFragmentClosure5(this);

}
