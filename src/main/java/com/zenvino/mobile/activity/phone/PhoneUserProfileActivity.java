/*
 * Shows and edits the signed-in user's profile: name, gender, phone, address, email, country,
 * birthday, avatar and one slider per question. onCreate binds the views, sets fonts and labels,
 * sizes the wheel pickers and loads the animations. It then asks UserUtil.getUserServer for the
 * user's data, passing the userMsgHeader handler. initData fills the views and the country and
 * birthday wheels from the stored user map. For the avatar, doHandlerPhoto prepares one shared
 * file and opens the gallery or the camera; onActivityResult sends results through a crop step and
 * shows the cropped image. The static name fields, text views and changeValue let other screens
 * update the shown name, email or phone.
 */
package com.zenvino.mobile.activity.phone;

import com.zenvino.mobile.config.MC_Config;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.phone.fragment.popinfo.UserProfileSetActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.common.data.contry.CountryDbOpter;
import com.zenvino.mobile.common.view.BorderRelativeLayout;
import com.zenvino.mobile.common.view.CircleImageView;
import com.zenvino.mobile.common.view.pickview.ArrayWheelAdapter;
import com.zenvino.mobile.common.view.pickview.WheelView;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;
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

public class PhoneUserProfileActivity extends BaseActivity{

	TextView posValue,topBtn,genderValue,femaleBtn,maleBtn,botBtn;
	CircleImageView userImage;
	BorderRelativeLayout line2,line3,line4,line6,emailBtn,countryBtn,brithdayBtn,postionBtn;
	LinearLayout selectLayout,BirthdayLayout,selectLangLayout,selectGenderLayout;
	RelativeLayout line7;
	LinearLayout line8;
	WheelView wheelview,yearWheelview,monthWheelview,dateWheelview;
	ImageView homeBtn,editBtn,cancelBtn,postBtn;
	private ImageView backUp,backDown;
	private Button topLeftBtn;
	private TextView topTitle,portraitKey,usernameKey,genderKey,telKey,pwdKey,
	emailKey,countryKey,birthdayKey,editText,saveText,cancenText,selectText,posKey;
	TextView countryValue,birthdayValue;
	Button bottomCancelBtn,bottomOkBtn,birthDayCancelBtn,birthDayOkBtn,cancelSelectGenderBtn;
	Button cancelSelectBtn;
	View backView,genderBackView;
	private Uri photoUri;
	/**
	 * Static, so the values outlive any one instance; set by initData and changeValue and sent to
	 * the edit screen by updatePopWindow.
	 */
	static String firstName,lastName;
	private LinearLayout likeLayout;
	private CountryDbOpter db;
	List<Map<String, String>> list;
	private String[] countryArray;
	String countryCode;
	/**
	 * Position of the user's country in the country list; stays at its previous value (0 at first)
	 * when initWheel finds no matching code.
	 */
	int countryIndex ;
	String[] yearArray,monthArray,dateArray;
	String birthYear,birthMonth,birthDate;
	Map usermap;
	SeekBar currentBar;
	boolean isFromLocat = false;
	/**
	 * Request codes. The gallery pick and every crop result both come back under the local-photo
	 * code 0; the camera capture comes back under 1.
	 */
	private final int PIC_FROM_CAMERA = 1;
	private final int PIC_FROM＿LOCALPHOTO = 0;
	/**
	 * Set by onActivityResult: the photo file's path when imageSourceType is camera, else the path
	 * queried from the media store.
	 */
	String imgPath = "";
	int imageSourceType = PIC_FROM_CAMERA;
	/**
	 * 1 shows "Homme"; any other value shows "Femme" and the female default avatar when there is
	 * no image URL.
	 */
	int gender = 1;
	private Animation animSanOpen;
	private Animation animSanClose;
	Animation aninUp,animDown,animOut,animEnter;
	/**
	 * One slider per question, appended by initSeekBar in question order; editStatusChange enables
	 * or disables all of them.
	 */
	List<SeekBar> seekBarList = new ArrayList<SeekBar>();
	/**
	 * Static edit-mode flag shared by all instances; read by editStatusChange, onResume and
	 * locationSuccessful.
	 */
	static boolean isEditorUser = false;
	Handler mHandle = new Handler();
	boolean userIsChange = false;
	/**
	 * Static so the static changeValue can reach them; each call to initComponse points them at
	 * the views of the newest instance.
	 */
	static TextView usernameValue,telValue,emailValue;
	// star icons shown while editing
	private int[] sans = {R.id.ivSan01,R.id.ivSan02,R.id.ivSan03,R.id.ivSan04,R.id.ivSan05,
			R.id.ivSan06,R.id.ivSan07};
	
