/*
 * Shows one chat conversation and sends text and pictures to one friend. initData reads the
 * friend's name from the intent extras and fills the static mDataArrays from ChatDbOpter. It then
 * binds that list to a ChatMsgViewAdapter and asks the server for the friend's profile. Sent text
 * is added to the list, stored through addMessageToSqlite, pushed as a smack Message and posted
 * with ChatUtil. The static onReceive appends incoming batches for the current friend to the same
 * static list and posts to hd. Picture sending runs from the selection layer to doHandlerPhoto,
 * then to onActivityResult and a background save that reports to the delImg and delErrorImg
 * handlers.
 */
package com.zenvino.mobile.activity.phone.chat;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.challenge.ChallengeListActivity;
import com.zenvino.mobile.activity.phone.fragment.chat.ChatMainFragment;
import com.zenvino.mobile.common.chat.ChatMsgEntity;
import com.zenvino.mobile.common.chat.ChatMsgViewAdapter;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.UserData;
import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.common.data.chat.ChatMessage;
import com.zenvino.mobile.common.data.chat.ChatUtil;
import com.zenvino.mobile.common.listener.MyChatManagerListener;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.ClientConServer;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.ImageUtile;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.TextUploadUtil;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息聊天室，或接收聊天消息的地方，所有用户的消息聊天信息在这里聊天
 * 
 */
public class ChatRoomActivity extends BaseActivity {

	/* 本类所需要的控件 */
	ImageView homeBtn,showImg;
	LinearLayout selectImageLayout;
	Button cancelSelectBtn;
	TextView topBtn,botBtn;
	View backView;
	private Button topLeftBtn;
	private TextView topTitle, leftTitle,selectText;
	public Drawable leftDraw, rightDraw;
	public String leftUrl, rightUrl;
	EditText mEditTextContent;
	/** 消息列表 */
	ListView mListView;
	/** 发送图片和按钮的 */
	Button mSendImg, mSendText;
	Animation aninUp,animDown;
	/** 把消息保存到数据库 */
	final void addMessageToSqlite(ChatMsgEntity info) {
		ChatMessage data = new ChatMessage();
		data.setMessage(info.getText());
		data.setMsgType(info.getType());
		data.setFriendUser(friendName);
		data.setIsFrom("0");
		data.setRead(true);
		data.setSendDate(Tools.getNowTimeStr());
		db.addMsg(data);
	}
	/* 从父级传递过来的用户最友名称 的名称 */
	public static String friendName;
	/* 登陆的当前用户 */
	public static String loginUser;

	/**
	 * Static so that the static onReceive can append to it; onCreate replaces it, and the adapter
	 * is built on the new list in initData.
	 */
	static List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();

	/**
	 * 接收消息窗口刷新，使用静态来变化来做
	 */
	public static boolean isLoad = false;
	/** 消息列表的适配器 */
	static ChatMsgViewAdapter mAdapter;

	/**
	 * Static so that every screen instance shares the last helper created in onCreate.
	 */
	static ChatDbOpter db;
	/** 照相 */
	private final  int PIC_FROM_CAMERA = 1;
	/** 图片 */
	private final  int PIC_FROM＿LOCALPHOTO = 0;
	/** 用户来源用户信息类 */
	UserData userData;
	/**
	 * Set true only when the library source is chosen; onActivityResult then takes the picked Uri
	 * from the result intent, and its finally block resets this flag.
	 */
	boolean isFromLocat = false;
	/** 获取到的图片路径 */
	private static Uri photoUri;
	
