/*
 * Collects discover search criteria and opens ChatDiscoverActivity with them. A keyword field,
 * three language switches, a gender slider that snaps to one of three positions, and an age range
 * chosen on a wheel (in a panel that opens and closes on demand) each write into fields of the
 * activity; the submit button copies those fields into intent extras. One click listener,
 * btnClick, serves the wheel's cancel and OK buttons, the row that toggles the wheel panel, and
 * submit. Order in onCreate matters: views are looked up before any text, typeface or wheel setup
 * touches them, and the wheel's static sizes are set before its adapter is installed.
 */
package com.zenvino.mobile.activity.phone.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.view.SlipButton;
import com.zenvino.mobile.common.view.pickview.ArrayWheelAdapter;
import com.zenvino.mobile.common.view.pickview.WheelView;
import com.zenvino.mobile.tools.ActivityManagerTool;

import java.util.List;
import java.util.Map;

public class ChatDiscoverSearchActivity extends BaseActivity {

	private Button topLeftBtn;
	private TextView topTitle;
	ImageView homeBtn;
	
	private TextView countryText, genderText, ageText;
	private TextView couFrText, couDeText, couEnText;
	TextView ageValText;
	
	SeekBar genSeekbar;
	EditText searchEdit;
	
	ImageView femaleLeft, femaleCenterLeft, femaleCenterRight, femaleRight;
	
	private List<Map<String, String>> list;
	
	private View backView;
	
	Handler mHandle = new Handler();
	
	SlipButton frSButton, deSButton, enSButton;
	
