/*
 * Shows the camera preview full screen and overlays clickable name labels for mountains from the
 * server, placed across the screen by compass bearing and up the screen by height. A background
 * thread requests the mountain list and passes the result to the showMsgHeader handler. That
 * handler scales heights to listLayout and starts runGetLocation, which polls until the location
 * is nonzero; initData then adds one label per mountain. Orientation-sensor events write heading
 * and pitch into shared fields that the repeating runnables on mHandle read to move the compass
 * and labels, show or hide labels by tilt, and animate the hint arrows. onStop removes these
 * runnables and onRestart posts them again, while onPause and onResume unregister and register the
 * sensor listener.
 */
package com.zenvino.mobile.activity.pad;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 山体识别页面
 * 
 * 描述：
 * 1.通过摄像头预览显示实景
 * 2.从服务器获取山体数据，定位成功后在屏幕上标出各山体
 * 3.手机倾斜角度不正确时提示错误信息
 * 4.方向控件的使用
 * 5.Gps定位有定位器单独管理
 */
public class PadMountainMainActivity extends BaseActivity implements SensorEventListener{
	ImageView compassImg;
	// 旋转图标
	float currentDegree = 0f;
	/**
	 * Compass reading at the last label update; runCompass compares against it, so labels only
	 * move after a change of at least two whole degrees.
	 */
	float oldDegree = 0f;
	/**
	 * Pitch from the orientation sensor, in degrees; runCheckTilt reads it to choose between the
	 * labels and the error text.
	 */
	float currentY = 0f;	 
	
	/**
	 * Screen density divided by 10, used as pixels per degree of bearing difference when placing
	 * labels; e.g. 320 dpi gives 32.
	 */
	int densityDPI;
	
	//山体信息面板
	RelativeLayout infoLayout;
	private LinearLayout lineLayout;
	ImageView closeImg;
	
	/**
	 * Screen width in pixels; labels are offset from width/2, and a label counts as in view while
	 * the absolute value of its x is below this.
	 */
	int width;
	
	Handler mHandle;
	
	private LocationManager lm;
	
