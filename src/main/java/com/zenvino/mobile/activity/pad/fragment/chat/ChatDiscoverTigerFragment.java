/*
 * A shake-driven slot machine screen that picks three users from a server list. Creating the view
 * wires the widgets, converts the image size to pixels, starts a location lookup and requests the
 * user list on a background thread. The reply reaches showMsgHeader, which starts a second thread
 * to turn each user's avatar into a bitmap and split the bitmaps into three equal rows;
 * loadImgHeader then binds one wheel to each row. Shake stages from the scroll view swap the
 * shaking picture and, from stage 3 up, spin all three wheels; when the third wheel stops,
 * updateStatus maps each wheel position back to a user and shows the three results, and tapping
 * one opens that user's profile.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.view.MyScrollView;
import com.zenvino.mobile.common.view.tiger.OnWheelScrollListener;
import com.zenvino.mobile.common.view.tiger.WheelView;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.DisplayUtil;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.ImageUtile;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zenvino.mobile.common.view.tiger.adapter.AbstractWheelAdapter;
import java.lang.ref.SoftReference;

/**
 * 摇一摇老虎机页面
 */
public class ChatDiscoverTigerFragment extends Fragment implements MyScrollView.OnChangeIndexListener{

	/**
	 * 标题和导航栏
	 */
	Button returnBtn;
	
	private RelativeLayout scrollLayout;					//滚动层
	private MyScrollView myScroll;							//自定义SCROLLVIEW
	private ImageView shakeImg;								//上下摇晃的图片
	
	LinearLayout select1Layout;								//单项1
	LinearLayout select2Layout;								//单项2
	LinearLayout select3Layout;								//单项3
	private ImageView head1Img;								//第一个人出来的头像
	private ImageView head2Img;								//第二个人出来的头像
	private ImageView head3Img;								//第三个人出来的头像
	private TextView name1Text;								//第一个人出来的标题
	private TextView name2Text;								//第二个人出来的标题
	private TextView name3Text;								//第三个人出来的标题
	private TextView dis1Text;								//第一个人出来的距离
	private TextView dis2Text;								//第二个人出来的距离
	private TextView dis3Text;								//第三个人出来的距离
	
	private LinearLayout resultLayout;						//联网成功(有结果)时的layout	
	
	/**
	 * Full server list; the user shown at position i of wheel k (1 to 3) is the entry at groupSize
	 * * (k - 1) + i.
	 */
	JSONArray userArrayList;								//从SERVER取得的
	JSONArray selectArr;									//随机出三个来的数据
	List<Bitmap> row1List;									//第一列的IMAGE数据
	List<Bitmap> row2List;									//第二列的IMAGE数据
	List<Bitmap> row3List;									//第三列的IMAGE数据
	/**
	 * Set and cleared by scrolledListener; onInedexChange reads it so a shake does not start a new
	 * spin while wheels are turning.
	 */
	boolean wheelScrolled = false;							//轮子是否转动中
	/**
	 * Starts as a dp value and is overwritten in place with pixels by initLangValue, so that
	 * conversion must run once per instance before the avatars are scaled or the adapters are
	 * built.
	 */
	int IMAGE_WIDTH = 70;									//图片的宽度
	int IMAGE_HEIGHT = 70;									//图片的高度
	/**
	 * Integer division of the list length by 3, set by the image thread; with 10 users it is 3,
	 * and the 10th user is never put on a wheel.
	 */
	int groupSize  = 0;										//每组的个数(三个轮子均等)
	
	private View parentView;
	PadMainActivity main;
	/**
	 * 构造机初期化
	 */
	public ChatDiscoverTigerFragment(){
		
	}
	
