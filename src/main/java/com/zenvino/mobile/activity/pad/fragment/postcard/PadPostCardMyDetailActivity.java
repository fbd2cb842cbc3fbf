/*
 * Shows the user's saved postcards in a swipeable Gallery and lets them save, delete or share the
 * current card on Facebook. The card list comes from ZenvinoData.getPostCard, and each entry's
 * appImgPath plus ".png" names a local image file. onCreate must set permissions, then run
 * initComponse, initLangValue and inidPostCard in that order, because each step reads fields the
 * one before fills. selectIndex is shared state: gallery selection and the prev/next buttons write
 * it, and delete and share read it. Sharing uploads the card on a worker thread, hands the result
 * to the main thread through showMsgHeader, and then posts the returned URL to the user's feed.
 */
package com.zenvino.mobile.activity.pad.fragment.postcard;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.phone.LoginActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.TextUploadUtil;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class PadPostCardMyDetailActivity extends BaseActivity {
	private ImageView returnBtn;
	ImageView menuImg;
	ImageView deleteImg;
	ImageView downImg;
	ImageView shareImg;
	RelativeLayout mainLayout;
	LinearLayout memuLayout;
	Gallery gallery;
	TextView itemPos;
	ImageView preBtn;
	ImageView nextBtn;
	View facebookLayout;
	JSONArray postcardList;
	float densityDPI;
	int width;
	List<String> imgList;
	boolean menuIsOpen=false;
	private int gHeight;
	Handler mHandler=new Handler();
	/**
	 * Zero-based index of the card on screen; it indexes imgList, and delete passes it to
	 * ZenvinoData as the store index.
	 */
	int selectIndex=0;
	/**
	 * Raw "selecIndex" string from the launching intent; inidPostCard parses it as an int.
	 */
	private String argPosition;
	String shareImgUrl;
	/**
	 * Set when share is pressed while no Facebook session is open, so the login callbacks know an
	 * upload is still pending; each path that acts on it clears it.
	 */
	boolean shareIsClcik=false;
	private UiLifecycleHelper uiHelper;
	private LoginButton faceBtn;
	private TextView facebookSign;
	private List<String> permissions;
	AlertDialog.Builder adb;
	/**
	 * Builds imgList from the stored JSON list, skipping any entry whose appImgPath read throws,
	 * then fills the gallery and picks the starting card.
	 */
	private void inidPostCard(){
		imgList=new ArrayList<String>();
		for(int i =0;i<postcardList.length();i++){
			try {
				JSONObject obj= postcardList.getJSONObject(i);
				String imgUrl=obj.getString("appImgPath");
				imgList.add(imgUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		gHeight=gallery.getHeight();
		gallery.setAdapter(new ImageAdapter(this,this,imgList));
		gallery.setOnItemSelectedListener(new  OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long position_number) {
				// Position is zero-based, so the first of five cards shows as "1/5"; the total
				// comes from postcardList, not imgList.
				itemPos.setText(String.valueOf(position+1)+"/"+postcardList.length());
				selectIndex=position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
		// With no extra the last card is shown, e.g. index 4 of five. selectIndex is not set here
		// and only changes once the gallery reports the selection.
		if(Tools.isNull(argPosition)){
			gallery.setSelection(imgList.size()-1);
		}else{
			// Integer.parseInt throws NumberFormatException if the extra is not numeric.
			selectIndex=Integer.parseInt(argPosition);
			gallery.setSelection(selectIndex);
		}
		
		
	}

	/**
	 * Looks up the views and attaches btnClick to every action button and to facebookLayout. It
	 * must run after permissions is set, because the login button copies it, and before
	 * initLangValue, which writes to facebookSign.
	 */
	private void initComponse(){
		returnBtn=(ImageView)findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(gotoHome);
		menuImg=(ImageView)findViewById(R.id.menuImg);
		menuImg.setOnClickListener(btnClick);
		downImg=(ImageView)findViewById(R.id.downImg);
		shareImg=(ImageView)findViewById(R.id.shareImg);
		deleteImg=(ImageView)findViewById(R.id.deleteImg);
		downImg.setOnClickListener(btnClick);
		shareImg.setOnClickListener(btnClick);
		deleteImg.setOnClickListener(btnClick);
		mainLayout=(RelativeLayout)findViewById(R.id.mainLayout);
		memuLayout=(LinearLayout)findViewById(R.id.memuLayout);
		gallery=(Gallery)findViewById(R.id.imageCat);
		itemPos=(TextView)findViewById(R.id.itemPos);
		preBtn=(ImageView)findViewById(R.id.preBtn);
		nextBtn=(ImageView)findViewById(R.id.nextBtn);
		preBtn.setOnClickListener(btnClick);
		nextBtn.setOnClickListener(btnClick);
		facebookLayout=findViewById(R.id.facebookLayout);	
		facebookLayout.setOnClickListener(btnClick);
		facebookSign=(TextView)findViewById(R.id.faceSignTitle);
		faceBtn = (LoginButton) findViewById(R.id.fbButton);
		faceBtn.setReadPermissions(permissions);
		// Once the login button has fetched the user and a share is pending, the login panel is
		// hidden and the pending flag is cleared.
		faceBtn.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback(){
				
			@Override
			public void onUserInfoFetched(GraphUser user) {
				if (Session.getActiveSession().isOpened() && shareIsClcik) {
					facebookLayout.setVisibility(View.GONE);
					shareIsClcik=false;
				}
			}
		});
	}
	private void initLangValue(){
			DisplayMetrics dm=new DisplayMetrics();
			// density is the dp-to-pixel factor; the adapter uses it with width.
			densityDPI= getResources().getDisplayMetrics().density;
			width=getWindowManager().getDefaultDisplay().getWidth();
			itemPos=(TextView)findViewById(R.id.itemPos);
			// Reloads the stored postcard list; inidPostCard depends on this being set first.
			postcardList=ZenvinoData.getPostCard(this);
			facebookSign.setText(StringGet.get("login_facebook"));
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
			  argPosition= extras.getString("selecIndex");
			}
	} 
	
	/**
	 * Dispatches by comparing the clicked view by reference against each field.
	 */
	OnClickListener btnClick=new OnClickListener(){
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			if(v==menuImg){
				// Closing hides the menu and plays hideAction; opening plays showAction and then
				// makes it visible. menuIsOpen flips in both cases, so the next tap does the
				// opposite.
				if(menuIsOpen){
					menuImg.setImageDrawable(getResources().getDrawable(R.drawable.button_menu));
					memuLayout.setVisibility(View.INVISIBLE);
					memuLayout.startAnimation(hideAction);
					menuIsOpen=false;
				}else{
					menuImg.setImageDrawable(getResources().getDrawable(R.drawable.button_menu_on));
					memuLayout.startAnimation(showAction);
					memuLayout.setVisibility(View.VISIBLE);
					menuIsOpen=true;
				}
			}else if(v==downImg){
				// The screenshot runs 100 ms later on this handler's thread rather than inside the
				// click.
				startLoading();
				mHandler.postDelayed(runStart, 100);
			}else if(v==deleteImg){
				// Nothing is left to delete, so the screen closes with the same transition as the
				// return button.
				if(imgList.size()==0){
					finish();
					overridePendingTransition(R.anim.fragment_no_enter, R.anim.fragment_out);
					return;
				}
				// Deletes the image file, removes the store entry at selectIndex, then rebuilds
				// imgList from the reloaded store and gives the gallery a new adapter.
				String imageUrl=imgList.get(selectIndex)+".png";
				File file = new File(imageUrl);
				file.delete();
				ZenvinoData.delPostCard(getApplicationContext(), selectIndex);
				postcardList=ZenvinoData.getPostCard(getApplicationContext());
				List<String> imgList2 =new ArrayList<String>();
				for(int i =0;i<postcardList.length();i++){
					try {
						JSONObject obj= postcardList.getJSONObject(i);
						String imgUrl=obj.getString("appImgPath");
						imgList2.add(imgUrl);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				imgList=imgList2;
				gallery.setAdapter(new ImageAdapter(PadPostCardMyDetailActivity.this,PadPostCardMyDetailActivity.this,imgList));
			}else if(v==shareImg){
				// Users who are not logged in are sent to LoginActivity and nothing is uploaded.
				if(!ZenvinoData.isLogin(getApplicationContext())){
					Intent intent = new Intent();
					intent.setClass(PadPostCardMyDetailActivity.this, LoginActivity.class);
					PadPostCardMyDetailActivity.this.startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
				}else{
					shareIsClcik=true;
					// An open session uploads right away. Otherwise the Facebook panel is shown
					// and shareIsClcik stays true, so the session callback can upload after login.
					if(Session.getActiveSession().isOpened()){
						shareIsClcik=false;
						String imageUrl=imgList.get(selectIndex)+".png";
						postServer(imageUrl);
					}else{
						facebookLayout.setVisibility(View.VISIBLE);
					}
				}
			}else if(v==facebookLayout){
				// Tapping the panel only hides it; shareIsClcik is left as it is.
				facebookLayout.setVisibility(View.GONE);
			}else if(v==preBtn){
				// Previous stops at index 0.
				if(selectIndex!=0){
					selectIndex=selectIndex-1;
					gallery.setSelection(selectIndex, true);
				}
			}else if(v==nextBtn){
				// Next stops at the last index: with three images and selectIndex 2, 2+1 is not
				// below 3, so nothing moves.
				if(selectIndex+1<imgList.size()){
					selectIndex=selectIndex+1;
					gallery.setSelection(selectIndex, true);
				}
			}
		}
		
	};
    OnClickListener gotoHome=new OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.fragment_no_enter, R.anim.fragment_out);
		}
    };
	@Override
	protected void locationSuccessful() {
		
	}
	
	/**
	 * Takes a bitmap of mainLayout from its drawing cache, creating it before the cache is turned
	 * off, and hands it to the photo store.
	 */
	Runnable	runStart=new Runnable(){
		@Override
		public void run() {
			mainLayout.setDrawingCacheEnabled(true);
			Bitmap bit=Bitmap.createBitmap(mainLayout.getDrawingCache());
			mainLayout.setDrawingCacheEnabled(false);
			saveMyBitmapToPhoto(bit);
		}
	};
	
	/**
	 * Created on the main thread, so results sent from the upload thread are handled on that
	 * thread. flag true means the JSON reply's filePath is shared on Facebook; false stops loading
	 * and shows the message.
	 */
	Handler showMsgHeader=new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			Bundle bundle=msg.getData();
			boolean flag =bundle.getBoolean("flag");
			String message=bundle.getString("message");
			if(flag){
				try {
					JSONObject json=new JSONObject(bundle.getString("json"));
					String filePath=json.getString("filePath");
					shareImgUrl=filePath;
					publishStory(shareImgUrl);
					stopLoading();
					} catch (Exception e) {
						 e.printStackTrace();
					}
			}else{
				stopLoading();
				sendAlertMessage(message);
			}
		}
	};
	
	/**
	 * Uploads the card file with the user's id on a new thread. HTTP_STATUS 2 and a non-success
	 * result are sent back as failures unless the return code is "0000". Only the isSuccess path
	 * adds the "json" that the handler reads.
	 */
	final void postServer(final String filePath){
		startLoading();
		new Thread(new Runnable(){
    		@Override
    		public void run() {
    			Message msg=new Message();
    			Bundle data=new Bundle();
    			// TreeMap keeps the form parameters sorted by key.
    			TreeMap<String, String> params =new TreeMap<String, String>();
    			params.put("user_id", String.valueOf(ZenvinoData.getUserInfo(getApplicationContext()).get("userId")));
    			BaseData d=new BaseData();
    			File file = new File(filePath); 
    			d=new TextUploadUtil().uploadFile(file, params, getApplicationContext(),d,"uploadImage",1);
    	        if(d.HTTP_STATUS==2){
    				data.putBoolean("flag", false);
    				data.putString("message", StringGet.get("error_service_invade"));
    				msg.setData(data);
    				showMsgHeader.sendMessage(msg);
    	        }else if(d.isSuccess()){
    				data.putBoolean("flag", true);
    				data.putString("message", StringGet.get("error_service_invade"));
    				data.putString("json", d.json.toString());
    				msg.setData(data);
    				showMsgHeader.sendMessage(msg);
    	        }else{
    				if(!d.getReturnCode().equals("0000")){
    					data.putBoolean("flag", false);
    				}else{
    					data.putBoolean("flag", true);
    				}
    				String message=d.getReturnMessage();
    				data.putString("message", message);
    				msg.setData(data);
    				showMsgHeader.sendMessage(msg);
    	        }
    		}
		}).start();
	}
	/**
	 * Records the share achievement, then posts name, caption, description and the uploaded
	 * picture URL to the user's feed. It does nothing beyond the achievement call when no active
	 * session exists.
	 */
	final void publishStory(String fileUrl) {
		String message =MC_PAGETITLE_page_title_postcard;
		Session session = Session.getActiveSession();
		UserUtil.sendUserAchievementToServer("user_share_facebook",
				getApplicationContext());
		if (session != null) {
			Bundle postParams = new Bundle();
			postParams.putString("name", "Zenvino");
			postParams.putString("caption", message);
			postParams.putString("description", message);
			postParams.putString("picture", fileUrl);
			Request.Callback callback = new Request.Callback() {
				public void onCompleted(Response response) {
					// Any response error, or an exception while reading it, stops loading and
					// shows the network error alert, skipping the success dialog.
					try {
						PadPostCardMyDetailActivity.this.stopLoading();
						FacebookRequestError error = response.getError();
						if (error != null) {
							System.out.println(error.getErrorCode() + ":"
									+ error.getErrorMessage());
							PadPostCardMyDetailActivity.this.sendAlertMessage(StringGet
									.get("network_exception_msg"));
							return;
						}
					} catch (final Exception e) {
						e.printStackTrace();
						PadPostCardMyDetailActivity.this.sendAlertMessage(StringGet
								.get("network_exception_msg"));
						return;
					}
					try {
						// Reading the graph object throws when the response has none, and the
						// empty catch then skips the success dialog.
						GraphObject graphObject = response.getGraphObject();
						graphObject.getInnerJSONObject();
						PadPostCardMyDetailActivity.this.adb.setTitle(StringGet
								.get("alert_message_title"));
						PadPostCardMyDetailActivity.this.adb
								.setMessage(PadPostCardMyDetailActivity.MC_POSTCARD_share_success_msg);
						PadPostCardMyDetailActivity.this.adb
								.setNegativeButton(
										StringGet.get("system_yes"),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
						// adb is the one builder made in onCreate, so each success reuses it and
						// resets its title, message and button.
						PadPostCardMyDetailActivity.this.adb.show();
					} catch (Exception e) {

					}
				}
			};

			Request request = new Request(session, "me/feed", postParams,
					HttpMethod.POST, callback);

			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
			// Loading is stopped by the request callback above.
			startLoading();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.fragment_postcard_mydetail);
		adb = new AlertDialog.Builder(this);
	    // Must be assigned before initComponse hands it to the login button.
	    permissions = Arrays.asList("email", "user_likes",
	    		"user_status", "offline_access");
	    // The helper forwards the Facebook session lifecycle; the onActivityResult, onResume,
	    // onPause and onDestroy overrides each pass their call on to it.
	    uiHelper = new UiLifecycleHelper(this, callback);
	    uiHelper.onCreate(savedInstanceState);
		initComponse();
		initLangValue();
		initAnimationTop();
		inidPostCard();
		stopLoading();
	}
	
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
	    super.onActivityResult(requestCode, resultCode, data); 
	    uiHelper.onActivityResult(requestCode, resultCode, data); 
	} 
	 
	@Override 
	public void onResume() { 
		super.onResume(); 
	    // For scenarios where the main activity is launched and user 
	    // session is not null, the session state change notification 
	    // may not be triggered. Trigger it if it's open/closed. 
	    Session session = Session.getActiveSession(); 
	    if (session != null && 
	           (session.isOpened() || session.isClosed()) ) { 
	        // Through onSessionStateChange this can also start a pending upload if the session is
	        // already open.
	        onSessionStateChange(session, session.getState(), null); 
	    } 
	    uiHelper.onResume(); 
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
	 
	/**
	 * Routes every session state change to onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() { 
	    @Override 
	    public void call(Session session, SessionState state, 
	            Exception exception) { 
	        PadPostCardMyDetailActivity.this.onSessionStateChange(session, state, exception); 
	    } 
	}; 
	 
	/**
	 * Both animations move the menu by its own height over 400 ms: show slides in from -100% to 0,
	 * hide slides from 0 to -100%.
	 */
	@Override
	protected void initAnimationTop(){
		showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF ,  
				 0.0f , Animation.RELATIVE_TO_SELF ,  
				 0.0f , Animation.RELATIVE_TO_SELF ,  - 1.0f ,
				 Animation.RELATIVE_TO_SELF ,  0.0f);
		showAction.setDuration(400);
		hideAction= new TranslateAnimation(Animation.RELATIVE_TO_SELF ,  
				 0.0f , Animation.RELATIVE_TO_SELF ,  
				 0.0f , Animation.RELATIVE_TO_SELF ,  0.0f ,
				 Animation.RELATIVE_TO_SELF , -1.0f);
		hideAction.setDuration(400);
	}
	 
    /**
     * Only an opened session with a pending share uploads, using the current card's file. A closed
     * session just logs.
     */
    final void onSessionStateChange(Session session, SessionState state, 
    		                                Exception exception) {            
        if (state.isOpened() && shareIsClcik) {  
            facebookLayout.setVisibility(View.GONE);
            shareIsClcik=false;
            postServer(imgList.get(selectIndex)+".png");
            Log.i("fff","Logged in..."); 
        } else if (state.isClosed()) { 
        	
            Log.i("fff","Logged out..."); 
        } 
    } 
	
	/**
	 * Adds a JPEG row to the external MediaStore, titled with the current time in "yyyy-MM-dd
	 * kk.mm.ss" form. It writes the bitmap at quality 100 into the new row's stream, then frees
	 * the bitmap and reports success.
	 */
	public void saveMyBitmapToPhoto(Bitmap bmp) {    
		ContentValues values = new ContentValues(8);  
		CharSequence nameChars = DateFormat.format("yyyy-MM-dd kk.mm.ss",
				System.currentTimeMillis());
		String nameCharsStr =new StringBuilder().append(nameChars).toString();
		values.put(Images.Media.TITLE, nameCharsStr);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, nameCharsStr);//名称
		values.put(Images.ImageColumns.DESCRIPTION, "test");
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());  //拍摄时间
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");  
		values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);//角度
		String path="/sdcard/dcim/camera";
		File file= new File(path);
		String name=file.getName().toLowerCase();
		// The bucket id is the Java hashCode of the path string and the bucket name is the folder
		// name "camera".
		String bucketId=String.valueOf(path.hashCode());
		values.put("bucket_id", bucketId);  
		values.put("bucket_display_name", name);  
		Uri uri = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI,values);
		try {
			OutputStream outStream = getContentResolver().openOutputStream(uri);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.close();
			bmp.recycle();
			stopLoading();
			sendAlertMessage(MC_POSTCARD_alert_save_success);
		} catch (Exception e) {
			// Any failure while opening or writing the stream only shows "Error".
			sendAlertMessage("Error");
		} 
	}

	/**
	 * Gallery adapter with one page per image path; getItem and getItemId return the position
	 * itself.
	 */
	public static class ImageAdapter extends BaseAdapter
	{
	  int mGalleryItemBackground;
	  final PadPostCardMyDetailActivity activity;
	  private Context mContext;
	  private LayoutInflater inflater;
	  private List<String> listData;
	  /**
	   * Views keyed by position as a string and held softly, so the garbage collector may clear
	   * them under memory pressure.
	   */
	  public HashMap<String, SoftReference<View>> viewCache;

	  public ImageAdapter(PadPostCardMyDetailActivity activity, Context context, List<String> data)
	  {
	    this.activity = activity;
	    this.mContext = context;
	    this.listData = data;
	    this.inflater = ((Activity)this.mContext).getLayoutInflater();

	    viewCache = new HashMap<String, SoftReference<View>>();
	  }

	  public int getCount() {
	    return this.listData.size();
	  }

	  public Object getItem(int position) {
	    return Integer.valueOf(position);
	  }

	  public long getItemId(int position) {
	    return position;
	  }

	  /**
	   * When the position's cached view is still alive it is returned. Otherwise a page is
	   * inflated, sized with -1 (match parent) in both directions, and given the image at the path
	   * plus ".png", then cached for that position.
	   */
	  public View getView(int position, View convertView, ViewGroup parent)
	  {
	    int widthimage = (int)(activity.width - activity.densityDPI * 40.0F);

	    if ((this.viewCache.containsKey(String.valueOf(position)))) {
	      View view = viewCache.get(String.valueOf(position)).get();

	      if (view != null) {
	        return view;
	      }
	      view = this.inflater.inflate(R.layout.pad_postcard_image_detail_page, parent, false);
	      
	      view.setLayoutParams(new Gallery.LayoutParams(-1, -1));
	      ImageView imageView = (ImageView)view.findViewById(R.id.pad_home_slider_part_img);
	       activity.loadImagesLocal(this.listData.get(position) + ".png", imageView);
	    
	 
	      viewCache.put(String.valueOf(position), new SoftReference<View>(view));
	    }
	    convertView = this.inflater.inflate(R.layout.pad_postcard_image_detail_page, parent, false);
	     
	    convertView.setLayoutParams(new Gallery.LayoutParams(-1, -1));
	    ImageView imageView = (ImageView)convertView.findViewById(R.id.pad_home_slider_part_img);
	    activity.loadImagesLocal(this.listData.get(position) + ".png", imageView);
	  
	    viewCache.put(String.valueOf(position), new SoftReference<View>(convertView) );
	    return convertView;
	  }
	}
}
