/*
 * Builds the tablet detail screen for one offline point of interest, identified by the hosting
 * activity's poiId. onCreateView inflates the layout and then calls three setup steps in a fixed
 * order: initComponse binds the views, initLangValue sets fonts and labels, and initData reads the
 * records through PoiRead and fills in the star rating, image pager, dot indicators, contact
 * lines, description and opening dates. initData ends by stopping the activity's loading
 * indicator. The image pager reports page changes to onChange, which moves the highlighted dot,
 * and taps to onclick, which opens a full-screen image viewer. A bottom tab listener switches
 * between three content areas and attaches the detail and tariffs child fragments through the
 * activity's fragment manager.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.activity.pad.ViewPagerIndicator;
import com.zenvino.mobile.activity.pad.fragment.offline.PadBottomDetailFragment;
import com.zenvino.mobile.activity.pad.fragment.offline.PadBottomTariffsFragment;
import com.zenvino.mobile.activity.phone.offline.PhoneOfflinePoiHtmlBrowseActivity;
import com.zenvino.mobile.common.data.offline.OfflineLangUtile;
import com.zenvino.mobile.common.data.offline.POITo;
import com.zenvino.mobile.common.data.offline.info.PoidContactAddressPeopleCommun;
import com.zenvino.mobile.common.data.offline.info.PoidDublincoreDesc;
import com.zenvino.mobile.common.data.offline.info.PoidMultimedia;
import com.zenvino.mobile.common.data.offline.info.PoidPeriods;
import com.zenvino.mobile.common.data.offline.info.PoidRatingsLevel;
import com.zenvino.mobile.common.data.offline.poi.PoiRead;
import com.zenvino.mobile.common.view.MultiViewGroup;
import com.zenvino.mobile.common.view.MultiViewGroup.OnChangePageListener;
import com.zenvino.mobile.common.view.MultiViewGroup.OnCkListener;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 离线详细信息页-pad
 */
