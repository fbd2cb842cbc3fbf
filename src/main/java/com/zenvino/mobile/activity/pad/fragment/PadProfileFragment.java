/*
 * Shows the user record from ZenvinoData.getUserInfo on a tablet profile page and lets the user
 * edit it. Text fields are edited in a shared dialog, the birthday and country in wheel pickers,
 * and the photo by camera or gallery followed by a system crop. The address comes from a location
 * fix plus reverse geocoding, and answers from three-position seek bars built from a JSON question
 * list. onCreateView loads the country list, binds views, applies fonts and labels, fills values
 * and prepares animations, in that order, because initData reads both the bound views and the
 * country list. Clicks, dialogs and worker threads are handled by the PadProfileFragmentClosure
 * classes, which call back into the package-private members here; worker results return through
 * the Handlers hd and showMsgHeader.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.adapter.PadProfileViewAdapter;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.contry.CountryDbOpter;
import com.zenvino.mobile.common.view.pickview.ArrayWheelAdapter;
import com.zenvino.mobile.common.view.pickview.WheelView;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpTools;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's handler-leak warning is silenced because the Handlers hd and showMsgHeader are created as
 * instance fields constructed with this fragment.
 */
@SuppressLint("HandlerLeak")
public class PadProfileFragment extends Fragment {

	/**
	 * Static, so the values are shared by every instance; set in initData and used to prefill the
	 * name fields in updatePopWindow.
	 */
	static String firstName, lastName;
	PadMainActivity main;
	private View parentView;
	/**
	 * Used in onCreateView only to fill list with country rows; each row is read for its "code",
	 * "name" and "number" entries.
	 */
	private CountryDbOpter db;
	List<Map<String, String>> list;
	private TextView fragTitle;
	PadProfileViewAdapter mAdapter;
	private ListView listView;
	private List<String> newslist = new ArrayList<String>();
	RelativeLayout userInfoLayout, userLikeLayout, brithdayBtn,
			emailBtn, line2, line3, line4, line6, countryBtn, postionBtn,
			line7, lineLike7;
	private Animation aninUp, animDown, animSanOpen, animSanClose;
	ImageView userImage, editBtn, postBtn, cancelBtn, editLikeBtn, postLikeBtn,
			cancelLikeBtn;
	/**
	 * Seven images looked up on the activity, not on parentView, and scaled open or closed when
	 * the preference edit mode toggles.
	 */
	private int[] sans = { R.id.img_san1, R.id.img_san2, R.id.img_san3,
			R.id.img_san4, R.id.img_san5, R.id.img_san6, R.id.img_san7 };
	Animation animEnter, animOut;
	/**
	 * Static views assigned in initComponse, so a later instance overwrites them with its own
	 * views.
	 */
	static TextView usernameValue, telValue, emailValue;
	private TextView usernameKey, genderKey, telKey, posKey, pwdKey, emailKey,
			countryKey, birthdayKey, editText, saveText, cancenText;
	TextView genderValue, posValue, countryValue, birthdayValue;
	LinearLayout line8, lineLike8;
	private LinearLayout likeLayout;
	SeekBar currentBar;
	/**
	 * Tells onActivityResult whether a request-0 result is a picked image that still needs
	 * cropping (true) or a finished crop (false); every exit from that path and every non-OK
	 * result set it back to false.
	 */
	boolean isFromLocat = false;
	/**
	 * The crop activity is also started with code 0, so its result is handled in the
	 * PIC_FROM＿LOCALPHOTO case.
	 */
	private final int PIC_FROM_CAMERA = 1, PIC_FROM＿LOCALPHOTO = 0;
	/**
	 * File URI of upload/upload.jpeg on external storage once doHandlerPhoto runs; camera and crop
	 * both write there, and a picked image's URI may replace it before cropping.
	 */
	private Uri photoUri;
	/**
	 * Filesystem path of the last cropped image, or empty when it cannot be resolved to a jpg or
	 * png path.
	 */
	String imgPath = "";
	/**
	 * When equal to PIC_FROM_CAMERA, onActivityResult takes the image path from photoUri instead
	 * of the MediaStore query.
	 */
	int imageSourceType = 1;
	/**
	 * isEditorUser gates locationSuccessful; isEditorUserLike picks the direction editStatusChange
	 * switches the seek bars.
	 */
	boolean isEditorUser = false;
	boolean isEditorUserLike = false;
	// 用户信息表
	Map usermap;
	// 生日
	String birthYear, birthMonth, birthDate;
	/**
	 * One builder reused by both the birthday and the country dialogs; each call replaces it.
	 */
	AlertDialog.Builder contraySelect;
	// 年
	String[] yearArray;
	// 月
	String[] monthArray;
	// 日
	String[] dateArray;
	// 国家数组
	private String[] countryArray;
	// 国家code
	String countryCode;
	// 1：男 2：女
	int gender = 1;
	String queryLikeStr;
	/**
	 * Every seek bar created by initSeekBar, in question order, so editStatusChange can reach
	 * them.
	 */
	List<SeekBar> seekBarList = new ArrayList<SeekBar>();
	Handler mHandle = new Handler();

