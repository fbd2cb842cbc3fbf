/*
 * Shows a weather screen on the pad layout. onCreateView inflates the layout, binds every view,
 * applies the host activity's typefaces, resets the list flags, then shows the loading indicator
 * and starts a background thread. One shared click listener switches between three station panels,
 * and it also opens an avalanche image in a browser activity using a URL that depends on the
 * language setting. As the scroll container moves, the fragment fades the data list, and when
 * scrolling stops it posts r4 once after 200 ms.
 */
package com.zenvino.mobile.activity.pad.fragment;

import com.zenvino.mobile.config.MC_Config;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.activity.phone.offline.PhoneOfflinePoiHtmlBrowseActivity;
import com.zenvino.mobile.common.view.ScrollViewContainer;
import com.zenvino.mobile.common.view.ScrollViewContainer.IScrollMoveListener;
import com.zenvino.mobile.config.ZenvinoData;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * The lint warning is suppressed because setDataHandler and the closure runnables are built with a
 * reference to this fragment, so they keep it reachable while messages or callbacks are pending.
 */
@SuppressLint("HandlerLeak")
public class PadWeatherFragment extends Fragment implements IScrollMoveListener
{
	/**
	 * Root of the inflated layout. Every findViewById in initComponse goes through it, so it must
	 * be set before initComponse runs.
	 */
	private View parentView;
	private TextView fragTitle;
	/**
	 * Host activity, cast in onCreateView; hosting this fragment in any other activity throws
	 * ClassCastException. It supplies resources, typefaces, the title text, the loading indicator
	 * and the transition animations.
	 */
	PadMainActivity main;
	Animation animRight,mAlphaAnimation;
	
	/**
	 * Scroll container that reports movement to this fragment through onStartMove and onStopMove
	 * once setScrollMoveLister(this) has been called.
	 */
	ScrollViewContainer sconer;
	/**
	 * Panel whose alpha onStartMove changes while the container scrolls.
	 */
	LinearLayout dataListLayou;
	LinearLayout leftData1;
	LinearLayout leftData2;
	LinearLayout leftData3;
	LinearLayout leftData4;
	LinearLayout leftData5;
	
	TextView alitudeText;
	ImageView alitudeImg;
	ImageView currentImg1,currentImg2;
	TextView currentTime1,currentData1;
	TextView currentTime2,currentData2;
	
	ImageView day1Img,day2Img,day3Img;
	TextView day1Time,day1Value;
	TextView day2Time,day2Value;
	TextView day3Time,day3Value;
	
	ImageView rightDay1Img,rightDay2Img,rightDay3Img,rightDay4Img,rightDay5Img;
	TextView rightDay1Time,rightDay1Value;
	TextView rightDay2Time,rightDay2Value;
	TextView rightDay3Time,rightDay3Value;
	TextView rightDay4Time,rightDay4Value;
	TextView rightDay5Time,rightDay5Value;
	
	ImageView avalImg;
	TextView	ruinName,ruinTime;
	TextView	ruinLeftLine1,ruinRightLine1;
	TextView	ruinLeftLine2,ruinRightLine2;
	TextView	ruinLeftLine3,ruinRightLine3;
	TextView	ruinLeftLine4,ruinRightLine4;
	
	TextView	medName,medTime;
	TextView	medLeftLine1,medRightLine1;
	TextView	medLeftLine2,medRightLine2;
	TextView	medLeftLine3,medRightLine3;
	TextView	medLeftLine4,medRightLine4;
	
	TextView	attName,attTime;
	TextView	attLeftLine1,attRightLine1;
	TextView	attLeftLine2,attRightLine2;
	TextView	attLeftLine3;
	
	LinearLayout	station1Layout,station2Layout,station3Layout;
	ImageView		tabImg1,tabImg2,tabImg3;
	RelativeLayout	tableStatin1layout,tableStatin2layout,tableStatin3layout;

	/**
	 * Created without a Looper argument, so it posts to the looper of the thread that builds the
	 * fragment; onStopMove uses it to delay r4.
	 */
	Handler mHandle = new Handler();
	
	/**
	 * Guard for onStopMove: r4 is posted only while this is false, and onStopMove only ever sets
	 * it to true.
	 */
	boolean		scrollIsRun = false;
	boolean		isLineInit = false;
	/**
	 * Static, so it is shared by every instance of this fragment. initListData clears it and
	 * onStopMove sets it.
	 */
	public static boolean animIsStart = false;
	/**
	 * Selects which alpha formula onStartMove uses and which top threshold skips fading; the shown
	 * tests expect 0 or 1.
	 */
	int currentIndex = 0;
	/**
	 * Holds the alpha last applied to dataListLayou.
	 */
	float alphaValue = 1f;
	
