/*
 * Builds the phone home screen and switches its header panel between topics. onCreateView inflates
 * the layout, binds views, applies typefaces and localized strings, installs the bottom map and
 * carousel fragments, starts background loader threads and begins map loading, in that order. The
 * later steps read views and fields that earlier ones assign. changeTopData redraws the header for
 * a selected key. Online-data keys post an empty message to setDataHandler; venue keys count
 * subcategories and places through PoiRead; the achievement key shows a completed count.
 * lineDataMap, cfSelectIndex, isPause and chatMainNumText are static, so their values are shared
 * across fragment instances.
 */
package com.zenvino.mobile.activity.phone.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.offline.PhoneOfflineMainSearchActivity;
import com.zenvino.mobile.common.data.offline.poi.PoiRead;
import com.zenvino.mobile.common.view.newcarousel.Carousel;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends Fragment{


	/**
	 * Static and wrapped by Collections.synchronizedMap, so each single get or put is serialized
	 * across threads. changeTopData only tests it for the "weather_min" key to choose between
	 * posting to setDataHandler and showing the no-network weather header.
	 */
	static  Map<String,String> lineDataMap=Collections.synchronizedMap(new HashMap<String,String>());
	/**
	 * Static index of the last item passed to changeTopData. initLineApiData sets the weather icon
	 * only while it is 0.
	 */
	static int cfSelectIndex=0;
	/* 首次进入首页的提示文字（MainActivity 的提示框读取） */
	public static String[] textStringValue = { "", "" };
	/**
	 * Slot indexes into textStringValue. initLangValue writes the achievement location title into
	 * slot 0 and the update message into slot 1.
	 */
	public static final int firstMesLab = 0;
	public static final int firstMesNormalLab = 1;
	
	private  View parentView;
	/**
	 * Static flag. onPause sets it only when main.isActivityChang is false. onResume then resets
	 * the carousel to its first item and clears the flag.
	 */
	private static boolean isPause=false;
	
	  private TextView offInCategoryText;
	  private TextView offInNumText;
	  private TextView offInText;
	  private TextView offTitleText;
	  TextView offTotalNumText;
	  private Button searchBtn;
	  private LinearLayout onlineLayout;
	  TextView offTotalText;
	  private LinearLayout line2Layou;
	  ImageView showSearchBtn;
	  private ImageView flashBtn;
   	  private ImageView skyBtn;
	  private ImageView  chatBtn;
	  
	  /**
	   * Static so it can be reached without an instance. It is reassigned on every onCreateView,
	   * so it refers to the most recently inflated layout.
	   */
	  public  static TextView chatMainNumText;
	  ImageView onlineBtn;
	  ImageView netImg;
	
	 /* 二级参数配置 */
   	HashMap<String,String> metoMap=new HashMap<String,String>();
    String descTitle;
	TextView weatherMin;
	TextView weatherMax;
	LinearLayout weatherLineLayout;
   	 
   	 /* 首页滚动模块参数 */
	ImageView otherSignImg;
	LinearLayout linearLayout3;
	MainActivity main;
	Animation animright,animBig;
	RelativeLayout searchLayout;
	boolean showSearchflag;
	TextView offTotalResult;
	 /**
	  * The search text captured by SearchKeyListener just before it calls gotoSearch, which puts
	  * it in the intent bundle.
	  */
	 String keywords;Map<String,String> onlineMap=new HashMap<String,String>();
	 /**
	  * Static handler, one per class rather than per fragment.
	  */
	 public   static Handler changeMsgHandler = new HomeFragmentClosure3();
   	/**
   	 * Records the key most recently passed to changeTopData.
   	 */
   	String scrollKeyStr="weather"; //默认天气信息
   	/**
   	 * When true, the next show of the fragment (onHiddenChanged) or onResume moves the carousel
   	 * back to item 0, then sets the flag to false.
   	 */
   	public boolean isLoadCf=false; //刷新模块
 	/**
 	 * Placed into the carouselFragement container by initBottomMap.
 	 * BottomCarouselFragment.carcousel, used on resume, is its static carousel.
 	 */
 	BottomCarouselFragment carouselFragment=new BottomCarouselFragment();
 	
 	   Handler handle=new HomeFragmentClosure2(this);
	 
	 /**
	  * changeTopData sends it an empty Message for the weather key (when weather data is cached)
	  * and for every online-data key.
	  */
	 public Handler setDataHandler=new HomeFragmentClosure4(this);
	 private Handler mHandle=new Handler();
	 /**
	  * Set true in onCreateView so that only the first initLineApiData call after creating the
	  * view writes the weather title.
	  */
	 private boolean isLoad=false;
	 Runnable r=new HomeFragmentClosure5(this);
	
	
	public HomeFragment() {
	}
	
	 @Override       
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,      
	           Bundle savedInstanceState) {   

		 // Inflated with attachToRoot false, because the fragment manager attaches the returned
		 // view itself.
		 parentView =inflater.inflate(R.layout.phone_home, container, false); 
		 // Every later step works through main. The cast fails if the fragment is hosted by any
		 // other activity.
		 main=(MainActivity) getActivity();//得到主页
		 // Must be assigned before changeTopData can reach changItemValue, which queries it.
		 read=new PoiRead(main);
		 isLoad=true;
		 // initComponse must run first, because the following init methods use the views it looks
		 // up.
		 initComponse();
		 initLangValue();
		 initBottomMap();
		 initLineApiData();
		 initMap();
		 /* 动画初始化 */
		 initAnim();
		 // Runs last, after initComponse has pointed main.searchText at this layout's search
		 // field.
		 main.initSearch();
	    return parentView;   
	 }
	 
	 /**
	  * 初始化组件
	  */
   private void initComponse(){
		 // Besides binding views, this rewrites the host's shared top bar: transparent background,
		 // logo shown, title hidden.
		 main.layoutTop.setBackgroundColor(main.getResources().getColor(R.color.transparent));
		 main.topLogo.setVisibility(View.VISIBLE);
		 main.topTitle.setVisibility(View.GONE); 

	   chatMainNumText=(TextView)parentView.findViewById(R.id.chatMainNum);
	   skyBtn=(ImageView)parentView.findViewById(R.id.skyImg);
	   skyBtn.setOnClickListener(doSky);
	   chatBtn=(ImageView)parentView.findViewById(R.id.chatImg);
	   chatBtn.setOnClickListener(goToChat);
	  /* 二级显示模块 */
		 weatherMin=(TextView)parentView.findViewById(R.id.weatherMin);
		 weatherMax=(TextView)parentView.findViewById(R.id.weatherMax);
		 line2Layou=(LinearLayout) parentView.findViewById(R.id.line2Layou);
		 weatherLineLayout=(LinearLayout)parentView.findViewById(R.id.weatherLineLayout);
		 linearLayout3=(LinearLayout) parentView.findViewById(R.id.linearLayout3);
		 onlineLayout=(LinearLayout) parentView.findViewById(R.id.onlineLayout);		 
		 otherSignImg=(ImageView)parentView.findViewById(R.id.otherSignImg);
		 offTitleText=(TextView) parentView.findViewById(R.id.offlineTitleTxt);
		 offTotalText=(TextView)parentView.findViewById(R.id.offTotalText);
		 offTotalNumText=(TextView)parentView.findViewById(R.id.offTotalNumText);
		 offTotalResult=(TextView)parentView.findViewById(R.id.offTotalResultText);
		 offTotalResult .setEllipsize(TextUtils.TruncateAt.END); 
		 offInText=(TextView) parentView.findViewById(R.id.offInText);
		 offInNumText=(TextView)parentView.findViewById(R.id.offInNumText);
		 offInCategoryText=(TextView) parentView.findViewById(R.id.offInCategoryText);
		 showSearchBtn=(ImageView)parentView.findViewById(R.id.showSearchImg);
		 searchLayout=(RelativeLayout)parentView.findViewById(R.id.searchLayout);
		 searchBtn=(Button)parentView.findViewById(R.id.cancelSearchBtn);
		 searchBtn.setOnClickListener(searchClick);
		 /*搜索按钮*/
		 showSearchBtn.setOnClickListener(new HomeFragmentClosure9(this));
		 // Replaces the host's searchText with this layout's field. Both search listeners later
		 // read the text and window token through main.
		 main.searchText=(EditText)parentView.findViewById(R.id.searchViewText);
		 main.searchText.setOnKeyListener(new SearchKeyListener(this));
		 flashBtn=(ImageView)parentView.findViewById(R.id.flashImg);
		 netImg=(ImageView)parentView.findViewById(R.id.netImg);
		 onlineBtn=(ImageView)parentView.findViewById(R.id.onlineImg);
		 flashBtn.setOnClickListener(new FlashClickListener(this));
   }

   /**
	 * 初始化数据
	 */
   private void initLangValue(){
	  
	   // Also called again from onHiddenChanged, so it must only set text and typefaces, never
	   // look up views.
	   weatherMin.setTypeface(main.solexRelType);
	   weatherMax.setTypeface(main.solexRelType);
	   offTitleText.setTypeface(main.solexBolType);
	   offTotalText.setTypeface(main.solexRelType);
	   offTotalNumText.setTypeface(main.solexBolType);
	   offTotalResult.setTypeface(main.solexRelType);
	   offInText.setTypeface(main.solexRelType);
	   offInNumText.setTypeface(main.solexBolType);
	   offInCategoryText.setTypeface(main.solexRelType);
	   searchBtn.setText(MainActivity.MC_SYS_alert_cancel);
	   textStringValue[firstMesLab] = StringGet.get("achievement_key_explore_zenvino_location_title");
	   textStringValue[firstMesNormalLab] = MainActivity.MC_HOME_updata_msg;
   }

   /**
    * 动画初始化
    */
   private void initAnim(){
	   // The duration is overridden to 500 ms after loading, whatever the XML resource declares.
	   animright=AnimationUtils.loadAnimation(main, R.anim.anim_from_right);
	   animright.setDuration(500);
	   // Scales from 0 to 110% around the view's own centre (pivot 0.5, 0.5 relative to self) over
	   // 300 ms. It gives the header icon its pop-in.
	   animBig=new ScaleAnimation(0.0f, 1.1f, 0.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	   animBig.setDuration(300);
   }

   /**
    * 跳转到搜索页面
    */
   final void gotoSearch(){
	   // Starts the offline search activity with the current keywords and an explicit null
	   // "condationSql" extra.
	   Intent intent=new Intent();
	   Bundle bundle=new Bundle();
	   bundle.putString("keywords", keywords);
	   bundle.putString("condationSql", null);
	   intent.putExtras(bundle);
	   intent.setClass(main, PhoneOfflineMainSearchActivity.class);
	   startActivity(intent);
	   // Must follow startActivity directly so the slide-in/slide-out pair applies to that
	   // transition.
	   main.overridePendingTransition(R.anim.anim_from_right, R.anim.anim_to_left);
   }

   private PoiRead read;
   
   /**
    * 明显地图
    */
   public void changBottmap(){
	   // Uses commitAllowingStateLoss, so unlike initBottomMap it does not throw when called after
	   // the activity has saved its state.
	   BottomMapFragment mapFragment=new BottomMapFragment();
	   main.getSupportFragmentManager().beginTransaction().replace(R.id.main_detail, mapFragment,"fragment").setTransition(4099).commitAllowingStateLoss();
   }
  /**
   * First resets both count labels and hides line2Layou, then branches on key. For example, "stay"
   * shows line2Layou, sets the hotel title, counts places with changItemValue("hebergements") and
   * slides the row in. "news" hides the weather line and posts to setDataHandler.
   */
  public void changeTopData(String key,int selectIndex){
  	offTotalText.setText(MainActivity.MC_HOME_title_api_count_start);
  	offTotalResult.setText(MainActivity.MC_HOME_title_api_count_end);
  	line2Layou.setVisibility(View.GONE); 
	 this.scrollKeyStr=key;
	 cfSelectIndex=selectIndex;
	 // In the weather branch the pop animation runs only when no cached "weather_min" exists;
	 // otherwise setDataHandler fills the panel.
	 if(key.equals("weather")){
		  offTitleText.setText(MainActivity.MC_HOME_home_icon_text_weather);	
	 	  if(lineDataMap.containsKey("weather_min")){
	 		 setDataHandler.sendMessage(new Message());
	 	  }else{
				otherSignImg.setImageDrawable( main.getResources().getDrawable(R.drawable.home_sign_weather));
	        	offTotalText.setText(MainActivity.MC_HOME_title_api_no_net);
	        	otherSignImg.startAnimation(animBig);
	 	 }
	 	// 没有网络处理
	     if(!Tools.isAccessNetwork(main)){
	    	  	offTotalResult.setText("");
				offTotalNumText.setText("");
			}else{
				onlineLayout.setVisibility(View.VISIBLE);
		}
	 }else{
		 // Every non-weather key, including an unmatched one, shows linearLayout3 with a slide and
		 // hides the weather line.
		 linearLayout3.setVisibility(View.VISIBLE);
	     linearLayout3.startAnimation(animright);
		 weatherLineLayout.setVisibility(View.GONE);
		 if (key.equals("news")) {
			 offTitleText.setText(MainActivity.MC_HOME_home_icon_text_news);
			 otherSignImg.setImageDrawable( main.getResources().getDrawable(R.drawable.home_sign_news));
			 setDataHandler.sendMessage(new Message());
			 line2Layou.setVisibility(View.GONE);
			 onlineLayout.setVisibility(View.VISIBLE);
			 // Each online-data branch below follows the same pattern: title, icon, a
			 // setDataHandler message, then clearing the counts when there is no network.
			 if(!Tools.isAccessNetwork(main)){
				offTotalResult.setText("");
				offTotalNumText.setText("");
			}
		 }else if (key.equals("webcam")) {
			 offTitleText.setText(MainActivity.MC_HOME_home_icon_text_webcam);
			 otherSignImg.setImageDrawable( main.getResources().getDrawable(R.drawable.home_sign_webcam));
			 setDataHandler.sendMessage(new Message());	
			 onlineLayout.setVisibility(View.VISIBLE);
			 if(!Tools.isAccessNetwork(main)){
				offTotalResult.setText("");
				offTotalNumText.setText("");
			}
		}else if(key.equals("action")) {
			offTitleText.setText(MainActivity.MC_HOME_home_icon_text_active);
			otherSignImg.setImageDrawable( main.getResources().getDrawable(R.drawable.home_sign_action));
			setDataHandler.sendMessage(new Message());
			onlineLayout.setVisibility(View.VISIBLE);
			if(!Tools.isAccessNetwork(main)){
				offTotalResult.setText("");
				offTotalNumText.setText("");
			}
		} else if(key.equals("parking")) {
			offTitleText.setText(MainActivity.MC_HOME_home_icon_text_park);
			otherSignImg.setImageDrawable( main.getResources().getDrawable(R.drawable.home_sign_parking));
			setDataHandler.sendMessage(new Message());
			onlineLayout.setVisibility(View.VISIBLE);
			if(!Tools.isAccessNetwork(main)){
				offTotalResult.setText("");
				offTotalNumText.setText("");
			}
		}else if(key.equals("pistes")){
			offTitleText.setText(MainActivity.MC_HOME_home_icon_text_piste);
			otherSignImg.setImageDrawable( main.getResources().getDrawable(R.drawable.home_sign_pistes));
			setDataHandler.sendMessage(new Message());
			onlineLayout.setVisibility(View.VISIBLE);
			if(!Tools.isAccessNetwork(main)){
				offTotalResult.setText("");
				offTotalNumText.setText("");
			}
		} else if(key.equals("remon")) {
			offTitleText.setText(MainActivity.MC_HOME_home_icon_text_lift);
			otherSignImg.setImageDrawable( main.getResources().getDrawable(R.drawable.home_sign_lifts));
			setDataHandler.sendMessage(new Message());
			onlineLayout.setVisibility(View.VISIBLE);
			if(!Tools.isAccessNetwork(main)){
				offTotalResult.setText("");
				offTotalNumText.setText("");
			}
		} else if(key.equals("mountain")) {
			offTitleText.setText(MainActivity.MC_HOME_home_icon_text_mountain);
			otherSignImg.setImageDrawable( main.getResources().getDrawable(R.drawable.home_sign_mountain));
			setDataHandler.sendMessage(new Message());
			onlineLayout.setVisibility(View.VISIBLE);
			if(!Tools.isAccessNetwork(main)){
				offTotalResult.setText("");
				offTotalNumText.setText("");
			}
		} else if(key.equals("postcard")) {
			offTitleText.setText(MainActivity.MC_HOME_home_icon_text_postcard);
			otherSignImg.setImageDrawable( main.getResources().getDrawable(R.drawable.home_sign_postcard));
			setDataHandler.sendMessage(new Message());
			onlineLayout.setVisibility(View.VISIBLE);
			if(!Tools.isAccessNetwork(main)){
				offTotalResult.setText("");
				offTotalNumText.setText("");
			}
		} else if(key.equals("challenge")) {
			offTitleText.setText(MainActivity.MC_HOME_home_icon_text_challenge);
			otherSignImg.setImageDrawable( main.getResources().getDrawable(R.drawable.home_sign_challenge));
			setDataHandler.sendMessage(new Message());
			onlineLayout.setVisibility(View.VISIBLE);
			if(!Tools.isAccessNetwork(main)){
				offTotalResult.setText("");
				offTotalNumText.setText("");
			}
		} else if(key.equals("free")){
			// The venue keys (free, stay, shoping, restaurant, info) count places offline through
			// changItemValue with their own POI key, and hide the online layout.
			line2Layou.setVisibility(View.VISIBLE);
			offTitleText.setText(MainActivity.MC_HOME_home_icon_text_activites_loisirs);
			otherSignImg.setImageDrawable( main.getResources().getDrawable(R.drawable.home_sign_free));
			offTotalText.setText(MainActivity.MC_HOME_title_api_count_start);
			offTotalResult.setText(MainActivity.MC_HOME_title_api_count_end);	
		  	offInText.setText(MainActivity.MC_HOME_title_category_count_start);
		  	offInCategoryText.setText(MainActivity.MC_HOME_title_category_count_end);
		  	onlineLayout.setVisibility(View.GONE);
		  	changItemValue("activites_loisirs");
		  	line2Layou.startAnimation(animright);
		} else if(key.equals("stay")){
			line2Layou.setVisibility(View.VISIBLE);
			offTitleText.setText(MainActivity.MC_HOME_home_icon_text_hotel);
			otherSignImg.setImageDrawable( main.getResources().getDrawable(R.drawable.home_sign_stay));
			offTotalText.setText(MainActivity.MC_HOME_title_api_count_start);
			offTotalResult.setText(MainActivity.MC_HOME_title_api_count_end);	
		  	offInText.setText(MainActivity.MC_HOME_title_category_count_start);
		  	offInCategoryText.setText(MainActivity.MC_HOME_title_category_count_end);
		  	onlineLayout.setVisibility(View.GONE);
			changItemValue("hebergements");
			line2Layou.startAnimation(animright);
		} else if(key.equals("shoping")){
			line2Layou.setVisibility(View.VISIBLE);
			offTitleText.setText(MainActivity.MC_HOME_home_icon_text_shopping);
			otherSignImg.setImageDrawable( main.getResources().getDrawable(R.drawable.home_sign_shopping));
			offTotalText.setText(MainActivity.MC_HOME_title_api_count_start);
			offTotalResult.setText(MainActivity.MC_HOME_title_api_count_end);	
		  	offInText.setText(MainActivity.MC_HOME_title_category_count_start);
		  	offInCategoryText.setText(MainActivity.MC_HOME_title_category_count_end);
		  	onlineLayout.setVisibility(View.GONE);
		  	changItemValue("shopping");
		  	line2Layou.startAnimation(animright);
		} else if(key.equals("restaurant")){
			line2Layou.setVisibility(View.VISIBLE);
			offTitleText.setText(MainActivity.MC_HOME_home_icon_text_restaurant);
			otherSignImg.setImageDrawable( main.getResources().getDrawable(R.drawable.home_sign_restaurant));
			offTotalText.setText(MainActivity.MC_HOME_title_api_count_start);
			offTotalResult.setText(MainActivity.MC_HOME_title_api_count_end);	
		  	offInText.setText(MainActivity.MC_HOME_title_category_count_start);
		  	offInCategoryText.setText(MainActivity.MC_HOME_title_category_count_end);
		  	onlineLayout.setVisibility(View.GONE);
		  	changItemValue("restaurants_bars");
		  	line2Layou.startAnimation(animright);
		} else if(key.equals("info")){
			line2Layou.setVisibility(View.VISIBLE);
			offTitleText.setText(MainActivity.MC_HOME_home_icon_text_informations);
			otherSignImg.setImageDrawable( main.getResources().getDrawable(R.drawable.home_sign_info));
			offTotalText.setText(MainActivity.MC_HOME_title_api_count_start);
			offTotalResult.setText(MainActivity.MC_HOME_title_api_count_end);	
		  	offInText.setText(MainActivity.MC_HOME_title_category_count_start);
		  	offInCategoryText.setText(MainActivity.MC_HOME_title_category_count_end);
		  	onlineLayout.setVisibility(View.GONE);
			changItemValue("informations_utiles");
			line2Layou.startAnimation(animright);
		} else if(key.equals("archievement")){
			// Stays 0 unless ZenvinoData.isLogin reports a logged-in user.
			int comNum=0;
			if(ZenvinoData.isLogin(main)){
				comNum=ZenvinoData.getComplateAchievementKey(main);
			}
			offTitleText.setText(MainActivity.MC_HOME_home_icon_text_achievement);
			otherSignImg.setImageDrawable( main.getResources().getDrawable(R.drawable.home_sign_achievement));
			offTotalNumText.setText(String.valueOf(comNum));
			offTotalText.setText(MainActivity.MC_HOME_title_achievement_count_start);
			offTotalResult.setText(MainActivity.MC_HOME_title_achievement_count_end);	
		}
		// Runs for every non-weather key, including unknown ones.
		otherSignImg.startAnimation(animBig);
	}
	
}
   
  /*根据场所关键字变换对象*/
   private void changItemValue(String pois){
		// Finds the category for the POI key. If the result has an "id", it lists that category's
		// subcategories, shows how many there are, joins their ids with commas and asks PoiRead
		// for the place total. For example, ids 12, 15 and 20 show "3" and query "12,15,20".
		Map<String,String> mapData= read.getCategoryIdByPoiKey(pois);	      
		if( mapData.containsKey("id")){
			String categoryId=mapData.get("id");
			List<Map<String, String>>  poiCate = read.getPoiCategory(categoryId);
			offInNumText.setText(String.valueOf(poiCate.size()));
			//取分类子id
			String inCategoryStr="";
			for (Map<String, String> mapItem : poiCate) {
				// Adds a comma only between ids, never before the first. An empty subcategory list
				// shows "0" and queries an empty string.
				if(inCategoryStr.length()>0){
					inCategoryStr+=",";
				}
				inCategoryStr+=mapItem.get("id");
			}
			int poiCount=read.getCategoryResult(inCategoryStr);
			offTotalNumText.setText(String.valueOf(poiCount));
		}else{
			// With no category id, both counts show 0 and no further query runs.
			offInNumText.setText("0");
			offTotalNumText.setText("0");
		}
   }
   
   /**
	          * 取消搜索
	          */
	 View.OnClickListener searchClick= new SearchClickListener(this);
	
	/**
	 * Click handlers built once per fragment with a reference to it.
	 */
	View.OnClickListener phoneAction=new HomeFragmentClosure6(this);

	  View.OnClickListener doSky=new HomeFragmentClosure7(this);
        
	    View.OnClickListener goToChat=new HomeFragmentClosure8(this);
	    
	    public void initBottomMap(){
	    	// Two separate transactions put a new map into main_detail and the shared carousel
	    	// fragment into carouselFragement. Plain commit() throws if the host has already saved
	    	// its state.
	    	BottomMapFragment mapFragment=new BottomMapFragment();
    		main.getSupportFragmentManager().beginTransaction().replace(R.id.main_detail, mapFragment,"fragment").setTransition(4099).commit();
   	    	main.getSupportFragmentManager().beginTransaction().replace(R.id.carouselFragement, carouselFragment,"carfragment").setTransition(4099).commit();
     	    Carousel carousel =(Carousel)parentView.findViewById(R.id.car_appList);
           // The null check covers layouts that lack car_appList; when it is present, it is
           // hidden.
           if(carousel!=null){
        	   carousel.setVisibility(View.GONE);
           }
	    }
	   
	    //api数据参数
	    public void initLineApiData(){
	       // Only the first call after onCreateView sets the weather title.
	       if(isLoad){
	    	  offTitleText.setText(MainActivity.MC_HOME_home_icon_text_weather);
	       	  isLoad=false;
	       }
             // 没有网络处理
             if(!Tools.isAccessNetwork(main)){
     			// Without network access, the weather line and online button are hidden and the
     			// network image is shown. With access, the button is restored and the loaders
     			// start.
     			descTitle = MainActivity.MC_HOME_title_api_no_net;
				offTotalText.setText(descTitle);
				weatherLineLayout.setVisibility(View.GONE);
				onlineBtn.setVisibility(View.GONE);
				netImg.setVisibility(View.VISIBLE);
		     }else{
		    	    onlineBtn.setVisibility(View.VISIBLE);
					netImg.setVisibility(View.GONE);
					if(cfSelectIndex==0){ //天气模块
				       otherSignImg.setImageDrawable( main.getResources().getDrawable(R.drawable.home_sign_weather));
					}
			    // Starts six independent threads, each holding this fragment. No order among them
			    // is enforced, and none is joined.
			    new Thread(new HomeFragmentClosure13(this)).start();
			    new Thread(new HomeFragmentClosure14(this)).start();
			    new Thread(new HomeFragmentClosure15(this)).start();
			    new Thread(new HomeFragmentClosure16(this)).start();
			    new Thread(new HomeFragmentClosure17(this)).start();
			    new Thread(new HomeFragmentClosure18(this)).start();
	         }
	    }
	    
	    /**
	     * 初始化地图
	     */
        public void initMap(){
	    	// Shows the host's loading indicator before the map thread starts. onResume also calls
	    	// stopLoading.
	    	main.startLoading();
	    	//地图载入
	    	new Thread(new MapInitRunnable(this)).start();
	    }
        
        @Override
        public void onHiddenChanged(boolean hidden){
		  // Acts only when the fragment becomes visible and isLoadCf is set. It reapplies texts,
		  // resets the static carousel to item 0 and clears the flag, so
		  // BottomCarouselFragment.carcousel must already exist.
		  if((!hidden)&&(isLoadCf)){
 		      initLangValue();
		 	  if(!Tools.isAccessNetwork(main)){
				 descTitle = MainActivity.MC_HOME_title_api_no_net;
			   }
		 	 BottomCarouselFragment.carcousel.resetView();
			 BottomCarouselFragment.carcousel.setSelection(0);
			 isLoadCf=false;
		  }
        }
        
        public void onPause() {
		  super.onPause();
		  // A pause caused by the host switching activity (isActivityChang true) does not mark the
		  // fragment paused.
		  if(!main.isActivityChang){
			  isPause=true;
		  }
        }
        
        @Override
        public void onResume(){  
    	    super.onResume();
            // Clears the loading indicator and the title text and shows the logo, restoring the
            // home top bar.
            main.stopLoading();
            main.topTitle.setText("");
     		main.topLogo.setVisibility(View.VISIBLE);
            /*推送对话*/
     	  String pushNumber=ZenvinoData.getSetting(main, "PUSH_NUMBER");
          // A missing setting counts as "0". For example, "3" shows a badge reading 3, while "0"
          // hides the badge and stores 0.
          pushNumber=Tools.isNull(pushNumber)?"0":pushNumber;	
        	int mainPushNum=Integer.parseInt(pushNumber);
        	 if(mainPushNum>0){
        		 chatMainNumText.setVisibility(View.VISIBLE);
            	 chatMainNumText.setText(String.valueOf(mainPushNum));
            }else{
            	chatMainNumText.setVisibility(View.GONE);
            	chatMainNumText.setText(String.valueOf(0));
            }
        	 // The carousel goes back to item 0 after a real pause or a pending refresh; when both
        	 // are set, it is reset twice.
        	 if(isPause){
           	     BottomCarouselFragment.carcousel.resetView();

        		 BottomCarouselFragment.carcousel.setSelection(0);

        	 }
     		if(isLoadCf){
	    	   BottomCarouselFragment.carcousel.resetView();
	    	   BottomCarouselFragment.carcousel.setSelection(0);
 	    	   isLoadCf=false;
	     	  }
         // Both flags are cleared last, so the next pause is judged afresh.
         main.isActivityChang=false;
        isPause=false;   

      }
  }