	/**
	 * 初期化组建
	 */
	private void initComponse(){
		// Needs parentView to be inflated first, which is why onCreateView calls this after
		// inflating.
		returnBtn = (Button)parentView.findViewById(R.id.btn_return);
		returnBtn.setOnClickListener(btnClick);
		
		scrollLayout = (RelativeLayout)parentView.findViewById(R.id.discover_tiger_scroll_layout);
		
		myScroll = (MyScrollView)parentView.findViewById(R.id.myscroll);
		// Registers this fragment so that shake stages reported by the scroll view arrive in
		// onInedexChange.
		myScroll.setOnIndexchant(this);
		
		shakeImg = (ImageView)parentView.findViewById(R.id.img_shake_layout);
		
		resultLayout = (LinearLayout)parentView.findViewById(R.id.lay_result);
		
		select1Layout = (LinearLayout)parentView.findViewById(R.id.result_select1);
		select2Layout = (LinearLayout)parentView.findViewById(R.id.result_select2);
		select3Layout = (LinearLayout)parentView.findViewById(R.id.result_select3);
		// The three result rows share btnClick; each row's tag must be a String holding 0, 1 or 2,
		// which onClick uses as an index into selectArr.
		select1Layout.setOnClickListener(btnClick);
		select2Layout.setOnClickListener(btnClick);
		select3Layout.setOnClickListener(btnClick);
		
		head1Img = (ImageView)parentView.findViewById(R.id.select1_head);
		head2Img = (ImageView)parentView.findViewById(R.id.select2_head);
		head3Img = (ImageView)parentView.findViewById(R.id.select3_head);
		
		name1Text = (TextView)parentView.findViewById(R.id.select1_title);
		name2Text = (TextView)parentView.findViewById(R.id.select2_title);
		name3Text = (TextView)parentView.findViewById(R.id.select3_title);
		
		dis1Text = (TextView)parentView.findViewById(R.id.text_select1_distance);
		dis2Text = (TextView)parentView.findViewById(R.id.text_select2_distance);
		dis3Text = (TextView)parentView.findViewById(R.id.text_select3_distance);
	}
	
	/**
	 * 初期化语言
	 */
	private void initLangValue(){
		
		/**
		 * 设定基本的值
		 */
		row1List = new ArrayList<Bitmap>();
		row2List = new ArrayList<Bitmap>();
		row3List = new ArrayList<Bitmap>();
		// Reads main, so main must be assigned before this method runs.
		IMAGE_WIDTH = DisplayUtil.dip2px(this.main, IMAGE_WIDTH);
		IMAGE_HEIGHT = DisplayUtil.dip2px(this.main, IMAGE_HEIGHT);
	}
	
