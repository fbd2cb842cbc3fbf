/*
 * Base activity for the phone home screen with the sliding menu, built on LangSlidMenu. onCreate
 * fixes the screen orientation and loads the two Solex typefaces, which subclasses and their
 * fragments read as fields. The other methods are helpers the subclass calls: a location lookup on
 * a worker thread that ends in the abstract locationSuccessful, call, exit and alert dialogs, two
 * reusable loading dialogs, guarded launching of outside apps, and image loading through the
 * shared BaseActivity.imageCache. phoneNumber must be set with initToPhone before showPhoneDialog
 * runs, and searchText must be assigned before initSearch.
 */
package com.zenvino.mobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.EmergencyCallsActivity;
import com.zenvino.mobile.common.lang.LangSlidMenu;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.AsyncImageLoader;

/**
 * 带侧滑菜单的页面基类: the base of the phone home (MainActivity), with the sliding menu.
 */
public abstract class BaseOtActivity extends LangSlidMenu {

	// language strings that LangSlidMenu lacks (filled by LangChange too)
	public static String MC_HOME_left_toast_call_2 = "Your message will be answered as soon as possible.";
	public static String MC_SYS_alert_btn_ok = "Ok";

	/** 当前位置: the same object as BaseActivity.myLocation */
	public static CustomLocation myLocation = BaseActivity.myLocation;

	/**
	 * Set in onCreate; loadFont falls back to Typeface.DEFAULT, so a missing font asset gives the
	 * default face instead of an exception.
	 */
	public Typeface solexBolType;
	public Typeface solexRelType;
	/** 键盘是否显示 */
	public boolean keybordIsShow = false;
	/** 是否打开了邮件 */
	public boolean ismailOpen = false;
	/** 是否切换了页面 */
	public boolean isActivityChang = false;
	/**
	 * The subclass must assign this before calling initSearch, which attaches its click listener
	 * to it.
	 */
	public EditText searchText;
	public String webSiteUrl;
	/**
	 * Set by initToPhone and read by showPhoneDialog, both for the message text and for the tel:
	 * URI.
	 */
	public String phoneNumber;
	public ImageView sosBtn;

	/** 报警 */
	public View.OnClickListener doSos = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), EmergencyCallsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_from_right, R.anim.anim_to_left);
		}
	};
	/** 打开网站 */
	public View.OnClickListener doWebSite = new BaseOtActivityClosure4(this);
	/** 关闭 */
	public View.OnClickListener doClose = new BaseOtActivityClosure5(this);
	/** 点击背景 */
	public View.OnClickListener doBackground = new BaseOtActivityClosure6(this);

	/**
	 * Created on first use by showBusy and reused after that; each kind has its own dialog, so map
	 * loading and ordinary loading are shown and hidden separately.
	 */
	private ProgressDialog loadingDialog;
	private ProgressDialog mapLoadingDialog;
	private LocationManager locationManager;

	/** 定位成功后调用 (on the GPS thread) */
	protected abstract void locationSuccessful();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When MC_Config.isLangPlace is true the screen is locked to sensor landscape (either way
		// up); when false it is locked to portrait.
		if (MC_Config.isLangPlace) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		solexBolType = loadFont("fonts/SolexBol.ttf");
		solexRelType = loadFont("fonts/SolexReg.ttf");
	}

	private Typeface loadFont(String path) {
		try {
			return Typeface.createFromAsset(getAssets(), path);
		} catch (Exception e) {
			return Typeface.DEFAULT;
		}
	}

	/** 初始化 fragment (the subclass shows its first page) */
	public void initFragment() {
	}

	/** 获取当前位置: GPS, else network; then locationSuccessful */
	public void getMyLocation() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		new Thread(new Runnable() {
			public void run() {
				// getLastKnownLocation returns a cached fix without waiting; the loop re-reads it
				// up to 20 more times (21 reads in all) with no pause, then tries the network
				// provider once.
				Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				int i = 0;
				while (location == null && i < 20) {
					location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					i++;
				}
				if (location == null) {
					location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				// With no fix from either provider, myLocation keeps its previous coordinates.
				if (location != null) {
					myLocation.setLatitude(location.getLatitude());
					myLocation.setLongitude(location.getLongitude());
				}
				locationSuccessful();
			}
		}).start();
	}

	/** 搜索框: 点击获取焦点 */
	public void initSearch() {
		searchText.setOnClickListener(new BaseOtActivityClosure9(this));
	}

	/** 设置要拨打的电话 */
	public void initToPhone(String tel) {
		phoneNumber = tel;
	}

	/** 拨打电话提示 */
	public void showPhoneDialog() {
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle(MC_SYS_alert_title);
		build.setMessage(MC_SYS_call_message + "\n" + phoneNumber);
		build.setPositiveButton(MC_HOME_left_alert_call, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL places the call directly, without the dialer's confirm step;
				// startOutActivity absorbs the SecurityException thrown when the call permission
				// is missing.
				startOutActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
			}
		});
		build.setNegativeButton(MC_SYS_alert_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		build.create().show();
	}

	/** 退出程序提示 */
	public void showExitDialog() {
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle(MC_SYS_alert_title);
		build.setMessage(BaseActivity.MC_SYS_exit_message);
		build.setPositiveButton(MC_SYS_alert_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ActivityManagerTool.getActivityManager().exit();
				finish();
			}
		});
		build.setNegativeButton(MC_SYS_alert_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		build.create().show();
	}

	public void showToast(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	/** 提示框 */
	public void sendAlertMessage(String msg) {
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle(MC_SYS_alert_title);
		build.setMessage(msg);
		build.setPositiveButton(MC_SYS_alert_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		build.create().show();
	}

	/** 显示加载中 */
	public void startLoading() {
		// The result is stored back because showBusy may create the dialog; without this
		// assignment every call would build a fresh dialog and stopLoading would find none.
		loadingDialog = showBusy(loadingDialog, MC_SYS_loading_title);
	}

	/** 隐藏加载中 */
	public void stopLoading() {
		hideBusy(loadingDialog);
	}

	/** 显示地图加载中 (the offline map is being copied) */
	public void startMapLoading() {
		mapLoadingDialog = showBusy(mapLoadingDialog, MC_SYS_loading_title);
	}

	/** 隐藏地图加载中 */
	public void stopMapLoading() {
		hideBusy(mapLoadingDialog);
	}

	/**
	 * Creates the dialog only when it is null, with the given message and back-button cancel
	 * turned off; shows it only if it is not already showing and the activity is not finishing.
	 */
	private ProgressDialog showBusy(ProgressDialog dialog, String msg) {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage(msg);
			dialog.setCancelable(false);
		}
		if (!dialog.isShowing() && !isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Does nothing when the dialog was never created or is already hidden, so stop calls need not
	 * be paired with start calls.
	 */
	private void hideBusy(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** 打开外部程序 (browser, dialer...) */
	public void startOutActivity(Intent intent) {
		// ActivityNotFoundException means no installed app handles the intent; SecurityException
		// means a permission is missing; both are logged and nothing opens.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	/** 加载网络图片 */
	public void loadImageSys(String url, ImageView showImage) {
		new AsyncImageLoader(BaseActivity.imageCache, this).loadDrawable(url, new BaseOtActivityClosure7(this, showImage));
	}

	/** 加载网络图片和模糊背景 */
	public void loadImageSys2(String url, ImageView showImage, ImageView imageBack) {
		new AsyncImageLoader(BaseActivity.imageCache, this).loadDrawable(url,
				new BaseOtActivityClosure8(this, showImage, imageBack));
	}
}