	/**
	 * isFromLocat is cleared first so the crop result, which returns with request code 0, is
	 * treated as the finished image rather than a new pick needing another crop.
	 */
	private void cropImageUriByTakePhoto() {
		isFromLocat = false;
		// 调用系统中自带的图片剪裁
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		setIntentParams(intent);
		startActivityForResult(intent, 0);
	}

	/**
	 * Returns null when the URI cannot be opened; BitmapFactory also returns null for undecodable
	 * data, and userImage then receives that null.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(main.getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * Prepares upload/upload.jpeg on external storage as the single output target, then starts the
	 * gallery picker with crop extras for type 0 or the camera for any other type. Creating the
	 * directory and file first gives the camera and crop activities a concrete destination. Any
	 * exception, such as unavailable external storage, is only logged and no activity starts.
	 */
	final void doHandlerPhoto(int type) {
		try {
			// 保存裁剪后的图片文件
			File pictureFileDir = new File(Environment
					.getExternalStorageDirectory(), "/upload");
			if (!pictureFileDir.exists()) {
				pictureFileDir.mkdirs();
			}
			File picFile = new File(pictureFileDir, "upload.jpeg");
			if (!picFile.exists()) {
				picFile.createNewFile();
			}
			photoUri = Uri.fromFile(picFile);
			// The picker intent carries crop extras and photoUri as output; its result returns
			// with code 0.
			if (type == PIC_FROM＿LOCALPHOTO) {
				startActivityForResult(getCropImageIntent(),
						PIC_FROM＿LOCALPHOTO);
			} else {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image into photoUri; onActivityResult then starts the
				// crop on that file.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent, PIC_FROM_CAMERA);
			}
		} catch (Exception e) {
			Log.i("HandlerPicError", "处理图片出现错误");
		}
	}

	/**
	 * Binds every view the page uses. The info rows, the photo and the info edit/save/cancel
	 * buttons share changeData, while the three preference buttons share changeLikeData. Must run
	 * before initLangValue and initData, which dereference these fields. The listener fields are
	 * initialised at construction, so they are non-null here.
	 */
	private void initComponse() {
		fragTitle = (TextView) parentView.findViewById(R.id.page_title);
		listView = (ListView) parentView.findViewById(R.id.listView);

		userInfoLayout = (RelativeLayout) parentView
				.findViewById(R.id.pad_user_line_1);
		userLikeLayout = (RelativeLayout) parentView
				.findViewById(R.id.user_profile_line_1_layout);
		editText = (TextView) parentView.findViewById(R.id.pad_user_lab_edit);
		saveText = (TextView) parentView.findViewById(R.id.user_setting_save);
		cancenText = (TextView) parentView.findViewById(R.id.user_setting_cacel);
		likeLayout = (LinearLayout) parentView.findViewById(R.id.linear);
		usernameKey = (TextView) parentView
				.findViewById(R.id.pad_user_lab_userName);
		usernameValue = (TextView) parentView
				.findViewById(R.id.pad_user_lab_userName_data);

		genderKey = (TextView) parentView.findViewById(R.id.pad_user_lab_sex);
		genderValue = (TextView) parentView
				.findViewById(R.id.pad_user_lab_sex_data);
		telKey = (TextView) parentView.findViewById(R.id.pad_user_lab_phone);
		telValue = (TextView) parentView
				.findViewById(R.id.pad_user_lab_phone_data);
		posKey = (TextView) parentView
				.findViewById(R.id.pad_user_lab_position);
		posValue = (TextView) parentView
				.findViewById(R.id.pad_user_lab_position_data);
		pwdKey = (TextView) parentView
				.findViewById(R.id.myinfo_user_set_password);
		emailKey = (TextView) parentView.findViewById(R.id.pad_user_lab_email);
		emailValue = (TextView) parentView
				.findViewById(R.id.user_profile_email);
		// 国家
		countryKey = (TextView) parentView.findViewById(R.id.pad_user_lab_country);
		countryValue = (TextView) parentView.findViewById(
				R.id.pad_user_lab_country_data);
		// 生日
		birthdayKey = (TextView) parentView.findViewById(R.id.pad_user_lab_age);
		birthdayValue = (TextView) parentView
				.findViewById(R.id.pad_user_lab_age_data);

		userImage = (ImageView) parentView
				.findViewById(R.id.pad_user_icon);
		editBtn = (ImageView) parentView
				.findViewById(R.id.user_informations_edit);
		postBtn = (ImageView) parentView
				.findViewById(R.id.user_informations_save);
		cancelBtn = (ImageView) parentView
				.findViewById(R.id.user_informations_cancel);
		editLikeBtn = (ImageView) parentView.findViewById(R.id.user_profile_edit);
		postLikeBtn = (ImageView) parentView
				.findViewById(R.id.user_profile_save);
		cancelLikeBtn = (ImageView) parentView
				.findViewById(R.id.user_profile_cancel);

		line2 = (RelativeLayout) parentView.findViewById(R.id.pad_user_line_2);
		line3 = (RelativeLayout) parentView.findViewById(R.id.pad_user_line_3);
		line4 = (RelativeLayout) parentView.findViewById(R.id.pad_user_line_4);
		line6 = (RelativeLayout) parentView.findViewById(R.id.pad_user_line_6);
		emailBtn = (RelativeLayout) parentView
				.findViewById(R.id.pad_user_line_5);
		// 生日
		brithdayBtn = (RelativeLayout) parentView
				.findViewById(R.id.pad_user_line_birthday);
		// 国家
		countryBtn = (RelativeLayout) parentView
				.findViewById(R.id.pad_user_line_1d4);
		postionBtn = (RelativeLayout) parentView
				.findViewById(R.id.pad_user_line_5d5);
		line7 = (RelativeLayout) parentView.findViewById(R.id.pad_user_line_7);
		line8 = (LinearLayout) parentView.findViewById(R.id.pad_user_line_8);
		lineLike7 = (RelativeLayout) parentView
				.findViewById(R.id.user_profile_line_7);
		lineLike8 = (LinearLayout) parentView
				.findViewById(R.id.user_profile_line_8);

		line2.setOnClickListener(changeData);
		line3.setOnClickListener(changeData);
		line4.setOnClickListener(changeData);
		line6.setOnClickListener(changeData);
		emailBtn.setOnClickListener(changeData);
		countryBtn.setOnClickListener(changeData);
		postionBtn.setOnClickListener(changeData);

		userImage.setOnClickListener(changeData);
		editBtn.setOnClickListener(changeData);
		postBtn.setOnClickListener(changeData);
		cancelBtn.setOnClickListener(changeData);

		brithdayBtn.setOnClickListener(changeData);

		editLikeBtn.setOnClickListener(changeLikeData);
		postLikeBtn.setOnClickListener(changeLikeData);
		cancelLikeBtn.setOnClickListener(changeLikeData);
	}

