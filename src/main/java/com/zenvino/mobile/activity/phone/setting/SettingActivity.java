/*
 * Runs a settings screen whose five rows open a language picker, open a store page, ask the server
 * for the newest app version, or open the data update screen. Language changes and version checks
 * each call startLoading, do their work on a new thread, and post a Bundle to a Handler built on
 * the UI thread. That Handler updates views and calls stopLoading. State is shared with other
 * screens through MC_Config flags: isGotoHome, and appPhoneUpdateSettingIsClick, which controls
 * the red update marker.
 */
package com.zenvino.mobile.activity.phone.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.phone.UpdateMenuDataActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.LangChange;
import com.zenvino.mobile.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class SettingActivity extends BaseActivity {
	
	private Button topLeftBtn;
	private TextView topTitle;
	ImageView homeBtn;
	
	LinearLayout line1Btn;
	LinearLayout line2Btn;
	LinearLayout line3Btn;
	LinearLayout line4Btn;
	LinearLayout line5Btn;
	
	LinearLayout selectLangLayout;
	
	/**
	 * Dim overlay shown behind the language picker; any touch on it closes the picker.
	 */
	View backView;
	
	Animation aninUp;
	Animation animDown;
	
	Button cancelSelectLangBtn;
	
	TextView langDesc;
	
	TextView frBtn;
	TextView enBtn;
	TextView deBtn;
	
	/**
	 * Shown when the two stored version settings differ and the update row has not been clicked
	 * yet.
	 */
	private ImageView updateRedIcon;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.phone_setting_setup);
		// Must run before initLangValue, because that method sets typefaces and text on views this
		// call looks up.
		initComponse();
		initLangValue();
		initAnim();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		stopLoading();
		// Runs on every resume, so the red marker is checked again after coming back from the
		// update screen.
		checkVersion();
	}

	@Override
	protected void locationSuccessful() {
		
	}
	
	/**
	 * 初始化动画效果
	 */
	private void initAnim() {
		// Loaded once and reused each time the picker opens or closes, through setAnimation.
		aninUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_from_bottom);
		animDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_to_bottom);
	}

	/**
	 * 初始化组建
	 */
	@SuppressLint("WrongViewCast")
	private void initComponse() {
		topLeftBtn = (Button) findViewById(R.id.topLeftButton);
		// Both top buttons share gotoHome, which tells them apart by identity.
		topLeftBtn.setOnClickListener(gotoHome);
		topTitle = (TextView) findViewById(R.id.topTitleText);
		homeBtn = (ImageView) findViewById(R.id.homeButton);
		homeBtn.setOnClickListener(gotoHome);
		backView = findViewById(R.id.backView);
		// The touch listener returns true, so taps on the overlay do not reach the rows beneath
		// it.
		backView.setOnTouchListener(backTouchLisnter);
		selectLangLayout = (LinearLayout) findViewById(R.id.seleceLangLayout);
		
		line1Btn = (LinearLayout) findViewById(R.id.lineBtn1);
		line2Btn = (LinearLayout) findViewById(R.id.lineBtn2);
		line3Btn = (LinearLayout) findViewById(R.id.lineBtn3);
		line4Btn = (LinearLayout) findViewById(R.id.lineBtn4);
		line5Btn = (LinearLayout) findViewById(R.id.lineBtn5);
		
		updateRedIcon = (ImageView) findViewById(R.id.updateRedImage);
		
		cancelSelectLangBtn = (Button) findViewById(R.id.cancelSelectLangButton);
		// The cancel, language and row views all share lineBtn, which picks a branch by comparing
		// the clicked view with each field.
		cancelSelectLangBtn.setOnClickListener(lineBtn);
		
		langDesc = (TextView) findViewById(R.id.langDesText);
		
		frBtn = (TextView) findViewById(R.id.frBtn);
		enBtn = (TextView) findViewById(R.id.enBtn);
		deBtn = (TextView) findViewById(R.id.deBtn);
		
		frBtn.setOnClickListener(lineBtn);
		enBtn.setOnClickListener(lineBtn);
		deBtn.setOnClickListener(lineBtn);
		
		line1Btn.setOnClickListener(lineBtn);
		line2Btn.setOnClickListener(lineBtn);
		line3Btn.setOnClickListener(lineBtn);
		line4Btn.setOnClickListener(lineBtn);
		line5Btn.setOnClickListener(lineBtn);
		
	}
	
	/**
	 * 初始化语言文本
	 */
	private void initLangValue() {
		topTitle.setText("Setting");
		topTitle.setTypeface(solexBolType);
		
		frBtn.setTypeface(solexBolType);
		enBtn.setTypeface(solexBolType);
		deBtn.setTypeface(solexBolType);
		
		langDesc.setTypeface(solexBolType);
		
		// If the stored code is not en, de or fr, langDesc keeps the text from the layout.
		String language = ZenvinoData.getSettingLanguage(getApplicationContext());
		if(language.equals("en")){
			langDesc.setText(MC_SET_language_en);
		}else if(language.equals("de")){
			langDesc.setText(MC_SET_language_de);
		}else if(language.equals("fr")){
			langDesc.setText(MC_SET_language_fr);
		}
	}
	

	/*============语言切换===========*/
	final void changeLanguage(final String mCurrentLanguage) {
		// Shows the loading indicator; stopLoading in langHeader clears it once the worker posts
		// its message.
		startLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String languagestr = "language/common_" + mCurrentLanguage + ".properties";
				
				// 检测本地是否存在多语种的客户端文件language
				try {
					// Only checks that the asset can be opened; a missing file is printed and the
					// switch still goes on.
					getResources().getAssets().open(languagestr);
				} catch (IOException e) {
					e.printStackTrace();
				}

				String languagestrios ="ios_langugage/common_" + mCurrentLanguage + ".properties";
				// 打开文件输入流
				InputStream inputStream = null;
				try {
					// If this asset is missing, inputStream stays null and that null is what
					// LangChange receives.
					inputStream = getResources().getAssets().open(languagestrios);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				LangChange lc = new LangChange();
				lc.changeLanguage(inputStream);
				// The chosen code is saved only after LangChange.changeLanguage has returned.
				ZenvinoData.addZenvinoSetting(getApplicationContext(), "language", mCurrentLanguage);

				Message msg = new Message();
				Bundle data = msg.getData();
				data.putString("lang", mCurrentLanguage);
				
				// The worker thread cannot touch views, so the code travels in the message Bundle
				// to langHeader on the UI thread.
				langHeader.sendMessage(msg);
				
				MC_Config.isGotoHome = true;
				
			}

		}).start();
	}
	
	
	Handler langHeader = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			// In this file changeLanguage is only called with fr, en or de, so one of the branches
			// below always matches.
			String _lang = data.getString("lang");
			if(_lang.equals("en")){
				langDesc.setText(MC_SET_language_en);
			}else if(_lang.equals("de")){
				langDesc.setText(MC_SET_language_de);
			}else if(_lang.equals("fr")){
				langDesc.setText(MC_SET_language_fr);
			}
			
			stopLoading();
		}
	};
	
	
	

	View.OnClickListener gotoHome = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both buttons close the screen, but only the home button also sets isGotoHome.
			if(homeBtn == v){
				MC_Config.isGotoHome = true;
			}
			finish();
			overridePendingTransition(R.anim.anim_from_right, R.anim.anim_to_left);
		}
	};
	
	/*============获得当前版本===========*/
	final String getVersion(){
		PackageInfo packageInfo = null;
		PackageManager packageManager = getPackageManager();
		try {
			// Flags 0 asks only for the basic package info; versionName is what showMsgHeader
			// compares against.
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo.versionName;
	}
	
	/*====检查APP版本======*/
	final void checkAppVersion(){
		// Delegates to requestServer; the network check and the loading indicator are handled
		// there.
		requestServer();
	}
	
	/*====请求服务器======*/
	private void requestServer() {
		// With no network an alert is shown straight away, with no thread and no loading
		// indicator.
		if (Tools.isAccessNetwork(getApplicationContext())) {
			startLoading();
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean flag = true;
					Message message = new Message();
					Bundle data = new Bundle();
					String msg = MC_SYS_network_exception_msg;
					BaseData baseData = new BaseData();
					HashMap<String, String> params = new HashMap<String, String>();
					baseData = HttpHelper.requestToParse(getApplicationContext(),"getNewVersion", params, baseData);
					// HTTP_STATUS 2 sends flag false, so the handler shows this message as an
					// alert.
					if (baseData.HTTP_STATUS == 2) {
						msg = MC_SYS_get_location_error;
						data.putBoolean("flag", false);
						data.putString("message", msg);
						message.setData(data);
						showMsgHeader.sendMessage(message);
						return;
					}
					// On success the JSON text is passed as "json", and the handler parses the
					// version from it.
					if (baseData.isSuccess()) {
						msg = MC_SYS_get_location_error;
						data.putBoolean("flag", true);
						data.putString("message", msg);
						data.putString("json", baseData.json.toString());
						message.setData(data);
						showMsgHeader.sendMessage(message);
						return;
					} else {
						msg = baseData.getReturnMessage();
						// flag stays true only when the return code is exactly "0000"; for example
						// "1001" gives false, and the server's message is shown as an alert.
						if (!baseData.getReturnCode().equals("0000")) {
							flag = false;
						}
					}
					data.putBoolean("flag", flag);
					
					data.putString("message", msg);
					message.setData(data);
					showMsgHeader.sendMessage(message);
				}
			}).start();
		} else {
			sendAlertMessage(MC_SYS_network_exception_msg);
		}
	}
	
	/**
	 * 消息处理
	 */
	Handler showMsgHeader = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Balances the startLoading call made in requestServer.
			stopLoading();
			Bundle data = msg.getData();
			boolean flag = data.getBoolean("flag");
			String message = data.getString("message");
			if (flag) {
				String version = "";
				JSONObject jsonArray = null;
				String jsonData = data.getString("json");
				try {
					jsonArray = new JSONObject(jsonData);
					version = jsonArray.getString("version");
					String currentVersion = getVersion();
					// This is an exact string comparison, so "1.2" and "1.2.0" count as different
					// and lead to the store page.
					if(version.equals(currentVersion)){
						sendAlertMessage("当前最新版本");
					}else{
						sendAlertMessage("有最新版本，马上更新！");
						stopLoading();
						Intent intent = new Intent(Intent.ACTION_VIEW);
					    intent.setData(Uri.parse("market://details?id=com.example.app"));
					    startActivity(intent);
					}
					stopLoading();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				stopLoading();
				sendAlertMessage(message);
			}
		}
	};
	
	
	View.OnTouchListener backTouchLisnter = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The overlay and the picker are hidden together, so neither can be left visible
			// without the other.
			backView.setVisibility(View.GONE);
			selectLangLayout.setVisibility(View.GONE);
			selectLangLayout.setAnimation(animDown);
			return true;
		}
	};
	

	View.OnClickListener lineBtn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(line1Btn == v){
				// Shows the overlay at 30% alpha and slides the picker up from the bottom.
				backView.setVisibility(View.VISIBLE);
				backView.setAlpha(0.3f);
				selectLangLayout.setVisibility(View.VISIBLE);
				selectLangLayout.setAnimation(aninUp);
				
			}else if(v == line2Btn){
				
			}else if(v == line3Btn){
				Intent intent = new Intent(Intent.ACTION_VIEW);
			    intent.setData(Uri.parse("market://details?id=com.example.app"));
			    startActivity(intent);
			}else if(v == line4Btn){
				//检测版本
				checkAppVersion();
			}else if(v == line5Btn){
				// Setting the flag before checkVersion hides the red marker at once, before the
				// update screen opens.
				MC_Config.appPhoneUpdateSettingIsClick = true;
				checkVersion();
				//进入更新页面
				Intent goto_cache = new Intent();
				goto_cache.setClass(SettingActivity.this, UpdateMenuDataActivity.class);
				startActivity(goto_cache);
				overridePendingTransition(R.anim.anim_from_right, R.anim.anim_to_left);
			}else if(v == cancelSelectLangBtn){
				backView.setVisibility(View.GONE);
				selectLangLayout.setVisibility(View.GONE);
				selectLangLayout.setAnimation(animDown);
			}
			else if(v == frBtn){
				// The language switch runs on its own thread while the picker closes at once;
				// langDesc changes later, in langHeader.
				changeLanguage("fr");
				backView.setVisibility(View.GONE);
				selectLangLayout.setVisibility(View.GONE);
				selectLangLayout.setAnimation(animDown);
			}else if(v == enBtn){
				changeLanguage("en");
				backView.setVisibility(View.GONE);
				selectLangLayout.setVisibility(View.GONE);
				selectLangLayout.setAnimation(animDown);
			}else if(v == deBtn){
				changeLanguage("de");
				backView.setVisibility(View.GONE);
				selectLangLayout.setVisibility(View.GONE);
				selectLangLayout.setAnimation(animDown);
			}
		}
	};
	
	
	/**
	 * 检测新版本
	 */
	public void checkVersion() {
		// Once the update row has been clicked the marker stays hidden; otherwise it shows only
		// when POI_LAST_VERSION differs from POI_CURRENT_VERSION.
		if (!MC_Config.appPhoneUpdateSettingIsClick) {
			if (ZenvinoData.getSetting(this, "POI_LAST_VERSION").equals(ZenvinoData.getSetting(this, "POI_CURRENT_VERSION"))) {
				updateRedIcon.setVisibility(View.INVISIBLE);
			}else{
				updateRedIcon.setVisibility(View.VISIBLE);
			}
		} else {
			updateRedIcon.setVisibility(View.INVISIBLE);
		}
	}
}
