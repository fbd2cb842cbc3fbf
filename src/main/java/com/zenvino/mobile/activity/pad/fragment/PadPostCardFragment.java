/*
 * Shows postcards in two switchable galleries: one filled from a server request, the other built
 * from postcards stored on the device in pages of six. onCreateView binds the views, sets the
 * title, builds a two-row category list and starts the request on a worker thread. The thread
 * posts a Bundle to showMsgHeader, which parses the JSON on the UI thread, fills listAllData, sets
 * the gallery adapter and builds the page dots. Both galleries share totalPoint, indexPoint and
 * points, so initPoints must run after totalPoint changes and before either gallery's selection
 * listener fires.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.activity.pad.fragment.postcard.PadPostCardDetailActivity;
import com.zenvino.mobile.activity.pad.fragment.postcard.PadPostCardMyDetailActivity;
import com.zenvino.mobile.adapter.PadAchievementListViewAdapter;
import com.zenvino.mobile.adapter.PadChatCateListViewAdapter;
import com.zenvino.mobile.adapter.PadPostCardListViewAdapter;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.lang.ref.SoftReference;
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
 * Postcard界面
 */
@SuppressLint("HandlerLeak")
public class PadPostCardFragment extends Fragment {
	/** 当前的父界面对象 */
	private View parentView;
	/** 当前的主体界面对象 */
	PadMainActivity main;
	/** Title */
	private TextView fragTitle;
	/**
	 * Two-row category list; row 0 shows the server gallery and row 1 the local one.
	 */
	private ListView cataListView;
	/** 初始化JSON */
	private JSONObject jsonObj = new JSONObject();
	/** 显示图片 */
	List<Map<String, String>> listAllData = new ArrayList<Map<String, String>>();
	/**
	 * Server gallery; its positions index listAllData and the adapter's URL list alike.
	 */
	Gallery gallery;
	/**
	 * Local gallery; each item is one page of up to six images from listMyData.
	 */
	Gallery myGallery;
	private LinearLayout pointsLayout;
	private PadAchievementListViewAdapter mAdapter;
	/** 分页小圆点 */
	List<ImageView> points = null;
	/** 当前点 */
	int indexPoint = 0;
	/** 总点 */
	int totalPoint = 0;
	/**
	 * Used only to post rStopLoading after a category switch.
	 */
	Handler mHandle = new Handler();
	/** 分类列表适配器 **/
	PadChatCateListViewAdapter cAdapter;
	/** 当前的列表信息索引 **/
	int cateIndex = 0;
	/**
	 * Fade animations built in initAnimation and used when the category changes.
	 */
	Animation mShowAnim;
	Animation mHideAnim;
	/** 列表信息 */
	List<Map<String, String>> listMyData = new ArrayList<Map<String, String>>();
	/**
	 * Server gallery height, captured when data arrives and used as every item's height.
	 */
	int gHeight;
	/**
	 * Screen width at first, replaced by the gallery width when server data arrives; ImageAdapter
	 * derives item width from it.
	 */
	int width;
	/**
	 * Display density scale, used to turn the 400 dp margin in ImageAdapter into pixels.
	 */
	float densityDPI;

