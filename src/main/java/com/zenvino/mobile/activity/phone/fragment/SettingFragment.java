/*
 * Settings screen of MainActivity: it inflates a layout, binds the language, agreement, rating,
 * version and menu-update rows plus the language panel controls to one shared click listener, and
 * fills all texts from MainActivity's static strings. Language switching and the version check
 * each start the loading indicator, do their work on a new thread, then post a Message to a
 * Handler that updates views and stops the indicator. initComponse must fill the view fields
 * before initLangValue writes to them. onResume shows an indicator while PoiRead reports its
 * update as incomplete.
 */
package com.zenvino.mobile.activity.phone.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.UpdateMenuDataActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.offline.poi.PoiRead;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.LangChange;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 设置
 */
public class SettingFragment extends Fragment {

	/**
	 * Host activity, cast in onCreateView; supplies the loading indicator, top bar, typeface and
	 * the context for settings and package lookups.
	 */
	MainActivity main;
	private View parentView;
	WebView webView;
	private TextView updateText;
	private TextView versionText;
	private TextView evaluationText;
	private TextView aboutText;
	Button cancelSelectLangBtn;
	TextView langDesc;
	TextView frBtn;
	TextView enBtn;
	TextView deBtn;
	Animation animDown;
	/**
	 * Saved language code, read in onCreateView and read again each time the agreement is opened.
	 */
	String lang="";
	RelativeLayout agreementLayout;
	TextView closeText;
	private TextView langText;
	LinearLayout selectLangLayout;
	View backView;
	RelativeLayout line1Btn;
	RelativeLayout line2Btn;
	RelativeLayout line3Btn;
	RelativeLayout line4Btn;
	RelativeLayout line5Btn;
	Animation aninUp;
	/**
	 * Created in onCreateView; onResume asks it whether its update is complete to toggle
	 * readUpdate.
	 */
	private PoiRead read;
	private ImageView readUpdate;
	
