/*
 * Runs a ski-run tracking screen. It builds the views, fonts and map fragment, checks that the GPS
 * provider is on, and binds NewSkyRunService, whose state is held in static fields. Button clicks
 * call the service's static controls (start, pause, doPreces, stop, restart). The activity puts
 * its Handler objects into static service fields so the service can post GPS, timer, button and
 * location updates back. Which buttons show depends on NewSkyRunService.status, read when binding,
 * on resume and on clicks. Body data from a dialog is saved through ZenvinoData, and a hidden
 * panel writes tuning thresholds straight into static fields.
 */
package com.zenvino.mobile.activity.phone.sky;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.common.data.chat.SportDbOpter;
import com.zenvino.mobile.common.listener.SportSensorListener;
import com.zenvino.mobile.common.view.SlideView;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.NewSkyRunService;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

public class SkingCloneActivity extends BaseActivity{
 private static final String TAG= "SkingCloneActivity";
private TextView topTitle;
private Button topLeftBtn;
private ImageView homeBtn;

/**
 * Static, so it holds whichever instance last ran onCreate, and any code can reach it without an
 * instance.
 */
public static Context mContext;

ImageView rebortBtn,settingBtn;
/**
 * Static and set only in locationSuccessful from UserUtil.isInZenvinoArea, so it keeps its last
 * value across instances.
 */
public static boolean isInZenvinoArea=false;//是否在维尔比尔 通过gps.点
public SportDbOpter db;

private SkyBottomMapFragment bottomMap;
ProgressDialog myDialog;

@Override
public void onCreate(Bundle savedInstanceState) {
 super.onCreate(savedInstanceState);
 
 ActivityManagerTool.getActivityManager().add(this);
 setContentView(R.layout.activity_phone_sport_sky);
 db=new SportDbOpter(this);  
 mContext=this;
   //视图组件
   initComponse();
  //多语言
  initLangValue(); 
  //地图
  initBottomMap();
  
  //获取当前坐标
  getMyLocation();
  stopLoading();
  // When GPS is off, the system location settings open with request code 0, and this branch never
  // binds the service, so neither conn nor initService runs during this creation.
  lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
  if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
   Toast.makeText(this, StringGet.get("sky_gps_start_toast"), Toast.LENGTH_LONG).show();
   startActivityForResult(new Intent(
     Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
  } else {
   if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
    Toast.makeText(this, "GPS is disabled, please open the GPS function", Toast.LENGTH_LONG).show();
   }  
   
   //绑定service
   new Thread(new Runnable() { 
    @Override
    public void run() {
     // bindService returns before the connection completes, so initService, which touches views
     // and must run on the UI thread, sees only the status already held in NewSkyRunService's
     // static fields.
     try{Intent intent = new Intent("com.zenvino.mobile.service.NewSkyRunService");
     bindService(intent, conn, Context.BIND_AUTO_CREATE);
     runOnUiThread(new Runnable() {
      @Override
      public void run() {
       initService();
      }
     });}catch (Exception e) {  
      // If binding threw, unbinding is attempted; the IllegalArgumentException for a connection
      // that was never registered is ignored so the first exception's trace still prints.
      try {
       unbindService(conn);
      } catch (IllegalArgumentException ignored) {
       // connection was never registered
      }
      e.printStackTrace();
     }
    }
   }).start();
  
 }
}