	/**
	 * Five flags keyed "1" to "5", all reset to false by initListData. TreeMap sorts the keys as
	 * strings, which matches numeric order for single digits.
	 */
	TreeMap<String,Boolean>		addListDat = new TreeMap<String, Boolean>();
	HashMap<String,String>		metoMap = new HashMap<String, String>();
	
	/**
	 * One listener for the three station tabs and the avalanche image; it matches the clicked view
	 * by reference.
	 */
	View.OnClickListener btnClick = new View.OnClickListener() 
	{
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) 
		{
			// Selecting a tab shows its panel, hides the other two, gives the tab the selected
			// drawable with zero padding, and pads the other tabs 4 px on each side. An unselected
			// tab 3 also gets 2 px top padding when tab 1 is chosen, and so does tab 2 when tab 3
			// is chosen.
			if(v == tableStatin1layout)
			{
				station1Layout.setVisibility(View.VISIBLE);
				station2Layout.setVisibility(View.GONE);
				station3Layout.setVisibility(View.GONE);
				tabImg1.setImageDrawable(main.getResources().getDrawable(R.drawable.bt_hometab_s));
				tabImg2.setImageDrawable(main.getResources().getDrawable(R.drawable.bt_hometab_n));
				tabImg3.setImageDrawable(main.getResources().getDrawable(R.drawable.bt_hometab_n));
				tableStatin1layout.setPadding(0, 0, 0, 0);
				tableStatin2layout.setPadding(4, 0, 4, 0);
				tableStatin3layout.setPadding(4, 2, 4, 0);
			}
			else if(v == tableStatin2layout)
			{
				station1Layout.setVisibility(View.GONE);
				station2Layout.setVisibility(View.VISIBLE);
				station3Layout.setVisibility(View.GONE);
				tabImg1.setImageDrawable(main.getResources().getDrawable(R.drawable.bt_hometab_n));
				tabImg2.setImageDrawable(main.getResources().getDrawable(R.drawable.bt_hometab_s));
				tabImg3.setImageDrawable(main.getResources().getDrawable(R.drawable.bt_hometab_n));
				tableStatin2layout.setPadding(0, 0, 0, 0);
				tableStatin1layout.setPadding(4, 0, 4, 0);
				tableStatin3layout.setPadding(4, 0, 4, 0);
			}
			else if(v == tableStatin3layout)
			{
				station1Layout.setVisibility(View.GONE);
				station2Layout.setVisibility(View.GONE);
				station3Layout.setVisibility(View.VISIBLE);
				tabImg1.setImageDrawable(main.getResources().getDrawable(R.drawable.bt_hometab_n));
				tabImg3.setImageDrawable(main.getResources().getDrawable(R.drawable.bt_hometab_s));
				tabImg2.setImageDrawable(main.getResources().getDrawable(R.drawable.bt_hometab_n));
				tableStatin3layout.setPadding(0, 0, 0, 0);
				tableStatin2layout.setPadding(4, 2, 4, 0);
				tableStatin1layout.setPadding(4, 0, 4, 0);
			}
			else if(v == avalImg)
			{
				// The language code is placed in the file name; for example, setting "en" gives
				// AVALANCHE_HOST + "/avalanche/bki/bki_en_c.gif".
				String langUrl = MC_Config.AVALANCHE_HOST + "/avalanche/bki/bki_"+ZenvinoData.getSettingLanguage(main)+"_c.gif";
				Intent intent=new Intent();
		        Bundle bundle=new Bundle();
		        // The browse activity receives the address as a string extra under the key
		        // "wwwURL".
		        bundle.putString("wwwURL", langUrl);
		        intent.putExtras(bundle);
		        intent.setClass(main, PhoneOfflinePoiHtmlBrowseActivity.class);
			    startActivity(intent);
			    // Called right after startActivity so the custom enter and exit animations replace
			    // the default transition.
			    main.overridePendingTransition(R.anim.tween_enter, R.anim.tween_exit);
			}
		}
	};
	
	/**
	 * Handler subclass that holds this fragment; it is created at field initialisation on the
	 * thread that constructs the fragment.
	 */
	Handler setDataHandler = new PadWeatherFragmentClosure2(this);
	
	/**
	 * Runnable that holds this fragment; onStopMove posts it 200 ms after scrolling stops.
	 */
	Runnable r4 = new PadWeatherFragmentClosure3(this);
	
	Runnable initPos = new PadWeatherFragmentClosure4(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// attachToRoot is false because the Fragment framework attaches the returned view to the
		// container itself.
		parentView = inflater.inflate(R.layout.layout_weather, container, false);
		// main must be assigned before the init calls, since initLangValue and initLineApiData
		// dereference it.
		main = (PadMainActivity)getActivity();
		// The order matters: views are bound first, then styled and reset, and only then does
		// loading start with the background thread.
		initComponse();
		initLangValue();
		initListData();
		initLineApiData();
		return parentView;
	}
	
	private void initComponse()
	{
		fragTitle = (TextView)parentView.findViewById(R.id.fragment_title);
		sconer = (ScrollViewContainer)parentView.findViewById(R.id.layout_scrollerParent);
		dataListLayou = (LinearLayout)parentView.findViewById(R.id.layout_dataListParent);
		// Registers this fragment for scroll callbacks; until then onStartMove and onStopMove are
		// never called.
		sconer.setScrollMoveLister(this);
		leftData1 = (LinearLayout)parentView.findViewById(R.id.layout_dataList_left_data1);
		leftData2 = (LinearLayout)parentView.findViewById(R.id.layout_dataList_left_data2);
		leftData3 = (LinearLayout)parentView.findViewById(R.id.layout_dataList_left_data3);
		leftData4 = (LinearLayout)parentView.findViewById(R.id.layout_dataList_left_data4);
		leftData5 = (LinearLayout)parentView.findViewById(R.id.layout_dataList_left_data5);
		
		//set altititle number 
		alitudeText = (TextView)parentView.findViewById(R.id.text_weather_left_data5);
		alitudeImg = (ImageView)parentView.findViewById(R.id.img_weather_alitude);
		currentImg1 =  (ImageView)parentView.findViewById(R.id.img_weather_left_data1);
		currentTime1 = (TextView)parentView.findViewById(R.id.text_weather_left_data1_time1);
		currentData1 = (TextView)parentView.findViewById(R.id.text_weather_left_data1_number);
		
		currentImg2 =  (ImageView)parentView.findViewById(R.id.img_weather_left_data2);
		currentTime2 = (TextView)parentView.findViewById(R.id.text_weather_left_data2_time1);
		currentData2 = (TextView)parentView.findViewById(R.id.text_weather_left_data2_number);
		
		day1Img =  (ImageView)parentView.findViewById(R.id.img_weather_left_data3);
		day1Time = (TextView)parentView.findViewById(R.id.text_weather_left_data3_time1);
		day1Value = (TextView)parentView.findViewById(R.id.text_weather_left_data3_number);
		
		day2Img =  (ImageView)parentView.findViewById(R.id.img_weather_left_data4);
		day2Time = (TextView)parentView.findViewById(R.id.text_weather_left_data4_time1);
		day2Value = (TextView)parentView.findViewById(R.id.text_weather_left_data4_number);
		
		day3Img =  (ImageView)parentView.findViewById(R.id.img_weather_left_data5);
		day3Time = (TextView)parentView.findViewById(R.id.text_weather_left_data5_time1);
		day3Value = (TextView)parentView.findViewById(R.id.text_weather_left_data5_number);
		
		rightDay1Img =  (ImageView)parentView.findViewById(R.id.img_weather_right_data1);
		rightDay1Time = (TextView)parentView.findViewById(R.id.text_weather_right_data1_time1);
		rightDay1Value = (TextView)parentView.findViewById(R.id.text_weather_right_data1_number);
		
		rightDay2Img =  (ImageView)parentView.findViewById(R.id.img_weather_right_data2);
		rightDay2Time = (TextView)parentView.findViewById(R.id.text_weather_right_data2_time1);
		rightDay2Value = (TextView)parentView.findViewById(R.id.text_weather_right_data2_number);
		
		rightDay3Img =  (ImageView)parentView.findViewById(R.id.img_weather_right_data3);
		rightDay3Time = (TextView)parentView.findViewById(R.id.text_weather_right_data3_time1);
		rightDay3Value = (TextView)parentView.findViewById(R.id.text_weather_right_data3_number);
		
		rightDay4Img =  (ImageView)parentView.findViewById(R.id.img_weather_right_data4);
		rightDay4Time = (TextView)parentView.findViewById(R.id.text_weather_right_data4_time1);
		rightDay4Value = (TextView)parentView.findViewById(R.id.text_weather_right_data4_number);
		
		rightDay5Img =  (ImageView)parentView.findViewById(R.id.img_weather_right_data5);
		rightDay5Time = (TextView)parentView.findViewById(R.id.text_weather_right_data5_time1);
		rightDay5Value = (TextView)parentView.findViewById(R.id.text_weather_right_data5_number);
		
		avalImg = (ImageView)parentView.findViewById(R.id.img_weather_aval);
		avalImg.setOnClickListener(btnClick);
		
		ruinName = (TextView)parentView.findViewById(R.id.ruin_name);
		ruinTime = (TextView)parentView.findViewById(R.id.text_forecast_time_time1);
		ruinLeftLine1 = (TextView)parentView.findViewById(R.id.ruin_weatherTip_left_text);
		ruinRightLine1 = (TextView)parentView.findViewById(R.id.ruin_weatherTip_right_text);
		ruinLeftLine2 = (TextView)parentView.findViewById(R.id.ruin_weatherTip_left_text2);
		ruinRightLine2 = (TextView)parentView.findViewById(R.id.ruin_weatherTip_right_text2);
		ruinLeftLine3 = (TextView)parentView.findViewById(R.id.ruin_weatherTip_left_text3);
		ruinRightLine3 = (TextView)parentView.findViewById(R.id.ruin_weatherTip_right_text3);
		ruinLeftLine4 = (TextView)parentView.findViewById(R.id.ruin_weatherTip_left_text4);
		ruinRightLine4 = (TextView)parentView.findViewById(R.id.ruin_weatherTip_right_text4);
		
		medName = (TextView)parentView.findViewById(R.id.medium_name);
		medTime = (TextView)parentView.findViewById(R.id.text_forecast_time_time2);
		medLeftLine1 = (TextView)parentView.findViewById(R.id.medium_weatherTip_left_text);
		medRightLine1 = (TextView)parentView.findViewById(R.id.medium_weatherTip_right_text);
		medLeftLine2 = (TextView)parentView.findViewById(R.id.medium_weatherTip_left_text2);
		medRightLine2 = (TextView)parentView.findViewById(R.id.medium_weatherTip_right_text2);
		medLeftLine3 = (TextView)parentView.findViewById(R.id.medium_weatherTip_left_text3);
		medRightLine3 = (TextView)parentView.findViewById(R.id.medium_weatherTip_right_text3);
		medLeftLine4 = (TextView)parentView.findViewById(R.id.medium_weatherTip_left_text4);
		medRightLine4 = (TextView)parentView.findViewById(R.id.medium_weatherTip_right_text4);
		
		attName = (TextView)parentView.findViewById(R.id.attitude_name);
		attTime = (TextView)parentView.findViewById(R.id.text_forecast_time_time3);
		attLeftLine1 = (TextView)parentView.findViewById(R.id.attitude_weatherTip_left_text);
		attRightLine1 = (TextView)parentView.findViewById(R.id.attitude_weatherTip_right_text);
		attLeftLine2 = (TextView)parentView.findViewById(R.id.attitude_weatherTip_left_text2);
		attRightLine2 = (TextView)parentView.findViewById(R.id.attitude_weatherTip_right_text2);
		attLeftLine3 = (TextView)parentView.findViewById(R.id.attitude_weatherTip_left_text3);
		
		station1Layout = (LinearLayout)parentView.findViewById(R.id.layout_weather_station1_layout);
		station2Layout = (LinearLayout)parentView.findViewById(R.id.layout_weather_station2_layout);
		station3Layout = (LinearLayout)parentView.findViewById(R.id.layout_weather_station3_layout);
		tableStatin1layout = (RelativeLayout)parentView.findViewById(R.id.layout_weather_station1);
		tableStatin2layout = (RelativeLayout)parentView.findViewById(R.id.layout_weather_station2);
		tableStatin3layout = (RelativeLayout)parentView.findViewById(R.id.layout_weather_station3);
		
		tabImg1 =  (ImageView)parentView.findViewById(R.id.img_weather_station1_s);
		tabImg2 =  (ImageView)parentView.findViewById(R.id.img_weather_station2_s);
		tabImg3 =  (ImageView)parentView.findViewById(R.id.img_weather_station3_s);
		// All three tab layouts share btnClick, which tells them apart by identity.
		tableStatin1layout.setOnClickListener(btnClick);
		tableStatin2layout.setOnClickListener(btnClick);
		tableStatin3layout.setOnClickListener(btnClick);
		
	}
	
	private void initLangValue() 
	{
		// Titles and time labels use the activity's bold typeface; values use its regular typeface
		// below.
		fragTitle.setTypeface(main.solexBolType);
		// The title text comes from a static field on PadMainActivity rather than from a string
		// resource.
		fragTitle.setText(PadMainActivity.MC_HOME_home_icon_text_weather);
		
		alitudeText.setTypeface(main.solexBolType);
		
		day1Time.setTypeface(main.solexBolType);
		day2Time.setTypeface(main.solexBolType);
		day3Time.setTypeface(main.solexBolType);
		rightDay1Time.setTypeface(main.solexBolType);
		rightDay2Time.setTypeface(main.solexBolType);
		rightDay3Time.setTypeface(main.solexBolType);
		rightDay4Time.setTypeface(main.solexBolType);
		rightDay5Time.setTypeface(main.solexBolType);
		
		currentTime1.setTypeface(main.solexRelType);
		currentData1.setTypeface(main.solexRelType);
		currentTime2.setTypeface(main.solexRelType);
		currentData2.setTypeface(main.solexRelType);
		
		day1Value.setTypeface(main.solexRelType);
		day2Value.setTypeface(main.solexRelType);
		day3Value.setTypeface(main.solexRelType);
		rightDay1Value.setTypeface(main.solexRelType);
		rightDay2Value.setTypeface(main.solexRelType);
		rightDay3Value.setTypeface(main.solexRelType);
		rightDay4Value.setTypeface(main.solexRelType);
		rightDay5Value.setTypeface(main.solexRelType);
	}
	
	private void initLineApiData()
	{
		// The loading indicator is shown on the UI thread before the worker starts.
		main.startLoading();
		// The runnable holds this fragment and runs off the UI thread, so any view change it
		// triggers must be posted back, for example through setDataHandler.
		new Thread(new PadWeatherFragmentClosure7(this)).start();
	
	}
	
	/**
	 * Marks all five entries not yet added and clears the shared animIsStart flag; onCreateView
	 * calls it on every view creation.
	 */
	final void initListData()
	{
		addListDat.put("1", false);
		addListDat.put("2", false);
		addListDat.put("3", false);
		addListDat.put("4", false);
		addListDat.put("5", false);
		animIsStart = false;
	}
	
	@Override
	public void onStartMove(float top) 
	{
		// No fading happens while the list sits near its resting place: top above -10 with index
		// 0, or top above 10 with index 1.
		if (!((top > -10 && currentIndex == 0) || (top > 10 && currentIndex == 1))) 
		{
			float alpha;
			if (currentIndex == 1)
			{
				// Alpha grows linearly with the distance moved; for example, top -500 gives about
				// 0.5, and top -1000 gives about 1.0.
				alpha = 0.0009999999f * Math.abs(Math.abs(top));
			} 
			else
			{
				// Alpha is about 0.7 at top 0, falls to 0 at top -600 and rises again beyond that;
				// for example, top -300 gives 0.0011666666 × 300 = 0.35.
				alpha = 0.0011666666f * Math.abs(Math.abs(top) - 600f);
			}
			dataListLayou.setAlpha(alpha);
			// Keeps the applied value in alphaValue so other code in this fragment can read it.
			alphaValue = alpha;
		}
	}

	@Override
	public void onStopMove() 
	{
		if (!scrollIsRun)
		{
			// Both flags are set before posting, so repeated stop events before r4 runs do not
			// queue extra callbacks.
			animIsStart = true;
			scrollIsRun = true;
			// The 200 ms delay lets the scroll settle before r4 runs on mHandle's looper.
			mHandle.postDelayed(r4, 200);
		}
	}
	
	/**
	 * Runnable that holds this fragment; the shown code defines it but never posts it.
	 */
	Runnable initListDataRun = new PadWeatherFragmentClosure6(this);
	
	/**
	 * Runnable that holds this fragment; like initListDataRun, it is only defined here.
	 */
	Runnable allAddRunnable = new PadWeatherFragmentClosure5(this);
}
