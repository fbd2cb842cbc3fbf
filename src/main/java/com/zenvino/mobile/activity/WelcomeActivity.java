/*
 * Launcher screen that picks the tablet or phone layout from the physical screen diagonal, sets
 * shared MC_Config values and loads the language property files. It then hands off to the main
 * activity. With no network it posts homeRunnable after 100 ms directly. Otherwise a
 * VersionRequestRunnable thread queries the server, and PoiVersionHandler posts the same runnable
 * once the answer comes back.
 */
package com.zenvino.mobile.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.zenvino.mobile.R;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.SystemSize;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.LangChange;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 欢迎页
 */
public class WelcomeActivity extends Activity {

	/**
	 * 延时跳转
	 */
	Handler homeHandler = new Handler();

	/**
	 * Built as a field on the main thread, so results from the background request are handled
	 * there.
	 */
	Handler codeMsgHeader = new PoiVersionHandler(this);

	Runnable homeRunnable =new StartMainRunnable(this);

	/**
	 * Diagonal in inches is the pixel diagonal over 160 times density. For example, 1920×1200 at
	 * density 1.0 gives 2264/160 ≈ 14.2, which returns true, while 1080×1920 at density 3.0 gives
	 * 2203/480 ≈ 4.6, which returns false.
	 */
	private boolean changeSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;
		int height = dm.heightPixels;
		float px = dm.density;

		double x = Math.pow(width, 2);

		double y = Math.pow(height, 2);

		double z = x + y;
		// 根据勾股定理算出手机的尺寸大小
		double checkSize = Math.sqrt(z) / (160 * px);
		if (checkSize >= 8) {
			return true;
		} else {
			return false;
		}
	}

	private void goToHome() {
		requestServer();
	}

	/**
	 * 初始化语言设置
	 */
	private void initLanguage() {
		InputStream langInputStream = null;
		// Logged-in users get a database name built from their stored userName.
		if (ZenvinoData.isLogin(getApplicationContext())){
			MC_Config.currentDataBaseName = "Db_"
					+ ZenvinoData.getUserInfo(getApplicationContext()).get(
							"userName").toString();
		}
		
		
		String isFirstStart = ZenvinoData.getSetting(getApplicationContext(),
				"isFirst");
		String languageFlag = ZenvinoData
				.getSettingLanguage(getApplicationContext());
		// With no isFirst setting, the saved language is replaced by the device language if it is
		// en, de or fr, and by en otherwise.
		if (Tools.isNull(isFirstStart)) {
			String locallanguage = getResources().getConfiguration().locale
					.getLanguage();
			String[]  languages={"en","de","fr"};
			// 不在支持列表中时使用英语
			languageFlag="en";
			// 当前语言设置为默认语言
			for(String la:languages){
				if (locallanguage.substring(0, 2).equals(la)){
					languageFlag=la;
					break;
				}
			}
			
			ZenvinoData.addZenvinoSetting(getApplicationContext(), "language",
					languageFlag);
		}
		// On a later start with no saved language the flag begins empty, so the final isNull check
		// supplies the en fallback.
		if (Tools.isNull(languageFlag)) {
			String locallanguage = getResources().getConfiguration().locale
					.getLanguage();
			
			String[]  languages={"en","de","fr"};
			// 当前语言设置为默认语言
			for(String la:languages){
				if (locallanguage.substring(0, 2).equals(la)){
					languageFlag=la;
					break;
				}
			}
			if (Tools.isNull(languageFlag)){
				languageFlag="en";
			}
			ZenvinoData.addZenvinoSetting(getApplicationContext(), "language",
					languageFlag);
		}

		// For example, the flag de loads language/common_de.properties from assets for StringGet.
		String languageName = "language/common_" + languageFlag + ".properties";
		try {
			langInputStream = getResources().getAssets().open(languageName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If opening the file failed, langInputStream is still null and is passed on as it is.
		StringGet.changeLanguage(langInputStream);
		
		// A second file with the same flag, under ios_langugage, feeds LangChange, which gets null
		// if it cannot be opened.
		String languageName3 = "ios_langugage/common_" + languageFlag+ ".properties";
		try {
			langInputStream = getResources().getAssets().open(languageName3);
		} catch (IOException e) {
			e.printStackTrace();
			langInputStream = null;
		}
		
		new LangChange().changeLanguage(langInputStream);
		
		String appVersion=ZenvinoData.getSettingAppVersion(getApplicationContext());
		if (Tools.isNull(appVersion)){
			ZenvinoData.addZenvinoSetting(getApplicationContext(), "app_version", "1.0.0");
		}
	}

	/**
	 * 版本更新
	 */
	private void requestServer() {
		if (!Tools.isAccessNetwork(this)) {
			// 没有连接网络的情况下，延时后进入主页面
			homeHandler.postDelayed(homeRunnable, 100);
		} else {
			// The request runs off the main thread, and its result comes back through
			// codeMsgHeader.
			new Thread(new VersionRequestRunnable(this)).start();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Once MC_Config.isLangPlace is true it stays true, so a later creation keeps the
		// landscape layout even on a small display.
		if ((changeSize())||MC_Config.isLangPlace) {
			MC_Config.isLangPlace =true;
			// 判断手机大小，选择UI（手机强制竖屏-1，平板强制横屏-6）。
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			setContentView(R.layout.welcome_land);
		} else {
			MC_Config.isLangPlace = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.welcome);
		}

		MC_Config.MESSAGE_UPLOAD_PATH = getExternalFilesDir(null)
				+ File.separator + "message_load";
		
		/* 初始化语言文件 */
		initLanguage();

		// 程序启动标识设定
		MC_Config.isNewStart = true;
		
		SystemSize.initSize(this);
		
		// 程序整体状态判定
		MC_Config.appIsFirstStart = true;
		// 系统相对密度
		MC_Config.sysDintis = getResources().getDisplayMetrics().density;

		// Runs last, so that the layout, the language and the MC_Config values are set before the
		// version check or the hand-off to the main screen.
		goToHome();
	}
}
