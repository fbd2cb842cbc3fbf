/*
 * Shows one of three feeds, chosen by the type string ("News", "Action" or "Webcam"): a category
 * menu, a list of items, an image carousel with page dots, a detail page in a WebView and an
 * offline map. onCreateView builds the views, the offline map and the menu, then loads data: News
 * and Action ask the getContent API for category "1" or "2", while Webcam, and every later reshow,
 * read the XML feed. Both loaders run on a worker thread and post their results back through a
 * Handler. chanteDataInfo then makes the chosen item the current one, which the buttons, the map
 * popup and the WebView's JavaScript bridge all read.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.offline.PhoneOfflinePoiHtmlBrowseActivity;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.activity.pad.ViewPagerIndicator;
import com.zenvino.mobile.adapter.PadChatCateListViewAdapter;
import com.zenvino.mobile.adapter.PadNewsListViewAdapter;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.NewsData;
import com.zenvino.mobile.common.data.OnlineXmlUtil;
import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.common.view.MultiViewGroup;
import com.zenvino.mobile.common.view.MultiViewGroup.OnChangePageListener;
import com.zenvino.mobile.common.view.MultiViewGroup.OnCkListener;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.SystemSize;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.HttpTools;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;
import com.zenvino.mobile.tools.WebInfoApiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.modules.MBTilesFileArchive;
import org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.ResourceProxyImpl;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedIconOverlay.OnItemGestureListener;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.springframework.web.util.HtmlUtils;

/**
 * news/活动/webcam fragment
 * 
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "HandlerLeak" })
public class PadNewsFragment extends Fragment implements
		OnChangePageListener, OnCkListener {
	// Root layout inflated in onCreateView; every findViewById in this class searches it.
	private View parentView;
	private ListView listView;
	// Items currently shown; initData and initLineApiData replace the whole list, and row clicks
	// index into it.
	List<NewsData> newslist = new ArrayList<NewsData>();
	PadNewsListViewAdapter mAdapter;
	PadMainActivity main;
	private MultiViewGroup viewGroup;
	// One dot per carousel image, filled by initPoints and read by onChange at the same positions.
	private List<ImageView> points = null;
	private int indexPoint = 0;
	private int totalPoint = 0;
	private LinearLayout pointsLayout;
	private TextView fragTitle;
	private LayoutInflater inflater;
	private View popView;
	// Passed as "wwwURL" when the webcam link button is tapped; only its initial value is assigned
	// in this class.
	String currentWebCamOutLink = "";
	private ListView cataListView;

	PadChatCateListViewAdapter cAdapter;
	private ImageView linkBtn;

	RelativeLayout mainLayout1;

	LinearLayout mainLayout2;

	TextView dataTitle, dataDesc;
	ImageView telBtn, webBtn, mailBtn, mapBtn;
	private ImageView shareBtn;

	WebView webView;
	RelativeLayout mapLayout;
	LinearLayout dataLayout;
	// Stores the position of the last tapped menu row.
	int cateClickIndex = 0;
	int poiCurrentIndex = 0;
	// Created with the fragment, so it posts to the looper of the thread that built the fragment;
	// the loaders use it to update views from their worker threads.
	Handler mHandler = new Handler();

	ImageView listBackImg;
	private String[] imagelist;
	// The four scope bounds form the box that initMap passes to the map as its scroll limit.
	private double scopeSouth = 46.032;
	private double scopeWest = 7.164;
	private double scopeNorth = 46.151;
	private double scopeEast = 7.384;
	Drawable eventIcon, newsIcon;
	// Base marker size, which initSizeData scales by screen density before the icons are made.
	private int wsize = 27;
	private int hsize = 37;

	// Holds the single marker built by the last map button tap.
	ArrayList<OverlayItem> jumpItems;

	// Picks the feed, the menu entries, the placeholder images and the detail template; the code
	// compares it with "News", "Action" and "Webcam".
	String type;

	// The type is kept as given and used in all of those comparisons.
	public PadNewsFragment(String type) {
		this.type = type;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment is shown again it reloads through the XML feed, whatever the
		// type; with no network it only shows the alert.
		if (!hidden) {
			if (Tools.isAccessNetwork(main)) {
				initLineApiData();
			} else {
				main.sendAlertMessage(PadMainActivity.MC_SYS_network_exception_msg);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: initComponse binds the views, initLangValue and initSizeData use
		// them, and initMap needs mapLayout before the adapter is set and data is requested.
		parentView = inflater.inflate(R.layout.pad_frag, container, false);
		main = (PadMainActivity) getActivity();

		this.inflater = inflater;
		initComponse();
		initLangValue();
		initSizeData();
		initMap();

		mAdapter = new PadNewsListViewAdapter(main, newslist, type);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(itemClick);
		if (Tools.isAccessNetwork(main)) {
			// News and Action fetch API categories "1" and "2", which match the first menu entry;
			// any other type goes to the XML feed.
			if (type.equals("News")) {
				requestServer("1");
			} else if (type.equals("Action")) {
				requestServer("2");
			} else {
				{
					initLineApiData();
				}
				;
			}

		} else {
			main.sendAlertMessage(PadMainActivity.MC_SYS_network_exception_msg);
		}

		// 用户行为统计
		UserUtil.sendUserAchievementToServer("explore_read_all_info", main);
		return parentView;
	}

	private void initItemsAndIcons() {
		// Both markers are built at the scaled wsize and hsize, so they must be made after
		// initSizeData has changed those values.
		newsIcon = Tools.zoomDrawable(
				getResources()
						.getDrawable(R.drawable.map_news_icon),
				wsize, hsize);
		eventIcon = Tools.zoomDrawable(
				getResources().getDrawable(R.drawable.map_event_icon),
				wsize, hsize);
	}

	private void initSizeData() {
		float density = main.getResources().getDisplayMetrics().density;
		// Scales by density relative to 0.5: at density 1.5 the factor is 3, so the marker becomes
		// 81 by 111 pixels; the cast to int cuts off any fraction.
		wsize = (int) (wsize * (density / 0.5));
		hsize = (int) (hsize * (density / 0.5));
		initItemsAndIcons();
	}

	private void initComponse() {
		fragTitle = (TextView) parentView.findViewById(R.id.top_title);

		listView = (ListView) parentView.findViewById(R.id.list);
		viewGroup = (MultiViewGroup) parentView.findViewById(R.id.scroll);
		// The fragment gets both page-change and tap events from the carousel, through onChange
		// and onclick.
		viewGroup.setListener(this);
		viewGroup.setCkListener(this);
		pointsLayout = (LinearLayout) parentView
				.findViewById(R.id.markflagslayoutid);

		linkBtn = (ImageView) parentView.findViewById(R.id.webcam_link_id);
		linkBtn.setOnClickListener(click);

		cataListView = (ListView) parentView.findViewById(R.id.left_cata_id);

		mainLayout1 = (RelativeLayout) parentView
				.findViewById(R.id.main_layout_1);

		mainLayout2 = (LinearLayout) parentView
				.findViewById(R.id.main_layout_2);

		dataTitle = (TextView) parentView.findViewById(R.id.title_id);
		dataDesc = (TextView) parentView.findViewById(R.id.desc_id);

		telBtn = (ImageView) parentView.findViewById(R.id.phone_id);
		webBtn = (ImageView) parentView.findViewById(R.id.web_id);
		mapBtn = (ImageView) parentView.findViewById(R.id.map_id);
		mailBtn = (ImageView) parentView.findViewById(R.id.mail_id);
		shareBtn = (ImageView) parentView.findViewById(R.id.share_id);

		webView = (WebView) parentView.findViewById(R.id.webview_open_content);
		webView.setBackgroundColor(getResources().getColor(
				R.color.poi_page_main_bg));
		mapLayout = (RelativeLayout) parentView.findViewById(R.id.d_map_layout);
		dataLayout = (LinearLayout) parentView.findViewById(R.id.data_layout);

		listBackImg = (ImageView) parentView.findViewById(R.id.back_cover_id);
	}

	OnItemClickListener cateItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Marks the tapped row in the menu before the load starts.
			cAdapter.changed(arg2);
			cateClickIndex = arg2;

			// The Webcam menu has one entry and reloads the whole feed; the other types switch
			// back from the map to the details and ask for the category that the menu adapter
			// returns at this position.
			if (type.equals("Webcam")) {
				initLineApiData();
			} else {
				dataLayout.setVisibility(View.VISIBLE);
				mapLayout.setVisibility(View.GONE);

				// This local shadows the type field only inside this branch; the field still
				// decides the layout.
				final String type = (String) cAdapter.getItem(arg2);

				requestServer(type);

			}

		}
	};

	// Loads the XML feed for the current type off the UI thread and shows the first item; the
	// loading indicator is stopped in the posted update, so it closes even when nothing is found.
	final void initLineApiData() {
		main.startLoading();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// as the phone's PhoneNewsActivity.initLineApiData: the feed of the type
				List<NewsData> list = new ArrayList<NewsData>();
				// With no network, or when fetching or parsing throws, the list stays empty and
				// the list is cleared.
				if (Tools.isAccessNetwork(main)) {
					try {
						BaseData bd = new BaseData();
						if (type.equals("News")) {
							bd = HttpTools.getMenuXml(MC_Config.FEEDS_HOST + "/xml_dump.php?customer=client&Type=news", bd);
						} else if (type.equals("Webcam")) {
							bd = HttpTools.getMenuXml(MC_Config.FEEDS_HOST + "/xml_dump.php?customer=client&Type=webcams", bd);
						} else if (type.equals("Action")) {
							bd = HttpTools.getMenuXml(MC_Config.FEEDS_HOST + "/xml_dump.php?customer=client&Type=manifestations", bd);
						}
						list = OnlineXmlUtil.getNewsData(bd.content, type);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A final copy is needed so that the posted Runnable can hand the list to the UI
				// thread.
				final List<NewsData> feedList = list;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						newslist = feedList;
						mAdapter.changeData(newslist);
						mAdapter.notifyDataSetChanged();
						// Details change only when there is an item; an empty result keeps the old
						// detail page.
						if (newslist.size() > 0) {
							chanteDataInfo(newslist.get(0));
						}
						main.stopLoading();
					}
				});
			}
		}).start();

	}

	final void chanteDataInfo(NewsData newsData) {
		// Set first, because btnClick and showPopView read currentData rather than a parameter.
		currentData = newsData;
		// 1.根据数据设置web，mail，tel，map按钮是否可点击
		if (!Tools.isNull(newsData.getWebSite())) {
			webBtn.setOnClickListener(btnClick);
			webBtn.setImageDrawable(getResources().getDrawable(
					R.drawable.pad_web_normal));
		} else {
			webBtn.setOnClickListener(null);
			webBtn.setImageDrawable(getResources().getDrawable(
					R.drawable.pad_web_none));
		}

		if (!Tools.isNull(newsData.geteMail())) {
			mailBtn.setImageDrawable(getResources().getDrawable(
					R.drawable.pad_mail_normal));
			mailBtn.setOnClickListener(btnClick);
		} else {
			mailBtn.setOnClickListener(null);
			mailBtn.setImageDrawable(getResources().getDrawable(
					R.drawable.pad_mail_none));
		}

		if (!Tools.isNull(newsData.getPhone())) {
			telBtn.setImageDrawable(getResources().getDrawable(
					R.drawable.pad_tel_normal));
			telBtn.setOnClickListener(btnClick);
		} else {
			telBtn.setOnClickListener(null);
			telBtn.setImageDrawable(getResources().getDrawable(
					R.drawable.pad_tel_none));
		}

		if (!Tools.isNull(newsData.getLatitude())) {
			mapBtn.setImageDrawable(getResources().getDrawable(
					R.drawable.pad_site_normal));
			mapBtn.setOnClickListener(btnClick);
		} else {
			mapBtn.setOnClickListener(null);
			mapBtn.setImageDrawable(getResources().getDrawable(
					R.drawable.pad_site_none));
		}

		// 设置图片昂
		String[] imageUrls = new String[newsData.getImagesList().size()];
		int i = 0;
		for (String s : newsData.getImagesList()) {
			imageUrls[i] = s;
			i++;
		}
		initCoverFlow(imageUrls);

		// 设置数据
		if (type.equals("News")) {
			// The template key, "ver_news" for News and "ver_event" for all other types, together
			// with the app language, decides the string that the page gets from demo.getInfo.
			jsStr = WebInfoApiUtil.getJsStr("ver_news", newsData,
					ZenvinoData.getSettingLanguage(main));
		} else {
			jsStr = WebInfoApiUtil.getJsStr("ver_event", newsData,
					ZenvinoData.getSettingLanguage(main));
		}

		// The page is loaded again for each item, so it reads the jsStr that was just set.
		initWebView();
	}

	// Rebuilds the carousel: its position is reset and old views removed, then one view per URL is
	// added, showing the type's placeholder until the image has loaded.
	final void initCoverFlow(String imagelist[]) {
		this.imagelist = imagelist;
		points = new LinkedList<ImageView>();
		totalPoint = this.imagelist.length;

		viewGroup.initPostion();
		viewGroup.removeAllViews();

		// 设置图片
		if (imagelist.length >= 1) {
			for (int i = 0; i < imagelist.length; i++) {
				ImageView imageview = new ImageView(main);
				imageview.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				imageview.setScaleType(ScaleType.FIT_CENTER);
				if (type.equals("News"))
					imageview.setImageDrawable(main.getResources().getDrawable(
							R.drawable.hd_news));
				else if (type.equals("Action"))
					imageview.setImageDrawable(main.getResources().getDrawable(
							R.drawable.hd_event));
				else if (type.equals("Webcam"))
					imageview.setImageDrawable(main.getResources().getDrawable(
							R.drawable.webcam_default));

				// Webcam images are loaded without the cache, the others through the normal cached
				// loader.
				if (type.equals("Webcam")) {
					main.loadImageSysNoCache(imagelist[i], imageview, null);
				} else {
					System.out.println(imagelist[i]);
					main.loadImageSys(imagelist[i], imageview);
				}

				viewGroup.addView(imageview);
			}

			pointsLayout.setVisibility(View.VISIBLE);

			points = new LinkedList<ImageView>();
			totalPoint = this.imagelist.length;
			// Dots are rebuilt only when there are images; with none a single placeholder is added
			// and the dot row is hidden.
			initPoints();
		} else {

			ImageView imageview = new ImageView(main);
			imageview.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			imageview.setScaleType(ScaleType.FIT_CENTER);
			if (type.equals("News"))
				imageview.setImageDrawable(main.getResources().getDrawable(
						R.drawable.hd_news));
			else if (type.equals("Action"))
				imageview.setImageDrawable(main.getResources().getDrawable(
						R.drawable.hd_event));
			else if (type.equals("Webcam"))
				imageview.setImageDrawable(main.getResources().getDrawable(
						R.drawable.webcam_default));
			viewGroup.addView(imageview);

			pointsLayout.setVisibility(View.GONE);

		}
	}

	// Fills the list from the getContent reply; org.json getString and getJSONArray throw when a
	// key is missing, which aborts the whole call before the adapter is changed, so the old list
	// stays on screen.
	final void initData(JSONObject j) throws JSONException {
		JSONArray contentList = j.getJSONArray("contentList");

		newslist = new ArrayList<NewsData>();
		for (int i = 0; i < contentList.length(); i++) {
			JSONObject obj = contentList.getJSONObject(i);

			NewsData newsData = new NewsData();
			newsData.setCurrentDate(obj.getString("date"));
			newsData.setDataFrom(obj.getString("startDate"));
			newsData.setDataTo(obj.getString("endDate"));
			newsData.setDescription(obj.getString("description"));

			newsData.seteMail(obj.getString("email"));
			newsData.setLatitude(obj.getString("latitude"));
			newsData.setLongitude(obj.getString("longitude"));
			newsData.setMap(obj.getString("map"));
			// The item's id field is filled from categoryId.
			newsData.setNewsId(obj.getString("categoryId"));
			newsData.setPhone(obj.getString("phone"));
			newsData.setTitre(obj.getString("title"));
			newsData.setWebSite(obj.getString("website"));

			JSONArray imageList = obj.getJSONArray("imageList");
			for (int ii = 0; ii < imageList.length(); ii++) {
				JSONObject imgobj = imageList.getJSONObject(ii);
				newsData.addImageList(imgobj.getString("imageURL"));
			}
			newslist.add(newsData);
		}

		// The background cover shows only when the reply has no items.
		if (newslist.size() < 1) {
			listBackImg.setVisibility(View.VISIBLE);
		} else {
			listBackImg.setVisibility(View.INVISIBLE);
		}

		mAdapter.changeData(newslist);
		mAdapter.notifyDataSetChanged();

		// The list screen turns into the detail screen only when there are items, and the first
		// item opens as if it had been tapped.
		if (newslist.size() > 0) {
			mainLayout1.setVisibility(View.GONE);
			mainLayout2.setVisibility(View.VISIBLE);
			chanteDataInfo(newslist.get(0));
		}
	}

	// Must run after initComponse; the link button stays visible only for Webcam, and it ends by
	// building the category menu.
	private void initLangValue() {
		fragTitle.setTypeface(main.solexBolType);
		dataTitle.setTypeface(main.solexBolType);
		dataDesc.setTypeface(main.solexRelType);

		if (type.equals("News")) {
			linkBtn.setVisibility(View.GONE);
			fragTitle.setText(PadMainActivity.MC_HOME_home_icon_text_news);
		} else if (type.equals("Webcam")) {
			fragTitle.setText(PadMainActivity.MC_HOME_home_icon_text_webcam);
		} else if (type.equals("Action")) {
			linkBtn.setVisibility(View.GONE);
			fragTitle.setText(PadMainActivity.MC_HOME_home_icon_text_active);
		}

		initLeftMenu();
	}

	private void initLeftMenu() {
		// Each menu row is a map of title, img_on and img_off (drawable ids as decimal strings),
		// plus the type; News and Action get two rows, Webcam one.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (type.equals("News")) {
			Map<String, String> map = new HashMap<String, String>();
			Map<String, String> map2 = new HashMap<String, String>();

			map2.put("title", PadMainActivity.MC_API_news1_title);
			map2.put("img_on", String.valueOf(R.drawable.pad_news1_on));
			map2.put("img_off", String.valueOf(R.drawable.pad_news1_off));
			map2.put("type", "News");
			list.add(map2);

			map.put("title", PadMainActivity.MC_API_news2_title);
			map.put("img_on", String.valueOf(R.drawable.pad_news2_on));
			map.put("img_off", String.valueOf(R.drawable.pad_news2_off));
			map.put("type", "News");
			list.add(map);

		} else if (type.equals("Webcam")) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", PadMainActivity.MC_HOME_home_icon_text_webcam);
			// The Webcam row uses the same image when on and off.
			map.put("img_on", String.valueOf(R.drawable.pad_webcam_cate));
			map.put("img_off", String.valueOf(R.drawable.pad_webcam_cate));
			map.put("type", "Webcam");
			list.add(map);
		} else if (type.equals("Action")) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", PadMainActivity.MC_API_event1_title);
			map.put("img_on", String.valueOf(R.drawable.pad_event1_on));
			map.put("img_off", String.valueOf(R.drawable.pad_event1_off));
			map.put("type", "Action");
			list.add(map);

			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("title", PadMainActivity.MC_API_event2_title);
			map2.put("img_on", String.valueOf(R.drawable.pad_event2_on));
			map2.put("img_off", String.valueOf(R.drawable.pad_event2_off));
			map2.put("type", "Action");
			list.add(map2);
		}

		// The listener is set before the adapter, so the menu can take taps as soon as rows
		// appear.
		cataListView.setOnItemClickListener(cateItemClick);
		cAdapter = new PadChatCateListViewAdapter(main, list);
		cataListView.setAdapter(cAdapter);
	}

	// Carousel page callback: all dots are reset, then the one at index modulo the count is lit;
	// with 3 images, index 4 lights dot 1.
	@Override
	public void onChange(int index) {
		indexPoint = index;
		for (int i = 0; i < totalPoint; i++) {
			points.get(i).setBackgroundResource(R.drawable.pad_point_default);
		}

		int currentpoint = indexPoint % totalPoint;
		points.get(currentpoint).setBackgroundResource(R.drawable.pad_point_on);
	}

	// 初始化滚动条上的园点
	private void initPoints() {
		// 使用LinearLayout.LayoutParams设置imageview的长宽属性
		pointsLayout.removeAllViews();
		// Resetting to 0 lights the first dot, which matches the carousel position just reset in
		// initCoverFlow.
		indexPoint = 0;
		LinearLayout.LayoutParams mParams0 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The margins are in raw pixels, not scaled by density.
		mParams0.setMargins(8, 5, 8, 5);

		for (int i = 0; i < totalPoint; i++) {
			ImageView imageView = new ImageView(main);
			if (i == indexPoint % totalPoint) {
				imageView.setBackgroundResource(R.drawable.pad_point_on);
			} else {
				imageView.setBackgroundResource(R.drawable.pad_point_default);
			}
			imageView.setLayoutParams(mParams0);
			points.add(imageView);
			pointsLayout.addView(imageView);
		}
		// One dot alone is hidden, because there is nothing to page through.
		if (totalPoint > 1) {
			pointsLayout.setVisibility(View.VISIBLE);
		} else {
			pointsLayout.setVisibility(View.GONE);
		}
	}

	// Asks the getContent API for the given category on a worker thread; loading stops first on
	// the UI thread, then a server error, a success (handed to initData) or the server's message
	// is handled.
	final void requestServer(final String str) {

		main.startLoading();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// as the phone's PhoneNewsActivity.requestServer: the contents of the category
				TreeMap<String, String> params = new TreeMap<String, String>();
				// A TreeMap keeps the parameters sorted by key for HttpHelper.
				params.put("categoryId", str);
				final BaseData bd = HttpHelper.requestToParse(main, "getContent", params, new BaseData());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						main.stopLoading();
						if (bd.HTTP_STATUS == HttpHelper.HTTP_STATUS_SERVER_ERROR) {
							main.sendAlertMessage(StringGet.get("error_service_invade"));
						} else if (bd.isSuccess()) {
							try {
								initData(bd.json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							main.sendAlertMessage(bd.getReturnMessage());
						}
					}
				});
			}
		}).start();
	}

	// A list tap selects the row and shows that item; the row id is used directly as the index
	// into newslist.
	OnItemClickListener itemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			// arg3: 就是list的索引值，请求服务器的时候，需要进行加1的操作
			poiCurrentIndex = (int) arg3;
			mAdapter.setMySelection(poiCurrentIndex);
			chanteDataInfo(newslist.get(poiCurrentIndex));

		}
	};

	Handler setDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	// Only the webcam link button is bound to this listener; it opens the browse screen with a
	// fade.
	OnClickListener click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == linkBtn) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("wwwURL", currentWebCamOutLink);
				intent.setClass(main, PhoneOfflinePoiHtmlBrowseActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				main.overridePendingTransition(R.anim.transition_alpha_on,
						R.anim.transition_alpha_off);
			}
		}
	};

	Handler codeMsgHeader = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	NewsData currentData;

	// Contact actions for currentData; a button is bound here only when chanteDataInfo found its
	// field set.
	OnClickListener btnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == telBtn) {
				String phoneStr = currentData.getPhone();
				// The number is stored in the activity before its phone dialog is shown.
				main.initToPhone(phoneStr);
				main.showPhoneDialog();
			} else if (v == mailBtn) {
				String emailStr = (String) v.getTag();

				try {
					// The activity's ismailOpen flag is set before the mail app opens; any failure
					// while building or starting the chooser is only printed.
					main.ismailOpen = true;
					Uri uri = Uri.parse("mailto:" + currentData.geteMail());
					Intent mail = new Intent(Intent.ACTION_SENDTO, uri);

					// 主题
					mail.putExtra(Intent.EXTRA_SUBJECT, "Zenvino");
					// 邮件内容
					String str = "";
					mail.putExtra(Intent.EXTRA_TEXT, str);

					startActivity(Intent.createChooser(mail, "choose mail tools!"));

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (v == webBtn) {

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("wwwURL", currentData.getWebSite());
				intent.setClass(main, PhoneOfflinePoiHtmlBrowseActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				main.overridePendingTransition(R.anim.transition_left_in,
						R.anim.transition_left_out);

			} else if (v == mapBtn) {
				// 进入map界面

				mapLayout.setVisibility(View.VISIBLE);
				dataLayout.setVisibility(View.GONE);

				// 将地图的中心点移动到当前的坐标系中
				jumpItems = new ArrayList<OverlayItem>();

				String latitude = currentData.getLatitude(); // 这里是点的位置
				String longitude = currentData.getLongitude();
				// parseDouble is reached only when the latitude was not empty by Tools.isNull,
				// since otherwise the button has no listener.
				double lat = Double.parseDouble(latitude);
				double lon = Double.parseDouble(longitude);

				// News and Action get their scaled markers; any other type leaves the marker null.
				Drawable icon = null;
				if (type.equals("News")) {
					icon = newsIcon;
				} else if (type.equals("Action")) {
					icon = eventIcon;
				}
				GeoPoint geoPoint = new GeoPoint(lat, lon);
				OverlayItem item = new OverlayItem(type, type, geoPoint);

				item.setMarker(icon);
				jumpItems.add(item);
				// Each tap adds one more overlay to the map, and the map then centres on the
				// point.
				showItmeOverlayList(jumpItems, "");
				mapView.getController().setCenter(geoPoint);

			}
		}
	};
	String jsStr;

	// Carousel tap: opens the image viewer at the tapped position, with every URL of the current
	// item passed as one JSON array string.
	@Override
	public void onclick(View v, int index) {
		// With no images the carousel shows only a placeholder, so there is nothing to open.
		if (imagelist.length == 0) {
			return;
		}
		JSONArray ii = new JSONArray();
		for (String s : imagelist) {
			ii.put(s);
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		bundle.putString("imageUrl", ii.toString());
		// The viewer receives type 1 and the tapped position.
		bundle.putInt("type", 1);
		bundle.putInt("position", index);
		intent.putExtras(bundle);
		intent.setClass(main, ViewPagerIndicator.class);
		startActivity(intent);
		main.overridePendingTransition(R.anim.transition_alpha_on,
				R.anim.transition_alpha_off);
	}

	// Built once in initMap and kept inside mapLayout for the fragment's lifetime.
	MapView mapView;

	// Item点击的回调接口
	final ItemizedOverlay<OverlayItem> showItmeOverlayList(
			ArrayList<OverlayItem> itemlist, final String type) {
		// Wraps the items in an icon overlay whose single tap opens the popup and then returns
		// false, so the tap is reported as not handled.
		ResourceProxy resourceProxy = new DefaultResourceProxyImpl(main);
		ItemizedIconOverlay<OverlayItem> mMyLocationOverlay = new ItemizedIconOverlay<OverlayItem>(
				itemlist, new OnItemGestureListener<OverlayItem>() {

					@Override
					public boolean onItemLongPress(int index, OverlayItem item) {
						return false;
					}

					@Override
					public boolean onItemSingleTapUp(int index, OverlayItem item) {

						showPopView(item);

						return false;
					}
				}, resourceProxy);
		mapView.getOverlays().add(mMyLocationOverlay);
		mapView.invalidate();
		return mMyLocationOverlay;
	}

	// Item被点击后显示popView
	final void showPopView(OverlayItem item) {
		// 初始化popView
		if (popView == null) {
			// The popup is inflated and added to the map only once and then reused; it sits
			// bottom-centred on its point, shifted by SystemSize.systemType times -25 pixels.
			popView = inflater.inflate(R.layout.custom_marker, null);

			MapView.LayoutParams mapParams = new MapView.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
					MapView.LayoutParams.BOTTOM_CENTER, 0, SystemSize.systemType * -25);
			mapView.addView(popView, mapParams);
		}

		ImageView img = (ImageView) popView.findViewById(R.id.m_img_id);
		TextView title = (TextView) popView.findViewById(R.id.m_title_id);
		TextView desc = (TextView) popView.findViewById(R.id.m_desc_id);

		desc.setTypeface(main.solexRelType);
		title.setTypeface(main.solexBolType);

		img.setVisibility(View.VISIBLE);
		// The text and image come from currentData, which is the item whose map button was tapped.
		title.setText(currentData.getTitre());

		// 加载图片
		if (currentData.getImagesList().size() > 0) {
			main.loadImagesLocal(currentData.getImagesList().get(0), img);
		}
		// HTML entities are unescaped first, then tags are stripped, so "&lt;b&gt;Hi&lt;/b&gt;"
		// becomes "<b>Hi</b>" and then "Hi".
		desc.setText(HtmlUtils.htmlUnescape(currentData.getDescription())
				.replaceAll("</?[^<]+>", ""));

		popView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the popup hides it.
				popView.setVisibility(View.GONE);
			}
		});

		MapView.LayoutParams geoLP = (MapView.LayoutParams) popView
				.getLayoutParams();
		// The popup moves by writing the item's point into its map layout params and updating the
		// view.
		geoLP.geoPoint = item.getPoint();
		mapView.updateViewLayout(popView, geoLP);

		mapView.invalidate();
	}

	// Builds an offline map from the MBTiles file named in config: one archive provider, zoom 14
	// to 18, 256-pixel PNG tiles, with data connection turned off so tiles come only from that
	// file.
	public void initMap() {
		XYTileSource MBTILESRENDERER = new XYTileSource("mbtiles",
				ResourceProxy.string.offline_mode, 14, 18, 256, ".png", new String[0]);
		ResourceProxy resourceProxy = new ResourceProxyImpl(main);
		SimpleRegisterReceiver simpleReceiver = new SimpleRegisterReceiver(main);

		String mName = MC_Config.DEFAULT_MAPFILENAME;
		File mapFile = Tools.getMapFile(mName, main);
		IArchiveFile[] mbtilesArchiveArray = new IArchiveFile[1];
		mbtilesArchiveArray[0] = MBTilesFileArchive
				.getDatabaseFileArchive(mapFile);

		MapTileFileArchiveProvider offlineMapProvider = new MapTileFileArchiveProvider(
				simpleReceiver, MBTILESRENDERER, mbtilesArchiveArray);

		MapTileModuleProviderBase[] providerarray = { offlineMapProvider };
		MapTileProviderArray tileproviderarray = new MapTileProviderArray(
				MBTILESRENDERER, null, providerarray);
		mapView = new MapView(main, tileproviderarray.getTileSource()
				.getTileSizePixels(), resourceProxy, tileproviderarray);

		// layout
		mapLayout.addView(mapView, 0, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		mapView.setTileSource(TileSourceFactory.MAPQUESTOSM);

		mapView.getController().setZoom(15);
		mapView.setUseDataConnection(false);
		mapView.setMultiTouchControls(true);
		// BoundingBoxE6 takes north, east, south, west in that order, built from the scope fields.
		BoundingBoxE6 llb = new BoundingBoxE6(scopeNorth, scopeEast, scopeSouth,
				scopeWest);
		mapView.setScrollableAreaLimit(llb);
		mapView.setBuiltInZoomControls(false);
		// The zoom limits match the 14 to 18 range of the tile source.
		mapView.setMinZoomLevel(14);
		mapView.setMaxZoomLevel(18);
		mapView.getController().setCenter(
				new GeoPoint(MC_Config.centerlatitude,
						MC_Config.centerlongitude));
		mapView.invalidate();
	}

	// Turns on JavaScript, reloads the bundled detail page and registers the bridge as "demo", so
	// the page can read the current item through demo.getInfo.
	protected void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new MyWebChromeClient());

		webView.loadUrl("file:///android_asset/html/poiDetailPadForNews.html");

		webView.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");

	}

	// Bridge that gives the page the detail string last built by chanteDataInfo.
	class DemoJavaScriptInterface {
		DemoJavaScriptInterface() {
		}

		/**
		 * This is not called on the UI thread.
		 */
		@JavascriptInterface
		public String getInfo() {
			System.out.println("张三真牛b~~~");
			// Returns the jsStr field as it is at the moment of the call, so a later
			// chanteDataInfo changes what the page receives.
			return jsStr;
		}
	}

	// Adds console prints to WebChromeClient and leaves all alert handling to it.
	final class MyWebChromeClient extends WebChromeClient {

		@SuppressWarnings("unused")
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			System.out.println("=====web=====");
		}

		@SuppressWarnings("unused")
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			System.out.println("=====web5=====");
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			System.out.println("=====alert=====");
			// The alert is printed, then handled by the default WebChromeClient behaviour.
			return super.onJsAlert(view, url, message, result);
		}

	}
}
