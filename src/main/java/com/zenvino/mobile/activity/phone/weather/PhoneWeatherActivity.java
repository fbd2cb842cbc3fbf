/*
 * Runs an Android weather screen that binds its layout's views, sets their fonts, and switches
 * between two cloud layouts labelled 1500m and 3000m and a table panel that slides in and out.
 * onCreate wires these in a fixed order. If the network is reachable it starts a background thread
 * to load data; otherwise it shows an alert. Touches go to a GestureDetector, and its listener,
 * the click listeners, the runnables and setDataHandler are each objects of a
 * PhoneWeatherActivityClosure class given this activity. The shared flags tableIsOpen and
 * animIsStart block startAnim, and yunType selects which cloud execuAddAnim shows next.
 */
package com.zenvino.mobile.activity.phone.weather;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.Tools;

import java.util.HashMap;
import java.util.TreeMap;

public class PhoneWeatherActivity extends BaseActivity {

	
	/**
	 * 默认云彩显示第一张，1为第一张云，2为第二张云
	 */
	int yunType = 1;
	/**
	 * 表格是否已经打开
	 */
	boolean tableIsOpen = false;
	/**
	 * 动画是否正在进行
	 */
	boolean animIsStart = false;
	/**
	 * 顶部topView
	 */
	private ImageView homeBtn;
	private TextView topTitle;
	private Button topLeftBtn;
	/**
	 * 检验是否展示过list数据
	 */
	boolean isLineInit = false;
	/**
	 * 列表动画的动画
	 */
	private Animation animDown2;
	private Animation animDown1;
	private Animation aninUp1;
	private Animation animUp2;
	private Animation animTableLeft;
	private Animation animTableRight;
	Animation animLeft;
	Animation animRight;
	/**
	 * 云彩布局
	 */
	private RelativeLayout yun1;
	private RelativeLayout yun2;
	/**
	 * 切换按钮和海拔
	 */
	ImageView alitudeImage;
	private TextView alitudeText;
	/**
	 * 表格布局
	 */
	RelativeLayout tableLayout;
	ImageView tableBtn;
	
	/**
	 * 左边list布局
	 */
	LinearLayout leftData1;
	LinearLayout leftData2;
	LinearLayout leftData3;
	LinearLayout leftData4;
	LinearLayout leftData5;
	/**
	 * 线路handler
	 */
	Handler handler = new Handler();
	/**
	 * 屏幕尺寸
	 */
	GestureUtils.Screen screen;
	/**
	 * initListData gives both maps the keys "1" to "5", each mapped to false. TreeMap keeps keys
	 * in string order, which for these single digits is also numeric order.
	 */
	TreeMap<String, Boolean> addListDat = new TreeMap<String, Boolean>();
	private TreeMap<String, Boolean> delListDat = new TreeMap<String,Boolean>();
	HashMap<String, String> metoMap = new HashMap<String, String>();
	/**
	 * Each real switch in execuAddAnim sends this handler one Message. Its Bundle holds "alit" as
	 * 3 after switching to the 3000m cloud, or 1 after switching to 1500m.
	 */
	Handler setDataHandler = new PhoneWeatherActivityClosure(this);
	
	ImageView currentImg1;
	ImageView currentImg2;
	/**
	 * 云彩显示的文字
	 */
	TextView currentTime1;
	TextView currentData1;
	TextView currentTime2;
	TextView currentData2;
	/**
	 * 云彩图标
	 */
	ImageView day1Img;
	ImageView day2Img;
	ImageView day3Img;
	/**
	 * 云彩显示的文字
	 */
	TextView day1Time;
	TextView day1Value;
	TextView day2Time;
	TextView day2Value;
	TextView day3Time;
	TextView day3Value;
	
	/**
	 * 左边list图标
	 */
	ImageView rightDay1Img;
	ImageView rightDay2Img;
	ImageView rightDay3Img;
	ImageView rightDay4Img;
	ImageView rightDay5Img;
	/**
	 * 左边list的时间和温度
	 */
	TextView rightDay1Time;
	TextView rightDay1Value;
	TextView rightDay2Time;
	TextView rightDay2Value;
	TextView rightDay3Time;
	TextView rightDay3Value;
	TextView rightDay4Time;
	TextView rightDay4Value;
	TextView rightDay5Time;
	TextView rightDay5Value;
	