	// 切换编辑状态
	final void editStatusChange() {
		int thumb = R.drawable.slider_n;
		if (isEditorUserLike) {
			for (SeekBar seek : seekBarList) {
				// 获取到设置过的状态状态
				int progrs = seek.getProgress();
				if (progrs == 0) {
					seek.setProgress(3);
				} else if (progrs == 50) {
					seek.setProgress(50);
				} else
					seek.setProgress(97);
			}
			thumb = R.drawable.slider_d;
			for (SeekBar seek : seekBarList) {
				// 设置可拖动
				seek.setEnabled(true);
			}
			for (int resid : sans) {
				ImageView san = (ImageView) main.findViewById(resid);
				san.startAnimation(animSanOpen);
				san.setVisibility(View.VISIBLE);
			}
		} else {
			for (SeekBar seek : seekBarList) {
				// 获取到设置过的状态状态
				int progrs = seek.getProgress();
				if (progrs == 0) {
					seek.setProgress(3);
				} else if (progrs == 50) {
					seek.setProgress(50);
				} else
					seek.setProgress(97);
			}
			for (SeekBar seek : seekBarList) {
				// 设置不可拖动了
				seek.setEnabled(false);
			}
			for (int resid : sans) {
				ImageView san = (ImageView) main.findViewById(resid);
				san.startAnimation(animSanClose);
				san.setVisibility(View.GONE);
			}
		}
		// The thumb is applied after the branches so both modes share one loop.
		for (SeekBar seek : seekBarList) {
			seek.setThumb(getResources().getDrawable(thumb));
		}
	}

	/**
	 * One display string per country row, in list order, so a wheel index maps back to the same
	 * index in list; a row with name "A" and number "1" gives "A  1".
	 */
	private String[] getArray(List<Map<String, String>> list) {
		int len = list.size();
		String[] array = new String[len];
		for (int i = 0; i < len; i++) {
			Map<String, String> map = list.get(i);
			array[i] = map.get("name") + "  " + map.get("number");
		}
		return array;
	}

	/**
	 * The four-argument ScaleAnimation pivots at the left edge and scales only width, from 10% to
	 * full or back, while height stays 1.0. All four animations run 500 ms.
	 */
	private void initAnim() {
		aninUp = AnimationUtils.loadAnimation(main,
				R.anim.slide_in_up);
		aninUp.setDuration(500);
		animDown = AnimationUtils.loadAnimation(main,
				R.anim.slide_out_down);
		animDown.setDuration(500);
		animSanOpen = new ScaleAnimation(0.1f, 1.0f, 1.0f, 1.0f);
		animSanOpen.setDuration(500);
		animSanClose = new ScaleAnimation(1.0f, 0.1f, 1.0f, 1.0f);
		animSanClose.setDuration(500);
	}

