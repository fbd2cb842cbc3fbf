/*
 * Shows the detail screen for one item that arrives in the launching intent as a serialized
 * NewsData under "data", plus a "type" string. onCreate registers the activity with the app's
 * activity manager and sets the layout. It then runs initComponse to bind the views, initData to
 * fill them and build the image pager, and initLangValue to set the title and typefaces. The order
 * matters because initData and initLangValue both write into views that initComponse looks up.
 * Each optional field (web site, email, phone, map position) enables its action icon only when it
 * has a value, and taps on those icons go through btnClick. Swiping the MultiViewGroup pager calls
 * onChange, which moves the lit dot in pointsLayout.
 */
package com.zenvino.mobile.activity.phone.poi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.phone.MapCenterActivity;
import com.zenvino.mobile.activity.phone.offline.PhoneOfflinePoiHtmlBrowseActivity;
import com.zenvino.mobile.common.data.NewsData;
import com.zenvino.mobile.common.view.MultiViewGroup;
import com.zenvino.mobile.common.view.MultiViewGroup.OnChangePageListener;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.Tools;

import java.util.LinkedList;
import java.util.List;

import org.springframework.web.util.HtmlUtils;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class CopyOfPoiVerDetailActivity extends BaseActivity implements OnChangePageListener  {


	// Pager with one full-size page per image URL, or one placeholder page when there are none; it
	// reports swipes to onChange.
	private MultiViewGroup viewGroup; 
	// Dot indicators in the same order as the pager pages; initPoints fills this list and onChange
	// reads it by index.
	private List<ImageView> points = null;  
	// Current page; the lit dot is the one at indexPoint % totalPoint.
	private int indexPoint = 0; 
	private int totalPoint = 0;  
	private Button topLeftBtn;
	private TextView topTitle;
	private TextView leftTitle;
	private LinearLayout pointsLayout;
	private ImageView shareBtn;
	private String[] imagelist;
	private TextView mTitleText,mWebSiteText,mDateText,mPhoneText,mEmailText,mMapText,mDescText;
	// Action icons: each shows its "_2" drawable and gets btnClick only when its data is present,
	// otherwise its "_1" drawable and no listener.
	ImageView webBtn,mapBtn,telBtn,mailBtn,homeBtn;
	// Read from the intent; it picks the placeholder logo and is passed to the map screen as
	// "linetype".
	String type;
	// The displayed item, kept so btnClick can read the phone, email, web site and coordinates
	// when an icon is tapped.
	NewsData data;
	

	
	//初始化组件
	private void initComponse() {
		
		// The back button and the home icon share gotoHome, which tells them apart by view
		// identity.
		topLeftBtn=(Button)findViewById(R.id.bn_top_left);
		topLeftBtn.setOnClickListener(gotoHome);
		
		homeBtn=(ImageView)findViewById(R.id.top_right);
		homeBtn.setOnClickListener(gotoHome);
		
		topTitle=(TextView)findViewById(R.id.top_txt_title);
		leftTitle=(TextView)findViewById(R.id.top_left_bn_txt);
		viewGroup = (MultiViewGroup) findViewById(R.id.viewGroup); 
		// Registering here is what makes the pager call onChange on every page change.
		viewGroup.setListener(this);
		pointsLayout = (LinearLayout) findViewById(R.id.layoutPoints);
		
		mTitleText=(TextView)findViewById(R.id.item_title);
		mWebSiteText=(TextView)findViewById(R.id.Web);
		mDateText=(TextView)findViewById(R.id.newsdate);
		mMapText=(TextView)findViewById(R.id.theme);
		mEmailText=(TextView)findViewById(R.id.Email);
		mDescText=(TextView)findViewById(R.id.Desc);
		mPhoneText=(TextView)findViewById(R.id.telephone);
		
		telBtn=(ImageView)findViewById(R.id.teletxt);
		webBtn=(ImageView)findViewById(R.id.webview);
		mapBtn=(ImageView)findViewById(R.id.maptxt);
		mailBtn=(ImageView)findViewById(R.id.emailbtn);
		shareBtn=(ImageView)findViewById(R.id.sharetxt);
		
	}
	
	//初始化图片展示
	private void initCoverFlow(String[] imageList){
		this.imagelist = imageList;
		
		points = new LinkedList<ImageView>();
		
		totalPoint=this.imagelist.length;
		// With one or more URLs, each one becomes a page loaded through loadImageSys and the dot
		// row is built; with none, a single logo page is added and the dots are hidden.
		if(imageList.length>=1){
			for (final String item : imagelist) {  
				ImageView imageview = new ImageView(this);  
				imageview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));  
				imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
				loadImageSys(item,imageview);
				viewGroup.addView(imageview);  
			} 
			pointsLayout.setVisibility(View.VISIBLE);
			points = new LinkedList<ImageView>();  
			totalPoint = imagelist.length;  
			// initPoints hides the row again for a single image: one URL gives totalPoint 1, so
			// the row goes GONE.
			initPoints();  
		}else{
			ImageView imageview = new ImageView(this);  
			imageview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));  
			
			imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Only "News" and "Action" get a logo; for any other type the placeholder page stays
			// blank.
			if(type.equals("News")){
				imageview.setImageDrawable(getResources().getDrawable(R.drawable.logo_2));
			}else if(type.equals("Action")){
				imageview.setImageDrawable(getResources().getDrawable(R.drawable.logo_3));
			}
			viewGroup.addView(imageview);
			pointsLayout.setVisibility(View.GONE);
		}
	}
	
	//初始化数据
	private void initData(){
		Intent intent=this.getIntent();
		Bundle bundle=intent.getExtras();
		
		type=bundle.getString("type");
		data =(NewsData) bundle.getSerializable("data");
		
		String title=data.getTitre();
		String desc= data.getDescription();
		// Unescaping before Html.fromHtml makes entity-encoded markup render:
		// "&lt;b&gt;Hi&lt;/b&gt;" becomes "<b>Hi</b>" and is shown as bold "Hi" rather than as
		// literal tags.
		String desc_title= HtmlUtils.htmlUnescape(title);
		String desc_desc =HtmlUtils.htmlUnescape(desc);
		
		
		mTitleText.setText(Html.fromHtml(desc_title));
		mDescText.setText(Html.fromHtml(desc_desc));
		
		// Each optional field follows the same pattern: when Tools.isNull is false the text is
		// shown, otherwise its text view is set to GONE.
		if (!Tools.isNull(data.getWebSite())) {
			mWebSiteText.setText(data.getWebSite());
			webBtn.setOnClickListener(btnClick);
			webBtn.setImageDrawable(getResources().getDrawable(R.drawable.web_ico_2));
		} else {
			mWebSiteText.setVisibility(View.GONE);
			webBtn.setImageDrawable(getResources().getDrawable(R.drawable.web_ico_1));
		}
		
		if (!Tools.isNull(data.getCurrentDate())) {
			mDateText.setText(data.getCurrentDate());
		} else {
			mDateText.setVisibility(View.GONE);
		}
		
		if (!Tools.isNull(data.geteMail())) {
			mEmailText.setText(data.geteMail());
			mailBtn.setImageDrawable(getResources().getDrawable(R.drawable.email_ico_2));
			mailBtn.setOnClickListener(btnClick);
		} else {
			mailBtn.setImageDrawable(getResources().getDrawable(R.drawable.email_ico_1));
			mEmailText.setVisibility(View.GONE);
		}
		
		
		// This controls only the map text; the map icon depends on the latitude check below.
		if (!Tools.isNull(data.getMap())) {
			mMapText.setText(data.getMap());
		} else {
			mMapText.setVisibility(View.GONE);
		}
		
		if (!Tools.isNull(data.getPhone())) {
			telBtn.setImageDrawable(getResources().getDrawable(R.drawable.tele_ico_2));
			telBtn.setOnClickListener(btnClick);
			mPhoneText.setText(data.getPhone());
		} else {
			telBtn.setImageDrawable(getResources().getDrawable(R.drawable.tele_ico_1));
			mPhoneText.setVisibility(View.GONE);
		}
		
		// Only the latitude is tested; the longitude is forwarded unchecked when the map icon is
		// tapped.
		if (!Tools.isNull(data.getLatitude())) {
			mapBtn.setImageDrawable(getResources().getDrawable(R.drawable.map_ico_2));
			mapBtn.setOnClickListener(btnClick);
		} else {
			mapBtn.setImageDrawable(getResources().getDrawable(R.drawable.map_ico_1));
		}
		 
		//获取图片数组
		String[] imageList=new String[data.getImagesList().size()];
		// Copies the list in iteration order, so page i shows the i-th image of the item.
		int j=0;
		for(String listStr:data.getImagesList()){
			imageList[j]=listStr;
			j++;
		}
		
		initCoverFlow(imageList);
	}
	
	private void initLangValue(){
		topTitle.setText(MC_PAGETITLE_page_title_api_detail);
		topTitle.setTypeface(solexBolType);
		leftTitle.setTypeface(solexBolType);
		
        mTitleText.setTypeface(solexBolType);
		mWebSiteText.setTypeface(solexBolType);
		// The date, email and phone use the regular face; the other fields use the bold face.
		mDateText.setTypeface(solexRelType);
		mMapText.setTypeface(solexBolType);
		mDescText.setTypeface(solexBolType);
		mEmailText.setTypeface(solexRelType);
		mPhoneText.setTypeface(solexRelType);
	}
	
	// Only icons whose data was present were given this listener in initData, so each branch can
	// rely on its field being set.
	View.OnClickListener btnClick=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
			if(v==telBtn){
				String phoneNumber=data.getPhone();
				// Hands the number to the inherited phone helper and then opens its dialog.
				initToPhone(phoneNumber);
				showPhoneDialog();
			}else if(v==mailBtn){
				String mailUrl=(String)v.getTag();
				//发送邮件
				try {
					ismailOpen=true;
					// A mailto URI with ACTION_SENDTO limits the chooser to email apps; any
					// exception thrown while launching it is printed and ignored.
					Uri uri = Uri.parse("mailto:" + data.geteMail());
					Intent i = new Intent(Intent.ACTION_SENDTO, uri);
					i.putExtra(Intent.EXTRA_SUBJECT, "Zenvino");
					i.putExtra(Intent.EXTRA_TEXT, "");
					startActivity(Intent.createChooser(i,"choose mail tools!"));
				} catch(Exception e) {
					e.printStackTrace();
				} 
			}else if(v==webBtn){
				//到网页
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				// The site opens inside the app's own browser screen, which reads the URL from
				// "wwwURL".
				bundle.putString("wwwURL", data.getWebSite());
				intent.putExtras(bundle);
				intent.setClass(CopyOfPoiVerDetailActivity.this, PhoneOfflinePoiHtmlBrowseActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}else if(v==mapBtn){
				//在地图中查找
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				// The map screen receives the coordinates as strings, together with the item id
				// and the type.
				bundle.putString("lat", data.getLatitude());
				bundle.putString("long", data.getLongitude());
				bundle.putString("lineId", data.getNewsId());
				bundle.putString("linetype", type);
				intent.putExtras(bundle);
				intent.setClass(CopyOfPoiVerDetailActivity.this, MapCenterActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
				
			}
			
		}
		
	};
	

	// Left empty: this screen does nothing with location updates.
	@Override
	protected void locationSuccessful() {
		
	}
	
	//分页图片控制**************************************************
	private void initPoints() {
		//remove所有LINEARLLAYOUT中的VIEW
		pointsLayout.removeAllViews();
		// Dots are rebuilt from scratch starting at the first page, which is why the layout is
		// emptied first; the caller supplies a freshly created points list.
		indexPoint=0;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  
				LinearLayout.LayoutParams.WRAP_CONTENT);  
		params.setMargins(8, 5, 8, 5);  
		for (int i = 0; i < totalPoint; i++) {  
			ImageView image = new ImageView(this);  
			if (i == indexPoint % totalPoint) {  
				image.setBackgroundResource(R.drawable.page_on);  
			} else {  
				image.setBackgroundResource(R.drawable.page_off);  
			}  
			image.setLayoutParams(params);  
			points.add(image);  
			pointsLayout.addView(image);  
		} 
		// The dots are shown only for two or more images.
		if(totalPoint>1){
			pointsLayout.setVisibility(View.VISIBLE);
		}else{
			pointsLayout.setVisibility(View.GONE);
		}
	}
	


	public void onChange(int position) {  
		// Every dot is turned off and then one is lit; the modulo keeps the index in range, for
		// example position 5 with 3 images lights dot 2.
		indexPoint = position;
		// 刷新分页圆点状态  
		for (int i = 0; i < totalPoint; i++) {  
			ImageView image = (ImageView) points.get(i); 
			image.setBackgroundResource(R.drawable.page_off); 
		}  
		ImageView image = (ImageView) points.get(indexPoint % totalPoint);  
		image.setBackgroundResource(R.drawable.page_on);  
	}
	//返回至主页
	View.OnClickListener gotoHome=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
			// Home first has the activity manager drop the activities above the bottom one; both
			// buttons then close this screen with the same slide.
			if(v==homeBtn){
				ActivityManagerTool.getActivityManager().delNotBottomActivity();
			}
			
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with the app's activity manager, which the home button calls on.
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.api_verber_detail);
		
		// Views must be bound before initData fills them and before initLangValue styles them.
		initComponse();
		initData();
		initLangValue();
	}

}
