/*
 * Abstract base screen built on LangFragment that gives every subclass shared screen helpers. In
 * onCreate it fixes the orientation, loads two asset fonts and builds a fade-in animation. It also
 * offers two lazily created progress dialogs, alert, exit and call dialogs, and asynchronous image
 * loading through one static soft-reference cache. getMyLocation records in static flags which
 * location providers are enabled, then starts a background thread, and subclasses supply
 * locationSuccessful. Language switching reloads two property files from assets, saves the choice
 * and recreates the screen. Chat messages are sent on a new thread, which logs in to the chat
 * server first when there is no usable connection.
 */
package com.zenvino.mobile.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bluejamesbond.text.DocumentView;
import com.bluejamesbond.text.style.TextAlignment;
import com.zenvino.mobile.common.lang.LangFragment;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.ClientConServer;
import com.zenvino.mobile.tools.AsyncImageLoader;
import com.zenvino.mobile.tools.AsyncImageLoaderX;
import com.zenvino.mobile.tools.LangChange;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

/**
 * 页面基类: the base of the app's screens (phone and pad).
 * Language strings, fonts, location, busy indicator, dialogs and image loading.
 */
public abstract class BaseActivity extends LangFragment {

	// language strings that LangFragment lacks (filled by LangChange too)
	public static String MC_PERSONAL_personal_status_1 = "Online";
	public static String MC_SET_change_language_msg = "The language has been changed.";
	public static String MC_SET_title_not_new = "Your version xxxx is the latest version.";
	public static String MC_SET_title_not_new_desc = "Your version is the latest version.";
	public static String MC_SET_title_update_name = "Update";
	public static String MC_SET_title_version = "Version";
	public static String MC_SET_title_version_end = "Version xxx";
	/**
	 * The three version descriptions start empty; saveAppTitles stores all three and shows the one
	 * that matches the settings language.
	 */
	public static String MC_SET_version_desc = "";
	public static String MC_SET_version_desc_de = "";
	public static String MC_SET_version_desc_fr = "";
	public static String MC_SET_version_new_buss = "A new version is available.";
	public static String MC_SET_went_wrong = "Something went wrong, please try again later.";
	public static String MC_SYS_alert_fail_noLogin = "Please log in first.";
	public static String MC_SYS_exit_message = "Do you want to quit the application?";
	public static String MC_lang_iso2_code = "en";
	public static String LBL_ErrorNetWording = "Network error, please try again later.";
	public static String NoINTERNET = "No internet connection";

	/** 当前位置 (filled by the GPS thread of getMyLocation) */
	public static CustomLocation myLocation = new CustomLocation(0, 0);
	/**
	 * These are static, so every screen shares them; each getMyLocation call overwrites the two
	 * provider flags before its thread starts.
	 */
	public static boolean isLocationed = false;
	public static boolean isGPSEnabled = false;
	public static boolean isNetworkEnabled = false;
	/** 图片缓存 */
	public static HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	/**
	 * onCreate gives each a loaded font, or Typeface.DEFAULT when the asset can't be read, so
	 * after onCreate neither is null.
	 */
	public Typeface solexBolType;
	public Typeface solexRelType;
	/**
	 * getMyLocation fills both from the same LOCATION_SERVICE; one is asked about the GPS provider
	 * and the other about the network provider.
	 */
	public LocationManager locationManager_GPS;
	public LocationManager locationManager_NETWORK;
	/**
	 * Each getMyLocation call creates and starts a new thread and replaces this reference.
	 */
	public Thread GPSThread;
	/** 键盘是否显示 */
	public boolean keybordIsShow = false;
	/** 是否打开了邮件或短信 */
	public boolean ismailOpen = false;
	public EditText searchText;
	public String keywords;
	public String webSiteUrl;
	public String phoneNumber;
	/** 图片加载后的渐显动画 */
	public Animation alphaAnimation;
	/**
	 * showAction and hideAction stay null until initAnimationTop is called.
	 */
	public TranslateAnimation showAction, hideAction, showAction1, hideAction1;
	/** 横屏显示 (set before super.onCreate) */
	public boolean isLand = false;
	public boolean autoSelectLastOne = false;

	/** 报警 */
	public View.OnClickListener doSos = new BaseActivityClosure2(this);
	/** 发邮件 */
	public View.OnClickListener doMail = new BaseActivityClosure3(this);
	/** SOS 短信 */
	public View.OnClickListener doSms = new BaseActivityClosure4(this);
	/** 打开网站 */
	public View.OnClickListener doWebSite = new BaseActivityClosure5(this);
	/** 返回 */
	public View.OnClickListener doBack = new BaseActivityClosure6(this);
	/** 点击背景 */
	public View.OnClickListener doBackground = new BaseActivityClosure7(this);