	/**
	 * Passed to UserUtil.getUserServer in onCreate to receive the server's user data.
	 */
	Handler userMsgHeader = new PhoneUserProfileActivityClosure(this);
	
	/**
	 * The map's "type" picks the field. "userName" shows lastName, a space, then firstName
	 * (lastName "Martin", firstName "Lea" gives "Martin Lea") and stores both names. "email" sets
	 * the email text, and any other type sets the phone text from "phone". A map without "type"
	 * throws NullPointerException. initComponse must have run so the static views exist.
	 */
	public static void changeValue(Map<String, String> map){
		String type = map.get("type");
		if (type.equals("userName")){
			String value = map.get("lastName") + " " + map.get("firstName");
			usernameValue.setText(value);
			firstName = map.get("firstName");
			lastName= map.get("lastName");
		}else if (type.equals("email")){
			emailValue.setText(map.get("email"));
		}else{
			telValue.setText(map.get("phone"));
		}
	}
	
    /**
     * Crops the image at photoUri in place, because setIntentParams makes the output photoUri as
     * well. The result returns under code 0 with isFromLocat false, so onActivityResult decodes
     * and shows it instead of cropping again.
     */
    private void cropImageUriByTakePhoto() {
    	isFromLocat = false;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        setIntentParams(intent);
        startActivityForResult(intent, PIC_FROM＿LOCALPHOTO);
    }

	
    /**
     * Returns null when the URI can't be opened; decodeStream also yields null for data it can't
     * decode, and the caller then sets a null bitmap.
     */
    private Bitmap decodeUriAsBitmap(Uri uri){
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }
	
	
    /**
     * Type 0 opens the gallery picker with crop extras; any other type opens the camera, which
     * writes to the same file. photoUri is set before either intent is built because
     * setIntentParams reads it. Any exception, such as failing to create the file, is only logged
     * and no picker starts.
     */
    final void doHandlerPhoto(int type){
    	try {
	    	File path = new File(Environment.getExternalStorageDirectory(), "/upload");
			if (!path.exists()) {
				path.mkdirs();
			}
			
			// A fixed name, so each new photo or crop overwrites the previous upload file.
			File file = new File(path, "upload.jpeg");
			if (!file.exists()) {
				file.createNewFile();
			}
			photoUri = Uri.fromFile(file);
			if (type == 0){
				startActivityForResult(getCropImageIntent(), PIC_FROM＿LOCALPHOTO);
			}else{
		        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		        startActivityForResult(intent, PIC_FROM_CAMERA);
			}
    	}catch (Exception e) {
    		Log.i("HandlerPicError", "\u5904\u7406\u56fe\u7247\u51fa\u73b0\u9519\u8bef");
		}

    }	
	
	/**
	 * Attached to both backView and genderBackView in initComponse.
	 */
	View.OnTouchListener backTouchLisnter = new PhoneUserProfileActivityClosure2(this);
	
	/**
	 * Sends the field type, the stored names and the current phone and email texts to
	 * UserProfileSetActivity under request code 3. onActivityResult has no case for 3, so that
	 * result passes through the switch untouched.
	 */
	final void updatePopWindow(String type){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("firstName", firstName);
		bundle.putString("lastName", lastName);
		bundle.putString("phone", telValue.getText().toString());
		bundle.putString("email", emailValue.getText().toString());
		intent.putExtras(bundle);
		intent.setClass(this, UserProfileSetActivity.class);	
		startActivityForResult(intent, 3);
		overridePendingTransition(R.anim.fade_in, R.anim.hold);
	}		
	
	View.OnClickListener btnclick = new PhoneUserProfileActivityClosure3(this);
	
	View.OnClickListener changeData = new PhoneUserProfileActivityClosure4(this);
	