	// 绑定自界面初始化事件
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Not attached to the container here; the fragment returns it from this method.
		parentView = inflater.inflate(R.layout.pad_post_card_frag, container,
				false);
		main = (PadMainActivity) getActivity();
		// initComponse must run first because every later step reads the views it binds.
		initComponse();
		initLangValue();
		initData();
		initGallery();
		initAnimation();
		return parentView;
	}

	/** 初始化组件 */
	private void initComponse() {
		fragTitle = (TextView) parentView
				.findViewById(R.id.pad_frag_main_title_text);
		myGallery = (Gallery) parentView
				.findViewById(R.id.gallery_pot_view_my_imgs);
		cataListView = (ListView) parentView
				.findViewById(R.id.pad_frag_home_func_list);
		// cateItemClick is set at field initialization, so it already exists when this runs.
		cataListView.setOnItemClickListener(cateItemClick);
		gallery = (Gallery) parentView
				.findViewById(R.id.gallery_pot_view_postcard);
		pointsLayout = (LinearLayout) parentView
				.findViewById(R.id.pad_home_point_layout);
	}

	/** 数据初始化 */
	private void initData() {
		// Row order matters: cateItemClick treats position 0 as the server list and 1 as the
		// user's own list.
		List<Map<String, String>> listHomeData = new ArrayList<Map<String, String>>();
		Map<String, String> itemData = new HashMap<String, String>();
		itemData.put("title", PadMainActivity.MC_HOME_home_icon_text_postcard);
		// Drawable ids are stored as decimal strings because the row map only holds strings.
		itemData.put("img_on", String.valueOf(R.drawable.comm_icon_postcard_on));
		itemData.put("img_off",
				String.valueOf(R.drawable.comm_icon_postcard_off));
		itemData.put("type", "postcard");
		itemData.put("total", "0");
		listHomeData.add(itemData);
		itemData = new HashMap<String, String>();
		itemData.put("title", PadMainActivity.MC_POSTCARD_lab_my_postcard);
		itemData.put("img_on", String.valueOf(R.drawable.comm_icon_my_on));
		itemData.put("img_off", String.valueOf(R.drawable.comm_icon_my_off));
		itemData.put("type", "postcard");
		itemData.put("total", "0");
		listHomeData.add(itemData);
		cAdapter = new PadChatCateListViewAdapter(main, listHomeData);
		cataListView.setAdapter(cAdapter);
	}

	private void initGallery() {
		width = main.getWindowManager().getDefaultDisplay().getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		// Density scale, for example 1.5, later multiplied by 400 to get the margin in pixels.
		densityDPI = getResources().getDisplayMetrics().density;
		// Starts loading the server postcards; the result arrives later through showMsgHeader.
		requestServer();
	}

	/** Language initialization */
	private void initLangValue() {
		// Typeface comes from the main activity so titles match the rest of the pad screens.
		fragTitle.setTypeface(main.solexBolType);
		fragTitle
				.setText(PadMainActivity.MC_PAGETITLE_page_title_postcard);
	}

	/** 分类列表点击事件 */
	AdapterView.OnItemClickListener cateItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Tapping the row already selected does nothing; since cateIndex starts at 0, row 0 is
			// selected at start.
			if (cateIndex != position) {
				cateIndex = position;
				// The loading indicator is stopped by rStopLoading 600 ms later, whatever the
				// switch costs.
				main.startLoading();
				cAdapter.setMySelection(position);
				if (position == 0) {
					gallery.setVisibility(View.VISIBLE);
					myGallery.setVisibility(View.GONE);
					gallery.startAnimation(mShowAnim);
					myGallery.startAnimation(mHideAnim);
					// The dots are recounted from the server list so initPoints draws one per
					// postcard.
					totalPoint = listAllData.size();
				} else if (position == 1) {
					// The local list is read again from storage on every switch to this row.
					initMyGallery();
					gallery.setVisibility(View.GONE);
					myGallery.setVisibility(View.VISIBLE);
					gallery.startAnimation(mHideAnim);
					myGallery.startAnimation(mShowAnim);
					// Counts the trailing partial page too: 14 images give three pages, so three
					// dots.
					totalPoint = listMyData.size();
				}
				// indexPoint keeps the last selected position; initPoints wraps it with modulo so
				// it stays within the new count.
				initPoints();
				mHandle.postDelayed(rStopLoading, 600);
			}
		}
	};

	/** 初始化Postcard照片显示列表事件 **/
	Handler showMsgHeader = new Handler() {
		// Created on the UI thread at field initialization, so handleMessage runs there and may
		// touch views.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			// flag decides between parsing the body and just showing message as an alert.
			boolean flag = data.getBoolean("flag");
			String json = "";
			String message = data.getString("message");
			if (flag) {
				json = data.getString("json");
				try {
					// A fresh list replaces the old one, so a reload never keeps earlier entries.
					listAllData = new ArrayList<Map<String, String>>();
					JSONObject reader = new JSONObject(json);
					// Each item needs all six string keys; getString throws JSONException on a
					// missing key, and that ends parsing in the catch below.
					JSONArray cgList = reader.getJSONArray("postCardList");
					List<String> listFuncRecord = new ArrayList<String>();
					for (int i = 0; i < cgList.length(); i++) {
						JSONObject chsObj = cgList.getJSONObject(i);
						Map<String, String> itemData = new HashMap<String, String>();
						String title = chsObj.getString("title");
						String showPadImageURL = chsObj
								.getString("showPadImageURL");
						String postCardId = chsObj.getString("postCardId");
						String padImageURL = chsObj.getString("padImageURL");
						String mobileImageURL = chsObj
								.getString("mobileImageURL");
						String showMobileImageURL = chsObj
								.getString("showMobileImageURL");
						// URLs are collected in the same order as listAllData, so one position
						// indexes both lists.
						listFuncRecord.add(showPadImageURL);
						itemData.put("title", title);
						itemData.put("showPadImageURL", showPadImageURL);
						itemData.put("postCardId", postCardId);
						itemData.put("padImageURL", padImageURL);
						itemData.put("mobileImageURL", mobileImageURL);
						itemData.put("showMobileImageURL", showMobileImageURL);
						// 将数据信息添加到集合中
						listAllData.add(itemData);
					}
					totalPoint = listAllData.size();
					// Sizes are read here, after layout, and used by ImageAdapter for every item
					// it builds.
					gHeight = gallery.getHeight();
					width = gallery.getWidth();
					gallery.setAdapter(new ImageAdapter(main, listFuncRecord));
					gallery.setOnItemClickListener(itemClick);
					gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// Turns every dot off and then lights one; with 5 postcards, position
							// 7 would light dot 2 (7 % 5).
							indexPoint = position;
							for (int i = 0; i < totalPoint; i++) {
								points.get(i).setBackgroundResource(
										R.drawable.public_content_points_off);
							}
							points.get(position % totalPoint).setBackgroundResource(
											R.drawable.public_content_points_on);
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}

					});
					// Rebuilds the dots for the new count and current indexPoint.
					initPoints();
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse failure the message from the Bundle is shown instead of the
					// gallery.
					main.sendAlertMessage(message);
					main.stopLoading();
				}
				main.stopLoading();
			} else {
				// Request failed: stop loading and show the message the worker supplied.
				main.stopLoading();
				main.sendAlertMessage(message);
			}
		}
	};

	/**
	 * Click handler passed to the local gallery's adapter; each image's tag must be a map carrying
	 * a "postion" value.
	 */
	View.OnClickListener imgClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Map<String, String> map = (Map<String, String>) view.getTag();
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			// That value goes to the detail screen under the key "selecIndex".
			bundle.putString("selecIndex", map.get("postion"));
			intent.putExtras(bundle);
			intent.setClass(main, PadPostCardMyDetailActivity.class);
			startActivity(intent);
			main.overridePendingTransition(R.anim.activity_start,
					R.anim.activity_close);
		}
	};

	/**
	 * 项目选择事件
	 */
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position indexes listAllData directly because the adapter list was built in the same
			// order.
			Map<String, String> map = listAllData.get(position);
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			bundle.putString("showPadImageURL", map.get("showPadImageURL"));
			bundle.putString("padImageURL", map.get("padImageURL"));
			intent.putExtras(bundle);
			intent.setClass(main, PadPostCardDetailActivity.class);
			startActivity(intent);
			main.overridePendingTransition(R.anim.fade_start, R.anim.fade_close);
		}
	};

	/**
	 * Posted with a delay by cateItemClick to hide the loading indicator.
	 */
	Runnable rStopLoading = new Runnable() {
		@Override
		public void run() {
			main.stopLoading();
		}
	};

	/** 图片适配器 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;
		private List<String> listData;
		private LayoutInflater inflater;
		/**
		 * Built item views keyed by position as a string; soft references let the garbage
		 * collector reclaim them under memory pressure.
		 */
		public HashMap<String, SoftReference<View>> viewCache;

		/**
		 * data is the list of display URLs; titles come from the fragment's listAllData at the
		 * same position.
		 */
		public ImageAdapter(Context context, List data) {
			mContext = context;
			listData = data;
			inflater = ((Activity) mContext).getLayoutInflater();
			viewCache = new HashMap<String, SoftReference<View>>();
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the URL.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Item width is the stored width minus 400 dp; for width 1280 and density 1.5 that is
			// 1280 - 600 = 680 px.
			int mWidth = (int) (width - 400 * densityDPI);
			Map<String, String> map = listAllData.get(position);
			// A cached view that is still alive is returned as is. If its reference was cleared, a
			// view is rebuilt and cached, and control then falls through to the code below, which
			// builds another view and replaces that cache entry.
			if (viewCache.containsKey(String.valueOf(position))) {
				View convertView1 = viewCache.get(String.valueOf(position))
						.get();
				if (convertView1 != null) {
					return convertView1;
				} else {
					convertView1 = inflater.inflate(
							R.layout.pad_post_card_item, parent, false);
					convertView1.setLayoutParams(new Gallery.LayoutParams(
							mWidth, gHeight));
					TextView titleView = (TextView) convertView1
							.findViewById(R.id.pot_view_detail_title);
					titleView.setText(map.get("title"));
					ImageView iv1 = (ImageView) convertView1
							.findViewById(R.id.pot_view_imgItem);
					main.loadImageSys(listData.get(position), iv1);
					viewCache.put(String.valueOf(position),
							new SoftReference<View>(convertView1));
				}
			}
			// The recycled convertView from the gallery is not reused; a new item is inflated
			// here.
			convertView = inflater.inflate(R.layout.pad_post_card_item,
					parent, false);
			convertView.setLayoutParams(new Gallery.LayoutParams(mWidth,
					gHeight));
			ImageView iv = (ImageView) convertView
					.findViewById(R.id.pot_view_imgItem);
			ProgressBar bar = (ProgressBar) convertView
					.findViewById(R.id.pot_view_imgItem_lod);
			TextView titleView = (TextView) convertView
					.findViewById(R.id.pot_view_detail_title);
			titleView.setTypeface(main.solexBolType);
			titleView.setText(map.get("title"));
			bar.setVisibility(View.VISIBLE);
			// The progress bar is made visible and handed to the loader together with the image
			// view.
			main.loadImageSysBar2(listData.get(position), iv, bar);
			viewCache.put(String.valueOf(position), new SoftReference<View>(
					convertView));
			return convertView;
		}
	}

	/** 初始化小黑点 */
	final void initPoints() {
		// A new list on every call; the selection listeners index it, so it must hold totalPoint
		// entries.
		points = new LinkedList<ImageView>();
		pointsLayout.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, not dp.
		params.setMargins(8, 5, 8, 5);
		if (totalPoint > 0) {
			pointsLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < totalPoint; i++) {
				ImageView point = new ImageView(main);
				// The lit dot is indexPoint % totalPoint; with indexPoint 4 and 3 dots, dot 1 is
				// lit.
				if (i == indexPoint % totalPoint) {
					point.setBackgroundResource(R.drawable.public_content_points_on);
				} else {
					point.setBackgroundResource(R.drawable.public_content_points_off);
				}
				point.setLayoutParams(params);
				points.add(point);
				pointsLayout.addView(point);
			}
		} else {
			// INVISIBLE rather than GONE, so the dot row keeps its space when there is nothing to
			// show.
			pointsLayout.setVisibility(View.INVISIBLE);
		}
	}

	/** 用户自定义图片路径列表 */
	private List<String> imgMyList;
	/** Postcard的JSON信息列表 */
	private JSONArray postcardList;

	/** 初始化用户自定义图片列表显示，每页6张 */
	@SuppressWarnings("deprecation")
	final void initMyGallery() {
		// Rebuilt from scratch on each call, so removed local postcards disappear.
		listMyData = new ArrayList<Map<String, String>>();
		imgMyList = new ArrayList<String>();
		// An entry without "appImgPath" prints a stack trace and is skipped; the rest are still
		// used.
		postcardList = ZenvinoData.getPostCard(main);
		for (int j = 0; j < postcardList.length(); j++) {
			JSONObject itemObj;
			try {
				itemObj = postcardList.getJSONObject(j);
				String appImgPath = itemObj.getString("appImgPath");
				imgMyList.add(appImgPath);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Groups images into page maps of six. Keys Image_URL_n and Image_Index_n use n from 0 to
		// 5 within the page, while Image_Index keeps the overall index. With 14 images, two full
		// pages have total 6; the third holds images 12 and 13 under n = 0 and 1, with total 2.
		Map<String, String> map = new HashMap<String, String>();
		int index = 0;
		for (int i = 0; i < imgMyList.size(); i++) {
			map.put("Image_URL_" + index, imgMyList.get(i));
			map.put("Image_Index_" + index, String.valueOf(i));
			index++;
			if (index == 6) {
				map.put("total", String.valueOf(index));
				listMyData.add(map);
				map = new HashMap<String, String>();
				index = 0;
			}
		}
		// Counts full pages only; the partial page is added below, and the caller sets totalPoint
		// again afterwards.
		totalPoint = listMyData.size();
		if (imgMyList.size() % 6 > 0) {
			map.put("total", String.valueOf(imgMyList.size() % 6));
			listMyData.add(map);
		}
		myGallery.setAdapter(new PadPostCardListViewAdapter(main, listMyData,
				imgClick));
		myGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Same dot update as the server gallery, using the shared points list.
				indexPoint = position;
				for (int i = 0; i < totalPoint; i++) {
					points.get(i).setBackgroundResource(
							R.drawable.public_content_points_off);
				}
				points.get(position % totalPoint).setBackgroundResource(
						R.drawable.public_content_points_on);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	}

	/**
	 * Without network access, only an alert is shown and the server gallery stays empty.
	 */
	private void requestServer() {
		if (Tools.isAccessNetwork(main)) {
			main.startLoading();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					Bundle data = new Bundle();
					// The request sends no parameters.
					TreeMap<String, String> params = new TreeMap<String, String>();
					BaseData apiData = new BaseData();
					apiData = HttpHelper.requestToParse(main, "getPostCard",
							params, apiData);
					// A status of 2 is reported as a failure with a fixed message and no body.
					if (apiData.HTTP_STATUS == 2) {
						data.putBoolean("flag", false);
						data.putString("message",
								StringGet.get("error_service_invade"));
						msg.setData(data);
						showMsgHeader.sendMessage(msg);
					} else {
						// On success the parsed JSON is passed as text under "json".
						if (apiData.isSuccess()) {
							data.putBoolean("flag", true);
							data.putString("message",
									StringGet.get("error_service_invade"));
							data.putString("json", apiData.json.toString());
							msg.setData(data);
							showMsgHeader.sendMessage(msg);
						} else {
							// Otherwise the return code decides the flag, and the server's own
							// message is passed on.
							if (!apiData.getReturnCode().equals("0000")) {
								data.putBoolean("flag", false);
							} else {
								data.putBoolean("flag", true);
							}
							data.putString("message",apiData.getReturnMessage());
							msg.setData(data);
							showMsgHeader.sendMessage(msg);
						}
					}
				}
			}).start();
		} else {
			main.sendAlertMessage(PadMainActivity.MC_SYS_network_exception_msg);
		}
	}
	
	/**
	 * Both fades last 400 ms; cateItemClick plays one on each gallery when the category switches.
	 */
	protected void initAnimation() {
		mShowAnim = new AlphaAnimation(0.0F, 1.0F);
		mHideAnim = new AlphaAnimation(1.0F, 0.0F);
		mShowAnim.setDuration(400);
		mHideAnim.setDuration(400);
	}
}