	/**
	 * Each dialog is created on first use and then reused, so repeated start calls never stack two
	 * dialogs. The map dialog is a separate object, so it is shown and dismissed independently of
	 * the general one.
	 */
	private ProgressDialog loadingDialog;
	private ProgressDialog mapLoadingDialog;

	/** 定位成功后调用 (on the GPS thread) */
	protected abstract void locationSuccessful();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Landscape follows the sensor when either the app-wide flag or this screen's isLand is
		// set. isLand is read only here, so a subclass must set it before this onCreate runs.
		if (MC_Config.isLangPlace || isLand) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		solexBolType = loadFont("fonts/SolexBol.ttf");
		solexRelType = loadFont("fonts/SolexReg.ttf");

		// Opacity goes from 0.1 to 1.0 over 500 ms.
		alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(500);

		// The static location may have been set to null by other code; a new one at 0,0 is put
		// back so later reads need no null check.
		if (myLocation == null) {
			myLocation = new CustomLocation(0, 0);
		}
	}

	/**
	 * A missing or unreadable asset throws inside createFromAsset; the default typeface is
	 * returned instead, so onCreate doesn't fail.
	 */
	private Typeface loadFont(String path) {
		try {
			return Typeface.createFromAsset(getAssets(), path);
		} catch (Exception e) {
			return Typeface.DEFAULT;
		}
	}

	/** 底部弹出动画 */
	protected void initAnimationTop() {
		// Y goes from one full own height below the view (1.0) to its place over 400 ms;
		// hideAction runs the reverse, from its place to one height lower.
		showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		showAction.setDuration(400);
		hideAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		hideAction.setDuration(400);
	}

	/** 获取当前位置 */
	public void getMyLocation() {
		// Only the enabled state of each provider is read here. The flags are set before the
		// thread starts, so code on that thread sees the state of this call.
		locationManager_GPS = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationManager_NETWORK = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		isGPSEnabled = locationManager_GPS.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkEnabled = locationManager_NETWORK.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		GPSThread = new Thread(new BaseActivityClosure20(this));
		GPSThread.start();
	}

	/** 显示加载中 */
	public void startLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(MC_SYS_loading_title);
			loadingDialog.setCancelable(false);
		}
		// A dialog is not shown while the activity is finishing, since showing a window for a
		// finishing activity can throw. The isShowing check avoids a second show.
		if (!loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.show();
		}
	}

	/** 隐藏加载中 */
	public void stopLoading() {
		// Does nothing when the dialog was never created or is already hidden, so callers may call
		// it after every request without tracking state.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/** 提示框 */
	public void sendAlertMessage(String msg) {
		// A new dialog is built on each call, so two calls in a row put two dialogs on screen.
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle(MC_SYS_alert_title);
		build.setMessage(msg);
		build.setPositiveButton(MC_SYS_alert_ok, new BaseActivityClosure19(this));
		build.create().show();
	}

	/** 退出程序提示 */
	public void showExitDialog() {
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle(MC_SYS_alert_title);
		build.setMessage(MC_SYS_exit_message);
		build.setPositiveButton(MC_SYS_alert_ok, new BaseActivityClosure21(this));
		build.setNegativeButton(MC_SYS_alert_cancel, new BaseActivityClosure22(this));
		build.create().show();
	}

	/** 设置要拨打的电话 */
	public void initToPhone(String tel) {
		// Must come before showPhoneDialog, which appends phoneNumber to its message; if it was
		// never set, Java string concatenation prints "null".
		phoneNumber = tel;
	}

	/** 拨打电话提示 */
	public void showPhoneDialog() {
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle(MC_SYS_alert_title);
		build.setMessage(MC_SYS_call_message + "\n" + phoneNumber);
		build.setPositiveButton(MC_HOME_left_alert_call, new BaseActivityClosure23(this));
		build.setNegativeButton(MC_SYS_alert_cancel, new BaseActivityClosure24(this));
		build.create().show();
	}

	/** 打开外部程序 (browser, dialer...) */
	public void startOutActivity(Intent intent) {
		// A missing handler app or a denied permission is only logged, so the caller gets no
		// signal that nothing opened.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public void showToast(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	/** 搜索框: 点击获取焦点, 焦点变化时显示或隐藏键盘 */
	public void initSearch() {
		// searchText must already be assigned by the subclass, or these calls throw a
		// NullPointerException.
		searchText.setOnClickListener(new BaseActivityClosure17(this));
		searchText.setOnFocusChangeListener(new BaseActivityClosure18(this));
	}

	/** 程序是否在前台 */
	public boolean isAppOnForeground() {
		// Returns true only when a running process whose name equals the package name has
		// IMPORTANCE_FOREGROUND. A null process list counts as not in the foreground.
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		String packageName = getApplicationContext().getPackageName();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/** 加载网络图片 */
	public void loadImageSys(String url, ImageView showImage) {
		// Each loader method creates a fresh AsyncImageLoader but passes the shared static
		// imageCache. An image loaded on one screen can therefore be reused by others until the
		// garbage collector clears its soft reference.
		new AsyncImageLoader(imageCache, this).loadDrawable(url, new BaseActivityClosure8(this, showImage));
	}

	/** 加载网络图片, 没有图片时隐藏 layout */
	public void loadImageNoHideSys(String url, ImageView showImage, View layout) {
		new AsyncImageLoader(imageCache, this).loadDrawable(url, new BaseActivityClosure9(this, showImage, layout));
	}

	/** 加载网络图片, 然后把图片交给 handler (msg.obj) */
	public void loadImageSysHandler(String url, final ImageView showImage, final Handler handler) {
		new AsyncImageLoader(imageCache, this).loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl, String position) {
				// A null drawable leaves both the view and the handler untouched. Otherwise the
				// view is updated and the drawable goes to the handler as obj of a message with
				// what 0.
				if (imageDrawable != null) {
					showImage.setImageDrawable(imageDrawable);
					handler.sendMessage(handler.obtainMessage(0, imageDrawable));
				}
			}
		});
	}

	/** 加载网络图片, 不用缓存; 有背景时设置模糊背景 */
	public void loadImageSysNoCache(String url, ImageView showImage, ImageView imageBack) {
		new AsyncImageLoader(imageCache, this).loadDrawableNocache(url,
				new BaseActivityClosure12(this, showImage, imageBack));
	}

	/** 用于上下背景设置: 图片和模糊背景 */
	public void loadImageSys2(String url, ImageView showImage, ImageView imageBack) {
		new AsyncImageLoader(imageCache, this).loadDrawable(url, new BaseActivityClosure13(this, showImage, imageBack));
	}

	/** 圆角图片, 加载完隐藏进度条 */
	public void loadImageSysBar2(String url, ImageView showImage, ProgressBar bar) {
		new AsyncImageLoader(imageCache, this).loadDrawable(url, new BaseActivityClosure14(this, showImage, bar));
	}

	/** 圆角图片和模糊背景 */
	public void loadImageSys3(String url, ImageView showImage, ImageView imageBack) {
		new AsyncImageLoader(imageCache, this).loadDrawable(url, new BaseActivityClosure15(this, showImage, imageBack));
	}

	/** 加载本地图片 (a file path, or a file name kept in MESSAGE_UPLOAD_PATH) */
	public void loadImagesLocal(String path, ImageView showImage) {
		// The path is tried as given first. Only when no file exists there is the name from
		// Tools.getFileName looked up inside MC_Config.MESSAGE_UPLOAD_PATH.
		File file = new File(path);
		if (!file.exists()) {
			file = new File(MC_Config.MESSAGE_UPLOAD_PATH, Tools.getFileName(path));
		}
		// AsyncImageLoaderX has its own callback type, so its result is handed unchanged to a
		// callback of AsyncImageLoader's type.
		final AsyncImageLoader.ImageCallback callback = new BaseActivityClosure16(this, showImage);
		new AsyncImageLoaderX(imageCache).loadLocalDrawable(file.getPath(), new AsyncImageLoaderX.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl, String thisUrl) {
				callback.imageLoaded(imageDrawable, imageUrl, thisUrl);
			}
		});
	}

	/** 两端对齐的文字 */
	public DocumentView initDocmentview(CharSequence text, int lines, int color, Typeface type, int textSize) {
		DocumentView documentView = new DocumentView(this, lines);
		documentView.getDocumentLayoutParams().setTextColor(color);
		documentView.getDocumentLayoutParams().setTextTypeface(type);
		documentView.getDocumentLayoutParams().setTextSize(2, textSize);
		documentView.getDocumentLayoutParams().setTextAlignment(TextAlignment.JUSTIFIED);
		documentView.getDocumentLayoutParams().setLineHeightMultiplier(1f);
		documentView.getDocumentLayoutParams().setReverse(false);
		documentView.getDocumentLayoutParams().setDebugging(false);
		documentView.setText(text);
		// The text fades in over 300 ms, with animation steps 30 ms apart.
		documentView.setFadeInDuration(300);
		documentView.setFadeInAnimationStepDelay(30);
		documentView.setFadeInTween(new BaseActivityClosure25(this));
		return documentView;
	}

	/** 显示地图加载中 (the offline map is being copied or downloaded) */
	public void startMapLoading() {
		if (mapLoadingDialog == null) {
			mapLoadingDialog = new ProgressDialog(this);
			mapLoadingDialog.setMessage(MC_SYS_loading_title);
			mapLoadingDialog.setCancelable(false);
		}
		if (!mapLoadingDialog.isShowing() && !isFinishing()) {
			mapLoadingDialog.show();
		}
	}

	/** 隐藏地图加载中 */
	public void stopMapLoading() {
		if (mapLoadingDialog != null && mapLoadingDialog.isShowing()) {
			mapLoadingDialog.dismiss();
		}
	}

	/**
	 * 发送聊天消息: sends the message (MessageData json: name = the friend, text, type) to the friend over XMPP,
	 * logging in to the chat server first when needed.
	 */
	public void postSendMessage(final String json) {
		// The work runs on a new thread because it does network I/O, which Android does not allow
		// on the main thread. Any exception, from bad JSON to a failed login or send, is only
		// printed, so the caller never learns whether the message went out.
		final Context context = getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject data = new JSONObject(json);
					// The code reconnects when there is no chat manager or the connection check
					// fails. If no user is logged in, the message is dropped without notice.
					if (ClientConServer.getChatManager() == null || !ClientConServer.isConnectedOrNew()) {
						if (!ZenvinoData.isLogin(context)) {
							return;
						}
						ClientConServer.login(context, ZenvinoData.getUserInfo(context).get("userName").toString());
					}
					// The sent body is a new JSON object with keys text and messageType. For
					// example, input {"name":"friendA","text":"hi","type":"1"} sends
					// {"text":"hi","messageType":"1"} to friendA@ followed by the connection's
					// service name.
					JSONObject body = new JSONObject();
					body.put("text", data.getString("text"));
					body.put("messageType", data.getString("type"));
					Message msg = new Message();
					msg.setBody(body.toString());
					String toName = data.getString("name") + "@" + ClientConServer.getConnection().getServiceName();
					ClientConServer.getChatManager().createChat(toName, null).sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 切换语言: loads the language chosen in the settings (setting "POI_LANG") into StringGet and the MC_* texts,
	 * keeps it as the app language, then rebuilds the screen with the new texts.
	 */
	public void changeLanguageValue() {
		String lang = ZenvinoData.getSetting(this, "POI_LANG");
		// A null or empty setting leaves the texts, the saved language and the screen unchanged.
		if (Tools.isNull(lang)) {
			return;
		}
		try {
			// Each language has two files named common_<lang>.properties, one under language/ for
			// StringGet and one under ios_langugage/ for LangChange. For example, "fr" opens
			// language/common_fr.properties. An IOException on either file is only printed.
			StringGet.changeLanguage(getAssets().open("language/common_" + lang + ".properties"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		InputStream is = null;
		try {
			is = getAssets().open("ios_langugage/common_" + lang + ".properties");
		} catch (IOException e) {
			e.printStackTrace();
		}
		new LangChange().changeLanguage(is);
		// The choice is saved before recreate(), which restarts this activity so views built in
		// onCreate show the new strings.
		ZenvinoData.addZenvinoSetting(this, "language", lang);
		recreate();
	}

	/**
	 * 保存版本信息: keeps the update name and descriptions just read from the server,
	 * and tells the user that the installed version is the latest one.
	 */
	public void saveAppTitles() {
		// Each value passes through Tools.nullToStr before it is stored, so a null field is never
		// handed to the setting store as null.
		ZenvinoData.addZenvinoSetting(this, "MC_SET_title_update_name", Tools.nullToStr(MC_SET_title_update_name));
		ZenvinoData.addZenvinoSetting(this, "MC_SET_version_desc", Tools.nullToStr(MC_SET_version_desc));
		ZenvinoData.addZenvinoSetting(this, "MC_SET_version_desc_fr", Tools.nullToStr(MC_SET_version_desc_fr));
		ZenvinoData.addZenvinoSetting(this, "MC_SET_version_desc_de", Tools.nullToStr(MC_SET_version_desc_de));
		String lang = ZenvinoData.getSettingLanguage(this);
		String desc = MC_SET_version_desc;
		// Only "fr" and "de" have their own description; any other code, for example "it", shows
		// MC_SET_version_desc. lang must not be null here, because equals is called on it.
		if (lang.equals("fr")) {
			desc = MC_SET_version_desc_fr;
		} else if (lang.equals("de")) {
			desc = MC_SET_version_desc_de;
		}
		// The alert has three lines: the version title, the up-to-date text and the chosen
		// description.
		sendAlertMessage(MC_SET_title_version + "\n" + MC_SET_title_not_new_desc + "\n" + Tools.nullToStr(desc));
	}
}
