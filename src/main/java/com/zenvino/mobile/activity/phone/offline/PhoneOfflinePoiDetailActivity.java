/*
 * Shows the details of one offline point of interest, picked by the "poiId" intent extra. onCreate
 * binds views, sets typefaces and reads poiId, then loads the record, images, contacts, rating,
 * description and opening period through PoiRead. It builds an image slider with one dot per
 * image, fills or hides each info block, and starts delayed location and data runnables.
 * setDataHandler enables the detail and tariffs tabs when it gets the matching message. The
 * orientation sensor is registered in onResume and unregistered in onPause and onStop, and each
 * reading is stored in currentDegree.
 */
package com.zenvino.mobile.activity.phone.offline;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.phone.MapCenterActivity;
import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.common.data.offline.OfflineLangUtile;
import com.zenvino.mobile.common.data.offline.POITo;
import com.zenvino.mobile.common.data.offline.info.PoidContactAddressPeopleCommun;
import com.zenvino.mobile.common.data.offline.info.PoidDublincoreDesc;
import com.zenvino.mobile.common.data.offline.info.PoidMultimedia;
import com.zenvino.mobile.common.data.offline.info.PoidPeriods;
import com.zenvino.mobile.common.data.offline.info.PoidRatingsLevel;
import com.zenvino.mobile.common.data.offline.poi.PoiRead;
import com.zenvino.mobile.common.view.MultiViewGroup;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.BitmapUtil;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PhoneOfflinePoiDetailActivity extends BaseActivity implements
		SensorEventListener, MultiViewGroup.OnChangePageListener {
	private TextView topTitle;// 顶部标题
	private Button topLeftBtn; // 返回键
	ImageView homeBtn; // home键
	private ImageView shareBtn; // share按钮

	private MultiViewGroup viewGroup; // 多页组件
	private List<PoidMultimedia> imgList;
	/**
	 * Dot indicators under the slider, one per entry in imgList, filled by initPoints and
	 * recoloured by onChange.
	 */
	private List<ImageView> points = null;
	/**
	 * Page the slider last reported; onChange and initPoints take it modulo totalPoint to pick the
	 * green dot.
	 */
	private int indexPoint = 0;
	private int totalPoint = 0;
	private LinearLayout pointsLayout;
	private LinearLayout starLayout;
	private LinearLayout starSecondLayout;
	public ScrollView detailScroll;

	LinearLayout boInfoLayout; // 底部信息栏
	LinearLayout boDetailLayout; // 底部详情栏
	LinearLayout boTariffsLayout; // 底部票价栏

	ImageView bottomInfoImg, bottomDetailImg, bottomTraiffsImg;
	TextView bottomInfoText, bottomDetailText, bottomTraiffsText;
	private TextView poiTitle;
	TextView distanceText;
	ImageView compass;

	/**
	 * Read from the intent extras in initLangValue; every PoiRead query in initData and the map
	 * intent depend on it.
	 */
	public String poiId; // 跳转的时候上个页面传递的poiId值

	private PoidDublincoreDesc poiDesc;
	private Map<String, PoidContactAddressPeopleCommun> poiContactList;
	private PoidRatingsLevel starlevel;
	private PoidPeriods poiPeriod;

	Handler mHandle, mLocationHandle;

	FragmentManager manager;
	POITo poiTo;
	public OfflineLangUtile langType;

	/**
	 * Directory that PoidMultimedia URLs are resolved against, set in onCreate.
	 */
	private String imgPath;

	PoiRead read;

	private LinearLayout contactlayout;
	private ImageView infoSplitLineView;
	private ImageView infoPeriodLine;

	private TextView infoContactText, infoDescTitleText, infoPeriodTitleText,
			businessText;
	private LinearLayout mapLine, telLine, webLine, mailLine, desclayout,
			pPeriodlayout;
	private TextView mapText, telText, webText, mailText, descText, periodText;

	ImageView mapBtn, telBtn, webBtn, mailBtn;

	/**
	 * Holds the first bitmap decoded by initViewGroup, either the asset default or the first
	 * existing image file; later decodes never replace it.
	 */
	public Bitmap deaultImgUrl;

	@Override
	protected void locationSuccessful() {

	}

	private SensorManager sensorManager;

	int tabIndex = 1;

	/**
	 * Latest azimuth in degrees from the orientation sensor, written on each sensor event.
	 */
	float currentDegree = 0f;
	float oldDegree = 0f;
	float myG2b = 0f;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		this.setContentView(R.layout.page_offline_poidetail);

		// 各种初始化值
		read = new PoiRead(this.getApplicationContext());
		// imgPath ends with a separator, so initViewGroup can append a media URL directly.
		langType = new OfflineLangUtile(this.getApplicationContext());
		imgPath = this.getExternalFilesDir(null) + File.separator + "poiImg"
				+ File.separator;

		mHandle = new Handler();
		mLocationHandle = new Handler();
		manager = getSupportFragmentManager();

		// Order matters: initComponse binds the views, initLangValue reads poiId, and initData
		// needs both the views and poiId.
		initComponse(); // 初始化组件
		initLangValue(); // 初始化语言
		initData(); // 进去界面相关数据
		getMyLocation(); // 定位本地坐标
		// The location runnable starts after 1000 ms and the data runnable after 1700 ms; onResume
		// posts both again with its own delays.
		mLocationHandle.postDelayed(locationRunnable, 1000);
		mHandle.postDelayed(dataRunnable, 1700); // 延迟传感器启动时间

		UserUtil.sendUserAchievementToServer("explore_read_all_info", this);
	}

	@Override
	protected void onPause() {
		// sensorManager is first assigned in onResume, which always runs before onPause, so it is
		// set here.
		sensorManager.unregisterListener(this);
		super.onPause();
	}

	/**
	 * 从assets文件中把文件拿出来
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		// Returns null when the asset can't be opened; initViewGroup passes that result on as is.
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ORIENTATION:
			// For TYPE_ORIENTATION, values[0] is the azimuth in degrees, from 0 to 360.
			currentDegree = event.values[0];
			break;
		}
	}

	// 获取最近一次已知位置，GPS多次取不到时改用网络定位
	final void getLL() {
		// Writes the last known fix into myLocation and leaves myLocation unchanged when GPS and
		// network both have none.
		Location location = locationManager_GPS
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		int i = 0;
		// Asks the GPS provider up to 20 more times, for 21 reads at most, before falling back.
		while (location == null && i < 20) {
			location = locationManager_GPS
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			i++;
		}
		if (location != null) {
			myLocation.setLatitude(location.getLatitude());
			myLocation.setLongitude(location.getLongitude());
		} else {
			// Network fallback, used only when every GPS read returned null.
			Location netLocation = locationManager_GPS
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (netLocation != null) {
				myLocation.setLatitude(netLocation.getLatitude());
				myLocation.setLongitude(netLocation.getLongitude());
			}
		}
	}

	// 方向传感器2D偏差角度
	final double gps2d(double lat_a, double lng_a, double lat_b, double lng_b) {
		double x, y, x3, sb2;
		double d = 0;
		// Converts both points from degrees to radians; x and y are the origin's latitude and
		// longitude.
		x = Math.PI * lat_a / 180;
		y = Math.PI * lng_a / 180;
		lat_b = Math.PI * lat_b / 180;
		lng_b = Math.PI * lng_b / 180;
		sb2 = Math.sin(x) * Math.sin(lat_b) + Math.cos(x) * Math.cos(lat_b)
				* Math.cos(lng_b - y);
		x3 = Math.sqrt(1 - sb2 * sb2);
		// atan2 gives the initial bearing from point a to point b in radians, from -π to π, with 0
		// pointing north and positive values pointing east.
		d = Math.atan2(Math.cos(lat_b) * Math.sin(lng_b - y), Math.cos(x) * Math.sin(lat_b)
				- Math.sin(x) * Math.cos(lat_b) * Math.cos(lng_b - y));
		// Maps the bearing to 0–360 as 180 minus the degrees. Point b due north of a gives d = 0
		// and returns 180. From (0,0) to (0,1), d = π/2 and it returns 90.
		return 180 - 180 * d / Math.PI;
	}

	/**
	 * 点击界面的事件
	 */
	View.OnClickListener btnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The tel, web and mail buttons carry their contact string as a tag, set in
			// initContact.
			if (v == telBtn) {
				String tel = (String) v.getTag();
				initToPhone(tel);
				showPhoneDialog();
			} else if (v == mailBtn) {
				String path = (String) v.getTag();
				try {
					// Sets the inherited ismailOpen flag before launching a mailto chooser with a
					// fixed subject and body.
					ismailOpen = true;
					Uri uri = Uri.parse("mailto:" + path);

					Intent it_Email = new Intent(Intent.ACTION_SENDTO, uri);

					it_Email.putExtra(Intent.EXTRA_SUBJECT, "tourism");

					it_Email.putExtra(Intent.EXTRA_TEXT, "tourism content");

					PhoneOfflinePoiDetailActivity.this
							.startActivity(Intent.createChooser(it_Email,
									"choose mail tools!"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (v == webBtn) {
				// Opens the in-app browser and passes the tagged URL under the key "wwwURL".
				String path = (String) v.getTag();
				Intent w = new Intent();
				Bundle b = new Bundle();
				b.putString("wwwURL", path);
				w.putExtras(b);
				w.setClass(PhoneOfflinePoiDetailActivity.this,
						PhoneOfflinePoiHtmlBrowseActivity.class);
				startActivity(w);
				overridePendingTransition(R.anim.poidetail_in,
						R.anim.poidetail_out);
			} else if (v == mapBtn) {
				// Passes the coordinates as the raw strings from the left-join map, plus poiId and
				// categoryId, to the map screen.
				Intent w = new Intent();
				Bundle b = new Bundle();
				b.putString("lat", poiTo.getLeftJoin().get("latitude"));
				b.putString("long", poiTo.getLeftJoin().get(
						"longitude"));
				b.putString("poiId", poiId);
				b.putLong("categoryId", poiTo.getCategoryId());
				w.putExtras(b);
				w.setClass(PhoneOfflinePoiDetailActivity.this,
						MapCenterActivity.class);
				startActivity(w);
				overridePendingTransition(R.anim.map_in, R.anim.map_out);
			}
		}
	};

	/**
	 * 切换bottom栏目按钮 BottomItem Click
	 */
	View.OnClickListener tabClick = new PhoneOfflinePoiDetailActivityClosure3(this);

	/**
	 * onchangPage 方法 切页时，改变点的图片
	 */
	@Override
	public void onChange(int index) {
		// Resets every dot to white, then marks the current page green; the modulo keeps the page
		// index inside the dot count.
		indexPoint = index;
		for (int i = 0; i < totalPoint; i++) {
			points.get(i).setBackgroundResource(R.drawable.point_white);
		}
		points.get(indexPoint % totalPoint).setBackgroundResource(
				R.drawable.point_green);
	}

	/**
	 * 回到主界面,事件监听
	 */
	View.OnClickListener gotoHome = new PhoneOfflinePoiDetailActivityClosure4(this);

	/**
	 * 初始化页面上所有的可操作项，组件。
	 */
	private void initComponse() {
		// 顶部
		topLeftBtn = (Button) findViewById(R.id.topLeftBtn);
		topLeftBtn.setOnClickListener(gotoHome);
		homeBtn = (ImageView) findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(gotoHome);
		topTitle = (TextView) findViewById(R.id.topTitle);

		// 星
		starLayout = (LinearLayout) findViewById(R.id.starLayout);
		starSecondLayout = (LinearLayout) findViewById(R.id.starSecondLayout);

		// bottom
		detailScroll = (ScrollView) findViewById(R.id.poiDetailSView);
		boInfoLayout = (LinearLayout) findViewById(R.id.boInfoLayout);
		boDetailLayout = (LinearLayout) findViewById(R.id.boDetailLayout);
		boTariffsLayout = (LinearLayout) findViewById(R.id.boTariffsLayout);
		bottomInfoImg = (ImageView) findViewById(R.id.bottomImg1);
		bottomDetailImg = (ImageView) findViewById(R.id.bottomImg2);
		bottomTraiffsImg = (ImageView) findViewById(R.id.bottomImg3);
		bottomInfoText = (TextView) findViewById(R.id.bottomText1);
		bottomDetailText = (TextView) findViewById(R.id.bottomText2);
		bottomTraiffsText = (TextView) findViewById(R.id.bottomText3);

		bottomInfoImg.setOnClickListener(tabClick);

		// matchs
		viewGroup = (MultiViewGroup) findViewById(R.id.sliderGallery);

		viewGroup.setListener(this);
		pointsLayout = (LinearLayout) findViewById(R.id.pointgroup);
		poiTitle = (TextView) findViewById(R.id.poiTitle);
		compass = (ImageView) findViewById(R.id.compass);
		distanceText = (TextView) findViewById(R.id.poiDetailDistance);

		// 联系人
		telBtn = (ImageView) findViewById(R.id.telBtn);
		webBtn = (ImageView) findViewById(R.id.webBtn);
		mapBtn = (ImageView) findViewById(R.id.mapBtn);
		mailBtn = (ImageView) findViewById(R.id.mailBtn);
		shareBtn = (ImageView) findViewById(R.id.topShare);
		shareBtn.setOnClickListener(btnClick);

		// detail

		infoContactText = (TextView) findViewById(R.id.poiInfoContactsTitleText);

		businessText = (TextView) findViewById(R.id.poiContactNativeLanguage);
		mapText = (TextView) findViewById(R.id.poiInfoMapText);
		telText = (TextView) findViewById(R.id.poiInfoTelText);

		webText = (TextView) findViewById(R.id.poiInfoWebText);

		mailText = (TextView) findViewById(R.id.poiInfoMailText);

		contactlayout = (LinearLayout) findViewById(R.id.poiInfoContactsLayout);
		mapLine = (LinearLayout) findViewById(R.id.poiInfoMapLine);
		telLine = (LinearLayout) findViewById(R.id.poiInfoTelLine);
		webLine = (LinearLayout) findViewById(R.id.poiInfoWebLine);
		mailLine = (LinearLayout) findViewById(R.id.poiInfoMailLine);
		infoSplitLineView = (ImageView) findViewById(R.id.poiInfoSplitLine);

		infoPeriodLine = (ImageView) findViewById(R.id.poiInfoOpeningPeriodLine);

		infoDescTitleText = (TextView) findViewById(R.id.poiInfoDescriptionTitleText);
		descText = (TextView) findViewById(R.id.poiInfoDescriptionText);
		desclayout = (LinearLayout) findViewById(R.id.poiInfoDescriptionLayout);
		infoPeriodTitleText = (TextView) findViewById(R.id.poiInfoOpeningPeriodTitleText);
		periodText = (TextView) findViewById(R.id.poiInfoOpeningPeriodText);
		pPeriodlayout = (LinearLayout) findViewById(R.id.poiInfoOpeningPeriodLayout);
	}

	private void initContact() {

		// A blank "tid" hides the whole contact block; otherwise each row is shown or hidden on
		// its own.
		if (Tools.isNull(poiTo.getLeftJoin().get("tid"))) {
			contactlayout.setVisibility(View.GONE);
		} else {
			infoContactText.setText(MC_OFFLINE_detail_title_contacts);

			businessText.setText((CharSequence) poiTo.getLeftJoin().get(
					"businessName"));

			// Contact means are looked up by code: "04.02.01" feeds the phone row, "04.02.05" the
			// web row and "04.02.04" the mail row. A missing key hides that row.
			if (poiContactList.containsKey("04.02.01")) {
				telBtn.setImageDrawable(getResources().getDrawable(
						R.drawable.offline_detail_contact_tel));
				telBtn.setTag(poiContactList.get("04.02.01")
						.getParticular());
				telBtn.setOnClickListener(btnClick);
				telText.setText(poiContactList.get("04.02.01")
						.getParticular());
			} else {
				telLine.setVisibility(View.GONE);
			}
			if (poiContactList.containsKey("04.02.05")) {
				webBtn.setImageDrawable(getResources().getDrawable(
						R.drawable.offline_detail_contact_web));
				webBtn.setTag(poiContactList.get(
						"04.02.05").getParticular());
				webBtn.setOnClickListener(btnClick);
				webText.setText(poiContactList.get("04.02.05")
						.getParticular());
			} else {
				webLine.setVisibility(View.GONE);
			}
			if (poiContactList.containsKey("04.02.04")) {
				mailBtn.setImageDrawable(getResources().getDrawable(
						R.drawable.offline_detail_contact_mail));
				mailBtn.setTag(poiContactList.get(
						"04.02.04").getParticular());
				mailBtn.setOnClickListener(btnClick);
				mailText.setText(poiContactList.get("04.02.04")
						.getParticular());
			} else {
				mailLine.setVisibility(View.GONE);
			}
			// The map button is wired only when a longitude is present, but the address check
			// below can still hide the row.
			if (!Tools.isNull(poiTo.getLeftJoin().get("longitude"))) {
				mapBtn.setImageDrawable(getResources().getDrawable(
						R.drawable.offline_detail_contact_map));
				mapBtn.setOnClickListener(btnClick);
			} else {
				mapLine.setVisibility(View.GONE);
			}
			// Joins address1 to address3 with newlines, skipping any line that is empty after
			// removing spaces and tabs. For example, "1 Main St", "  " and null give "1 Main
			// St\n".
			String addressString = "";
			if (!Tools.isNull(poiTo.getLeftJoin().get("address1"))) {
				if (poiTo.getLeftJoin().get("address1")
						.replaceAll(" ", "").replace("\t", "").length() > 0)
					addressString += (poiTo.getLeftJoin().get(
							"address1"))
							+ "\n";
			}
			if (!Tools.isNull(poiTo.getLeftJoin().get("address2"))) {
				if (poiTo.getLeftJoin().get("address2")
						.replaceAll(" ", "").replace("\t", "").length() > 0)
					addressString += (poiTo.getLeftJoin().get(
							"address2"))
							+ "\n";
			}
			if (!Tools.isNull(poiTo.getLeftJoin().get("address3"))) {
				if (poiTo.getLeftJoin().get("address3")
						.replaceAll(" ", "").replace("\t", "").length() > 0)
					addressString += (poiTo.getLeftJoin().get(
							"address3"));
			}
			// If nothing is left after removing spaces, the map row is hidden even when a
			// longitude exists.
			if (addressString.replaceAll(" ", "").length() > 0){
				mapText.setText(addressString);
			}else{
				mapLine.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Starts two background threads before any POI data is read, so they run alongside the
		// reads below.
		initBottom2();
		initBottom3();
		poiTo = read.getPoiData(poiId);
		imgList = read.getPoiMediaImg(poiId);

		// contact
		poiContactList = read.getPoiContactMeans(poiId);

		// star
		starlevel = read.getPoiRatingsLevels(poiId);

		// Dublincore_Desc
		poiDesc = read.getPoidDublincoreDesc(poiId,
				ZenvinoData.getSettingLanguage(getApplicationContext()));

		// period
		poiPeriod = read.getPoidPeriod(poiId);

		points = new LinkedList<ImageView>();
		// The dot count equals the image count. It stays 0 when there are no images, and
		// initPoints then adds no dots.
		totalPoint = imgList.size();
		// 标题
		poiTitle.setText(poiTo.getName());

		if (starlevel != null) {
			// 星级评定。
			String levelName = starlevel.getRatingLevel();
			// This rating code is replaced with a different code before lookup, so both codes give
			// the same star count.
			if (levelName.equals("139.06.04.01.03.01")) {
				levelName = "99.06.04.01.03.01";
			}
			// Turns the rating code into a star count. For a count of 3 with five children,
			// children 0–2 of both star rows become visible and the rest are left as they are.
			int levelTyep = langType.getTypeName2(levelName);
			if (levelTyep > 0) {
				for (int i = 0; i < starLayout.getChildCount(); i++) {
					if (i < levelTyep) {
						View star = starLayout.getChildAt(i);
						if (star != null) {
							star.setVisibility(View.VISIBLE);
						}
					}
				}
				for (int i = 0; i < starSecondLayout.getChildCount(); i++) {
					if (i < levelTyep) {
						View star = starSecondLayout.getChildAt(i);
						if (star != null) {
							star.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}

		// Needs points, totalPoint, imgList and poiTo, all set above.
		initPoints();
		initViewGroup();
		initContact();
		initDescption();
		initPeriod();
	}

	private void initDescption() {
		// The description block and its split line are hidden together when there is no
		// description record or its text is blank.
		if (poiDesc != null && !Tools.isNull(poiDesc.getDescription())) {
			infoDescTitleText
					.setText(MC_OFFLINE_detail_title_descriptoin);
			descText.setText(poiDesc.getDescription());
		} else {
			desclayout.setVisibility(View.GONE);
			infoSplitLineView.setVisibility(View.GONE);
		}
	}

	/**
	 * 给文本控件赋多语言值
	 */
	private void initLangValue() {
		topTitle.setText(MC_PAGETITLE_page_title_poi_detail);
		topTitle.setTypeface(solexBolType);

		// Read here rather than in initData, so this method must run before initData.
		poiId = this.getIntent().getExtras().getString("poiId");

		infoContactText.setTypeface(solexBolType);
		infoDescTitleText.setTypeface(solexBolType);
		infoPeriodTitleText.setTypeface(solexBolType);
		businessText.setTypeface(solexBolType);

		bottomInfoText.setTypeface(solexBolType);
		bottomDetailText.setTypeface(solexBolType);
		bottomTraiffsText.setTypeface(solexBolType);
		bottomInfoText.setText(MC_OFFLINE_detail_bottom_info);
		bottomDetailText.setText(MC_OFFLINE_detail_bottom_detail);
		bottomTraiffsText.setText(MC_OFFLINE_detail_bottom_tariffs);

		mapText.setTypeface(solexRelType);
		telText.setTypeface(solexRelType);
		webText.setTypeface(solexRelType);
		mailText.setTypeface(solexRelType);
		descText.setTypeface(solexRelType);
		periodText.setTypeface(solexRelType);
		distanceText.setTypeface(solexRelType);
	}

	private void initPeriod() {

		// With no period record, or a blank start date, the block and its divider line are both
		// hidden.
		if (poiPeriod == null) {

			pPeriodlayout.setVisibility(View.GONE);
			infoPeriodLine.setVisibility(View.GONE);
		} else {

			infoPeriodTitleText
					.setText(MC_OFFLINE_detail_title_opening);
			if (Tools.isNull(poiPeriod.getStartDate())) {

				pPeriodlayout.setVisibility(View.GONE);
				infoPeriodLine.setVisibility(View.GONE);
			} else {
				String str = poiPeriod.getStartDate();
				// Keeps only the text before the first "T" of each timestamp. The result is the
				// start date alone, or start and end joined by "--" when there is an end date.
				String[] array = str.split("T");

				String str2 = poiPeriod.getEndDate();
				String s = array[0];
				if (!Tools.isNull(str2)) {
					String[] array2 = str2.split("T");
					s = array[0] + "--" + array2[0];
				}
				periodText.setText(s);
			}
		}
	}

	private void initBottom2() {
		new Thread(new PhoneOfflinePoiDetailActivityClosure7(this)).start();
	}

	private void initBottom3() {
		new Thread(new PhoneOfflinePoiDetailActivityClosure8(this)).start();
	}

	Handler setDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// arg1 picks the tab to enable: 2 is the detail tab, 3 is the tariffs tab, and any
			// other value is ignored. The handler is created with the activity, so it runs on the
			// main thread.
			int index = msg.arg1;

			if (index == 2) {
				bottomDetailImg.setOnClickListener(tabClick);
				bottomDetailImg.setImageDrawable(getResources().getDrawable(
						R.drawable.offline_bo_detail_on));
				bottomDetailText
						.setTextColor(getResources().getColor(R.color.text4));
				bottomDetailImg.setClickable(true);

			} else if (index == 3) {

				bottomTraiffsImg.setOnClickListener(tabClick);
				bottomTraiffsImg.setImageDrawable(getResources().getDrawable(
						R.drawable.offline_bo_traiff_on));
				bottomTraiffsText
						.setTextColor(getResources().getColor(R.color.text4));
				bottomTraiffsImg.setClickable(true);
			}
		}
	};

	Runnable locationRunnable = new PhoneOfflinePoiDetailActivityClosure5(this);

	Runnable dataRunnable = new PhoneOfflinePoiDetailActivityClosure6(this);

	private void initPoints() {
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins are raw pixels (8 left and right, 5 top and bottom), not density-scaled.
		mParams.setMargins(8, 5, 8, 5);
		for (int i = 0; i < totalPoint; i++) {
			ImageView view = new ImageView(this);
			// Only the dot at indexPoint modulo the count starts green; this runs only when
			// totalPoint > 0, so the modulo never divides by zero.
			if (i == indexPoint % totalPoint) {
				view.setBackgroundResource(R.drawable.point_green);
			} else {
				view.setBackgroundResource(R.drawable.point_white);
			}
			view.setLayoutParams(mParams);
			points.add(view);
			pointsLayout.addView(view);
		}
	}

	private void initViewGroup() {
		// 当list的长度小于1的时候，显示默认图片。
		if (imgList.size() < 1) {
			// With no media, a single default picture is loaded from assets and shown reflected.
			ImageView img = new ImageView(this);
			img.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			StringBuilder picPath = new StringBuilder();
			// The asset name is "offlineimages/offline_default_" plus the lowercased bordereau
			// plus ".png".
			String bordereau = poiTo.getBordereau().toLowerCase();
			picPath.append("offlineimages/offline_default_").append(bordereau);
			Bitmap bitmap = getImageFromAssetsFile(picPath.toString()
					+ ".png");
			if (deaultImgUrl == null) {
				deaultImgUrl = bitmap;
			}
			img.setImageBitmap(BitmapUtil.createReflectedBitmap(bitmap));
			viewGroup.addView(img);
		} else {
			for (PoidMultimedia poidMultimedia : imgList) {
				ImageView img = new ImageView(this);
				img.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				// Each media URL is relative to imgPath. A missing file still adds an empty
				// ImageView, so the page count stays equal to the dot count.
				String imgFileName = imgPath + poidMultimedia.getUrl();
				File imgFile = new File(imgFileName);
				if (imgFile.exists()) {
					InputStream stream = null;
					try {
						stream = new FileInputStream(imgFile);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					Bitmap bitmap = BitmapFactory.decodeStream(stream);
					// Only the first decoded image is kept in deaultImgUrl.
					if (deaultImgUrl == null) {
						deaultImgUrl = bitmap;
					}
					img.setImageBitmap(BitmapUtil
							.createReflectedBitmap(bitmap));
				}
				viewGroup.addView(img);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.stopLoading();
		// Gets the sensor service again on each resume and registers for orientation updates at
		// game rate.
		sensorManager = (SensorManager) getSystemService(Service.SENSOR_SERVICE);
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);
		// Reposts the data runnable after 70 ms and the location runnable after 1000 ms on each
		// resume.
		mHandle.postDelayed(dataRunnable, 70);
		mLocationHandle.postDelayed(locationRunnable, 1000);
	}

	@Override
	protected void onStop() {
		sensorManager.unregisterListener(this);
		// Only the data runnable is cancelled here; the location runnable is not removed.
		mHandle.removeCallbacks(dataRunnable);
		super.onStop();
	}

	boolean detailFlag;
	boolean tariffsFlag;
	boolean bottomflag2 = true, bottomflag3 = true;
}
