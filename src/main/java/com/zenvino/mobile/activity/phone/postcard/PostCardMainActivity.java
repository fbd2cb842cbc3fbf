/*
 * Shows a server-fetched list of postcards in a Gallery. onCreate finds the views, sets fonts,
 * records the screen width and density, then calls requestServer. requestServer runs the HTTP call
 * on a worker thread and hands a Bundle holding flag, message and json to the showMsgHeader
 * Handler on the main thread. The handler parses postCardList into listData, builds an
 * ImageAdapter from the preview URLs, and attaches the selection and click listeners. The adapter
 * reads width, densityDPI and gHeight, and the listeners read listData, so these fields must be
 * set before the Gallery lays out or reacts to input.
 */
package com.zenvino.mobile.activity.phone.postcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明信片主页面
 *
 */
public class PostCardMainActivity extends BaseActivity
{

	/**
	 * The left title-bar button and the home icon share the gotoHome listener, which checks which
	 * view was clicked.
	 */
	private Button topLeftBtn;
	
	private TextView postcardTitle;

	TextView itemTitle;
	
	TextView itemPos;
	
	Gallery gallery;
	
	ImageView homeBtn;
	private TextView topText;
	
	private View myBtn;
	
	
	//记录屏宽
	int width;
	/**
	 * Holds DisplayMetrics.density, the scale factor that getView uses to turn its 40-unit margin
	 * into pixels.
	 */
	float densityDPI;
	
	/**
	 * Read from the Gallery only when server data arrives, and used as the height of every item
	 * view.
	 */
	int gHeight;
	
