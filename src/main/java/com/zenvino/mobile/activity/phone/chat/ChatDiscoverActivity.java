/*
 * Hosts the discover list screen. On creation it registers with ActivityManagerTool, wires the
 * navigation bar and a three-tab bottom bar with discover drawn as the active tab, reads
 * sourceType and keywords from the launching intent, and swaps a ChatDiscoverListViewFragment into
 * its frame. Every way out finishes the activity with the back animation. Before finishing, the
 * home icon raises the shared MC_Config.isGotoHome flag, and the chat and contacts tabs leave a
 * tab index in ChatRootFragment's static fields. onResume checks the same flag, so the activity
 * closes itself if it comes back while the flag is raised.
 */
package com.zenvino.mobile.activity.phone.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.phone.fragment.chat.ChatDiscoverListViewFragment;
import com.zenvino.mobile.activity.phone.fragment.chat.ChatRootFragment;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.tools.ActivityManagerTool;

public class ChatDiscoverActivity extends BaseActivity {
	private ChatDiscoverActivity mContext;
	RelativeLayout chatLayout, contactLayout,discoverLayout;
	
	private Button topLeftBtn;
	public TextView topTitle;
	ImageView homeBtn;
	
	
	private ImageView chatImg, contactImg, discoverImg;
	private TextView chatText, contactText, discoverText;
	
	OnClickListener goHome = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the home icon sets the shared flag; the left navigation button shares this
			// listener but just closes the screen.
			if(homeBtn == v){
				MC_Config.isGotoHome = true;
			}
			ChatDiscoverActivity.this.finish();
			ChatDiscoverActivity.this.overridePendingTransition(R.anim.back_in, R.anim.back_out);
		}
	};
	
	public int sourceType;
	public String keywords;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		ActivityManagerTool.getActivityManager().setBottomActivities(ChatDiscoverActivity.class);
		
		setContentView(R.layout.chat_discover_main);
		
		// initComponse must run before initLangValue, which styles the bottom-bar text views it
		// looks up; the fragment is attached last, after the extras are stored in sourceType and
		// keywords.
		initComponse();
		initLangValue();
		
		initArgData();
		mContext = ChatDiscoverActivity.this;
		changeFragment(new ChatDiscoverListViewFragment());
	}
	
	@Override
	protected void locationSuccessful() {
		
	}
	
	
	private void initArgData(){
		// Requires extras on the launching intent. A missing sourceType reads as 0 and a missing
		// keywords reads as null.
		Bundle bundle = getIntent().getExtras();
		sourceType = bundle.getInt("sourceType");
		keywords = bundle.getString("keywords");
	}
	
	

	private void initComponse() {
		chatLayout = (RelativeLayout) findViewById(R.id.chat_bottom_chat_btn);
		contactLayout = (RelativeLayout) findViewById(R.id.chat_bottom_contacts_btn);
		discoverLayout = (RelativeLayout) findViewById(R.id.chat_bottom_discover_btn);
		topLeftBtn = (Button) findViewById(R.id.left_navigation_btn_lay);
		topLeftBtn.setOnClickListener(goHome);
		homeBtn = (ImageView) findViewById(R.id.left_home_btn_lay);
		homeBtn.setOnClickListener(goHome);
		topTitle = (TextView) findViewById(R.id.chat_navigation_bar_title);
		topTitle.setText("Chat");
		topTitle.setTypeface(solexBolType);
		
		
		chatLayout.setOnClickListener(tabClick);
		contactLayout.setOnClickListener(tabClick);
		discoverLayout.setOnClickListener(tabClick);
		
		chatImg=(ImageView) findViewById(R.id.chat_bottom_chat_img);
		contactImg=(ImageView) findViewById(R.id.chat_bottom_contacts_img);
		discoverImg=(ImageView) findViewById(R.id.chat_bottom_discover_img);
		
		
		chatText=(TextView) findViewById(R.id.chat_bottom_chat_text);
		contactText=(TextView) findViewById(R.id.chat_bottom_contacts_text);
		discoverText=(TextView) findViewById(R.id.chat_bottom_discover_text);
		
		// Discover gets the dark colour and its own icon, while chat and contacts get the light
		// colour and no icon, marking discover as the current tab.
		chatText.setTextColor(getResources().getColor(R.color.MC_LIGHT_THEM));
		contactText.setTextColor(getResources().getColor(R.color.MC_LIGHT_THEM));
		discoverText.setTextColor(getResources().getColor(R.color.MC_DARK_THEM));
		
		chatImg.setImageDrawable(null);
		contactImg.setImageDrawable(null);
		discoverImg.setImageDrawable(getResources().getDrawable(R.drawable.chat_bottom_discover_normal));
		

	}
	
	
	private void initLangValue() {
		chatText.setTypeface(solexBolType);
		contactText.setTypeface(solexBolType);
		discoverText.setTypeface(solexBolType);
		
		chatText.setText(MC_CHAT_chat_bottom_chat);
		contactText.setText(MC_CHAT_chat_bottom_contacts);
		discoverText.setText(MC_CHAT_chat_bottom_discover);
	}
	
	

	OnClickListener tabClick=new OnClickListener() {
		
		@Override
		public void onClick(View v) {

			if(v==chatLayout){
				
				// Tab 1 is for chat and 2 for contacts. A tap on the discover tab sets nothing and
				// just closes this screen.
				ChatRootFragment.fromSourceIsList = true;
				ChatRootFragment.tabIndex = 1;
			}else if(v==contactLayout){
				
				ChatRootFragment.fromSourceIsList = true;
				ChatRootFragment.tabIndex = 2;
			}
			ChatDiscoverActivity.this.finish();
			ChatDiscoverActivity.this.overridePendingTransition(R.anim.back_in, R.anim.back_out);
		}
	};

	

	
	
	@Override
	protected void onResume() {
		// Checked before super.onResume, so a screen that returns to the front while the home flag
		// is raised closes at once; the flag is not cleared here.
		if(MC_Config.isGotoHome){
			this.finish();
		}
		super.onResume();
	}
	
	
	private void changeFragment(Fragment target) {
		// replace first removes whatever fragment sits in the frame, and commit only schedules the
		// change, so the new fragment attaches after onCreate returns.
		startLoading();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.chat_discover_fragment_frame_lay,target, "fragment");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();


    }		
	
	
}