	/**
	 * Dereferences views found by initComponse, so it must run after it. It applies the bold face
	 * and sets the localized label texts.
	 */
	private void initLangValue(){
		topTitle.setText(MC_PAGETITLE_page_title_my_profile);
		topTitle.setTypeface(solexBolType);
		portraitKey.setTypeface(solexBolType);
		usernameKey.setTypeface(solexBolType);
		usernameValue.setTypeface(solexBolType);
		genderKey.setTypeface(solexBolType);
		genderValue.setTypeface(solexBolType);
		telKey.setTypeface(solexBolType);
		telValue.setTypeface(solexBolType);
		posKey.setTypeface(solexBolType);
		posValue.setTypeface(solexBolType);
		pwdKey.setTypeface(solexBolType);
		emailKey.setTypeface(solexBolType);
		emailValue.setTypeface(solexBolType);
		countryKey.setTypeface(solexBolType);
		countryValue.setTypeface(solexBolType);
		birthdayKey.setTypeface(solexBolType);
		birthdayValue.setTypeface(solexBolType);
		femaleBtn.setTypeface(solexBolType);
		maleBtn.setTypeface(solexBolType);
		editText.setTypeface(solexBolType);
		saveText.setTypeface(solexBolType);
		cancenText.setTypeface(solexBolType);
		selectText.setTypeface(solexBolType);
		birthDayCancelBtn.setTypeface(solexBolType);
		birthDayOkBtn.setTypeface(solexBolType);
		cancelSelectGenderBtn.setTypeface(solexBolType);
		portraitKey.setText(MC_USER_lab_photo_title);
		usernameKey.setText(MC_USER_lab_nickName_title);
		genderKey.setText(MC_USER_lab_gender_title);
		telKey.setText(MC_USER_lab_telephone_title);
		posKey.setText(MC_USER_lab_position_title);
		pwdKey.setText(MC_USER_set_password);
		emailKey.setText(MC_USER_lab_email_title);
		countryKey.setText(MC_USER_lab_country_title);
		birthdayKey.setText(MC_USER_lab_age_title);
		saveText.setText(MC_SYS_btn_save);
		cancenText.setText(MC_SYS_alert_cancel);
		editText.setText(StringGet.get("common_btn_edit"));
		cancelSelectBtn.setText(MC_SYS_alert_cancel);
		botBtn.setText(MC_USER_get_photo_camera);
		topBtn.setText(MC_USER_get_photo_library);
		selectText.setText(StringGet.get("chat_room_upload_image_source"));
		birthDayCancelBtn.setText(MC_SYS_alert_cancel);
		birthDayOkBtn.setText(MC_SYS_alert_ok);
		cancelSelectGenderBtn.setText(MC_SYS_alert_cancel);
	}
	