	/**
	 * 各种按钮的click事件
	 */
	View.OnClickListener btnClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			
			/**
			 * 最终结果
			 */
			if(v == select1Layout || v == select2Layout || v == select3Layout){
				// Hides the discovery layers before the friend profile is shown.
				main.chatFragment.discoveLayout.setVisibility(View.GONE);
				main.backImage.setVisibility(View.GONE);
				main.chatFragment.discoverBackView.setVisibility(View.GONE);
				
				main.startLoading();
				
				// Converts the row's String tag to an index into selectArr, whose three entries
				// are stored in wheel order by updateStatus.
				int index = Integer.parseInt((String) v.getTag());
				try {
					JSONObject userObj = selectArr.getJSONObject(index);
					// Hands the chosen user's JSON and source type 4 to the activity as arguments
					// before showFriendInfo is called.
					main.addArgInMain("json", userObj.toString());
					main.addArgInMain("sourceType", String.valueOf(4));
					main.chatFragment.showFriendInfo(userObj.getString("userId"), userObj.getString("userName"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else{
				/**
				 * 摇一摇一览表
				 */
				if(v == returnBtn){
					// Goes back to the discover screen through the chat fragment.
					main.chatFragment.initDiscoverTiger(main.chatFragment.discoverFragment, true);
				}
			}
		}
	};
	
	
	/**
	 * 滚动层的事件监听
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}
		
		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			String tag = (String)wheel.getTag();
			// Only the wheel tagged "3" refreshes the results; it spins 90 steps over 7000 ms
			// against 60 and 70 steps for the others, so under those settings it finishes last.
			if(tag.equals("3")){
				updateStatus();
			}
		}
	};
	
	
	/**
	 * 滚动层的初期化
	 */
	final void initWheel(int id,int tag) {
		WheelView wheel = getWheel(id);
		// The tag number chooses the row list: 1 for row1List, 2 for row2List and 3 for row3List.
		wheel.setViewAdapter(new SlotMachineAdapter(this, this.main, tag));
		// Starts at a random position from 0 to 9; the wheel is cyclic, so positions wrap around.
		wheel.setCurrentItem((int) (10 * Math.random()));
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);
		wheel.setEnabled(false);
	}
	
	
	/**
	 * 取得滚动层的实例
	 */
	private WheelView getWheel(int id) {
		return (WheelView) parentView.findViewById(id);
	}
	
	/**
	 * 混乱所有的滚动条
	 */
	private void mixWheel(int id,int steps,int time){
		// Spins the wheel by the given number of steps over the given time in milliseconds.
		getWheel(id).scroll(steps, time);
	}
	
	/**
	 * 在线程内下载图片
	 */
	final void donwLoadImg(final JSONArray userArrayList) {
		// Starts a new thread on each call; the bitmaps are added to the shared row lists.
		new Thread(new ImageLoadRunnable(userArrayList)).start();
	}
	
	
	/**
	 * 下载图片到本地的线程类
	 */
	private class ImageLoadRunnable implements Runnable{
		private final JSONArray userList;
		ImageLoadRunnable(final JSONArray userArrayList){
			this.userList = userArrayList;
		}
		
		
		@Override
		public void run() {
			Bitmap roundBitmap = null;
			Bitmap nowBitmap = null;
			String rootPath = MC_Config.MESSAGE_UPLOAD_PATH;
			BitmapDrawable bitmapDrawable = null;
			int size = userList.length();
			// Written from the worker thread and read later by updateStatus on the UI thread,
			// after loadImgHeader has been triggered.
			groupSize = size / 3;
			Message msg = null;
			try{
				
				for(int i=0;i<size;i++){
					nowBitmap = null;
					try{
					JSONObject user = userList.getJSONObject(i);
					String imgURL = user.getString("imageURL");
					if(!Tools.isNull(imgURL)){	
						// The cache file name is the MD5 of the URL plus ".png", so the lookup
						// here and the save below use the same name.
						String imgName = Tools.fileNameToMd5(imgURL);
						imgName = imgName + ".png";
						File file = new File(rootPath + "/" + imgName);
						Drawable drawable = null;
						/**
						 * 从本地获取形象照片
						 */
						if(file.exists()){
							FileInputStream fis = null;
							try {
								// If opening fails, fis stays null and the decode is given a null
								// stream.
								fis = new FileInputStream(file);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
							
							String path = rootPath + "/" + imgName;
							ImageUtile.getBitmapDegree(path);
							drawable = new BitmapDrawable(BitmapFactory.decodeStream(fis));
						}
						/**
						 * 从服务器获取形象照片
						 */
						else{
							// No cached file: the image is downloaded and, when it decodes, saved
							// to the cache directory for next time.
							HttpGet httpRequest = new HttpGet(imgURL);
							HttpClient httpClient = new DefaultHttpClient();
							HttpResponse httpResponse = httpClient.execute(httpRequest);
							HttpEntity entity = httpResponse.getEntity();
							BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
							InputStream is = bufHttpEntity.getContent();
							drawable = Drawable.createFromStream(is, "src");
							if(drawable != null){
								bitmapDrawable = (BitmapDrawable)drawable;
								Tools.saveImageToSD(bitmapDrawable.getBitmap(), rootPath, imgName);
							}
						}
						
						// When no drawable came back, a gender default is drawn at 60 x 60 and
						// scaled to the pixel size; gender 1 selects the male image.
						Bitmap sourceBitmap = (drawable == null) ? Bitmap.createScaledBitmap(Tools.zoomDrawableToBitmap((user.getInt("gender") == 1) ? getResources().getDrawable(R.drawable.member_default_male) : getResources().getDrawable(R.drawable.member_default_male_female), 60, 60), IMAGE_WIDTH, IMAGE_HEIGHT, true) : ImageUtile.drawableToBitmap(drawable);
						// Scales every avatar to IMAGE_WIDTH x IMAGE_HEIGHT so all wheel cells
						// match.
						roundBitmap = Bitmap.createScaledBitmap(sourceBitmap, IMAGE_WIDTH, IMAGE_HEIGHT, true);
						nowBitmap = ImageUtile.compressImage(roundBitmap, 7);
					}
					/**
					 * 如果没有形象照片
					 */
					else{
						// Users with no image URL get the gender default at 60 x 60 without
						// scaling to the pixel size.
						roundBitmap = (user.getInt("gender") == 1) ? Tools.zoomDrawableToBitmap(getResources().getDrawable(R.drawable.member_default_male),60,60) : Tools.zoomDrawableToBitmap(getResources().getDrawable(R.drawable.member_default_male_female),60,60);
						nowBitmap = ImageUtile.compressImage(roundBitmap, 7);
					}
					}
					catch (JSONException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Any caught exception above leaves nowBitmap null, so the user still gets the
					// male default and row positions stay aligned with user indices.
					if(nowBitmap == null){
						nowBitmap = ImageUtile.compressImage(Tools.zoomDrawableToBitmap(getResources().getDrawable(R.drawable.member_default_male),60,60), 7);
					}
					
					/**
					 * 归到3组中
					 */
					if(i < groupSize * 1){
						row1List.add(nowBitmap);
					}
					else if(i < groupSize * 2){
						row2List.add(nowBitmap);
					}
					else if(i < groupSize * 3){
						row3List.add(nowBitmap);
					}
				}
			}
			finally{
				// Sent in finally so the wheels are set up and loading stops even when the loop
				// ends early.
				msg = new Message();
				loadImgHeader.sendMessage(msg);
			}
		}
		
	}
	
	
	/**
	 * 从SERVER取得数据的线程类
	 */
	private class ServerDataRunnable implements Runnable{

		@Override
		public void run() {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			
			TreeMap<String, String> param = new TreeMap<String, String>();
			String url = "getPadYaoYiYao";
			BaseData data = new BaseData();
			
			// The logged-in user's id is the only request parameter.
			param.put("user_id", ZenvinoData.getUserInfo(main).get("userId").toString());
			
			data = HttpHelper.requestToParse(main, url, param, data);
			// HTTP_STATUS 2 is reported as a service error with a localized message.
			if (data.HTTP_STATUS == 2) {
				bundle.putBoolean("flag", false);
				bundle.putString("message", StringGet.get("error_service_invade"));
				msg.setData(bundle);
				showMsgHeader.sendMessage(msg);
				return;
			} 
			else if (data.isSuccess()) {
				bundle.putBoolean("flag", true);
				bundle.putString("message", "");
				// Only the success path passes the JSON body that showMsgHeader parses.
				bundle.putString("json",data.json.toString());
				msg.setData(bundle);
				showMsgHeader.sendMessage(msg);
			}
			else{
				// Otherwise the flag is true only when the return code equals "0000"; the server's
				// message is passed along either way.
				if (!data.getReturnCode().equals("0000")) {
					bundle.putBoolean("flag", false);
				} else {
					bundle.putBoolean("flag", true);
				}
				bundle.putString("message", data.getReturnMessage());
				msg.setData(bundle);
				showMsgHeader.sendMessage(msg);
				return;
			}
		}
		
	}
	
	
	/**
	 * 刷新屏幕
	 */
	final void updateStatus(){
		// Each wheel's current item is an index into its own row list, and an offset into that
		// row's part of userArrayList.
		int index_row1 = getWheel(R.id.slot_1).getCurrentItem();
		int index_row2 = getWheel(R.id.slot_2).getCurrentItem();
		int index_row3 = getWheel(R.id.slot_3).getCurrentItem();
		selectArr = new JSONArray();
		
		try {
			JSONObject nowUser = userArrayList.getJSONObject(index_row1);
			head1Img.setImageBitmap(row1List.get(index_row1));
			String name = getTitle(nowUser);
			name = name.replaceAll("\n\r", "");
			name1Text.setText(name);
			// The distance label is set only when the field exists, so otherwise the text from an
			// earlier spin remains.
			if(nowUser.has("distance")){
				dis1Text.setText(StringGet.get("common_distance") + nowUser.getString("distance"));
			}
			// selectArr gets the users in wheel order, matching the tags 0 to 2 of the result
			// rows.
			selectArr.put(nowUser);
			
			// Row 2 users start at groupSize; with groupSize 3 and wheel 2 at position 1, this
			// reads user 4.
			nowUser = userArrayList.getJSONObject(groupSize + index_row2);
			head2Img.setImageBitmap(row2List.get(index_row2));
			name = getTitle(nowUser);
			name2Text.setText(name);
			if(nowUser.has("distance")){
				dis2Text.setText(StringGet.get("common_distance") + nowUser.getString("distance"));
			}
			selectArr.put(nowUser);
			
			nowUser = userArrayList.getJSONObject(groupSize * 2 + index_row3);
			head3Img.setImageBitmap(row3List.get(index_row3));
			name = getTitle(nowUser);
			name3Text.setText(name);
			if(nowUser.has("distance")){
				dis3Text.setText(StringGet.get("common_distance") + nowUser.getString("distance"));
			}
			selectArr.put(nowUser);
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Results are shown even when a JSON error stopped the updates partway.
		resultLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 取得用户标题
	 */
	private String getTitle(JSONObject userObj) throws JSONException{
		// Picks noteName when present and not empty, then nickName, then userName; a missing
		// nickName or userName key throws JSONException to the caller.
		String result = "";
		if(userObj.has("noteName") && !Tools.isNull(userObj.getString("noteName"))){
			result = userObj.getString("noteName");
		}
		else if(!Tools.isNull(userObj.getString("nickName"))){
			result = userObj.getString("nickName");
		}
		else{
			result = userObj.getString("userName");
		}
		return result;
	}
	
	
	/**
	 * 创建页面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fields are wired before location and server work start, because their callbacks use
		// the views.
		parentView = inflater.inflate(R.layout.activity_pad_chat_discovertiger, container, false);
		/**
		 * 初期化自身Activity
		 */
		this.main = (PadMainActivity) this.getActivity();
		
		//初期化控件,语言
		initComponse();
		initLangValue();
		//初期化地图的当前位置
		getMyLocation();
		//取得SERVER的值
		getServerData();
		return parentView;
	}
	
	
	/**
	 * 取得服务器端的数据
	 */
	private void getServerData(){
		// Loading is stopped either by loadImgHeader or by the error branch of showMsgHeader.
		main.startLoading();
		// SERVER取得数据
		new Thread(new ServerDataRunnable()).start();
	}
	
	
	
	/**
	 * 显示消息的Handler
	 */
	Handler showMsgHeader = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// Handlers created with no Looper argument run on the thread that built the fragment,
			// so the view work here stays off the worker threads.
			super.handleMessage(msg);
			boolean flag;
			String message;
			
			Bundle data = msg.getData();
			flag = data.getBoolean("flag");
			message = data.getString("message");
			
			
			if (flag) {
				String json = data.getString("json");
				JSONObject obj;
				try {
					obj = new JSONObject(json);
					// The array must sit under the "userList" key; a JSON error is only printed.
					JSONArray userList = obj.getJSONArray("userList");
					userArrayList = userList;
					
					/**
					 * 启动图片显示线程
					 */
					donwLoadImg(userArrayList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				
				/**
				 * 报错
				 */
				main.sendAlertMessage(message);
				main.stopLoading();
			}
		}
	};
	
	
	/**
	 * 下载图片的HandLeader
	 */
	Handler loadImgHeader = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			//初期化3个轮子的值
			initWheel(R.id.slot_1,1);
			initWheel(R.id.slot_2,2);
			initWheel(R.id.slot_3,3);
			main.stopLoading();
		}
	};
	
	/**
	 * 处理定位的HandLeader
	 */
	Handler gpsHandle = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// Copies the coordinates found by GpsLocationRunnable into this fragment's fields.
			if(myLocation != null){
				myLat = myLocation.getLatitude();
				myLong = myLocation.getLongitude();
			}
		}
	};
	
