/*
 * Shows the user's saved postcards in a swipeable gallery, with a slide-down menu to save the
 * current screen as a JPEG in the media store, delete the selected card, or share it to Facebook.
 * The card list is read as JSON from getPostCard, imgList holds each entry's appImgPath without
 * its ".png" suffix, and selectIndex follows the gallery selection, which every menu action uses.
 * Sharing needs an app login and then an open Facebook session; the image is uploaded on a worker
 * thread, the result returns to the main thread through showMsgHeader, and the returned filePath
 * is posted to me/feed. shareIsClcik remembers a share that is waiting on a Facebook login so that
 * onSessionStateChange can carry it out.
 */
package com.zenvino.mobile.activity.phone.postcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

import java.io.File;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCardMyDetailActivity extends BaseActivity {
	private ImageView returnBtn;
	ImageView menuImg;
	ImageView downImg;
	ImageView shareImg;
	ImageView deleteImg;

	RelativeLayout mainLayout;
	LinearLayout memuLayout;
	Gallery gallery;
	private TextView itemTitle;
	TextView itemPos;

	boolean menuIsOpen = false;
	JSONArray postcardList;
	Handler mHandler = new Handler();
	List<String> imgList;
	int selectIndex = 0;

	String shareImgUrl;
	boolean shareIsClcik = false;
	AlertDialog.Builder adb;
	View facebookLayout;
	private TextView facebookSign;
	private LoginButton faceBtn;
	private UiLifecycleHelper uiHelper;
	private List<String> permissions;
	int width;
	float densityDPI;

	private int gHeight;

	@Override
	protected void initAnimationTop() {
		// Both animations are inherited fields: showAction slides the view down from one full
		// height of itself above into place, and hideAction moves it back up, each over 400 ms.
		showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		showAction.setDuration(400);
		hideAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f);
		hideAction.setDuration(400);
	}
	
    /**
     * A single listener serves the menu, save, delete and share icons and the Facebook overlay,
     * telling them apart by comparing the clicked view by identity.
     */
    class ButtonClickListener implements View.OnClickListener{
        
		public void onClick(View v) {
			if(v==menuImg){
				// menuIsOpen holds the toggle state, and the icon is swapped so it matches the
				// open or closed menu.
				if(menuIsOpen){
					menuImg.setImageDrawable(getResources().getDrawable(R.drawable.pc_iicon_menu));
					memuLayout.setVisibility(View.INVISIBLE);
					memuLayout.startAnimation(hideAction);
					menuIsOpen = false;
				}else{
		
					menuImg.setImageDrawable(getResources().getDrawable(R.drawable.pc_iicon_menu_max));
					memuLayout.startAnimation(showAction);		
					memuLayout.setVisibility(View.VISIBLE);
					menuIsOpen = true;
				}
			}else if(v==downImg){
				// The loader is shown first, and the screen capture runs 100 ms later on the main
				// thread through runStart.
				startLoading();
				mHandler.postDelayed(runStart, 100);
			}else if(v==deleteImg){
				// With no cards left, delete only closes the screen with the slide-out transition.
				if(imgList.size()==0){
					finish();
					overridePendingTransition(R.anim.activity_left_in,
							R.anim.activity_right_out);
				}else{
					// The card's image sits at appImgPath plus ".png". The file is removed first,
					// then the stored JSON entry at the same index, and the list is then reloaded
					// so gallery positions line up with the store's indices again.
					String path = imgList.get(selectIndex) + ".png";
					File file = new File(path);
					file.delete();
					//delete json
					ZenvinoData.delPostCard(getApplicationContext(), selectIndex);
					//set gallery			
					postcardList = ZenvinoData.getPostCard(getApplicationContext());
					
					imgList = new ArrayList<String>();
					for (int i = 0; i < postcardList.length(); i++) {
						try {
							JSONObject job = postcardList.getJSONObject(i);
							String imgPath = job.getString("appImgPath");
							imgList.add(imgPath);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}	
					// A new adapter is needed because the adapter caches views by position, and
					// old entries would show shifted cards.
					ImageAdapter adapterGM = new ImageAdapter(PostCardMyDetailActivity.this,imgList);
					gallery.setAdapter(adapterGM);

				}
			}else if(v==shareImg){
				// A user who is not logged in is sent to LoginActivity, and the share is not
				// resumed when they come back.
				if(!ZenvinoData.isLogin(getApplicationContext())){
					Intent intent = new Intent(); 
					intent.setClass(PostCardMyDetailActivity.this, LoginActivity.class);
	          		startActivity(intent);
	          		overridePendingTransition(R.anim.activity_button_in,R.anim.activity_button_out);
				}else{
					if (imgList.isEmpty()) return;
					// The flag is set before the session is checked, so a Facebook login started
					// from the overlay can finish the share later in onSessionStateChange.
					shareIsClcik = true;
					//share
					Session session = Session.getActiveSession();
			        if (session.isOpened()) {
			        	shareIsClcik = false;
						String path = imgList.get(selectIndex) + ".png";
						
						postServer(path);
				    	         	
			        } else {
			        	// The overlay holds the Facebook login button, and tapping the overlay
			        	// outside it hides it again.
			        	facebookLayout.setVisibility(View.VISIBLE);
			        }
				}	
			}else if(v==facebookLayout){
				facebookLayout.setVisibility(View.GONE);
			}
		}
    	
    }
    
    /**
     * Receives Facebook session changes through the UiLifecycleHelper created in onCreate.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };
	
	Runnable runStart = new Runnable(){

		public void run() {
			// The bitmap is copied out of the drawing cache before the cache is disabled, because
			// disabling the cache releases the cached bitmap.
			mainLayout.setDrawingCacheEnabled(true);
			Bitmap bmp = Bitmap.createBitmap(mainLayout.getDrawingCache());
			mainLayout.setDrawingCacheEnabled(false);
			
			saveMyBitmapToPhoto(bmp);
		}    	
    };
    
    /**
     * Inserts a MediaStore image row titled with the current time as "yyyy-MM-dd kk.mm.ss", where
     * kk gives hours 1 to 24, then writes the bitmap into that row's stream as a quality-100 JPEG.
     */
    public void saveMyBitmapToPhoto(Bitmap mBitmap){  
    	ContentValues values = new ContentValues(8);  
    	String title = DateFormat.format("yyyy-MM-dd kk.mm.ss",System.currentTimeMillis()).toString();    
        values.put(Media.TITLE, title);    
        values.put(Media.DISPLAY_NAME, title);  
        values.put(Media.DESCRIPTION, "test");    
        values.put(Media.DATE_TAKEN, System.currentTimeMillis());    
        values.put(Media.MIME_TYPE, "image/jpeg");    
        values.put(Media.ORIENTATION, 0);    
        File parent = new File("/sdcard/dcim/camera");    
        // The bucket id is the hash code of the folder path string, and the bucket name is its
        // lower-cased last segment.
        String path = String.valueOf(parent.toString().hashCode());  
        String name = parent.getName().toLowerCase();  
        values.put(Media.BUCKET_ID, path);  
        values.put(Media.BUCKET_DISPLAY_NAME, name);  
        Uri uri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);    
        OutputStream os = null;
        try {      
            os = getContentResolver().openOutputStream(uri);  
            // Any failure while opening or writing the stream goes to the catch, which closes the
            // stream and shows "Error". The bitmap is recycled only when the write succeeds.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);  
            os.close();          
            mBitmap.recycle();
            stopLoading();
            sendAlertMessage(MC_POSTCARD_alert_save_success);
        } catch (Exception e) {  
        	if (os != null) { try { os.close(); } catch (Exception ignored) { } }
        	stopLoading();
        	sendAlertMessage("Error");
        }
        
    } 
    
    /**
     * Called by the session callback and again from onResume. When the session is open, it hides
     * the login overlay and uploads the selected card if a share is pending, clearing the flag
     * first so the upload is not repeated.
     */
    final void onSessionStateChange(Session session, SessionState state, Exception exception) {
        if (state.isOpened()) {		        	
        	facebookLayout.setVisibility(View.GONE);
        	if (shareIsClcik) {
        		shareIsClcik = false;
        		postServer(imgList.get(selectIndex) + ".png");
        	}
            Log.i("fff", "Logged in...");
        } else if (state.isClosed()) {
            Log.i("fff", "Logged out...");
        }
    }
	
	/**
	 * Shows the loader, then uploads on a new thread. The outcome returns through showMsgHeader,
	 * which stops the loader or passes it on to publishStory.
	 */
	final void postServer(String path){
		startLoading();
		new Thread(new UploadRunnable(path)).start();
	}

	private class UploadRunnable implements Runnable {
		private final String filepath;
		
		UploadRunnable(String filepath){
			this.filepath = filepath;
		}
		
		/**
		 * Sends the file with user_id taken from the stored user info. HTTP_STATUS 2 reports a
		 * service error, success sends the response JSON with flag true, and any other result sets
		 * the flag from whether the return code equals "0000" and passes on the server's message.
		 */
		public void run() {
			// The message is built on the worker thread but handled on the main thread, because
			// showMsgHeader is created when the activity is constructed.
			Message msg = new Message();
			Bundle b = new Bundle();
			TreeMap<String, String> map = new TreeMap<String, String>();
			
			String userId = String.valueOf(ZenvinoData.getUserInfo(getApplicationContext()).get("userId"));
			map.put("user_id",userId);
			BaseData temp = new BaseData();
			File file = new File(filepath);
			TextUploadUtil uploadtools = new TextUploadUtil();
			temp = uploadtools.uploadFile(file,map,getApplicationContext(),temp,"uploadImage",1);
			if(temp.HTTP_STATUS==2){
				b.putBoolean("flag", false);
				b.putString("message", StringGet.get("error_service_invade"));
				msg.setData(b);
				showMsgHeader.sendMessage(msg);
			}else{
				if(temp.isSuccess())
				{
					b.putBoolean("flag", true);
					b.putString("message", StringGet.get("error_service_invade"));
					b.putString("json", temp.json.toString());
					msg.setData(b);
					showMsgHeader.sendMessage(msg);
				}else{
					if(!temp.getReturnCode().equals("0000")){
						b.putBoolean("flag", false);
					}else{
						b.putBoolean("flag", true);
					}
					b.putString("message", temp.getReturnMessage());

					msg.setData(b);
					showMsgHeader.sendMessage(msg);
				}
			}
		}
	}
	
	/**
	 * With flag true, it parses the upload response and shares its filePath as the picture.
	 * Otherwise it stops the loader and shows the message it received.
	 */
	Handler showMsgHeader = new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        Bundle b = msg.getData();
	        boolean flag = b.getBoolean("flag");
	        String message = b.getString("message");
	        if(flag){
	        	JSONObject currentObj;
				try {
					currentObj = new JSONObject(b.getString("json"));
	        		String filePath = currentObj.getString("filePath");
					shareImgUrl = filePath;
					publishStory(shareImgUrl);
					// publishStory has already restarted the loader for the feed post, so this
					// stop is undone and ShareCallback stops the loader when the post finishes.
					stopLoading();
				} catch (Exception e) {
					e.printStackTrace();
					stopLoading();
					sendAlertMessage(StringGet.get("network_exception_msg"));
				} 		        		
	        }else{
	        	stopLoading();
	            sendAlertMessage(message);
	        }
	     }
	};
	
	/**
	 * The share achievement is reported before the session is checked, so it is sent even when no
	 * session exists and nothing is posted. The post uses the postcard page title as both caption
	 * and description.
	 */
	final void publishStory(String imgUrl){
		String msg = MC_PAGETITLE_page_title_postcard;
		Session session = Session.getActiveSession();
		UserUtil.sendUserAchievementToServer("user_share_facebook",getApplicationContext());
		if (session != null){
			Bundle params = new Bundle();
	        params.putString("name", "Zenvino");
	        params.putString("caption", msg);
	        params.putString("description", msg);
	        params.putString("picture",imgUrl);
	        
	        
	        Request.Callback callback= new ShareCallback();

	        Request request = new Request(session, "me/feed", params,
	                HttpMethod.POST, callback);

	        RequestAsyncTask task = new RequestAsyncTask(request);
	        task.execute();
	        startLoading();
		}
	}
	
	/**
	 * Called when the feed post finishes. An error is printed and shown as a network alert;
	 * otherwise a success dialog is built from the shared adb builder, so its settings are set
	 * again on each share.
	 */
	class ShareCallback implements Request.Callback{
		public void onCompleted(Response response) {
	        try
	        {
	        	stopLoading();
	        	FacebookRequestError error = response.getError();
	        	if (error != null) {
	                System.out.println(error.getErrorCode()+":"+error.getErrorMessage());
	                sendAlertMessage(StringGet.get("network_exception_msg"));
	            	
	            } else {
	            	try
		            {
	            		// no dialog when the response carries no graph object
	            		response.getGraphObject().getInnerJSONObject();
		            	adb.setTitle(StringGet.get("alert_message_title"));
		                adb.setMessage(MC_POSTCARD_share_success_msg);
		                adb.setNegativeButton(StringGet.get("system_yes"), new CancelClickListener());
		                
		                adb.show();
		                
		            }
		            catch(Exception e){ }
	            }                    
	        }
	        catch(Exception e){
	            e.printStackTrace();
	            sendAlertMessage(StringGet.get("network_exception_msg"));
	        }
		}
	}
	
    /**
     * Closes the share result dialog when its only button is pressed.
     */
    final class CancelClickListener implements DialogInterface.OnClickListener{
    	public void onClick(DialogInterface dialog, int which) {
    		dialog.cancel();
        }
    }
    
    /**
     * Converts the gallery's zero-based position to the one-based counter, for example position 2
     * of five cards shows "3/5". It also stores the index that delete and share act on.
     */
    final class ItemSelectedListener implements AdapterView.OnItemSelectedListener{

		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			itemPos.setText((arg2+1)+"/"+postcardList.length());
			selectIndex = arg2;
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
    }
    
    /**
     * Entries without appImgPath are skipped with a printed stack trace. After the adapter is set,
     * the last card is selected, so the newest entry shows first when the store appends new cards.
     */
    private void inidPostCard(){
    	imgList = new ArrayList<String>();
		for (int i = 0; i < postcardList.length(); i++) {
			try {
				JSONObject job = postcardList.getJSONObject(i);
				String imgPath = job.getString("appImgPath");
				imgList.add(imgPath);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		gHeight = gallery.getHeight();
    	ImageAdapter adapterGM = new ImageAdapter(this,imgList);
    	gallery.setAdapter(adapterGM);
    	gallery.setOnItemSelectedListener(new ItemSelectedListener());
    	gallery.setSelection(imgList.size()-1,true);
    	
	}
    
    /**
     * Must run before initLangValue, which writes to facebookSign. The login button needs
     * permissions to be set, which onCreate does before calling this.
     */
    private void initComponse(){
    	returnBtn = (ImageView)findViewById(R.id.returnBtn);
    	returnBtn.setOnClickListener(gotoHome);
    	
    	menuImg = (ImageView)findViewById(R.id.menuImg);
    	menuImg.setOnClickListener(btnClick);
    	
    	downImg = (ImageView)findViewById(R.id.downImg);
    	shareImg = (ImageView)findViewById(R.id.shareImg);
    	deleteImg = (ImageView)findViewById(R.id.deleteImg);
    	downImg.setOnClickListener(btnClick);
    	shareImg.setOnClickListener(btnClick);
    	deleteImg.setOnClickListener(btnClick);
    	
    	mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
    	memuLayout = (LinearLayout)findViewById(R.id.memuLayout);
    	
    	gallery = (Gallery)findViewById(R.id.gallery);
    	itemTitle = (TextView)findViewById(R.id.itemTitle);
    	itemPos = (TextView)findViewById(R.id.itemPos);
		
    	facebookLayout = findViewById(R.id.facebookLayout);
		facebookLayout.setOnClickListener(btnClick);
		facebookSign = (TextView)findViewById(R.id.facebookSign);
		
		faceBtn = (LoginButton)findViewById(R.id.faceBtn);
		faceBtn.setReadPermissions(permissions);
		// When user info arrives with an open session, the overlay is hidden and the pending flag
		// cleared. If this runs before onSessionStateChange, the pending share is not uploaded.
		faceBtn.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
			public void onUserInfoFetched(GraphUser user) {
	            if (Session.getActiveSession().isOpened() && shareIsClcik) {
	            	facebookLayout.setVisibility(View.GONE);
	            	shareIsClcik = false;
	            }
	        }
	    });
    }
    
    View.OnClickListener btnClick = new ButtonClickListener();
    
    /**
     * Density and screen width are read here for the gallery adapter, and postcardList must be
     * loaded before inidPostCard reads it.
     */
    private void initLangValue(){
    	DisplayMetrics dm = new DisplayMetrics();
      	densityDPI = getResources().getDisplayMetrics().density;
      	width = getWindowManager().getDefaultDisplay().getWidth();
      	
    	itemTitle = (TextView)findViewById(R.id.itemTitle);
    	itemPos = (TextView)findViewById(R.id.itemPos);
    	
    	itemTitle.setText(MC_PAGETITLE_page_title_postcard);
    	
    	postcardList = ZenvinoData.getPostCard(this);
    	
    	facebookSign.setText(StringGet.get("login_facebook"));
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Facebook permissions and uiHelper are set up before initComponse, which gives the login
        // button those permissions.
        ActivityManagerTool.getActivityManager().add(this);
        setContentView(R.layout.postcard_detail);
        
        // this part is to config face book
		permissions =  Arrays.asList("email", "user_likes", "user_status", "offline_access");
		uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);
        adb = new AlertDialog.Builder(this);
        
        initComponse();
        initLangValue();
        
        initAnimationTop();
        inidPostCard();
        stopLoading();
    }
    
    @Override
    protected void locationSuccessful() {
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode,resultCode,intent);
        // Passes login results to uiHelper so the Facebook session can finish opening.
        uiHelper.onActivityResult(requestCode, resultCode, intent);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }
    
    class HomeClickListener implements View.OnClickListener{
		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_right_out);
		}		
    }
    
    View.OnClickListener gotoHome = new HomeClickListener();

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Session session = Session.getActiveSession();
        if (session != null &&(session.isOpened() || session.isClosed()) ) {
            onSessionStateChange(session, session.getState(), null);
        }
        uiHelper.onResume();
    }

	 //Adapter of Gallery 
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;
		private LayoutInflater inflater;
		private List<String> listData;
	
		/**
		 * Caches item views by position string through soft references, so the garbage collector
		 * may clear them under memory pressure.
		 */
		public HashMap<String, SoftReference<View>> viewCache;

		public ImageAdapter(Context c,List b) {
			mContext = c;
			listData = b;
			inflater = ((Activity)mContext).getLayoutInflater();
			viewCache = new HashMap<String, SoftReference<View>>();
		}

		public int getCount() {
			return listData.size();
		}
	
		public Object getItem(int position) {
			return position;
		}
	
		public long getItemId(int position) {
			return position;
		}
			
		/**
		 * A cached view that is still live is returned as is. Otherwise the item layout is
		 * inflated to fill the gallery, the card image is loaded into itemImg, and the new view is
		 * cached under its position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			int ww = (int)(width-40*densityDPI);
			
			if (viewCache.containsKey(String.valueOf(position))) {
				SoftReference<View> reference = viewCache.get(String.valueOf(position));
				View ret = reference.get();
				if (ret != null) {
					return ret;
				}
				View vi = inflater.inflate(R.layout.postcard_detail_item,parent,false);
				vi.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
				
				ImageView itemImg =(ImageView)vi.findViewById(R.id.itemImg);
				
				loadImagesLocal(listData.get(position)+".png", itemImg);
	
				viewCache.put(String.valueOf(position), new SoftReference<View>(vi));
			}

			View vi = inflater.inflate(R.layout.postcard_detail_item,parent,false);
			vi.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
			
			ImageView itemImg =(ImageView)vi.findViewById(R.id.itemImg);
			
			loadImagesLocal(listData.get(position)+".png", itemImg);
			viewCache.put(String.valueOf(position), new SoftReference<View>(vi));			
			return vi;
		}
	}
}