	View.OnClickListener changeLikeData = new PadProfileFragmentClosure(this);
	View.OnClickListener changeData = new PadProfileFragmentClosure2(this);
	Runnable r = new PadProfileFragmentClosure3(this);

	/**
	 * 初始化年龄选择控件
	 */
	final void initBirthDayWheel() {
		yearArray = new String[64];
		int year = 1950, len, yearLoc = 0;
		for (int i = 0; i < 64; i++) {
			yearArray[i] = String.valueOf(year);
			year++;
			// Years are unique, so at most one index matches; yearLoc stays 0 when none does.
			yearLoc = yearArray[i].equals(birthYear) ? i : yearLoc;
		}
		LayoutInflater inflater = LayoutInflater.from(main);
		final View view = inflater.inflate(R.layout.pickview_birthday, null);
		final WheelView yearWheel = (WheelView) view.findViewById(R.id.year);
		final WheelView monthWheel = (WheelView) view.findViewById(R.id.month);
		final WheelView dayWheel = (WheelView) view.findViewById(R.id.day);
		// 添加一些内容
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				yearArray);
		yearWheel.setAdapter(adapter);
		yearWheel.setCurrentItem(yearLoc);
		yearWheel.addChangingListener(new PadProfileFragmentClosure11(this,
				monthWheel, yearWheel, dayWheel));
		monthArray = new String[12];
		for (len = 1; len <= 12; len++) {
			monthArray[len - 1] = String.valueOf(len);
		}
		adapter = new ArrayWheelAdapter<String>(monthArray);
		monthWheel.setAdapter(adapter);
		monthWheel.setCurrentItem(Integer.parseInt(birthMonth) - 1);
		monthWheel.addChangingListener(new PadProfileFragmentClosure12(this,
				yearWheel, dayWheel));
		boolean isLeft = isLeapYear(Integer.parseInt(yearArray[yearWheel
				.getCurrentItem()]));
		// February has 28 or 29 days; April, June, September and November have 30; every other
		// month has 31. "05" parses to 5 and falls to the default.
		switch (Integer.parseInt(birthMonth)) {
		case 2:
			if (isLeft)
				len = 29;
			else
				len = 28;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			len = 30;
			break;
		default:
			len = 31;
		}
		dateArray = new String[len];
		for (int i = 1; i <= len; i++)
			dateArray[i - 1] = String.valueOf(i);
		adapter = new ArrayWheelAdapter<String>(dateArray);
		dayWheel.setAdapter(adapter);
		dayWheel.setCurrentItem(Integer.parseInt(birthDate) - 1);
		contraySelect = new AlertDialog.Builder(main);
		contraySelect
				.setTitle(PadMainActivity.MC_USER_lab_age_title);
		contraySelect.setIcon(R.drawable.ic_launcher);
		contraySelect.setView(view);
		contraySelect.setPositiveButton(PadMainActivity.MC_SYS_alert_ok,
				new PadProfileFragmentClosure13(this, yearWheel, monthWheel,
						dayWheel));
		contraySelect.setNegativeButton(PadMainActivity.MC_SYS_alert_cancel,
				new PadProfileFragmentClosure14(this));
		contraySelect.show();
	}

	AdapterView.OnItemClickListener itemClick = new PadProfileFragmentClosure4(this);

	/**
	 * Each toString here needs its key present with a non-null value, or a NullPointerException
	 * propagates out of onCreateView; only the "questionList" read is inside the try. Also adds
	 * three menu entries and resolves the country name from countryCode.
	 */
	private void initData() {
		newslist.add(PadMainActivity.MC_USER_pad_user_info);
		newslist.add(PadMainActivity.MC_USER_pad_user_profile);
		newslist.add(PadMainActivity.MC_HOME_left_title_logout);
		mAdapter = new PadProfileViewAdapter(main, newslist);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(itemClick);
		usermap = ZenvinoData.getUserInfo(main);
		// 获取到名字
		firstName = usermap.get("firstName").toString();
		lastName = usermap.get("lastName").toString();
		countryCode = usermap.get("countryCode").toString();

		// A malformed question list is printed and skipped, so the rest of the profile still
		// loads.
		try {
			queryLikeStr = usermap.get("questionList").toString();
			initSeekBar(queryLikeStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String birthday = usermap.get("birthday").toString();
		// "/", "-" and "_" all separate, and three parts are expected, with the month always in
		// the middle. A first part longer than two characters means year first: "1990-05-20" gives
		// year 1990 and date "20". Otherwise it is day first: "20/05/1990" gives date "20" and
		// year "1990". An empty birthday defaults to 1/1/1950.
		if (birthday.length() > 0) {
			birthday = birthday.replace("/", "_").replace("-", "_");
			String[] temp = birthday.split("_");
			if (temp[0].length() > 2) {
				birthYear = temp[0];
				birthDate = temp[2];
			} else {
				birthYear = temp[2];
				birthDate = temp[0];
			}
			birthMonth = temp[1];
		} else {
			birthYear = "1950";
			birthMonth = "1";
			birthDate = "1";
		}

		gender = Integer.parseInt(usermap.get("gender").toString());

		if (gender == 1)
			genderValue.setText(PadMainActivity.MC_USER_gender_male);
		else
			genderValue.setText(PadMainActivity.MC_USER_gender_female);
		// With no image URL per Tools.isNull, a gender other than 1 shows the woman icon, while 1
		// keeps the layout's image.
		String imageUrl = usermap.get("imageURL").toString();
		if (!Tools.isNull(imageUrl)) {
			main.loadImageSys(imageUrl, userImage);
		} else {
			if (gender != 1)
				userImage.setImageDrawable(getResources().getDrawable(
						R.drawable.user_icon_woman));
		}
		usernameValue.setText(usermap.get("nickName").toString());
		telValue.setText(usermap.get("mobile").toString());
		posValue.setText(usermap.get("address").toString());
		emailValue.setText(usermap.get("email").toString());
		// The label shows the birthday as stored, not the parsed parts.
		birthdayValue.setText(usermap.get("birthday").toString());
		// Exact, case-sensitive match on "code"; with no match countryValue keeps its layout text.
		for (Map<String, String> m : list) {
			m.get("code").toLowerCase();
			if (countryCode.equals(m.get("code"))) {
				countryValue.setText(m.get("name").toString());
				break;
			}
		}
	}

	/**
	 * Besides fonts and labels, sets WheelView's static item height and text size, which affect
	 * every WheelView built afterwards, including both pickers here.
	 */
	private void initLangValue() {
		fragTitle.setTypeface(main.solexBolType);
		fragTitle.setText(PadMainActivity.MC_PAGETITLE_page_title_my_profile);
		usernameKey.setTypeface(main.solexBolType);
		usernameValue.setTypeface(main.solexBolType);
		genderKey.setTypeface(main.solexBolType);
		genderValue.setTypeface(main.solexBolType);
		telKey.setTypeface(main.solexBolType);
		telValue.setTypeface(main.solexBolType);
		posKey.setTypeface(main.solexBolType);
		posValue.setTypeface(main.solexBolType);
		pwdKey.setTypeface(main.solexBolType);
		emailKey.setTypeface(main.solexBolType);
		emailValue.setTypeface(main.solexBolType);
		countryKey.setTypeface(main.solexBolType);
		countryValue.setTypeface(main.solexBolType);
		birthdayKey.setTypeface(main.solexBolType);
		birthdayValue.setTypeface(main.solexBolType);
		editText.setTypeface(main.solexBolType);
		saveText.setTypeface(main.solexBolType);
		cancenText.setTypeface(main.solexBolType);
		usernameKey.setText(PadMainActivity.MC_USER_lab_nickName_title);
		genderKey.setText(PadMainActivity.MC_USER_lab_gender_title);
		telKey.setText(PadMainActivity.MC_USER_lab_telephone_title);
		posKey.setText(PadMainActivity.MC_USER_lab_position_title);
		pwdKey.setText(PadMainActivity.MC_USER_set_password);
		emailKey.setText(PadMainActivity.MC_USER_lab_email_title);
		countryKey.setText(PadMainActivity.MC_USER_lab_country_title);
		birthdayKey.setText(PadMainActivity.MC_USER_lab_age_title);
		saveText.setText(PadMainActivity.MC_SYS_btn_save);
		cancenText.setText(PadMainActivity.MC_SYS_alert_cancel);
		editText.setText(StringGet.get("common_btn_edit"));
		WheelView.ADDITIONAL_ITEM_HEIGHT = 30;
		WheelView.TEXT_SIZE = 35;

	}

	/**
	 * @throws JSONException
	 */
	final void initSeekBar(String json) throws JSONException {
		if (Tools.isNull(json))
			return;
		if (json.length() < 3)
			return;
		String answerInfo = "";
		likeLayout.removeAllViews();
		LayoutInflater inflater = main.getLayoutInflater();
		JSONArray temp = new JSONArray(json);
		for (int i = 0; i < temp.length(); i++) {
			JSONObject map = temp.getJSONObject(i);
			View view = inflater.inflate(R.layout.user_like, null);
			TextView questionText = (TextView) view
					.findViewById(R.id.user_like_question);
			TextView answerText1 = (TextView) view
					.findViewById(R.id.user_like_answer_1);
			TextView answerText2 = (TextView) view
					.findViewById(R.id.user_like_answer_2);
			TextView answerText3 = (TextView) view
					.findViewById(R.id.user_like_answer_3);

			questionText.setTypeface(main.solexBolType);
			answerText1.setTypeface(main.solexBolType);
			answerText2.setTypeface(main.solexRelType);
			answerText3.setTypeface(main.solexRelType);

			SeekBar seekBar = (SeekBar) view
					.findViewById(R.id.user_like_seekbar);
			questionText.setText(map.getString("questionName"));
			answerInfo = "";
			JSONArray tempArray = map.getJSONArray("answerList");
			// Bars start locked; editStatusChange enables them in edit mode.
			seekBar.setEnabled(false);
			seekBar.setOnTouchListener(new PadProfileFragmentClosure15(this));
			for (int j = 0; j < tempArray.length(); j++) {
				JSONObject json2 = tempArray.getJSONObject(j);

				// The answer with isUse 1 sets the position: the first answer gives 0, the second
				// 50, and any later one 100. If several are marked the last wins; if none is
				// marked the bar keeps its layout progress.
				if (json2.getInt("isUse") == 1) {
					if (j == 0)
						seekBar.setProgress(0);
					else if (j == 1)
						seekBar.setProgress(50);
					else
						seekBar.setProgress(100);
				}

				// Only the first three answers get labels, but every answer's id goes into the
				// tag.
				if (j == 0)
					answerText1.setText(json2.getString("answerName"));
				else if (j == 1)
					answerText2.setText(json2.getString("answerName"));
				else if (j == 2)
					answerText3.setText(json2.getString("answerName"));
				if (answerInfo.length() > 0)
					answerInfo += ",";
				answerInfo += json2.getInt("answerId");
			}
			// Tag format is questionId=answerIds in answer order; question 7 with answers 21, 22
			// and 23 gives "7=21,22,23".
			seekBar.setTag(map.getString("questionId") + "=" + answerInfo);
			seekBarList.add(seekBar);
			likeLayout.addView(view);
		}
	}

	// 是否为闰年
	final boolean isLeapYear(int year) {
		if (year % 100 == 0) {
			return year % 400 == 0;
		} else {
			return year % 4 == 0;
		}
	}

	/**
	 * 发送数据至服务器
	 */
	final void postServer() {
		// The loading indicator starts on the calling thread; the work in
		// PadProfileFragmentClosure17 runs on a new thread.
		main.startLoading();
		Thread thread = new Thread(new PadProfileFragmentClosure17(this));
		thread.start();
	}

	/**
	 * Receives the outcome of locationSuccessful as a Bundle with boolean "isTrue" and string
	 * "address".
	 */
	Handler hd = new PadProfileFragmentClosure6(this);

	// 设置裁剪参数
	private void setIntentParams(Intent intent) {
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 800);
		intent.putExtra("outputY", 800);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		// 设置输出的格式
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}

	/**
	 * thisLoc counts rows before the one whose "code" equals countryCode, so with no match it ends
	 * at list.size(). The OK handler receives the wheel, whose indexes follow list order because
	 * getArray keeps it.
	 */
	final void showContory() {
		LayoutInflater inflater = LayoutInflater.from(main);
		final WheelView view = (WheelView) inflater.inflate(
				R.layout.pickview_country, null);
		int thisLoc = 0;
		for (Map<String, String> m : list) {
			m.get("code").toLowerCase();
			if (countryCode.equals(m.get("code")))
				break;
			thisLoc++;
		}
		countryArray = getArray(list);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				countryArray);
		view.setAdapter(adapter);
		view.setCurrentItem(thisLoc);
		contraySelect = new AlertDialog.Builder(main);
		contraySelect
				.setTitle(PadMainActivity.MC_USER_lab_country_title);
		contraySelect.setIcon(R.drawable.ic_launcher);
		contraySelect.setView(view);
		contraySelect.setPositiveButton(PadMainActivity.MC_SYS_alert_ok,
				new PadProfileFragmentClosure9(this, view));
		contraySelect.setNegativeButton(PadMainActivity.MC_SYS_alert_cancel,
				new PadProfileFragmentClosure10(this));
		contraySelect.show();
	}

	/**
	 * The type decides which editors are shown. "userName" shows both name fields prefilled,
	 * "phone" and "email" show one field copied from its label, and "gender" shows the radio
	 * group, preset from gender. "photo" hides the form and shows the camera and library choices.
	 * Cancel, camera and library clicks go to one PadProfileFragmentClosure8 holding the editors,
	 * type and dialog.
	 */
	final void updatePopWindow(String type) {
		final Dialog dialog = new Dialog(main, R.style.MyDialog);
		View view = View.inflate(main, R.layout.pad_profile_dialog, null);
		final EditText userName = (EditText) view
				.findViewById(R.id.user_epofile_first_name);
		final EditText lastName = (EditText) view
				.findViewById(R.id.user_epofile_last_name);
		final EditText pupilPhone = (EditText) view
				.findViewById(R.id.user_epofile_telephone);
		final EditText pupilEmail = (EditText) view
				.findViewById(R.id.user_epofile_public_email);
		final RelativeLayout userProdialog_layout = (RelativeLayout) view
				.findViewById(R.id.userProdialog_layout);
		final LinearLayout get_pick_picture = (LinearLayout) view
				.findViewById(R.id.get_pick_picture);
		final ImageView cancelProfile = (ImageView) view
				.findViewById(R.id.return_modify_user_profile);
		final TextView saveProfile = (TextView) view
				.findViewById(R.id.save_modify_user_profile);
		RadioGroup group = (RadioGroup) view
				.findViewById(R.id.user_pupil_sex_group);
		final RadioButton male = (RadioButton) view
				.findViewById(R.id.user_pupil_sex_male);
		final RadioButton female = (RadioButton) view
				.findViewById(R.id.user_pupil_sex_famale);
		male.setTypeface(main.solexBolType);
		female.setTypeface(main.solexBolType);
		male.setText(PadMainActivity.MC_USER_gender_male);
		female.setText(PadMainActivity.MC_USER_gender_female);
		if (gender == 1)
			male.setChecked(true);
		else
			female.setChecked(true);
		final TextView text_camera = (TextView) view
				.findViewById(R.id.text_camera);
		final TextView text_library = (TextView) view
				.findViewById(R.id.text_library);
		final ImageView imageCamera = (ImageView) view
				.findViewById(R.id.imageview_camera);
		final ImageView imageLibrary = (ImageView) view
				.findViewById(R.id.imageview_library);
		text_camera
				.setText(PadMainActivity.MC_USER_get_photo_camera);
		text_library
				.setText(PadMainActivity.MC_USER_get_photo_library);
		saveProfile.setText(PadMainActivity.MC_SYS_btn_save);

		saveProfile.setTypeface(main.solexBolType);

		userName.setTypeface(main.solexBolType);
		lastName.setTypeface(main.solexBolType);
		pupilPhone.setTypeface(main.solexBolType);
		pupilEmail.setTypeface(main.solexBolType);
		text_camera.setTypeface(main.solexBolType);
		text_library.setTypeface(main.solexBolType);
		PadProfileFragmentClosure8 clickItemListener = new PadProfileFragmentClosure8(
				this, cancelProfile, type, userName, lastName, pupilPhone,
				pupilEmail, group, imageCamera, imageLibrary, dialog);
		cancelProfile.setOnClickListener(clickItemListener);
		imageCamera.setOnClickListener(clickItemListener);
		imageLibrary.setOnClickListener(clickItemListener);
		if (type.equals("userName")) {
			userName.setText(firstName);
			// The local EditText lastName shadows the static field, so the field is reached
			// through the class name.
			lastName.setText(PadProfileFragment.lastName);
			userName.setVisibility(View.VISIBLE);
			lastName.setVisibility(View.VISIBLE);
		} else if (type.equals("phone")) {
			// 电话号码
			pupilPhone.setText(telValue.getText());
			pupilPhone.setVisibility(View.VISIBLE);
		} else if (type.equals("email")) {
			// email
			pupilEmail.setText(emailValue.getText().toString());
			pupilEmail.setVisibility(View.VISIBLE);
		} else if (type.equals("gender")) {
			// 性别
			group.setVisibility(View.VISIBLE);
		} else if (type.equals("photo")) {
			userProdialog_layout.setVisibility(View.GONE);
			get_pick_picture.setVisibility(View.VISIBLE);
		}

		userName.setHint(PadMainActivity.MC_USER_profile_firstname_placeholder);
		lastName.setHint(PadMainActivity.MC_USER_profile_lastname_placeholder);
		pupilEmail.setHint(PadMainActivity.MC_USER_profile_email_placeholder);
		pupilPhone.setHint(PadMainActivity.MC_USER_modifly_pwd_placeholder_mobile);

		dialog.setContentView(view);
		dialog.show();

	}

	/**
	 * 
	 * <p>
	 * Title: getCropImageIntent
	 * </p>
	 * <p>
	 * Description: 选择图片并设置截取的图片的宽高
	 * </p>
	 * 
	 * @return
	 */
	public Intent getCropImageIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		setIntentParams(intent);
		return intent;
	}

	// 位置控制者
	LocationListener locationListener = new PadProfileFragmentClosure5(this);

	/**
	 * Stores two LocationManager references on the activity and records in PadMainActivity's
	 * static flags whether the GPS and network providers are enabled. It then starts
	 * PadProfileFragmentClosure16 on a new thread kept in main.GPSThread.
	 */
	protected void getMyLocation() {
		main.locationManager_GPS = (LocationManager) main
				.getSystemService(Context.LOCATION_SERVICE);
		main.locationManager_NETWORK = (LocationManager) main
				.getSystemService(Context.LOCATION_SERVICE);
		PadMainActivity.isGPSEnabled = main.locationManager_GPS
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		PadMainActivity.isNetworkEnabled = main.locationManager_NETWORK
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		main.GPSThread = new Thread(new PadProfileFragmentClosure16(this));
		main.GPSThread.start();
	}

	/**
	 * Works only while the user info is in edit mode. It waits on the HTTP result, so the caller
	 * blocks until the request ends. A nonzero HTTP_STATUS sends isTrue false with an empty
	 * address; an empty "results" array or a JSON error sends nothing.
	 */
	protected void locationSuccessful() {
		if (!isEditorUser)
			return;
		BaseData bdata = new BaseData();
		bdata = HttpTools
				.getRequestAPI(
						MC_Config.GEOCODER_HOST + "/maps/api/geocode/json?latlng="
								+ PadMainActivity.myLocation.getLatitude()
								+ ","
								+ PadMainActivity.myLocation.getLongitude()
								+ "&sensor=true", bdata);
		if (bdata.HTTP_STATUS != 0) {
			// 错误的情况下
			Bundle bundle = new Bundle();
			bundle.putBoolean("isTrue", false);
			bundle.putString("address", "");
			Message msg = new Message();
			msg.setData(bundle);
			hd.sendMessage(msg);
		} else {
			// 开始解析
			try {
				JSONArray datalist = bdata.json.getJSONArray("results");
				if (datalist.length() > 0) {
					JSONObject data = datalist.getJSONObject(0);
					JSONArray array = data.getJSONArray("address_components");
					String city = "", place = "";
					// Only the first result is used. Each component whose types text contains
					// "area_level" appends its short name with no separator, and the last
					// "locality" becomes the city. Area levels "A1" and "A2" with locality "C"
					// give "A1A2,C"; with no locality the address ends in a bare comma.
					for (int i = 0; i < array.length(); i++) {
						JSONObject temp = array.getJSONObject(i);
						String tempContry = temp.getString("types");
						if (tempContry.indexOf("country") > 0)
							temp.getString("short_name");
						if (tempContry.indexOf("area_level") > 0)
							// 获取到区域
							place += temp.getString("short_name");
						if (tempContry.indexOf("locality") > 0)
							// 获取到所在的城市
							city = temp.getString("short_name");
					}
					place += "," + city;
					Bundle bundle = new Bundle();
					bundle.putString("address", place);
					bundle.putBoolean("isTrue", true);
					Message msg = new Message();
					msg.setData(bundle);
					hd.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	Handler showMsgHeader = new PadProfileFragmentClosure7(this);

	/**
	 * Request 0 has two meanings chosen by isFromLocat: a picked image, whose URI replaces
	 * photoUri before the crop starts, or a finished crop, whose path is resolved and bitmap
	 * shown. Request 1 means the camera wrote photoUri, so the crop starts.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			isFromLocat = false;
			return;
		}
		switch (requestCode) {
		case PIC_FROM＿LOCALPHOTO:
			try {
				if (isFromLocat) {
					photoUri = data.getData();
					cropImageUriByTakePhoto();
				} else {
					String path = "";
					// The path comes from MediaStore's DATA column; when the query returns no
					// cursor, path stays empty. Only paths ending in jpg or png are kept.
					if (photoUri != null) {
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						Cursor cursor = main.managedQuery(photoUri,
								filePathColumn, null, null, null);
						if (cursor != null) {
							int column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							// 最后根据索引值获取图片路径
							path = cursor.getString(column_index);
							if (!path.endsWith("jpg") && !path.endsWith("png"))
								path = "";
						}
						// For camera images the path from photoUri overrides the MediaStore
						// result.
						if (imageSourceType == PIC_FROM_CAMERA)
							path = photoUri.getPath();
						imgPath = path;
						// 显示裁剪的图片
						Bitmap bitmap = decodeUriAsBitmap(photoUri);
						userImage.setImageBitmap(bitmap);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				isFromLocat = false;
			}
			break;
		case PIC_FROM_CAMERA:
			try {
				cropImageUriByTakePhoto();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}

	/**
	 * The host must be a PadMainActivity. The country list is loaded before initData searches it,
	 * and views are bound before initLangValue and initData use them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.pad_user_profile, container,
				false);
		main = (PadMainActivity) getActivity();
		db = new CountryDbOpter(main);
		list = db.getCountryList();
		initComponse();
		initLangValue();
		initData();
		initAnim();
		main.stopLoading();
		return parentView;
	}
}