	/**
	 * 自己的经纬度
	 */
	Handler loationHandle = new Handler();
	/**
	 * Default 0 until gpsHandle runs.
	 */
	double myLat = 0;
	private double myLong = 0;
	
	/**
	 * 切换摇晃图片并转动轮子
	 */
	@Override
	public void onInedexChange(int pssage) {
		// Stage values other than 1 to 4 keep the shake_picture_0 image.
		int imageID = R.drawable.shake_picture_0;
		switch (pssage) {
		case 1:
			imageID = R.drawable.shake_picture_1;
			break;
		case 2:
			imageID = R.drawable.shake_picture_2;
			break;
		case 3:
			imageID = R.drawable.shake_picture_3;
			break;
		case 4:
			imageID = R.drawable.shake_picture_4;
			break;
		default:
			break;
		}
		
		/**
		 * 摇动幅度达到3以上且轮子没有在转动时
		 */
		if(pssage >= 3){
			// Stages 3 and up start a spin of different lengths on each wheel, unless a spin is
			// already running.
			if(!wheelScrolled){
				mixWheel(R.id.slot_1,60,6000);
				mixWheel(R.id.slot_2,70,6500);
				mixWheel(R.id.slot_3,90,7000);
			}
		}
		
		shakeImg.setImageDrawable(main.getResources().getDrawable(imageID));
	}
	
	
	private void getMyLocation(){
		// myLocation is static and reset to 0, 0 before each lookup.
		myLocation = new CustomLocation(0,0);
		locationManager_GPS = (LocationManager)main.getSystemService(Context.LOCATION_SERVICE);
		locationManager_NETWORK = (LocationManager)main.getSystemService(Context.LOCATION_SERVICE);
		isGPSEnabled = locationManager_GPS.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkEnabled = locationManager_NETWORK.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		addGPSThread();
	}

