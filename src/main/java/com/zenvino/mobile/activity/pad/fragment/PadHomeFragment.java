/*
 * Builds a home screen of tiles for webcams, events, news, weather, lifts, slopes and parking,
 * then fills each tile from a remote XML feed. onCreateView binds the views, applies the host
 * activity's typefaces and label strings, and then starts the loads, so every field is set before
 * any load can reach the handler. Each load runs on its own thread: it downloads one feed, stores
 * derived values in the shared synchronized map under keys prefixed by its type, and posts a
 * message naming only that type. The handler reads those keys back and updates the matching tile,
 * so tiles fill in whatever order their downloads finish.
 */
package com.zenvino.mobile.activity.pad.fragment;

import com.zenvino.mobile.config.MC_Config;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.NewsData;
import com.zenvino.mobile.common.data.OnlineXmlUtil;
import com.zenvino.mobile.common.data.StationData;
import com.zenvino.mobile.tools.HttpTools;
import com.zenvino.mobile.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The anonymous Handler below is an inner class that holds a reference to this fragment, and this
 * annotation silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class PadHomeFragment extends Fragment{
	private View parentView; // 整个Fragment界面的parentView
	/**
	 * Host activity, assigned in onCreateView and null until then; it supplies the typefaces, the
	 * network check and image loading.
	 */
	PadMainActivity main;
	private TextView homeTitle;
	TextView timeText;
	private TextView cityText;
	/**
	 * The min and max labels are written only by the weather message, which appends °C to the
	 * stored values.
	 */
	TextView minText;
	TextView maxText;
	ImageView weatherImg;
	private TextView webcamTitle;
	private TextView eventTitle;
	private TextView newsTitle;
	private TextView weatherTitle;
	private TextView liftTitle;
	private TextView slopeTitle;
	private TextView parkTitle;
	private TextView webcamTotalText;
	private TextView eventTotalText;
	private TextView newsTotalText;
	private TextView liftTotalText;
	private TextView slopeTotalText;
	private TextView parkTotalText;
	/**
	 * Value labels receive the item count as a string, for example "5" when a feed returned five
	 * items.
	 */
	TextView webcamValueText;
	TextView eventValueText;
	TextView newsValueText;
	TextView liftValueText;
	TextView slopeValueText;
	TextView parkValueText;
	private TextView webcamResultText;
	private TextView eventResultText;
	private TextView newsResultText;
	private TextView liftResultText;
	private TextView slopeResultText;
	private TextView parkResultText;
	/**
	 * Only these three tiles show an image, taken from the "<type>_img" entries.
	 */
	ImageView webcamImg,eventImg,newsImg;
	/**
	 * Replaced as a whole by the weather thread on each weather load; only its three copied
	 * entries reach the UI.
	 */
	HashMap<String, String> metoMap=new HashMap<String, String>();
	/**
	 * Synchronized because worker threads write while the handler reads. Keys are "<type>_total",
	 * "<type>_img", "<type>_title" and "<type>_desc", plus "weather_image", "weather_min" and
	 * "weather_max".
	 */
	Map<String, String> lineDataMap=Collections.synchronizedMap(new HashMap<String, String>());
	// Updates the tile named by the "type" entry once its data has been loaded
	Handler sendHander=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle dataBundle=msg.getData();
			String type=dataBundle.getString("type");
			// No "_img" key is ever written for parking, pistes or remon, so img is null for those
			// types and is not read.
			String img=lineDataMap.get(type+"_img");
			// If a list feed came back empty, nothing was stored but the message is still sent, so
			// total is null here and that null is what the label receives.
			String total=lineDataMap.get(type+"_total");
			if (type.equals("webcam")) {
				// The image load is skipped when Tools.isNull rejects the URL, for example the
				// explicit null stored for a news item without images.
				if (!Tools.isNull(img)) {
					main.loadImageSys(img, webcamImg);
				}
				webcamValueText.setText(total);
			}else if (type.equals("event")) {
				if (!Tools.isNull(img)) {
					main.loadImageSys(img, eventImg);
				}
				eventValueText.setText(total);
			}else if (type.equals("news")) {
				if (!Tools.isNull(img)) {
					main.loadImageSys(img, newsImg);
				}
				newsValueText.setText(total);
			}else if (type.equals("parking")) {
				parkValueText.setText(total);
			}else if (type.equals("pistes")) {
				slopeValueText.setText(total);
			}else if (type.equals("remon")) {
				liftValueText.setText(total);
			}else if (type.equals("weather")) {
				// The date shown is the device's current date when the message is handled,
				// formatted as day, month and four-digit year separated by dots, and not a date
				// from the feed.
				String date = new SimpleDateFormat("dd.MM.yyyy").format(Calendar.getInstance().getTime());
				timeText.setText(date);
				// A missing feed value makes string concatenation produce the text null followed
				// by °C.
				minText.setText(lineDataMap.get("weather_min")+"°C");
				maxText.setText(lineDataMap.get("weather_max")+"°C");
				String weatherimg=lineDataMap.get("weather_image");
				// Unlike the other image tiles, the weather image is loaded without a null check.
				main.loadImageSys(weatherimg, weatherImg);
			}
			
		}
	};
	/**
	 * Starts one thread per call. With no network, or when any step throws, no message is sent and
	 * the tile keeps whatever the layout and initLangValue gave it.
	 */
	private void changeListUI(final String type) {
		new Thread() {
			public void run() {
				// The check runs on the worker thread; when it returns false, the thread ends
				// without touching the map.
				boolean hasConnection = Tools.isAccessNetwork(main);
				if (hasConnection) {
					// Passed into getMenuXml and replaced by its return value; only its content
					// field is parsed afterwards.
					BaseData menuInfo = new BaseData();
					try {
						if (type.equals("weather")) {
							String menuUrl = MC_Config.FEEDS_HOST + "/xml_dump.php?customer=resort&Type=meteo&Langue=fr";
							menuInfo = HttpTools.getMenuXml(menuUrl, menuInfo);
							// Only three entries of the parsed weather map are copied into the
							// shared map under fixed keys.
							metoMap = OnlineXmlUtil.getWeather(menuInfo.content);
							lineDataMap.put("weather_image", metoMap.get("meteojour"));
							lineDataMap.put("weather_min", metoMap.get("temp7h3000m"));
							lineDataMap.put("weather_max", metoMap.get("temp16h1500m"));
						}else if (type.equals("news")) {
							String menuUrl = MC_Config.FEEDS_HOST + "/xml_dump.php?customer=resort&Type=news";
							menuInfo = HttpTools.getMenuXml(menuUrl, menuInfo);
							List<NewsData> list=OnlineXmlUtil.getNewsData(menuInfo.content,"News");
							// Only the first item's title, description and image are kept; the
							// total is the size of the whole list, e.g. 7 items give "7".
							if (list.size()>0) {
								NewsData newsData=list.get(0);
								lineDataMap.put("news_title", newsData.getTitre());
								lineDataMap.put("news_desc", newsData.getDescription());
								// News images come from a list, and an explicit null replaces any
								// URL left over from an earlier load.
								if (newsData.getImagesList().size()>0) {
									lineDataMap.put("news_img", newsData.getImagesList().get(0));
								}else {
									lineDataMap.put("news_img", null);
								}
								lineDataMap.put("news_total", String.valueOf(list.size()));
							}
						}else if (type.equals("event")) {
							String menuUrl = MC_Config.FEEDS_HOST + "/xml_dump.php?customer=resort&Type=manifestations";
							menuInfo = HttpTools.getMenuXml(menuUrl, menuInfo);
							List<NewsData> list=OnlineXmlUtil.getNewsData(menuInfo.content,"Action");
							if (list.size()>0) {
								NewsData newsData=list.get(0);
								lineDataMap.put("event_title", newsData.getTitre());
								lineDataMap.put("event_desc", newsData.getDescription());
								// Events and webcams carry a single image field instead of an
								// image list.
								lineDataMap.put("event_img", newsData.getImage());
								lineDataMap.put("event_total", String.valueOf(list.size()));
							}
						}else if (type.equals("webcam")) {
							String menuUrl = MC_Config.FEEDS_HOST + "/xml_dump.php?customer=resort&Type=webcams";
							menuInfo = HttpTools.getMenuXml(menuUrl, menuInfo);
							List<NewsData> list=OnlineXmlUtil.getNewsData(menuInfo.content,"Webcam");
							if (list.size()>0) {
								NewsData newsData=list.get(0);
								lineDataMap.put("webcam_title", newsData.getTitre());
								lineDataMap.put("webcam_desc", newsData.getDescription());
								lineDataMap.put("webcam_img", newsData.getImage());
								lineDataMap.put("webcam_total", String.valueOf(list.size()));
							}
						}else if (type.equals("parking")) {
							String menuUrl = MC_Config.FEEDS_HOST + "/xml_dump.php?customer=resort&Type=parking";
							menuInfo = HttpTools.getMenuXml(menuUrl, menuInfo);
							// Station feeds contribute only a count; no title or image is stored
							// for these tiles.
							List<StationData> list=OnlineXmlUtil.getStationList(menuInfo.content,"Park");
							lineDataMap.put("parking_total", String.valueOf(list.size()));
						}else if (type.equals("pistes")) {
							String menuUrl = MC_Config.FEEDS_HOST + "/xml_dump.php?customer=resort&Type=piste";
							menuInfo = HttpTools.getMenuXml(menuUrl, menuInfo);
							List<StationData> list= OnlineXmlUtil.getStationList(menuInfo.content,"Pistes");
							lineDataMap.put("pistes_total", String.valueOf(list.size()));
						}else if (type.equals("remon")) {
							String menuUrl = MC_Config.FEEDS_HOST + "/xml_dump.php?customer=resort&Type=lift";
							menuInfo = HttpTools.getMenuXml(menuUrl, menuInfo);
							List<StationData> list= OnlineXmlUtil.getStationList(menuInfo.content,"Remon");
							lineDataMap.put("remon_total", String.valueOf(list.size()));
						}
						// Sent after whichever branch ran, even if that branch stored nothing; the
						// bundle carries only the type, and the handler finds the data in the
						// shared map.
						Message msg=new Message();
						Bundle databundle=new Bundle();
						databundle.putString("type", type);
						msg.setData(databundle);
						sendHander.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	/**
	 * Binds every view field from the inflated parentView; it must run before initLangValue and
	 * before any message reaches the handler, since both dereference these fields.
	 */
	private void initComponse() {
		homeTitle=(TextView) parentView.findViewById(R.id.home_title);
		cityText=(TextView) parentView.findViewById(R.id.tv_poistion_name);
		timeText=(TextView) parentView.findViewById(R.id.tv_today);
		minText=(TextView) parentView.findViewById(R.id.tv_weather_min);
		maxText=(TextView) parentView.findViewById(R.id.tv_weather_max);
		webcamImg=(ImageView) parentView.findViewById(R.id.iv_webcam);
		eventImg=(ImageView) parentView.findViewById(R.id.iv_activity);
		newsImg=(ImageView) parentView.findViewById(R.id.iv_news);
		weatherImg=(ImageView) parentView.findViewById(R.id.iv_weather_image);
		webcamTitle=(TextView) parentView.findViewById(R.id.tv_webcam_title);
		eventTitle=(TextView) parentView.findViewById(R.id.tv_activity_title);
		newsTitle=(TextView) parentView.findViewById(R.id.tv_news_title);
		weatherTitle=(TextView) parentView.findViewById(R.id.tv_weather_title);
		liftTitle=(TextView) parentView.findViewById(R.id.tv_lift_title);
		slopeTitle=(TextView) parentView.findViewById(R.id.tv_slope_title);
		parkTitle=(TextView) parentView.findViewById(R.id.tv_park_title);
		webcamTotalText=(TextView) parentView.findViewById(R.id.tv_webcam_total);
		eventTotalText=(TextView) parentView.findViewById(R.id.tv_activity_total);
		newsTotalText=(TextView) parentView.findViewById(R.id.tv_news_total);
		liftTotalText=(TextView) parentView.findViewById(R.id.tv_lift_total);
		slopeTotalText=(TextView) parentView.findViewById(R.id.tv_slope_total);
		parkTotalText=(TextView) parentView.findViewById(R.id.tv_park_total);
		webcamValueText=(TextView) parentView.findViewById(R.id.tv_webcam_value);
		eventValueText=(TextView) parentView.findViewById(R.id.tv_activity_value);
		newsValueText=(TextView) parentView.findViewById(R.id.tv_news_value);
		liftValueText=(TextView) parentView.findViewById(R.id.tv_lift_value);
		slopeValueText=(TextView) parentView.findViewById(R.id.tv_slope_value);
		parkValueText=(TextView) parentView.findViewById(R.id.tv_park_value);
		webcamResultText=(TextView) parentView.findViewById(R.id.tv_webcam_result);
		eventResultText=(TextView) parentView.findViewById(R.id.tv_activity_result);
		newsResultText=(TextView) parentView.findViewById(R.id.tv_news_result);
		liftResultText=(TextView) parentView.findViewById(R.id.tv_lift_result);
		slopeResultText=(TextView) parentView.findViewById(R.id.tv_slope_result);
		parkResultText=(TextView) parentView.findViewById(R.id.tv_park_result);
	}
	/**
	 * Starts seven independent loads in this order; their completion order is not fixed.
	 */
	private void initData() {
		String[] str={"webcam","news","event","weather","parking","pistes","remon"};
		for (int i = 0; i < str.length; i++) 
			changeListUI(str[i]);
	}
	/**
	 * Bold typeface for titles and value labels, regular for temperatures and the count labels;
	 * text comes from static strings on PadMainActivity. Each counted tile gets the same fixed
	 * start and end strings around a value that the handler fills in later.
	 */
	private void initLangValue() {
		homeTitle.setTypeface(main.solexBolType);
		homeTitle.setText(PadMainActivity.MC_HOME_left_title_home);
		// The city label gets a typeface, but no text is set for it here.
		cityText.setTypeface(main.solexBolType);
		timeText.setTypeface(main.solexBolType);
		minText.setTypeface(main.solexRelType);
		maxText.setTypeface(main.solexRelType);
		
		webcamTitle.setTypeface(main.solexBolType);
		eventTitle.setTypeface(main.solexBolType);
		newsTitle.setTypeface(main.solexBolType);
		weatherTitle.setTypeface(main.solexBolType);
		liftTitle.setTypeface(main.solexBolType);
		slopeTitle.setTypeface(main.solexBolType);
		parkTitle.setTypeface(main.solexBolType);
		webcamTitle.setText(PadMainActivity.MC_HOME_home_icon_text_webcam);
		eventTitle.setText(PadMainActivity.MC_HOME_home_icon_text_active);
		newsTitle.setText(PadMainActivity.MC_HOME_home_icon_text_news);
		weatherTitle.setText(PadMainActivity.MC_HOME_home_icon_text_weather);
		liftTitle.setText(PadMainActivity.MC_HOME_home_icon_text_lift);
		slopeTitle.setText(PadMainActivity.MC_HOME_home_icon_text_piste);
		parkTitle.setText(PadMainActivity.MC_HOME_home_icon_text_park);
		
		webcamValueText.setTypeface(main.solexBolType);
		eventValueText.setTypeface(main.solexBolType);
		newsValueText.setTypeface(main.solexBolType);
		liftValueText.setTypeface(main.solexBolType);
		slopeValueText.setTypeface(main.solexBolType);
		parkValueText.setTypeface(main.solexBolType);
		
		webcamTotalText.setTypeface(main.solexRelType);
		eventTotalText.setTypeface(main.solexRelType);
		newsTotalText.setTypeface(main.solexRelType);
		liftTotalText.setTypeface(main.solexRelType);
		slopeTotalText.setTypeface(main.solexRelType);
		parkTotalText.setTypeface(main.solexRelType);
		webcamTotalText.setText(PadMainActivity.MC_HOME_title_poi_count_start);
		eventTotalText.setText(PadMainActivity.MC_HOME_title_poi_count_start);
		newsTotalText.setText(PadMainActivity.MC_HOME_title_poi_count_start);
		liftTotalText.setText(PadMainActivity.MC_HOME_title_poi_count_start);
		slopeTotalText.setText(PadMainActivity.MC_HOME_title_poi_count_start);
		parkTotalText.setText(PadMainActivity.MC_HOME_title_poi_count_start);
		
		webcamResultText.setTypeface(main.solexRelType);
		eventResultText.setTypeface(main.solexRelType);
		newsResultText.setTypeface(main.solexRelType);
		liftResultText.setTypeface(main.solexRelType);
		slopeResultText.setTypeface(main.solexRelType);
		parkResultText.setTypeface(main.solexRelType);
		webcamResultText.setText(PadMainActivity.MC_HOME_title_poi_count_end);
		eventResultText.setText(PadMainActivity.MC_HOME_title_poi_count_end);
		newsResultText.setText(PadMainActivity.MC_HOME_title_poi_count_end);
		liftResultText.setText(PadMainActivity.MC_HOME_title_poi_count_end);
		slopeResultText.setText(PadMainActivity.MC_HOME_title_poi_count_end);
		parkResultText.setText(PadMainActivity.MC_HOME_title_poi_count_end);
	}
	/**
	 * Inflates without attaching to the container, then runs the three setup steps in the order
	 * their dependencies require and returns the inflated view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.pad_home_fragment, container, false);
		// The cast throws ClassCastException if the host activity is not a PadMainActivity.
		main = (PadMainActivity) this.getActivity();
		initComponse();
		initLangValue();
		initData();
		return parentView;
	}
	/**
	 * Only the superclass behaviour runs here, so hiding or showing the fragment does not reload
	 * any tile.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	
	}

}