	TextView ruinName;
	TextView ruinTime;
	TextView ruinLeftLine1;
	TextView ruinRightLine1;
	TextView ruinLeftLine2;
	TextView ruinRightLine2;
	TextView ruinLeftLine3;
	TextView ruinRightLine3;
	TextView ruinLeftLine4;
	TextView ruinRightLine4;
	
	TextView medName;
	TextView medTime;
	TextView medLeftLine1;
	TextView medRightLine1;
	TextView medLeftLine2;
	TextView medRightLine2;
	TextView medLeftLine3;
	TextView medRightLine3;
	TextView medLeftLine4;
	TextView medRightLine4;
	
	TextView attName;
	TextView attTime;
	TextView attLeftLine1;
	TextView attRightLine1;
	TextView attLeftLine2;
	TextView attRightLine2;
	TextView attLeftLine3;
	
	ImageView avalImg;
	
	private View rightBoxview;

	
	/**
	 * 手势动作
	 */
	private GestureDetector gestureDetector;
	
	/**
	 * 根据当前滑动时云彩的类型来进行当前动画动作的执行
	 */
	final void execuAddAnim(){
		// The Message and Bundle are sent only on a real switch; both early returns leave without
		// posting anything to setDataHandler.
		Message message = new Message();
		Bundle bundle = new Bundle();
		// yunType flips on each switch. Example: yunType 1 with yun2 visible hides yun2, shows
		// yun1 at 3000m, sets yunType to 2 and sends alit 3. The next call finds yun2 GONE, shows
		// yun2 at 1500m, sets yunType back to 1 and sends alit 1.
		if (yunType == 1) {
			// yun2 already hidden means yun1 is the layout showing, so there is nothing to switch
			// to.
			if (yun2.getVisibility() == View.GONE) {
				return;
			}
				// The outgoing layout starts its exit animation before it is set GONE, and the
				// incoming layout is made VISIBLE before its entry animation starts.
				yun2.startAnimation(animDown2);
				yun2.setVisibility(View.GONE);
				yun1.setVisibility(View.VISIBLE);
				yun1.startAnimation(animDown1);
				alitudeImage.setImageDrawable(null);
				alitudeImage.setImageDrawable(getResources().getDrawable(R.drawable.altitude_3000));
				alitudeText.setText("3000m");
				yunType = 2;
				bundle.putInt("alit", 3);
			
		}
		else{
			// Same guard the other way round: yun2 already visible means the 1500m cloud is
			// showing.
			if (yun2.getVisibility() == View.VISIBLE) {
				return;
			}
			yun1.startAnimation(aninUp1);
			yun1.setVisibility(View.GONE);
			yun2.setVisibility(View.VISIBLE);
			yun2.startAnimation(animUp2);
			alitudeImage.setImageDrawable(null);
			alitudeImage.setImageDrawable(getResources().getDrawable(R.drawable.altitude_1500));
			alitudeText.setText("1500m");
			yunType = 1;
			bundle.putInt("alit", 1);
		}
		message.setData(bundle);
		setDataHandler.sendMessage(message);
	}
	
