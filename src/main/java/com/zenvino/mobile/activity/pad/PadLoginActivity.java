/*
 * Runs the tablet login screen: name-and-password login, Facebook sign-in, a country-code picker
 * and a service-agreement overlay. onCreate loads the country list and language setting, wires the
 * views in initComponse, applies localized text and fonts, then installs the keyboard and focus
 * handlers. Login and Facebook registration each build a sorted parameter map on a worker thread,
 * call HttpHelper.requestToParse, and post a Bundle with flag, message and optional json to the
 * showMsgHeader Handler. The picker and the login share currentNumber and the code shown in
 * selectText, and the Activity lifecycle callbacks are forwarded to the Facebook
 * UiLifecycleHelper.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.contry.CountryDbOpter;
import com.zenvino.mobile.common.view.KeyboardLayout;
import com.zenvino.mobile.common.view.pickview.ArrayWheelAdapter;
import com.zenvino.mobile.common.view.pickview.WheelView;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;

public class PadLoginActivity extends BaseActivity{ 
	 private TextView findpassword;
	 private  TextView newUser;
	 private  TextView loginText;
	 EditText username;
	 EditText password;
	 private ImageView loginBtn;
	 private ImageView returnBtn;
	 
	 private LinearLayout rootLayout;
	 
	 TextView selectText;
	 TextView numberText;
	 KeyboardLayout mRoot;
	 private CountryDbOpter db;
	 AlertDialog.Builder contraySelect;
	 
	 TextView agreeText;
	 TextView closeText;
	 RelativeLayout agreementLayout;
	 private WebView webView;
	 
	 private LoginButton faceBtn;
	 
	 /**
	  * Country number sent with each login. It starts from this default and is replaced by
	  * showContory and by the picker's OK button.
	  */
	 String currentNumber="41";
	 /**
	  * Lower-case country code that showContory searches for in list to choose the wheel's
	  * starting row. The picker's OK button overwrites it, so the next opening starts on the last
	  * chosen country.
	  */
	 String defaultContryCode="ch";
	 /**
	  * Country rows from CountryDbOpter, each a map with "name", "code" and "number" keys. It is
	  * loaded in onCreate before any view is wired, because showContory and getArray index into
	  * it.
	  */
	 List<Map<String,String>> list;
	 private String[] countryArray;
	 private UiLifecycleHelper uiHelper;
	 private List<String> permissions;
	 /**
	  * Language setting read in onCreate before initComponse, which uses it to pick the agreement
	  * page.
	  */
	 private  String lang="";
	 /**
	  * Must run after initComponse, since every listener here uses views found there.
	  */
	 private void changWindown(){
		 password.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					System.out.println("keyCode:"+keyCode);
					// Only ACTION_DOWN triggers a login, so one Enter press sends a single request
					// instead of one for the down event and one for the up event.
					if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN){//回车
						startLoading();
						loginServer();
					}
					// Returning false leaves the key event unconsumed, so the field still handles
					// it as usual.
					return false;
				}
			});
		 username.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Both fields start non-focusable (see initComponse), so a tap must turn
					// focusability back on before requestFocus can succeed.
					username.setFocusable(true);
	            	username.setFocusableInTouchMode(true);
	            	username.requestFocus();
				}
			});
			username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					
					// Gaining focus shows the soft keyboard and losing it hides the keyboard, so
					// focusability changes elsewhere also control the keyboard.
					InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if(hasFocus){ 
						mInputMethodManager.showSoftInput(username, 4);
					}else{ 
						mInputMethodManager.hideSoftInputFromWindow(username.getWindowToken(), 0);
					}
				}
			});
			password.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					password.setFocusable(true);
					password.setFocusableInTouchMode(true);
					password.requestFocus();
				}
			});
			password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					
					InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if(hasFocus){
						mInputMethodManager.showSoftInput(password, 4);
					}else{
						mInputMethodManager.hideSoftInputFromWindow(password.getWindowToken(), 0);
					}
				}
			});
			
		//隐藏键盘
		mRoot.setOnTouchListener(new View.OnTouchListener() {
		
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// On each touch-down on the root layout both fields become non-focusable,
					// which takes focus away and lets the focus listeners hide the keyboard.
					// Returning false lets the touch go on to child views.
					if((v.getId()!=username.getId()||v.getId()!=password.getId())&&event.getAction()==MotionEvent.ACTION_DOWN){
						username.setFocusable(false);
		            	password.setFocusable(false);
					}
					return false;
				}
			});
		
	 }
	 /**
	  * Builds the wheel labels in the same order as list, so a wheel position can be used directly
	  * as a list index. A row with name N and number 41 becomes "N  41", with two spaces. An empty
	  * list gives an empty array.
	  */
	 private String[] getArray(List<Map<String,String>> list){
		 int len=list.size();
		 String[] ary=new String[len];
		 for(int i=0;i<len;i++){
			 Map<String,String> temp=list.get(i);
			 String s=temp.get("name")+"  "+temp.get("number"); 
			 ary[i]=s;
		 }
		 return ary;
	 }
    /**
     * 初始化页面组件
     */
    private void initComponse(){
    	mRoot=(KeyboardLayout)this.findViewById(R.id.rootview_layout);
    	
        username=(EditText)this.findViewById(R.id.login_name_txt);
        password=(EditText)this.findViewById(R.id.login_pwd_txt);
        
        findpassword=(TextView)this.findViewById(R.id.login_found_password_txt);
        newUser=(TextView)this.findViewById(R.id.login_new_user_txt);
        loginBtn=(ImageView)this.findViewById(R.id.login_btn);
        returnBtn=(ImageView)this.findViewById(R.id.login_return_btn);
        loginText=(TextView)this.findViewById(R.id.login_text);
        faceBtn=(LoginButton)this.findViewById(R.id.face_book_login);
        // permissions must already be set, which onCreate does before calling this method.
        faceBtn.setReadPermissions(permissions);
        faceBtn.setUserInfoChangedCallback(new PadLoginActivityClosure9(this));
        
        returnBtn.setOnClickListener(gotoHome);
        loginBtn.setOnClickListener(loginPost);
        loginText.setOnClickListener(loginPost);
        
        findpassword.setOnClickListener(findPwd);
        newUser.setOnClickListener(registerUser);
        
        // Fields stay non-focusable until tapped, so the keyboard does not open when the screen
        // appears.
        username.setFocusable(false);
        password.setFocusable(false);
        
        selectText=(TextView)this.findViewById(R.id.login_select_txt);
        numberText=(TextView)this.findViewById(R.id.login_number_txt);
        selectText.setOnClickListener(btnclick);
        rootLayout=(LinearLayout)this.findViewById(R.id.login_root_view);
        // Runs on every layout pass and is never removed, so the stored height is refreshed each
        // time the keyboard is shown.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
            @Override  
            public void onGlobalLayout() {  
                // 应用可以显示的区域。此处包括应用占用的区域，包括标题栏不包括状态栏r.right  
                Rect r = new Rect();
                
                mRoot.getWindowVisibleDisplayFrame(r); 
                  
                // 键盘的高度=整个屏幕的高度-应用占用屏幕的高度  
                int screenHeight2=mRoot.getRootView().getHeight();  
                // Example: a root view 1280 px high with a visible frame from 0 to 600 gives 680.
                // Subtracting a 50 px status bar leaves 630, which is above 100 and gets stored.
                // With no keyboard the difference is about the status bar alone and falls below
                // the threshold.
                int heightDifference = screenHeight2-(r.bottom-r.top);  
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");  
                if (resourceId > 0) {  
                    heightDifference -= getResources().getDimensionPixelSize(resourceId);  
                }  
                if(heightDifference>100){
                	ZenvinoData.addZenvinoSetting(getApplicationContext(), "pad_inputmethod_height",String.valueOf(heightDifference));
                }
            }  
           
        });
        
        agreementLayout=(RelativeLayout)this.findViewById(R.id.login_agreement_layout);
        agreeText=(TextView)this.findViewById(R.id.service_yes_txt);
        closeText=(TextView)this.findViewById(R.id.service_no_txt);
        agreeText.setOnClickListener(btnClick);
        closeText.setOnClickListener(btnClick);
        webView=(WebView)this.findViewById(R.id.agrement_web_id);
        webView.setBackgroundColor(this.getResources().getColor(R.color.white));
        webView.getSettings().setJavaScriptEnabled(true);
        // Any language other than "en" or "fr", including the empty default, loads the German
        // page.
        if(lang.equals("en"))
        	webView.loadUrl("file:///android_asset/html/agreement_en.html");
        else if (lang.equals("fr"))
        	webView.loadUrl("file:///android_asset/html/agreement_fr.html");
        else
        	webView.loadUrl("file:///android_asset/html/agreement_de.html");
        
    }
    /**
	 * 初始化用户语言字符设置
	 */
	private void initLangValue(){
		// Called after initComponse because it sets text and fonts on the views found there. The
		// hint texts are the same strings that loginServer shows when a field is empty.
		username.setHint(MC_USER_login_name_null);
		password.setHint(MC_USER_login_pwd_null);
		findpassword.setText(MC_USER_title_findpassword);
		newUser.setText(MC_USER_title_regist);
		loginText.setText(MC_USER_btn_login);
		
		username.setTypeface(solexBolType);
		password.setTypeface(solexBolType);
		findpassword.setTypeface(solexBolType);
		newUser.setTypeface(solexBolType);
		loginText.setTypeface(solexBolType);
		selectText.setTypeface(solexBolType);
		numberText.setTypeface(solexBolType);
		
	}
	/**
	 * Handles the agreement overlay. Both buttons fade it out over 520 ms and hide it. Only the
	 * agree button starts the service through its intent action, and the global
	 * appIsAgreementRegister flag records which button was chosen.
	 */
	View.OnClickListener btnClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if(v==agreeText){
				startService(new Intent("com.zenvino.mobile.service.ServiceDemo")); //启动服务
				MC_Config.appIsAgreementRegister=true;
				AlphaAnimation animation=new AlphaAnimation(1.0f, 0.0f);
				animation.setDuration(520);
				agreementLayout.startAnimation(animation);
				agreementLayout.setVisibility(RelativeLayout.INVISIBLE);
			}else if(v==closeText){
				MC_Config.appIsAgreementRegister=false;
				AlphaAnimation animation=new AlphaAnimation(1.0f, 0.0f);
				animation.setDuration(520);
				agreementLayout.startAnimation(animation);
				agreementLayout.setVisibility(RelativeLayout.INVISIBLE);
			}
		}
	}; 	 
	 View.OnClickListener btnclick =new View.OnClickListener() {
			
		@Override
		public void onClick(View v) {
			// Clears focusability on both fields before the picker opens, so the keyboard does not
			// stay over the dialog.
			username.setFocusable(false);
        	password.setFocusable(false);
        	if(v==selectText){
        		showContory();
        	}
		}
	};
	
	/**
     * 返回到HOME页面
     */
    View.OnClickListener gotoHome=new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			PadLoginActivity.this.finish();
			// Must come right after finish so that the slide animation replaces the default exit
			// transition.
			PadLoginActivity.this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
		}
	};
	
	/**
	 * 登录请求
	 */
    View.OnClickListener loginPost=new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// The indicator started here is stopped inside loginServer only on the early-exit
			// paths. When a request is sent, stopping it is left to whatever handles the posted
			// message.
			startLoading();
			loginServer();
		}
	};
	/**
     * 登录主体
     */
   final void loginServer(){
	 	// Checks run in order: network first, then an empty name, then an empty password. Each
	 	// failure shows its alert and stops loading, and no request is made.
	 	if(!Tools.isAccessNetwork(PadLoginActivity.this)){
	 		sendAlertMessage(BaseActivity.MC_SYS_network_exception_msg);
	 		stopLoading();
	 	}else{
		 	final String nameText=username.getText().toString();
		 	final String pwdText=password.getText().toString();
		 	if(Tools.isNull(nameText)){
		 		sendAlertMessage(BaseActivity.MC_USER_login_name_null);
		 		stopLoading();
		 	}else if(Tools.isNull(pwdText)){
		 		sendAlertMessage(BaseActivity.MC_USER_login_pwd_null);
		 		stopLoading();
		 	}else{
		 		
		        	// The HTTP call runs off the UI thread. Results reach the UI only through
		        	// showMsgHeader, whose handleMessage runs on the thread that created it.
		        	new Thread(new Runnable() {          
			            @Override  
			            public void run() {  
				 	        	Message msgs=new Message();
				 	        	Bundle mBundle=new Bundle();
			                    // The login name is the shown country code, then currentNumber,
			                    // then the typed name. For example, "CH", "41" and "123" give
			                    // "CH41123". The country parts are also sent separately.
			                    String name=selectText.getText().toString()+currentNumber+username.getText().toString();
			                    String pwd=password.getText().toString();
			                    TreeMap<String,String> map=new TreeMap<String,String>();
			                    map.put("username", name);
			                    map.put("password", pwd);
			                    map.put("countryNumber",currentNumber);
			                    map.put("countryCode",selectText.getText().toString());
			                    BaseData baseData=new BaseData();
								baseData=HttpHelper.requestToParse(getApplicationContext(), "userLogin", map, baseData);
								
								// An HTTP_STATUS of 2 is reported as a failure with the localized
								// "error_service_invade" text, and the server body is not read.
								if(baseData.HTTP_STATUS==2){
									mBundle.putBoolean("flag", false);
				 		  			mBundle.putString("message",StringGet.get("error_service_invade"));
				 		  			msgs.setData(mBundle);
				 		  			showMsgHeader.sendMessage(msgs);
								}else{
									Header[] headerSt=baseData.responseHeader;
									// Only a successful result carries "json". Its message field
									// still holds the "error_service_invade" text.
									if(baseData.isSuccess()){
										mBundle.putBoolean("flag", true);
						 		  		mBundle.putString("message",StringGet.get("error_service_invade"));
						 		  		mBundle.putString("json", baseData.json.toString());
						 		  		msgs.setData(mBundle);
						 		  		showMsgHeader.sendMessage(msgs);
									}else{
										String rtcode=baseData.getReturnCode();
							 		  	// For an unsuccessful result, flag is still true when the
							 		  	// return code equals "0000", and the server's own message
							 		  	// is passed on.
							 		  	if(!rtcode.equals("0000"))
							 		  		mBundle.putBoolean("flag", false);
							 		  	else
							 		  		mBundle.putBoolean("flag", true);
							 		  	mBundle.putString("message",baseData.getReturnMessage());
							 		  	msgs.setData(mBundle);
							 		  	showMsgHeader.sendMessage(msgs);
									}
								}
								
			            } 
		                
		            	}  
		            ).start();
		 		
		 	}
	 	}
		 	
	}

	
   /**
    * Receives every result Bundle from loginServer and registerFacebookServer. It is created at
    * field initialization, so it is tied to the thread that builds the Activity.
    */
   Handler showMsgHeader =new PadLoginActivityClosure5(this);
 	 View.OnClickListener registerUser=new PadLoginActivityClosure6(this);
	/**
	 * 注册Facebook用户服务器上
	 * @param user
	 */
	final void registerFacebookServer(final GraphUser user){
			 new Thread(new Runnable() {          
				 	@Override  
				 	public void run() {  
				 		Message msgs=new Message();
			        	Bundle mBundle=new Bundle();
			        	String f_username=user.getId();
			        	// Only email goes through Tools.nullToStr. The other profile fields are
			        	// put in the map exactly as the Graph user returns them.
			        	String f_email=Tools.nullToStr((String)user.getProperty("email"));
			        	String f_gender=(String)user.getProperty("gender");
			        	// Any gender other than "male", including a missing one, is sent as "2".
			        	f_gender="male".equals(f_gender)?"1":"2";
			        	String f_fristName=user.getFirstName();
			        	String f_lastName=user.getLastName();
			        	String f_nickname=user.getName();
			        	TreeMap<String,String> map=new TreeMap<String,String>();
			        	map.put("username", f_username);
			        	map.put("email", f_email);
			        	map.put("gender",f_gender);
			        	map.put("firstName",f_fristName);
			        	map.put("lastName", f_lastName);
			        	map.put("nickname", f_nickname);
				 		  
			        	BaseData baseData=new BaseData();
						baseData=HttpHelper.requestToParse(getApplicationContext(), "passport", map, baseData);
						if(baseData.HTTP_STATUS==2){//服务器有误
							mBundle.putBoolean("flag", false);
				 		  	mBundle.putString("message",StringGet.get("error_service_invade"));
				 		  	msgs.setData(mBundle);
				 		  	showMsgHeader.sendMessage(msgs);
						}else{
							Header[] headerSt=baseData.responseHeader;
							if(baseData.isSuccess()){
								mBundle.putBoolean("flag", true);
				 		  		mBundle.putString("message",StringGet.get("error_service_invade"));
				 		  		mBundle.putString("json", baseData.json.toString());
				 		  		msgs.setData(mBundle);
				 		  		showMsgHeader.sendMessage(msgs);
							}else{
								String rtcode=baseData.getReturnCode();
					 		  	if(!rtcode.equals("0000"))
					 		  		mBundle.putBoolean("flag", false);
					 		  	else
					 		  		mBundle.putBoolean("flag", true);
					 		  	mBundle.putString("message",baseData.getReturnMessage());
					 		  	msgs.setData(mBundle);
					 		  	showMsgHeader.sendMessage(msgs);
							}
						}
				 	} 		  
				}         
			).start();
	}
	/**
 	 * 找回密码
 	 */
 	 View.OnClickListener findPwd=new PadLoginActivityClosure7(this);
	/**
	 * 注册facebook回调
	 */
	private Session.StatusCallback callback=new PadLoginActivityClosure8(this);
	
	/**
	 * Only logs the session state. No login or registration is started from here.
	 */
	final void onSessionStateChange(final Session session, final SessionState state, final Exception exception) {  
	    if (state.isOpened()) {  
	        Log.i("fff", "Logged in...");
	        
	    } else if (state.isClosed()) {  
	        Log.i("fff", "Logged out...");  
	    } 
	} 
	@Override  
	public void onResume() { 
	    super.onResume();
	    // Clears any loading indicator still showing when the screen comes back.
	    stopLoading();
	    
	    // Reports an already opened or closed session to onSessionStateChange before the helper
	    // resumes.
	    final Session session = Session.getActiveSession();  
	    if (session != null &&  
	           (session.isOpened() || session.isClosed()) ) {  
	        onSessionStateChange(session, session.getState(), null);
	    }
	    uiHelper.onResume();
	}  
	 
	
	
 	/**
 	 * Before showing the dialog, this finds the row for defaultContryCode, stopping at the first
 	 * match, and writes its code and number into the views and currentNumber. Because of this,
 	 * pressing Cancel still leaves that country applied.
 	 */
 	final void showContory(){
  		final WheelView view = (WheelView) LayoutInflater.from(this).inflate(R.layout.dialog_wheel_view, null);
  		// These are static fields, so the new spacing and text size also apply to every WheelView
  		// created later.
  		WheelView.ADDITIONAL_ITEM_HEIGHT=30;//分割线之间的距离
  		WheelView.TEXT_SIZE=35;//字体的大小
  		int index=0;
  		for(Map<String,String> temp:list){
  			String cc=temp.get("code").toLowerCase();
  			if(cc.equals(defaultContryCode)){
  				currentNumber=temp.get("number");
  				break;
  			}
  			index++;
  		}
  		numberText.setText("+"+currentNumber);
  		selectText.setText(list.get(index).get("code"));
  		countryArray=getArray(list);
  		view.setAdapter(new ArrayWheelAdapter<String>(countryArray));
  		view.setCurrentItem(index);
  		contraySelect=new AlertDialog.Builder(this);
		contraySelect.setTitle(MC_USER_lab_country_title);
		contraySelect.setIcon(R.drawable.advanced);
		contraySelect.setView(view);
		contraySelect.setPositiveButton(MC_SYS_alert_ok,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){
				// The wheel position indexes list directly, because getArray kept the same order.
				int index=view.getCurrentItem();
				Map<String,String> temp=list.get(index);
				// The code is stored in lower case so it matches the lower-casing in the search
				// loop above. selectText keeps the code as stored in the list.
				defaultContryCode=temp.get("code").toLowerCase();
				selectText.setText(temp.get("code"));
  				numberText.setText("+"+temp.get("number"));
  				currentNumber=temp.get("number");
			}
		});
		contraySelect.setNegativeButton(MC_SYS_alert_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButtion) {
				
			}
		});
		contraySelect.show();
  	}
	
	@Override
	protected void locationSuccessful() {
	}
	@Override  
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    // Forwarding to uiHelper passes the Facebook login result back to its session.
	    super.onActivityResult(requestCode, resultCode, data);  
	    uiHelper.onActivityResult(requestCode, resultCode, data);  
	}  
	@Override  
	public void onPause() {  
	    super.onPause();  
	    uiHelper.onPause();  
	}  
	@Override  
	public void onDestroy() {  
	    super.onDestroy();  
	    uiHelper.onDestroy();  
	}  
	@Override  
	public void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);  
	    ActivityManagerTool.getActivityManager().add(this);  
	    ActivityManagerTool.getActivityManager().setBottomActivities(PadMainActivity.class); 
	    this.setContentView(R.layout.pad_activity_login);
	    // Must be set before initComponse, which hands this list to the Facebook button.
	    permissions = Arrays.asList("email", "user_likes", "user_status");  
	    // The callback field is already set at this point, because field initializers run before
	    // onCreate.
	    uiHelper = new UiLifecycleHelper(this, callback);  
	    uiHelper.onCreate(savedInstanceState);
	    // The country list is loaded before initComponse so that showContory and getArray have
	    // rows to work with.
	    db=new CountryDbOpter(this);
	    list=db.getCountryList();
	    lang=ZenvinoData.getSettingLanguage(this.getApplicationContext());
	    this.initComponse();
	    this.initLangValue();
	    this.changWindown();//调整窗口
	    TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);  
	    // The network country is only checked for emptiness. An empty value resets the default
	    // code, and otherwise the field keeps its initial value.
	    String country=manager.getNetworkCountryIso();
	    if(Tools.isNull(country)){//获得不到的时候，直接用默认的数值
	    	defaultContryCode="ch";
	    }
	}  
}
