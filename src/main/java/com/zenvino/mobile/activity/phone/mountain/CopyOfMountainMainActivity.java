/*
 * Shows a full-screen camera preview with a tappable list of mountains over it, and tracks the
 * phone's heading and pitch from the orientation sensor. The mountain list is parsed from an
 * embedded JSON literal in initddd, or from a server reply delivered by requestServer's background
 * thread to the showMsgHeader handler; both paths store mountainArray, derive heightBit from the
 * tallest peak and post runGetLocation. initData uses myLocation to add each mountain's distance
 * and one clickable title view per mountain, and a tap fills the info panel and slides it open.
 * onCreate must bind views and create mHandle before the data is loaded, and onStop removes the
 * timed runnables.
 */
package com.zenvino.mobile.activity.phone.mountain;

import static java.lang.Math.asin;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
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

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Sensor updates are registered in onResume and unregistered in both onPause and onStop, so
 * readings arrive only while the screen is in front.
 */
public class CopyOfMountainMainActivity extends BaseActivity implements
		SensorEventListener {
	ImageView compassImg;
	SurfaceView surfaceView;
	ImageView infoImg;
	private ImageView homeBtn;
	/**
	 * Holds the negated azimuth from onSensorChanged: facing east (90 degrees) stores -90.
	 */
	float currentDegree = 0f;
	float oldDegree = 0f;
	TextView nameText, heighText, disText, posText, descText;
	TextView errorText;
	ImageView shakeImg;
	LinearLayout infoLayout, lineLayout;
	RelativeLayout listLayout;
	/**
	 * Pixels per metre, found by dividing the list layout's height by the tallest mountain's
	 * height; for example 600 px / 4478 m gives about 0.134 px per metre.
	 */
	float heightBit;
	private SensorManager sensorManager;
	JSONArray mountainArray;
	private LocationManager locationManager;
	/**
	 * Height of listLayout in pixels, read when the mountain list is parsed.
	 */
	int showHeight;
	/**
	 * densityDPI is the screen density divided by 20 with integer division, so 480 dpi gives 24.
	 */
	int width, densityDPI;
	/**
	 * Pitch in degrees, taken from values[1] of the orientation event.
	 */
	float currentY = 0;
	Camera camera;
	Handler mHandle;
	/**
	 * isPreview lets surfaceDestroyed call stopPreview only when a preview was started; isOpen
	 * records whether the info panel is slid up.
	 */
	boolean isPreview, isOpen = false;
	int currentImgIndex = 1;
	/**
	 * Guards the achievement call in itemClick so it is sent at most once per activity instance.
	 */
	boolean isReadAchievement = false;
	/**
	 * Only infoLayout is given this listener; each tap toggles the panel between open and closed
	 * and swaps the arrow image to match.
	 */
	View.OnClickListener btnClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (arg0 == infoLayout) {
				if (!isOpen) {
					// showAction and hideAction come from initAnimationTop, so that method must
					// have run before the first tap.
					infoLayout.startAnimation(showAction);
					lineLayout.setVisibility(View.VISIBLE);
					isOpen = true;
					infoImg.setImageDrawable(getResources().getDrawable(
							R.drawable.arrow_select));
				} else {
					infoLayout.startAnimation(hideAction);
					infoImg.setImageDrawable(getResources().getDrawable(
							R.drawable.arrow_nomal));
					isOpen = false;
				}
			}
		}
	};

	/**
	 * Posted once, 3 seconds after start, to request a single autofocus with no callback. camera
	 * is null before surfaceCreated opens it and after surfaceDestroyed releases it, and any
	 * exception from the camera is only printed.
	 */
	Runnable runCameraImg = new Runnable() {

		@Override
		public void run() {
			try {
				if (camera != null)
					camera.autoFocus(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Must run after setContentView, since every lookup reads the inflated layout, and before
	 * initLangValue, which sets typefaces and text on these views.
	 */
	private void initComponse() {
		homeBtn = (ImageView) findViewById(R.id.mountain_main_menu_back);
		homeBtn.setOnClickListener(gotoHome);
		surfaceView = (SurfaceView) findViewById(R.id.mountain_main_camera);
		compassImg = (ImageView) findViewById(R.id.mountain_main_compass);
		infoLayout = (LinearLayout) findViewById(R.id.mountain_main_info_layout);
		lineLayout = (LinearLayout) findViewById(R.id.mountain_main_line_layout);
		infoImg = (ImageView) findViewById(R.id.mountain_main_info_imageview);
		infoLayout.setOnClickListener(btnClick);
		shakeImg = (ImageView) findViewById(R.id.mountain_main_shake);
		nameText = (TextView) findViewById(R.id.mountain_main_info_name);
		heighText = (TextView) findViewById(R.id.mountain_main_info_height);
		disText = (TextView) findViewById(R.id.mountain_main_info_distance);
		posText = (TextView) findViewById(R.id.mountain_main_info_pos);
		descText = (TextView) findViewById(R.id.mountain_main_info_desc);
		errorText = (TextView) findViewById(R.id.mountain_main_alertText);
		listLayout = (RelativeLayout) findViewById(R.id.mountain_main_title_layout);
	}


	/**
	 * Needs myLocation and mountainArray both set. For each mountain it stores the straight-line
	 * distance in metres back into the JSON object and appends a title view to listLayout. A
	 * JSONException skips only that entry, so the remaining mountains are still added.
	 */
	final void initData(){
		LayoutInflater inflater=LayoutInflater.from(CopyOfMountainMainActivity.this);
		double myLat=myLocation.getLatitude();
		double myLon=myLocation.getLongitude();
		for (int i = 0; i < mountainArray.length(); i++) {
			try {
				JSONObject obj=mountainArray.getJSONObject(i);
				double mLat=obj.getDouble("latitude");
				double mLon=obj.getDouble("longitude");
				float[] results=new float[1];
				// Distance is symmetric, so the order of the two points does not change
				// results[0], which is in metres.
				Location.distanceBetween(mLat, mLon, myLat, myLon, results);
				// Stored as a string such as "12345.6"; itemClick reads it back with getDouble,
				// which parses numeric strings.
				obj.put("distance", String.valueOf(results[0]));
				TextView text=(TextView)inflater.inflate(R.layout.mountain_title_item, null);
				String stext=obj.getString("mountainName");
				text.setTypeface(solexRelType);
				text.setOnClickListener(itemClick);
				text.setText(stext);
				// The tag carries the whole JSON object, so itemClick can fill the panel from the
				// clicked view alone.
				text.setTag(obj);
				listLayout.addView(text);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates mHandle on the main thread and posts four timed tasks: runChangeImg at 1 s, r and
	 * rchY at 2 s, and the autofocus at 3 s. initddd posts to mHandle later, so this must run
	 * first; onStop removes these same four.
	 */
	private void initLangValue() {
		mHandle = new Handler();
		mHandle.postDelayed(r, 2000);
		mHandle.postDelayed(rchY, 2000);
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
		width = getWindowManager().getDefaultDisplay().getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		// Integer division truncates, so 420 dpi gives 21 rather than 21.0.
		densityDPI = (this.getResources().getDisplayMetrics().densityDpi) / 20;
	}

	/**
	 * Only sizes the surface and registers the callback; the camera itself is opened in
	 * surfaceCreated.
	 */
	private void initSurfaceView() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		surfaceView.getHolder().setFixedSize(display.getWidth(),
				display.getHeight());
		// Push-buffer surfaces are needed for camera preview on older Android versions; newer
		// versions ignore this setting.
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().addCallback(new SurfaceCallback());
	}

	/**
	 * Owns the camera's life: surfaceCreated opens it and starts preview, surfaceChanged applies a
	 * preview size, and surfaceDestroyed stops and releases it so the camera is free again.
	 */
	class SurfaceCallback implements SurfaceHolder.Callback {

		/**
		 * Picks the supported size whose pixel area is closest to w*h, comparing area only, not
		 * aspect ratio; on a tie the earlier size is kept. For a 1080x1920 surface (2,073,600 px),
		 * 1280x720 differs by 1,152,000 and 1920x1080 by 0, so 1920x1080 wins. Returns null if the
		 * camera reports no list.
		 */
		private Camera.Size choosePreviewSize(Parameters params, int w, int h) {
			Camera.Size best = null;
			if (params.getSupportedPreviewSizes() == null) {
				return null;
			}
			for (Camera.Size s : params.getSupportedPreviewSizes()) {
				if (best == null
						|| Math.abs(s.width * s.height - w * h) < Math
								.abs(best.width * best.height - w * h)) {
					best = s;
				}
			}
			return best;
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int arg1, int arg2,
				int arg3) {
			// camera is null here if surfaceCreated has not yet opened it.
			if (camera != null) {
				Parameters params = camera.getParameters();
				params.setPictureFormat(ImageFormat.JPEG);
				Camera.Size size = choosePreviewSize(params, arg2, arg3);
				// With no supported size list, the current preview size is left unchanged.
				if (size != null) {
					params.setPreviewSize(size.width, size.height);
				}
				camera.setParameters(params);
				camera.startPreview();
				isPreview = true;
			}

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				camera = Camera.open();
				// Rotates the preview by 90 degrees so it appears upright on the portrait screen.
				camera.setDisplayOrientation(90);
				camera.setPreviewDisplay(surfaceView.getHolder());
				camera.startPreview();
				isPreview = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				if (isPreview) {
					camera.stopPreview();
					isPreview = false;
				}
				// Setting camera to null afterwards makes runCameraImg and surfaceChanged skip the
				// released camera.
				camera.release();
				camera = null;
			}
		}
	}

	/**
	 * Runs on the main thread and receives requestServer's Bundle with the keys flag, message and
	 * json. On success it repeats initddd's parsing and scaling, then posts runGetLocation; on
	 * failure it shows the message. The loading indicator is stopped on both paths.
	 */
	Handler showMsgHeader = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject obj = null;
			Bundle data = msg.getData();
			boolean flag = data.getBoolean("flag");
			String tipStr = data.getString("message");
			if (flag) {
				String json = data.getString("json");
				try {
					obj = new JSONObject(json);
					mountainArray = obj.getJSONArray("mountainList");
					// With an empty list dmax stays 0, so the division gives Infinity, or NaN if
					// showHeight is also 0.
					double dmax = 0d;
					for (int i = 0; i < mountainArray.length(); i++) {
						JSONObject jj = mountainArray.getJSONObject(i);
						// Heights arrive as strings such as "3205"; getDouble parses them.
						double dd = jj.getDouble("mountainHeight");
						if (dd > dmax) {
							dmax = dd;
						}
					}
					// getHeight returns 0 until the layout has been measured.
					showHeight = listLayout.getHeight();
					heightBit = (float) ((showHeight * 1.0f) / dmax);
					mHandle.postDelayed(runGetLocation, 1000);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				stopLoading();
			} else {
				stopLoading();
				sendAlertMessage(tipStr);
			}
		}
	};

	/**
	 * Skips the request and shows an alert when there is no network. Otherwise it calls
	 * "getMountain" with no parameters on a background thread and always sends one message to
	 * showMsgHeader, because the views may only be touched on the main thread.
	 */
	private void requestServer() {
		boolean b = Tools.isAccessNetwork(this);
		if (!b) {
			sendAlertMessage(MC_SYS_network_exception_msg);
		} else {
			new Thread(new Runnable() {
				public void run() {
					BaseData parseData = null;
					Message msg = new Message();
					Bundle data = new Bundle();
					TreeMap<String, String> param = new TreeMap<String, String>();
					BaseData baseData = new BaseData();
					parseData = HttpHelper.requestToParse(
							getApplicationContext(), "getMountain", param,
							baseData);
					// An HTTP_STATUS of 2 is reported as a failure with the localized service
					// message.
					if (parseData.HTTP_STATUS == 2) {
						data.putBoolean("flag", false);
						data.putString("message",
								StringGet.get("error_service_invade"));
						msg.setData(data);
						showMsgHeader.sendMessage(msg);
					} else if (parseData.isSuccess()) {
						data.putBoolean("flag", true);
						data.putString("message",
								StringGet.get("error_service_invade"));
						data.putString("json", parseData.json.toString());
						msg.setData(data);
						showMsgHeader.sendMessage(msg);
					} else {
						// When isSuccess() is false, a return code of "0000" still sets flag true,
						// but no json is put in the Bundle in that case.
						if (!parseData.getReturnCode().equals("0000")) {
							data.putBoolean("flag", false);
						} else {
							data.putBoolean("flag", true);
						}
						data.putString("message", parseData.getReturnMessage());
						msg.setData(data);
						showMsgHeader.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	/**
	 * The call order matters. requestWindowFeature must come before setContentView, and
	 * initComponse must come before initLangValue, which uses the views and creates mHandle.
	 * initddd then posts to mHandle and reads listLayout, so it needs both already in place.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		Window w = getWindow();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_mountain_main);
		startLoading();
		initComponse();
		initLangValue();
		initAnimationTop();
		initSurfaceView();
		initddd();
		getMyLocation();
	}

	/**
	 * These three are posted in initLangValue and removed in onStop.
	 */
	Runnable r = new CopyOfMountainMainActivityClosure6(this);

	Runnable rchY = new CopyOfMountainMainActivityClosure7(this);

	Runnable runChangeImg = new CopyOfMountainMainActivityClosure8(this);

	/**
	 * Closes the screen with a slide-out-to-the-right transition.
	 */
	ImageView.OnClickListener gotoHome = new ImageView.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.act_in_from_left,
					R.anim.act_out_to_right);
		}
	};

	/**
	 * Converts the stored metre distance to kilometres and formats it with "#.0": 12345.6 m
	 * becomes 12.3456 and shows "12.3 KM", while 600 m shows ".6 KM" because the pattern has no
	 * leading zero. A missing field, such as distance before initData has run, throws partway
	 * through and leaves the earlier labels already updated.
	 */
	OnClickListener itemClick = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			JSONObject obj=(JSONObject)arg0.getTag();
			try {
				double distance=obj.getDouble("distance")/1000;
				DecimalFormat fomart=new DecimalFormat("#.0");
				nameText.setText(obj.getString("mountainName"));
				heighText.setText(obj.getString("mountainHeight")+" M");
				disText.setText(fomart.format(distance)+" KM");
				posText.setText(obj.getString("address"));
				descText.setText(obj.getString("mountainDescription"));
				// Unlike btnClick, a list tap only opens the panel and never closes it.
				if(!isOpen){
					infoLayout.startAnimation(showAction);
					lineLayout.setVisibility(View.VISIBLE);
					isOpen = true;
					infoImg.setImageDrawable(getResources().getDrawable(
							R.drawable.arrow_select));
				}
				if(!isReadAchievement){
					isReadAchievement=true;
					UserUtil.sendUserAchievementToServer("explore_recognition_mountain", CopyOfMountainMainActivity.this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * showAction slides the panel up from 70% of its own height below into place. hideAction
	 * slides it down by 70%, and fillAfter keeps it there, so 30% stays in view. The animation
	 * only moves where the view is drawn, so it still takes clicks at its laid-out position.
	 */
	@Override
	protected void initAnimationTop() {
		showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F,
				Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF,
				0.7F, Animation.RELATIVE_TO_SELF, 0F);
		showAction.setDuration(500);
		showAction.setFillAfter(true);
		hideAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F,
				Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F,
				Animation.RELATIVE_TO_SELF, 0.7F);
		hideAction.setDuration(500);
		hideAction.setFillAfter(true);
	}

	@Override
	protected void onPause() {
		// sensorManager is assigned in onResume, which always runs before onPause.
		sensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetched again on each resume. SENSOR_DELAY_GAME gives a faster update rate than the
		// default UI rate.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ORIENTATION:
			// values[0] is the azimuth in degrees, from 0 to 360, with 0 meaning north.
			currentDegree = -event.values[0];
			currentY = event.values[1];
			break;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Removes only the four runnables posted in initLangValue; other posts to mHandle, such as
	 * runGetLocation, stay queued.
	 */
	@Override
	protected void onStop() {
		sensorManager.unregisterListener(this);
		mHandle.removeCallbacks(r);
		mHandle.removeCallbacks(rchY);
		mHandle.removeCallbacks(runChangeImg);
		mHandle.removeCallbacks(runCameraImg);
		super.onStop();
	}

	/**
	 * Posted 1 second after a mountain list has been parsed.
	 */
	Runnable runGetLocation = new CopyOfMountainMainActivityClosure9(this);

	/**
	 * Loads the mountain list from the JSON literal below, which has the same shape as the server
	 * reply, then finds the tallest height, sets heightBit, posts runGetLocation and stops the
	 * loading indicator. If parsing fails, the indicator is still stopped, but runGetLocation is
	 * not posted.
	 */
	public void initddd() {
		// Every field, heights and coordinates included, is a string; getDouble parses them.
		String arr = "{\"mountainList\":[{\"mountainRadius\":\"700\",\"mountainDescription\":\"Grand Mont Calme\",\"mountainHeight\":\"3205\",\"address\":\"NendazVS\",\"mountainAreaRadius\":\"10000\",\"longitude\":\"7.35519\",\"latitude\":\"46.07536\",\"mountainName\":\"Grand Mont Calme\"},{\"mountainRadius\":\"700\",\"mountainDescription\":\"Obergabelhorn\r\n\",\"mountainHeight\":\"2938\",\"address\":\"AyerVS\",\"mountainAreaRadius\":\"10000\",\"longitude\":\"7.66557\",\"latitude\":\"46.05190\",\"mountainName\":\"Obergabelhorn\"},{\"mountainRadius\":\"700\",\"mountainDescription\":\"Montagne du Six Blanc\r\n\",\"mountainHeight\":\"2218\",\"address\":\"BagnesVS\",\"mountainAreaRadius\":\"10000\",\"longitude\":\"7.18826\",\"latitude\":\"46.04467\",\"mountainName\":\"Montagne du Six Blanc\"},{\"mountainRadius\":\"700\",\"mountainDescription\":\"Tournelon Blanc\r\n\",\"mountainHeight\":\"3700\",\"address\":\"BagnesVS\",\"mountainAreaRadius\":\"10000\",\"longitude\":\"7.32213\",\"latitude\":\"45.96972\",\"mountainName\":\"Tournelon Blanc\"},{\"mountainRadius\":\"700\",\"mountainDescription\":\"Dent d'Hérens\",\"mountainHeight\":\"4174\",\"address\":\"ZermattVS\",\"mountainAreaRadius\":\"10000\",\"longitude\":\"7.60508\",\"latitude\":\"45.96994\",\"mountainName\":\"Dent d'Hérens\"},{\"mountainRadius\":\"700\",\"mountainDescription\":\"Tête blanche\r\n\",\"mountainHeight\":\"3700\",\"address\":\"Evolène  VS\",\"mountainAreaRadius\":\"10000\",\"longitude\":\"7.57538\",\"latitude\":\"45.98661\",\"mountainName\":\"Tête blanche\"},{\"mountainRadius\":\"700\",\"mountainDescription\":\"Breithorn\r\n\",\"mountainHeight\":\"2599\",\"address\":\"Zermatt  VS\",\"mountainAreaRadius\":\"50000\",\"longitude\":\"8.13864\",\"latitude\":\"46.35667\",\"mountainName\":\"Breithorn\"},{\"mountainRadius\":\"700\",\"mountainDescription\":\"Catogne\r\n\",\"mountainHeight\":\"1808\",\"address\":\"Sembrancher  VS\",\"mountainAreaRadius\":\"10000\",\"longitude\":\"7.12439\",\"latitude\":\"46.06218\",\"mountainName\":\"Catogne\"},{\"mountainRadius\":\"700\",\"mountainDescription\":\"Dent Blanche\r\n\",\"mountainHeight\":\"4357\",\"address\":\"Anniviers  VS\",\"mountainAreaRadius\":\"10000\",\"longitude\":\"7.61194\",\"latitude\":\"46.03426\",\"mountainName\":\"Dent Blanche\"},{\"mountainRadius\":\"700\",\"mountainDescription\":\"Aiguilles Rouges d'Arolla\",\"mountainHeight\":\"3644\",\"address\":\"Evolène  VS\",\"mountainAreaRadius\":\"10000\",\"longitude\":\"7.43379\",\"latitude\":\"46.05535\",\"mountainName\":\"Aiguilles Rouges d'Arolla\"},{\"mountainRadius\":\"700\",\"mountainDescription\":\"Mont-Blanc de Cheilon\r\n\",\"mountainHeight\":\"3870\",\"address\":\"Hérémence  VS\",\"mountainAreaRadius\":\"10000\",\"longitude\":\"7.41736\",\"latitude\":\"45.99318\",\"mountainName\":\"Mont-Blanc de Cheilon\"},{\"mountainRadius\":\"700\",\"mountainDescription\":\"Cervin\r\n\",\"mountainHeight\":\"4478\",\"address\":\"Zermatt  VS\",\"mountainAreaRadius\":\"50000\",\"longitude\":\"7.658473\",\"latitude\":\"45.977394\",\"mountainName\":\"Cervin\"},{\"mountainRadius\":\"700\",\"mountainDescription\":\"Rosablanche\r\n\",\"mountainHeight\":\"3336\",\"address\":\"Hérémence  VS\",\"mountainAreaRadius\":\"10000\",\"longitude\":\"7.35418\",\"latitude\":\"46.06050\",\"mountainName\":\"Rosablanche\"},{\"mountainRadius\":\"700\",\"mountainDescription\":\"Goli du Rogneux\r\n\",\"mountainHeight\":\"2592\",\"address\":\"BagnesVS\",\"mountainAreaRadius\":\"10000\",\"longitude\":\"7.24445\",\"latitude\":\"46.01968\",\"mountainName\":\"Goli du Rogneux\"},{\"mountainRadius\":\"700\",\"mountainDescription\":\"Mont-Fort\r\n\",\"mountainHeight\":\"3329\",\"address\":\"BagnesVS\",\"mountainAreaRadius\":\"10000\",\"longitude\":\"7.31873\",\"latitude\":\"46.08056\",\"mountainName\":\"Mont-Fort\"},{\"mountainRadius\":\"700\",\"mountainDescription\":\"Mont-Gelé\r\n\",\"mountainHeight\":\"3518\",\"address\":\"BagnesVS\",\"mountainAreaRadius\":\"10000\",\"longitude\":\"7.3661\",\"latitude\":\"45.90410\",\"mountainName\":\"Mont-Gelé\"},{\"mountainRadius\":\"700\",\"mountainDescription\":\"Bec des Rosses\",\"mountainHeight\":\"3223\",\"address\":\"BagnesVS\",\"mountainAreaRadius\":\"10000\",\"longitude\":\"7.30002\",\"latitude\":\"46.07195\",\"mountainName\":\"Bec des Rosses\"},{\"mountainRadius\":\"700\",\"mountainDescription\":\"Combin de Corbassières\",\"mountainHeight\":\"3716\",\"address\":\"BagnesVS\",\"mountainAreaRadius\":\"10000\",\"longitude\":\"7.28072\",\"latitude\":\"45.97732\",\"mountainName\":\"Combin de Corbassières\"},{\"mountainRadius\":\"700\",\"mountainDescription\":\"Grand Combin\",\"mountainHeight\":\"4314\",\"address\":\"BagnesVS\",\"mountainAreaRadius\":\"10000\",\"longitude\":\"7.29925\",\"latitude\":\"45.93758\",\"mountainName\":\"Grand Combin\"},{\"mountainRadius\":\"700\",\"mountainDescription\":\"Petit Combin\",\"mountainHeight\":\"3663\",\"address\":\"BagnesVS\",\"mountainAreaRadius\":\"10000\",\"longitude\":\"7.26772\",\"latitude\":\"45.98403\",\"mountainName\":\"Petit Combin\"}],\"returnCode\":\"0000\",\"debugMessage\":\"\",\"returnMessage\":\"\"} ";
		JSONObject obj = null;
		try {
			obj = new JSONObject(arr);

			mountainArray = obj.getJSONArray("mountainList");
			double dmax = 0d;
			for (int i = 0; i < mountainArray.length(); i++) {
				JSONObject jj = mountainArray.getJSONObject(i);
				double dd = jj.getDouble("mountainHeight");
				if (dd > dmax) {
					dmax = dd;
				}
			}
			showHeight = listLayout.getHeight();
			heightBit = (float) ((showHeight * 1.0f) / dmax);
			mHandle.postDelayed(runGetLocation, 1000);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		stopLoading();
	}

	// Angle in degrees towards (lat, lon) seen from (oldLat, oldLon), via the spherical law of sines
	final double gps2d(double oldLat, double oldLon, double lat, double lon) {
		// The trigonometric functions take radians, so all four angles are converted first.
		lat = lat * Math.PI / 180;
		lon = lon * Math.PI / 180;
		oldLat = oldLat * Math.PI / 180;
		oldLon = oldLon * Math.PI / 180;
		// a is the cosine of the central angle between the two points, by the spherical law of
		// cosines.
		double a = sin(oldLat) * sin(lat) + cos(oldLat) * cos(lat)
				* cos(oldLon - lon);
		// b is the sine of that angle. When the points coincide b is 0, the division gives NaN or
		// Infinity, and asin returns NaN.
		double b = sqrt(1 - a * a);
		double c = cos(lat);
		double d = sin(lon - oldLon);
		// asin limits the result to -90 through 90, with east positive. From (0,0) to (0,1): a =
		// cos 1°, b = sin 1°, c = 1, d = sin 1°, so asin(1) gives 90.
		double tagAngle = 180 * asin(c * d / b) / Math.PI;
		return tagAngle;
	}

	@Override
	protected void locationSuccessful() {
		// Only prints the obtained coordinates to standard output.
		System.out.println("=======lat:" + myLocation.getLatitude());
		System.out.println("=======lon:" + myLocation.getLongitude());
	}

	/**
	 * Decodes the captured JPEG bytes, re-encodes them at quality 100 into a file in the external
	 * storage root named by the current milliseconds, and restarts the preview, which stops after
	 * a picture is taken. The private constructor means only this class can create instances.
	 */
	final static class TakePictureCallback implements
			Camera.PictureCallback {
		final CopyOfMountainMainActivity activity;

		private TakePictureCallback(CopyOfMountainMainActivity activity) {
			this.activity = activity;
		}

		public void onPictureTaken(byte[] data, Camera paramCamera) {
			try {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				File file = new File(Environment.getExternalStorageDirectory(),
						System.currentTimeMillis() + ".jpg");
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				bitmap
						.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
				fileOutputStream.close();
				// Restarting the preview resumes the live view after the capture; the catch block
				// restarts it too if saving fails.
				paramCamera.stopPreview();
				paramCamera.startPreview();
			} catch (Exception exception) {
				exception.printStackTrace();
				paramCamera.startPreview();
			}
		}
	}
}
