/*
 * A tablet registration screen that collects a phone number, password, confirmation and SMS code,
 * lets the user pick a country from a wheel dialog, and sends the data to the server. onCreate
 * loads the country rows from CountryDbOpter, then calls initComponse, initLangValue and
 * changWindown in that order, because the later two use the views that initComponse finds. The
 * fields currentNumber and defaultContryCode hold the chosen dial number and country code; the
 * dialog writes them and both server requests read them. Each request runs on a worker thread and
 * posts a Bundle to one of two Handlers, which close the loading state and either show the server
 * message or move on to the main screen.
 */
package com.zenvino.mobile.activity.pad;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.common.data.contry.CountryDbOpter;
import com.zenvino.mobile.common.view.KeyboardLayout;
import com.zenvino.mobile.common.view.pickview.ArrayWheelAdapter;
import com.zenvino.mobile.common.view.pickview.WheelView;
import com.zenvino.mobile.config.SystemSize;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressLint("HandlerLeak")
public class PadRegisterActivity extends BaseActivity{
	private RelativeLayout loginLayout;
	private ImageView returnBtn;
	private AlertDialog.Builder adb;
	AlertDialog.Builder contraySelect;
	private TextView sendMsg;
	private LinearLayout selectLayout;
	/**
	 * Country rows from CountryDbOpter; each map is read here by the keys "name", "number" and
	 * "code".
	 */
	List<Map<String,String>> list;
	/**
	 * Dial number put after the country code in every user name sent; showContory replaces it with
	 * the matching row's number.
	 */
	String currentNumber="41";
	/**
	 * Lower-case code that showContory uses to preselect the wheel row; the dialog's OK button
	 * updates it.
	 */
	String defaultContryCode="ch";
	/**
	 * Wheel labels built from list by getArray, in the same order, so a wheel index is also a list
	 * index.
	 */
	private String countryArray[];
	private KeyboardLayout mRoot;
	EditText username;//username
	EditText password;//password
	EditText comfirmPassword;//comfirmPassword
	EditText smscode;//smscode
	TextView selectText;//select text
	private TextView loginText;//login/screening text
	ImageView loginBtn;//login/screening btn
	TextView numberText;
	
	private CountryDbOpter db; 
	
