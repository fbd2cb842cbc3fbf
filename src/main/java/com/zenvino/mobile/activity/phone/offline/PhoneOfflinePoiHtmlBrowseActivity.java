/*
 * Opens the address in the "wwwURL" extra in an in-app WebView with JavaScript on; the back button
 * uses the inherited doBack listener.
 */
package com.zenvino.mobile.activity.phone.offline;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;

/**
 * 在应用内打开POI的网站（extra "wwwURL"）
 */
public class PhoneOfflinePoiHtmlBrowseActivity extends BaseActivity {

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_poi_webview_html);

		ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(doBack);

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes followed links load inside this WebView instead of handing
		// them to another app.
		webView.setWebViewClient(new WebViewClient());

		Bundle extras = getIntent().getExtras();
		String url = extras == null ? null : extras.getString("wwwURL");
		// With no extras or no URL the page stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void locationSuccessful() {
	}
}