	@Override
	protected void locationSuccessful() {}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.postcard_main);
		
		// This order matters: initComponse must find the views before initLangValue styles them,
		// and initGallery sets width and densityDPI before it starts the request whose result
		// builds the adapter.
		initComponse();
		initLangValue();
		initGallery();
	}
	
	private void initComponse()
	{
		// 左侧标题栏
		topLeftBtn = (Button)findViewById(R.id.left_btn);
		topLeftBtn.setOnClickListener(gotoHome);
		
		homeBtn = (ImageView) findViewById(R.id.top_home);
		homeBtn.setOnClickListener(gotoHome);
		
		topText = (TextView) findViewById(R.id.top_text);
		itemTitle = (TextView) findViewById(R.id.item_title);
		itemPos = (TextView) findViewById(R.id.item_pos);
		postcardTitle = (TextView) findViewById(R.id.title_str);
		gallery = (Gallery) findViewById(R.id.Gallery01);
		//我的明信片
		myBtn = findViewById(R.id.imark);
		myBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the personal postcard list only when saved postcards exist; otherwise it
				// shows an alert and starts nothing.
				JSONArray postCard = ZenvinoData.getPostCard(getApplicationContext());
				if(postCard.length()>0) {
					Intent mIntent=new Intent();
					mIntent.setClass(PostCardMainActivity.this, PostCardMyDetailActivity.class);
					startActivity(mIntent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				} else {
					sendAlertMessage(MC_POSTCARD_alert_my_postcard_null);
				}
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void initGallery() {
		// 获取屏宽
		width = getWindowManager().getDefaultDisplay().getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		densityDPI = dm.density;
		
		requestServer();
	}

	
	private void initLangValue() {
		topText.setText(MC_PAGETITLE_page_title_postcard);
		topText.setTypeface(solexBolType);
		
		postcardTitle.setTypeface(solexBolType);
		
		itemTitle.setTypeface(solexRelType);
		itemPos.setTypeface(solexRelType);
	}
	
	/**
	 * 请求服务器
	 */
	private void requestServer()
	{
		// When offline, it shows an alert and returns before the loading indicator or worker
		// thread starts.
		if (!Tools.isAccessNetwork(this))
		{
			sendAlertMessage(MC_SYS_network_exception_msg);
			return;
		}
		// Each branch of showMsgHeader calls stopLoading, which balances this call.
		startLoading();
		new Thread(new Runnable()
		{
			public void run()
			{
				Message msg = new Message();
				Bundle bundle = new Bundle();
				
				TreeMap<String, String> params = new TreeMap<String, String>();
				BaseData baseData = new BaseData();
				
				// Blocking call with empty parameters, made off the main thread; results reach the
				// views only through the Handler, because views may only be changed on the main
				// thread.
				BaseData jsonObject = HttpHelper.requestToParse(getApplicationContext(), "getPostCard", params, baseData);
				
				// A status of 2 ends as a failure alert with the generic service-error text.
				if(jsonObject.HTTP_STATUS == 2) {
					bundle.putBoolean("flag", false);
					bundle.putString("message", StringGet.get("error_service_invade"));
					msg.setData(bundle);
					showMsgHeader.sendMessage(msg);
				} else {
					if (jsonObject.isSuccess())
					{
						bundle.putBoolean("flag", true);
						bundle.putString("message", StringGet.get("error_service_invade"));
						// The raw JSON travels as text so that parsing and view updates happen on
						// the main thread.
						bundle.putString("json", jsonObject.json.toString());
						msg.setData(bundle);
						showMsgHeader.sendMessage(msg);
					}
					else
					{
						// For a failed response, flag is true only when the return code is exactly
						// "0000"; either way the server's return message is sent.
						if (!jsonObject.getReturnCode().equals("0000"))
						{
							bundle.putBoolean("flag", false);
						}
						else
						{
							bundle.putBoolean("flag", true);
						}
						bundle.putString("message",jsonObject.getReturnMessage());
						msg.setData(bundle);
						showMsgHeader.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	/**
	 * 明信片列表
	 */
	Handler showMsgHeader = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bundle b = msg.getData();
			// flag chooses between parsing the list and showing the message as an alert.
			boolean flag = b.getBoolean("flag");
			String message = b.getString("message");
			
			if (flag)
			{
				String jsonStr = b.getString("json");

				try
				{
					// A new list replaces the old one on each response; the adapter's positions,
					// the selection listener and itemClick all index into it.
					listData = new ArrayList<Map<String, String>>();
					JSONObject jsonObject = new JSONObject(jsonStr);
					
					
					JSONArray jsonArray = jsonObject.getJSONArray("postCardList");
					List<String> filePaths = new ArrayList<String>();
					// Each entry must hold all six keys; a missing one makes getString throw,
					// which lands in the catch with listData only partly filled.
					for(int i=0; i<jsonArray.length(); i++) {
						JSONObject jsonItem = jsonArray.getJSONObject(i);

						Map<String,String> itemMap = new HashMap<String, String>();
						String title = jsonItem.getString("title");
						String showPadImageURL = jsonItem.getString("showPadImageURL");
						String postCardId = jsonItem.getString("postCardId");
						String padImageURL = jsonItem.getString("padImageURL");
						String mobileImageURL = jsonItem.getString("mobileImageURL");
						String showMobileImageURL = jsonItem.getString("showMobileImageURL");
						
						// filePaths holds only the mobile preview URL, in the same order as
						// listData, so a Gallery position maps to the same postcard in both.
						filePaths.add(showMobileImageURL);
						
						itemMap.put("title", title);
						itemMap.put("showPadImageURL", showPadImageURL);
						itemMap.put("postCardId", postCardId);
						itemMap.put("padImageURL", padImageURL);
						itemMap.put("mobileImageURL", mobileImageURL);
						itemMap.put("showMobileImageURL", showMobileImageURL);
						
						// The first card's title and counter appear at once; with 5 cards the
						// counter reads "1/5".
						if(i == 0) {
							itemTitle.setText(title);
							itemPos.setText("1/" + jsonArray.length());
						}
						listData.add(itemMap);
					}
					gHeight = gallery.getHeight();
					gallery.setAdapter(new ImageAdapter(PostCardMainActivity.this, filePaths));
					gallery.setOnItemClickListener(itemClick);
					gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							Map<String,String> itemMap = listData.get(position);
							itemTitle.setText(itemMap.get("title"));
							// position+1 is added as an int before the string join, so position 2
							// of 5 gives "3/5".
							itemPos.setText(position+1 + "/" + listData.size());
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					sendAlertMessage(message);
					stopLoading();
				}
				
				stopLoading();
			}
			else
			{
				stopLoading();
				sendAlertMessage(message);
			}
		}
	};
	
	List<Map<String,String>> listData;
	
	/**
	 * Items are identified by position, and built views are cached by position string behind soft
	 * references, so the runtime may reclaim them under memory pressure.
	 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
	    private Context mContext;
	    private List<String> listData;
	    private LayoutInflater inflater;

	    public HashMap<String, SoftReference<View>> viewCache;

	    /**
	     * The context must be an Activity because it is cast to get the layout inflater.
	     */
	    public ImageAdapter(Context c, List list) {
	        mContext = c;
	        listData = list;
	        inflater = ((Activity) mContext).getLayoutInflater();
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
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View view;
	     
			// Item width is the screen width minus 40 scaled units; for example, 720 px at density
			// 2.0 gives 720 - 80 = 640 px.
			int itemWidth = (int) (width - 40 * densityDPI);
			// A cached view that is still reachable is returned as is, with no new image load.
			if(viewCache.containsKey(String.valueOf(position))) {
				view = viewCache.get(String.valueOf(position)).get();
				if (view != null) {
					return view;
				}
				view = inflater.inflate(R.layout.item_movie_gallery, parent, false);
				view.setLayoutParams(new Gallery.LayoutParams(itemWidth, gHeight));
				
				ImageView coverImg = (ImageView) view.findViewById(R.id.item_image);
				ProgressBar bar = (ProgressBar) view.findViewById(R.id.item_image_bar);
				
				loadImageSys(listData.get(position), coverImg);
				viewCache.put(String.valueOf(position), new SoftReference<View>(view)); // 添加到viewCache里
			}

			// Builds a fresh item view sized itemWidth by gHeight and shows its progress bar while
			// loadImageSysBar2 is given the URL, image view and bar.
			view = inflater.inflate(R.layout.item_movie_gallery, parent, false);
			view.setLayoutParams(new Gallery.LayoutParams(itemWidth, gHeight));
			
			ImageView coverImg = (ImageView) view.findViewById(R.id.item_image);
			ProgressBar bar = (ProgressBar) view.findViewById(R.id.item_image_bar);
			bar.setVisibility(View.VISIBLE);
			loadImageSysBar2(listData.get(position), coverImg, bar);
			
			// The view built here is stored so a later call for the same position can return it.
			viewCache.put(String.valueOf(position), new SoftReference<View>(view)); // 添加到viewCache里
			return view;	        
	    }
	}
	
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only the two mobile image URLs of the clicked postcard are passed to the detail
			// screen.
			Map<String,String> itemMap = listData.get(position);
			Bundle b = new Bundle();
			b.putString("mobileImageURL", itemMap.get("mobileImageURL"));
			b.putString("showMobileImageURL", itemMap.get("showMobileImageURL"));
			Intent intent = new Intent();
			intent.putExtras(b);
			intent.setClass(PostCardMainActivity.this, PostCardDetailActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.intent_base_null, R.anim.intent_base_hold);
		}
		
	};
	
	View.OnClickListener gotoHome = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) {
			// Only the home icon calls delNotBottomActivity on the shared manager; both buttons
			// then finish this screen with the slide-back animation.
			if(v == homeBtn) {
				ActivityManagerTool.getActivityManager().delNotBottomActivity();
			}
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}

	};

}