	public static Boolean GPS_ERROR_ALERT = false;
	public LocationManager locationManager_GPS; // GPS定位管理
	public LocationManager locationManager_NETWORK; // 网络定位管理
	protected static boolean isGPSEnabled = false; 
	protected static boolean isNetworkEnabled = false;
	static Boolean isLocationed = false;
	public static CustomLocation myLocation;
	
	/**
	 * 开始定位的线程
	 */
	private Thread GPSThread;
	/**
	 * 获得GPS坐标的线程
	 */
	private class GpsLocationRunnable implements Runnable {
		public void run() {
			/**
			 * 如果还没有定位
			 */
			if(!isLocationed){
				// Runs only while isLocationed is false; this thread never sets it.
				Location location = locationManager_GPS.getLastKnownLocation(LocationManager.GPS_PROVIDER);  
				int index = 0;
				/**
				 * 通过GPS来获得(最多重试20次)
				 */
				while(location == null && index < 20){
					location = locationManager_GPS.getLastKnownLocation(LocationManager.GPS_PROVIDER);  
					index++;
				}
				if(location != null){
					myLocation.setLatitude(location.getLatitude());
					myLocation.setLongitude(location.getLongitude());
				}
				/**
				 * 通过网络来获得
				 */
				else{
					// Falls back to the network provider's last known location when GPS gives
					// none.
					location = locationManager_GPS.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if(location != null){
						myLocation.setLatitude(location.getLatitude());
						myLocation.setLongitude(location.getLongitude());
					}
				}
				/**
				 * 送回HANDLE
				 */
				Message msg = new Message();
				// gpsHandle is notified whether or not a location was found.
				gpsHandle.sendMessage(msg);
			}
		}
	}
	
	
	/**
	 * 添加线程来另一个线程里面得到定位的数据
	 */
	private void addGPSThread() {
		GPSThread = new Thread(new GpsLocationRunnable());
		GPSThread.start();
	}

