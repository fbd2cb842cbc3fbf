/*
 * Shows the user's achievements as a category list on the left and a paged gallery of achievement
 * cells, with page dots and a slide-up detail popup. onCreateView binds the widgets, applies fonts
 * and labels, builds the slide animations on the host activity, fills the four categories, and
 * then fetches achievement JSON on a background thread. The worker posts its result to the
 * showMsgHeader handler, which stores it in jsonObj and shows the user category. Later category
 * clicks refilter that same jsonObj. Filtering keeps entries whose achieveKey starts with the
 * category prefix and packs them into maps of pageSize entries, one map per gallery page.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.adapter.PadAchievementListViewAdapter;
import com.zenvino.mobile.adapter.PadChatCateListViewAdapter;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的成就
 */
@SuppressLint("HandlerLeak")
public class PadAchievementFragment extends Fragment {

	private View parentView;
	PadMainActivity main;

	private TextView fragTitle;
	private Gallery gallery;
	
	private LinearLayout pointsLayout;

	/**
	 * Empty until the server reply arrives, so a category click before then makes getJSONArray
	 * throw JSONException, which the click handler catches and prints.
	 */
	JSONObject jsonObj = new JSONObject();

	/**
	 * Each element is one gallery page whose keys carry the slot index within the page, plus a
	 * "total" entry giving how many slots are filled.
	 */
	private List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
	private PadAchievementListViewAdapter mAdapter;

	Button closeBtn;
	LinearLayout popLayout;
	ImageView achImg;
	TextView infoText;
	TextView titleText;

	/**
	 * One dot per gallery page, rebuilt by initPoints whenever a category is loaded.
	 */
	List<ImageView> points = null;
	
	/**
	 * indexPoint is the last selected gallery position and totalPoint the current page count; both
	 * are read when the dots are redrawn.
	 */
	int indexPoint = 0;
	int totalPoint = 0;
	private int pageSize = 10;

