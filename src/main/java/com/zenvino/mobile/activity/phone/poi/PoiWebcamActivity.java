/*
 * Shows a full-screen landscape webcam image for a point of interest, with a title, description
 * and outside link read from the launching Intent's extras. onCreate inflates the layout first,
 * because initComponse looks up views in it, and initLangValue and initData then write fonts and
 * text into those views. One listener closes the screen with a slide-right transition. Another
 * fades an info panel in or out, or opens the link in another app.
 */
package com.zenvino.mobile.activity.phone.poi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.tools.StringGet;

/**
 * The Class PoiWebcamActivity.
 */
public class PoiWebcamActivity extends BaseActivity {

	/** The back btn. */
	private ImageView bacBtn;
	
	ImageView infoBtn,linkBtn,closeBtn;

	/** The view. */
	private ImageView imgView;
	
	RelativeLayout infoLayout;
	
	private TextView closeText,titleText,contentText;
	
	/** The width. */
	private int width = 0;

	/** The url. */
	private String title,content,imgUrl;
	
	String link;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		isLand = true;
		super.onCreate(savedInstanceState);
		WindowManager manager = this.getWindowManager();
		Display display = manager.getDefaultDisplay();

		width = display.getWidth();

		// Full screen
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// The layout must be set before initComponse, since findViewById looks views up in the
		// current content view.
		this.setContentView(R.layout.poiwebcam);
		initComponse();
		initLangValue();
		initData();
	}

	/** The handler. */
	private Handler mHandler = new Handler();
	
	
	/**
	 * initComponse
	 */
	private void initComponse(){
		bacBtn = (ImageView) findViewById(R.id.bacgroup_webcamimg);
		infoBtn = (ImageView) findViewById(R.id.bac_info);
		linkBtn = (ImageView) findViewById(R.id.bottomRightBtn);
		closeBtn =	(ImageView) findViewById(R.id.bac_close);
		imgView = (ImageView) findViewById(R.id.poi_webcam);
		closeText =(TextView)findViewById(R.id.close_Text);
		titleText = (TextView)findViewById(R.id.bac_title);
		contentText = (TextView) findViewById(R.id.bac_content);
		infoLayout = (RelativeLayout)findViewById(R.id.webcamInfoLayout);
		
		// The back image gets its own listener; the other three buttons share one listener that
		// tells them apart by reference.
		bacBtn.setOnClickListener(gotoHome);
		infoBtn.setOnClickListener(click);
		linkBtn.setOnClickListener(click);
		closeBtn.setOnClickListener(click);		
		
		// A 0.7 alpha leaves the info panel partly see-through over the webcam image.
		infoLayout.setAlpha(0.7f);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		// getExtras returns null when the Intent carries no extras, so this screen must be started
		// with the four string extras read below.
		Bundle extras = this.getIntent().getExtras();
		title = extras.getString("title");
		content = extras.getString("content");
		imgUrl = extras.getString("image");
		link = extras.getString("lien");
		loadImageSys(imgUrl, imgView);
		titleText.setText(title);
		contentText.setText(content);
	}	
	
	private void initLangValue(){
		titleText.setTypeface(solexBolType);
		contentText.setTypeface(solexRelType);
		closeText.setTypeface(solexBolType);
		closeText.setText(StringGet.get("common_btn_colse"));
	}
	
	/** The gotohome. */
	View.OnClickListener gotoHome = new View.OnClickListener() {

		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.silder_right_in, R.anim.silder_right_out);
		}
	};
	
	/** The click. */
	View.OnClickListener click = new View.OnClickListener() {
		
		public void onClick(View v) {	
			// Compares by identity against the views stored in initComponse, so each branch
			// matches only that exact button.
			if(v==infoBtn)
			{
				// Fades from 10% to full opacity over 300 ms; the visibility change after it keeps
				// the panel shown once the animation ends.
				Animation animation =  new AlphaAnimation(0.1f,1f);
				animation.setDuration(300);
				infoLayout.startAnimation(animation);
				infoLayout.setVisibility(View.VISIBLE);
			}
			else if(v==linkBtn)
			{
				// An ACTION_VIEW Intent with the link as its data lets the system pick an app that
				// can open that URI.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(link);
				intent.setData(content_url);
				startOutActivity(intent);
			}else if(v==closeBtn){
				Animation animation =  new AlphaAnimation(1f,0.1f);
				animation.setDuration(300);
				infoLayout.startAnimation(animation);
				// INVISIBLE hides the panel but keeps its layout space, so showing it again does
				// not shift other views.
				infoLayout.setVisibility(View.INVISIBLE);
			}
		}
	};

	
	/* (non-Javadoc)
	 * @see com.zenvino.mobile.activity.BaseActivity#locationSuccessful()
	 */
	@Override
	protected void locationSuccessful() {
        
    }
}
