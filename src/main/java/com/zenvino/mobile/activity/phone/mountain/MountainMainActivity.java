/*
 * Builds a camera-overlay mountain finder: a live camera preview fills the screen while mountain
 * names from the server are placed over it by compass heading and height. requestServer fetches
 * the list on a worker thread and hands it to the showMsgHeader handler, which scales heights and
 * starts runGetLocation. runGetLocation waits for a location fix before initData creates one
 * tappable label per mountain. Repeating runnables on mHandle then redraw the compass and labels
 * from the orientation sensor, switch the labels on or off by phone tilt, and animate a hint
 * image. onStop cancels those loops and onRestart starts them again.
 */
package com.zenvino.mobile.activity.phone.mountain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.TreeMap;

public class MountainMainActivity extends BaseActivity implements SensorEventListener {
	
	ImageView compassImg;
	Handler mHandle;
	ImageView shakeImg;
	/**
	 * Holds the negated azimuth from the orientation sensor, so it runs from -360 to 0 as the
	 * phone turns clockwise from north.
	 */
	float currentDegree = 0f;
	float oldDegree = 0f;
	/**
	 * Holds the sensor pitch in degrees; checkOrientation reads it to decide whether the phone is
	 * held upright.
	 */
	float currentY = 0f;
	LinearLayout infoLayout;
	LinearLayout lineLayout;
	boolean isOpen = false;
	JSONArray mountainArray;
	RelativeLayout listLayout;
	TextView nameText;
	TextView posText;
	TextView descText;
	TextView heighText;
	TextView disText;
	TextView errorText;
	ImageView infoImg;
	
	/**
	 * Pixel height of listLayout when the list arrived; a mountain at height 0 is drawn at this Y
	 * value, the bottom of the panel.
	 */
	int showHeight;
	/**
	 * Pixels per metre of mountain height, so the highest mountain reaches Y 0 at the top of the
	 * panel.
	 */
	float heightBit;
	
	private LocationManager lm;
	int width;
	/**
	 * Holds densityDpi divided by 20 and is used as pixels per degree of horizontal offset, e.g.
	 * 480 dpi gives 24 px per degree.
	 */
	int densityDPI;
	
	private SensorManager SM; 
	int currentImgIndex = 1;
	private ImageView homeBtn;
	SurfaceView surfaceView;
	
	Camera camera;
	boolean isPreview;
	
	/**
	 * Makes sure the achievement is sent at most once per activity instance, on the first label
	 * tap.
	 */
	boolean isReadAchievement = false;
	