    /**
     * Making every field non-focusable first removes focus from the edited field, so its focus
     * listener hides the keyboard before the request or the dialog starts.
     */
    OnClickListener btnclick=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			username.setFocusable(false);
			password.setFocusable(false);
			comfirmPassword.setFocusable(false);
			smscode.setFocusable(false);
			if(v==loginBtn){
				startLoading();
				loginServer();
			}
			else if(v==selectText){
				showContory();
			}
		}
	};
	/**
	 * The fields start non-focusable, so each gets a click listener that turns focusability back
	 * on and requests focus. That focus change then fires the matching listener, which shows or
	 * hides the soft keyboard.
	 */
	private void changWindown(){
		smscode.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				System.out.println("keyCode:"+keyCode);
				// Only the ACTION_DOWN half of Enter submits, so the matching key-up does not send
				// a second request; returning false still passes the key to the field.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					startLoading();
					loginServer();
				}
				return false;
			}
		});
		username.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				username.setFocusable(true);
				username.setFocusableInTouchMode(true);
				username.requestFocus();

			}
		});
		username.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (hasFocus) {
					inputMethodManager.showSoftInput(username, 4); 
					if(SystemSize.systemType==1){
					}
				} else {
					inputMethodManager.hideSoftInputFromWindow(username.getWindowToken(), 0); // 强制隐藏键盘
					if(SystemSize.systemType==1){
					}
				}
			}
		});
		password.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				password.setFocusable(true);
				password.setFocusableInTouchMode(true);
				password.requestFocus();
			}
		});
		password.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (hasFocus) {
					inputMethodManager.showSoftInput(password, 4); 
					if(SystemSize.systemType==1){
					}
				} else {
					inputMethodManager.hideSoftInputFromWindow( password.getWindowToken(), 0); // 强制隐藏键盘
					if(SystemSize.systemType==1){
					}
				}
			}
		});
		comfirmPassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				comfirmPassword.setFocusable(true);
				comfirmPassword.setFocusableInTouchMode(true);
				comfirmPassword.requestFocus();
			}
		});
		comfirmPassword.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (hasFocus) {
					inputMethodManager.showSoftInput(comfirmPassword, 
											4); 
					if(SystemSize.systemType==1){
					}
				} else {
					inputMethodManager.hideSoftInputFromWindow(comfirmPassword.getWindowToken(), 0); // 强制隐藏键盘
					if(SystemSize.systemType==1){
					}
				}
			}
		});
		smscode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				smscode.setFocusable(true);
				smscode.setFocusableInTouchMode(true);
				smscode.requestFocus();
			}
		});
		smscode.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (hasFocus) {
					inputMethodManager.showSoftInput(smscode, 
											4); 
					if(SystemSize.systemType==1){
					}
				} else {
					inputMethodManager.hideSoftInputFromWindow(smscode.getWindowToken(), 0); // 强制隐藏键盘
					if(SystemSize.systemType==1){
					}
				}
			}
		});
		// Replaces the root touch listener set in initComponse with the same logic. A down event
		// that reaches the root makes all four fields non-focusable again. Returning false leaves
		// the event unconsumed.
		mRoot.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId()!=username.getId()||v.getId()!=password.getId()) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						username.setFocusable(false);
						password.setFocusable(false);
						comfirmPassword.setFocusable(false);
						smscode.setFocusable(false);
					}
				}
				return false;
			}
		});
	}
	/**
	 * Builds one label per row as name, two spaces, number; for example {"name":"A","number":"41"}
	 * gives "A  41".
	 */
	private String[] getArray(List<Map<String,String>> list){
		int len=list.size();
		String[] array=new String[len];
		for(int t=0;t<len;t++){
			Map<String,String> map=list.get(t);
			array[t]=map.get("name")+"  "+map.get("number");
		}
		return array;
	}
	/**
	 * Finds every view, attaches the click handlers and sets the starting focus state;
	 * changWindown later relies on the fields and mRoot being set here.
	 */
	private void initComponse(){
		username=(EditText)findViewById(R.id.phone_lab);
		password=(EditText)findViewById(R.id.pwd_lab);
		comfirmPassword=(EditText)findViewById(R.id.re_pwd_lab);
		smscode=(EditText)findViewById(R.id.smscode_lab);
		selectLayout=(LinearLayout)findViewById(R.id.select_layout);
		loginLayout=(RelativeLayout)findViewById(R.id.login_layout);
		loginBtn=(ImageView)findViewById(R.id.login_btn);
		
		returnBtn=(ImageView)findViewById(R.id.return_btn);
		
		selectText=(TextView)findViewById(R.id.country_select_lab);
		numberText=(TextView)findViewById(R.id.country_number);
		loginText=(TextView)findViewById(R.id.login_lab);
		sendMsg=(TextView)findViewById(R.id.send_label);
		
		// The return arrow only finishes this screen, with the same animation used for the main
		// screen.
		returnBtn.setOnClickListener(gotoHome);
		
		selectText.setOnClickListener(btnclick);
		loginBtn.setOnClickListener(btnclick);
		
		mRoot=(KeyboardLayout)findViewById(R.id.login_root_layout);
		mRoot.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId()!=username.getId()||v.getId()!=password.getId()) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						username.setFocusable(false);
						password.setFocusable(false);
						comfirmPassword.setFocusable(false);
						smscode.setFocusable(false);
					}
				}
				return false;
			}
		});
		// Starting non-focusable keeps the keyboard closed on launch until a field is tapped.
		username.setFocusable(false);
		password.setFocusable(false);
		comfirmPassword.setFocusable(false);
		smscode.setFocusable(false);
		// The send label asks for an SMS code and needs only the phone number to be filled in.
		sendMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSmsCode();
			}
		});
	}
	/**
	 * Fills in the localized titles, hints and typeface from fields inherited from the base
	 * activity; it has to run after initComponse.
	 */
	private void initLangValue(){
		loginText.setText(MC_USER_title_regist);
		sendMsg.setText(MC_USER_title_sms_send);
		username.setTypeface(solexBolType);
		password.setTypeface(solexBolType);
		comfirmPassword.setTypeface(solexBolType);
		sendMsg.setTypeface(solexBolType);
		loginText.setTypeface(solexBolType);
		selectText.setTypeface(solexBolType);
		numberText.setTypeface(solexBolType);
		
		username.setHint(MC_USER_login_name_null);
		password.setHint(MC_USER_login_pwd_null);
		comfirmPassword.setHint(MC_USER_regist_confirm_pwd_null);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pad_register);
		// Registering here lets delAllActivity in showMsgHeader close this screen once
		// registration succeeds.
		ActivityManagerTool.getActivityManager().add(this);
		// The country list must be loaded before showContory runs, because that method reads list
		// without reloading it.
		db=new CountryDbOpter(this);
		list=db.getCountryList();
		initComponse();
		initLangValue();
		changWindown();
		// Only when Tools.isNull reports the network country code as empty is the default set to
		// "ch"; otherwise defaultContryCode keeps its field value.
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
		String countryCode=tm.getNetworkCountryIso();
		if(Tools.isNull(countryCode)){
			defaultContryCode="ch";
		}
	}	
	@Override
	protected void locationSuccessful(){}
	/**
	 * Receives the result of sendSmsCode. On success it only stops loading, because the code
	 * reaches the user by SMS. On failure it also shows the message from the Bundle.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	Handler codeMsgHeader=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			boolean flag = data.getBoolean("flag");
			String message = data.getString("message");
			if (flag) {
				// the code comes by SMS only
				stopLoading();
			} else {
				stopLoading();
				sendAlertMessage(message);
			}
		}
	};
	/**
	 * Receives the result of loginServer. On success it reads userName from the returned JSON,
	 * records "Db_" plus that name as the current database, stores the user info with the typed
	 * password and opens a ChatDbOpter for that database. If the JSON does not parse, the error is
	 * only printed and the screen change still happens.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	Handler showMsgHeader = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopLoading();
			Bundle data = msg.getData();
			boolean flag = data.getBoolean("flag");
			String message = data.getString("message");
			if (flag) {
				String json = data.getString("json");
				try {
					JSONObject jsonObject = new JSONObject(json);
					String userName=jsonObject.getString("userName");
					ZenvinoData.addZenvinoSetting(getApplicationContext(),
							"currentDataBaseName", "Db_"+userName);
					String pwd = password.getText().toString();
					ZenvinoData.setUserInfo(getApplicationContext(),
							jsonObject, pwd);
					new ChatDbOpter(PadRegisterActivity.this,
							"Db_"+userName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				stopLoading();
				// Closes every tracked activity before PadMainActivity starts with CLEAR_TOP, so
				// Back does not lead back to registration.
				ActivityManagerTool.getActivityManager().delAllActivity();
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(PadRegisterActivity.this,
						PadMainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.my_scale_action,
						R.anim.my_free);
			} else {
				stopLoading();
				sendAlertMessage(message);
			}
		}
	};
	/**
	 * Checks the network first and then that all four fields are non-empty. Any failure shows an
	 * alert and stops loading; otherwise the request runs off the main thread.
	 */
	final void loginServer(){
		if (!Tools.isAccessNetwork(this)) {
			sendAlertMessage(MC_SYS_network_exception_msg);
			stopLoading();
		} else {
			String name =username.getText().toString();
			String pwd =password.getText().toString();
			String confirmPwd=comfirmPassword.getText().toString();
			String smsCode=smscode.getText().toString();
			if (Tools.isNull(name)||Tools.isNull(pwd)||Tools.isNull(confirmPwd)||Tools.isNull(smsCode)) {
				sendAlertMessage(MC_USER_login_name_null);
				stopLoading();
			} else {
				startLoading();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The user name is the lower-case country label, then the dial number,
						// then the phone; label "CH", currentNumber "41" and phone "123" give
						// "ch41123".
						String currentUserName=selectText.getText().toString().toLowerCase()+currentNumber+username.getText().toString();
						Message message = new Message();
						Bundle data = new Bundle();
						// A TreeMap hands the parameters to HttpHelper sorted by key, not in the
						// order they were put.
						TreeMap<String, String> nyv = new TreeMap<String, String>();
						nyv.put("username",currentUserName );
						nyv.put("password", pwd);
						nyv.put("confirm_password", confirmPwd);
						nyv.put("sms_code", smsCode);
						nyv.put("countryNumber", currentNumber);
						nyv.put("countryCode",  selectText.getText().toString());
						BaseData responBaseData = new BaseData();
						responBaseData = HttpHelper.requestToParse(
								getApplicationContext(), "userRegister",
								nyv, responBaseData);
						// When HTTP_STATUS equals 2, a fixed localized error string is reported as
						// a failure, without looking at the response body.
						if (responBaseData.HTTP_STATUS == 2) {
							data.putBoolean("flag", false);
							data.putString("message", StringGet.get("error_service_invade"));
							message.setData(data);
							showMsgHeader.sendMessage(message);
						} else {
							if (responBaseData.isSuccess()) {
								data.putBoolean("flag", true);
								data.putString("message", StringGet.get("error_service_invade"));
								data.putString("json",responBaseData.json.toString());
								message.setData(data);
								showMsgHeader.sendMessage(message);
							} else {
								// If the response is not a success, a return code of "0000" still
								// sets the flag true and any other code sets it false; the
								// server's message goes along either way.
								if (!responBaseData.getReturnCode().equals("0000")) {
									data.putBoolean("flag", false);
								} else {
									data.putBoolean("flag", true);
								}
								data.putString("message",responBaseData.getReturnMessage());
								message.setData(data);
								showMsgHeader.sendMessage(message);
							}
						}
					}
				}).start();
			}
		}
	}
	/**
	 * Same flow as loginServer, but only the phone number is checked, and the result goes to
	 * codeMsgHeader.
	 */
	final void sendSmsCode(){
		String name =username.getText().toString();
		if (!Tools.isAccessNetwork(this)) {
			sendAlertMessage(MC_SYS_network_exception_msg);
		} else {
			startLoading();
			if (Tools.isNull(name)) {
				sendAlertMessage(MC_USER_login_name_null);
				stopLoading();
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Built the same way as in loginServer, so the SMS goes to the same
						// combined number that registration later sends.
						String currentUserName=selectText.getText().toString().toLowerCase()+currentNumber+username.getText().toString();
						Message message = new Message();
						Bundle data = new Bundle();
						TreeMap<String, String> nyv = new TreeMap<String, String>();
						nyv.put("countryNumber", currentNumber);
						nyv.put("countryCode",  selectText.getText().toString());
						nyv.put("mobile",currentUserName);
						// Type "0" is sent with every request made from this screen.
						nyv.put("type","0");
						BaseData responBaseData = new BaseData();
						responBaseData = HttpHelper.requestToParse(
								getApplicationContext(), "getSmsCode", nyv,
								responBaseData);
						if (responBaseData.HTTP_STATUS == 2) {
							data.putBoolean("flag", false);
							data.putString("message", StringGet.get("error_service_invade"));
							message.setData(data);
							codeMsgHeader.sendMessage(message);
						} else {
							if (responBaseData.isSuccess()) {
								data.putBoolean("flag", true);
								data.putString("message", StringGet.get("error_service_invade"));
								data.putString("json",responBaseData.json.toString());
								message.setData(data);
								codeMsgHeader.sendMessage(message);
							} else {
								if (!responBaseData.getReturnCode().equals("0000")) {
									data.putBoolean("flag", false);
								} else {
									data.putBoolean("flag", true);
								}
								data.putString("message",responBaseData.getReturnMessage());
								message.setData(data);
								codeMsgHeader.sendMessage(message);
							}
						}
					}
				}).start();
			}
		}
	}
	/**
	 * Builds the country wheel dialog. Before it is shown, it also updates currentNumber and both
	 * labels to the row whose code matches defaultContryCode, so they change even if the user
	 * cancels.
	 */
	final void showContory(){
		LayoutInflater factory = LayoutInflater.from(this);
        final WheelView view = (WheelView)factory.inflate(R.layout.pad_wheel_diag, null);//这里必须是final的
        // These are static fields, so the new sizes apply to every WheelView created afterwards,
        // not just this one.
        WheelView.ADDITIONAL_ITEM_HEIGHT=30;
        WheelView.TEXT_SIZE=35;
        int len=list.size();
        int currentIndex=0;
        // Compares lower-cased codes; with defaultContryCode "ch", a row coded "CH" is chosen and
        // its number becomes currentNumber. If no row matches, the index stays 0 and currentNumber
        // keeps its previous value.
        for(int t=0;t<len;t++){
        	Map<String,String> map=list.get(t);
        	String name=map.get("code");
        	String number=map.get("number");
        	if(name.toLowerCase().equals(defaultContryCode)){
        		currentNumber=number;
        		currentIndex=t;
        		break;
        	}
        }
        if(currentIndex>=list.size())currentIndex=0;
        numberText.setText("+"+currentNumber);
        selectText.setText(list.get(currentIndex).get("code"));
        
        countryArray=getArray(list);
        view.setAdapter(new ArrayWheelAdapter<String>(countryArray));
        view.setCurrentItem(currentIndex);
		contraySelect=new AlertDialog.Builder(this);
		contraySelect.setTitle(MC_USER_lab_country_title);
		contraySelect.setIcon(R.drawable.app_icon);
		contraySelect.setView(view);
		contraySelect.setPositiveButton(
				MC_SYS_alert_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The wheel index is used directly as a list index, which holds because
						// countryArray was built from list in order.
						int index=view.getCurrentItem();
						 Map<String,String> curentMap=list.get(index);
						 // Stored in lower case so the next showContory call preselects this same
						 // row.
						 defaultContryCode=curentMap.get("code").toLowerCase();
						 selectText.setText(curentMap.get("code"));
						 numberText.setText("+"+curentMap.get("number"));
						 currentNumber=curentMap.get("number");
					}
		});
		// Cancel changes nothing further; the preselection made when the dialog opened stays.
		contraySelect.setNegativeButton(MC_SYS_alert_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		 contraySelect.show();
	}
	/**
	 * Closes the screen and plays the same pair of animations used when opening the main screen.
	 */
	OnClickListener gotoHome=new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.my_scale_action,
					R.anim.my_free);
		}
	};
}
