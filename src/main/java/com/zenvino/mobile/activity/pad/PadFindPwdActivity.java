/*
 * Runs the tablet screen for the first step of password recovery: the user picks a country in a
 * wheel dialog, types a mobile number, asks for an SMS code, then submits the number and code for
 * checking. Clicks and the Enter key start background threads that call HttpHelper.requestToParse.
 * The threads post their results to codeMsgHeader, which stops the loading indicator and shows an
 * alert on failure. A verified code opens PadInitPasswordActivity. currentNumber and
 * defaultContryCode are shared between the country dialog and the SMS request, and onCreate must
 * find the views before any other setup runs.
 */
package com.zenvino.mobile.activity.pad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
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
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.contry.CountryDbOpter;
import com.zenvino.mobile.common.view.KeyboardLayout;
import com.zenvino.mobile.common.view.pickview.ArrayWheelAdapter;
import com.zenvino.mobile.common.view.pickview.WheelView;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PadFindPwdActivity extends BaseActivity {

	private TextView loginText;
	private ImageView loginBtn;
	private ImageView returnBtn;
	
	/**
	 * Location callback required by the base class; this screen does nothing with it.
	 */
	@Override
	protected void locationSuccessful() {
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(PadFindPwdActivity.this);
		ActivityManagerTool.getActivityManager().setBottomActivities(PadMainActivity.class);
		this.setContentView(R.layout.pad_find_pwd_activity);
		// The country rows are read once here; showContory and getArray index into this list, so
		// it must be loaded before the country dialog can open.
		this.db = new CountryDbOpter(this);
		this.list = this.db.getCountryList();
		// initComponse must run first, because initLangValue and changWindown use the views it
		// finds.
		initComponse();
		initLangValue();
		changWindown();
		TelephonyManager telephonyMangager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		if(Tools.isNull(telephonyMangager.getNetworkCountryIso()))
		    this.defaultContryCode = "ch";
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// A verified code opens the next screen without posting a handler message, so the loading
		// indicator is cleared here when the user comes back.
		stopLoading();
	}
	
	KeyboardLayout mRoot;
	EditText username;
	EditText smscode;
	private LinearLayout rootLayout;
	private void changWindown(){
		
		// Pressing Enter in the SMS field submits the form; returning false lets the view still
		// handle the key itself.
		smscode.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				System.out.println("keyCode:"+arg1);
				// Checking ACTION_DOWN gives one submit per key press rather than one for the down
				// event and one for the up event.
				if(arg1==KeyEvent.KEYCODE_ENTER&&arg2.getAction()==KeyEvent.ACTION_DOWN){
					startLoading();
					requestServer();
				}
				return false;
			}
		});
		// Both fields start non-focusable, so a tap turns focus back on, and the focus listener
		// then shows the keyboard.
		username.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 username.setFocusable(true);
		         username.setFocusableInTouchMode(true);
		         username.requestFocus();
				
			}
		});
		
		OnFocusChangeListener focusListener = new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// show/hide the soft keyboard when the text field receives or loses focus
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (hasFocus) {
					manager.showSoftInput(username, 4);
				} else {
					manager.hideSoftInputFromWindow(username.getWindowToken(), 0);
				}
			}
		};
		
		username.setOnFocusChangeListener(focusListener);
		
		smscode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 smscode.setFocusable(true);
		         smscode.setFocusableInTouchMode(true);
		         smscode.requestFocus();
			}
		});
		
		OnFocusChangeListener pwdlistener = new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// show/hide the soft keyboard when the text field receives or loses focus
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (hasFocus) {
					manager.showSoftInput(smscode, 4);
				} else {
					manager.hideSoftInputFromWindow(smscode.getWindowToken(), 0);
				}
			}
		};
		smscode.setOnFocusChangeListener(pwdlistener);	
		
		
		
		OnTouchListener onTouchListener = new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The two fields have different ids, so this or-condition holds for every view.
				// Every ACTION_DOWN on the root therefore turns focus off for both fields until
				// one is tapped again.
				if((v.getId()!=username.getId()||
						v.getId()!=smscode.getId())&&
						event.getAction()==MotionEvent.ACTION_DOWN){
					username.setFocusable(false);
					smscode.setFocusable(false);
				}
				// Returning false leaves the touch free for the root's own handling.
				return false;
			}
		};
		mRoot.setOnTouchListener(onTouchListener);
	}
	
	
	TextView selectText;
	TextView numberText;
	/**
	 * Finds the views, wires the listeners and starts both text fields non-focusable, so the
	 * keyboard only opens after an explicit tap.
	 */
	private void initComponse(){
		mRoot = (KeyboardLayout)findViewById(R.id.login);
		username = (EditText)findViewById(R.id.aalogin_username);
		smscode = (EditText)findViewById(R.id.pads_mck);
		loginBtn = (ImageView)findViewById(R.id.findpwd_next);
		returnBtn = (ImageView)findViewById(R.id.findpwd_back);
		loginText = (TextView) findViewById(R.id.aalogin_footContainer_loginBtn);
		sendMsg = (TextView)findViewById(R.id.aasms_code);
		
		returnBtn.setOnClickListener(gotoHome);
		// The arrow image and the text label both submit through the same listener.
		loginBtn.setOnClickListener(loginPost);
		loginText.setOnClickListener(loginPost);
		username.setFocusable(false);
		smscode.setFocusable(false);
		selectText = (TextView)findViewById(R.id.aalogin_select_country);
		numberText = (TextView)findViewById(R.id.alcll);
		selectText.setOnClickListener(btnclick);
		
		rootLayout = (LinearLayout) findViewById(R.id.cash2Codelayout1);
		ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
	    //------布局变化时在onGlobalLayout中记录键盘的高度 
	    viewTreeObserver.addOnGlobalLayoutListener(
	            new ViewTreeObserver.OnGlobalLayoutListener() {
	                @Override
	                    public void onGlobalLayout() {
	                	// Keyboard height is the root view height minus the visible frame height
	                	// minus the status bar. Example: root 1280, frame 50..730 gives
	                	// 1280-680=600, less a 50 status bar gives 550, which is stored. With the
	                	// keyboard closed, frame 50..1280 gives 50-50=0, which is not stored.
	                	Rect rect = new Rect();
	                	// 获取root在窗体的可视区域
	                	mRoot.getWindowVisibleDisplayFrame(rect);
	                	// 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
	                	int rootInvisibleHeight = mRoot.getRootView().getHeight() - (rect.bottom - rect.top);
	                	int statusBarHeight = 0;  
	                    //获取status_bar_height资源的ID  
	                    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");  
	                    // An id of 0 means the platform has no such resource, so the status bar
	                    // height stays 0.
	                    if (resourceId > 0) {  
	                        //根据资源ID获取响应的尺寸值  
	                        statusBarHeight = getResources().getDimensionPixelSize(resourceId);  
	                    } 
	                    rootInvisibleHeight = rootInvisibleHeight - statusBarHeight;
	                    // 若不可视区域高度大于100，则记录为键盘高度
	                	if (rootInvisibleHeight > 100) {
	                		ZenvinoData.addZenvinoSetting(PadFindPwdActivity.this.getApplicationContext(), "pad_inputmethod_height", String.valueOf(rootInvisibleHeight));
	                	}
	                }
	            }
	    );
	    
	    sendMsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendSmsCode();
			}
		});
	}
	
	/**
	 * Hint and label strings and the typeface are fields of the base class, so they must be set up
	 * before this runs.
	 */
	private void initLangValue() {

		username.setHint(MC_USER_login_name_null);
		loginText.setText(MC_USER_title_next);
		smscode.setHint(MC_USER_sms_code_null);
		sendMsg.setText(MC_USER_title_sms_send);
		
		username.setTypeface(solexBolType);
		sendMsg.setTypeface(solexBolType);
		smscode.setTypeface(solexBolType);
		loginText.setTypeface(solexBolType);
		
		selectText.setTypeface(solexBolType);
		numberText.setTypeface(solexBolType);
	}
	
	private TextView sendMsg;
	//////////////////////////////界面事件
	OnClickListener gotoHome = new OnClickListener(){
        public void onClick(View v){
        	// Finishes the screen with the back-style animations.
        	PadFindPwdActivity.this.finish();
        	PadFindPwdActivity.this.overridePendingTransition(R.anim.back,R.anim.go_out);
        }
    };
	/**
	 * send SMS code
	 */
	final void sendSmsCode(){
		final String name = this.username.getText().toString();
		boolean flag = Tools.isAccessNetwork(PadFindPwdActivity.this);
		if(!flag){
			sendAlertMessage(MC_SYS_network_exception_msg);
		}
		else{
			startLoading();
			if(Tools.isNull(name)){
				sendAlertMessage(MC_USER_login_name_null);
				stopLoading();
			}
			else
				new Thread(new Runnable(){
					public void run(){
						// Builds the full number from the lowercased country code, the dialing
						// number and the typed digits. Example: "CH", "41" and "791234567" give
						// "ch41791234567".
						String mobile = selectText.getText().toString().toLowerCase()+currentNumber+PadFindPwdActivity.this.username.getText().toString();
						Message Msg = new Message();
						Bundle data = new Bundle();
						TreeMap<String, String> params = new TreeMap<String,String>();
						params.put("countryNumber", currentNumber);
						params.put("countryCode", selectText.getText().toString());
						params.put("mobile", mobile);
						params.put("type", "0");
						BaseData origin = new BaseData();
						BaseData result = HttpHelper.requestToParse(PadFindPwdActivity.this.getApplicationContext(), "getSmsCode", params, origin);
						
						// An HTTP status of 2 is reported as a failure with the generic service
						// message.
						if(result.HTTP_STATUS== 2){
							data.putBoolean("flag", false);
							data.putString("message", StringGet.get("error_service_invade"));
							Msg.setData(data);
							codeMsgHeader.sendMessage(Msg);
						}
						else if(result.isSuccess()){
							data.putBoolean("flag", true);
							data.putString("message", StringGet.get("error_service_invade"));
							data.putString("json", result.json.toString());
							Msg.setData(data);
							codeMsgHeader.sendMessage(Msg);
						}
						else{
							// A failed request still counts as success in the handler when its
							// return code is "0000"; any other code shows the server's message.
							if(!result.getReturnCode().equals("0000"))
								data.putBoolean("flag", false);
							else
								data.putBoolean("flag", true);
							data.putString("message", result.getReturnMessage());
							
							Msg.setData(data);
							codeMsgHeader.sendMessage(Msg);
						}
						
					}
				}).start();
		}
	}
	
	/**
	 * request service
	 */
	final void requestServer(){
		final String name = this.username.getText().toString();
		final String code = this.smscode.getText().toString();
		
		if(Tools.isNull(name)){
			sendAlertMessage(MC_USER_login_name_null);
			stopLoading();
		}
		else if(Tools.isNull(code)){
			sendAlertMessage(MC_USER_sms_code_null);
			stopLoading();
		}
		else
			new Thread(new Runnable(){

				@Override
				public void run() {
					
					Message Msg = new Message();
					Bundle data = new Bundle();
					TreeMap<String, String> params = new TreeMap<String,String>();
					// Unlike the SMS request, verification sends the typed number without the
					// country prefix.
					params.put("mobile", name);
					params.put("sms_code", code);
					BaseData origin = new BaseData();
					BaseData result = HttpHelper.requestToParse(PadFindPwdActivity.this.getApplicationContext(), "findUserPasswordVerify", params, origin);
					int isVerify = 0;
					
					if(result.HTTP_STATUS== 2){
						data.putBoolean("flag", false);
						data.putString("message", StringGet.get("error_service_invade"));
						Msg.setData(data);
						codeMsgHeader.sendMessage(Msg);
					}
					else if(!result.isSuccess()){
						data.putBoolean("flag", false);
						data.putString("message", StringGet.get("error_service_invade"));
						Msg.setData(data);
						codeMsgHeader.sendMessage(Msg);
					}
					else{
						// A code other than "0000" gives flag false, and the server's message is
						// shown.
						if(!result.getReturnCode().equals("0000"))
							data.putBoolean("flag", false);
						else{
							try{
								// If the key is missing or unreadable, isVerify stays 0. The code
								// then falls through with no flag set, which the handler reads as
								// false, so the return message is shown as an alert.
								isVerify = result.json.getInt("isVerify");
							}catch(JSONException e){
								e.printStackTrace();
							}
							// Only isVerify 1 opens the next screen, passing the typed number as
							// "mobile". It returns without posting a message, so onResume clears
							// the loading indicator.
							if(isVerify==1){
								Intent it = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("mobile", name);
								it.putExtras(bundle);
								it.setClass(PadFindPwdActivity.this, PadInitPasswordActivity.class);
								startActivity(it);
								overridePendingTransition(R.anim.go,R.anim.out);	
								return;
							}
						}
						
						data.putString("message", result.getReturnMessage());
						Msg.setData(data);
						codeMsgHeader.sendMessage(Msg);
					}
					
				}
		
			}).start();
	}
	
	
	OnClickListener loginPost = new OnClickListener(){
        public void onClick(View v){
        	
        	 requestServer();
        }
    };
	
	/**
	 * Created while the activity is being built on the main thread, so handleMessage runs there
	 * and may update views posted from the worker threads.
	 */
	Handler codeMsgHeader = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			boolean flag = b.getBoolean("flag");
			String message = b.getString("message");
			// On success the code arrives by SMS, so only the indicator is stopped.
			if(flag){
				// the code comes by SMS only
				stopLoading();
			}else{
				stopLoading();
				sendAlertMessage(message);
			}
		}
	};
	
	/////////////////////////////////////////////////COUNTRY CODE
	TextView.OnClickListener btnclick = new TextView.OnClickListener(){
		// Opening the dialog first turns focus off for both fields, so the keyboard is not left
		// over the picker.
		public void onClick(View v){
			username.setFocusable(false);
			smscode.setFocusable(false);
			if(v==selectText){
				showContory();
			}
		}
	};
	
	/**
	 * Dialing number and country code used by sendSmsCode until the user confirms another country
	 * in the dialog.
	 */
	String currentNumber = "41";
	String defaultContryCode = "ch";
	/**
	 * Builds a fresh wheel dialog each time, preselecting the row whose lowercased code equals
	 * defaultContryCode. If that row is at position i, the loop stops with index i and takes
	 * currentNumber from it.
	 */
	final void showContory(){
		LayoutInflater inflater = LayoutInflater.from(PadFindPwdActivity.this);
		final WheelView view = (WheelView)inflater.inflate(R.layout.wheelpick, null);
		
		// These are static fields, so the sizes apply to every WheelView built afterwards.
		WheelView.ADDITIONAL_ITEM_HEIGHT = 30;
		WheelView.TEXT_SIZE = 35;
		int index = 0;
		for(Map<String, String> item : this.list){
			String key = item.get("code").toLowerCase();
			if(key.equals(PadFindPwdActivity.this.defaultContryCode)){
				this.currentNumber = item.get("number");
				break;
			}
			index++;
		}
		this.numberText.setText("+"+this.currentNumber);
		this.selectText.setText(this.list.get(index).get("code"));
		this.countryArray = this.getArray(this.list);
		view.setAdapter(new ArrayWheelAdapter<String>(this.countryArray));
		view.setCurrentItem(index);
		this.contraySelect = new AlertDialog.Builder(this);
		this.contraySelect.setTitle(MC_USER_lab_country_title);
		this.contraySelect.setIcon(R.drawable.face_connect);
		this.contraySelect.setView(view);
		this.contraySelect.setPositiveButton(MC_SYS_alert_ok, new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog, int which) {
				// The wheel position maps straight to the list position, because getArray keeps
				// list order.
				int index = view.getCurrentItem();
				Map<String, String> item = PadFindPwdActivity.this.list.get(index);
				PadFindPwdActivity.this.defaultContryCode = item.get("code").toLowerCase();
				PadFindPwdActivity.this.selectText.setText(item.get("code"));
				PadFindPwdActivity.this.numberText.setText("+"+item.get("number"));
				PadFindPwdActivity.this.currentNumber = item.get("number");
			}
			
		});
		// Cancel leaves the country fields unchanged.
		this.contraySelect.setNegativeButton(MC_SYS_alert_cancel, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				
			}
		});
		
		this.contraySelect.show();
	}
	
	/**
	 * Makes wheel labels "name  number" in list order. Example: a row with name Switzerland and
	 * number 41 becomes "Switzerland  41".
	 */
	private String[] getArray(List<Map<String, String>> list){
		int countrySize = list.size();
		String[] array = new String[countrySize];
		int index = 0;
		for(Map<String, String> item : list){
			array[index] = item.get("name")+"  "+item.get("number");
			index++;
		}
		return array;
	}

	/**
	 * Country rows with the keys code, number and name, as read from CountryDbOpter.
	 */
	List<Map<String,String>> list;
	AlertDialog.Builder contraySelect;
	private String[] countryArray;
	private CountryDbOpter db;
}