	/**
	 * Wheel adapter that shows one row of avatar bitmaps as fixed-size ImageViews.
	 */
	static class SlotMachineAdapter extends AbstractWheelAdapter {
	   private Context context;
	   final ChatDiscoverTigerFragment owner;
	   private int type;
	   private List<Bitmap> list;
	   final ViewGroup.LayoutParams params;
	   private List<SoftReference<Bitmap>> images;

	   public SlotMachineAdapter(ChatDiscoverTigerFragment fragment, Context context, int
	      type) {
	      this.owner = fragment;
	      this.type = 1;
	      // Every cell uses the fragment's pixel size, so IMAGE_WIDTH and IMAGE_HEIGHT must be
	      // converted before adapters are built.
	      this.params = new ViewGroup.LayoutParams(fragment.IMAGE_WIDTH, fragment.IMAGE_HEIGHT);
	      this.context = context;
	      this.type = type;
	      if(this.type == 1) {
	         this.list = fragment.row1List;
	      } else if(this.type == 2) {
	         this.list = fragment.row2List;
	      } else if(this.type == 3) {
	         this.list = fragment.row3List;
	      }

	      // Holds a soft reference to each bitmap in the row, in the same order as list.
	      this.images = new ArrayList(this.list.size());

	      for(int i = 0; i < this.list.size(); ++i) {
	         this.images.add(new SoftReference(this.list.get(i)));
	      }

	   }

	   @Override
	   public View getItem(int index, View convertView, ViewGroup parent) {
	      ImageView imageView;
	      // A recycled view is reused and only its bitmap and layout settings are replaced.
	      if(convertView != null) {
	         imageView = (ImageView)convertView;
	      } else {
	         imageView = new ImageView(this.context);
	      }

	      imageView.setLayoutParams(this.params);
	      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	      imageView.setImageBitmap(this.list.get(index));
	      return imageView;
	   }

	   @Override
	   public int getItemsCount() {
	      // Equals the row size, which is groupSize; with fewer than three users every row is
	      // empty.
	      return this.list.size();
	   }
	}
}
