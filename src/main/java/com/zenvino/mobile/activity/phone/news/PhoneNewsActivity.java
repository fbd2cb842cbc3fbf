/*
 * Shows a list of news, webcam or event entries chosen by the "type" intent extra, and opens a
 * detail screen for a tapped entry. onCreate builds the views and then loads data by one of two
 * paths. requestServer's worker thread posts a result bundle to codeMsgHeader, which hands the
 * JSON to initData. initLineApiData's worker thread parses an XML feed and signals setDataHandler.
 * Both paths replace the shared newslist and push it into mAdapter on the UI thread, while
 * selectIndex records which bottom button is active so itemClick can choose the detail screen and
 * its extras.
 */
package com.zenvino.mobile.activity.phone.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.poi.PoiDetailActivity;
import com.zenvino.mobile.activity.phone.poi.PoiVerDetailActivity;
import com.zenvino.mobile.activity.phone.poi.PoiWebcamActivity;
import com.zenvino.mobile.adapter.NewsListViewAdapter;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.NewsData;
import com.zenvino.mobile.common.data.OnlineXmlUtil;
import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.HttpTools;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;
import com.zenvino.mobile.tools.WebInfoApiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.web.util.HtmlUtils;

public class PhoneNewsActivity extends BaseActivity {

	/**
	 * Set once in onCreate from the "type" extra; almost every method branches on "News", "Webcam"
	 * or "Action", and any other value matches none of those branches.
	 */
	String type;
	ListView listView;
	private TextView topTitle;
	/**
	 * Loads swap in a new list rather than filling this one, so the adapter only shows new rows
	 * after changeData is called with the replacement.
	 */
	List<NewsData> newslist = new ArrayList<NewsData>();
	NewsListViewAdapter mAdapter;
	private Button topLeftBtn; // 后退 ;
	private ImageView homeBtn; // 主页 ;