	/**
	 * 根据当前是否已经展示表格的状态来进行表格的显示或隐藏
	 */
	final void execuTableView(){
		// tableIsOpen flips on every call, so calls alternate between sliding the table in with
		// animTableRight and out with animTableLeft. While it is true, startAnim ignores cloud
		// requests.
		if (false == tableIsOpen) {
			// 变成true
			tableIsOpen = true;
			tableLayout.startAnimation(animTableRight);
			tableLayout.setVisibility(View.VISIBLE);
		}
		else{
			//变成false
			tableIsOpen = false;
			tableLayout.startAnimation(animTableLeft);
			tableLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化动画
	 */
	private void initAnim() {
		// Loaded once from onCreate, before any view can start a switch; execuAddAnim and
		// execuTableView restart these same Animation objects on every use.
		aninUp1 = AnimationUtils.loadAnimation(
				this.getApplicationContext(), R.anim.anim_weather_up1);
		animUp2 = AnimationUtils.loadAnimation(this.getApplicationContext(),
				R.anim.anim_weather_up2);
		animDown1 = AnimationUtils.loadAnimation(
				this.getApplicationContext(), R.anim.anim_weather_down1);
		animDown2 = AnimationUtils.loadAnimation(
				this.getApplicationContext(), R.anim.anim_weather_down2);
		animTableLeft = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.anim_weather_table_from_left);
		animTableRight = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.anim_weather_table_from_right);
	}

