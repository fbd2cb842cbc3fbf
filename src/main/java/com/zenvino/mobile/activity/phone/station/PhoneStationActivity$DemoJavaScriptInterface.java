package com.zenvino.mobile.activity.phone.station;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.zenvino.mobile.tools.Tools;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
final class PhoneStationActivity$DemoJavaScriptInterface {
	final PhoneStationActivity activity;

	PhoneStationActivity$DemoJavaScriptInterface(
			PhoneStationActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void closeInfo() {
		this.activity.mHandler
				.post(new Runnable() {
					@Override
					public void run() {
						activity.topWindow.startAnimation(activity.aninUp1);
						activity.topWindow.setVisibility(View.GONE);
					}
				});
	}

	@JavascriptInterface
	public void initDataToJsInfo() {
		this.activity.mHandler
				.post(new Runnable() {
					@Override
					public void run() {
						if (!Tools.isNull(activity.jsStr)) {
							activity.topWindow.setAlpha(0.7F);
							activity.topWindow.startAnimation(activity.animDown1);
							activity.topWindow.setVisibility(View.VISIBLE);
							activity.webView.loadUrl("javascript:"
									+ activity.jsStr + "createPOIDetail(poiDetail);");
						}
					}
				});
	}
}