	Button submitBtn;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.chat_discover_search_main);
		initComponse();
		initLangValue();
		initSize();
		initWheel();
	}
	
	@Override
	protected void locationSuccessful() {
	}
	
	private void initComponse() {
		
		topLeftBtn = (Button) findViewById(R.id.left_navigation_btn_lay);
		// The back button and the home icon both use gotoHome, which tells them apart by the view
		// passed in.
		topLeftBtn.setOnClickListener(gotoHome);
		
		topTitle = (TextView) findViewById(R.id.chat_navigation_bar_title);		
		homeBtn = (ImageView) findViewById(R.id.left_home_btn_lay);
		homeBtn.setOnClickListener(gotoHome);
		
		searchEdit=(EditText) findViewById(R.id.chat_discover_search_txt);
		
		countryText=(TextView) findViewById(R.id.chat_discover_search_country_text);
		genderText=(TextView) findViewById(R.id.chat_discover_search_gender_text);
		
		ageText=(TextView) findViewById(R.id.chat_discover_search_age_text);
		
		couFrText=(TextView) findViewById(R.id.chat_discover_search_fr_text);
		couDeText=(TextView) findViewById(R.id.chat_discover_search_de_text);
		couEnText=(TextView) findViewById(R.id.chat_discover_search_en_text);
		ageValText=(TextView) findViewById(R.id.chat_discover_age_value_text);
		
		
		genSeekbar=(SeekBar) findViewById(R.id.chat_discover_search_gender_seekbar);
		femaleLeft=(ImageView) findViewById(R.id.chat_discover_search_gender_seekbar_female_left);
		femaleCenterLeft=(ImageView) findViewById(R.id.chat_discover_search_gender_seekbar_female_center_left);
		femaleCenterRight=(ImageView) findViewById(R.id.chat_discover_search_gender_seekbar_female_center_right);
		femaleRight=(ImageView) findViewById(R.id.chat_discover_search_gender_seekbar_female_right);
		
		submitBtn=(Button) findViewById(R.id.chat_discover_search_confirm_btn);
		submitBtn.setOnClickListener(btnClick);
		
		genSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The snap runs through mHandle only once the finger lifts, so dragging alone
				// changes no state; see seekBarRunnable.
				mHandle.postAtTime(seekBarRunnable, 100);			
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}
		});
		
		frSButton=(SlipButton) findViewById(R.id.slipButton_fr);
		deSButton=(SlipButton) findViewById(R.id.slipButton_de);
		enSButton=(SlipButton) findViewById(R.id.slipButton_en);
		frSButton.SetOnChangedListener(sbChangeListener);
		deSButton.SetOnChangedListener(sbChangeListener);
		enSButton.SetOnChangedListener(sbChangeListener);
		
		// Tapping this row opens or closes the wheel panel; see btnClick.
		genderLine=(RelativeLayout) findViewById(R.id.chat_discover_search_age_line);
		


		cancelBtn=(Button) findViewById(R.id.wheel_btn_cancel);
		okBtn=(Button) findViewById(R.id.wheel_btn_confirm);
		selectLayout=(LinearLayout) findViewById(R.id.wheel_btn_layout);
		
		cancelBtn.setOnClickListener(btnClick);
		okBtn.setOnClickListener(btnClick);
		genderLine.setOnClickListener(btnClick);
		
		wheelview=(WheelView) findViewById(R.id.chat_wheelView);
		

		// The field becomes focusable on tap. Touching the background makes it unfocusable again,
		// which drops focus and hides the keyboard through the focus listener below.
		searchEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchEdit.setFocusable(true);
				searchEdit.setFocusableInTouchMode(true);
				searchEdit.requestFocus();
			}
		});
		searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if(hasFocus){
					imm.showSoftInput(searchEdit, 4);
				}else{				
					imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				}
			}
		});
		backView=findViewById(R.id.chat_discover_main_lay);
		// Returns false so the touch still goes on to normal handling after focus is dropped.
		backView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(v!=searchEdit){
					searchEdit.setFocusable(false);
				}
				return false;
			}
		});
		
	
	}
	
	private void initLangValue() {
		// Also styles cancelBtn, okBtn and submitBtn, so initComponse must already have assigned
		// them.
		topTitle.setTypeface(solexBolType);
		topTitle.setText(MC_CHAT_chat_more_search);
		
		countryText.setTypeface(solexBolType);
		genderText.setTypeface(solexBolType);
		ageText.setTypeface(solexBolType);
		
		couFrText.setTypeface(solexRelType);
		couDeText.setTypeface(solexRelType);
		couEnText.setTypeface(solexRelType);
		ageValText.setTypeface(solexRelType);
		searchEdit.setTypeface(solexRelType);
		
		countryText.setText(MC_SET_set_language);
		genderText.setText(MC_SPORT_lab_user_gender);
		ageText.setText(MC_USER_lab_age_title);
		
		couFrText.setText(MC_SET_language_fr);
		couDeText.setText(MC_SET_language_de);
		couEnText.setText(MC_SET_language_en);
		ageValText.setText(MC_USER_lab_age_all);
		searchEdit.setHint(MC_CHAT_chat_more_search_placeholder);
		
		
		cancelBtn.setTypeface(solexBolType);
		okBtn.setTypeface(solexBolType);
		cancelBtn.setText(MC_SYS_alert_cancel);
		okBtn.setText(MC_SYS_alert_ok);
		
		submitBtn.setTypeface(solexBolType);
		submitBtn.setText(MC_CHAT_chat_more_search);
		
	}
	
	
	
	
	/**
	 * Each language flag is 1 while its switch is on and 0 otherwise. genderIndex is 0 for the
	 * center slider position, 1 for left and 2 for right. All start at 0 until a listener changes
	 * them.
	 */
	int frFlag=0,deFlag=0,enFlag=0;
	int genderIndex=0;
	SlipButton.OnChangedListener sbChangeListener=new SlipButton.OnChangedListener() {
		
		@Override
		public void OnChanged(boolean CheckState, View v) {
			// Maps the switch state to 1 or 0 and stores it in the flag of whichever of the three
			// switches fired; any other view is ignored.
			int flag = 0;
			if(CheckState){
				flag=1;
			}
			if(v==frSButton){
				frFlag=flag;
			}else if(v==deSButton){
				deFlag=flag;
			}else if(v==enSButton){
				enFlag=flag;
			}
		}
	};
	
	// Snaps the gender seek bar to left, center or right and updates the icons.
	Runnable seekBarRunnable=new Runnable() {
		
		@Override
		public void run() {
			// Splits progress at 25 and 75: below 25 snaps to 1 with genderIndex 1, 25 to 74 snaps
			// to 50 with genderIndex 0, and 75 or more snaps to 100 with genderIndex 2. For
			// example, a release at 60 lands on 50 and lights both center icons. Only the icons of
			// the chosen position get the click drawables.
			int index=genSeekbar.getProgress();
			if(index<25){
				genSeekbar.setProgress(1);
				genderIndex=1;
				femaleLeft.setImageDrawable(getResources().getDrawable(R.drawable.chat_discover_search_gender_female_left_click));
				femaleRight.setImageDrawable(getResources().getDrawable(R.drawable.chat_discover_search_gender_female_right_normal));
				
				femaleCenterLeft.setImageDrawable(getResources().getDrawable(R.drawable.chat_discover_search_gender_female_left_normal));
				femaleCenterRight.setImageDrawable(getResources().getDrawable(R.drawable.chat_discover_search_gender_female_right_normal));
				
			}else if(index>=25 && index<75){
				genSeekbar.setProgress(50);
				genderIndex=0;
				femaleLeft.setImageDrawable(getResources().getDrawable(R.drawable.chat_discover_search_gender_female_left_normal));
				femaleRight.setImageDrawable(getResources().getDrawable(R.drawable.chat_discover_search_gender_female_right_normal));
				
				femaleCenterLeft.setImageDrawable(getResources().getDrawable(R.drawable.chat_discover_search_gender_female_left_click));
				femaleCenterRight.setImageDrawable(getResources().getDrawable(R.drawable.chat_discover_search_gender_female_right_click));
			}else if(index>=75){
				genSeekbar.setProgress(100);
				genderIndex=2;
				femaleLeft.setImageDrawable(getResources().getDrawable(R.drawable.chat_discover_search_gender_female_left_normal));
				femaleRight.setImageDrawable(getResources().getDrawable(R.drawable.chat_discover_search_gender_female_right_click));
				
				femaleCenterLeft.setImageDrawable(getResources().getDrawable(R.drawable.chat_discover_search_gender_female_left_normal));
				femaleCenterRight.setImageDrawable(getResources().getDrawable(R.drawable.chat_discover_search_gender_female_right_normal));
			}
		}
	};
	
	
	RelativeLayout genderLine;
	
	Button cancelBtn,okBtn;
	LinearLayout selectLayout;
	OnClickListener btnClick=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(cancelBtn==v){
				// Cancel only hides the panel; the age label and ageSelectIndex keep their last
				// confirmed value.
				selectLayout.setVisibility(View.GONE);
			}else if(okBtn==v){
				selectLayout.setVisibility(View.GONE);
				// The wheel position is an index into ageArr, so confirming the third entry stores
				// 2 and shows "20~25".
				ageSelectIndex=wheelview.getCurrentItem();
				String titleValue=ageArr[ageSelectIndex];
				ageValText.setText(titleValue);
			}else if(genderLine==v){
				if(selectLayout.getVisibility()==View.GONE){
					selectLayout.setVisibility(View.VISIBLE);
				}else{
					selectLayout.setVisibility(View.GONE);
				}
			}else if(submitBtn==v){
				// Language flags go out as "0" or "1" strings, and ageRange goes out as the ageArr
				// index in text, for example "2" for 20~25; sourceType is the int 4.
				// ChatDiscoverActivity's initArgData reads sourceType and keywords.
				Bundle bundle=new Bundle();
				bundle.putString("keywords", searchEdit.getText().toString());
				bundle.putInt("sourceType", 4);
				bundle.putString("languageEn", String.valueOf(enFlag));
				bundle.putString("languageFr", String.valueOf(frFlag));
				bundle.putString("languageDe", String.valueOf(deFlag));
				
				// The center position, index 0, adds no gender extra at all.
				if(genderIndex!=0){
					bundle.putString("gender", String.valueOf(genderIndex));
				}
				bundle.putString("ageRange", String.valueOf(ageSelectIndex));
				
				Intent intent=new Intent();
				intent.putExtras(bundle);
				intent.setClass(ChatDiscoverSearchActivity.this, ChatDiscoverActivity.class);
				// This activity is not finished here, so it stays on the stack beneath the
				// results.
				startActivity(intent);
				overridePendingTransition(R.anim.comein, R.anim.comeout);
			}
			
			
		}
	};
	
	WheelView wheelview;
	/**
	 * Entry order must match the index sent as ageRange. Index 0 is the first label and is shown
	 * by default.
	 */
	String[] ageArr={MC_USER_lab_age_all,MC_USER_lab_age_20,"20~25","25~30"
			,"30~35","35~40","40~45","45~50",MC_USER_lab_age_50};
	int ageSelectIndex=0;
	
	private void initSize() {
		// Matches exact pixel widths only: 480 gives item padding 17 and text 30, 1080 gives 40
		// and 45, and any other width, such as 720, gets 20 and 40. These are static fields shared
		// by every WheelView.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		if (width == 480) {
			WheelView.ADDITIONAL_ITEM_HEIGHT = 17;
			WheelView.TEXT_SIZE = 30;
		} else if (width == 1080) {
			WheelView.ADDITIONAL_ITEM_HEIGHT = 40;
			WheelView.TEXT_SIZE = 45;
		} else {
			WheelView.ADDITIONAL_ITEM_HEIGHT = 20;
			WheelView.TEXT_SIZE = 40;
		}
		
	}
	
	
	private void initWheel(){

		wheelview.setAdapter(new ArrayWheelAdapter<String>(ageArr));
		// Starts on index 0, the same entry ageSelectIndex defaults to.
		wheelview.setCurrentItem(0);
	}
	
	
	
	OnClickListener gotoHome=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(homeBtn == v){
				// Only the home icon calls delNotBottomActivity; the back button just finishes
				// this screen.
				ActivityManagerTool.getActivityManager().delNotBottomActivity();
			}
			ChatDiscoverSearchActivity.this.finish();
			ChatDiscoverSearchActivity.this.overridePendingTransition(R.anim.back_in, R.anim.back_out);
		}
	};

	
}
