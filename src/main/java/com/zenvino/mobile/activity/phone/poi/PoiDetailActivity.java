/*
 * Shows an item's image pager above a WebView whose content comes from a bundled HTML page. The
 * intent extras give a JavaScript fragment "jsStr", a "type", and "imgList", a JSON array of image
 * URLs. onCreate binds the views, parses the image list into pager pages and dots, sets the title
 * and then sets up the WebView. initWebView picks the asset page by screen width and exposes a
 * "demo" bridge. When the page calls demo.initDataToJsInfo, the bridge posts to mHandler, which
 * runs jsStr followed by createPOIDetail(poiDetail) inside the page. Swiping the pager calls
 * onChange, which moves the lit dot.
 */
package com.zenvino.mobile.activity.phone.poi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.view.MultiViewGroup;
import com.zenvino.mobile.common.view.MultiViewGroup.OnChangePageListener;
import com.zenvino.mobile.tools.ActivityManagerTool;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class PoiDetailActivity extends BaseActivity implements OnChangePageListener  {

	private MultiViewGroup viewGroup; 
	private List<ImageView> points = null;  
	private int indexPoint = 0; 
	private int totalPoint = 0;  
	private Button topLeftBtn;
	private TextView topTitle;
	private TextView leftTitle;
	private LinearLayout pointsLayout;
	private List<String> imgList;
	private String type;
	private String title;
	
	// Displays the asset page, which is filled by the script the bridge injects.
	WebView webView;
	// Script text from the intent, placed verbatim in front of the createPOIDetail(poiDetail)
	// call.
	String jsStr;
	ImageView homeBtn;
	// Display width in pixels, set in initData; it decides which HTML variant loads.
	private int width=0;
	// Created while the activity is being constructed on the main thread; the bridge posts through
	// it because JavaScript interface calls arrive on a WebView background thread.
	Handler mHandler=new Handler();
	
	//初始化组件
	private void initComponse() {
		
		topLeftBtn=(Button)findViewById(R.id.bn_top_left);
		topLeftBtn.setOnClickListener(gotoHome);
		
		homeBtn=(ImageView)findViewById(R.id.top_right);
		homeBtn.setOnClickListener(gotoHome);
		
		topTitle=(TextView)findViewById(R.id.top_txt_title);
		leftTitle=(TextView)findViewById(R.id.top_left_bn_txt);
		
		webView=(WebView) findViewById(R.id.poiDetailWeb);
		viewGroup = (MultiViewGroup) findViewById(R.id.viewGroup); 
		viewGroup.setListener(this);
		pointsLayout = (LinearLayout) findViewById(R.id.layoutPoints);
		
	}
	
	
	//初始化数据
	private void initData(){
		
		WindowManager manager = getWindowManager();   
		Display display = manager.getDefaultDisplay();   
		width = display.getWidth();   
		
		Intent intent=this.getIntent();
		Bundle bundle=intent.getExtras();
		jsStr=bundle.getString("jsStr");
		type=bundle.getString("type");
		// If parsing throws, the exception is printed and imgList keeps only the URLs added before
		// the failure, possibly none, which leads to the placeholder page.
		String imgStr=bundle.getString("imgList");
		
		imgList=new ArrayList<String>();
		try {
			JSONArray imgArr=new JSONArray(imgStr);
			for(int i=0;i<imgArr.length();i++){
				String imgUrl=imgArr.getString(i);
				imgList.add(imgUrl);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		points = new LinkedList<ImageView>();  
		// One dot per URL, so an empty list produces no dots.
		totalPoint = imgList.size();
		initViewGroup();
		initPoints(); 
		
	}
	
	private void initLangValue(){
		topTitle.setText(MC_PAGETITLE_page_title_api_detail);
		topTitle.setTypeface(solexBolType);
		leftTitle.setTypeface(solexBolType);
	}

	@Override
	protected void locationSuccessful() {
		
	}

	
	//分页图片控制**************************************************
	private void initPoints() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  
				LinearLayout.LayoutParams.WRAP_CONTENT);  
		params.setMargins(8, 15, 8, 15);  
		for (int i = 0; i < totalPoint; i++) {  
			ImageView image = new ImageView(this);  
			// When totalPoint is 0 the loop body never runs, so this modulo is never evaluated
			// with a zero divisor.
			if (i == indexPoint % totalPoint) {  
				image.setBackgroundResource(R.drawable.page_on);  
			} else {  
				image.setBackgroundResource(R.drawable.page_off);  
			}  
			image.setLayoutParams(params);  
			points.add(image);  
			pointsLayout.addView(image);  
		}  
	}
	
	private void initViewGroup(){
		// FIT_XY stretches each image to fill the whole page, ignoring its aspect ratio.
		for (String item : imgList) {  
			ImageView imageview = new ImageView(this);  
			imageview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));  
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			loadImageSys(item,imageview);
			viewGroup.addView(imageview);  
		} 
		
		// With no URLs a single logo page is added: "News" shows logo_2, and any other type shows
		// logo_3.
		if(imgList.size()==0){
			ImageView imageview = new ImageView(this);  
			imageview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));  
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			if(type.equals("News")){
				imageview.setImageDrawable(getResources().getDrawable(R.drawable.logo_2));
			}else{
				imageview.setImageDrawable(getResources().getDrawable(R.drawable.logo_3));
			}
			viewGroup.addView(imageview);
		}
	}
	
	protected void initWebView(){
		
		// JavaScript is needed both for the asset page's own scripts and for its call back through
		// the "demo" bridge.
		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.setWebChromeClient(new MyWebChromeClient(this));
		webView.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message,JsResult result) {

				return super.onJsAlert(view, url, message, result);
			}	

		});
		
		// Only a width of exactly 480 px loads the 320 variant; every other width loads the
		// default page.
		if(width==480){
			webView.loadUrl("file:///android_asset/html/poiDetailWrite320.html");
		}else{
			webView.loadUrl("file:///android_asset/html/poiDetailWrite.html");
		}
		webView.addJavascriptInterface(new DemoJavaScriptInterface(this), "demo");
		
	}
	
	
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	class DemoJavaScriptInterface {
		
		final PoiDetailActivity activity;
		DemoJavaScriptInterface(PoiDetailActivity activity){
			this.activity=activity;
		}
		
		// The annotation exposes this method to page scripts. Running loadUrl through mHandler
		// keeps it on the WebView's thread; for example, jsStr "a();" runs
		// "javascript:a();createPOIDetail(poiDetail);".
		@JavascriptInterface
		public void initDataToJsInfo() {
			mHandler.post(new Runnable() {  
				public void run() {  
					activity.webView.loadUrl("javascript:"+activity.jsStr+"createPOIDetail(poiDetail);");
				}  
			}); 
		}
	}
	
	
	final class MyWebChromeClient extends WebChromeClient {
		final PoiDetailActivity activity;
		MyWebChromeClient(PoiDetailActivity activity){
			this.activity=activity;
		}
 
		@Override
		public boolean onJsAlert(WebView view, String url, String message,JsResult result) {
			// Confirming the alert and returning true ends it at once without showing any dialog.
			result.confirm();
			return true;
		}

	}
	
	//返回至主页
	View.OnClickListener gotoHome=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
			// Home first clears the activities above the bottom one; both buttons then close this
			// screen.
			if(v==homeBtn){
				ActivityManagerTool.getActivityManager().delNotBottomActivity();
			}
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		
	};
	
	public void onChange(int position) {  
		indexPoint = position;  
		// 刷新分页圆点状态  
		for (int i = 0; i < totalPoint; i++) {  
			ImageView image = points.get(i); 
			image.setBackgroundResource(R.drawable.page_off); 
		}  
		// This guard avoids a modulo by zero when there are no images; the loop above does nothing
		// in that case.
		if (totalPoint == 0) {
			return;
		}
		ImageView image = points.get(indexPoint % totalPoint);  
		image.setBackgroundResource(R.drawable.page_on);  
	}
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.api_poi_detail);
		
		// The views must exist before initData builds the pager and before initWebView configures
		// the WebView.
		initComponse();
		initData();
		initLangValue();
		initWebView();
		
	}

}