	/**
	 * 初始化控件资源
	 */
	private void initComponse() {
		// top按钮
		homeBtn = (ImageView) findViewById(R.id.phone_top_home_btn);
		// The home icon and the top-left button share the goHome listener.
		homeBtn.setOnClickListener(goHome);
		// 左上角按钮
		topLeftBtn = (Button) findViewById(R.id.phone_top_left_btn);
		topLeftBtn.setOnClickListener(goHome);
		// title
		topTitle = (TextView) findViewById(R.id.phone_top_title);
		// 表格底部空格
		rightBoxview = findViewById(R.id.phone_weather_table_black_view);
		// The blank view under the table is drawn at 60% opacity.
		rightBoxview.setAlpha(0.6f);
		// 背景
		yun1 = (RelativeLayout) findViewById(R.id.phone_weather_yun_layout2);
		yun2 = (RelativeLayout) findViewById(R.id.phone_weather_yun_layout3);
		// 切换海拔按钮
		alitudeImage = (ImageView) findViewById(R.id.phone_weather_alitude_img);
		alitudeText = (TextView) findViewById(R.id.phone_weather_alitude_text);
		// changeClick is attached to the altitude image, the table button, the table layout itself
		// and avalImg, so one listener serves all four views.
		alitudeImage.setOnClickListener(changeClick);
		// leftlist
		leftData1 = (LinearLayout) findViewById(R.id.phone_weather_list_data1);
		leftData2 = (LinearLayout) findViewById(R.id.phone_weather_list_data2);
		leftData3 = (LinearLayout) findViewById(R.id.phone_weather_list_data3);
		leftData4 = (LinearLayout) findViewById(R.id.phone_weather_list_data4);
		leftData5 = (LinearLayout) findViewById(R.id.phone_weather_list_data5);
		// 表格
		tableLayout = (RelativeLayout) findViewById(R.id.phone_weather_table);
		tableBtn = (ImageView) findViewById(R.id.phone_weather_table_btn);
		tableBtn.setOnClickListener(changeClick);
		tableLayout.setOnClickListener(changeClick);
		
		// 云彩文字
		currentTime1 = (TextView) findViewById(R.id.phone_weather_yun_time_text1);
		currentData1 = (TextView) findViewById(R.id.phone_weather_yun_data_text1);
		currentTime2 = (TextView) findViewById(R.id.phone_weather_yun_time_text2);
		currentData2 = (TextView) findViewById(R.id.phone_weather_yun_data_text2);
		
		day1Time = (TextView) findViewById(R.id.phone_weather_yun_item1_time);
		day1Value = (TextView) findViewById(R.id.phone_weather_yun_item1_value);
		day2Time = (TextView) findViewById(R.id.phone_weather_yun_item2_time);
		day2Value = (TextView) findViewById(R.id.phone_weather_yun_item2_value);
		day3Time = (TextView) findViewById(R.id.phone_weather_yun_item3_time);
		day3Value = (TextView) findViewById(R.id.phone_weather_yun_item3_value);
		
		rightDay1Time = (TextView) findViewById(R.id.phone_weather_leftlist_weather_item1_time);
		rightDay1Value = (TextView) findViewById(R.id.phone_weather_leftlist_weather_item1_tempreture);
		rightDay2Time = (TextView) findViewById(R.id.phone_weather_leftlist_weather_item2_time);
		rightDay2Value = (TextView) findViewById(R.id.phone_weather_leftlist_weather_item2_tempreture);
		rightDay3Time = (TextView) findViewById(R.id.phone_weather_leftlist_weather_item3_time);
		rightDay3Value = (TextView) findViewById(R.id.phone_weather_leftlist_weather_item3_tempreture);
		rightDay4Time = (TextView) findViewById(R.id.phone_weather_leftlist_weather_item4_time);
		rightDay4Value = (TextView) findViewById(R.id.phone_weather_leftlist_weather_item4_tempreture);
		rightDay5Time = (TextView) findViewById(R.id.phone_weather_leftlist_weather_item5_time);
		rightDay5Value = (TextView) findViewById(R.id.phone_weather_leftlist_weather_item5_tempreture);
		
		ruinName = (TextView) findViewById(R.id.phone_weather_table_ruin_title_text);
		ruinTime = (TextView) findViewById(R.id.phone_weather_table_ruin_title_time);
		ruinLeftLine1 = (TextView) findViewById(R.id.phone_weather_table_item1_left);
		ruinRightLine1 = (TextView) findViewById(R.id.phone_weather_table_item1_right);
		ruinLeftLine2 = (TextView) findViewById(R.id.phone_weather_table_item2_left);
		ruinRightLine2 = (TextView) findViewById(R.id.phone_weather_table_item2_right);
		ruinLeftLine3 = (TextView) findViewById(R.id.phone_weather_table_item3_left);
		ruinRightLine3 = (TextView) findViewById(R.id.phone_weather_table_item3_right);
		ruinLeftLine4 = (TextView) findViewById(R.id.phone_weather_table_item4_left);
		ruinRightLine4 = (TextView) findViewById(R.id.phone_weather_table_item4_right);
		
		medName = (TextView) findViewById(R.id.phone_weather_table_mediary_title_text);
		medTime = (TextView) findViewById(R.id.phone_weather_table_mediary_title_time);
		medLeftLine1 = (TextView) findViewById(R.id.phone_weather_table_mediary_item1_left);
		medRightLine1 = (TextView) findViewById(R.id.phone_weather_table_mediary_item1_right);
		medLeftLine2 = (TextView) findViewById(R.id.phone_weather_table_mediary_item2_left);
		medRightLine2 = (TextView) findViewById(R.id.phone_weather_table_mediary_item2_right);
		medLeftLine3 = (TextView) findViewById(R.id.phone_weather_table_mediary_item3_left);
		medRightLine3 = (TextView) findViewById(R.id.phone_weather_table_mediary_item3_right);
		medLeftLine4 = (TextView) findViewById(R.id.phone_weather_table_mediary_item4_left);
		medRightLine4 = (TextView) findViewById(R.id.phone_weather_table_mediary_item4_right);
		
		attName = (TextView) findViewById(R.id.phone_weather_table_attitude_title_text);
		attTime = (TextView) findViewById(R.id.phone_weather_table_attitude_title_time);
		attLeftLine1 = (TextView) findViewById(R.id.phone_weather_table_attitude_item1_left);
		attRightLine1 = (TextView) findViewById(R.id.phone_weather_table_attitude_item1_right);
		attLeftLine2 = (TextView) findViewById(R.id.phone_weather_table_attitude_item2_left);
		attRightLine2 = (TextView) findViewById(R.id.phone_weather_table_attitude_item2_right);
		attLeftLine3 = (TextView) findViewById(R.id.phone_weather_table_attitude_item3_left);
		
		currentImg1 = (ImageView) findViewById(R.id.phone_weather_yun_time_img1);
		currentImg2 = (ImageView) findViewById(R.id.phone_weather_yun_time_img2);
		
		day1Img = (ImageView) findViewById(R.id.phone_weather_yun_item1_img);
		day2Img = (ImageView) findViewById(R.id.phone_weather_yun_item2_img);
		day3Img = (ImageView) findViewById(R.id.phone_weather_yun_item3_img);
		
		rightDay1Img = (ImageView) findViewById(R.id.phone_weather_leftlist_weather_img1);
		rightDay2Img = (ImageView) findViewById(R.id.phone_weather_leftlist_weather_img2);
		rightDay3Img = (ImageView) findViewById(R.id.phone_weather_leftlist_weather_img3);
		rightDay4Img = (ImageView) findViewById(R.id.phone_weather_leftlist_weather_img4);
		rightDay5Img = (ImageView) findViewById(R.id.phone_weather_leftlist_weather_img5);
		
		avalImg = (ImageView) findViewById(R.id.phone_weather_yun_text_aval);
		avalImg.setOnClickListener(changeClick);
	}

