/*
 * Shows the offline points of interest of one category, or of a keyword search, with a compass
 * arrow on each row. onCreate reads the intent extras, then starts a PoiLoader thread that fills
 * newslist, computes each item's distance from myLocation and sorts the list, and finally signals
 * setDataHandler to refresh the adapter on the main thread. Meanwhile the orientation sensor
 * writes currentDegree, compassRunnable rotates the arrow of every cached row view every 100 ms,
 * and locationRunnable refreshes myLocation each second. onResume registers the sensor and
 * restarts both loops; onPause and onStop undo this.
 */
package com.zenvino.mobile.activity.phone.offline;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.adapter.OfflinePoiListViewAdapter;
import com.zenvino.mobile.common.data.offline.OfflineLangUtile;
import com.zenvino.mobile.common.data.offline.POITo;
import com.zenvino.mobile.common.data.offline.poi.PoiRead;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.ComparatorImpl;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * offline category poi list
 */
public class PhonePoiListActivity extends BaseActivity implements  SensorEventListener{
	/*
	 * PhonePoiListActivity UI
	 * @param 	-listView:UI数据列表
	 * 			-topLeftBtn:左上返回按键
	 * 			-topTitle:风景数据区标题，会在初始化方法中动态赋值(存放数据分类名称)
	 * 			
	 */
	private ListView listView;
	private Button topLeftBtn;
	private TextView topTitle;
	ImageView homeBtn;
	/*
	 * OfflineLangUtile:离线多语言数据访问类
	 * @param	-langType
	 */
	public OfflineLangUtile langType;
	
	/*
	 * PoiRead:风景数据区数据访问类
	 * @param	-read
	 */
	PoiRead read ;
	/*
	 * POITo:风景数据区数据To类
	 * @param	-newslist
	 */
	List<POITo> newslist = new ArrayList<POITo>();
	/*
	 * OfflinePoiListViewAdapter:listView控件所用adapter
	 * @param	-mAdapter
	 */
	OfflinePoiListViewAdapter mAdapter;
	/*
	 * Handler:消息处理器
	 * @param 	-mHandle:主要用于指南针刷新
	 * 			-mLocationhandle:主要用于位置刷新
	 * 			-setDataHandler:主要用于从数据库获取完数据后对于控件的数设置
	 */
	Handler mHandle;
	Handler mLocationHandle;
	boolean isLoadData = false;
	///////////////////////////////////////////////////////////
	//Compass Setting
	private SensorManager sensorManager;
	float currentDegree = 0f;// 现在指向的方向
	/**
	 * Heading at the last arrow redraw; it changes only when compassRunnable actually redraws, so
	 * small turns add up until they cross the 3-degree threshold.
	 */
	float oldDegree = 0f;
	/**
	 * Scratch value overwritten for each row in turn; after a pass it holds the negated gps2d
	 * result of the last row visited.
	 */
	float bearingToPoi = 0f;
	
	/**
	 * Set from the intent in initLangValue; PoiLoader uses it only when keywords is empty.
	 */
	String categoryId;
	String condationSql;//for search poiIds;
	/**
	 * Only set when the intent carries a keywords extra; a non-empty value switches PoiLoader to
	 * the search query, which also uses condationSql.
	 */
	String keywords;
	/**
	 * Gives each live cached row an initial arrow angle once data arrives: the raw gps2d result
	 * from the row's coordinates to myLocation, with no heading offset. That angle stands until
	 * compassRunnable next redraws after a turn of at least 3 degrees; rows whose reference is
	 * cleared or whose tag lacks latitude or longitude are skipped.
	 */
	final void dealCompass(){
		String posY,posX;
		
		if(mAdapter.viewCache!=null){
		for(String key:mAdapter.viewCache.keySet()){
			View view = mAdapter.viewCache.get(key).get();
			if(view==null){
				continue;
			}
			// The row's tag map carries the POI fields, including latitude and longitude as
			// strings.
			Map<String, String> map = (Map<String, String>) view.getTag();
			posY = map.get("latitude");
			posX = map.get("longitude");
			if(Tools.isNull(posY) || Tools.isNull(posX)){
				continue;
			}
			double d = this.gps2d(Double.parseDouble(posY), Double.parseDouble(posX), myLocation.getLatitude(),myLocation.getLongitude());
			ImageView iv = (ImageView)view.findViewById(R.id.sensorIcon);
			iv.setRotation((float) d);
			
		}
		}
	}
	