	/**
	 * 选择语言布局中的元素点击透明区域
	 */
	View.OnTouchListener backTouchLisnter=new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A touch on the dimmed backdrop closes the language panel the same way the cancel
			// button does; returning true consumes the event so views behind the backdrop get no
			// touch.
			backView.setVisibility(View.GONE);
			selectLangLayout.setVisibility(View.GONE);
			selectLangLayout.setAnimation(animDown);
			return true;
		}
	};
	
	
	/**
	 * 按钮监听
	 */
	View.OnClickListener lineBtn=new View.OnClickListener() {
		public void onClick(View v) {
			// Dispatches by comparing the clicked view with the stored view fields, so every
			// control must be bound to this listener and assigned in initComponse.
			if(line1Btn==v){//切换语言
				backView.setVisibility(View.VISIBLE);
				// The backdrop is dimmed to 30% opacity behind the sliding language panel.
				backView.setAlpha(0.3f);
				selectLangLayout.setVisibility(View.VISIBLE);
				selectLangLayout.setAnimation(aninUp);
			}else if(v==line2Btn){//查看协议
				// The agreement page follows the saved language; any code other than en or fr,
				// including an empty one, loads the German page.
				lang=ZenvinoData.getSettingLanguage(main);
				if(lang.equals("en")){
					webView.loadUrl("file:///android_asset/html/agreement_en.html");
				}else if(lang.equals("fr")){
					webView.loadUrl("file:///android_asset/html/agreement_fr.html");
				}else{
					webView.loadUrl("file:///android_asset/html/agreement_de.html");
				}
				// Fades the agreement overlay in over 520 ms; closeText reverses it with a 1-to-0
				// fade.
				AlphaAnimation alphaAnim=new AlphaAnimation(0, 1);
			    alphaAnim.setDuration(520);
			    agreementLayout.startAnimation(alphaAnim);
			    agreementLayout.setVisibility(View.VISIBLE);
			}else if(v==line3Btn){//给我们评论
				// Opens the store page for this package with the saved language as the hl
				// parameter; if no app handles the market scheme, the exception is only printed
				// and nothing visible happens.
				String str = "market://details?id=com.zenvino.mobile&hl="+ ZenvinoData.getSettingLanguage(main);
				Intent i = new Intent(Intent.ACTION_VIEW);	
				i.setData(Uri.parse(str));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}else if(v==line4Btn){//检测软件版本
				checkAppVersion();
			}else if(v==line5Btn){//更新菜单数据
				Intent intent = new Intent();
				intent.setClass(main, UpdateMenuDataActivity.class);
				startActivity(intent);
				main.overridePendingTransition(R.anim.anim_from_bottom,R.anim.anim_to_top);
			}else if(v==cancelSelectLangBtn){
				backView.setVisibility(View.GONE);
				selectLangLayout.setVisibility(View.GONE);
				selectLangLayout.setAnimation(animDown);
			}else if(v==frBtn){
				// Each language button starts the background switch and closes the panel at once,
				// while the loading indicator stays up until langHeader runs.
				changeLanguage("fr");
				backView.setVisibility(View.GONE);
				selectLangLayout.setVisibility(View.GONE);
				selectLangLayout.setAnimation(animDown);
			}else if(v==enBtn){
				changeLanguage("en");
				backView.setVisibility(View.GONE);
				selectLangLayout.setVisibility(View.GONE);
				selectLangLayout.setAnimation(animDown);
			}else if(v==deBtn){
				changeLanguage("de");
				backView.setVisibility(View.GONE);
				selectLangLayout.setVisibility(View.GONE);
				selectLangLayout.setAnimation(animDown);
			}else if(v==closeText){
				AlphaAnimation alphaAnim=new AlphaAnimation(1, 0);
			    alphaAnim.setDuration(520);
			    agreementLayout.startAnimation(alphaAnim);
			    agreementLayout.setVisibility(View.INVISIBLE);
			}
		}
	};
	
	
	/**
	 * 切换语言
	 */
	final void changeLanguage(final String language){
		// The indicator started here is stopped at the end of langHeader.handleMessage.
		main.startLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream stream=null;
				try {
					// Loads the chosen language's asset file into StringGet; if opening fails the
					// exception is printed and the null stream is passed on unchanged.
					stream=getResources().getAssets().open("language/common_"+language+".properties");
				} catch (IOException e) {
					e.printStackTrace();
				}
				StringGet.changeLanguage(stream);
				InputStream is=null;
				try {
					// A second properties file from the ios_langugage asset folder is loaded into
					// LangChange for the same code.
					is=getResources().getAssets().open("ios_langugage/common_"+language+".properties");
				} catch (IOException e) {
					e.printStackTrace();
				}
				new LangChange().changeLanguage(is);
				// The setting is saved before the message is posted so that initLangValue, called
				// from the handler, reads the new language.
				ZenvinoData.addZenvinoSetting(main, "language", language);//修改系统参数
	      		Message msg = new Message();
	    		Bundle data = msg.getData();
	    		data.putString("lang", language);
	    		MainActivity.isLanguageChange=true;//将语言状态改为true
	    		// Views cannot be touched from this worker thread, so the UI refresh is handed to
	    		// langHeader, which runs on the looper of the thread that created the fragment.
	    		langHeader.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * 切换语言返回
	 */
	Handler langHeader=new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			Bundle data = msg.getData();
			// Only en, de and fr change langDesc here; initLangValue below sets it again from the
			// saved setting.
			String l=data.getString("lang");
			if(l.equals("en")){
				langDesc.setText(MainActivity.MC_SET_language_en);
			}else if(l.equals("de")){
				langDesc.setText(MainActivity.MC_SET_language_de);
			}else if(l.equals("fr")){
				langDesc.setText(MainActivity.MC_SET_language_fr);
			}
			//修改显示文字,显示当前选中语言
			initLangValue();
			//刷新菜单文字
			MainActivity.menuFragment.initValue();
			//首页重新获取当前分类和POI
			MainActivity.homeFragment.isLoadCf=true;
			MainActivity.homeFragment.setDataHandler.sendMessage(new Message());
			
			MainActivity.chatRootFragment.initLangValue();
			
			main.stopLoading();
		}
	};
	
	/**
	 * 检测软件版本
	 */
	final void checkAppVersion(){
		// Only delegates to requestServer; the result is handled asynchronously in showMsgHeader.
		requestServer();
	}
	/**
	 * 获取软件版本号
	 */
	final String getVersion(){
		// Returns the installed versionName of this app's own package, which showMsgHeader
		// compares with the server's version string.
		PackageInfo packageInfo = null;
        PackageManager packageManager = main.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(main.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
	}
	
	/**
	 * 加载动画
	 */
	private void initAnim(){
	  	// The up animation is attached when the language panel opens and the down animation when
	  	// it closes.
	  	aninUp = AnimationUtils.loadAnimation(main,R.anim.anim_from_bottom);     
		animDown = AnimationUtils.loadAnimation(main,R.anim.anim_to_bottom);     
	}
	
	/**
	 * 初始化控件事件
	 */
	private void initComponse(){
		// Every lookup depends on parentView, so this must run after the layout is inflated.
		backView=parentView.findViewById(R.id.backView);
		backView.setOnTouchListener(backTouchLisnter);
		
		selectLangLayout=(LinearLayout) parentView.findViewById(R.id.selectLangLayout);
		line1Btn=(RelativeLayout) parentView.findViewById(R.id.line1Btn);
		line2Btn=(RelativeLayout) parentView.findViewById(R.id.line2Btn);
		line3Btn=(RelativeLayout) parentView.findViewById(R.id.line3Btn);
		line4Btn=(RelativeLayout) parentView.findViewById(R.id.line4Btn);
		line5Btn=(RelativeLayout) parentView.findViewById(R.id.line5Btn);
		
		langText = (TextView) parentView.findViewById(R.id.langText);
		aboutText=(TextView) parentView.findViewById(R.id.aboutText);
		evaluationText=(TextView) parentView.findViewById(R.id.evaluationText);
		versionText=(TextView) parentView.findViewById(R.id.versionText);
		updateText=(TextView) parentView.findViewById(R.id.updateText);
		cancelSelectLangBtn=(Button) parentView.findViewById(R.id.cancelSelectLangBtn);
		cancelSelectLangBtn.setOnClickListener(lineBtn);
		
		readUpdate = (ImageView) parentView.findViewById(R.id.readUpdate);
		
		langDesc=(TextView) parentView.findViewById(R.id.langDesc);
		frBtn=(TextView) parentView.findViewById(R.id.frBtn);
		enBtn=(TextView) parentView.findViewById(R.id.enBtn);
		deBtn=(TextView) parentView.findViewById(R.id.deBtn);
		frBtn.setOnClickListener(lineBtn);
		enBtn.setOnClickListener(lineBtn);
		deBtn.setOnClickListener(lineBtn);
		
		line1Btn.setOnClickListener(lineBtn);
		line2Btn.setOnClickListener(lineBtn);
		line3Btn.setOnClickListener(lineBtn);
		line4Btn.setOnClickListener(lineBtn);
		line5Btn.setOnClickListener(lineBtn);
		
	    closeText=(TextView) parentView.findViewById(R.id.closeText);
	    closeText.setOnClickListener(lineBtn);
		agreementLayout=(RelativeLayout) parentView.findViewById(R.id.agreementLayout);
		webView=(WebView) parentView.findViewById(R.id.webView);
		// A transparent background lets the agreement overlay show through the web view;
		// JavaScript is enabled for the local agreement pages.
		webView.setBackgroundColor(getResources().getColor(R.color.transparent));
		webView.getSettings().setJavaScriptEnabled(true);
	}
	/**
	 * 初始化语言文字显示
	 */
	final void initLangValue(){
		// Besides its own views, this rewrites MainActivity's shared top bar: it hides the logo
		// and shows the settings title.
		main.topLogo.setVisibility(View.GONE);
		main.topTitle.setText(MainActivity.MC_HOME_left_title_set);
		main.topTitle.setTypeface(main.solexBolType);
		main.topTitle.setVisibility(View.VISIBLE);
		closeText.setText(MainActivity.MC_SYS_alert_ok);
		closeText.setTypeface(main.solexBolType);
		
		//语言选择文字
		frBtn.setTypeface(main.solexBolType);
		enBtn.setTypeface(main.solexBolType);
		deBtn.setTypeface(main.solexBolType);
		langDesc.setTypeface(main.solexBolType);
		// langDesc shows the name of the saved language; a code other than en, de or fr leaves its
		// text unchanged.
		String nowLang=ZenvinoData.getSettingLanguage(main);
		if(nowLang.equals("en")){
			langDesc.setText(MainActivity.MC_SET_language_en);
		}else if(nowLang.equals("de")){
			langDesc.setText(MainActivity.MC_SET_language_de);
		}else if(nowLang.equals("fr")){
			langDesc.setText(MainActivity.MC_SET_language_fr);
		}
		// Each language button shows that language's name in the current string set.
		enBtn.setText(MainActivity.MC_SET_language_en);
		deBtn.setText(MainActivity.MC_SET_language_de);
		frBtn.setText(MainActivity.MC_SET_language_fr);
		
		//设置主页文字
		langText.setTypeface(main.solexBolType);
		aboutText.setTypeface(main.solexBolType);
		evaluationText.setTypeface(main.solexBolType);
		versionText.setTypeface(main.solexBolType);
		updateText.setTypeface(main.solexBolType);
		
		langText.setText(MainActivity.MC_SET_set_language);
		aboutText.setText(MainActivity.MC_SET_set_about);
		evaluationText.setText(MainActivity.MC_SET_set_evaluation);
		versionText.setText(MainActivity.MC_SET_set_version);
		updateText.setText(MainActivity.MC_SET_set_update);
		cancelSelectLangBtn.setText(MainActivity.MC_SYS_alert_cancel);
	}
	
	
	/**
	 * Handles the result posted by requestServer; the indicator is stopped first so it clears in
	 * every branch.
	 */
	Handler showMsgHeader=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			main.stopLoading();
			Bundle b=msg.getData();
			boolean flag=b.getBoolean("flag");
			String message=b.getString("message");
			if(flag){
				String json=b.getString("json");
				try {
					JSONObject j=new JSONObject(json);
					// Equal version strings show the MC_SET_new_version_message alert; any
					// difference opens downloadURL with ACTION_VIEW. A missing field raises
					// JSONException, which is only printed.
					String version=j.getString("version");
					if(version.equals(getVersion())){
						main.sendAlertMessage(MainActivity.MC_SET_new_version_message);
					}else{
						main.stopLoading();
						String downloadURL=j.getString("downloadURL");
						//跳转至下载页面
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(downloadURL));
						startActivity(i);
					}
					main.stopLoading();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				main.stopLoading();
				main.sendAlertMessage(message);
			}
		}
	};
	
	private void requestServer() {
		// Without network access only an alert is shown and no thread or indicator is started.
		if(!Tools.isAccessNetwork(main)){
			main.sendAlertMessage(MainActivity.MC_SYS_network_exception_msg);
		}else{
			main.startLoading();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg=new Message();
					Bundle b=new Bundle();
					BaseData dataOut=new BaseData();
					// Calls getNewVersion with no parameters; dataOut is passed in as the object
					// to fill.
					BaseData baseData=HttpHelper.requestToParse(main, "getNewVersion", new HashMap<String, String>(), dataOut);
					// HTTP_STATUS 2 reports the error_service_invade string as a failure; a
					// successful result carries the raw json for the version comparison.
					if(baseData.HTTP_STATUS==2){
						b.putBoolean("flag", false);
						b.putString("message", StringGet.get("error_service_invade"));
						msg.setData(b);
						showMsgHeader.sendMessage(msg);
					}else if(baseData.isSuccess()){
						b.putBoolean("flag", true);
						b.putString("message", StringGet.get("error_service_invade"));
						b.putString("json", baseData.json.toString());
						msg.setData(b);
						showMsgHeader.sendMessage(msg);
					}else{
						// For other results the flag is true only when the return code is "0000",
						// and the server's return message is passed along.
						if(!baseData.getReturnCode().equals("0000")){
							b.putBoolean("flag", false);
						}else{
							b.putBoolean("flag", true);
						}
						b.putString("message", baseData.getReturnMessage());
						msg.setData(b);
						showMsgHeader.sendMessage(msg);
					}
				}
			}).start();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container.
		parentView = inflater.inflate(R.layout.phone_setting_setup,container,false);
		main = (MainActivity) getActivity();
		lang=ZenvinoData.getSettingLanguage(main);
		//初始化POI读取更新对象
		read = new PoiRead(main);
		// initComponse runs before initLangValue, which writes texts into the fields it assigns;
		// initAnim only needs to finish before the first click.
		initComponse();
		initLangValue();
		initAnim();
		return parentView;
	}
	@Override
	public void onResume(){
		super.onResume();
		// The top menu is rebuilt on every resume because other screens share and change it; the
		// left button is hidden on this screen.
		main.initTopMenu();
		main.topLeft.setVisibility(View.GONE);
		// Checked on each resume, so the indicator disappears once PoiRead reports the update
		// complete.
		if(!read.isUpdateComplate()){
		    readUpdate.setVisibility(View.VISIBLE);
		}else{
			readUpdate.setVisibility(View.GONE);
		}
		
	}
}