	/**
	 * 设置标题文字和字体
	 */
	private void initLangValue() {
		// This must run after initComponse, because every view field used here stays null until
		// findViewById assigns it there.
		topTitle.setText(MC_HOME_home_icon_text_weather);
		
		// The title, the altitude text and the time labels use the bold face solexBolType; values
		// and table rows use solexRelType.
		topTitle.setTypeface(solexBolType);
		alitudeText.setTypeface(solexBolType);
		
		day1Time.setTypeface(solexBolType);
		day2Time.setTypeface(solexBolType);
		day3Time.setTypeface(solexBolType);
		
		rightDay1Time.setTypeface(solexBolType);
		rightDay2Time.setTypeface(solexBolType);
		rightDay3Time.setTypeface(solexBolType);
		rightDay4Time.setTypeface(solexBolType);
		rightDay5Time.setTypeface(solexBolType);
		
		currentTime1.setTypeface(solexRelType);
		currentData1.setTypeface(solexRelType);
		currentTime2.setTypeface(solexRelType);
		currentData2.setTypeface(solexRelType);
		
		day1Value.setTypeface(solexRelType);
		day2Value.setTypeface(solexRelType);
		day3Value.setTypeface(solexRelType);
		
		rightDay1Value.setTypeface(solexRelType);
		rightDay2Value.setTypeface(solexRelType);
		rightDay3Value.setTypeface(solexRelType);
		rightDay4Value.setTypeface(solexRelType);
		rightDay5Value.setTypeface(solexRelType);
		
		ruinName.setTypeface(solexRelType);
		ruinTime.setTypeface(solexRelType);
		ruinLeftLine1.setTypeface(solexRelType);
		ruinRightLine1.setTypeface(solexRelType);
		ruinLeftLine2.setTypeface(solexRelType);
		ruinRightLine2.setTypeface(solexRelType);
		ruinLeftLine3.setTypeface(solexRelType);
		ruinRightLine3.setTypeface(solexRelType);
		ruinLeftLine4.setTypeface(solexRelType);
		ruinRightLine4.setTypeface(solexRelType);
		
		medTime.setTypeface(solexRelType);
		medLeftLine1.setTypeface(solexRelType);
		medRightLine1.setTypeface(solexRelType);
		medLeftLine2.setTypeface(solexRelType);
		medRightLine2.setTypeface(solexRelType);
		medLeftLine3.setTypeface(solexRelType);
		medRightLine3.setTypeface(solexRelType);
		medLeftLine4.setTypeface(solexRelType);
		medRightLine4.setTypeface(solexRelType);
		
		attTime.setTypeface(solexRelType);
		attLeftLine1.setTypeface(solexRelType);
		attRightLine1.setTypeface(solexRelType);
		attLeftLine2.setTypeface(solexRelType);
		attRightLine2.setTypeface(solexRelType);
		attLeftLine3.setTypeface(solexRelType);
	}

	/**
	 * 开启线程获取线路数据
	 */
	private void initLineApiData() {
		// This is reached only from onCreate when Tools reports network access. The loading work
		// runs on a new thread built around this activity, so onCreate returns without waiting for
		// it.
		startLoading();
		new Thread(new PhoneWeatherActivityClosure8(this)).start();
	}
	