	private ListView cataListView;
	PadChatCateListViewAdapter cAdapter;
	// 从 assets 读取图片
	final Bitmap getImageFromAssetsFile(String fileName) {
		AssetManager am = getResources().getAssets();
		Bitmap image = null;
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	/** 初始化控件 */
	private void initComponse() {

		fragTitle = (TextView) parentView.findViewById(R.id.pad_my_achievement_frag_title);
		gallery = (Gallery) parentView.findViewById(R.id.pad_achievement_frag_gallery);
		closeBtn = (Button) parentView.findViewById(R.id.pad_achievement_btn_close);
		closeBtn.setOnClickListener(btnClick);
		
		
		achImg = (ImageView)parentView.findViewById(R.id.pad_achievement_detail_bg);
		popLayout = (LinearLayout)parentView.findViewById(R.id.pad_achievement_pop_layout);
		infoText = (TextView)parentView.findViewById(R.id.pad_achievement_detail_info_text);
		titleText = (TextView)parentView.findViewById(R.id.pad_achievement_detail_title_text);
		
		
		cataListView = (ListView) parentView.findViewById(R.id.pad_my_achievement_category);
		cataListView.setOnItemClickListener(cateItemClick);
		
		pointsLayout = (LinearLayout)parentView.findViewById(R.id.pad_my_achievement_frag_gallery_points);
		
		// Returning true consumes every touch on the popup, so touches on it are not passed on to
		// the views behind it.
		popLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	/**
	 * 左侧控件监听事件
	 */
	AdapterView.OnItemClickListener cateItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			
			// The row is highlighted first, so it stays selected even if loading the data throws.
			cAdapter.setMySelection(arg2);
			try {
				// Positions follow the row order built in initData: 0 user, 1 explore, 2
				// challenge, and any other position shows all.
				if (arg2 == 0) {
					initDataInfo("user");
				}else if (arg2 == 1) {
					initDataInfo("explore");
				}else if (arg2 == 2) {
					initDataInfo("challenge");
				}else{
					initDataInfo("all");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	};
	
	/** 初始化数据 */
	private void initData() {
		
		// Four rows in a fixed order that cateItemClick depends on. img_on and img_off hold
		// drawable resource ids as strings.
		List<Map<String,String>> dataList = new ArrayList<Map<String,String>>();
		
		Map<String, String> dataMapOne = new HashMap<String, String>();
		dataMapOne.put("title", PadMainActivity.MC_ACHIEVEMENT_lab_social);
		dataMapOne.put("img_on", String.valueOf(R.drawable.pad_leftmenu_achievement_user_btn_on));
		dataMapOne.put("img_off", String.valueOf(R.drawable.pad_leftmenu_achievement_user_btn_off));
		dataMapOne.put("type", "achieve");
		dataMapOne.put("total", "0");
		dataList.add(dataMapOne);
		
		
		Map<String, String> dataMapTwo = new HashMap<String, String>();
		dataMapTwo.put("title", PadMainActivity.MC_ACHIEVEMENT_lab_explore);
		dataMapTwo.put("img_on", String.valueOf(R.drawable.pad_leftmenu_achievement_explore_btn_one));
		dataMapTwo.put("img_off", String.valueOf(R.drawable.pad_leftmenu_achievement_explore_btn_two));
		dataMapTwo.put("type", "achieve");
		dataMapTwo.put("total", "0");
		dataList.add(dataMapTwo);
		
		Map<String, String> dataMapThree = new HashMap<String, String>();
		dataMapThree.put("title", PadMainActivity.MC_ACHIEVEMENT_lab_challenge);
		dataMapThree.put("img_on", String.valueOf(R.drawable.pad_leftmenu_achievement_challenge_btn_one));
		dataMapThree.put("img_off", String.valueOf(R.drawable.pad_leftmenu_achievement_challenge_btn_two));
		dataMapThree.put("type", "achieve");
		dataMapThree.put("total", "0");
		dataList.add(dataMapThree);
		
		Map<String, String> dataMapFour = new HashMap<String, String>();
		dataMapFour.put("title", PadMainActivity.MC_ACHIEVEMENT_lab_all);
		dataMapFour.put("img_on", String.valueOf(R.drawable.pad_leftmenu_achievement_all_btn_one));
		dataMapFour.put("img_off", String.valueOf(R.drawable.pad_leftmenu_achievement_all_btn_two));
		dataMapFour.put("type", "achieve");
		dataMapFour.put("total", "0");
		dataList.add(dataMapFour);
		
		cAdapter = new PadChatCateListViewAdapter(main, dataList);
		cataListView.setAdapter(cAdapter);
	}
	/**
	 * 加载成就信息
	 */
	final void initDataInfo(String type) throws JSONException {
		
		// A new list each time, so the adapter created below never shares pages with the previous
		// category.
		listData = new ArrayList<Map<String, String>>();
		
		JSONArray achieveList = jsonObj.getJSONArray("achieveList");
		
		
		// "all" becomes the empty prefix, and every key starts with "", so every entry passes the
		// filter.
		if (type.equals("all")) {
			type = "";
		}
		
		Map<String, String> tmpData = new HashMap<String, String>();
		
		JSONArray arr = new JSONArray();
		
		int i =0;
		
		while(i < achieveList.length()) {
			
			JSONObject curData = achieveList.getJSONObject(i);
			
			String achieveKey = curData.getString("achieveKey");
			
			// Prefix match: a key beginning with "explore" passes only for type "explore" or for
			// all.
			if (achieveKey.startsWith(type)) {
				arr.put(curData);
			}
			i++;
		}
		
		
		int count = 0;
		// 页面数据
		for (int j = 0; j < arr.length(); j++) {
			JSONObject curData = arr.getJSONObject(j);
			
			// Slot keys run from _0 to _9 within one page map.
			tmpData.put("achieveKey_"+count, curData.getString("achieveKey")); // key
			tmpData.put("addTime_"+count, curData.getString("addTime"));  // 时间
			tmpData.put("isGet_"+count, curData.getString("isGet"));  // isget
			
			count ++;
			
			// When a page fills, it is stored and a new map is started. count++ stores the value
			// before the increment (10), and the increment is then overwritten by count = 0.
			if (count == pageSize) {
				tmpData.put("total", String.valueOf(count++));
				listData.add(tmpData);
				tmpData = new HashMap<String, String>();
				count = 0;
			}
		}
		
		// Adds the leftover partial page. With 23 entries there are two full pages of 10, then 23
		// % 10 = 3 gives a third page with total "3". With exactly 20 entries the remainder is 0,
		// so no empty page is added.
		if (arr.length()%pageSize>0) {
			tmpData.put("total", String.valueOf(arr.length()%pageSize));
			listData.add(tmpData);
		}
		
		// Ceiling of n / pageSize for n ≥ 1, e.g. 23 → 22 / 10 + 1 = 3. With no entries, -1 / 10
		// truncates to 0, so totalPoint is 1 while listData is empty.
		totalPoint = ((arr.length()-1)/pageSize) + 1;
		
		// Must run after totalPoint is set, because the number of dots is taken from it.
		initPoints();
		
		
		mAdapter = new PadAchievementListViewAdapter(main, listData,imgClick);
		gallery.setAdapter(mAdapter);
		
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				
				indexPoint = arg2;
				
				// Every dot is reset before one is focused, so only one dot shows focus.
				for (int  i= 0; i < totalPoint; i++) {
					points.get(i).setBackgroundResource(R.drawable.poi_dot);
				}
				// The modulo keeps the index within the dot list.
				points.get(arg2 % totalPoint).setBackgroundResource(R.drawable.poi_dot_focus);
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
	}
	
	/**
	 * 按钮监听事件
	 */
	View.OnClickListener btnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 关闭
			if (v == closeBtn) {
				// The popup is hidden and the slide-down animation is then played on it.
				popLayout.setVisibility(View.GONE);
				popLayout.startAnimation(main.hideAction);
			}
		}
	};
	/**
	 * 点击成就册时
	 */
	View.OnClickListener imgClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			@SuppressWarnings("unchecked")
			Map<String,String> data = (Map<String,String>)arg0.getTag();
			String imgName = data.get("path");
			
			// A null bitmap from a missing asset clears the detail image.
			Bitmap imgBitMap = getImageFromAssetsFile(imgName);
			
			achImg.setImageBitmap(imgBitMap);
			// 键 key
			String achieveKyeStr = data.get("achieveKey");
			// 设置文字说明
			infoText.setText(StringGet.get("achievement_key_"+achieveKyeStr));
			// 标题获得
			titleText.setText(StringGet.get("achievement_key_"+achieveKyeStr+"_title"));
			popLayout.setVisibility(View.VISIBLE);
			popLayout.startAnimation(main.showAction);
			
		}
	};
	
	/**
	 * 国际化
	 */
	private void initLangValue() {
		fragTitle.setTypeface(main.solexBolType);
		fragTitle.setText(PadMainActivity.MC_PAGETITLE_page_title_achievement);
		
		closeBtn.setTypeface(main.solexBolType);
		closeBtn.setText(PadMainActivity.MC_SYS_btn_close);
		
		infoText.setTypeface(main.solexRelType);
		titleText.setTypeface(main.solexBolType);
	}
	/** 点 */
	private void initPoints() {
		
		// removeAllViews drops the previous category's dots, so dots do not pile up across
		// reloads.
		points = new LinkedList<ImageView>();
		
		pointsLayout.removeAllViews();
		
		LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// setMargins takes pixel values.
		margin.setMargins(8, 5, 8, 5);
		
		if (totalPoint > 0) {
			pointsLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < totalPoint; i ++) {
				ImageView imageView = new ImageView(main);
				
				// The modulo keeps the previously selected position within range when the new
				// category has fewer pages, e.g. indexPoint 4 with 3 pages focuses dot 1.
				if (i == indexPoint % totalPoint) {
					imageView.setBackgroundResource(R.drawable.poi_dot_focus);
				}else {
					imageView.setBackgroundResource(R.drawable.poi_dot);
				}
				
				imageView.setLayoutParams(margin);
				points.add(imageView);
				pointsLayout.addView(imageView);
			}
		}else{
			// INVISIBLE hides the dots but keeps their layout space.
			pointsLayout.setVisibility(View.INVISIBLE);
		}
	}
	/** ################### 以下从后台取得数据 ################### */
	Handler showMsgHeader = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle b = msg.getData();

			boolean flag = b.getBoolean("flag");
			String message = b.getString("message");
			
			// Both branches stop the loading indicator. Success replaces jsonObj and shows the
			// user category.
			if (flag) {
				String jsonStrData = b.getString("json");
				try {
					jsonObj = new JSONObject(jsonStrData);
					initDataInfo("user");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				main.stopLoading();
			} else {
				main.stopLoading();
				main.sendAlertMessage(message);
			}
		}
	};

	/** 请求服务器 */
	private void requestServer() {
		if (!Tools.isAccessNetwork(main)) {
			main.sendAlertMessage(PadMainActivity.MC_SYS_network_exception_msg);
		} else {
			main.startLoading();
			// The network request runs off the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					Bundle b = new Bundle();

					// A TreeMap keeps the request parameters ordered by key.
					TreeMap<String, String> map = new TreeMap<String, String>();
					map.put("user_id", String.valueOf(ZenvinoData.getUserInfo(main).get("userId")));
					map.put("language_code", ZenvinoData.getSettingLanguage(main));

					BaseData retData = new BaseData();
					retData = HttpHelper.requestToParse(main, "getUserAchieve", map, retData);
					// Four outcomes: status 2 fails with the service error text; isSuccess passes
					// the JSON; a code other than "0000" fails with the server's message; "0000"
					// without isSuccess sends flag true and no "json".
					if (retData.HTTP_STATUS == 2) {
						b.putBoolean("flag", false);
						b.putString("message", StringGet.get("error_service_invade"));
						msg.setData(b);

						showMsgHeader.sendMessage(msg);
					} else {
						if (retData.isSuccess()) {
							b.putBoolean("flag", true);
							b.putString("message", StringGet.get("error_service_invade"));
							b.putString("json", retData.json.toString());

							msg.setData(b);
							showMsgHeader.sendMessage(msg);
						} else if (!retData.getReturnCode().equals("0000")) {
							b.putBoolean("flag", false);
							b.putString("message", retData.getReturnMessage());
							msg.setData(b);
							showMsgHeader.sendMessage(msg);
						} else {
							b.putBoolean("flag", true);
							b.putString("message", retData.getReturnMessage());
							msg.setData(b);

							showMsgHeader.sendMessage(msg);
						}
					}
				}
			}).start();
		}
	}
	/***
	 * 动画(显示隐藏) 顶部
	 */
	protected void initAnimationTop() {
		// showAction slides a view up from one own-height below its place to rest, and hideAction
		// reverses that. Each lasts 400 ms and is stored on the activity for the popup handlers.
		main.showAction = new TranslateAnimation(
//				起始X
				Animation.RELATIVE_TO_SELF, 
				0.0f,
//				終点X
				Animation.RELATIVE_TO_SELF, 
				0.0f,
//				起始Y
				Animation.RELATIVE_TO_SELF, 
				1.0f,
//				终点Y
				Animation.RELATIVE_TO_SELF, 
				0.0f);
			
			main.showAction.setDuration(400);
			
			main.hideAction = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 
					0.0f,
					Animation.RELATIVE_TO_SELF, 
					0.0f,
					Animation.RELATIVE_TO_SELF, 
					0.0f,
					Animation.RELATIVE_TO_SELF, 
					1.0f);
			
			main.hideAction.setDuration(400);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment's view is attached by the fragment framework,
		// not here.
		parentView = inflater.inflate(R.layout.pad_achievement_layout, container, false);
		main = (PadMainActivity) getActivity();

		// Order matters: widgets must be bound before labels and data are set, and the animations
		// must exist before the popup can open or close.
		initComponse(); // 初始化控件
		initLangValue(); // 初始化国际化
		initAnimationTop(); // 动画
		initData(); // 画面中的数据
		requestServer(); // 请求服务器

		return parentView;
	}
}