	/*
	 * Handler:setDataHandler
	 * @param 	数据库查询完毕进行的界面操作，并调用stopLoading
	 */
	Handler setDataHandler = new Handler(){
		// Runs on the main thread, where the handler was created with the activity. PoiLoader
		// assigns a new list to newslist instead of filling the one the adapter was built with, so
		// the list has to be handed over here.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			mAdapter.changeData(newslist);
			mAdapter.notifyDataSetChanged();
			//遍历所有view刷新sensr
			dealCompass();
			stopLoading();
		}
	};
	
	
	
	
	AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowID) {
			// The clicked row's tag supplies the poiId passed to the detail screen.
			Map<String, String> map = (Map<String, String>) view.getTag();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("poiId", map.get("poiId"));
			intent.putExtras(bundle);
			intent.setClass(PhonePoiListActivity.this, PhoneOfflinePoiDetailActivity.class);
			PhonePoiListActivity.this.startActivity(intent);
			PhonePoiListActivity.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}
		
	};
	
	View.OnClickListener gotoHome = new View.OnClickListener (){
		public void onClick(View v) {
			// The home icon also calls delNotBottomActivity on the shared activity manager; the
			// top-left button only finishes this screen.
			if(v == homeBtn){
				ActivityManagerTool.getActivityManager().delNotBottomActivity();
			}
			//返回上一级
			PhonePoiListActivity.this.finish();
			PhonePoiListActivity.this.overridePendingTransition(R.anim.zoomout_finish, R.anim.zoomin_finish);
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.offline_offline_poi_list);
		mHandle = new Handler();
		mLocationHandle = new Handler();
		langType = new OfflineLangUtile(this.getApplicationContext());
		// Order matters: initComponse finds topTitle used by initLangValue, which sets read,
		// categoryId and keywords that the PoiLoader started in initPoiData reads.
		initComponse();
		initLangValue();
		initPoiData();
		this.getMyLocation();
		// First location refresh after 1 s and first compass pass after 1.7 s; onResume, which
		// follows onCreate, removes and reposts both so only one chain of each runs.
		mLocationHandle.postDelayed(locationRunnable, 1000);
		mHandle.postDelayed(compassRunnable, 1700);
	}
	//初始化界面组件
	private void initComponse(){
		homeBtn = (ImageView)findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(gotoHome);
		topLeftBtn = (Button)findViewById(R.id.btn_top_left);
		topLeftBtn.setOnClickListener(gotoHome);
		topTitle = (TextView)findViewById(R.id.tv_main_title);
		listView = (ListView)findViewById(R.id.offline_poi_list);
	}
	//获取传入参数初始化标题等
    private void initLangValue() {
    	//获取传过来的categoryId和categoryName
        Bundle bundles = getIntent().getExtras();
       
    	// getExtras is assumed non-null; the caller must pass categoryId and categoryName, plus
    	// keywords and poiIds for a search.
    	categoryId = bundles.getString("categoryId");//取出categoryid的值
    	if(bundles.containsKey("keywords")){
    		keywords = bundles.getString("keywords");//取出keywords的值
    		condationSql = bundles.getString("poiIds");
    	}
        //给标题赋值
        topTitle.setText(bundles.getString("categoryName"));
        topTitle.setTypeface(this.solexBolType);
        read = new PoiRead(this.getApplicationContext());
    }
    
    //初始化数据列表
    private void initPoiData(){
    	mAdapter = new OfflinePoiListViewAdapter(this, newslist);
    	listView.setAdapter(mAdapter);
    	listView.setOnItemClickListener(listItemClick);
    	// Paired with stopLoading in setDataHandler once the worker thread finishes.
    	startLoading();
    	new Thread(new PoiLoader()).start();
    }

	@Override
	protected void locationSuccessful() {
		
	}
	
	

	@Override
	protected void onPause() {
		// 取消注册
		sensorManager.unregisterListener(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// isLoadData turns true as soon as PoiLoader starts, so returning to this screen after
		// loading began dismisses the loading indicator.
		if(isLoadData){
			this.stopLoading();
		}
		// 为系统的方向传感器注册监听器
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);
		// Removing before posting keeps a single self-reposting chain of each runnable; without it
		// every resume would add another loop.
		mHandle.removeCallbacks(compassRunnable);
		mHandle.postDelayed(compassRunnable, 70);
		mLocationHandle.removeCallbacks(locationRunnable);
		mLocationHandle.postDelayed(locationRunnable, 1000);
	}

	
	//判定重力感应方向
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only orientation events are handled; for them values[0] is the azimuth in degrees from 0
		// to 360.
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ORIENTATION:
			currentDegree = event.values[0]; // 获取z轴手机围绕我们的旋转度数
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	Runnable compassRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Reposted first so the 100 ms loop continues whether or not this pass redraws.
			mHandle.postDelayed(compassRunnable, 100);
			// Compares truncated absolute headings: old 10.7 and current 13.2 give |10 - 13| = 3
			// and trigger a redraw, while 10.9 and 12.9 give 2 and do not.
			if (Math.abs((int)Math.abs(oldDegree) - (int)Math.abs(currentDegree)) >= 3){
				String posY,posX;
				ImageView iv;
				if(mAdapter.viewCache!=null){
				for(String key:mAdapter.viewCache.keySet()){
					View view = mAdapter.viewCache.get(key).get();
					if(view==null){
						continue;
					}
					Map<String, String> map = (Map<String, String>) view.getTag();
					posY = map.get("latitude");
					posX = map.get("longitude");
					if(Tools.isNull(posY) || Tools.isNull(posX)){
						continue;
						}
					try {
						double x = Double.parseDouble(posY);
						double y = Double.parseDouble(posX);
						double d = gps2d(x, y, myLocation.getLatitude(),myLocation.getLongitude());
						// The arrow angle is the negated bearing minus the heading: gps2d 90 with
						// heading 30 rotates the icon to -120 degrees.
						bearingToPoi = -(float) d;
						iv = (ImageView)view.findViewById(R.id.sensorIcon);
						iv.setRotation(bearingToPoi - currentDegree);
						
					} catch (NumberFormatException e) {
						// A row with unparsable coordinates is logged and left as it was.
						e.printStackTrace();
					}
					
					
				}
				}
				oldDegree = currentDegree;
			}
		}
	};
	
	Runnable locationRunnable = new Runnable() {
		@Override
		public void run() {
			String posY,posX;
			if(mAdapter.viewCache!=null){
				// Each second refreshes myLocation through getLL and recomputes bearingToPoi for
				// the cached rows; only compassRunnable changes the arrow views.
				PhonePoiListActivity.this.getLL();
				for(String key:mAdapter.viewCache.keySet()){
					View view = mAdapter.viewCache.get(key).get();
					if(view==null){
						continue;
					}
					try {
						Map<String, String> map = (Map<String, String>) view.getTag();
						posY = map.get("latitude");
						posX = map.get("longitude");
						if(Tools.isNull(posX) || Tools.isNull(posY)) return;
						if(!Tools.isNull(posX)){
							double x = Double.parseDouble(posY);
							double y = Double.parseDouble(posX);
							double d = PhonePoiListActivity.this.gps2d(x, y, myLocation.getLatitude(),
									myLocation.getLongitude());
							bearingToPoi = -(float) d;
						}
						
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					
				}
				
			}
			// Reposts itself with a 1 s delay; onStop removes it.
			mLocationHandle.postDelayed(this, 1000);
		}
	};

	//计算两点间的方位角(度)
	final double gps2d(double x, double y, double x1, double y1) {
		// (x, y) is the first point and (x1, y1) the second, both latitude and longitude in
		// degrees; callers pass the POI first and myLocation second.
		double radLat1 = Math.PI * x / 180.0;
		double radLng1 = Math.PI * y / 180.0;
		double radLat2 = Math.PI * x1 / 180.0;
		double radLng2 = Math.PI * y1 / 180.0;
		double d = Math.sin(radLat1) * Math.sin(radLat2) + Math.cos(radLat1)
				* Math.cos(radLat2) * Math.cos(radLng2 - radLng1);
		d = Math.sqrt(1 - d * d);
		// atan2 gives the initial great-circle bearing from the first point to the second, in
		// radians within (-π, π].
		d = Math.atan2(Math.cos(radLat2) * Math.sin(radLng2 - radLng1),
				Math.cos(radLat1) * Math.sin(radLat2) - Math.sin(radLat1) * Math.cos(radLat2) * Math.cos(radLng2 - radLng1));
		// Degrees subtracted from 180 give a value in [0, 360): a second point one degree north at
		// the same longitude gives atan2 0 and d = 180, one degree east at the equator gives 90
		// and d = 90.
		d = 180 - d * 180 / Math.PI;
		return d;
	}
	
	@Override
	protected void onStop() {
		// Stops sensor delivery and both loops so no runnable touches views while stopped;
		// onResume restarts them.
		sensorManager.unregisterListener(this);
		mHandle.removeCallbacks(compassRunnable);
		mLocationHandle.removeCallbacks(locationRunnable);
		super.onStop();
	}
	
	//从GPS或网络获取最后已知位置
	final void getLL() {
		Location location;
		// Asks for the GPS last-known fix up to 21 times, then falls back to the network provider;
		// if both are null myLocation keeps its previous coordinates.
		location =locationManager_GPS.getLastKnownLocation(LocationManager.GPS_PROVIDER); 
		int i=0;
		while(location ==null && i<20){
		location = locationManager_GPS.getLastKnownLocation(LocationManager.GPS_PROVIDER); 
		i++;
		}
		if(location !=null){
			myLocation.setLatitude(location.getLatitude());
			myLocation.setLongitude(location.getLongitude());
		}else{
			Location location2 = locationManager_GPS.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if(location2 !=null){
			myLocation.setLatitude(location2.getLatitude());
			myLocation.setLongitude(location2.getLongitude());
			}
		}
		
	}
	
	class PoiLoader implements Runnable{
		
		@Override
		public void run() {
			// Set before querying, so onResume can tell that loading has started.
			isLoadData = true;
			// Runs off the main thread; an empty keywords value selects the category query,
			// otherwise the search uses condationSql and keywords.
			if(Tools.isNull(keywords))
				newslist = read.getPoiDataList(categoryId);
			else
				newslist = read.getPoiDataListForSearch(condationSql,keywords);
			// A latitude of exactly 0 is taken as no fix: distances are skipped and the list keeps
			// the order read returned.
			if(myLocation.getLatitude()!=0){
				for(POITo item :newslist){
					Map<String, String> map = item.getLeftJoin();
					String posY = map.get("latitude");
					String posX = map.get("longitude");
					// Items with missing or unparsable coordinates get distance 0.
					if(Tools.isNull(posX) || Tools.isNull(posY)){item.setDistance(0);continue;}
					double x, y;
					try {
						x = Double.parseDouble(posY);
						y = Double.parseDouble(posX);
					} catch (NumberFormatException e) {item.setDistance(0);continue;}
					float[] distance = new float[1];
					// distanceBetween writes the distance in meters into distance[0].
					Location.distanceBetween(x, y,
							myLocation.getLatitude(), myLocation.getLongitude(),
							distance);
					item.setDistance(distance[0]);
					System.out.println("distance:"+distance[0]);
				}
				// Sorting happens only when distances were computed.
				ComparatorImpl comparator = new ComparatorImpl();  
				Collections.sort(newslist,comparator);  

			}
			// An empty message is enough; setDataHandler reads newslist directly.
			Message msg = new Message();
			setDataHandler.sendMessage(msg);
		}
	}
}