	OnClickListener btnClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Toggles the info panel; isOpen tracks which animation ran last, so taps alternate
			// between sliding the panel up and sliding it down.
			if(v == infoLayout){
				if(!isOpen){
					infoLayout.startAnimation(showAction);
					lineLayout.setVisibility(View.VISIBLE);
					isOpen = true;
					infoImg.setImageDrawable(getResources().getDrawable(R.drawable.point_help_open_icon));
				}else{
					infoLayout.startAnimation(hideAction);
					infoImg.setImageDrawable(getResources().getDrawable(R.drawable.point_help_close_icon));
					isOpen = false;
				}
			}
		}
		
	};
	
	Runnable runCameraImg = new Runnable() {
		
		@Override
		public void run() {
			// Runs once, 3 seconds after start or restart, since it does not post itself again;
			// the null check covers the case where the surface has not opened the camera yet.
			try {
				if(camera != null)
					camera.autoFocus(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	OnClickListener gotoHome = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.anim_no_move, R.anim.anim_main_to_menu);
		}
	};
	/**
	 * Created on the main thread, so messages sent by the request thread are handled on the UI
	 * thread where views can be changed.
	 */
	Handler showMsgHeader = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			boolean flag = bundle.getBoolean("flag");
			String message = bundle.getString("message");
			if(flag){
				String json = bundle.getString("json");
				try {
					JSONObject jb = new JSONObject(json);
					mountainArray = jb.getJSONArray("mountainList");
					// Starts at 0, so only positive heights raise it; the tallest mountain sets
					// the vertical scale.
					double maxHeight = 0;
					for (int i = 0; i < mountainArray.length(); i++) {
						double tmpH = mountainArray.getJSONObject(i).getDouble("mountainHeight");
						if(tmpH > maxHeight)
							maxHeight = tmpH;
					}
					showHeight = listLayout.getHeight(); 
					// Example: a 600 px panel and a tallest mountain of 3000 m give 0.2 px per
					// metre.
					heightBit = (float) ((showHeight * 1.0f) / maxHeight);
					
					// mHandle already exists because onCreate runs initLangValue before
					// requestServer.
					mHandle.postDelayed(runGetLocation, 1000);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				stopLoading();
			}else{
				stopLoading();
				sendAlertMessage(message);
			}
		}
	};
	Runnable runGetLocation = new Runnable() {
		
		@Override
		public void run() {
			try {
				// A fix of exactly 0,0 is treated as no fix yet: the code asks for the location
				// again and checks every 3 seconds until real coordinates arrive.
				if(myLocation.getLatitude() == 0 && myLocation.getLongitude() == 0){
					getMyLocation();
					mHandle.postDelayed(runGetLocation, 3000);
				}else{
					initData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	OnClickListener itemClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			JSONObject job = (JSONObject) v.getTag();
			try {
				// distance is stored as a string by initData, and getDouble parses it; 12345
				// metres becomes 12.345 and is shown as "12.3 KM".
				double dis = job.getDouble("distance")/1000;
				DecimalFormat df=new DecimalFormat("#.0");
				nameText.setText(job.getString("mountainName"));
				heighText.setText(job.getString("mountainHeight") + " M");
				disText.setText(df.format(dis) + " KM");
				posText.setText(job.getString("address"));
				descText.setText(job.getString("mountainDescription"));
				// Opens the panel only when it is closed, so tapping several labels one after
				// another keeps it open.
				if(!isOpen){
					infoLayout.startAnimation(showAction);
					lineLayout.setVisibility(View.VISIBLE);
					isOpen = true;
					infoImg.setImageDrawable(getResources().getDrawable(R.drawable.point_help_open_icon));
				}
				if(!isReadAchievement){
					isReadAchievement = true;
					UserUtil.sendUserAchievementToServer("explore_recognition_mountain", MountainMainActivity.this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	};

	@Override
	protected void locationSuccessful() {
		System.out.println("=======lat:" + myLocation.getLatitude());
		System.out.println("=======lon:" + myLocation.getLongitude());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or the no-title request throws.
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
	    Window window=getWindow();
	    requestWindowFeature(Window.FEATURE_NO_TITLE);  
	    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    setContentView(R.layout.activity_mountain_main);
	    // The loading indicator stays up until showMsgHeader receives the server reply.
	    startLoading();
	    initComponse();
		initLangValue();
		initAnimationTop();
		initSurfaceView();
		requestServer();
		getMyLocation();
	}
	
	Runnable updateCompass = new Runnable() {
		
		@Override
		public void run() {
			try {
				// Reschedules itself first, every 50 ms, so an exception later in the run does not
				// stop the loop.
				mHandle.postDelayed(this, 50);
				int oldd = (int) Math.abs(oldDegree);
				int newd = (int) Math.abs(currentDegree);
				// Redraws only when the whole-degree heading changes by 2 or more; e.g. -30.4 then
				// -31.9 gives 30 and 31, a gap of 1, so nothing moves.
				if(Math.abs(newd-oldd) >= 2){
					if(oldDegree > 0 && currentDegree <0){
						compassImg.setRotation(currentDegree);
					}else if(oldDegree < 0 && currentDegree > 0){
						compassImg.setRotation(currentDegree);
					}else{
						if(Math.abs(currentDegree - oldDegree) > 200){
							compassImg.setRotation(currentDegree);
						}else{
							compassImg.setRotation(currentDegree);
						}
					}
					
					// Each label's tag is the mountain JSON set in initData, which supplies its
					// coordinates and height.
					for (int i = 0; i < listLayout.getChildCount(); i++) {
						View v = listLayout.getChildAt(i);
						JSONObject jd = (JSONObject) v.getTag();
						double lon = jd.getDouble("longitude");
						double lat = jd.getDouble("latitude");
						
						double d2 = gps2d(lat, lon, myLocation.getLatitude(), myLocation.getLongitude());
						// Equals 360 plus currentDegree, which is 360 minus the azimuth; an
						// azimuth of 30 gives 330.
						float curr1 = 360 - (currentDegree*-1);
						float curr2 = 0;
						if(lat <= myLocation.getLatitude()){
							curr2 = (float) (curr1 - (90+(90 - d2)));
						}else{
							curr2 = (float)((d2-curr1)*-1);
						}
						if(curr2 > 180)
							curr2=(360-curr2)*-1;
						if(d2 <0 && currentDegree <0){
							if(lat <= myLocation.getLatitude()){
								curr2 = (float) (d2 - (currentDegree+180)*-1);
							}else{
								curr2 = (float) (currentDegree - d2);
								if(currentDegree < -90 && currentDegree >=-180){
									curr2 = (float) ((currentDegree + d2)*-1);
								}
							}
						}
						// Turns the angle into pixels using densityDPI and places it relative to
						// the screen centre; e.g. curr2 10 at 24 px per degree shifts the label
						// 240 px.
						float posX = curr2*densityDPI + width/2 + v.getWidth()/2;
						
						int h = jd.getInt("mountainHeight");
						
						// Example: with showHeight 600 and heightBit 0.2, a 1500 m mountain sits
						// at Y 300.
						float posY = showHeight - (h * heightBit);
						
						v.setX(posX);
						v.setY(posY);
					}
					// oldDegree changes only after a redraw, so slow drift adds up until it
					// crosses the 2-degree threshold.
					oldDegree = currentDegree;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	Runnable checkOrientation = new Runnable() {
		
		@Override
		public void run() {
			try {
				mHandle.postDelayed(checkOrientation, 400);
				// The labels show only when the pitch is strictly between -110 and -66 degrees,
				// about -90 when the phone stands upright; otherwise the orientation hint is
				// shown.
				if(currentY < -66 && currentY > -110){
					errorText.setVisibility(View.GONE);
					listLayout.setVisibility(View.VISIBLE);
				}else{
					listLayout.setVisibility(View.GONE);
					errorText.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Bearing angle in degrees from point a to point b.
	 */
	final double gps2d(double lat_a, double lng_a, double lat_b, double lng_b) {
		  // Converts both points to radians; cosC is the cosine of the central angle between them
		  // by the spherical law of cosines, and sinC is its sine.
		  double d = 0;
		  double radLat1 = Math.PI * lat_a / 180;
		  double radLng1 = Math.PI * lng_a / 180;
		  double radLat2 = Math.PI * lat_b / 180;
		  double radLng2 = Math.PI * lng_b / 180;
		  double cosC = Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(radLng2 - radLng1)
		      + Math.sin(radLat1) * Math.sin(radLat2);
		  double sinC = Math.sqrt(1 - cosC * cosC);
		  
		  // asin limits the result to -90 through 90 degrees, so this angle alone does not tell
		  // north from south; the caller's latitude checks in updateCompass deal with that.
		  d = Math.asin(Math.sin(radLng2 - radLng1) * Math.cos(radLat2) / sinC);
		  d = d * 180/Math.PI;
		 
		  return d;
	}
	
	Runnable runChangeImg = new Runnable() {
		
		@Override
		public void run() {
			try {
				// Switches between two drawables every 500 ms; currentImgIndex stores which one is
				// showing next.
				mHandle.postDelayed(runChangeImg, 500);
				if(currentImgIndex == 1){
					shakeImg.setImageDrawable(getResources().getDrawable(R.drawable.explorar_cel_horizontal_active));
					currentImgIndex = 2;
				}else if(currentImgIndex == 2){
					shakeImg.setImageDrawable(getResources().getDrawable(R.drawable.explorar_cel_horizontal_bottom));
					currentImgIndex = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private void initComponse() {
		homeBtn = (ImageView) findViewById(R.id.home_btn);
		homeBtn.setOnClickListener(gotoHome);
		surfaceView = (SurfaceView) findViewById(R.id.action_preview);
		compassImg = (ImageView) findViewById(R.id.compass_img);
		infoLayout = (LinearLayout) findViewById(R.id.info_btn_layout);
		lineLayout = (LinearLayout) findViewById(R.id.lineLayout);
		infoImg = (ImageView) findViewById(R.id.infoImg);
		infoLayout.setOnClickListener(btnClick);
		shakeImg = (ImageView) findViewById(R.id.shake_img);
		nameText = (TextView) findViewById(R.id.name_txt);
		heighText = (TextView) findViewById(R.id.height_txt);
		disText = (TextView) findViewById(R.id.distance_txt);
		posText = (TextView) findViewById(R.id.position_txt);
		descText = (TextView) findViewById(R.id.desc_txt);
		errorText = (TextView) findViewById(R.id.alert_text);
		// The mountain labels are added to this panel, and its height sets the vertical scale.
		listLayout = (RelativeLayout) findViewById(R.id.welcome_top_cioudy_panel);
	}
	
	private void initLangValue() {
		// mHandle must exist before anything posts to it, including showMsgHeader and the surface
		// callbacks.
		mHandle = new Handler();
		mHandle.postDelayed(updateCompass, 2000);
		mHandle.postDelayed(checkOrientation, 2000);
		mHandle.postDelayed(runChangeImg, 1000);
		mHandle.postDelayed(runCameraImg, 3000);
		errorText.setTypeface(solexRelType);
		nameText.setTypeface(solexRelType);
		heighText.setTypeface(solexRelType);
		disText.setTypeface(solexRelType);
		posText.setTypeface(solexRelType);
		descText.setTypeface(solexRelType);
		errorText.setText(MC_MOUNTAIN_alert_orientation_msg);
		nameText.setText(MC_MOUNTAIN_lab_search_msg);
		
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		// dm is never filled; the density comes from the resources' display metrics.
		densityDPI = getResources().getDisplayMetrics().densityDpi/20;
	}
	
	/**
	 * Needs mountainArray from the server and a non-zero myLocation; runGetLocation calls it only
	 * once both are ready.
	 */
	final void initData(){
		LayoutInflater inflate = LayoutInflater.from(this);
		double mLat = myLocation.getLatitude();
		double mLon = myLocation.getLongitude();
		for (int i = 0; i < mountainArray.length(); i++) {
			try {
				JSONObject jObj = mountainArray.getJSONObject(i);
				double lon = jObj.getDouble("longitude");
				double lat = jObj.getDouble("latitude");
				float[] results = new float[1];
				// Distance in metres between the mountain and the user; it is saved into the
				// mountain JSON for itemClick to show.
				Location.distanceBetween(lat, lon, mLat, mLon, results);
				// A mountain with bad JSON is skipped by the catch below, and the rest of the list
				// still gets labels.
				jObj.put("distance", String.valueOf(results[0]));
				
				TextView tv = (TextView) inflate.inflate(R.layout.item_mountain, null);
				String name = jObj.getString("mountainName");
				tv.setTypeface(solexRelType);
				tv.setOnClickListener(itemClick);
				tv.setText(name);
				tv.setTag(jObj);
				listLayout.addView(tv);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	private void initSurfaceView() {
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display dis = wm.getDefaultDisplay();
		surfaceView.getHolder().setFixedSize(dis.getWidth(),dis.getHeight()); // 设置Surface分辨率
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The camera's lifetime follows the surface: it is opened when the surface is created and
		// released when the surface is destroyed.
		surfaceView.getHolder().addCallback(new Callback() {
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Release happens only when preview started; if opening failed, isPreview stays
				// false and nothing is stopped.
				if(camera != null && isPreview){
					camera.stopPreview();
					camera.release();
				}
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				try {
					camera = Camera.open();
					// Turns the preview 90 degrees so the camera image lines up with a portrait
					// screen.
					camera.setDisplayOrientation(90);
					camera.setPreviewDisplay(surfaceView.getHolder());
					camera.startPreview();
					isPreview = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				
			}
		});
	}
	
	/**
	 * Saves a captured frame as a full-quality JPEG in the external storage root, named by the
	 * current time in milliseconds, then restarts the preview.
	 */
	private final static class TakePictureCallback implements
	PictureCallback {
		
		final MountainMainActivity activity;
		
		private TakePictureCallback(MountainMainActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onPictureTaken(byte[] data, Camera _camera) {
			try {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				File f = new File(Environment.getExternalStorageDirectory(),
						System.currentTimeMillis() + ".jpg");
				FileOutputStream fos = new FileOutputStream(f);
				bitmap.compress(CompressFormat.JPEG, 100, fos);
				fos.close();
				_camera.stopPreview();
				_camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void requestServer(){
		if(!Tools.isAccessNetwork(this)){
			sendAlertMessage(MC_SYS_network_exception_msg);
		}else{
			
			// The HTTP call runs off the main thread; its result goes back only through a Bundle
			// sent to showMsgHeader.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					Bundle data = new Bundle();
					TreeMap<String, String> params = new TreeMap<String, String>();
					BaseData tmpData = new BaseData();
					tmpData = HttpHelper.requestToParse(getApplicationContext(), "getMountain",params, tmpData);
					// HTTP_STATUS 2 is reported as a failure with the service error text instead
					// of the server's message.
					if(tmpData.HTTP_STATUS == 2){
						data.putBoolean("flag", false);
						data.putString("message", StringGet.get("error_service_invade"));
						msg.setData(data);
						showMsgHeader.sendMessage(msg);
					}else{
						if(tmpData.isSuccess()){
							data.putBoolean("flag", true);
							data.putString("message", StringGet.get("error_service_invade"));
							data.putString("json", tmpData.json.toString());
							msg.setData(data);
							showMsgHeader.sendMessage(msg);
						}else{
							// A non-success reply with return code "0000" still sets flag true;
							// any other code sets it false and shows the server's return message.
							if(!tmpData.getReturnCode().equals("0000")){
								data.putBoolean("flag", false);
							}else{
								data.putBoolean("flag", true);
							}
							data.putString("message", tmpData.getReturnMessage());
							msg.setData(data);
							showMsgHeader.sendMessage(msg);
						}
					}
				}
			}).start();
		}
	}
	
	@Override
	protected void initAnimationTop() {
		// Slides the panel from 70% of its own height below its place up to its resting position;
		// fill-after keeps it there.
		showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.7f, Animation.RELATIVE_TO_SELF, 0.0f);
		showAction.setDuration(500);
		showAction.setFillAfter(true);
		
		// Slides the panel down by 70% of its height and keeps it there, so part of it stays
		// visible to be tapped again.
		hideAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.7f);
		hideAction.setDuration(500);
		hideAction.setFillAfter(true);

	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	
	@Override
	protected void onPause() {
		// Stops sensor updates while the activity is paused; onResume registers the listener
		// again.
		SM.unregisterListener(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Uses the deprecated orientation sensor, whose values give azimuth and pitch in degrees
		// directly.
		SM = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        SM.registerListener(this,
            SM.getDefaultSensor(Sensor.TYPE_ORIENTATION),
            SensorManager.SENSOR_DELAY_GAME);
	}
	
    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
        case Sensor.TYPE_ORIENTATION:
        	// Negating the azimuth makes the compass image rotate the opposite way to the phone,
        	// so it keeps pointing north.
        	currentDegree = (-event.values[0]);
        	currentY = event.values[1];
            break;
        // Only the orientation sensor is registered, so this case is never reached in this class.
        case Sensor.TYPE_ACCELEROMETER:
            break;
        }
    }
    
	@Override
	protected void onRestart() {
		super.onRestart();
		// Restarts the loops that onStop removed; onCreate's first scheduling does not run again
		// on restart.
		mHandle.postDelayed(updateCompass, 2000);
		mHandle.postDelayed(checkOrientation, 2000);
		mHandle.postDelayed(runChangeImg, 1000);
		mHandle.postDelayed(runCameraImg, 3000);
	}
	
	@Override
	protected void onStop() {
		SM.unregisterListener(this);
		// Removes every scheduled loop so none runs while the activity is not visible.
		mHandle.removeCallbacks(updateCompass);
		mHandle.removeCallbacks(checkOrientation);
		mHandle.removeCallbacks(runChangeImg);
		mHandle.removeCallbacks(runCameraImg);
		super.onStop();
	}
}