	/**
	 * 切换按钮响应事件
	 */
	View.OnClickListener changeClick = new PhoneWeatherActivityClosure2(this);
	/**
	 * 初始化list数据
	 */
	final void initListData(){
		// put on an existing key replaces its value, so a repeated call resets all ten entries to
		// false without adding keys.
		addListDat.put("1", false);
		addListDat.put("2", false);
		addListDat.put("3", false);
		addListDat.put("4", false);
		addListDat.put("5", false);
		delListDat.put("1", false);
		delListDat.put("2", false);
		delListDat.put("3", false);
		delListDat.put("4", false);
		delListDat.put("5", false);
		// Clearing animIsStart lets startAnim act again, as long as the table is closed.
		animIsStart = false;
	}
	
	/**
	 * Given to the GestureDetector built in onCreate, which receives every touch through
	 * onTouchEvent.
	 */
	GestureDetector.OnGestureListener onGestureListener = new PhoneWeatherActivityClosure3(this);
	
	/**
	 * 根据进行的方向，规定到底执行何种动画，tableIsOpen为true或动画进行中，则不执行动画
	 */
	final void startAnim(int yunType) {
		// Requests are dropped while the table panel is open or an animation is running.
		if (tableIsOpen || animIsStart) {
			return;
		}
		// The requested type is stored even when nothing gets scheduled below.
		this.yunType = yunType;
		
		// isStart becomes true when the requested cloud is already the one showing. It uses the
		// same visibility test as execuAddAnim's early returns: type 1 with yun2 GONE, or any
		// other type with yun2 VISIBLE.
		boolean isStart = false;
		if (yunType == 1) {
			if (yun2.getVisibility() == View.GONE) {
				isStart = true;
			}
		}
		else{
			if (yun2.getVisibility() == View.VISIBLE) {
				isStart = true;
			}
		}
		
		if(false == isStart){
			// handler was created with new Handler() while the activity was being constructed, so
			// it uses that thread's Looper, which for an Activity is the main thread.
			// allRemoveRunnable comes due after 100 ms, before runnable at 500 ms on the same
			// queue.
			handler.postDelayed(allRemoveRunnable, 100);
			handler.postDelayed(runnable, 500);
		}
	}
	
	/**
	 * Posted by startAnim 500 ms after a request that passes its checks.
	 */
	Runnable runnable = new PhoneWeatherActivityClosure4(this);
	
	Runnable allAddRunnable = new PhoneWeatherActivityClosure5(this);
	
	/**
	 * Posted by startAnim 100 ms after a request that passes its checks, ahead of runnable.
	 */
	Runnable allRemoveRunnable = new PhoneWeatherActivityClosure6(this);
	
	/**
	 * Does nothing for this screen.
	 */
	@Override
	protected void locationSuccessful() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the activity with the shared ActivityManagerTool before the layout is set.
		ActivityManagerTool.getActivityManager().add(this);
		// Must come before initComponse, since findViewById only finds views in the layout
		// inflated here.
		setContentView(R.layout.phone_weather);
		screen = GestureUtils.getScreenPix(this);
		// onGestureListener is already set, because field initializers run when the activity is
		// constructed, before onCreate.
		gestureDetector = new GestureDetector(this, onGestureListener);
		// initAnim comes before anything that can call execuAddAnim or execuTableView, and
		// initLangValue follows initComponse because it uses the views that method finds.
		initAnim();
		initComponse();
		initLangValue();
		stopLoading();
		// The flag maps and animIsStart are reset before the data thread is started.
		initListData();
		// 判断网络
		boolean isNet = Tools.isAccessNetwork(this.getApplicationContext());
		if (isNet) {
			//执行后台
			initLineApiData();
		} else {
			// Without network no thread starts, and the user sees the network exception alert
			// instead of data.
			sendAlertMessage(MC_SYS_network_exception_msg);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		stopLoading();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch that reaches the activity goes to gestureDetector, and its return value
		// tells Android whether the event was consumed.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Handles both the home icon and the top-left button wired in initComponse.
	 */
	View.OnClickListener goHome = new PhoneWeatherActivityClosure7(this);

}
