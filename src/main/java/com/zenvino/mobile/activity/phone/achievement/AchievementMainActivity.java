/*
 * Shows the four achievement categories and loads the user's achievement data when the screen is
 * created. If the network is reachable, onCreate starts the loading state and runs
 * ServerRequestRunnable on a new thread. That runnable posts its result to showMsgHeader, whose
 * ResultHandler stores it in jsonObj. MainCategoryListener passes jsonObj to the detail screen for
 * the tapped category, and MainBackListener handles the top buttons.
 */
package com.zenvino.mobile.activity.phone.achievement;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.Tools;

import org.json.JSONObject;

public class AchievementMainActivity extends BaseActivity {
	
	/**
	 * Package-private so MainCategoryListener can tell which category image was tapped.
	 */
	ImageView sosImg;
	ImageView expImg;
	ImageView chaImg;
	ImageView allImg;
	
	private TextView topText;
	private TextView sosText;
	private TextView expText;
	private TextView chaText;
	private TextView allText;
	
	ImageView homeBtn;
	@SuppressWarnings("unused")
	private Button topLeftBtn;
	
	/**
	 * Starts empty and is replaced only after a successful response, so a category tapped earlier
	 * passes "{}" to the detail screen.
	 */
	JSONObject jsonObj = new JSONObject();
	
	private void initComponse() {
		topLeftBtn = (Button) findViewById(R.id.topLeftBtn);
		topLeftBtn.setOnClickListener(gotoHome);
		homeBtn = (ImageView) findViewById(R.id.topHomeBtn);
		homeBtn.setOnClickListener(gotoHome);
		topText = (TextView) findViewById(R.id.topText);
		
		sosImg = (ImageView) findViewById(R.id.sosImg);
		expImg = (ImageView) findViewById(R.id.expImg);
		chaImg = (ImageView) findViewById(R.id.chaImg);
		allImg = (ImageView) findViewById(R.id.allImg);
		
		sosText = (TextView) findViewById(R.id.sosText);
		expText = (TextView) findViewById(R.id.expText);
		chaText = (TextView) findViewById(R.id.chaText);
		allText = (TextView) findViewById(R.id.allText);
		
		sosImg.setOnClickListener(btnClick);
		expImg.setOnClickListener(btnClick);
		chaImg.setOnClickListener(btnClick);
		allImg.setOnClickListener(btnClick);
	}
	
	private void initLangValue() {
		topText.setText(MC_PAGETITLE_page_title_achievement);
		topText.setTypeface(solexBolType);
		sosText.setTypeface(solexBolType);
		expText.setTypeface(solexBolType);
		chaText.setTypeface(solexBolType);
		allText.setTypeface(solexBolType);
		sosText.setText(MC_ACHIEVEMENT_lab_social);
		expText.setText(MC_ACHIEVEMENT_lab_explore);
		chaText.setText(MC_ACHIEVEMENT_lab_challenge);
		allText.setText(MC_ACHIEVEMENT_lab_all);
	}
	
	private void requestServer() {
		
		// With no reachable network, no thread starts and only an alert is shown, so jsonObj stays
		// empty.
		boolean isOpenNetwork = Tools.isAccessNetwork(AchievementMainActivity.this);
		if (isOpenNetwork) {
			startLoading();
			new Thread(new ServerRequestRunnable(this)).start();
		} else {
			sendAlertMessage(MC_SYS_network_exception_msg);
		}
	}
	
	@Override
	protected void locationSuccessful() {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.ach_main);
		
		initComponse();
		initLangValue();
		requestServer();
	}
	
	View.OnClickListener btnClick = new MainCategoryListener(this);
	
	/**
	 * Created as a field, so it binds to the looper of the thread that constructs the activity.
	 * ServerRequestRunnable sends to it from the worker thread.
	 */
	Handler showMsgHeader = new ResultHandler(this);
	
	View.OnClickListener gotoHome = new MainBackListener(this);
}
