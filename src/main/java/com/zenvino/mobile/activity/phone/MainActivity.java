/*
 * Runs the app's main phone screen. On start it plays a splash sequence, then checks for a first
 * run and starts location lookup. It sets up a sliding side menu around a home fragment and swaps
 * content fragments in and out. In the background it logs in to chat, starts the chat service and
 * stores the friend list. Many Handlers and Runnables form the splash chain; they are created on
 * the UI thread, so messages sent from the startup worker thread are handled there.
 */
package com.zenvino.mobile.activity.phone;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.example.fragments.pake.SlidingMenu;
import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseOtActivity;
import com.zenvino.mobile.activity.phone.fragment.HomeFragment;
import com.zenvino.mobile.activity.phone.fragment.MenuFragment;
import com.zenvino.mobile.activity.phone.fragment.SettingFragment;
import com.zenvino.mobile.activity.phone.fragment.chat.ChatRootFragment;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.UserData;
import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.common.view.CircleImageView;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.receiver.ScreenReceiver;
import com.zenvino.mobile.service.ClientConServer;
import com.zenvino.mobile.service.OpenfireService;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.OpenFireConnectUtile;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;
import com.zenvino.mobile.tools.sking.SportUpladUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseOtActivity {

	/**
	 * Static fragments outlive any one activity instance, so a recreated activity reuses the same
	 * fragment objects.
	 */
	public static ChatRootFragment chatRootFragment = new ChatRootFragment();
	/**
	 * Read in onResume; when set, a worker thread reconnects chat and reloads friends, then clears
	 * it again.
	 */
	public static boolean isStartChatConnect = false;	//重新进入程序后，是否启动一下聊天系统的连接
 	public static boolean isChangeUserInfo = false;
 	public static boolean isLanguageChange = false;
	public Fragment currentFragment;
	private ChatDbOpter db;
	public LinearLayout layoutTop;
	MainActivity mContext;
	SlidingMenu resideMenu;
	public Button topLeft;
	public ImageView topLogo;
	public ImageView topMenu;
	public CircleImageView topUserBtn;
	public TextView topTitle;
	/**
	 * Screen width in pixels, set in onCreate; a width of exactly 480 skips the frame animation.
	 */
	public static int width;

	Handler mHandle = new Handler();
	private Bundle saveBundle;

 
	// 启动
	ImageView showView, startAnimImg, startTextImg;
	View startAmin;

	private ScreenReceiver screenReceiver = new ScreenReceiver(); // 用于屏幕锁屏的接收器
	private FragmentManager mFmanger;

	/**
	 * One-based number of the next splash frame; animRunnable shows list[index - 1].
	 */
	int index = 1;
	/**
	 * Number of splash frames, loaded from assets as path + 1..82 + ".png".
	 */
	int total = 82;
	List<Bitmap> list = new ArrayList<Bitmap>();
	private String path; // def 82 .png
	
	

	// 小屏免费幕
	Handler smaHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hides every splash view, then runs the first-run check 300 ms later.
			showView.setVisibility(View.GONE);
			startAnimImg.setVisibility(View.GONE);
			startTextImg.setVisibility(View.GONE);
			startAmin.setVisibility(View.GONE);
			mHandle.postDelayed(checkFrist, 300);

		}
	};

	// 大屏幕幕
	Handler bigHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Used when the splash animation already ran in this process: the splash container
			// fades out, and only when that ends does the first-run check start.
			Animation anim = AnimationUtils.loadAnimation(mContext,
					R.anim.start_out);
			startAmin.startAnimation(anim);
			anim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {

					mHandle.postDelayed(checkFrist, 30); // 启动检测是否第一次启动

				}
			});
		}
	};

	Runnable checkFrist = new Runnable() {

		@Override
		public void run() {
			// An empty setting marks the first launch; it is stored as "yes" right away, so the
			// hint dialog shows once.
			String value = ZenvinoData.getSetting(MainActivity.this, "is_frist_home");
			if (Tools.isNull(value)) {
				ZenvinoData.addZenvinoSetting(MainActivity.this,"is_frist_home", "yes");
				firstSendAlertHand.sendEmptyMessageDelayed(0, 10); // 提示邮件收集
			} else {
				getMyLocation();
			}
			
			
		}
	};
	
	Handler firstSendAlertHand = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AlertDialog.Builder build = new AlertDialog.Builder(MainActivity.this);
			build.setIcon(R.drawable.icon);
			build.setTitle(MC_SYS_alert_title);
			// The dialog can't be cancelled, so location lookup starts only after the user presses
			// OK.
			build.setMessage(HomeFragment.textStringValue[HomeFragment.firstMesLab]);
			build.setPositiveButton(MC_SYS_alert_btn_ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					getMyLocation();
				}
			});
			build.setCancelable(false);
			build.show();
		}
	};
	
	Handler mapLoadedHand = new MainActivity$9(this); // 地图下载完成
	
	Handler firstHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AlertDialog.Builder build = new AlertDialog.Builder(MainActivity.this);
			build.setIcon(R.drawable.icon);
			build.setTitle(MC_SYS_alert_title);
			// Same dialog as firstSendAlertHand but with the normal first-run message; OK also
			// starts location lookup.
			build.setMessage(HomeFragment.textStringValue[HomeFragment.firstMesNormalLab]);
			build.setPositiveButton(MC_SYS_alert_btn_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					getMyLocation(); // 定位系统
				}
			});
			build.setCancelable(false);
			build.show();
		}

	};
	
	Runnable animRunnable = new Runnable() {
		@Override
		public void run() {
			// Shows one frame every 30 ms. Trace: index 1 shows list[0], and so on until index 81
			// shows list[80]; index then becomes 82, which is not < total, so the chain moves to
			// animRunnable2.
			BitmapDrawable drawble = new BitmapDrawable(list.get(index - 1));
			startAnimImg.setBackgroundDrawable(drawble);
			index += 1;
			if (index < total) {
				mHandle.postDelayed(animRunnable, 30);
			} else {
				mHandle.postDelayed(animRunnable2, 30);
			}
		}
	};
	
	

	Runnable animRunnable2 = new Runnable() {
		@Override
		public void run() {
			Bitmap map = null;
			// Any frame that failed to decode (null) is loaded again from its one-based asset name
			// before the first frame is shown as the resting image.
			for (int i = 0; i < list.size(); i++) {
				map = list.get(i);
				if (map == null) {
					map = getImageFromAssetsFile(path + (i + 1) + ".png");
					list.set(i, map);
				}
			}
			BitmapDrawable drawble = new BitmapDrawable(list.get(0));
			startAnimImg.setBackgroundDrawable(drawble);
			// Resets the frame counter. The image fade-out starts at 650 ms and the welcome text
			// fade-in at 300 ms, so the two overlap.
			index = 0;
			headImgflag = false;
			mHandle.postDelayed(animRunnable3, 650);
			mHandle.postDelayed(animRunnable4, 300);
		}
	};

	boolean headImgflag = false;
	Runnable animRunnable3 = new Runnable() {

		@Override
		public void run() {
			Animation anim = AnimationUtils.loadAnimation(MainActivity.this,
					R.anim.start_out);
			startAnimImg.startAnimation(anim);

		}
	};

	Runnable animRunnable4 = new Runnable() {

		@Override
		public void run() {
			Animation anim = AnimationUtils.loadAnimation(MainActivity.this,
					R.anim.start_in);
			startTextImg.startAnimation(anim);

			anim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {

					// When the text fade-in ends, smaHandler hides the splash 350 ms later and so
					// continues into the first-run check.
					smaHandler.sendEmptyMessageDelayed(0, 350);

				}
			});

		}

	};

	/**
	 * 读取assets里的图片
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		// Returns null when the asset can't be opened; decodeStream can also yield null for
		// undecodable data, so callers must allow null bitmaps.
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
	 * 获取当前可用内存，返回数据以KB为单位
	 * 
	 * @return 当前可用内存。
	 */
	public static long getmem_UNUSED(Context mContext) {
		long MEM_UNUSED;
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes; dividing by 1024 gives KB. For example, 262144000 bytes gives
		// 256000 KB.
		MEM_UNUSED = mi.availMem / 1024;
		return MEM_UNUSED;
	}

	/**
	 * 组合list
	 */
	final boolean initBitList() {
		try {
			// With index still 1, this loads files 1.png to 82.png in order into list positions 0
			// to 81, all before the animation is posted.
			for (int i = 0; i < total; i++) {
				Bitmap head = getImageFromAssetsFile(path + (index + i)
						+ ".png");
				list.add(head);
			}
			mHandle.postDelayed(animRunnable, 30);// 开始播放动画
		} catch (Exception e) {
			// Returning true tells the caller that loading failed, most likely from running out of
			// memory, so it falls back to the short splash.
			return true;
		} catch (Throwable th) {
			return true;
		}
		return false;
	}

	private void initComponse() {
		// Must run before setUpMenu and switchContent, which use these views.
		sosBtn = (ImageView) findViewById(R.id.sosBtn);
		topLogo = (ImageView) findViewById(R.id.topLogo);
		topLeft = (Button) findViewById(R.id.topLeft);;
		topUserBtn = (CircleImageView) findViewById(R.id.topUserBtn);
		topMenu = (ImageView) findViewById(R.id.topMenu);
		layoutTop = (LinearLayout) findViewById(R.id.layoutTop);
		topTitle = (TextView) findViewById(R.id.topTitle);
		showView = (ImageView) findViewById(R.id.showView);
		startAnimImg = (ImageView) findViewById(R.id.startanim);
		startAmin = findViewById(R.id.imageSView);
		startTextImg = (ImageView) findViewById(R.id.startwelcom);
		
		/**
		 * 成就
		 */
		achievementLayout=(RelativeLayout)findViewById(R.id.achievement_layout);
		achievementImg=(ImageView)findViewById(R.id.achievement_img);
		updateIcon = (ImageView)findViewById(R.id.appUpdateIcon);
		
		// Tapping the banner hides it and runs the lookup again, so another returned key, if any,
		// is shown next.
		achievementLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				achievementLayout.setVisibility(View.INVISIBLE);
				checkAchievement();
			}
		});
	}
	
	final void checkAchievement()
	{
		// Shows the banner only when a key is stored. For example, key "explore_user_login_day_3"
		// gives title string "achievement_key_explore_user_login_day_3_title" and image
		// offlineimages/archievement/explore/explore_user_login_day_3.png. Any prefix other than
		// explore or challenge uses the social folder.
		String key=ZenvinoData.getShowAchievementKey(mContext);
		if(!Tools.isNull(key))
		{
			TextView tv=(TextView)findViewById(R.id.achievement_title);
			tv.setTypeface(solexRelType);
			tv.setText(StringGet.get("achievement_key_"+key+"_title"));
			achievementLayout.setVisibility(View.VISIBLE);
			String[] arr=key.split("_");
			String type="social";
			if(arr[0].equals("explore") || arr[0].equals("challenge"))
			{
				type=arr[0];
			}
			String offLineImgFold="offlineimages/archievement/"+type+"/";
			Bitmap bit=getImageFromAssetsFile(offLineImgFold+key+".png");
			achievementImg.setImageBitmap(bit);
			
			// Marked read as soon as it is shown, so the same key is not returned again.
			ZenvinoData.changeAchievementRead(mContext, key);
		}
	}

	private void registerConnectReceiver() {

		try {

			/** 屏幕锁定 */
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF); // 锁屏
			intentFilter.addAction(Intent.ACTION_SCREEN_ON); // 亮屏
			intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			// Priority 1000 asks for this receiver to be among the first to get these broadcasts
			// when they are delivered in order.
			intentFilter.setPriority(1000);

			// Registration errors are only logged, so startup goes on without the screen receiver.
			this.registerReceiver(screenReceiver, intentFilter);

		} catch (Throwable e) {

			e.printStackTrace();
		}
	}

	/**
	 * Returns false when the file can't be opened or reports more than 1000 available bytes. It
	 * returns true when 1000 or fewer bytes are reported, or when a non-Exception Throwable is
	 * caught.
	 */
	final boolean getFileIsExist(String path) {
		File file = new File(path);
		try {
			FileInputStream fis = new FileInputStream(file);
			int slen = fis.available();
			if (slen > 1000) {
				return false;
			}
		} catch (Exception e) {
			return false;
		} catch (Throwable th) {
		}
		return true;
	}

	private void setUpMenu(Bundle savedInstanceState) {
		// set the Behind View

		if (findViewById(R.id.menu_frame) == null) {
			// Without a menu_frame in the content layout, the menu layout becomes the behind view
			// and can be dragged from anywhere. Otherwise a blank view is used and touch dragging
			// above is off.
			setBehindContentView(R.layout.menu_frame);

			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		} else {
			// add a dummy view
			View v = new View(this);
			setBehindContentView(v);
			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}

		// set the Above View
		currentFragment = homeFragment;

		// Home and menu fragments are committed in separate transactions; currentFragment is set
		// first so switchContent sees home as already shown.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_content, homeFragment)
				.commit();

		// set the Behind View
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment)
				.commit();
		sosBtn.setOnClickListener(doSos);

		resideMenu = getSlidingMenu();
		resideMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		resideMenu.setFadeEnabled(false);
		resideMenu.setBehindScrollScale(0.55f);
		resideMenu.setFadeDegree(0.55f);
		// Sliding starts disabled on the home screen; the top buttons and the close listener turn
		// it back on as needed.
		resideMenu.setSlidingEnabled(false);
		resideMenu.setBackgroundImage(R.drawable.pck_home_bg);

		resideMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				// After the menu closes, swipe-to-open stays off on home and on for every other
				// fragment.
				if (currentFragment.getClass().getName().indexOf("HomeFragment") >= 0) {
					resideMenu.setSlidingEnabled(false);
				} else {
					resideMenu.setSlidingEnabled(true);
				}

			}
		});

		resideMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Behind menu grows from 0.75 scale when closed (percentOpen 0) to 1.0 when fully
				// open; the pivot at minus half the width makes it grow in from the left.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, -canvas.getWidth() / 2,
						canvas.getHeight() / 2);
			}
		});
		resideMenu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Front content shrinks from 1.0 to 0.75 as the menu opens, for example 0.875 when
				// half open.
				float scale = (float) (1 - percentOpen * 0.25);
				canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
			}
		});

		topMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Setting the flag before checkVersion always hides the update badge once the menu
				// is opened.
				MC_Config.appPhoneUpdateMainHomeIsClick = true;
				checkVersion();
				resideMenu.setSlidingEnabled(true);
				resideMenu.showMenu();
			}
		});

		topUserBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MC_Config.appPhoneUpdateMainHomeIsClick = true;
				checkVersion();
				resideMenu.showMenu();
			}
		});
	}
	
	public void checkVersion()
	{
		if (MC_Config.appPhoneUpdateMainHomeIsClick) {
			updateIcon.setVisibility(View.INVISIBLE);
		} else {
			String lVersion = ZenvinoData.getSetting(
					mContext, "POI_LAST_VERSION");
			String cVersion = ZenvinoData.getSetting(
					mContext, "POI_CURRENT_VERSION");
			// Badge is shown only when the stored last and current version strings differ.
			if (lVersion.equals(cVersion)) {
				updateIcon.setVisibility(View.INVISIBLE);
			} else {
				updateIcon.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public static HomeFragment homeFragment = new HomeFragment();
	public static SettingFragment setFragment = new SettingFragment();
	public static MenuFragment menuFragment = new MenuFragment();
	
	 
	RelativeLayout achievementLayout;
	private ImageView achievementImg;

	 
	private ImageView updateIcon;

 
	public SlidingMenu getResideMenu() {
		return resideMenu;
	}

	/**
	 * 初始化 fragment
	 */
	@Override
	public void initFragment() {
		switchContent(currentFragment, homeFragment);

	}

	/**
	 * 控制顶部按钮
	 */
	public void initTopMenu() {
		try {
			// Logged-in users with an avatar URL get the round avatar button; everyone else gets
			// the menu icon with the left button hidden. Exceptions are ignored and leave the
			// views as they are.
			if (ZenvinoData.isLogin(mContext)) {
				String imageURL = ZenvinoData.getUserInfo(mContext).get(
						"imageURL");
				if (!Tools.isNull(imageURL)) {
					topMenu.setVisibility(View.GONE);
					topUserBtn.setVisibility(View.VISIBLE);
					this.loadImageSys(imageURL, topUserBtn);
					return;
				}
			}
			topMenu.setVisibility(View.VISIBLE);
			topLeft.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	@Override
	protected void locationSuccessful() {
		// Any latitude at or below zero is ignored before the area check.
		if(myLocation.getLatitude()<=0)
		{
			return;
		}
		if(UserUtil.isInZenvinoArea(myLocation))
		{
			dealLoginAchievement();
		}
	}

	public void loginOutBtn() {
		topUserBtn.setImageDrawable(null);
		topMenu.setVisibility(View.VISIBLE);
		topUserBtn.setVisibility(View.GONE);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Registers this activity with the app's activity list as its bottom activity.
		ActivityManagerTool.getActivityManager().add(this);
		ActivityManagerTool.getActivityManager().setBottomActivities(
				MainActivity.class);

		
		mContext = this;
		
		MainActivity.width = this.getWindowManager().getDefaultDisplay().getWidth();
		
		setContentView(R.layout.home);
		
		db=new ChatDbOpter(MainActivity.this);

		initComponse();

		// The saved state is kept but setUpMenu always shows the home fragment anyway.
		saveBundle = savedInstanceState;
		
		 
		
		path = "startgroups/";

		// Must be set before any switchContent call, which builds its transactions from it.
		mFmanger = getSupportFragmentManager();

		new Thread(new Runnable() {

			@Override
			public void run() {

				// Splash choice: a 480-wide screen gets the short splash. Otherwise the first run
				// in the process plays frames only when more than 240000 KB of memory is free and
				// loading succeeds. Later runs use the fade-out splash.
				if(width == 480)
				{
					smaHandler.sendMessage(new Message());
				}
				else
				{
					if (!MC_Config.appStartAnimIsRuned) {
						if (getmem_UNUSED(getApplication()) < 240000) {
							// 小屏免费幕动画
							smaHandler.sendMessage(new Message());
						} else {
							boolean bool = initBitList();
							if (bool) {
								// 小屏免费幕动画
								smaHandler.sendMessage(new Message());
							}
						}
						// Set even when the short splash was used, so frames are attempted at most
						// once per process.
						MC_Config.appStartAnimIsRuned = true;
					} else {
						bigHandler.sendMessage(new Message());
					}
				}

				 
				// Chat login, service start and friend sync run on this worker thread because
				// checkFriends makes a blocking HTTP call.
				if(Tools.isAccessNetwork(
						getApplicationContext())	&& ZenvinoData.isLogin(mContext))
				{
					String cname = ZenvinoData.getUserInfo(mContext)
							.get("userName").toString();
					
					try {
						ClientConServer.login(
								getApplicationContext(), cname);
						
						  Intent in = new Intent(MainActivity.this,
						  OpenfireService.class); startService(in);
						  
						  
						  checkFriends();
						 
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					 
				}
			}
		}).start();

		// 屏幕锁屏接收
		this.registerConnectReceiver();

		 
		// Cleared before the chat server connection is opened on the next lines.
		OpenfireService.isStart = false;
		// customize the SlidingMenu
		setUpMenu(saveBundle);

		OpenFireConnectUtile.conServer(); // 打开服务器
		
		// 开启运动模块传送
		if (ZenvinoData.isLogin(mContext)) // 判断是否登录的开启运动上传
		{
			try {
				SportUpladUtil uplad = new SportUpladUtil(
						getApplicationContext());
				uplad.uploadFiel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Marks the app as open; onDestroy writes "false".
		ZenvinoData.addZenvinoSetting(mContext, "isOpen", "true");
		mHandle.post(new MainActivity$7(this)); // 第一次启动: 下载地图
		
		getMyLocation();
	}
	
	
	final void checkFriends() throws JSONException
	{
		if (Tools.isAccessNetwork(MainActivity.this)
				&& ZenvinoData.isLogin(mContext)) {
			UserUtil.initAchievement(mContext);
			String userId = ZenvinoData.getUserInfo(mContext)
					.get("userId").toString();

			String purl = "getUserFriends";
			TreeMap<String, String> param = new TreeMap<String, String>();
			param.put("user_id", userId);
			BaseData data = new BaseData();
			// HttpHelper fills and returns the BaseData; HTTP_STATUS 2 is skipped, and the JSON is
			// read only when the result reports success.
			data = HttpHelper.requestToParse(mContext, purl, param, data);
			if (data.HTTP_STATUS != 2) {
				if (data.isSuccess()) {
					JSONObject json = data.json;
					JSONArray array = json.getJSONArray("userList");
					for (int i = 0; i < array.length(); i++) {
						// getString throws JSONException for any missing key. That ends the loop
						// with earlier users already stored and the update flag not set.
						JSONObject obj = array.getJSONObject(i);
						UserData user=new UserData();
						user.setGender(obj.getString("gender"));
						user.setImageUrl(obj.getString("imageURL"));
						user.setNickName(obj.getString("nickName"));
						user.setUserId(obj.getString("userId"));
						user.setUserName(obj.getString("userName"));
						user.setIsFriend(obj.getString("isFriend"));
						user.setNoteName(obj.getString("noteName"));
						user.setIsShareLocation(obj.getString("isShareLocation"));
						user.setIsLock(obj.getString("isLock"));
						user.setIsBlackList(obj.getString("isBlackList"));
						user.setType(obj.getString("type"));
						user.setQuestionList(obj.getString("questionList"));
						user.setLastName(obj.getString("lastName"));
						user.setEmail(obj.getString("email"));
						user.setBirthday(obj.getString("birthday"));
						user.setFirstName(obj.getString("firstName"));
						user.setCountryCode(obj.getString("countryCode"));
						
						// Longitude is read only when latitude is present; each pair is expected
						// to come together.
						if(obj.has("latitude"))
						{
							user.setLatitude(obj.getString("latitude"));
							user.setLongitude(obj.getString("longitude"));
						}
						
						db.addFriendUser(user);
					}

					// Written only after every user in the list was stored.
					ZenvinoData.addZenvinoSetting(mContext, "userfriends_update_status",
							"true");
				}
			}
		} 
	}

	/**
	 * 根据距上次登录的天数发送登录成就
	 */
	private void dealLoginAchievement() {
		if (ZenvinoData.isLogin(mContext)) {
			String loginTime = ZenvinoData.getUserInfo(mContext).get(
					"loginTime");
			if (!Tools.isNull(loginTime)) {
				// loginTime is in epoch seconds. For example, a login 5 days ago gives days of
				// about 5.0 and sends the day-3 achievement; 10 days sends day 7. Under 3 days
				// sends no login-day achievement.
				double loginSec = Double.parseDouble(loginTime);
				double days = (new Date().getTime() / 1000 - loginSec) / 86400.0;
				if (days >= 3 && days < 7) {
					UserUtil.sendUserAchievementToServer("explore_user_login_day_3", mContext);
				} else if (days >= 7 && days < 30) {
					UserUtil.sendUserAchievementToServer("explore_user_login_day_7", mContext);
				} else if (days >= 30) {
					UserUtil.sendUserAchievementToServer("explore_user_login_day_30", mContext);
				}
				// The location achievement is sent on every call that has a login time, whatever
				// the day count.
				UserUtil.sendUserAchievementToServer("explore_zenvino_location", mContext);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenReceiver);
		ZenvinoData.addZenvinoSetting(mContext, "isOpen", "false");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back shows the exit prompt; every key returns false, reporting the event as not
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 提示退出程序
			showExitDialog();
		}

		return false;

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
 

	@Override
	protected void onResume() {

		 
		super.onResume();
		
		// Refreshes the update badge, ends any loading spinner and shows a pending achievement on
		// every return to this screen.
		checkVersion();
		this.stopLoading(); // 停止转圈

		this.checkAchievement();
		 
		// A pending go-home request switches to home and returns early, so chat reconnect, avatar
		// refresh and home data refresh are skipped this time.
		if(MC_Config.isGotoHome)
		{
			switchContent(currentFragment, homeFragment);
			MC_Config.isGotoHome=false;
			return;
		}
		
		
		
		
		if(isStartChatConnect)
		{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if(ZenvinoData.isLogin(mContext))
					{
						String cname = ZenvinoData.getUserInfo(mContext)
								.get("userName").toString();
						OpenFireConnectUtile.conServer();
						try {
							ClientConServer.login(getApplicationContext(),cname);
							
							
							checkFriends();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// Cleared only when logged in; if not logged in, the reconnect is tried
						// again on the next resume.
						MainActivity.isStartChatConnect=false;
					 
					}
				}
			}).start();
		}
		
		
		if (ZenvinoData.isLogin(mContext)) {
			String imageURL = ZenvinoData.getUserInfo(mContext).get(
					"imageURL");
			if (!Tools.isNull(imageURL)) {
				topMenu.setVisibility(View.GONE);
				topUserBtn.setVisibility(View.VISIBLE);
				this.loadImageSys(imageURL, topUserBtn);
			}
		} else {
			topMenu.setVisibility(View.VISIBLE);
			topUserBtn.setVisibility(View.GONE);

		}
		
		
		
		// The flag is not reset here, so the menu values are reloaded on every resume while it
		// stays set.
		if(MainActivity.isChangeUserInfo)
		{
			MainActivity.menuFragment.initValue();
		}
		
	 

		if (homeFragment != null) {
			homeFragment.initLineApiData();
		}
	}

	/**
	 * 提示联系方式：发送消息或拨打电话
	 */
	public void showNormalDia() {

		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setIcon(R.drawable.icon);
		build.setTitle(MC_SYS_alert_title);
		build.setMessage(MC_HOME_left_title_call);
		// Positive and negative buttons take the email and call actions; the dialog can be
		// dismissed.
		build.setPositiveButton(MC_HOME_left_alert_email, new MainActivity$19(this));
		build.setNegativeButton(MC_HOME_left_alert_call, new MainActivity$20(this)); // 呼叫

		build.setCancelable(true);
		build.create().show();

	}

	public void switchContent(Fragment ff, final Fragment to) {
		resideMenu.setSlidingEnabled(true);

		// The fully qualified class name includes the package, so a match is always past index 0.
		// Home restores the SOS button and logo; any other target turns that button into a back
		// button that returns home.
		if (to.getClass().getName().indexOf("HomeFragment") > 0) {
			sosBtn.setImageDrawable(getResources().getDrawable(R.drawable.pck_sos_bg));
			sosBtn.setOnClickListener(doSos);
			topTitle.setText("");
			topLogo.setVisibility(View.VISIBLE);
		} else {
			sosBtn.setImageDrawable(getResources().getDrawable(R.drawable.pck_back_bg));
			sosBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					switchContent(currentFragment, homeFragment);
				}
			});

		}

		// Switching to the fragment already shown only updates the buttons. Otherwise the old one
		// is hidden, not removed, so its state stays. The new one is added on first use and only
		// shown after that.
		if (currentFragment != to) {

			currentFragment = to;
			FragmentTransaction transaction = mFmanger.beginTransaction();
			transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(ff).add(R.id.main_fragment_content, to)
						.commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(ff).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}
 
}