 /**
  * Builds and shows the body-data dialog. Its fields are prefilled from saved settings, and
  * confirming writes all four values back; a run started later reads them from the same keys.
  */
 final void addUserInfoDilog()
 {
  LayoutInflater factory = LayoutInflater.from(this);
  final View dialogView = factory.inflate(R.layout.rk1, null);
  final EditText userHeight=(EditText)dialogView.findViewById(R.id.rk1_user_height);  
  final EditText userWeight=(EditText)dialogView.findViewById(R.id.rk1_user_weight);
  final EditText userAge=(EditText)dialogView.findViewById(R.id.rk1_user_age);
  final RadioGroup userGender=(RadioGroup)dialogView.findViewById(R.id.rk1_user_gender);
  
  TextView labUserHeight=(TextView)dialogView.findViewById(R.id.rk1_user_lab_height);
  TextView labUserWeight=(TextView)dialogView.findViewById(R.id.rk1_user_lab_weight);  
  TextView labUserGender=(TextView)dialogView.findViewById(R.id.rk1_user_lab_gender);
  TextView labUserAge=(TextView)dialogView.findViewById(R.id.rk1_user_lab_age);
  RadioButton userGenderMale=(RadioButton)dialogView.findViewById(R.id.rk1_gender_male);
  RadioButton userGenderFemale=(RadioButton)dialogView.findViewById(R.id.rk1_gender_female);
  labUserHeight.setTypeface(solexBolType);
  labUserWeight.setTypeface(solexBolType);
  labUserGender.setTypeface(solexBolType);
  labUserAge.setTypeface(solexBolType);
  userGenderMale.setTypeface(solexBolType);
  userGenderFemale.setTypeface(solexBolType);
  userGenderMale.setText(MC_USER_gender_male);
  userGenderFemale.setText(MC_USER_gender_female);
  labUserHeight.setText(MC_SPORT_user_height_placeholder);
  labUserWeight.setText(MC_SPORT_user_weight_placeholder);
  labUserGender.setText(MC_SPORT_lab_user_gender);
  labUserAge.setText(MC_SPORT_lab_user_age);
  
  userHeight.setTypeface(solexBolType);
  userWeight.setTypeface(solexBolType);
  userAge.setTypeface(solexBolType);
  String myHeight=ZenvinoData.getSetting(getApplicationContext(), "User_Height");
  // Only the height setting is checked to decide whether a profile exists; the start button uses
  // the same test.
  if(myHeight.length()==0){
	  userHeight.setHint("180");
	  userWeight.setHint("70");
	  userAge.setHint("30");
	  userGenderMale.setChecked(true);
  }else{
	  userHeight.setText(myHeight);  
	  userWeight.setText(ZenvinoData.getSetting(getApplicationContext(), "User_Weight"));
	  userAge.setText(ZenvinoData.getSetting(getApplicationContext(), "User_Age"));
	  
	  // Stored gender "1" checks male and any other value checks female; the stored value is the
	  // tag of the chosen radio button, so those tags must keep matching "1".
	  if(ZenvinoData.getSetting(getApplicationContext(), "User_Gender").equals("1")){
		  userGenderMale.setChecked(true);  
	  }else {
		  userGenderFemale.setChecked(true);  
	  }
  }

AlertDialog.Builder adb=new AlertDialog.Builder(this);
adb.setTitle(StringGet.get("sport_sky_window_title"));
adb.setIcon(R.drawable.dialog_icon_sport);
adb.setView(dialogView);
//确认
adb.setPositiveButton(MC_SYS_alert_ok, new DialogInterface.OnClickListener() {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String height=userHeight.getText().toString();
		String weight=userWeight.getText().toString();
		String age=userAge.getText().toString();
		
		// Inputs that Tools.isNull treats as missing fall back to 180, 70 and 20. For example, an
		// empty age field stores "20" even though its hint shows 30.
		if(Tools.isNull(height))height="180";
		if(Tools.isNull(weight))weight="70";
		if(Tools.isNull(age))age="20";
		// Prefill always checks one of the two buttons and a radio group cannot be cleared by
		// tapping, so a checked id exists and its view's tag becomes the stored gender.
		int rId=userGender.getCheckedRadioButtonId();
		RadioButton r=(RadioButton) dialogView.findViewById(rId);
		String genderTag=r.getTag().toString();
		//保存设置
		ZenvinoData.addZenvinoSetting(getApplicationContext(), "User_Height", height);
		ZenvinoData.addZenvinoSetting(getApplicationContext(), "User_Weight", weight);
		ZenvinoData.addZenvinoSetting(getApplicationContext(), "User_Age", age);
		ZenvinoData.addZenvinoSetting(getApplicationContext(), "User_Gender", genderTag);
	}
});
//取消
adb.setNegativeButton(MC_SYS_alert_cancel, new DialogInterface.OnClickListener() {
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
});
adb.show();
 }
  
 /**
  * Replaces whatever sits in the map frame with a new fragment tagged "fragment"; the reference is
  * kept in bottomMap for access$18.
  */
 private void initBottomMap(){
	  bottomMap = new SkyBottomMapFragment();
	  getSupportFragmentManager().beginTransaction().replace(R.id.sky_bottom_map_framelayout,bottomMap , "fragment").setTransition(
	    4099).commit();
 }
 
 /**
  * Needs the view fields set by initComponse, which is why onCreate calls it second.
  */
 private void initLangValue(){
  topTitle.setText(MC_PAGETITLE_page_title_sport);  
  topTitle.setTypeface(solexBolType);
  
  //时间 display数字
  Typeface timerType= Typeface.createFromAsset(getAssets(), "fonts/timer.ttf");
  timeHour.setTypeface(timerType);
  timeMinute.setTypeface(timerType);
  timeSecond.setTypeface(timerType);
  timeSplitor.setTypeface(timerType);
  //按键文字
  startText.setTypeface(solexBolType);
  continueText.setTypeface(solexBolType);
  stopText.setTypeface(solexBolType);
  startText.setText(StringGet.get("sport_sky_btn_start"));
  continueText.setText(StringGet.get("sport_sky_btn_continue"));
  stopText.setText(StringGet.get("sport_sky_btn_stop"));
 }
 SlideView slideView;
 RelativeLayout layoutStart,layoutSlide,layoutContinue,loayoutStop;
 private TextView startText,continueText,stopText;
 TextView timeHour,timeMinute,timeSecond;
 private TextView timeSplitor;
 TextView maxAitText,maxSpeedText,totalDstText;
 /**
  * Looks up every view and wires the listeners. The hidden tuning panel and the slider's pause
  * action are also set up here.
  */
 private void initComponse(){
	 topLeftBtn=(Button)findViewById(R.id.top_bar_left_button);
     topLeftBtn.setOnClickListener(goHome);
     
     topTitle=(TextView)findViewById(R.id.top_bar_center_text);
     homeBtn=(ImageView)findViewById(R.id.top_bar_home);
     homeBtn.setOnClickListener(goHome);
     
     layoutStart=(RelativeLayout)findViewById(R.id.sky_btn_start_layout);
     layoutSlide=(RelativeLayout)findViewById(R.id.sky_btn_slide_layout);
     layoutContinue=(RelativeLayout)findViewById(R.id.sky_btn_continue_layout);
     loayoutStop=(RelativeLayout)findViewById(R.id.sky_btn_stop_layout);
     mapOverLayout=findViewById(R.id.sky_olayer);
     
     timeHour=(TextView)findViewById(R.id.sky_btn_time_hour);
     timeMinute=(TextView)findViewById(R.id.sky_btn_time_minute);
     timeSecond=(TextView)findViewById(R.id.sky_btn_time_second);     
     timeSplitor=(TextView)findViewById(R.id.sky_btn_time_splitor);
     
	 layoutStart.setOnClickListener(layoutClick);
	 layoutSlide.setOnClickListener(layoutClick);
	 layoutContinue.setOnClickListener(layoutClick);
	 loayoutStop.setOnClickListener(layoutClick);
     
     startText=(TextView)findViewById(R.id.start_text);
     continueText=(TextView)findViewById(R.id.continue_text);
     stopText=(TextView)findViewById(R.id.stop_text);
     
     rebortBtn= (ImageView)findViewById(R.id.report_btn);
     rebortBtn.setOnClickListener(layoutClick);
     
     settingBtn= (ImageView)findViewById(R.id.report_setting_btn);
     settingBtn.setOnClickListener(layoutClick);
     
   
     maxAitText=(TextView)findViewById(R.id.sky_btn_altitude_max);
     maxSpeedText=(TextView)findViewById(R.id.sky_btn_speed_max);
     totalDstText=(TextView)findViewById(R.id.sky_btn_jump_dist);
     slideView=(SlideView)findViewById(R.id.sky_btn_slide);
     // Finishing the slide shows the paused layout (overlay, continue and stop), resets the slider
     // for its next use, then tells the service to pause.
     slideView.setSlideListener(new SlideView.SlideListener() {		
		@Override
		public void onDone() {
			mapOverLayout.setVisibility(View.VISIBLE);
		    layoutContinue.setVisibility(View.VISIBLE);
		    loayoutStop.setVisibility(View.VISIBLE);
		    layoutSlide.setVisibility(View.GONE);
			slideView.reset();
			NewSkyRunService.doPause();
			
		}
	});
     
     
     // swallows clicks so the map below the overlay is not touched
     mapOverLayout.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	});
  
     
     setLayout=(LinearLayout)findViewById(R.id.sky_btn_set_layout);
     setBtn=(Button)findViewById(R.id.sky_btn_set);
     conBtn=(Button)findViewById(R.id.sky_btn_set_con);
     latupEdit=(EditText)findViewById(R.id.sky_btn_lat_up);
     latdownEdit=(EditText)findViewById(R.id.sky_btn_lat_down);
     speedEdit=(EditText)findViewById(R.id.sky_btn_speed);
     jumpEdit=(EditText)findViewById(R.id.sky_btn_jump);
     splitEdit=(EditText)findViewById(R.id.sky_btn_split);
     // Reveals the tuning panel, which is otherwise hidden.
     setBtn.setOnClickListener(new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			setLayout.setVisibility(View.VISIBLE);
		}
	});
     // Applies the tuning entries to static fields, so they take effect for the whole process
     // without being saved.
     conBtn.setOnClickListener(new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			String latup=latupEdit.getText().toString();
			String latdown=latdownEdit.getText().toString();
			String speed=speedEdit.getText().toString();
			String jump=jumpEdit.getText().toString();
			String split=splitEdit.getText().toString();
			// Commas become dots so a value such as "1,5" parses as 1.5; only the three decimal
			// fields get this treatment.
			latup=latup.replace(",", ".");
			latdown=latdown.replace(",", ".");
			speed=speed.replace(",", ".");
			
			// An entry that fails its check, including an empty one, leaves the current static
			// value unchanged.
			if(Tools.isDouble(latup)){
				NewSkyRunService.defaultAltitudeUP= Double.parseDouble(latup);
			}
			if(Tools.isDouble(latdown)){
				NewSkyRunService.defaultAltitudeDOWN=Double.parseDouble(latdown);
			}
			if(Tools.isDouble(speed)){
				NewSkyRunService.defaultSpeedDown=Double.parseDouble(speed);
			}
			// Jump and split must pass Tools.isNum and are parsed as int, so "2.5" is ignored
			// there.
			if(Tools.isNum(jump)){
				SportSensorListener.SPEED_SHRESHOLD=Integer.parseInt(jump);
			}
			if(Tools.isNum(split)){
				NewSkyRunService.splitReturnLocation=Integer.parseInt(split);
			}
			
			
		  // The panel closes whether or not any value was accepted.
		  setLayout.setVisibility(View.INVISIBLE);
		}
	});
     
 }
 LinearLayout setLayout;
 private Button setBtn,conBtn;
 EditText latupEdit,latdownEdit,speedEdit,jumpEdit,splitEdit;
 View mapOverLayout;
 
  private LocationManager lm;
  boolean gpsIsListener=false;
  
  /**
   * Restores the screen after binding. The first call after a fresh start (MC_Config.isNewStart
   * true) does nothing but clear the flag; later calls re-sync with the service.
   */
  final void initService(){
   if(!MC_Config.isNewStart){
    // With status 1, the handlers are reattached and an empty message to skyBtnHandle swaps the
    // start button for the slider; with status 2, the paused layout is shown directly.
    if(NewSkyRunService.status == 1){
     NewSkyRunService.skyGpsHandle=skyGpsHandle;
     NewSkyRunService.skyTimeHander=skyTimeHander;
     NewSkyRunService.skyBtnHandle=skyBtnHandle;
     skyBtnHandle.sendMessage(new Message());
    }else if(NewSkyRunService.status == 2){
     layoutStart.setVisibility(View.GONE);
     mapOverLayout.setVisibility(View.VISIBLE);
     layoutContinue.setVisibility(View.VISIBLE);
     loayoutStop.setVisibility(View.VISIBLE);
     layoutSlide.setVisibility(View.GONE);
     slideView.reset();    
    }   
   }
   MC_Config.isNewStart=false;
  }
  
 /**
  * Gives the service the application context, which outlives this activity. A service that is
  * already initialised is started through its static method; otherwise startService creates it.
  */
 final void startRun(){

  //设置service Context
  NewSkyRunService.mContext=this.getApplicationContext();
  if(NewSkyRunService.runIsInit){
   NewSkyRunService.startRun();
  }else{
   System.out.println("=========================");
    Intent service = new Intent("com.zenvino.mobile.service.NewSkyRunService");
    startService(service);
  }
     
    
 }
 
 
  /**
   * Dispatches on the identity of the clicked view; one listener serves all six clickable views.
   */
  View.OnClickListener layoutClick=new View.OnClickListener() {	
	@Override
	public void onClick(View clickedView) {
		if(clickedView==layoutStart)
		{
			// Handlers are attached before any start or restart so the service can post from its
			// first update.
			NewSkyRunService.skyGpsHandle=skyGpsHandle;
			NewSkyRunService.skyTimeHander=skyTimeHander;
			NewSkyRunService.skyBtnHandle=skyBtnHandle;
			NewSkyRunService.skyLocationHander=skyLocationHander;
			// Status 3 restarts directly; otherwise a run starts only once a height is saved, and
			// the first press without a profile only opens the dialog.
			if(NewSkyRunService.status==3){
				NewSkyRunService.doReStart();
			}else{
				if(ZenvinoData.getSetting(getApplicationContext(), "User_Height").length() > 0){
					startRun();
				}else {
					addUserInfoDilog();
				}			
			}
			
		}else if(clickedView==layoutContinue){	
		  // Leaves the paused layout for the running one: slider back, overlay gone, then
		  // NewSkyRunService.doPreces.
		  layoutContinue.setVisibility(View.GONE);
		  loayoutStop.setVisibility(View.GONE);
		  layoutSlide.setVisibility(View.VISIBLE);
		  slideView.reset();
          mapOverLayout.setVisibility(View.GONE);
          NewSkyRunService.doPreces();
		}else if(clickedView==loayoutStop){	
		  // Resets every readout to zero before stopping, then opens the record screen with the
		  // left-in, right-out animation.
		  layoutContinue.setVisibility(View.GONE);
		  loayoutStop.setVisibility(View.GONE);
		  layoutStart.setVisibility(View.VISIBLE);
		  timeHour.setText("00");
		  timeSecond.setText("00");
		  timeMinute.setText("00");
		  maxSpeedText.setText("0");
		  maxAitText.setText("0");
		  totalDstText.setText("0");
		  mapOverLayout.setVisibility(View.GONE);
          NewSkyRunService.doStop();
          Intent j = new Intent();  
	      j.setClass(SkingCloneActivity.this,  SkingrecodeActivity.class);
          startActivity(j); 
          SkingCloneActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}else if(clickedView==rebortBtn){
		  // The report screen opens only when status is 0 or 3; in other states the click does
		  // nothing.
		  if(NewSkyRunService.status==0||NewSkyRunService.status==3){
		    Intent i = new Intent();  
	        i.setClass(SkingCloneActivity.this, SkingrecodeActivity.class);
            startActivity(i); 
            SkingCloneActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
          }
		}else if(clickedView==settingBtn){
			//更改用户信息 
			if(layoutStart.getVisibility()==View.VISIBLE)
			addUserInfoDilog();
		}
	}
};

