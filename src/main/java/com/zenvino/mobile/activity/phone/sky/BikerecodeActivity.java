/*
 * Shows the stored bike sessions as an expandable list, with an offline map above it. onCreate
 * wires the views, reads every Sport from SportDbOpter into the adapter, and builds an osmdroid
 * MapView over a local MBTiles file. The adapter is handed setItemDataHandle, and row taps send
 * Messages carrying a type and a list position to it. Each message whose sport has runs redraws
 * that sport's first run on the map; type 4 fills the row's totals and type 0 toggles which row is
 * expanded. The map and its single route overlay are shared by all rows, so one route shows at a
 * time.
 */
package com.zenvino.mobile.activity.phone.sky;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.adapter.BikeRebortListViewAdapter;
import com.zenvino.mobile.common.data.chat.Sport;
import com.zenvino.mobile.common.data.chat.SportDbOpter;
import com.zenvino.mobile.common.data.chat.SportRun;
import com.zenvino.mobile.common.data.chat.SportRunLoction;
import com.zenvino.mobile.common.view.ViewSkiRebortHodler;
import com.zenvino.mobile.config.MC;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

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

/**
 * 自行车运动历史
 */
public class BikerecodeActivity extends BaseActivity {

	private Button topLeftBtn;
	private TextView topTitle,nodataText,leftTitle;
	ImageView homeBtn;
	private ListView listview;
	public SportDbOpter db;
	BikeRebortListViewAdapter mAdapter;
	/**
	 * Static field, assigned only in initMap; printLineInMap uses it, so initMap must have run
	 * before any route is drawn.
	 */
	private static MapView mapView;
	private RelativeLayout backView;
	List<Sport> sportList;
	/**
	 * Screen width in pixels, read in onCreate; printLineInMap uses it to choose the stroke width.
	 */
	private int width;//分辨率宽度
	/**
	 * The one route overlay on the map, kept so the next call to printLineInMap can remove the old
	 * path before adding a new one.
	 */
	private PathOverlay line;
	/**
	 * Always two decimals, e.g. 35 formats as "35.00" and 0.5 as "0.50".
	 */
	private DecimalFormat df = new DecimalFormat("######0.00");
	/**
	 * Bounds in degrees that initMap uses both to limit scrolling and to compute the starting
	 * centre.
	 */
	private double scopeSouth = 46.032;
	private double scopeWest = 7.164;
	private double scopeNorth = 46.151;
	private double scopeEast = 7.384;
	int sportRunIndex = 0;//之前数据还是之后数据
	/**
	 * Created by a field initializer, so it is bound to the looper of the thread that builds the
	 * activity and handles messages one at a time. Each message needs "type" and "postion" in its
	 * data bundle, and "postion" must be a valid index into sportList.
	 */
	public Handler setItemDataHandle = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		    Bundle data =  msg.getData();
		    int type = data.getInt("type");
		    int postion = data.getInt("postion");
		    Sport sport = sportList.get(postion);
		    int sportId = sport.getSportId();
		    List<SportRun> run = db.getSportRunList(sportId);
            // Row holders are looked up by the sport id as a string, not by list position.
            ViewSkiRebortHodler hodler = mAdapter.getDataView(String.valueOf(sport.getSportId()));
		    //初始化路线
		    if(!run.isEmpty()){
		    // Only the first run's locations are drawn, even when a sport has several runs.
		    long runId = run.get(0).getRunId();
		    //读取路线数据
		    List<SportRunLoction> runRoutes = db.getSportRunLocationList(String.valueOf(runId));
		    printLineInMap(runRoutes);
		    }
		    if(type == 1){
		    	
		    }else if(type == 4){
		    	//设置总计数据
                setTotalData(hodler,run);
		    }else if(type == 0){
		    	//点击事件
		        HashMap<String,ViewSkiRebortHodler> hodlerList = mAdapter.viewList;
		        // Every cached row is collapsed first, so at most one row is open when the handler
		        // finishes.
		        for(String key:hodlerList.keySet()){
		        	ViewSkiRebortHodler val = hodlerList.get(key);
		        	val.scrollView.setVisibility(View.GONE);
		        	val.extImgbtn.setImageDrawable(getResources().getDrawable(R.drawable.phone_l_next));
		        	val.isShow = false;
		        }
		        ViewSkiRebortHodler viewHodler = mAdapter.getDataView(String.valueOf(sport.getSportId()));
		        sportRunIndex = 0;
		        // Second tap on an open row closes it; otherwise the row opens and its totals are
		        // requested.
		        if(viewHodler.isShow){
		    		viewHodler.extImgbtn.setImageDrawable(getResources().getDrawable(R.drawable.phone_l_next));
		        	viewHodler.scrollView.setVisibility(View.GONE);
		        	viewHodler.isShow = false;
		        }else{
		    		viewHodler.scrollView.setVisibility(View.VISIBLE);
		    		viewHodler.extImgbtn.setImageDrawable(getResources().getDrawable(R.drawable.phone_l_down));
		    		viewHodler.isShow = true;
		    		//获取type4的数据
		    		Bundle dataBundle = new Bundle();
		    		dataBundle.putInt("type", 4);
		    		dataBundle.putInt("postion", postion);
		    		Message message = new Message();
		    		message.setData(dataBundle);
		    		// Totals are not filled here; a type 4 message is queued to this same handler,
		    		// so it runs after this call returns, draws the route again and then fills the
		    		// row.
		    		setItemDataHandle.sendMessage(message);
		        }
		    }
			
		}
		
	
	};
	
	/**
	 * Same toggle as the type 0 message, but without changing the arrow icon.
	 */
	AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
		        HashMap<String,ViewSkiRebortHodler> hodlerList = mAdapter.viewList;
		        for(String key:hodlerList.keySet()){
		        	ViewSkiRebortHodler val = hodlerList.get(key);
		        	val.scrollView.setVisibility(View.GONE);
		        	val.isShow = false;
		        }
		        Sport sport = sportList.get(position);
		        ViewSkiRebortHodler viewHodler = mAdapter.getDataView(String.valueOf(sport.getSportId()));
		        sportRunIndex = 0;
		        if(viewHodler.isShow){
		        	viewHodler.scrollView.setVisibility(View.GONE);
		        	viewHodler.isShow = false;
		        }else{
		    		viewHodler.scrollView.setVisibility(View.VISIBLE);
		    		viewHodler.isShow = true;
		    		//获取type4的数据
		    		Bundle dataBundle = new Bundle();
		    		dataBundle.putInt("type", 4);
		    		dataBundle.putInt("postion", position);
		    		Message message = new Message();
		    		message.setData(dataBundle);
		    		setItemDataHandle.sendMessage(message);
		        }
			}
	};
	
	private void initComponse(){
		 nodataText = (TextView) findViewById(R.id.nodataText);
		 topTitle = (TextView) findViewById(R.id.top_title);
		 leftTitle = (TextView) findViewById(R.id.top_title_left);
		 topLeftBtn = (Button)findViewById(R.id.topLeftBtn);
		 topLeftBtn.setVisibility(View.VISIBLE);
		 topLeftBtn.setOnClickListener(goHome);
		 listview = (ListView) findViewById(R.id.listview);
		 backView =(RelativeLayout) findViewById(R.id.backView);
		 homeBtn = (ImageView)findViewById(R.id.home);
		 homeBtn.setOnClickListener(goHome);
	}
	
	private void initData(){
		sportList = db.getSportList();
		// With no sports, the placeholder view replaces the list; the adapter is still created and
		// attached.
		if(sportList.size() < 1){
			 backView.setVisibility(View.VISIBLE);
			 listview.setVisibility(View.GONE);
		}
	    mAdapter = new BikeRebortListViewAdapter(BikerecodeActivity.this,sportList,setItemDataHandle);
	    listview.setAdapter(mAdapter);
	    listview.setOnItemClickListener(listItemClick);
	}
	
	private void initLangValue(){
		topTitle.setTypeface(solexBolType);
		topTitle.setText(MC.PAGETITLE.page_title_sport_history);
		
		leftTitle.setTypeface(solexBolType);
		leftTitle.setText(MC.PAGETITLE.page_title_sport2);
		nodataText.setText(MC.SPORT.history_no_data_msg);
	}
	
	final void printLineInMap(List<SportRunLoction> runRoutes){
    	// The previous path is removed before the new one is built, which keeps one route on the
    	// map.
    	mapView.getOverlays().remove(line);
        mapView.invalidate();
        //初始化Polyline 添加到Map中
	    line = new PathOverlay(Color.BLUE,getApplication());
	    Paint linePiant = new Paint();
	    linePiant.setColor(Color.BLUE);
	    linePiant.setStyle(Paint.Style.STROKE);
	    // E.g. a 1440 px wide screen draws 6 px lines, 1080 px draws 4 px, and 720 px draws 3 px.
	    if(width > 1080 ){
	    	linePiant.setStrokeWidth(6);
	    }else if(width == 1080){
	    	linePiant.setStrokeWidth(4);
	    }else{
		    linePiant.setStrokeWidth(3);
	    }
	    line.setPaint(linePiant);
	    //添加线段
	    int i = 0;
	    for(SportRunLoction routes : runRoutes){
	        // Latitude and longitude are stored as text and parsed here; text that is not a number
	        // throws NumberFormatException.
	        GeoPoint point = new GeoPoint(Double.parseDouble(routes.getLatitude()),Double.parseDouble(routes.getLongitude()));
	        // The map centres on the second point, so a route with one point, or none, leaves the
	        // centre where it was; an empty list still adds an empty overlay.
	        if(i == 1){
	        	//初始化地图显示区域中心点
	        	mapView.getController().setCenter(point);
	        }
    	    line.addPoint(point);
    	    i++;
	    }
	    mapView.getOverlays().add(line);
        mapView.invalidate();
	}
	
	/**
	 * Sums every run's fields and writes speeds, distance, vertical and jump count into the row
	 * holder.
	 */
	final void setTotalData(ViewSkiRebortHodler hodler,List<SportRun> list){
		double susSpeed = 0;
		double maxSpeed = 0;
		double avgSpeed = 0;
		double distance = 0;
		double vertical = 0;
		double calories = 0;
		long liftTime = 0L;
    	long slopTime = 0L;
    	long restTime = 0L;
    	int jump = 0;
    	long airTime = 0L;
    	double dehydration = 0;
    	for(SportRun run:list){
    		// tofilter strips thousands separators only from the speed, distance, vertical and
    		// calorie fields; the time, jump and dehydration fields are parsed as they come.
    		susSpeed += Double.parseDouble(tofilter(run.getSusSpeed()));
    		maxSpeed += Double.parseDouble(tofilter(run.getMaxSpeed()));
    		avgSpeed += Double.parseDouble(tofilter(run.getAvgSpeed()));
    		distance += Double.parseDouble(tofilter(run.getDistance()));
    		vertical += Double.parseDouble(tofilter(run.getVertical()));
    		calories += Double.parseDouble(tofilter(run.getCalories()));
    		liftTime += Long.parseLong(run.getLiftTime());
    		slopTime += Long.parseLong(run.getSlopTime());
    		restTime += Long.parseLong(run.getRestTime());
    		jump += Integer.parseInt(run.getJump());
    		airTime += Long.parseLong(run.getAirTime());
    		dehydration += Double.parseDouble(run.getDehydration());
    	}
    	// Speeds are averaged over the run count, e.g. max speeds 30 and 40 give "35.00";
    	// distance, vertical and jumps are totals.
    	int i = list.size();
    	hodler.maxVal.setText(df.format(maxSpeed/i));
    	hodler.avgVal.setText(df.format(avgSpeed/i));
    	DecimalFormat df2 = new DecimalFormat("######0.000"); 
    	// Distance is divided by 1000 and shown to three decimals, e.g. 12345.6 becomes "12.346".
    	String distanceString = df2.format((distance/1000));
    	hodler.disVal.setText(distanceString);
    	hodler.verVal.setText(df.format(vertical));
    	hodler.jumpVal.setText(String.valueOf(jump));
	}
	
	
	/**
	 * Removes every comma, e.g. "1,234.5" becomes "1234.5", so Double.parseDouble accepts it.
	 */
	private String tofilter(String num){
		String str = num.replace(",", "");
		return str;
	}
	
	@Override
	protected void locationSuccessful() {
	}
	
    public void initMap(){
    	RelativeLayout content = (RelativeLayout) findViewById(R.id.map_RelativeLayout);
		// Tile source for the local archive: zoom 14 to 18, 256 px tiles, PNG images, no base
		// URLs.
		XYTileSource MBTILES = new XYTileSource("mbtiles",  org.osmdroid.ResourceProxy.string.offline_mode, 14, 18, 256, ".png", new String[0]);
		ResourceProxyImpl resourceProxy = new ResourceProxyImpl(getApplicationContext());
			// 创建离线地图文件管理者
		SimpleRegisterReceiver simpleRegisterReceiver = new SimpleRegisterReceiver(this);
			// 创建离线地图路径
		File tileFile = Tools.getMapFile(MC_Config.DEFAULT_MAPFILENAME,this);
		System.out.println("tileFile:"+tileFile);
		IArchiveFile[] archiveArray = new IArchiveFile[1];
			// 加载离线地图文件到archive中
			IArchiveFile archive = MBTilesFileArchive.getDatabaseFileArchive(tileFile);
			// 添加 archive 到数组中
		archiveArray[0] = archive;
			// 实例化离线地图unit
		MapTileFileArchiveProvider fileArchiveUnit = new MapTileFileArchiveProvider(simpleRegisterReceiver,MBTILES, archiveArray);
			// 将unit的对象放到Tile提供者集合中
		MapTileModuleProviderBase[] moduleArray = new MapTileModuleProviderBase[1];
		moduleArray[0] = fileArchiveUnit;
			// 实例化Tile提供者
		MapTileProviderArray mTileProviders = new MapTileProviderArray(MBTILES, null, moduleArray);
			//重新实例化 mapView
		mapView = new MapView(this, mTileProviders.getTileSource().getTileSizePixels(),resourceProxy, mTileProviders);
			//将mapView对象放到content里面
		content.addView( mapView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			//设置tileSource 为 MAPQUESTOSM
		mapView.setTileSource(TileSourceFactory.MAPQUESTOSM);
			//设置放大缩小
		mapView.getController().setZoom(16);
			//不使用网络连接
		mapView.setUseDataConnection(false);
	    mapView.setMultiTouchControls(true);
	    //设置地图显示区域
	    final BoundingBoxE6 boundingBox = new BoundingBoxE6(scopeNorth, scopeEast, scopeSouth, scopeWest);
	    mapView.setScrollableAreaLimit(boundingBox);
	    //关闭内置缩放控件
	    mapView.setBuiltInZoomControls(false);
	    // Zoom limits match the 14 to 18 range of the tile source built above.
	    mapView.setMinZoomLevel(14);
	    mapView.setMaxZoomLevel(18);
	    // Midpoint of the bounds: (46.032 - 46.151)/2 + 46.151 = 46.0915 and (7.384 - 7.164)/2 +
	    // 7.164 = 7.274.
	    double tmpLot = (scopeSouth - scopeNorth)/2 + scopeNorth;
		double tmpLon = (scopeEast - scopeWest)/2 + scopeWest;
		GeoPoint point = new GeoPoint(tmpLot,tmpLon);
		mapView.getController().setCenter(point);
	    mapView.invalidate();
    }
    
  //---------------------------------------返回home点事件---------------------------------------
  	OnClickListener goHome = new OnClickListener() {
  		@Override
  		public void onClick(View v) {
  			// The home button also clears the activity stack above the bottom activity; both
  			// buttons then close this screen with the same animation.
  			if(homeBtn == v){
				ActivityManagerTool.getActivityManager().delNotBottomActivity();
			} 
			finish();
			overridePendingTransition(R.anim.fast_activity_start_enter, R.anim.fast_activity_start_exit);
  		}
  	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be set before views are found, db must exist before
        // initData reads sports, and initComponse must run before initLangValue styles the titles.
        ActivityManagerTool.getActivityManager().add(this);
        setContentView(R.layout.activity_bikerecord);
	    //获取分辨率宽度
	    Display display = getWindowManager().getDefaultDisplay();
	    width = display.getWidth();
        db = new SportDbOpter(this);
        initComponse();
        initLangValue();
        initData();
	    //初始化地图
	    initMap();
	    stopLoading();
	}
}