	/**
	 * Finds every view and wires listeners. Several views get both changeData and btnclick over
	 * time; since setOnClickListener replaces the previous listener, the later assignment wins.
	 */
	private void initComponse(){
		homeBtn = (ImageView)findViewById(R.id.home);
		homeBtn.setOnClickListener(goHome);
		topLeftBtn = (Button)findViewById(R.id.topActLeftBtn);
		topLeftBtn.setOnClickListener(goHome);
		editText = (TextView)findViewById(R.id.editText);
		saveText = (TextView)findViewById(R.id.saveText);
		cancenText = (TextView)findViewById(R.id.cancenText);
		likeLayout = (LinearLayout)findViewById(R.id.likeLayout);
		topTitle = (TextView)findViewById(R.id.topTitle);
		portraitKey = (TextView)findViewById(R.id.portraitKey);
		usernameKey = (TextView)findViewById(R.id.usernameKey);
		usernameValue = (TextView)findViewById(R.id.usernameValue);
		genderKey = (TextView)findViewById(R.id.genderKey);
		genderValue = (TextView)findViewById(R.id.genderValue);
		telKey = (TextView)findViewById(R.id.telKey);
		telValue = (TextView)findViewById(R.id.telValue);
		posKey = (TextView)findViewById(R.id.posKey);
		posValue = (TextView)findViewById(R.id.posValue);
		pwdKey = (TextView)findViewById(R.id.pwdKey);
		emailKey = (TextView)findViewById(R.id.emailKey);
		emailValue = (TextView)findViewById(R.id.emailValue);
		countryKey = (TextView)findViewById(R.id.countryKey);
		countryValue = (TextView)findViewById(R.id.countryValue);
		birthdayKey = (TextView)findViewById(R.id.birthdayKey);
		birthdayValue = (TextView)findViewById(R.id.birthdayValue);
		userImage = (CircleImageView)findViewById(R.id.userImage);
		editBtn = (ImageView)findViewById(R.id.editBtn);
		postBtn = (ImageView)findViewById(R.id.postBtn);
		cancelBtn = (ImageView)findViewById(R.id.cancelBtn);
		line2 = (BorderRelativeLayout)findViewById(R.id.line2);
		line3 = (BorderRelativeLayout)findViewById(R.id.line3);
		line4 = (BorderRelativeLayout)findViewById(R.id.line4);
		line6 = (BorderRelativeLayout)findViewById(R.id.line6);
		emailBtn = (BorderRelativeLayout)findViewById(R.id.emailBtn);
		brithdayBtn = (BorderRelativeLayout)findViewById(R.id.birthdayBtn);
		countryBtn = (BorderRelativeLayout)findViewById(R.id.countryBtn);
		postionBtn = (BorderRelativeLayout)findViewById(R.id.postBtn2);
		line7 = (RelativeLayout)findViewById(R.id.line7);
		line8 = (LinearLayout)findViewById(R.id.line8);
		backUp = (ImageView)findViewById(R.id.backUp);	
		// The two background images are drawn partly transparent: 0.8 and 0.5 alpha.
		backUp.setAlpha(0.8f);
		backDown = (ImageView)findViewById(R.id.backDown);
		backDown.setAlpha(0.5f);
		line2.setOnClickListener(changeData);
		line4.setOnClickListener(changeData);
		line6.setOnClickListener(changeData);
		emailBtn.setOnClickListener(changeData);
		countryBtn.setOnClickListener(changeData);
		postionBtn.setOnClickListener(changeData);
		userImage.setOnClickListener(changeData);
		editBtn.setOnClickListener(changeData);
		postBtn.setOnClickListener(changeData);
		cancelBtn.setOnClickListener(changeData);
		backView = findViewById(R.id.backView);
		backView.setOnTouchListener(backTouchLisnter);
		selectLangLayout = (LinearLayout)findViewById(R.id.selectLangLayout);
		selectText = (TextView)findViewById(R.id.selectText);
		topBtn = (TextView)findViewById(R.id.selectTopBtn);
		botBtn = (TextView)findViewById(R.id.selectBotBtn);
		cancelSelectBtn = (Button)findViewById(R.id.cancelSelectBtn);
		cancelSelectBtn.setOnClickListener(changeData);
		topBtn.setOnClickListener(changeData);
		botBtn.setOnClickListener(changeData);	
		wheelview = (WheelView)findViewById(R.id.wheelview);
		bottomCancelBtn = (Button)findViewById(R.id.bottomCancelBtn);
		bottomOkBtn = (Button)findViewById(R.id.bottomOkBtn);
		selectLayout = (LinearLayout)findViewById(R.id.selectLayout);
		// countryBtn was given changeData above; this call replaces it, so country clicks go to
		// btnclick.
		countryBtn.setOnClickListener(btnclick);
		bottomCancelBtn.setOnClickListener(btnclick);
		bottomOkBtn.setOnClickListener(btnclick);
		yearWheelview = (WheelView)findViewById(R.id.year);
		monthWheelview = (WheelView)findViewById(R.id.month);
		dateWheelview = (WheelView)findViewById(R.id.date);
		BirthdayLayout = (LinearLayout)findViewById(R.id.BirthdayLayout);
		birthDayCancelBtn = (Button)findViewById(R.id.birthDayCancelBtn);
		birthDayOkBtn = (Button)findViewById(R.id.birthDayOkBtn);
		brithdayBtn.setOnClickListener(btnclick);
		birthDayCancelBtn.setOnClickListener(btnclick);
		birthDayOkBtn.setOnClickListener(btnclick);
		genderBackView = findViewById(R.id.genderBackView);
		genderBackView.setOnTouchListener(backTouchLisnter);
		selectGenderLayout = (LinearLayout)findViewById(R.id.selectGenderLayout);
		femaleBtn = (TextView)findViewById(R.id.femaleBtn);
		maleBtn = (TextView)findViewById(R.id.maleBtn);	
		cancelSelectGenderBtn = (Button)findViewById(R.id.cancelSelectGenderBtn);
		femaleBtn.setOnClickListener(btnclick);
		maleBtn.setOnClickListener(btnclick);	
		cancelSelectGenderBtn.setOnClickListener(btnclick);
		// line3 gets btnclick, not changeData like the other lines.
		line3.setOnClickListener(btnclick);
	}
	