/**
 * Any message, whatever its content, switches the start button to the slider. It is created during
 * field setup on the main thread, so it posts there.
 */
Handler skyBtnHandle=new Handler(){
 @Override
 public void handleMessage(Message msg) {
  super.handleMessage(msg);
  layoutStart.setVisibility(View.GONE);
  layoutSlide.setVisibility(View.VISIBLE);
  slideView.reset();
 }
};
 
 
 /**
  * Called with the inherited myLocation; recomputes the static area flag each time.
  */
 @Override
 protected void locationSuccessful()
 {	
	 
	 //计算是否在指定的区域:根据当前坐标
	 isInZenvinoArea=UserUtil.isInZenvinoArea(myLocation);
	 
 }
 
 @Override
 protected void onDestroy() {
  super.onDestroy();   
 }
 @Override
 protected void onResume() {
  super.onResume();  

  // Reattaches all four handlers whenever the service is not at status 0, because onStop may have
  // cleared them.
  if(NewSkyRunService.status !=0){
   NewSkyRunService.skyGpsHandle=skyGpsHandle;
   NewSkyRunService.skyTimeHander=skyTimeHander;
   NewSkyRunService.skyBtnHandle=skyBtnHandle;
   NewSkyRunService.skyLocationHander=skyLocationHander;
  } 
 }
 
 @Override
 protected void onStop() {
  super.onStop();
  
  // Clears the service's references to this activity's handlers once the app leaves the
  // foreground.
  if(!isAppOnForeground()){
   NewSkyRunService.skyGpsHandle=null;
   NewSkyRunService.skyTimeHander=null;
   NewSkyRunService.skyBtnHandle=null;
   NewSkyRunService.skyLocationHander=null;
  }
  // With status 3, the service's GPS status listener is removed before the service is stopped.
  if(NewSkyRunService.status == 3){
   NewSkyRunService.lm.removeGpsStatusListener(NewSkyRunService.listener);
   stopService(new Intent("com.zenvino.mobile.service.NewSkyRunService")); 
  }
 }
 
 
 /**
  * Shows the same paused layout as the slider's onDone but without calling doPause.
  */
 Handler hasNoStarHandle=new Handler(){
	 @Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		mapOverLayout.setVisibility(View.VISIBLE);
		layoutContinue.setVisibility(View.VISIBLE);
		loayoutStop.setVisibility(View.VISIBLE);
		layoutSlide.setVisibility(View.GONE);
		slideView.reset();
	}
 }; 
 
 //查找gps
 Handler skyGpsHandle=new Handler(){
  @Override
  public void handleMessage(Message msg) {
   super.handleMessage(msg);
   // A true "flag" dismisses the progress dialog if one exists; false creates and shows a new
   // cancelable one and stores it in myDialog.
   Bundle dataBundle=msg.getData();
   boolean flag=dataBundle.getBoolean("flag");
   if(flag){
    if(myDialog!= null)
    myDialog.dismiss();
   }else{
    myDialog= new ProgressDialog(SkingCloneActivity.this);  
    myDialog.setTitle(MC_SYS_alert_title);  
    myDialog.setMessage(StringGet.get("sky_gps_start_msg_content"));  
    myDialog.setCancelable(true);  
    myDialog.show();
   }  
  }
 };
 
 Handler skyTimeHander=new SkingCloneActivityClosure5(this);

 Handler skyLocationHander= new SkingCloneActivityClosure6(this);

  View.OnClickListener goHome=new SkingCloneActivityClosure7(this);

  /**
   * Used by bindService and unbindService in onCreate.
   */
  public ServiceConnection conn = new SkingCloneActivityClosure8(this);

  Runnable setGpsRun=new SkingCloneActivityClosure9(this);

  /**
   * Static accessor that returns the private bottomMap fragment of the given activity.
   */
  static SkyBottomMapFragment access$18(SkingCloneActivity activity){
   return activity.bottomMap;
  }
}