@SuppressLint("HandlerLeak")
public class PadOfflineDetailFragment extends Fragment
		implements OnChangePageListener, OnCkListener {
	/**
	 * Root of the inflated layout. Every lookup in initComponse goes through it, so it must be
	 * assigned before initComponse runs.
	 */
	private View parentView; // 主页
	/**
	 * Content areas for the three bottom tabs; tabClick makes one visible and hides the other two.
	 */
	LinearLayout boInfoLayout, boDetailLayout, boTariffsLayout;

	/**
	 * 图片切换
	 */
	private MultiViewGroup viewGroup;
	/**
	 * One dot per pager image, kept in the same order as the children of pointsLayout. initPoints
	 * creates them and onChange restyles them.
	 */
	private List<ImageView> points = null;
	/**
	 * Last page position reported by the pager; it can exceed the image count, which is why
	 * readers take it modulo totalPoint.
	 */
	private int indexPoint = 0;
	/**
	 * Set from imgList.size() in initData and used as the dot count by initPoints and onChange.
	 */
	private int totalPoint = 0;
	private LinearLayout pointsLayout;

	// Fragment管理者
	FragmentManager manager;

	/**
	 * While a flag is false, choosing its tab attaches a new child fragment each time the tab is
	 * selected.
	 */
	boolean detailFlag, tariffsFlag;

	/**
	 * 底部切换tab按钮
	 */
	int tabIndex = 1;
	/**
	 * Tab icons, labels and background images; tabClick swaps them between on and off styles.
	 */
	ImageView bottomInfoImg, bottomDetailImg, bottomTraiffsImg;
	TextView bottomInfoText, bottomDetailText, bottomTraiffsText;
	ImageView bottomInfoImgBack, bottomDetailImgBack,
			bottomTraiffsImgBack;
	/**
	 * When true, switching to another tab also resets tab 2 (this flag) or tab 3 (bottomflag3) to
	 * its off style.
	 */
	boolean bottomflag2 = true;
	boolean bottomflag3 = true;
	/**
	 * 底部切换内容
	 */
	private LinearLayout contactlayout, desclayout, pPeriodlayout;
	/**
	 * Holds the first bitmap the pager loads, either the asset default or the first image file
	 * that exists; later images do not replace it.
	 */
	public Bitmap deaultImgUrl;

	private TextView infoContactText, businessText, mapText, telText, webText,
			mailText;

	private TextView infoDescTitleText, descText, infoPeriodTitleText,
			periodText;

	/**
	 * Contact rows that initContact hides when the matching contact entry is absent.
	 */
	private LinearLayout starLayout, mapLine, telLine, webLine, mailLine;

	// 联系按钮
	ImageView telBtn, webBtn, mailBtn;
	private ImageView mapBtn, shareBtn, infoSplitLineView, infoPeriodLine;

	/**
	 * Records loaded by initData for main.poiId; the init* helpers read them afterwards, so they
	 * are set before those helpers run.
	 */
	private POITo poiTo;
	private List<PoidMultimedia> imgList;

	/**
	 * Contact entries keyed by code string; initContact looks up the keys used for the phone, web
	 * and mail buttons.
	 */
	private Map<String, PoidContactAddressPeopleCommun> poiContactList;
	private PoidRatingsLevel starlevel;

	private PoidDublincoreDesc poiDesc;
	private PoidPeriods poiPeriod;

	/**
	 * Static, so each newly created view overwrites the reference shared by every instance.
	 */
	public static ScrollView detailScroll;// 滚动条

	PadMainActivity main;
	/**
	 * Image directory built in onCreateView as the app's external files directory plus "poiImg/";
	 * each image name from imgList is appended to it.
	 */
	private String imgPath;
	PoiRead read;

	// 供外部类读取mapBtn
	static ImageView access$4(PadOfflineDetailFragment fragment) {
		// Gives other classes in the package access to the private map button.
		return fragment.mapBtn;
	}

	/**
	 * Opens the named asset and decodes it. An IOException is logged and the result stays null; a
	 * stream that cannot be decoded also yields null from BitmapFactory.
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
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

	/**
	 * Runs PadOfflineDetailFragmentClosure4 on a new thread and returns at once, so its work may
	 * finish after initData has gone on.
	 */
	private void initBottom2() {
		new Thread(new PadOfflineDetailFragmentClosure4(this)).start();

	}

	private void initBottom3() {
		new Thread(new PadOfflineDetailFragmentClosure5(this)).start();

	}

	/**
	 * Only looks up views. Because findViewById is called on parentView, this must run after
	 * inflation and before initLangValue and initData, which write into these fields.
	 */
	private void initComponse() {

		starLayout = (LinearLayout) parentView
				.findViewById(R.id.po_detail_title_layout_star);// 星级

		detailScroll = (ScrollView) parentView
				.findViewById(R.id.po_detail_scroll);

		boInfoLayout = (LinearLayout) parentView
				.findViewById(R.id.po_detail_content_bottom_info_layout);
		boDetailLayout = (LinearLayout) parentView
				.findViewById(R.id.po_detail_content_bottom_detail_layout);
		boTariffsLayout = (LinearLayout) parentView
				.findViewById(R.id.po_detail_content_bottom_tariffs_layout);

		bottomInfoImg = (ImageView) parentView
				.findViewById(R.id.po_detail_bottom_info_img);
		bottomDetailImg = (ImageView) parentView
				.findViewById(R.id.po_detail_bottom_detail_img);
		bottomTraiffsImg = (ImageView) parentView
				.findViewById(R.id.po_detail_bottom_tariffs_img);
		bottomInfoImgBack = (ImageView) parentView
				.findViewById(R.id.po_detail_bottom_info_img_back);
		bottomDetailImgBack = (ImageView) parentView
				.findViewById(R.id.po_detail_bottom_detail_img_back);
		bottomTraiffsImgBack = (ImageView) parentView
				.findViewById(R.id.po_detail_bottom_tariffs_img_back);

		bottomInfoText = (TextView) parentView
				.findViewById(R.id.po_detail_bottom_info_Text);
		bottomDetailText = (TextView) parentView
				.findViewById(R.id.po_detail_bottom_detail_Text);
		bottomTraiffsText = (TextView) parentView
				.findViewById(R.id.po_detail_bottom_tariffs_Text);

		// Info底部tab点击监听
		bottomInfoImg.setOnClickListener(tabClick);

		// 包含广告页面的ViewGroup
		viewGroup = (MultiViewGroup) parentView
				.findViewById(R.id.po_detail_title_advert_pic);
		// This fragment receives page changes through onChange and image taps through onclick.
		viewGroup.setListener(this);
		viewGroup.setCkListener(this);

		// 滚动点图片的布局
		pointsLayout = (LinearLayout) parentView
				.findViewById(R.id.po_detail_bottom_viewgroup_points);

		telBtn = (ImageView) parentView
				.findViewById(R.id.po_detail_infocontact_tel_btn);
		webBtn = (ImageView) parentView
				.findViewById(R.id.po_detail_infocontact_web_btn);
		mapBtn = (ImageView) parentView
				.findViewById(R.id.po_detail_infocontact_map_btn);
		mailBtn = (ImageView) parentView
				.findViewById(R.id.po_detail_infocontact_mail_btn);
		shareBtn = (ImageView) parentView
				.findViewById(R.id.po_detail_infocontact_share_btn);

		infoContactText = (TextView) parentView
				.findViewById(R.id.po_detail_info_contact_text);
		businessText = (TextView) parentView
				.findViewById(R.id.po_detail_info_contact_businessText);
		mapText = (TextView) parentView
				.findViewById(R.id.po_detail_info_contact_mapText);
		telText = (TextView) parentView
				.findViewById(R.id.po_detail_info_contact_telText);
		webText = (TextView) parentView
				.findViewById(R.id.po_detail_info_contact_urlText);
		mailText = (TextView) parentView
				.findViewById(R.id.po_detail_info_contact_mailText);

		contactlayout = (LinearLayout) parentView
				.findViewById(R.id.po_detail_content_bottom_info_contact_layout);// 地址联系方式LAYOUT

		mapLine = (LinearLayout) parentView
				.findViewById(R.id.po_detail_infocontact_map_line);
		telLine = (LinearLayout) parentView
				.findViewById(R.id.po_detail_infocontact_tel_line);
		webLine = (LinearLayout) parentView
				.findViewById(R.id.po_detail_infocontact_urll_ine);
		mailLine = (LinearLayout) parentView
				.findViewById(R.id.po_detail_infocontact_mail_line);

		infoSplitLineView = (ImageView) parentView
				.findViewById(R.id.po_detail_content_bottom_sp1);// 描述的分割线

		infoPeriodLine = (ImageView) parentView
				.findViewById(R.id.po_detail_period_line);// OPENING-DATES

		infoDescTitleText = (TextView) parentView
				.findViewById(R.id.po_detail_bottom_detail_desc_Text);
		descText = (TextView) parentView
				.findViewById(R.id.po_detail_bottom_detail_desc_text1);

		desclayout = (LinearLayout) parentView
				.findViewById(R.id.po_detail_bottom_detail_desc_layout);// desc内容

		infoPeriodTitleText = (TextView) parentView
				.findViewById(R.id.po_detail_bottom_detail_period_Text);
		periodText = (TextView) parentView
				.findViewById(R.id.po_detail_bottom_detail_period_text1);

		pPeriodlayout = (LinearLayout) parentView
				.findViewById(R.id.po_detail_bottom_detail_period_layout);// OPENING-DATES内容
	}

	/**
	 * A null "tid" in the left-join map hides the whole contact block. Otherwise each of the three
	 * contact codes fills a button and its text row, or hides the row when absent. Non-blank
	 * address lines are then joined into mapText.
	 */
	private void initContact() {
		if (Tools.isNull(poiTo.getLeftJoin().get("tid"))) {
			contactlayout.setVisibility(View.GONE);
		} else {
			infoContactText.setText(PadMainActivity.MC_OFFLINE_detail_title_contacts);
			businessText.setText((CharSequence) poiTo.getLeftJoin().get("businessName"));
			if (poiContactList.containsKey("04.02.01")) {// TEL
				telBtn.setImageDrawable(getResources().getDrawable(
						R.drawable.pad_poi_contact_tel));
				// The value is stored as the button's tag because btnClick reads it back from the
				// clicked view. Only buttons with a matching entry get the listener.
				telBtn.setTag(poiContactList.get("04.02.01").getParticular());
				telBtn.setOnClickListener(btnClick);
				telText.setText(poiContactList.get("04.02.01").getParticular());
			} else {
				telLine.setVisibility(View.GONE);
			}

			if (poiContactList.containsKey("04.02.05")) {// Site-WEB
				webBtn.setImageDrawable(getResources().getDrawable(
						R.drawable.pad_poi_contact_web));
				webBtn.setTag(poiContactList.get("04.02.05").getParticular());
				webBtn.setOnClickListener(btnClick);
				webText.setText(poiContactList.get("04.02.05").getParticular());
			} else {
				webLine.setVisibility(View.GONE);
			}

			if (poiContactList.containsKey("04.02.04")) {// E-MAIL
				mailBtn.setImageDrawable(getResources().getDrawable(
						R.drawable.pad_poi_contact_mail));
				mailBtn.setTag(poiContactList.get("04.02.04").getParticular());
				mailBtn.setOnClickListener(btnClick);
				mailText.setText(poiContactList.get("04.02.04").getParticular());
			} else {
				mailLine.setVisibility(View.GONE);
			}

			// Example: address1 "12 Main", address2 " \t", address3 "Lyon". address2 is empty once
			// spaces and tabs are removed, so it is skipped, and str becomes "12 Main\nLyon"; no
			// newline follows address3.
			String str = "";

			if (!Tools
					.isNull(poiTo.getLeftJoin().get("address1"))
					&& poiTo.getLeftJoin().get("address1")
							.replaceAll(" ", "").replace("\t", "").length() > 0) {
				str += poiTo.getLeftJoin().get("address1") + "\n";

			}
			if (!Tools
					.isNull(poiTo.getLeftJoin().get("address2"))
					&& poiTo.getLeftJoin().get("address2")
							.replaceAll(" ", "").replace("\t", "").length() > 0) {
				str += poiTo.getLeftJoin().get("address2") + "\n";
			}
			if (!Tools
					.isNull(poiTo.getLeftJoin().get("address3"))
					&& poiTo.getLeftJoin().get("address3")
							.replaceAll(" ", "").replace("\t", "").length() > 0) {
				str += poiTo.getLeftJoin().get("address3");
			}
			// When every line is blank, mapText keeps whatever text the layout gave it.
			if (str.replaceAll(" ", "").length() > 0) {
				mapText.setText(str);
			}
		}
	}

	/**
	 * Created with the fragment; its message handling lives in PadOfflineDetailFragmentClosure3,
	 * which receives this fragment.
	 */
	Handler setDataHandler = new PadOfflineDetailFragmentClosure3(this);

	/**
	 * Called only at the end of onCreateView, once views, fonts and read are ready. The reads must
	 * come first because every init* helper below uses their results.
	 */
	private void initData() {

		poiTo = read.getPoiData(main.poiId);

		imgList = read.getPoiMediaImg(main.poiId);// 图片名称

		poiContactList = read.getPoiContactMeans(main.poiId);// contact

		starlevel = read.getPoiRatingsLevels(main.poiId);

		poiDesc = read.getPoidDublincoreDesc(main.poiId,
				ZenvinoData.getSettingLanguage(main));

		poiPeriod = read.getPoidPeriod(main.poiId);

		points = new LinkedList<ImageView>();
		// imgList must be non-null here; its size fixes the dot count for initPoints and onChange.
		totalPoint = imgList.size();

		String ratingsLevellvl = "";
		if (starlevel != null) {
			ratingsLevellvl = starlevel.getRatingLevel();
			// This one rating code is rewritten to another code before the lookup, so both codes
			// get the same star count.
			if (ratingsLevellvl.equals("139.06.04.01.03.01")) {
				ratingsLevellvl = "99.06.04.01.03.01";
			}
			// The returned count decides how many leading children of starLayout are made visible.
			// For example, 3 with five children shows indexes 0 to 2, and the rest keep their
			// layout visibility; 0 or less shows none.
			int startate = main.langType.getTypeName2(ratingsLevellvl);

			if (startate > 0) {
				for (int i = 0; i < starLayout.getChildCount(); i++) {
					if (i < startate) {
						View v = starLayout.getChildAt(i);
						if (v != null) {
							v.setVisibility(View.VISIBLE);
						}

					}
				}
			}
		}

		// Both threads start before the pager and text are filled, so they run alongside the rest
		// of this method.
		initBottom2();// tab2
		initBottom3();// tab3

		// 滚动点
		initPoints();
		// 包含广告页面的ViewGroup
		initViewGroup();

		// Contact Methods

		initContact();

		// DESC
		initDescption();
		// Opening Dates
		initPeriod();

		// 停止加载进度
		main.stopLoading();

	}

	/**
	 * A missing record or empty description hides both the description block and the split line
	 * above it.
	 */
	private void initDescption() {
		if (poiDesc == null || Tools.isNull(poiDesc.getDescription())) {
			desclayout.setVisibility(View.GONE);
			infoSplitLineView.setVisibility(View.GONE);
		} else {
			infoDescTitleText
					.setText(PadMainActivity.MC_OFFLINE_detail_title_descriptoin);
			descText.setText(poiDesc.getDescription());
		}
	}

	// 设置语言
	private void initLangValue() {

		// Bold face for titles and tab labels, regular face for the values below them; tab labels
		// take their text from PadMainActivity's static strings.
		infoContactText.setTypeface(main.solexBolType);
		infoDescTitleText.setTypeface(main.solexBolType);
		infoPeriodTitleText.setTypeface(main.solexBolType);
		businessText.setTypeface(main.solexBolType);

		bottomInfoText.setTypeface(main.solexBolType);
		bottomDetailText.setTypeface(main.solexBolType);
		bottomTraiffsText.setTypeface(main.solexBolType);

		bottomInfoText
				.setText(PadMainActivity.MC_OFFLINE_detail_bottom_info);
		bottomDetailText
				.setText(PadMainActivity.MC_OFFLINE_detail_bottom_detail);
		bottomTraiffsText
				.setText(PadMainActivity.MC_OFFLINE_detail_bottom_tariffs);

		mapText.setTypeface(main.solexRelType);
		telText.setTypeface(main.solexRelType);
		webText.setTypeface(main.solexRelType);
		mailText.setTypeface(main.solexRelType);
		descText.setTypeface(main.solexRelType);

		periodText.setTypeface(main.solexRelType);
	}

	/**
	 * Hides the opening-dates block when there is no record or no start date. Otherwise each date
	 * is cut at its first "T". For example, a start of "aaaTbbb" and an end of "cccTddd" show
	 * "aaa--ccc", and a null end shows "aaa--".
	 */
	private void initPeriod() {
		if (poiPeriod == null) {
			pPeriodlayout.setVisibility(View.GONE);
			infoPeriodLine.setVisibility(View.GONE);
		} else {
			infoPeriodTitleText
					.setText(PadMainActivity.MC_OFFLINE_detail_title_opening);
			if (Tools.isNull(poiPeriod.getStartDate())) {
				pPeriodlayout.setVisibility(View.GONE);
				infoPeriodLine.setVisibility(View.GONE);
			} else {
				String sDate = poiPeriod.getStartDate();
				String[] sstrDate = sDate.split("T");

				String eDate = poiPeriod.getEndDate();
				String[] estrDate = Tools.isNull(eDate) ? new String[] { "" }
						: eDate.split("T");

				String str = sstrDate[0] + "--" + estrDate[0];
				periodText.setText(str);
			}
		}
	}

	// 初始化滚动点
	private void initPoints() {
		// Clears old dots so a repeated call does not stack them. The margins are in pixels, and
		// only the dot at indexPoint % totalPoint starts selected, which is the first dot when
		// indexPoint is 0.
		pointsLayout.removeAllViews();
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		param.setMargins(8, 5, 8, 5);
		for (int i = 0; i < totalPoint; i++) {
			ImageView image = new ImageView(main);
			if (i == (indexPoint % totalPoint))
				image.setBackgroundResource(R.drawable.pager_dot_selected);
			else
				image.setBackgroundResource(R.drawable.pager_dot_normal);
			image.setLayoutParams(param);
			points.add(image);
			pointsLayout.addView(image);
		}
	}

	/**
	 * Resets the pager position and pages. With no images, it shows one asset named
	 * "offlineimages/offline_default_" plus the lowercased bordereau plus ".png"; for example,
	 * bordereau "HOT" gives offline_default_hot.png. Otherwise it adds one page per entry, even
	 * when the file is missing, so the page count matches the dot count.
	 */
	private void initViewGroup() {

		viewGroup.initPostion();
		viewGroup.removeAllViews();
		if (imgList.size() < 1) {
			ImageView img = new ImageView(main);
			img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			img.setScaleType(ScaleType.FIT_XY);
			String imgString = "offlineimages/offline_default_"
					+ poiTo.getBordereau().toLowerCase();
			Bitmap bm = getImageFromAssetsFile(imgString + ".png");
			if (deaultImgUrl == null)
				deaultImgUrl = bm;
			img.setImageBitmap(bm);
			viewGroup.addView(img);
		} else {
			for (PoidMultimedia pms : imgList) {
				ImageView img = new ImageView(main);
				img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				img.setScaleType(ScaleType.FIT_XY);
				String imageUrl = imgPath + pms.getUrl();

				System.out.println("========imageUrl:" + imageUrl);

				File file = new File(imageUrl);
				if (file.exists()) {
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

					Bitmap bm = BitmapFactory.decodeStream(fis);
					if (deaultImgUrl == null)
						deaultImgUrl = bm;
					img.setImageBitmap(bm);
				}
				viewGroup.addView(img);
			}
		}
	}

	// 监听切换滚动栏点移动监听
	@Override
	public void onChange(int position) {
		// All dots are reset first, then one is highlighted. For example, with 3 images and
		// position 4 the highlighted dot is 4 % 3 = 1.
		indexPoint = position;
		for (int i = 0; i < totalPoint; i++)
			points.get(i).setBackgroundResource(
					R.drawable.pager_dot_normal);
		points.get(position % totalPoint).setBackgroundResource(
				R.drawable.pager_dot_selected);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to container, since the fragment manager adds the returned
		// view itself.
		parentView = inflater.inflate(R.layout.pad_offline_poidetail,
				container, false);
		main = (PadMainActivity) getActivity();
		main.langType = new OfflineLangUtile(main);

		manager = main.getSupportFragmentManager();// 获取Fragment管理者
		// getExternalFilesDir(null) is concatenated as a string; initViewGroup appends each image
		// name to this prefix.
		imgPath = main.getExternalFilesDir(null) + File.separator
				+ "poiImg" + File.separator;
		read = new PoiRead(main);

		main.langType = new OfflineLangUtile(main);
		// Views first, then fonts and labels, then data; initData's helpers fail if the views are
		// not yet bound.
		initComponse();
		initLangValue();
		initData();

		return parentView;
	}

	// 电话、E-MAIL、网站监听点击
	OnClickListener btnClick = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// Each branch reads the value stored in the button's tag by initContact. A phone tap
			// hands the number to the activity, which then shows its phone dialog.
			if (view == telBtn) {// tel
				String str = (String) view.getTag();
				main.initToPhone(str);
				main.showPhoneDialog();

			} else if (view == mailBtn) {// email
				String str = (String) view.getTag();
				try {
					// The activity flag is set before launching the mail chooser. Any exception
					// during the launch is logged and swallowed, so the tap does nothing visible.
					main.ismailOpen = true;
					Uri uri = Uri.parse("mailto:" + str);
					final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					intent.putExtra(Intent.EXTRA_SUBJECT, "zenvino");
					intent.putExtra(Intent.EXTRA_TEXT, "");
					startActivity(Intent.createChooser(intent,
							"choose mail tools!"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (view == webBtn) {// webview
				// The URL goes to the browse activity as the "wwwURL" extra, followed by a
				// bottom-to-top transition.
				String str = (String) view.getTag();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("wwwURL", str);
				intent.putExtras(bundle);
				intent.setClass(main, PhoneOfflinePoiHtmlBrowseActivity.class);
				startActivity(intent);// 打开网页
				main.overridePendingTransition(R.anim.anim_from_bottom,
						R.anim.anim_to_top);
			}

		}

	};

	@Override
	public void onclick(View v, int postion) {

		// The viewer receives the raw names from imgList as a JSON array, without the imgPath
		// prefix, along with type 2 and the tapped position. When there are no images, tapping the
		// default picture sends "[]".
		JSONArray jsonArray = new JSONArray();
		for (PoidMultimedia pms : imgList) {
			jsonArray.put(pms.getUrl());
		}
		Intent picDetail = new Intent();
		Bundle bul = new Bundle();
		bul.putString("imageUrl", jsonArray.toString());
		bul.putInt("type", 2);
		bul.putInt("position", postion);
		picDetail.putExtras(bul);
		picDetail.setClass(main, ViewPagerIndicator.class);
		startActivity(picDetail);
		main.overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
	}

	// 底部切换按钮监听
	OnClickListener tabClick = new OnClickListener() {
		@Override
		public void onClick(View tttt) {
			// Each branch does nothing if its tab is already selected. Otherwise it hides the
			// other content areas, sets this tab's on style and the others' off style (gated by
			// bottomflag2 and bottomflag3), and then shows its own area.
			if (tttt == bottomInfoImg) {
				if (tabIndex != 1) {
					boDetailLayout.setVisibility(View.GONE);
					boTariffsLayout.setVisibility(View.GONE);

					tabIndex = 1;
					bottomInfoImg.setImageDrawable(getResources().getDrawable(
							R.drawable.pad_poi_tab_info_on));
					bottomInfoText.setTextColor(getResources().getColor(
							R.color.red));
					bottomInfoImgBack.setVisibility(View.INVISIBLE);

					if (bottomflag2) {
						bottomDetailImg
								.setImageDrawable(getResources().getDrawable(
										R.drawable.pad_poi_tab_detail_off));
						bottomDetailText.setTextColor(getResources().getColor(
								R.color.offline_data));
						bottomDetailImgBack.setVisibility(View.VISIBLE);
					}

					if (bottomflag3) {
						bottomTraiffsImg
								.setImageDrawable(getResources().getDrawable(
										R.drawable.pad_poi_tab_tariffs_off));
						bottomTraiffsImgBack.setVisibility(View.VISIBLE);
						bottomTraiffsText.setTextColor(getResources().getColor(
								R.color.offline_data));
					}

					boInfoLayout.setVisibility(View.VISIBLE);
				}

			} else if (tttt == bottomDetailImg) {
				if (tabIndex != 2) {
					tabIndex = 2;
					boInfoLayout.setVisibility(View.GONE);
					boTariffsLayout.setVisibility(View.GONE);

					bottomInfoImg.setImageDrawable(getResources().getDrawable(
							R.drawable.pad_poi_tab_info_off));
					bottomDetailImg.setImageDrawable(getResources().getDrawable(
							R.drawable.pad_poi_tab_detail_on));
					bottomInfoText.setTextColor(getResources().getColor(
							R.color.offline_data));
					bottomDetailText.setTextColor(getResources().getColor(
							R.color.red));
					bottomInfoImgBack.setVisibility(View.VISIBLE);
					bottomDetailImgBack.setVisibility(View.INVISIBLE);

					if (bottomflag3) {
						bottomTraiffsImg
								.setImageDrawable(getResources().getDrawable(
										R.drawable.pad_poi_tab_tariffs_off));
						bottomTraiffsText.setTextColor(getResources().getColor(
								R.color.offline_data));
						bottomTraiffsImgBack.setVisibility(View.VISIBLE);
					}
					boDetailLayout.setVisibility(View.VISIBLE);
					// Replaces whatever fragment is in content_box2 with a new detail fragment
					// under the tag "fragment".
					if (!detailFlag) {
						Fragment newFragment = new PadBottomDetailFragment();
						manager.beginTransaction()
								.replace(R.id.content_box2, newFragment, "fragment")
								.setTransition(4099).commit();
					}
				}

			} else if (tttt == bottomTraiffsImg) {
				if (tabIndex != 3) {
					tabIndex = 3;
					boInfoLayout.setVisibility(View.GONE);
					boDetailLayout.setVisibility(View.GONE);

					bottomInfoImg.setImageDrawable(getResources().getDrawable(
							R.drawable.pad_poi_tab_info_off));
					bottomInfoImgBack.setVisibility(View.VISIBLE);
					if (bottomflag2) {
						bottomDetailImg
								.setImageDrawable(getResources().getDrawable(
										R.drawable.pad_poi_tab_detail_off));
						bottomDetailImgBack.setVisibility(View.VISIBLE);
					}
					bottomInfoText.setTextColor(getResources().getColor(
							R.color.offline_data));
					bottomDetailText.setTextColor(getResources().getColor(
							R.color.offline_data));

					bottomTraiffsImg.setImageDrawable(getResources()
							.getDrawable(
									R.drawable.pad_poi_tab_tariffs_on));
					bottomTraiffsImgBack.setVisibility(View.INVISIBLE);
					boTariffsLayout.setVisibility(View.VISIBLE);

					// The tariffs label turns red only inside this branch, so with tariffsFlag
					// true it keeps its previous color while the tab is selected.
					if (!tariffsFlag) {
						Fragment newFragment = new PadBottomTariffsFragment();
						manager.beginTransaction()
								.replace(R.id.content_box3, newFragment,
										"BottomTariffsFragment")
								.setTransition(4099).commit();
						bottomTraiffsText.setTextColor(getResources().getColor(
								R.color.red));
					}
				}
			}
		}
	};

}
