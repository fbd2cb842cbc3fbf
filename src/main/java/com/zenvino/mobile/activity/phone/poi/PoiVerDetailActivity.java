/*
 * Shows the detail screen for one news or event item passed in the launching intent. It reads the
 * extras, enables only the contact buttons whose data is present, builds a paged image strip with
 * indicator dots, and loads a bundled HTML page into a WebView. That page calls back through a
 * JavaScript bridge to receive the item data as a script. onCreate runs the setup steps in an
 * order each later step relies on. The points list and totalPoint are built in initCoverFlow and
 * read again in onChange whenever the pager reports a new page.
 */
package com.zenvino.mobile.activity.phone.poi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.phone.MapCenterActivity;
import com.zenvino.mobile.activity.phone.offline.PhoneOfflinePoiHtmlBrowseActivity;
import com.zenvino.mobile.common.data.NewsData;
import com.zenvino.mobile.common.view.MultiViewGroup;
import com.zenvino.mobile.common.view.MultiViewGroup.OnChangePageListener;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.Tools;
import com.zenvino.mobile.tools.WebInfoApiUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * The Class PoiVerDetailActivity.
 */
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class PoiVerDetailActivity extends BaseActivity implements OnChangePageListener{
	
	/** The view group. */
	private MultiViewGroup viewGroup; 
	
	/** The points layout. */
	private LinearLayout pointsLayout;
	
	/** The top left btn. */
	private Button topLeftBtn;
	
	/** The left title. */
	private TextView topTitle,leftTitle;
	
	/** The title. */
	private String title;
	
	/** The points. */
	private List<ImageView> points = null;

	/** The index point. */
	private int indexPoint = 0;

	/** The total point. */
	private int totalPoint = 0;
	
	/** The width. */
	private int width = 0;
	
	/** The imagelist. */
	private String[] imagelist;
	
	// Item shown on this screen, deserialized from the "data" extra in initData; the click
	// handlers read its phone, mail, website and coordinates.
	NewsData data;
	
	// Item kind from the "type" extra; "News" selects the news script and placeholder image, other
	// values select the event ones.
	String type;
	
	ImageView homeBtn;
	
	/**
	 * Inits the componse.
	 */
	private void initComponse(){
	
		// The back button and the home button share gotoHome, which tells them apart by view
		// identity.
		topLeftBtn = (Button) findViewById(R.id.topLeftBtn);
		topLeftBtn.setOnClickListener(gotoHome);
		
		homeBtn = (ImageView)findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(gotoHome);
		
		topTitle = (TextView)findViewById(R.id.topTitle);
		leftTitle =(TextView)findViewById(R.id.leftTitle);
		
		viewGroup = (MultiViewGroup) findViewById(R.id.newsViewGroup);
		viewGroup.setListener(this);
		
		pointsLayout = (LinearLayout) findViewById(R.id.points);
		
		// The action buttons and webView are looked up here so that initData and initWebView,
		// which run later, can use them.
		telBtn = (ImageView) findViewById(R.id.telBtn);
		webBtn = (ImageView) findViewById(R.id.webBtn);
		mapBtn = (ImageView) findViewById(R.id.mapBtn);
		mailBtn = (ImageView) findViewById(R.id.mailBtn);
		shareBtn = (ImageView) findViewById(R.id.shareBtn);
		webView = (WebView)findViewById(R.id.webView);
	}
	
	
	/**
	 * Inits the cover flow.
	 * 
	 * @param imagelist the imagelist
	 */
	private void initCoverFlow(String[] imagelist){
		// Fields are set before any views are built so that initPoints and onChange see the same
		// count; for example, three URLs give totalPoint 3.
		this.imagelist = imagelist;
		points = new LinkedList<ImageView>();
		totalPoint = this.imagelist.length;
		
		if(imagelist.length>=1){
			
			// Adds one full-size, stretched page per URL to the pager in list order, so each page
			// index matches its dot index.
			for (String image : imagelist) {
				ImageView imageView = new ImageView(this);
				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
				imageView.setLayoutParams(lp);
				imageView.setScaleType(ScaleType.FIT_XY);
				super.loadImageSys(image, imageView);
				viewGroup.addView(imageView);
			}
			if(imagelist.length<1){
				ImageView imageView = new ImageView(this);
				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
				imageView.setLayoutParams(lp);
				imageView.setScaleType(ScaleType.FIT_XY);
				if (type.endsWith("News")) {
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.ui_bg_main_news));
				} else { 
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.ui_bg_main_event));
				}
				viewGroup.addView(imageView);
			}
			pointsLayout.setVisibility(View.VISIBLE);
			// Fresh list so initPoints adds exactly totalPoint dots; onChange indexes into it by
			// page number.
			points = new LinkedList<ImageView>();
			totalPoint = this.imagelist.length;
			initPoints();
		}else{
			// With no images, a single placeholder page stands in. "News" and "Action" each get
			// their own drawable, any other type leaves the page blank, and the dot row is hidden.
			ImageView imageView = new ImageView(this);
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ScaleType.FIT_XY);
			if (type.equals("News")) {
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ui_bg_main_news));
			} else if(type.equals("Action")){
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ui_bg_main_event));
			} 
			viewGroup.addView(imageView); 
			
			pointsLayout.setVisibility(View.GONE);
		}
	}
	
	private void initData() {
		// The extras and the "data" value are used without checks, so launching without them fails
		// here.
		Bundle extras = this.getIntent().getExtras();
		type = extras.getString("type");
		data = (NewsData) extras.getSerializable("data");
		// Each action button is enabled only when its field is non-empty per Tools.isNull. It then
		// gets the active icon and btnClick; otherwise it gets a greyed icon and no listener, so
		// taps do nothing.
		if(!Tools.isNull(data.getWebSite())){
			webBtn.setOnClickListener(btnClick);
			webBtn.setImageDrawable(getResources().getDrawable(R.drawable.ui_btn_main_web));
		}
		else
			webBtn.setImageDrawable(getResources().getDrawable(R.drawable.ui_btn_main_webg));
		
		if(!Tools.isNull(data.geteMail())){
			mailBtn.setImageDrawable(getResources().getDrawable(R.drawable.ui_btn_main_mail));
			mailBtn.setOnClickListener(btnClick);
		}
		else
			mailBtn.setImageDrawable(getResources().getDrawable(R.drawable.ui_btn_main_mailg));
		
		if(!Tools.isNull(data.getPhone())){
			telBtn.setImageDrawable(getResources().getDrawable(R.drawable.ui_btn_main_tel));
			telBtn.setOnClickListener(btnClick);
		}
		else
			telBtn.setImageDrawable(getResources().getDrawable(R.drawable.ui_btn_main_telg));
		// Map availability is judged by latitude alone; longitude is passed along without a check.
		if(!Tools.isNull(data.getLatitude())){
			mapBtn.setImageDrawable(getResources().getDrawable(R.drawable.ui_btn_main_map));
			mapBtn.setOnClickListener(btnClick);
		}
		else
			mapBtn.setImageDrawable(getResources().getDrawable(R.drawable.ui_btn_main_mapg));
		// Copies the image list into an array in iteration order for initCoverFlow.
		String[] ls = new String[data.getImagesList().size()];
		int i=0;
		for (String str: data.getImagesList()) {
			ls[i]=str;
			i++;
		}
		initCoverFlow(ls);
		
		// jsStr must be ready before the page loads and calls back, which the order in onCreate
		// ensures. An exact "News" picks "ver_news"; anything else picks "ver_event".
		if(type.equals("News")){
			jsStr = WebInfoApiUtil.getJsStr("ver_news", data, ZenvinoData.getSettingLanguage(getApplicationContext()));
		}else{
			jsStr = WebInfoApiUtil.getJsStr("ver_event", data, ZenvinoData.getSettingLanguage(getApplicationContext()));
		}
	}
	
	private void initLangValue(){
		topTitle.setText(MC_PAGETITLE_page_title_api_detail);
		topTitle.setTypeface(solexBolType);
		leftTitle.setTypeface(solexBolType);
	}
	
	
	/**
	 * Inits the points.
	 */
	private void initPoints() {
		// Clears earlier dots so a repeat call does not stack them; the first dot is highlighted
		// because indexPoint resets to 0.
		pointsLayout.removeAllViews();
		indexPoint = 0;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(8, 5, 8, 5);
		// With totalPoint 3, the dots come out lit, off, off.
		for (int i = 0; i < totalPoint; i++) {
			ImageView img = new ImageView(this);
			if (i == indexPoint%totalPoint) {
				img.setBackgroundResource(R.drawable.backgound_point);
			} else
				img.setBackgroundResource(R.drawable.ds_off);
			img.setLayoutParams(lp);
			points.add(img);
			pointsLayout.addView(img);
		}
		// A single dot is hidden, since one page needs no indicator.
		if (this.totalPoint > 1) {
			pointsLayout.setVisibility(View.VISIBLE);
		} else {
			pointsLayout.setVisibility(View.GONE);
		}
	}
	
	
	/** The view. */
	ImageView telBtn, webBtn, mapBtn,mailBtn;
	private ImageView shareBtn;
	WebView webView;
	/*
	 * The js operate
	 * 
	 */
	
	String jsStr;
	
	// Posts the page update to the UI thread
	Handler mHandler = new Handler(); 
	
	/**
	 * Called from the page to fill in the detail data.
	 */
	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
	class DemoJavaScriptInterface {
		// Called from page script through the "demo" object on a non-UI thread, so it hops to the
		// UI thread before using webView.
		@JavascriptInterface
		public void initDataToJsInfo() {
			mHandler.post(new Runnable() {
				public void run() {
					System.out.println(jsStr);
					// Joins jsStr with a call to createPOIDetail(poiDetail) and runs both as one
					// javascript: URL inside the loaded page.
					webView.loadUrl("javascript:"+jsStr+"createPOIDetail(poiDetail);");
				}
			});
		}
	}

	final static class MyWebChromeClient extends WebChromeClient {
		final PoiVerDetailActivity activity;
		
		MyWebChromeClient(PoiVerDetailActivity activity) {
			this.activity = activity;
		}
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Confirms every alert at once and returns true, so no dialog appears and the page
			// script carries on.
			result.confirm();
			return true;
		}
	}
	
	protected void initWebView() {
		// JavaScript must be on for the page to call back through the bridge.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new MyWebChromeClient(this));
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		// Picks one of two bundled asset pages; a width of 480 selects the 320 variant.
		if(width == 480){
	    	webView.loadUrl("file:///android_asset/html/poiDetailWrite320.html");
	    }else{
	    	webView.loadUrl("file:///android_asset/html/poiDetailWrite.html");
	    }
		// Registered under "demo", the name page script uses to reach initDataToJsInfo.
		webView.addJavascriptInterface(new DemoJavaScriptInterface(),"demo");
	}
	
	// click event
	View.OnClickListener btnClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == telBtn) {
				String tel = data.getPhone();
				// Hands the number to the base-class helper, then shows its phone dialog.
				initToPhone(tel);
				showPhoneDialog();
			} else if (v == mailBtn) {
				String tel = (String) v.getTag();
				try {
					// Flags mail as opened before launching the chooser; any failure to start it
					// is caught and printed.
					PoiVerDetailActivity.this.ismailOpen=true;
					// Builds a mailto URI from the item's address, with a fixed subject and an
					// empty body.
					Uri uri = Uri.parse("mailto:"+data.geteMail());
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra(Intent.EXTRA_SUBJECT, "Zenvino");
					it.putExtra(Intent.EXTRA_TEXT, "");
					startActivity(Intent.createChooser(it, "choose mail tools!"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (v == webBtn) {
				Intent noteIntent = new Intent();
				Bundle bundle = new Bundle();
				// The website URL travels under "wwwURL" to the offline HTML browser screen.
				bundle.putString("wwwURL", data.getWebSite());
				noteIntent.putExtras(bundle);
				noteIntent.setClass(PoiVerDetailActivity.this,PhoneOfflinePoiHtmlBrowseActivity.class);
				startActivity(noteIntent);
				overridePendingTransition(R.anim.silder_left_in,R.anim.silder_left_out);
			} else if (v == mapBtn) {
				
				Intent noteIntent = new Intent();
				Bundle bundle = new Bundle();
				// Coordinates, item id and type go to the map screen as strings under "lat",
				// "long", "lineId" and "linetype".
				bundle.putString("lat", data.getLatitude());
				bundle.putString("long", data.getLongitude());
				bundle.putString("lineId", data.getNewsId());
				bundle.putString("linetype",type);
				
				noteIntent.putExtras(bundle);
				noteIntent.setClass(PoiVerDetailActivity.this,MapCenterActivity.class);
				startActivity(noteIntent);
				overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
			}
		}
	};
	
	
	View.OnClickListener gotoHome = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Home also clears the stacked activities through delNotBottomActivity before this
			// screen finishes; back only finishes it.
			if(v==homeBtn){
				ActivityManagerTool.getActivityManager().delNotBottomActivity();
			}
			PoiVerDetailActivity.this.finish();
			overridePendingTransition(R.anim.silder_right_in, R.anim.silder_right_out);
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Registers with the shared activity manager so the home action can close this screen
		// along with the others.
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.poiverdetail);
		// Views come first, then the data that configures them and builds jsStr, then the title
		// text, then the web page that asks for jsStr.
		initComponse();
		initData();
		initLangValue();
		initWebView();
	}
	
	
	// Left empty: a location result has no effect on this screen.
	@Override
	protected void locationSuccessful() {
        
    }

	
	/* (non-Javadoc)
	 * @see com.zenvino.mobile.common.view.MultiViewGroup.OnChangePageListener#onChange(int)
	 */
	@Override
	public void onChange(int page) {
		// Turns every dot off, then lights the one at page modulo totalPoint; for example, page 4
		// of 3 lights dot 1. The check skips the lookup when there are no dots, which also avoids
		// a modulo by zero.
		indexPoint = page;
		for (int i = 0; i < totalPoint; i++) {
			points.get(i).setBackgroundResource(R.drawable.ds_off);
		}
		if (totalPoint > 0) {
			points.get(page%totalPoint).setBackgroundResource(R.drawable.backgound_point);
		}
	}
	
	
}