	/**
	 * WheelView's item height and text size are static, so these values apply to every wheel in
	 * the process. They are chosen by exact pixel width: 480 gives 17 and 30, 1080 gives 40 and
	 * 45, and any other width, such as 720, gives 20 and 40.
	 */
	private void initSize(){
		int w = getWindowManager().getDefaultDisplay().getWidth();
		if (w == 480){
			WheelView.ADDITIONAL_ITEM_HEIGHT = 17;
			WheelView.TEXT_SIZE = 30;
		}else if (w == 1080){
			WheelView.ADDITIONAL_ITEM_HEIGHT = 40;
			WheelView.TEXT_SIZE = 45;
		}else{
			WheelView.ADDITIONAL_ITEM_HEIGHT = 20;
			WheelView.TEXT_SIZE = 40;
		}
	}
	
	/**
	 * Only aninUp, animDown and the two star animations are created here. The star scales grow or
	 * shrink only the X axis between 0.1 and 1.0 over 500 ms, pivoting on the view's left edge.
	 */
	private void initAnim(){
		aninUp = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);
		aninUp.setDuration(500);
		animDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_out);
		animDown.setDuration(500);
		animSanOpen = new ScaleAnimation(0.1f, 1.0f, 1.0f, 1.0f);
		animSanOpen.setDuration(500);
		animSanClose = new ScaleAnimation(1.0f, 0.1f, 1.0f, 1.0f);
		animSanClose.setDuration(500);
	}
	
	/**
	 * Builds "1" to num and selects birthDate minus 1, so "15" selects index 14. birthDate must
	 * parse as an integer or NumberFormatException is thrown.
	 */
	final void initBirthDayDateWheel(int num){
		dateArray = new String[num];
		for (int i = 1; i <= num; i++){
			dateArray[i - 1] = String.valueOf(i);
		}
		dateWheelview.setCurrentItem(Integer.parseInt(birthDate) - 1);
		dateWheelview.setAdapter(new ArrayWheelAdapter<String>(dateArray));
	}
	
	/**
	 * Twelve entries "1" to "12" with the stored month selected. After attaching the month
	 * listener, the day wheel is always built with 31 days here.
	 */
	final void initBirthDayMonthWheel(){
		monthArray = new String[12];
		for (int i = 1; i <= 12; i++){
			monthArray[i - 1] = String.valueOf(i);
		}
		monthWheelview.setCurrentItem(Integer.parseInt(birthMonth) - 1);
		monthWheelview.setAdapter(new ArrayWheelAdapter<String>(monthArray));
		monthWheelview.addChangingListener(new PhoneUserProfileActivityClosure12(this));
		initBirthDayDateWheel(31);
	}	
	
	/**
	 * Gregorian rule: 2000 is leap because it divides by 400, 1900 is not, 1996 is, and 1999 is
	 * not.
	 */
	final boolean isLeapYear(int year){
		if (year % 100 == 0){
			return year % 400 == 0;
		}else{
			return year % 4 == 0;
		}
	}
	
	/**
	 * 59 years from 1955 to 2013. The selection is the index whose text equals birthYear exactly,
	 * so "1980" gives 25. With no match it stays 0, which is 1955, the same as the empty-birthday
	 * default. The month and day wheels are built after this.
	 */
	private void initBirthDayWheel(){
		yearArray = new String[59];
		int n = 1955;
		int star = 0;
		for (int i = 0; i < yearArray.length; i++){
			yearArray[i] = String.valueOf(n);
			n ++;
			if (yearArray[i].equals(birthYear)){
				star = i;
			}
		}
		yearWheelview.setCurrentItem(star);
		yearWheelview.setAdapter(new ArrayWheelAdapter<String>(yearArray));
		yearWheelview.addChangingListener(new PhoneUserProfileActivityClosure11(this));
		
		initBirthDayMonthWheel();
	}
	
	
	/**
	 * Each entry is the "name" and "number" values joined by two spaces, such as "France  33"; an
	 * empty list gives an empty array.
	 */
	private String[] getArray(List<Map<String, String>> list){
		int listSize=list.size();
		String[] array = new String[listSize];
		for(int i=0;i<listSize;i++){
			Map<String, String> map = list.get(i);
			array[i] = map.get("name") + "  " + map.get("number");
		}
		return array;
	}	
	
	/**
	 * Each usermap.get(...).toString() throws NullPointerException if its key is missing. Only
	 * parse errors in the question list are caught, and loading continues after them.
	 */
	final void initData(){
		usermap = ZenvinoData.getUserInfo(getApplicationContext());
		firstName = usermap.get("firstName").toString();
		lastName= usermap.get("lastName").toString();
		countryCode = usermap.get("countryCode").toString();
		try {
			initSeekBar(usermap.get("questionList").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		String birthday = usermap.get("birthday").toString();
		// The date is read as day, month, year after turning "/" and "-" into "_". For example,
		// "25/12/1980" gives birthDate "25", birthMonth "12" and birthYear "1980". Fewer than
		// three parts throw ArrayIndexOutOfBoundsException.
		if (birthday.length() > 0){
			birthday = birthday.replace("/", "_");
			birthday = birthday.replace("-", "_");
			String[] array = birthday.split("_");
			birthYear = array[2];
			birthMonth = array[1];
			birthDate = array[0];
		}else{
			birthYear = "1955";
			birthMonth = "1";
			birthDate = "1";
		}
		gender = Integer.parseInt(usermap.get("gender").toString());
		if (gender == 1){
			genderValue.setText("Homme");
		}else{
			genderValue.setText("Femme");
		}
		String imageurl = usermap.get("imageURL").toString();
		// With no image URL, male users keep the layout's default image; only other genders switch
		// to the female default.
		if (!Tools.isNull(imageurl)){
			loadImageSys(imageurl, userImage);
		}else{
			if (gender != 1){
				userImage.setImageDrawable(getResources().getDrawable(R.drawable.user_default_female));
			}
		}
		usernameValue.setText(usermap.get("nickName").toString());
		telValue.setText(usermap.get("mobile").toString());
		posValue.setText(usermap.get("address").toString());
		emailValue.setText(usermap.get("email").toString());
		birthdayValue.setText(usermap.get("birthday").toString());
		// Shows the raw country code first; initWheel replaces it with the country name when the
		// code is found.
		countryValue.setText(usermap.get("countryCode").toString());
		initWheel();
		initBirthDayWheel();
	}
	
	
	/**
	 * Scans the country list in order and stops at the first "code" equal to countryCode. That
	 * entry's index and name are kept. An entry without "code" throws NullPointerException.
	 */
	private void initWheel() {
		list= db.getCountryList();
		int i = 0;
		for(Map<String, String> map : list){
			if(map.get("code").equals(countryCode)){
				countryIndex = i;
				countryValue.setText(map.get("name"));
				break;
			}
			i++;
		}
		countryArray=getArray(list);
		wheelview.setCurrentItem(countryIndex);
		wheelview.setAdapter(new ArrayWheelAdapter<String>(countryArray));
	}
	
	/**
	 * Shared by homeBtn and topLeftBtn.
	 */
	View.OnClickListener goHome = new PhoneUserProfileActivityClosure7(this);
	
	/**
	 * Shows the loading indicator, then runs the upload work on a new background thread; any view
	 * updates from it must go through a Handler.
	 */
	final void postServer(){
		startLoading();
		new Thread(new PhoneUserProfileActivityClosure10(this)).start();		
	}
	
	Runnable r = new PhoneUserProfileActivityClosure5(this);
	
	Handler showMsgHeader = new PhoneUserProfileActivityClosure6(this);
	
	Handler hd = new PhoneUserProfileActivityClosure8(this);

	 /**
	  * Image picker with crop extras; photoUri must be set before the call because setIntentParams
	  * copies it into the intent.
	  */
	 public Intent getCropImageIntent() {
		 Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
	     intent.setType("image/*");
	     setIntentParams(intent);
	     return intent;
	 }
	  
	    /**
	     * Asks for a square 800 by 800 JPEG written to photoUri. Because return-data is false, the
	     * result carries no bitmap, so onActivityResult decodes the file at photoUri.
	     */
	    private void setIntentParams(Intent intent){
	        intent.putExtra("crop", "true");
	        intent.putExtra("aspectX", 1);
	        intent.putExtra("aspectY", 1);
	        intent.putExtra("outputX", 800);
	        intent.putExtra("outputY", 800);
	        intent.putExtra("noFaceDetection", true);
	        intent.putExtra("scale", true);
	        intent.putExtra("return-data", false);
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
	        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	    }	
	    
	    /**
	     * Edit mode enables the sliders, shows the seven stars growing in, and uses star_on as the
	     * thumb. Otherwise the sliders are disabled, the stars shrink out and hide, and the thumb
	     * is star_not. The thumb is applied after the branch so both modes share one loop. Each
	     * star ID must exist in the current layout.
	     */
	    final void editStatusChange(){
	    	int nres = R.drawable.star_not;
	    	if(isEditorUser){
	    		nres = R.drawable.star_on;
	    		for(SeekBar bar: seekBarList){
	    			bar.setEnabled(true);
	    		}
	    		for (int n : sans){
	    			ImageView imgView = (ImageView)findViewById(n);
	    			imgView.startAnimation(animSanOpen);
	    			imgView.setVisibility(View.VISIBLE);
	    		}    		
	    	}else{
	    		for(SeekBar bar: seekBarList){
	    			bar.setEnabled(false);
	    		}
	    		for (int n : sans){
	    			ImageView imgView = (ImageView)findViewById(n);
	    			imgView.startAnimation(animSanClose);
	    			imgView.setVisibility(View.GONE);
	    		}
	    	}
			for(SeekBar bar: seekBarList){
				bar.setThumb(getResources().getDrawable(nres));
			}
	    }
	
		/**
		 * Expects a JSON array of questions, each with questionName, questionId and answerList
		 * entries holding answerName, answerId and isUse. Null or text shorter than 3 characters,
		 * such as "[]", adds nothing. Each question inflates a row into likeLayout with its slider
		 * disabled until edit mode.
		 */
		private void initSeekBar(String queryString) throws JSONException {
			if (Tools.isNull(queryString))
				return;
			if (queryString.length() < 3)
				return;
			LayoutInflater inflate = this.getLayoutInflater();
			JSONArray queryList = new JSONArray(queryString);
			View questionView = null;
			TextView nameText, content1, content2, content3;
			SeekBar seekBar;
			String tempString = null;
			JSONObject queryItem, answerItem;
			JSONArray answerList;
			String queryId = null;
			for (int i = 0; i < queryList.length(); i++) {
				queryItem = queryList.getJSONObject(i);
				questionView = inflate.inflate(R.layout.question_item_view, null);
				nameText = (TextView) questionView.findViewById(R.id.nameText);
				content1 = (TextView) questionView.findViewById(R.id.content1);
				content2 = (TextView) questionView.findViewById(R.id.content2);
				content3 = (TextView) questionView.findViewById(R.id.content3);
				nameText.setTypeface(solexBolType);
				content1.setTypeface(solexBolType);
				content2.setTypeface(solexRelType);
				content3.setTypeface(solexRelType);
				seekBar = (SeekBar) questionView.findViewById(R.id.answerSeekBar);
				nameText.setText(queryItem.getString("questionName"));
				answerList = queryItem.getJSONArray("answerList");
				seekBar.setEnabled(false);
				seekBar.setOnTouchListener(new PhoneUserProfileActivityClosure9(this));
				answerItem = null;
				queryId = "";
				for (int j = 0; j < answerList.length(); j++) {
					answerItem = answerList.getJSONObject(j);
					// The chosen answer sets the slider: index 0 gives 3, index 1 gives 50, and
					// any later index gives 96. If several answers have isUse 1, the last one
					// wins.
					if (answerItem.getInt("isUse") == 1) {
						if (j == 0){
							seekBar.setProgress(3);
						}else if(j == 1){
							seekBar.setProgress(50);
						}else{
							seekBar.setProgress(96);
						}
					}
					// Only the first three answers get a label; later answers still add their IDs
					// to the tag.
					if (j == 0){
						content1.setText(answerItem.getString("answerName"));
					}else if (j == 1){
						content2.setText(answerItem.getString("answerName"));
					}else if (j == 2){
						content3.setText(answerItem.getString("answerName"));
					}
					if (queryId.length() > 0) {
						queryId += ",";
					}
					queryId += answerItem.getInt("answerId");
				}
				// The tag is questionId, "=", then the answer IDs joined by commas, for example
				// "7=12,13,14".
				tempString = queryItem.getString("questionId") + "=" + queryId;
				seekBar.setTag(tempString);
				seekBarList.add(seekBar);
				likeLayout.addView(questionView);
			}
		}

	/**
	 * Runs only in edit mode. It reverse-geocodes the current latitude and longitude and treats
	 * HTTP_STATUS 0 as success. It reads the first result's address components.
	 */
	@Override
	protected void locationSuccessful(){
		if (isEditorUser){
			BaseData data = HttpTools.getRequestAPI(MC_Config.GEOCODER_HOST + "/maps/api/geocode/json?latlng="
					+ myLocation.getLatitude() + "," + myLocation.getLongitude() + "&sensor=true", new BaseData());
			if (data.HTTP_STATUS == 0){
				try {
					JSONArray results = data.json.getJSONArray("results");
					if (results.length() > 0){
						JSONArray components = results.getJSONObject(0).getJSONArray("address_components");
						String city = "";
						String area = "";
						for (int i = 0; i < components.length(); i++){
							JSONObject component = components.getJSONObject(i);
							// getString returns the types array as its JSON text, which starts
							// with "[", so any match is found at a position above 0. Every
							// area-level short name is appended with no separator, and the last
							// locality is kept.
							String types = component.getString("types");
							if (types.indexOf("country") > 0){
								component.getString("short_name");
							}
							if (types.indexOf("area_level") > 0){
								area += component.getString("short_name");
							}
							if (types.indexOf("locality") > 0){
								city = component.getString("short_name");
							}
						}
						// Builds "area,city", such as "IDF,Paris", and posts it under the
						// "address" key to hd.
						String address = area + "," + city;
						Bundle bundle = new Bundle();
						bundle.putString("address", address);
						Message message = new Message();
						message.setData(bundle);
						hd.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * setContentView must come before initComponse, and initComponse before initLangValue.
	 * initSize runs before any wheel gets its adapter in initData. The screen is registered with
	 * ActivityManagerTool with MainActivity set as the bottom activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		ActivityManagerTool.getActivityManager().setBottomActivities(MainActivity.class);
		setContentView(R.layout.user_profile_layout);
		db = new CountryDbOpter(this);
		initComponse();
		initLangValue();
		initSize();
		initAnim();
		usermap = ZenvinoData.getUserInfo(getApplicationContext());
		String userName = usermap.get("userName").toString();
		UserUtil.getUserServer(userName, getApplicationContext(), userMsgHeader);
		stopLoading();
	}
	
	/**
	 * In edit mode, hides line7 and shows line8; when not editing, both are left as they are.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		if (isEditorUser){
			line7.setVisibility(View.GONE);
			line8.setVisibility(View.VISIBLE);
		}
		stopLoading();
	}

	/**
	 * Any non-OK result clears isFromLocat and stops. Camera results go to the crop step on the
	 * photo file. Code 0 covers two cases: gallery picks (isFromLocat true), whose returned URI is
	 * cropped, and crop results, which are read from photoUri.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {  
        if (resultCode != RESULT_OK) {
            isFromLocat = false;
            return;
        }
        switch (requestCode) {  
         case PIC_FROM_CAMERA: 
           try {    
	           cropImageUriByTakePhoto();
           }catch (Exception e) {
        	   e.printStackTrace();
           }
         break;
         case PIC_FROM＿LOCALPHOTO:
        	 try {
        	        if (isFromLocat){
        		    	photoUri = imageReturnIntent.getData();
        		    	cropImageUriByTakePhoto();
        	        }else{
        	        	Bitmap theBitmap = null;
        	        	if (photoUri != null){
        	        		// Looks up the file path in the media store; the path is kept only if
        	        		// it ends in "jpg" or "png", otherwise it becomes empty.
        	        		String[] proj = { MediaStore.Images.Media.DATA };
	        	        	Cursor actCursor = managedQuery(photoUri, proj, null, null, null);
	          	            String img_path = "";
	          	            if(actCursor != null){
	          	            	int actual_image_column_index  = actCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	          	            	actCursor.moveToFirst();
	          	            	img_path = actCursor.getString(actual_image_column_index);
	          	            	if (!img_path.endsWith("jpg") && !img_path.endsWith("png")){
	          	                	img_path = "";
	          	                }
	          	            }
	          	            if (imageSourceType == PIC_FROM_CAMERA){
	          	            	imgPath = photoUri.getPath();
	          	            }else{
	          	            	imgPath = img_path;
	          	            }
	          	            theBitmap = decodeUriAsBitmap(photoUri);
	          	            userImage.setImageBitmap(theBitmap);
        	        	}
        	        }
        	 }catch (Exception e) {
			    	e.printStackTrace();
			}finally{
				// Cleared in finally, so after any code 0 result, even a failed one, the next code
				// 0 result is treated as a crop result.
				isFromLocat = false;
			}
       	 break;
        }  
   }	    

}