	/** 在快照,图片选择层点击后的处理 */
	OnTouchListener backTouchLisnter = new OnTouchListener() {
		// Touching the dimmed backdrop hides the image-source layer; returning true consumes every
		// touch, so views under the backdrop never receive it.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v == backView) {
				selectImageLayout.setAnimation(animDown);
				backView.setVisibility(View.GONE);
				selectImageLayout.setVisibility(View.GONE);
			}
			return true;
		}
	};
	
	/**
	 * Written on the main thread in onActivityResult, then replaced by the saved path on the
	 * worker thread.
	 */
	String imgPath = "";
	/** 返回主页键的点击事件处理 */
	OnClickListener gotoHome = new OnClickListener() {
		// When the screen was opened from the status bar, MainActivity is started with CLEAR_TOP.
		// The home button also sets MC_Config.isGotoHome and calls delNotBottomActivity. Both
		// buttons end in finish() with the back-slide transition.
		@Override
		public void onClick(View v) {
			if(isFromStatusBar){
				finish();
				Intent homeIntent = new Intent();
				// 如果主要出现在新的页面，添加这个属性
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				homeIntent.setClass(ChatRoomActivity.this, MainActivity.class);
				startActivity(homeIntent);
				overridePendingTransition(R.anim.anim_from_left, R.anim.anim_to_right);
			}
			if (homeBtn == v) {
				MC_Config.isGotoHome = true;
				ActivityManagerTool.getActivityManager().delNotBottomActivity();
			}
			finish();
			overridePendingTransition(R.anim.anim_from_left, R.anim.anim_to_right);
		}
		
	};
	/**
	 * 1 means camera and 2 means library; onActivityResult uses the file Uri path for 1 and the
	 * MediaStore path otherwise.
	 */
	int imageSourceType = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before initLangValue and initData, because both use the views it looks
		// up; clearing mDataArrays also empties any list a previous adapter still holds.
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		this.setContentView(R.layout.chat_room_main);
		mDataArrays.clear();
		mDataArrays = new ArrayList<ChatMsgEntity>();
		db = new ChatDbOpter(this);
		
		initView();
		initLangValue();
		initAnim();
		initData();
		stopLoading();
	}

	boolean isFromStatusBar = false;

	/** 加载初始化数据 */
	public void initData() {
		// The extras must hold "userName"; with no extras the next line throws.
		Bundle bundle = this.getIntent().getExtras();
		String nickName = bundle.getString("userName");
		userData = db.getFriendUser(nickName);
		loadLeftImageSys(userData.getImageUrl());
		if(bundle.containsKey("from")){
			isFromStatusBar = true;
		}
		// Title preference is note name, then nick name, then user name: with note name "" and
		// nick name "Ann", the title is "Ann".
		nickName = userData.getUserName();
		if(!Tools.isNull(userData.getNoteName()))
			nickName = userData.getNoteName();
		else if (!Tools.isNull(userData.getNickName()))
			nickName =  userData.getNickName();
		
		topTitle.setText(nickName);
		// friendName must be set here, before updateAllStatus marks its messages read and before
		// the history query below uses it.
		friendName = bundle.getString("userName");
		// 更新所有信息状态
		updateAllStatus();

		initImgDraw();

		loginUser = ZenvinoData.getUserInfo(getApplicationContext()).get("userName");
		mDataArrays.clear();
		List<ChatMsgEntity> list = db.getMsgEntry(friendName);
		mDataArrays.addAll(list);
		mAdapter = new ChatMsgViewAdapter(ChatRoomActivity.this, mDataArrays);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// Scrolls to the newest message; with an empty history this passes -1.
		mListView.setSelection(mDataArrays.size() - 1);
		isLoad = true;
		// The profile lookup reports back through userMsgHeader.
		UserUtil.getUserServer(bundle.getString("userName"), this, userMsgHeader);
	}

	/**
	 * rightUrl is left unchanged when no "imageURL" is stored for the logged-in user.
	 */
	private void initImgDraw() {
		String imgURL = ZenvinoData.getUserInfo(this).get("imageURL");
		if(!Tools.isNull(imgURL)){
			loadRightImageSys(imgURL);
		}
	}

	/** 加载语言的配置 */
	private void initLangValue() {
		// solexBolType and the MC_ texts are not declared in this class; the other labels come
		// from StringGet keys.
		topTitle.setTypeface(solexBolType);
		botBtn.setTypeface(solexBolType);
		cancelSelectBtn.setTypeface(solexBolType);
		selectText.setTypeface(solexBolType);
		mSendText.setTypeface(solexBolType);
		mSendText.setText(StringGet.get("chat_room_send_text"));
		botBtn.setText(MC_USER_get_photo_camera);
		topBtn.setText(MC_USER_get_photo_library);
		cancelSelectBtn.setText(MC_SYS_alert_cancel);
		selectText.setText(StringGet.get("chat_room_upload_image_source"));
	}

	/**
	 * 处理获取好友信息的返回结果
	 */
	Handler userMsgHeader = new ChatRoomActivityClosure4(this);
	
	/**
	 * Static so that the static onReceive can post to it; the message carries no data.
	 */
	static private Handler hd = new ChatRoomActivityClosure5();
	
	/**
	 * Only action "msg" is handled, and only the first entry's name is checked against friendName
	 * for the whole batch. The list is appended and ChatMainFragment.dataIsChange is set only when
	 * isLoad is true, but hd is posted either way.
	 */
	public static void onReceive(Intent intent) {
		String action = intent.getAction();
		if (action.equals("msg")) {
			List<ChatMsgEntity> list = (List<ChatMsgEntity>) intent.getSerializableExtra("data");
			if(list!=null&&list.size()!=0){
				if(list.get(0).getName().equals(friendName)){
					if(isLoad){
						ChatMainFragment.dataIsChange = true; 
						mDataArrays.addAll(list);
					}
					hd.sendMessage(new Message());
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// isRoomWindow is true only between onResume and the next onPause, onStop or onDestroy.
		MyChatManagerListener.isRoomWindow = false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		MyChatManagerListener.isRoomWindow = true;
	}
	@Override
	protected void onStop() {
		super.onStop();
		MyChatManagerListener.isRoomWindow = false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyChatManagerListener.isRoomWindow = false;
	}
	/**
	 * Uploads the file on a new thread under "user_id" from userData and sends one bundle to
	 * showMsgHeader. HTTP_STATUS 2 gives flag false; success gives flag true plus the JSON.
	 * Otherwise flag is true only when the return code is "0000", and the server message is passed
	 * on.
	 */
	final void postServer(final String filepath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				Bundle data = new Bundle();
				TextUploadUtil up = new TextUploadUtil();
				TreeMap<String, String> value = new TreeMap<String, String>();
				value.put("user_id", userData.getUserId());
				BaseData baseData = new BaseData();
				File file = new File(filepath);
				baseData = up.uploadFile(file, value, getApplicationContext(), baseData, "uploadImage", 1);
				if(baseData.HTTP_STATUS==2){
					data.putBoolean("flag", false);
					data.putString("message", StringGet.get("error_service_invade"));
					msg.setData(data);
					showMsgHeader.sendMessage(msg);
				}else if (baseData.isSuccess()) {
					data.putBoolean("flag", true);
					data.putString("message", StringGet.get("error_service_invade"));
					data.putString("json", baseData.json.toString());
					msg.setData(data);
					showMsgHeader.sendMessage(msg);
				} else {
					if(!baseData.getReturnCode().equals("0000")){
						data.putBoolean("flag", false);
					}else{
						data.putBoolean("flag", true);
					}
					data.putString("message", baseData.getReturnMessage());
					msg.setData(data);
					showMsgHeader.sendMessage(msg);
				}

			}
		}).start();

	}
	
	/**
	 * Receives an empty message when saving the chosen picture throws.
	 */
	Handler delErrorImg = new ChatRoomActivityClosure7(this);
	
	/**
	 * Receives an empty message after the chosen picture was saved and imgPath holds the new path.
	 */
	Handler delImg = new ChatRoomActivityClosure8(this);
	
	/**
	 * Receives the upload outcome bundle from postServer.
	 */
	Handler showMsgHeader = new ChatRoomActivityClosure6(this);
	

	/**
	 * 更新所有状态的处理
	 */
	private void updateAllStatus() {
		db.updateMsgRead(friendName);
	}

	/** 执行拍照动作 */
	final void doHandlerPhoto(int type) {
		try {
			// Both sources first create upload/upload.jpg on external storage and point photoUri
			// at it. The camera writes its photo there; a library pick later replaces photoUri
			// with the returned Uri.
			File file = new File(Environment.getExternalStorageDirectory(), "/upload");
			if (!file.exists()) {
				file.mkdirs();
			}
			File phFile = new File(file, "upload.jpg");
			if (!phFile.exists())
				phFile.createNewFile();
			photoUri = Uri.fromFile(phFile);
			if (type == PIC_FROM＿LOCALPHOTO) {
				// Library pick uses request code 0 and camera uses 1; onActivityResult ignores the
				// code and branches on isFromLocat and imageSourceType instead.
				startActivityForResult(getCropImageIntent(), PIC_FROM＿LOCALPHOTO);
			} else {
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// 指定调用相机拍照后照片的储存路径(只是设置，相机本身并没有启动)
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent, PIC_FROM_CAMERA);
			}
		} catch (Exception e) {
			// Any failure here is only logged, and no picker or camera is started.
			Log.i("HandlerPicError", "处理图片出现错误");
		}
	}

	/**
	 * 获取系统图片
	 * 
	 * @return
	 */
	public Intent getCropImageIntent() {

		// Returns a plain content picker filtered to image types; nothing in it requests cropping.
		Intent photoIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
		photoIntent.setType("image/*");

		return photoIntent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Result code 0 is Activity.RESULT_CANCELED; the finally block still resets
			// isFromLocat after the early return.
			if (resultCode == 0) {// 取消
				return;
			}
			if(isFromLocat)
				photoUri = data.getData();
			Cursor cursor = null;
			String[] proj = { MediaColumns.DATA };  
			String imageFilePath = "";
			// Resolves the file path through the DATA column. Only paths ending in "jpg" or "png"
			// are kept, so "a.jpeg" ends in "peg" and yields "".
			cursor = managedQuery(photoUri, proj, null, null, null);
			if (cursor != null) {  
				 int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);  
				 cursor.moveToFirst();  
				 imageFilePath = cursor.getString(column_index);  
				 if(imageFilePath.endsWith("jpg")||imageFilePath.endsWith("png")){
				 }else imageFilePath="";
			}  
			// A camera photo uses the Uri path of upload.jpg directly; a library pick uses the
			// resolved path, which may be "".
			if(imageSourceType==1)
				imgPath = photoUri.getPath();
			else
				imgPath = imageFilePath;
			// The save runs off the main thread; exactly one of delErrorImg or delImg is messaged
			// afterwards, and it is those handlers that react to the result.
			startLoading();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						imgPath = ImageUtile.saveBitmap(imgPath, MC_Config.MESSAGE_UPLOAD_PATH, friendName);
					} catch (Exception e) {
						e.printStackTrace();
						delErrorImg.sendMessage(new Message());
						return;
					}
					delImg.sendMessage(new Message());
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			isFromLocat = false;
		}
	}
	
	/**
	 * 初始化各控件的动画
	 */
	private void initAnim() {
		// Both the slide-up and slide-down animations are forced to 500 ms, whatever the resource
		// defines.
		aninUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_from_bottom);
		aninUp.setDuration(500L);
		animDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_to_bottom);
		animDown.setDuration(500L);
	}
	
	/** 加载左边边上的图片路径 */
	public void loadLeftImageSys(String url) {
		// Only stores the URL; nothing is loaded here.
		leftUrl = url;
	}

	/** 加载右边边上的图片路径 */
	public void loadRightImageSys(String url) {
		rightUrl = url;
	}

	/**
	 * 初始化并加载顶端控住
	 */
	public void initView() {
		/* 快照的View */
		showImg = (ImageView)findViewById(R.id.show_img);
		// Clicks on the enlarged picture go to sendclick, which shrinks it away.
		showImg.setOnClickListener(sendclick);
		/* TopLeft返回上一个页面的点击按钮处理 */
		topLeftBtn = (Button) findViewById(R.id.top_left_btn);
		// 开始时添加点击事件
		topLeftBtn.setOnClickListener(gotoHome);

		// 主页按钮
		homeBtn = (ImageView) findViewById(R.id.home_btn);
		// 添加点击返回主页处理
		homeBtn.setOnClickListener(gotoHome);

		// 文本框
		topTitle = (TextView) findViewById(R.id.top_title_txt);
		leftTitle = (TextView) findViewById(R.id.left_user_name_txt);

		// 选择图片来源的层
		selectImageLayout = (LinearLayout) findViewById(R.id.select_image_layout);
		topBtn = (TextView) findViewById(R.id.top_btn);
		botBtn = (TextView) findViewById(R.id.bot_btn);
		cancelSelectBtn = (Button) findViewById(R.id.cancel_select_btn);
		cancelSelectBtn.setOnClickListener(sendclick);
		selectText = (TextView) findViewById(R.id.select_text);
		topBtn.setOnClickListener(sendclick);
		botBtn.setOnClickListener(sendclick);
		backView = findViewById(R.id.back_view);
		backView.setOnTouchListener(backTouchLisnter);

		mListView = (ListView) findViewById(R.id.chat_list_view);
		mSendImg = (Button) findViewById(R.id.send_image_btn);
		mSendText = (Button) findViewById(R.id.send_text_btn);
		// 发送图片和发送文本按钮的点击事件处理
		mSendImg.setOnClickListener(sendclick);
		mSendText.setOnClickListener(sendclick);
		mEditTextContent = (EditText) findViewById(R.id.send_text);

		mListView.setOnTouchListener(new ChatRoomActivityClosure9(this));
		mEditTextContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the input makes it focusable again.
				mEditTextContent.setFocusable(true);
			}
		});
	}

	/** 查看用户资料的 */
	public void showUserInfo(View v){
		// Re-reads the friend from the database and passes its map as a JSON string; sourceType 1
		// is the value used to view a profile.
		UserData data = db.getFriendUser(friendName);
		String json = new JSONObject(data.getMapData()).toString();
		Bundle bundle = new Bundle();
		bundle.putString("json", json);
		// 查看用户资料
		bundle.putInt("sourceType", 1);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, ChatUserInfoActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_from_right, R.anim.anim_to_left);
	}
	/** 查看挑战 */
	public void gotoRace(View v){
		// The view tag must be a JSONObject. If "challengeId" is missing, the error is printed and
		// the list screen still starts without that extra.
		JSONObject tag = (JSONObject) v.getTag();
		Bundle bundle = new Bundle();
		try {
			bundle.putString("challengeId", tag.getString("challengeId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, ChallengeListActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_from_right, R.anim.anim_to_left);
	}
	public void showImage(View v){
		// The tag holds a local file path. The picture zooms from 20% to full size around its
		// centre in 300 ms while fading in over 200 ms.
		String url = ((ImageView) v).getTag().toString();
		FileInputStream fi = null;
		try {
			fi = new FileInputStream(url);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		showImg.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeStream(fi)));
		if (fi != null) {
			try {
				fi.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		showImg.setVisibility(View.VISIBLE);
		Animation scaleAimer = new ScaleAnimation(0.2f,1.0f, 0.2f,1.0f, Animation.RELATIVE_TO_SELF, 0.5f ,Animation.RELATIVE_TO_SELF ,  0.5f);    
		scaleAimer.setDuration(300);
		final Animation alphaAnim = new AlphaAnimation(0.2f,1f);    
		alphaAnim.setDuration(200);    
		// false lets each animation keep its own interpolator.
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(scaleAimer);
		set.addAnimation(alphaAnim);
		showImg.startAnimation(set);
	}
	
	/** 获取到当前的时间 */
	final String getDate() {
		Calendar c = Calendar.getInstance();

		String year = String.valueOf(c.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, hence +1; no part is zero-padded, so minute 9 shows as
		// ":9".
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));

		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":" + mins);

		return sbBuffer.toString();
	}

	/** 发送按钮及图片选择层的点击事件处理 */
	OnClickListener sendclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mSendImg) {
				backView.setVisibility(View.VISIBLE);
				// The backdrop is shown at 30% opacity under the selection layer.
				backView.setAlpha(0.3f);
				selectImageLayout.setVisibility(View.VISIBLE);
				selectImageLayout.setAnimation(aninUp);
			}else if(v==cancelSelectBtn){
				backView.setVisibility(View.GONE);
				selectImageLayout.setVisibility(View.GONE);
				selectImageLayout.setAnimation(animDown);
			}else if(v==topBtn){
				backView.setVisibility(View.GONE);
				selectImageLayout.setVisibility(View.GONE);
				selectImageLayout.setAnimation(animDown);
				// Both flags must be set before doHandlerPhoto, because onActivityResult reads
				// them when the pick returns.
				imageSourceType = 2;
				isFromLocat = true;
				doHandlerPhoto(PIC_FROM＿LOCALPHOTO);
			}else if(v==botBtn){
				backView.setVisibility(View.GONE);
				selectImageLayout.setVisibility(View.GONE);
				selectImageLayout.setAnimation(animDown);
				imageSourceType = 1;
				doHandlerPhoto(PIC_FROM_CAMERA);
			}else if (v == mSendText) {
				// The check uses the trimmed text, but the untrimmed text is what gets sent, so
				// the length test below always passes.
				if (!Tools.isNull(mEditTextContent.getText().toString().trim())) {
					String contString = mEditTextContent.getText().toString();
					if (contString.length() > 0) {
						ChatMsgEntity entity = new ChatMsgEntity();
						entity.setDate(getDate());
						// The sender name is the logged-in user's "userName".
						entity.setName(ZenvinoData.getUserInfo(getApplicationContext()).get("userName").toString());
						entity.setMsgType(false);
						entity.setType("0");
						entity.setText(contString);
						
						// The message is shown and stored locally before sending, so it stays in
						// the list and the database even if the XMPP send throws.
						mDataArrays.add(entity);
						addMessageToSqlite(entity);
						mAdapter.notifyDataSetChanged();
						mListView.setSelection(mListView.getCount() - 1);
						try {
							// The recipient is friendName@ plus the connection's service name, and
							// the body is JSON holding "text" and "messageType". accumulate acts
							// like put on a new key.
							String toSend = friendName + "@"+ ClientConServer.getConnection().getServiceName();
							JSONObject json = new JSONObject();
							org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
							json.accumulate("text", contString);
							json.accumulate("messageType", entity.getType());
							msg.setBody(json.toString());
							ChatUtil.sendMessageToServer(msg,toSend,getApplicationContext());
						} catch (Exception e) {
							e.printStackTrace();
						}
						mEditTextContent.setText("");
						// Besides the XMPP send, the same text is also posted through
						// ChatUtil.postMsgToServer.
						ChatUtil.postMsgToServer(friendName, entity.getType(), contString, getApplicationContext());
					}
				}

			}else if(v==showImg){
				// Reverse of showImage: shrinks to 20% and fades to 0.2, with the view already set
				// invisible.
				showImg.setVisibility(View.INVISIBLE);
				Animation scaleAimer = new ScaleAnimation(1f,0.2f, 1f,0.2f, Animation.RELATIVE_TO_SELF, 0.5f ,Animation.RELATIVE_TO_SELF ,  0.5f);    
				scaleAimer.setDuration(300);
				final Animation alphaAnim = new AlphaAnimation(1f,0.2f);    
				alphaAnim.setDuration(200);    
				AnimationSet set = new AnimationSet(false);
				set.addAnimation(scaleAimer);
				set.addAnimation(alphaAnim);
				showImg.startAnimation(set);
			}
		}
	};

	/**
	 * No action is taken on this location callback.
	 */
	@Override
	protected void locationSuccessful() {
	}
}