	View.OnClickListener btnClick = new  View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hides the info panel; clearing isOpen lets runCheckTilt show the tip text again.
			if(v == closeImg){
				infoLayout.startAnimation(hideAction);
				infoLayout.setVisibility(View.GONE);
				isOpen = false;
			}
		}
	};
	
	
	/**
	 * True while the info panel is shown; itemClick plays the slide-in animation only when it is
	 * false.
	 */
	boolean isOpen = false;
	// 摄像头
	Camera camera;
	SurfaceView surfaceView;
	
	TextView errorText,nameText;
	TextView heighText,disText,posText,descText,tipText;
	boolean isPreview;
	RelativeLayout listLayout;
	private ImageView homeBtn;
	
	
	/**
	 * 图标
	 */
	ImageView shakeImg;
	/**
	 * 1 means the next swap shows the left arrow, 2 the right arrow.
	 */
	int currentImgIndex = 1;
	
	/**
	 * 成就
	 */
	boolean isReadAchievement = false;
	/**
	 * 山体的外部数据
	 */
	JSONArray mountainArray;
	
	
	/**
	 * Runs once, 3 s after start or restart, to request a single autofocus; camera stays null
	 * until surfaceCreated opens it, hence the check.
	 */
	Runnable  runCameraImg = new Runnable(){
		@Override
		public void run() {
			try{
				if(camera != null){
					camera.autoFocus(null);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	

	/**
	 * 回到主页
	 */
	View.OnClickListener  gotoHome = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
	};

	
	/**
	 * Runs on the main thread with the server result. On success it keeps mountainList, finds the
	 * largest mountainHeight, sets heightBit from listLayout's pixel height and starts the
	 * location poll one second later; on failure it shows the returned message.
	 */
	Handler showMsgHeader = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			boolean flag = bundle.getBoolean("flag");
			String returnCode = bundle.getString("message");
			if(flag){  
				String json = bundle.getString("json");
				try {
					JSONObject data = new JSONObject(json);
					mountainArray = data.getJSONArray("mountainList");
					//获取山体的最大高度
					double maxHeight = 0.0;
					for(int i= 0;i<mountainArray.length();i++){
						JSONObject  jsobj = mountainArray.getJSONObject(i);
						double height = jsobj.getDouble("mountainHeight");
						if(height > maxHeight){
							maxHeight = height;
						}
					}
					//计算比率
					showHeight = listLayout.getHeight();
					// Pixels per metre of height; e.g. a 600 px layout and a 3000 m tallest peak
					// give 0.2, so that peak reaches the top of the layout.
					heightBit = (float)(showHeight * 1f / maxHeight);
					
					mHandle.postDelayed(runGetLocation, 1000);
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				// Loading stops whether or not parsing succeeded.
				stopLoading();
			}else{ 
				stopLoading();
				sendAlertMessage(returnCode);
			} 
		}
	};

	View.OnClickListener itemClick = new  View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the mountain JSONObject set in initData, with distance added in metres.
			JSONObject jsObj = (JSONObject)v.getTag();
			try {
				double disStr = jsObj.getDouble("distance");
				disStr = disStr/1000;
				// Metres become kilometres with one decimal; e.g. 12345 m shows 12.3 KM, and 500 m
				// shows .5 KM because this pattern makes the integer part optional.
				DecimalFormat decimalFormat=new DecimalFormat("#.0");
				nameText.setText(jsObj.getString("mountainName"));
				heighText.setText(jsObj.getString("mountainHeight") + " M");
				disText.setText(decimalFormat.format(disStr) + " KM");
				posText.setText(jsObj.getString("address"));
				descText.setText(jsObj.getString("mountainDescription"));
				
				if(!isOpen){
					infoLayout.startAnimation(showAction);
					infoLayout.setVisibility(View.VISIBLE);
					isOpen = true;
				}
				// The achievement is reported at most once per activity instance, whether
				// triggered here or by a label coming into view in runCompass.
				if(!isReadAchievement){
					isReadAchievement = true;
					UserUtil.sendUserAchievementToServer("explore_recognition_mountain",PadMountainMainActivity.this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}  
		}
	}; 
	
	/**
	 * Repeats every 50 ms: rotates the compass to the current heading and re-places each label
	 * from the bearing between its mountain and the device, relative to that heading.
	 */
	Runnable runCompass = new Runnable(){
		@Override
		public void run() {
			try{ 
				// Rescheduling comes first so the loop keeps running even when the body throws.
				mHandle.postDelayed(this, 50);
				
				int oldNumber = (int)Math.abs(oldDegree);
				int currentNumber = (int)Math.abs(currentDegree);  
				// Whole-degree parts are compared, so small jitter is ignored; e.g. old -10.4 and
				// current -12.9 give 10 and 12, a difference of 2, so labels move.
				if(Math.abs(currentNumber- oldNumber) >= 2){   
					if(oldDegree > 0 && currentDegree<0){
						compassImg.setRotation(currentDegree);
					}else if(oldDegree<0 && currentDegree>0){ 
						compassImg.setRotation(currentDegree);
					}else if(Math.abs(currentDegree - oldDegree) > 200){
						compassImg.setRotation(currentDegree);
					}else{
						compassImg.setRotation(currentDegree);
					} 
					 
					//更新每个山体标签的位置
					for(int n = 0;n<listLayout.getChildCount();n++){
						View childView = listLayout.getChildAt(n);
						JSONObject  ltagObj = (JSONObject)childView.getTag();
						double longitude = ltagObj.getDouble("latitude");
						double atitude = ltagObj.getDouble("longitude");
						//根据经纬度返回角度
						Double angle = 45 + gps2d(longitude, atitude, myLocation.getLatitude(),myLocation.getLongitude());
						//计算当前的角度以及控制器的角度
						float ooldDegree =  (-1) * (float)angle.doubleValue();
						// currentDegree is the negated azimuth, so this is 360 minus the azimuth;
						// e.g. facing 90 gives 270.
						float toldDegree =  360 - (-1 * currentDegree);  
					 
						float diff = toldDegree - ooldDegree; 
						// Trace: azimuth 90 gives toldDegree 270; gps2d 135 gives angle 180 and
						// ooldDegree -180; diff becomes 270 - 180 = 90 degrees.
						if(ooldDegree < 0){
							diff = toldDegree + ooldDegree;
						}
						
						// Only values above 180 are folded to the negative side, e.g. 200 becomes
						// -160, putting the label left of centre.
						if(diff > 180){
							diff = (360 - diff) *-1;
						}
						
						// Screen centre plus diff times densityDPI plus half the label width; e.g.
						// width 1280, densityDPI 24, diff -10 and a 100 px label give 640 - 240 +
						// 50 = 450.
						float leftColor = (float)(width/2) + diff * densityDPI + childView.getWidth()/2;
						
						int height = ltagObj.getInt("mountainHeight"); 
						// Taller mountains sit higher: with showHeight 600 and heightBit 0.2, a
						// 1500 m mountain gets y 300 and the tallest gets 0.
						float topColor = showHeight - height * heightBit;  
						
						childView.setX(leftColor);
						childView.setY(topColor);
						 
						if(Math.abs(leftColor)<width){ 
							//山体出现在屏幕范围内
							if(!isReadAchievement){
								isReadAchievement = true;
								UserUtil.sendUserAchievementToServer("explore_recognition_mountain",PadMountainMainActivity.this);
							}
						}
					}
					
					
					
					// Updated only when labels were moved, so the two-degree test is always
					// against the last applied heading.
					oldDegree = currentDegree;
				}    
			 }catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	 
	
	 
	
	/**
	 * Repeats every 400 ms and shows labels only while pitch is strictly between -110 and -66;
	 * e.g. -90 shows them, -50 shows the error text. The tip appears only while the info panel is
	 * closed.
	 */
	Runnable  runCheckTilt =  new Runnable(){
		@Override
		public void run() {
			try{ 
				mHandle.postDelayed(this, 400);
				if(currentY < -66 && currentY > -110){
					errorText.setVisibility(View.GONE); 
					listLayout.setVisibility(View.VISIBLE); 
					if(isOpen){
						tipText.setVisibility(View.INVISIBLE); 
					}else{
						tipText.setVisibility(View.VISIBLE);
					}
					
				}else{
					tipText.setVisibility(View.INVISIBLE);
					listLayout.setVisibility(View.GONE); 
					errorText.setVisibility(View.VISIBLE); 
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	};
	
	/**
	 * Swaps the shake hint between the left and right arrow images every 500 ms.
	 */
	Runnable  runChangeImg = new Runnable(){
		@Override
		public void run() {
			try{
				mHandle.postDelayed(this, 500);
				if(currentImgIndex == 1){
					shakeImg.setImageDrawable(getResources().getDrawable(R.drawable.direction_toleft));
					currentImgIndex = 2;
				}else if(currentImgIndex == 2){
					shakeImg.setImageDrawable(getResources().getDrawable(R.drawable.direction_toright));
					currentImgIndex = 1;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Pixel height of listLayout when the mountain list arrived; a label for height 0 gets this y.
	 */
	int showHeight;
	float heightBit;
	
	/**
	 * 根据两点经纬度计算方位角（度）
	 */
	final double gps2d(double lat_a, double lng_a, double lat_b, double lng_b) { 
        // Inputs are degrees and are converted to radians below.
        double d = 0; 
        lat_a=lat_a*Math.PI/180; 
        lng_a=lng_a*Math.PI/180; 
        lat_b=lat_b*Math.PI/180; 
        lng_b=lng_b*Math.PI/180; 
        
        // atan2 gives the initial bearing from point a to point b in -π..π; subtracting its degree
        // value from 180 yields 0..360. E.g. on the equator with b east of a the bearing is 90 and
        // the result 90; with b due north the bearing is 0 and the result 180.
        d=Math.atan2(Math.cos(lat_b)*Math.sin(lng_b-lng_a), Math.cos(lat_a)*Math.sin(lat_b)-Math.sin(lat_a)*Math.cos(lat_b)*Math.cos(lng_b-lng_a)); 
        d=180-d*180/Math.PI; 
        
        
        return d; 
    }
	
	 
	
	
	/**
	 * Polls every 3 s, requesting a new fix each time, until myLocation is no longer 0,0; then
	 * builds the labels once.
	 */
	Runnable runGetLocation = new Runnable(){
		@Override
		public void run() {
			try{
				if(myLocation.getLatitude() == 0.0 && myLocation.getLongitude() == 0.0){ 
					getMyLocation(); 
					mHandle.postDelayed(this, 3000);
				}else{ 
					initData();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 描述：详细的处理gps信息，并且在屏幕上展示相关的区域
	 */
	final void initData(){
		 LayoutInflater mInflater = LayoutInflater.from(this); 
		 
		 // Device coordinates, passed to distanceBetween in the same latitude-then-longitude order
		 // as the mountain's.
		 double mylongitude =  myLocation.getLatitude();
		 double atitude =  myLocation.getLongitude();
		 
		 for(int i=0;i<mountainArray.length();i++){
			 try {
				JSONObject  jsObj = mountainArray.getJSONObject(i);
				
				double longitude = jsObj.getDouble("latitude");
				double latitude = jsObj.getDouble("longitude");
				//存储距离
				float[] results = new float[1];  
				// distanceBetween writes metres into results[0]; it is stored as a string and read
				// back as a double by itemClick.
				Location.distanceBetween(longitude, latitude, mylongitude, atitude, results);
				jsObj.put("distance", String.valueOf(results[0])); 
				
				
				// One label per mountain, in list order; runCompass walks these children and reads
				// the tag back. A mountain whose JSON fails is skipped, and the rest still get
				// labels.
				TextView textView = (TextView)mInflater.inflate(R.layout.item_mountain,null);   
				String mountBin = jsObj.getString("mountainName");
				textView.setTypeface(solexRelType);
				textView.setOnClickListener(itemClick);
				textView.setText(mountBin);
				textView.setTag(jsObj);
				listLayout.addView(textView);
				
				
			} catch (JSONException e) { 
				e.printStackTrace();
			}
		 } 
	}
	 
	/**
	 * 绑定控件
	 */
	private void initComponse(){ 
		
		// Binds views; must run before initLangValue, which sets fonts and texts on them.
		homeBtn = (ImageView)findViewById(R.id.mapmaodalactivity_home_btn);
		homeBtn.setOnClickListener(gotoHome);
		
		surfaceView = (SurfaceView)findViewById(R.id.mapmaodalactivity_view);
		compassImg = (ImageView) findViewById(R.id.mapmaodalactivity_compass);
		infoLayout = (RelativeLayout)findViewById(R.id.mapmaodalactivity_infolayout); 
		lineLayout = (LinearLayout)findViewById(R.id.mapmaodalactivity_line);
		closeImg = (ImageView)findViewById(R.id.mapmaodalactivity_close);
		closeImg.setOnClickListener(btnClick);
		
		shakeImg = (ImageView)findViewById(R.id.mapmaodalactivity_shake);
		 
		nameText = (TextView)findViewById(R.id.mapmaodalactivity_name);
		heighText = (TextView)findViewById(R.id.mapmaodalactivity_height);
		disText = (TextView)findViewById(R.id.mapmaodalactivity_distance);
		posText =(TextView)findViewById(R.id.mapmaodalactivity_position);
		descText = (TextView)findViewById(R.id.mapmaodalactivity_desc);
		errorText = (TextView)findViewById(R.id.mapmaodalactivity_error);
		 
		listLayout = (RelativeLayout)findViewById(R.id.mapmaodalactivity_listlayout);
		tipText = (TextView)findViewById(R.id.mapmaodalactivity_tip);
		
	}
 
	/**
	 * 描述：启动定时任务，设置字体、文字及屏幕参数
	 */
	private void initLangValue(){
		// Posts the four timed tasks with staggered first delays; onStop removes them and
		// onRestart posts them again with the same delays.
		mHandle = new Handler();
		mHandle.postDelayed(runCompass, 2000);
		
		mHandle.postDelayed(runCheckTilt, 2000);
		mHandle.postDelayed(runChangeImg, 1000);
		mHandle.postDelayed(runCameraImg, 3000);
		
		 
		errorText.setTypeface(solexRelType);
		tipText.setTypeface(solexRelType);
		nameText.setTypeface(solexRelType);
		heighText.setTypeface(solexRelType);
		disText.setTypeface(solexRelType);
		posText.setTypeface(solexRelType);
		descText.setTypeface(solexRelType);
		
		errorText.setText(MC_MOUNTAIN_alert_orientation_msg);
		tipText.setText(StringGet.get("show_mountain_click"));
		nameText.setText(MC_MOUNTAIN_lab_search_msg);
		
	 
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		densityDPI = dm.densityDpi/10;
	}
	
	/**
	 * 描述：开启摄像头扫描
	 */
	private void initSurfaceView(){
		// Sizes the preview surface to the full display; the camera is opened when the surface is
		// created and released when it is destroyed.
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay(); 
		//设置分辨率 
		surfaceView.getHolder().setFixedSize(display.getWidth(), display.getHeight()); 
		//设置为推送缓冲区类型，供摄像头预览使用
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); 
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
		    @Override  
		    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
		    { } 
		    @Override   
		    public void surfaceCreated(SurfaceHolder holder)   
		    { 
		        try   
		        {  
		            // 获取摄像头（第一个后置）
		        	 camera = Camera.open();  
		            camera.setPreviewDisplay(surfaceView.getHolder());  
		            //启动摄像头预览
		            camera.startPreview();
		            // Marks that preview started, so surfaceDestroyed only stops and releases a
		            // camera that got this far.
		            isPreview = true;
		        } catch (IOException e)  
		        { 
		            e.printStackTrace();  
		        }  
		    }  
		    @Override   
		    public void surfaceDestroyed(SurfaceHolder holder)  
		    {  
		        if (camera != null && isPreview) {  
		            camera.stopPreview();  
		            camera.release();  
		        }  
		    }  
		}); 
	}
	
	
	/**
	 * 请求 网络资源
	 */
	private void requestServer(){
		// Without network access only an alert is shown, and no labels appear, because the
		// location poll is started from the server result.
		if (!Tools.isAccessNetwork(this)) {
			sendAlertMessage(MC_SYS_network_exception_msg);
		}else{
			
			// The HTTP call runs off the main thread; each outcome goes to showMsgHeader as flag,
			// message and, on success, json.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					
					TreeMap<String, String> param =new TreeMap<String, String>();
					
					BaseData result = new BaseData();
			
					// Requests "getMountain" with an empty parameter map.
					result = HttpHelper.requestToParse(getApplicationContext(), "getMountain", param, result);
					// HTTP_STATUS 2 is reported as a failure with the error_service_invade text.
					if(result.HTTP_STATUS == 2){ // 防止侵入服务器
						bundle.putBoolean("flag", false);
						bundle.putString("message", StringGet.get("error_service_invade"));
						msg.setData(bundle);
						showMsgHeader.sendMessage(msg);
					}else { 
						if(result.isSuccess()){
							bundle.putBoolean("flag", true);
							bundle.putString("message", StringGet.get("error_service_invade"));
							bundle.putString("json", result.json.toString());
							msg.setData(bundle);
							showMsgHeader.sendMessage(msg);
						}else { 
							// When the result is not a success, flag is true only for return code
							// "0000", and no json is put in that case.
							if(!result.getReturnCode().equals("0000")){
								bundle.putBoolean("flag", false);
							}else{
								bundle.putBoolean("flag", true);
							}
							bundle.putString("message", result.getReturnMessage());
							msg.setData(bundle);
							showMsgHeader.sendMessage(msg);
						}
					}
					
				}
			}).start(); 
		}
	}
	
	 
	@Override
	protected void initAnimationTop() {
		/**
		 *   信息面板从底部滑入、向底部滑出
		 */
		 showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, 
				 Animation.RELATIVE_TO_SELF, 0, 
				 Animation.RELATIVE_TO_SELF, 1f, 
				 Animation.RELATIVE_TO_SELF, 0);
		 showAction.setDuration(500);
		 // Reverse of showAction: slides from its place down by its own height over 500 ms.
		 hideAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				 Animation.RELATIVE_TO_SELF, 0, 
				 Animation.RELATIVE_TO_SELF, 0, 
				 Animation.RELATIVE_TO_SELF, 1f); 
		 hideAction.setDuration(500);	}	 
	
	/**
	 * 定位成功时回调
	 */
	@Override
	protected void locationSuccessful(){
		// Only logs the latitude; labels wait for runGetLocation to see the nonzero fix.
		System.out.println("=======lat:" + myLocation.getLatitude());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the shared activity manager.
		ActivityManagerTool.getActivityManager().add(this);
		//实现全屏显示
		Window window = getWindow();
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_mountainmainactivity);
		// Loading stays until showMsgHeader handles the server result.
		startLoading();
		//绑定控件
		initComponse();
		initLangValue();
		initAnimationTop();
		initSurfaceView();
		// Location is requested now so a fix may already exist when the mountain data arrives.
		getMyLocation();
		//请求服务器获取山体数据
		requestServer();
	}
	 
	@Override
	protected void onPause() {  
        // Sensor updates stop while paused; the runnables keep reading the last heading and pitch.
        SM.unregisterListener(this);  
        super.onPause();  
    }  
	
	@Override
    protected void onResume() {  
        //为系统的方向传感器注册监听器 
		super.onResume();
        // TYPE_ORIENTATION gives azimuth, pitch and roll in degrees; SENSOR_DELAY_GAME gives
        // frequent updates for the 50 ms compass loop.
        SM = (SensorManager) this.getSystemService(SENSOR_SERVICE);  
        SM.registerListener(this, SM 
                .getDefaultSensor(Sensor.TYPE_ORIENTATION),  
                SensorManager.SENSOR_DELAY_GAME); 
        
    } 
	

    private SensorManager SM;  
      
    @Override  
    public void onAccuracyChanged(Sensor sensor, int accuracy) {  
          
    }  
  
    @Override  
    public void onSensorChanged(SensorEvent event) {  
  
        switch (event.sensor.getType()) {  
        case Sensor.TYPE_ORIENTATION:  
        	
            //获取绕 Z轴旋转的角度及俯仰角度
             currentDegree = - event.values[0];  
             // The azimuth above is stored negated, so setRotation turns the compass against the
             // heading; values[1] is pitch.
             currentY = event.values[1];
             break;
         default:  
             break;  
        }  
  
    } 
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	// The tasks were removed in onStop, so posting them here does not create duplicates.
    	mHandle.postDelayed(runCompass, 2000);
    	mHandle.postDelayed(runCheckTilt, 2000);
    	mHandle.postDelayed(runChangeImg, 1000);
    	mHandle.postDelayed(runCameraImg, 3000);
    }
    
    @Override
    protected void onStop() { 
    	SM.unregisterListener(this);
    	mHandle.removeCallbacks(runCompass);
    	mHandle.removeCallbacks(runCheckTilt);
    	mHandle.removeCallbacks(runChangeImg);
    	mHandle.removeCallbacks(runCameraImg);
    	
    	super.onStop();
    }
    
    
    /**
     * Saves a captured picture: decodes the JPEG bytes, re-encodes them at quality 100 to a file
     * named by the current time in milliseconds on external storage, then restarts the preview
     * because the camera stops it after taking a picture.
     */
    private final class TakePictureCallback implements Camera.PictureCallback {
		final PadMountainMainActivity activity;
 
		private TakePictureCallback(PadMountainMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,data.length);
				File fileFolder = new File(Environment.getExternalStorageDirectory(),
								  System.currentTimeMillis() + ".jpg"); 
				FileOutputStream outputStream = new FileOutputStream(fileFolder);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				outputStream.close();
				camera.stopPreview();
				camera.startPreview(); 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