	private RelativeLayout bottomLayou;
	/**
	 * Set once a load has produced data (the XML path sets it before parsing, so it is true even
	 * if parsing throws); onResume reads it to hide the loading indicator.
	 */
	boolean isLoadData = false;
	ImageView btn1;
	ImageView btn2;
	TextView btnTxt1;
	TextView btnTxt2;
	/**
	 * Set when a webcam entry is opened; gotoHome reads it to tell the home fragment to reload.
	 */
	boolean webcamIsOPen=false;
	// 当前页面
	int selectIndex = 0;
	/**
	 * Built on the thread creating the activity, so it runs on the UI thread; the empty message
	 * only says the XML worker has finished, and the handler pushes whatever newslist is then,
	 * even if the fetch was skipped or failed.
	 */
	Handler setDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mAdapter.changeData(newslist);
			mAdapter.notifyDataSetChanged();
			stopLoading();
		}
	};

	/**
	 * 初始化组建
	 */
	private void initComponse() {
		// 首页图标
		homeBtn = (ImageView) findViewById(R.id.home_imgbtn);
		homeBtn.setOnClickListener(gotoHome);
		topLeftBtn = (Button) findViewById(R.id.left_imageBtn);
		topLeftBtn.setOnClickListener(gotoHome);
		topTitle = (TextView) findViewById(R.id.top_title_txt);
		listView = (ListView) findViewById(R.id.newsListView);
		bottomLayou = (RelativeLayout) findViewById(R.id.news_bottom_layout);
		// The bottom buttons are hidden for webcams, so only News and Action can switch
		// selectIndex.
		if (!type.equals("Webcam")) {
			bottomLayou.setVisibility(View.VISIBLE);
		} else {
			bottomLayou.setVisibility(View.GONE);
		}
		btn1 = (ImageView) findViewById(R.id.news_btn1);
		btn2 = (ImageView) findViewById(R.id.news_btn2);

		btnTxt1 = (TextView) findViewById(R.id.news_btn1_txt);
		btnTxt2 = (TextView) findViewById(R.id.news_btn2_txt);

		btn1.setOnClickListener(btnClick);
		btn2.setOnClickListener(btnClick);
	}
	
	
	/**
	 * Maps a tapped row to a detail activity, choosing the target and extras from type and, for
	 * News and Action, from selectIndex.
	 */
	OnItemClickListener itemClick=new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes newslist, which is the same list the adapter was last given, so the
			// two must stay in step.
			NewsData d = newslist.get(position);
			Intent i = new Intent();
			Bundle b = new Bundle();
			b.putString("type", type);
			if (type.equals("News")) {
				// The second tab (the XML feed) opens the web detail with a script string in the
				// user's language and the image URLs as a JSON array string; the first tab sends
				// the whole NewsData serialized to PoiVerDetailActivity.
				if (selectIndex == 1) {

					b.putString(
							"jsStr",
							WebInfoApiUtil.getJsStr(type,
									d,
									ZenvinoData
											.getSettingLanguage(getApplicationContext())));
					b.putString("title", type);
					JSONArray barray = new JSONArray();
					List<String> flist = d.getImagesList();
					for (String sss : flist) {
						barray.put(sss);
					}
					b.putString("imgList", barray.toString());
					i.setClass(PhoneNewsActivity.this,
							PoiDetailActivity.class);
				} else {
					b.putSerializable("data", d);
					i.setClass(PhoneNewsActivity.this,
							PoiVerDetailActivity.class);
				}
				i.putExtras(b);
			} else if (type.equals("Webcam")) {
				// Also sets MC_Config.mainHomeIndex to 1 before leaving for the webcam screen.
				webcamIsOPen=true;
				MC_Config.mainHomeIndex = 1;
				// Entities are decoded before display, e.g. "&amp;" becomes "&".
				String title = HtmlUtils.htmlUnescape(d.getTitre());
				String content = HtmlUtils.htmlUnescape(d.getDescription());
				b.putString("title", title);
				b.putString("content", content);
				b.putString("image", d.getImage());
				b.putString("lien", d.getLien());
				i.putExtras(b);
				i.setClass(PhoneNewsActivity.this, PoiWebcamActivity.class);
			} else if (type.equals("Action")) {
				// The script language is fixed to "en" here; the first tab sends every image URL,
				// the second only the single image, e.g. one entry yields ["url"].
				b.putString("jsStr", WebInfoApiUtil.getJsStr(type, d, "en"));
				b.putString("title", type);
				JSONArray barray = new JSONArray();
				if (selectIndex == 0) {
					List<String> flist = d.getImagesList();
					for (String sss : flist) {
						barray.put(sss);
					}
				} else {
					barray.put(d.getImage());
				}
				b.putString("imgList", barray.toString());
				i.putExtras(b);
				i.setClass(PhoneNewsActivity.this, PoiDetailActivity.class);
			}
			startActivity(i);
			overridePendingTransition(R.anim.noanim, R.anim.news_list_start);
		}
	};
	
	/**
	 * Receives requestServer's bundle on the UI thread: flag true parses "json" through initData,
	 * printing and ignoring any exception, while flag false shows "message" as an alert; the
	 * loading indicator is stopped in both cases.
	 */
	Handler codeMsgHeader = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			boolean flag = b.getBoolean("flag");
			String message = b.getString("message");
			if (flag) {
				String json = b.getString("json");
				JSONObject o;
				try {
					o = new JSONObject(json);
					initData(o);
				} catch (Exception e) {
					e.printStackTrace();
				}
				stopLoading();
			} else {
				stopLoading();
				sendAlertMessage(message);
			}
		}
	};

	/**
	 * 解释json返回的数据
	 */
	final void initData(JSONObject json) throws JSONException {
		// Each element must carry every key read below, since getString and getJSONArray throw
		// JSONException on a missing key and abort the load before the adapter is updated; only
		// "newwork" is optional.
		JSONArray jubee = json.getJSONArray("contentList");
		newslist = new ArrayList<NewsData>();
		for (int i = 0; i < jubee.length(); i++) {
			JSONObject babby = jubee.getJSONObject(i);
			NewsData d = new NewsData();
			d.setCurrentDate(babby.getString("date"));
			d.setDataFrom(babby.getString("startDate"));
			d.setDataTo(babby.getString("endDate"));
			d.setDescription(babby.getString("description"));
			d.seteMail(babby.getString("email"));
			d.setLatitude(babby.getString("latitude"));
			d.setLongitude(babby.getString("longitude"));
			d.setMap(babby.getString("map"));
			d.setNewsId(babby.getString("categoryId"));
			d.setPhone(babby.getString("phone"));
			d.setTitre(babby.getString("title"));
			d.setWebSite(babby.getString("website"));
			if (babby.has("newwork")) {
				d.setNetwork(babby.getString("newwork"));
			}
			JSONArray array = babby.getJSONArray("imageList");
			for (int a = 0; a < array.length(); a++) {
				// Each imageList item is an object whose "imageURL" is appended in order.
				d.addImageList(array.getJSONObject(a).getString("imageURL"));
			}
			newslist.add(d);
		}
		mAdapter.changeData(newslist);
		mAdapter.notifyDataSetChanged();
		isLoadData=true;
		
	}

	/**
	 * 初始化语言包
	 */
	private void initLangValue() {
		// The title and button strings are fields not declared in this class, so they come from
		// BaseActivity.
		topTitle.setTypeface(solexBolType);
		// 加载上方的文本
		if (type.equals("News")) {
			topTitle.setText(MC_HOME_home_icon_text_news);
			btnTxt1.setText(MC_API_news1_title);
			btnTxt2.setText(MC_API_news2_title);
		} else if (type.equals("Webcam")) {
			topTitle.setText(MC_HOME_home_icon_text_webcam);
		} else if (type.equals("Action")) {
			btnTxt1.setText(MC_API_event1_title);
			btnTxt2.setText(MC_API_event2_title);
			topTitle.setText(MC_HOME_home_icon_text_active);
			// Events reuse the News buttons but swap in their own icons.
			btn1.setImageDrawable(getResources().getDrawable(R.drawable.news_btn3));
			btn2.setImageDrawable(getResources().getDrawable(R.drawable.news_btn4));
		}

	}

	/**
	 * 从服务器读取Xml数据
	 */
	final void initLineApiData() {
		// The indicator is started on the caller's thread before the worker begins.
		startLoading();
		new Thread(new Runnable() {
			public void run() {
				// The network check runs inside the worker; with no network the list is left
				// unchanged, but the message below is still sent so the indicator stops.
				if (Tools.isAccessNetwork(getApplicationContext())) {
					try {
						BaseData bd = new BaseData();
						if (type.equals("News")) {
							bd = HttpTools
									.getMenuXml(
											MC_Config.FEEDS_HOST + "/xml_dump.php?customer=client&Type=news",
											bd);
						} else if (type.equals("Webcam")) {
							bd = HttpTools
									.getMenuXml(
											MC_Config.FEEDS_HOST + "/xml_dump.php?customer=client&Type=webcams",
											bd);
						} else if (type.equals("Action")) {
							bd = HttpTools
									.getMenuXml(
											MC_Config.FEEDS_HOST + "/xml_dump.php?customer=client&Type=manifestations",
											bd);
						}
						isLoadData = true;
						String xml = bd.content;
						newslist = OnlineXmlUtil.getNewsData(xml,type);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Message msg = new Message();
				setDataHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Calls the "getContent" API for a category on a worker thread (callers pass "1" for News and
	 * "2" for Action) and always sends one message to codeMsgHeader.
	 */
	final void requestServer(final String categoryId) {
		startLoading();
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				Bundle b = new Bundle();
				TreeMap<String, String> params = new TreeMap<String, String>();
				params.put("categoryId", categoryId);
				BaseData bd = new BaseData();
				bd = HttpHelper.requestToParse(getApplicationContext(),
						"getContent", params, bd);
				// HTTP_STATUS 2 is reported as a service error using the "error_service_invade"
				// string.
				if (bd.HTTP_STATUS == 2) {
					b.putBoolean("flag", false);
					b.putString("message",
							StringGet.get("error_service_invade"));
					msg.setData(b);
					codeMsgHeader.sendMessage(msg);
				} else {
					if (bd.isSuccess()) {
						b.putBoolean("flag", true);
						b.putString("message",
								StringGet.get("error_service_invade"));
						b.putString("json", bd.json.toString());
						msg.setData(b);
						codeMsgHeader.sendMessage(msg);
					} else {
						// On a failed response, a return code of "0000" still sets flag true, and
						// any other code sets false; the server's message is passed either way.
						if (!bd.getReturnCode().equals("0000")) {
							b.putBoolean("flag", false);
						} else {
							b.putBoolean("flag", true);
						}
						b.putString("message", bd.getReturnMessage());
						msg.setData(b);
						codeMsgHeader.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	/**
	 * Handles the two bottom buttons; the first reloads the JSON category and the second loads the
	 * XML feed.
	 */
	OnClickListener btnClick = new OnClickListener() {

		public void onClick(View v) {
			// Tapping the already active first button does nothing; the second button has no such
			// check, so every tap on it reloads the feed.
			if (btn1 == v && selectIndex == 0) {
				return;
			}
			// Clears the shown list and installs a fresh adapter before loading, so old rows
			// disappear while the request runs.
			newslist.clear();
			newslist = new ArrayList<NewsData>();
			mAdapter = new NewsListViewAdapter(PhoneNewsActivity.this,
					newslist, type);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(itemClick);
			if (btn1 == v && selectIndex!=0) {
				selectIndex = 0;
				if (type.equals("News")) {
					btn1.setImageDrawable(getResources().getDrawable(
							R.drawable.news_btn1));
					btn2.setImageDrawable(getResources().getDrawable(
							R.drawable.news_btn2_sel));
					requestServer("1");
				} else if (type.equals("Action")) {
					btn1.setImageDrawable(getResources().getDrawable(
							R.drawable.news_btn3));
					btn2.setImageDrawable(getResources().getDrawable(
							R.drawable.news_btn4));
					requestServer("2");
				}
				btnTxt1.setTextColor(getResources().getColor(
						R.color.TXT_COLOR_SEL));
				btnTxt2.setTextColor(getResources().getColor(
						R.color.TXT_COLOR_BATCH_ON));
			} else if (btn2 == v) {
				selectIndex = 1;
				btnTxt2.setTextColor(getResources().getColor(
						R.color.TXT_COLOR_SEL));
				btnTxt1.setTextColor(getResources().getColor(
						R.color.TXT_COLOR_BATCH_ON));
				if (type.equals("News")) {
					btn1.setImageDrawable(getResources().getDrawable(
							R.drawable.news_btn1_sel));
					btn2.setImageDrawable(getResources().getDrawable(
							R.drawable.news_btn2));
				} else if (type.equals("Action")) {
					btn1.setImageDrawable(getResources().getDrawable(
							R.drawable.news_btn3_sel));
					btn2.setImageDrawable(getResources().getDrawable(
							R.drawable.news_btn4_sel));
				}
				initLineApiData();
			}

		}
	};

	/**
	 * Shared by the back and home buttons: closes the screen with a custom animation.
	 */
	OnClickListener gotoHome = new OnClickListener() {

		public void onClick(View v) {
			finish();
			if(webcamIsOPen){
				// Tells the home fragment to reload after a webcam was viewed.
				MainActivity.homeFragment.isLoadCf=true;
			}
			overridePendingTransition(R.anim.home_list_start, R.anim.news_finsh);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.module_news_list);
		// The launching intent must carry extras with "type"; without extras getExtras() returns
		// null and this line throws.
		type = getIntent().getExtras().getString("type");
		initComponse();
		initLangValue();
		// With no network, no adapter is set and only an alert is shown.
		if (Tools.isAccessNetwork(getApplicationContext())) { 
			mAdapter = new NewsListViewAdapter(this, newslist, type);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(itemClick);
			if (type.equals("News")) {
				requestServer("1");
			} else  if (type.equals("Action")) {
				requestServer("2");
			} else {
				initLineApiData();
			}
		} else {
			sendAlertMessage(MC_SYS_network_exception_msg);
		}
		// 加一次点
		UserUtil.sendUserAchievementToServer("explore_read_all_info", this);
	}

	/**
	 * Left empty, so location results are ignored on this screen.
	 */
	@Override
	protected void locationSuccessful() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from a detail screen hides a loading indicator that is still showing, but only
		// once data has been loaded.
		if (isLoadData) {
			stopLoading();
		}
	}

}
