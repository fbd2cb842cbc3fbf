/*
 * Builds a discover-search panel with a keyword box, three language switches, a gender slider that
 * snaps to three positions and an age wheel picker, then passes the chosen filters to the hosting
 * PadMainActivity. onCreateView inflates the layout and runs the init steps in a fixed order: find
 * views and attach listeners, set texts and typefaces, set the wheel's static sizing, then give
 * the wheel its data. Listeners store the filter state in int fields, and only the submit click
 * reads them. That click writes each filter as a named string argument on the activity and
 * switches the chat fragment to the result list.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.view.SlipButton;
import com.zenvino.mobile.common.view.pickview.ArrayWheelAdapter;
import com.zenvino.mobile.common.view.pickview.WheelView;

import java.util.List;
import java.util.Map;

public class ChatDiscoverSearchFragment extends Fragment{
     
	/**
	 * Built with no Looper argument, so it posts to the thread that creates the fragment; it only
	 * runs the snap runnable r after the gender slider is released.
	 */
	Handler mHandle = new Handler();
	
	PadMainActivity main;
	EditText searchEdit;
	SlipButton frSButton;
	SlipButton deSButton;
	SlipButton enSButton;
	SeekBar genSeekbar;
	ImageView femaleLeft;
	ImageView femaleCenterLeft;
	ImageView femaleCenterRight;
	ImageView femaleRight;
	LinearLayout selectLayout;
	Button submitBtn;
	private TextView searchText;
	private TextView countryText;
	private TextView genderText;
	private TextView ageText;
	
	/**
	 * Language flags hold 1 while the matching switch is on and 0 otherwise; sbChangeListener sets
	 * them and submit sends them as "0" or "1".
	 */
	int frFlag=0;
	int deFlag=0;
	int enFlag=0;
	/**
	 * 0 is the middle slider position and leaves out the gender argument; 1 is the left position
	 * and 2 the right. It starts at 0 until r first runs.
	 */
	int genderIndex=0;

	TextView ageValText;

	private TextView couFrText;

	private TextView couDeText;

	private TextView couEnText;

	
	WheelView wheelview;
	RelativeLayout genderLine;
	/**
	 * The wheel shows these labels in array order, and submit sends the position, not the label,
	 * as ageRange, so entries must not be reordered without changing what readers of ageRange
	 * expect.
	 */
	String[] ageArr={PadMainActivity.MC_USER_lab_age_all,PadMainActivity.MC_USER_lab_age_20,"20~25"
			,"25~30","30~35","35~40","40~45","45~50",PadMainActivity.MC_USER_lab_age_50};
	/**
	 * Changes only when OK is pressed in the picker; scrolling the wheel alone leaves it
	 * unchanged.
	 */
	int ageSelectIndex=0;
	Button cancelBtn;
	Button okBtn;

    private List<Map<String,String>> list;
    
    private View parentView;
    
    private View backView;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		parentView=inflater.inflate(R.layout.page_chat_discover_search, container, false);
		main=(PadMainActivity)getActivity();
		
		// initComponse has to run first because the later steps dereference the view fields it
		// sets; initSize sets WheelView's static sizes before initWheel gives the wheel its
		// adapter.
		initComponse();
		initLangValue();
		initSize();
		initWheel();
		return parentView;
	}
	
	private void initComponse() {
		searchEdit = (EditText)parentView.findViewById(R.id.discover_search_keywords_ipt);
		searchText = (TextView)parentView.findViewById(R.id.quick_search_txt);
		countryText = (TextView)parentView.findViewById(R.id.search_country_label);
		genderText = (TextView)parentView.findViewById(R.id.search_gender_label);
		ageText = (TextView)parentView.findViewById(R.id.search_age_label);
		couFrText = (TextView)parentView.findViewById(R.id.fr_label);
		couDeText = (TextView)parentView.findViewById(R.id.de_label);
		couEnText = (TextView)parentView.findViewById(R.id.en_label);
		ageValText = (TextView)parentView.findViewById(R.id.search_age_label_val);
		
		genSeekbar = (SeekBar)parentView.findViewById(R.id.genderSeekBar);
		femaleLeft = (ImageView)parentView.findViewById(R.id.female_left);
		femaleCenterLeft = (ImageView)parentView.findViewById(R.id.female_center_left);
		femaleCenterRight = (ImageView)parentView.findViewById(R.id.female_center_right);
		femaleRight = (ImageView)parentView.findViewById(R.id.female_right);
		
		submitBtn = (Button)parentView.findViewById(R.id.discover_search_btn);
		submitBtn.setOnClickListener(btnClick);
		
		genSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// postAtTime takes an absolute uptime, and 100 ms since boot is already past, so r
				// runs as soon as the main queue reaches it, after the release event has been
				// handled.
				mHandle.postAtTime(r, 100);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
		
		frSButton = (SlipButton)parentView.findViewById(R.id.fr_switchBtn);
		deSButton = (SlipButton)parentView.findViewById(R.id.de_switchBtn);
		enSButton = (SlipButton)parentView.findViewById(R.id.en_switchBtn);
		frSButton.SetOnChangedListener(sbChangeListener);
		deSButton.SetOnChangedListener(sbChangeListener);
		enSButton.SetOnChangedListener(sbChangeListener);
		
		genderLine = (RelativeLayout)parentView.findViewById(R.id.search_gender_line);
		cancelBtn = (Button)parentView.findViewById(R.id.wheel_btn_cancel);
		okBtn = (Button)parentView.findViewById(R.id.wheel_btn_ok);
		selectLayout = (LinearLayout)parentView.findViewById(R.id.select_layout);
		
		cancelBtn.setOnClickListener(btnClick);
		okBtn.setOnClickListener(btnClick);
		genderLine.setOnClickListener(btnClick);
		
		wheelview = (WheelView)parentView.findViewById(R.id.wheel_view_wv);
		// Focusability is switched off by a touch on the background, so a click on the box has to
		// turn it back on before focus can be requested.
		searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	searchEdit.setFocusable(true);
            	searchEdit.setFocusableInTouchMode(true);
            	searchEdit.requestFocus();
            }
        });
		
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override  
            public void onFocusChange(View v, boolean hasFocus) {
            	// A single listener shows the keyboard when the box gains focus and hides it by
            	// window token when the box loses focus.
            	InputMethodManager imm=(InputMethodManager)main.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (hasFocus){
                	imm.showSoftInput(searchEdit, 4);
                }else{
                	imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
            }
        });
		
		backView = parentView.findViewById(R.id.search_user_bg);
		// Because v is the background view, the check passes on every touch. Making the box
		// unfocusable drops its focus, and the focus listener then hides the keyboard. Returning
		// false lets other handlers still receive the touch.
		backView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(searchEdit!=v){
					searchEdit.setFocusable(false);
				}
				return false;
			}
		});
	}
    
    private void initLangValue(){
    	// Section labels and buttons use the activity's bold typeface, while values and the input
    	// use the regular one. All texts come from static strings on PadMainActivity.
    	searchText.setTypeface(main.solexBolType);
    	countryText.setTypeface(main.solexBolType);
		genderText.setTypeface(main.solexBolType);
		ageText.setTypeface(main.solexBolType);
		
		couFrText.setTypeface(main.solexRelType);
		couDeText.setTypeface(main.solexRelType);
		couEnText.setTypeface(main.solexRelType);
		ageValText.setTypeface(main.solexRelType);
		searchEdit.setTypeface(main.solexRelType);
		countryText.setText(PadMainActivity.MC_SET_set_language);
		genderText.setText(PadMainActivity.MC_SPORT_lab_user_gender);
		ageText.setText(PadMainActivity.MC_USER_lab_age_title);
		
		couFrText.setText(PadMainActivity.MC_SET_language_fr);
		couDeText.setText(PadMainActivity.MC_SET_language_de);
		couEnText.setText(PadMainActivity.MC_SET_language_en);
		// Starts on the "all" label to match ageSelectIndex 0 and wheel item 0.
		ageValText.setText(PadMainActivity.MC_USER_lab_age_all);
		
		searchEdit.setHint(PadMainActivity.MC_CHAT_chat_more_search_placeholder);
		cancelBtn.setTypeface(main.solexBolType);
		okBtn.setTypeface(main.solexBolType);
		cancelBtn.setText(PadMainActivity.MC_SYS_alert_cancel);
		okBtn.setText(PadMainActivity.MC_SYS_alert_ok);
		submitBtn.setTypeface(main.solexBolType);
		submitBtn.setText(PadMainActivity.MC_CHAT_chat_more_search);
		searchText.setText(PadMainActivity.MC_CHAT_chat_more_search);
    }
    
    private void initSize(){
    	// Only exact pixel widths of 480 or 1080 get their own sizes, so a width such as 720 falls
    	// to the default of 20 and 40. The fields are static and therefore affect every WheelView
    	// in the process.
    	Display display = main.getWindowManager().getDefaultDisplay();
		int width=display.getWidth();
		if(width==480){
			WheelView.ADDITIONAL_ITEM_HEIGHT=17;
			WheelView.TEXT_SIZE=30;
		}else if(width==1080){
			WheelView.ADDITIONAL_ITEM_HEIGHT=40;
			WheelView.TEXT_SIZE=45;
		}else{
			WheelView.ADDITIONAL_ITEM_HEIGHT=20;
			WheelView.TEXT_SIZE=40;
		}
    }
    
    private void initWheel(){
    	 wheelview.setAdapter(new ArrayWheelAdapter<String>(ageArr));
     	 wheelview.setCurrentItem(0); 
    }
    
   
	//定时器  
    Runnable r = new Runnable(){  
        @Override  
        public void run() {  
           // Snaps the thumb to the nearest of three stops and lights the matching images.
           // Progress 10 moves to 1 with index 1 and the left image on. Progress 30 moves to 50
           // with index 0 and both center images on. Progress 80 moves to 100 with index 2 and the
           // right image on. A value of exactly 25 goes to the center and exactly 75 to the right.
           int progress = genSeekbar.getProgress();
           if(progress<25){
        	   genSeekbar.setProgress(1);
        	   genderIndex=1;
        	   femaleLeft.setImageDrawable(getResources().getDrawable(R.drawable.female_left_on));
        	   femaleRight.setImageDrawable(getResources().getDrawable(R.drawable.female_right_off));
        	   femaleCenterLeft.setImageDrawable(getResources().getDrawable(R.drawable.female_left_off));
        	   femaleCenterRight.setImageDrawable(getResources().getDrawable(R.drawable.female_right_off));
           }else if(progress>=25&&progress<75){
        	   genSeekbar.setProgress(50);
        	   genderIndex=0;
        	   femaleLeft.setImageDrawable(getResources().getDrawable(R.drawable.female_left_off));
        	   femaleRight.setImageDrawable(getResources().getDrawable(R.drawable.female_right_off));
        	   femaleCenterLeft.setImageDrawable(getResources().getDrawable(R.drawable.female_left_on));
        	   femaleCenterRight.setImageDrawable(getResources().getDrawable(R.drawable.female_right_on));
           }else if(progress>=75){
        	   genSeekbar.setProgress(100);
        	   genderIndex=2;
        	   femaleLeft.setImageDrawable(getResources().getDrawable(R.drawable.female_left_off));
        	   femaleRight.setImageDrawable(getResources().getDrawable(R.drawable.female_right_on));
        	   femaleCenterLeft.setImageDrawable(getResources().getDrawable(R.drawable.female_left_off));
        	   femaleCenterRight.setImageDrawable(getResources().getDrawable(R.drawable.female_right_off));
           }
        }
    };
	
    
     View.OnClickListener btnClick = new View.OnClickListener() {
 		
 		@Override
 		public void onClick(View v) {
 			// One listener serves four views, so the branch is chosen by the identity of the
 			// clicked view.
 			if(cancelBtn==v){
 				selectLayout.setVisibility(View.GONE);
 			}else if(okBtn==v){
 				selectLayout.setVisibility(View.GONE);
 				// Only OK commits the wheel position. Cancel hides the picker and keeps the old
 				// choice, but it does not reset the wheel, so on reopening the wheel shows where
 				// it was last scrolled.
 				ageSelectIndex=wheelview.getCurrentItem();
 				String val=ageArr[ageSelectIndex];
 				ageValText.setText(val);
 			}else if(v==genderLine){
 				// A click on genderLine toggles selectLayout, the panel that holds the wheel and
 				// its buttons.
 				if(selectLayout.getVisibility()==View.GONE){
 					selectLayout.setVisibility(View.VISIBLE);
 				}else{
 					selectLayout.setVisibility(View.GONE);
 				}
 			}else if(submitBtn==v){
 				String searchKeywords=searchEdit.getText().toString();
 				// Every value is written as a string on the activity before the fragment switch,
 				// and the keyword is sent as typed, even when empty.
 				main.addArgInMain("sourceType", "4");
 				main.addArgInMain("discover_keywords", searchKeywords);
 				main.addArgInMain("languageEn", String.valueOf(enFlag));
 				main.addArgInMain("languageFr", String.valueOf(frFlag));
 				main.addArgInMain("languageDe", String.valueOf(deFlag));
 				// The middle slider position adds no gender argument, so it means no gender
 				// filter.
 				if(genderIndex!=0)
 				 main.addArgInMain("gender", String.valueOf(genderIndex));
 				// Sends the wheel index, so choosing "20~25" sends "2".
 				main.addArgInMain("ageRange", String.valueOf(ageSelectIndex));
 				
 				// Closes the discover window, shows a new list fragment, sets up a fresh
 				// ChatDiscoverFragment with true, then starts the loading indicator.
 				main.chatFragment.closeDiscoveWindow();
 				main.chatFragment.changeFragment(new ChatDiscoverListViewFragment());
 				main.chatFragment.initDiscoverTiger(new ChatDiscoverFragment(),true);
 				main.startLoading();
 			}
 		}
 	};
    
    SlipButton.OnChangedListener sbChangeListener = new SlipButton.OnChangedListener() {
		@Override
		public void OnChanged(boolean CheckState,View view) {
			// Maps the switch's checked state to 1 or 0 and stores it in the flag of the switch
			// that fired. A view that is none of the three switches changes nothing.
			int openFlag=0;
			if(CheckState){
				openFlag=1;
			}
			if(view == frSButton){
				frFlag=openFlag;
			}else if(view == deSButton){
				deFlag=openFlag;
			}else if(view == enSButton){
				enFlag=openFlag;
			}
		};
  };
}
