/*
 * Lets the user compose a postcard over a downloaded background image and save it to the device. A
 * picker panel chooses a gallery image or a camera shot; onActivityResult decodes it into a
 * touch-movable overlay and swaps the background to the image from "mobileImageURL". Tapping the
 * prompt adds draggable EditText captions inside mainLayout, and the save paths flatten that
 * layout into one bitmap through its drawing cache. runStart writes the snapshot to a file and to
 * MediaStore, records it with ZenvinoData, then opens PostCardMyDetailActivity. The flags
 * menuIsOpen, photoIsOpen, isFromLocat and imageSourceType carry state between click handlers and
 * the returned activity result.
 */
package com.zenvino.mobile.activity.phone.postcard;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.common.listener.MulitPointTouchListener;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.ImageUtile;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.Date;

public class PostCardDetailActivity extends BaseActivity implements OnTouchListener{
	private ImageView returnBtn;
	private TextView selectText;
	private ImageView takeImg;
	/**
	 * Background image swapped in once a photo has been chosen; read from the "mobileImageURL"
	 * extra.
	 */
	private String backUrl;
	float densityDPI;
	
	ImageView mainImg;
	RelativeLayout mainLayout;
	ImageView menuImg;
	TextView addText;
	/**
	 * Tracks whether the top menu is showing, so menuImg toggles between opening and closing it.
	 */
	boolean menuIsOpen=false;
	/**
	 * Tracks whether the image-source picker is showing, so selectImg toggles it.
	 */
	boolean photoIsOpen=false;
	/**
	 * Height of mainLayout, re-read before each use because the layout is resized after the
	 * background loads.
	 */
	int gHeight;
	/**
	 * Screen width in pixels; the background is scaled to it and decodeFile samples down toward
	 * it.
	 */
	int swidth;
	/**
	 * Initial background image from the "showMobileImageURL" extra; reloaded when the overlay is
	 * cancelled.
	 */
	String imgUrl;
	LinearLayout memuLayout;
	RelativeLayout saveLayout;
	TextView cancelBtn;
	TextView saveBtn;
	LinearLayout selectImageLayout;
	ImageView selectImg;
	ImageView saveImg;
	View backView;
	TextView topBtn;
	TextView botBtn;
	Button cancelSelectBtn;

	/**
	 * True only between choosing the gallery and the result arriving; it makes onActivityResult
	 * take the returned Intent's data Uri instead of the camera file Uri.
	 */
	boolean isFromLocat=false;
	private final int PIC_FROM_CAMERA=1;
	private final int PIC_FROM＿LOCALPHOTO=0;
	/**
	 * Path of the last picked or captured image file, empty until a result has been handled.
	 */
	private String imgPath="";
	/**图片存储新的uri**/
	private static Uri photoUri;
	/** 图片来源类型：1=相机 2=相册 */
	int imageSourceType = 1;
	LayoutInflater factory;
	RelativeLayout menuParentLayout;
	
	Handler mHandler = new Handler();
	
	/** 用来处理在当前页面加载背景图 */
	Handler dealLoadImgHandler=new Handler()
	{

		@Override
		public void handleMessage(Message msg) {

			Drawable d = (Drawable) msg.obj;
			
			// Reads the current height so the resized layout can be centred vertically within the
			// space it had.
			gHeight=mainLayout.getHeight();

			// Keeps the drawable's aspect ratio at full screen width, e.g. a 1000x500 drawable on
			// a 720 px screen gives 0.5 * 720 = 360 px tall.
			float wi = (1f * d.getIntrinsicHeight() / d.getIntrinsicWidth()) * 1f * swidth;
			
			int wim = (int) (wi);
			
			// Centres the layout: with gHeight 1280 and height 360, y = (1280 - 360) / 2 = 460.
			float y=((float)(gHeight-wim)) / 2.0f;

			LayoutParams linearLayoutParams = new LayoutParams(swidth, wim);
			
			mainLayout.setLayoutParams(linearLayoutParams);
			
			mainLayout.setY(y);
			
			// FIT_XY fills the resized layout exactly, which already has the drawable's aspect
			// ratio.
			mainImg.setScaleType(ScaleType.FIT_XY);
			
			
		}
	};
	
	/**
	 * Binds every view and attaches the shared btnClick listener; it must run before
	 * initLangValue, which uses these views.
	 */
	private void initComponse()
	{
		returnBtn = (ImageView) findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(gotoHome);
		menuImg=(ImageView) findViewById(R.id.header_menu);
		menuImg.setOnClickListener(btnClick);
		mainImg=(ImageView) findViewById(R.id.main_img);
		selectImg=(ImageView) findViewById(R.id.select_img);
		saveImg=(ImageView) findViewById(R.id.save_img);
		takeImg=(ImageView)findViewById(R.id.userimg);
		//可以多指触摸
		takeImg.setOnTouchListener(new MulitPointTouchListener());
		
		addText=(TextView) findViewById(R.id.tap_text);
		addText.setOnClickListener(btnClick);
		selectImg.setOnClickListener(btnClick);
		saveImg.setOnClickListener(btnClick);
		mainLayout=(RelativeLayout) findViewById(R.id.main_img_layout);
		memuLayout=(LinearLayout)findViewById(R.id.menu_img);
		saveLayout=(RelativeLayout) findViewById(R.id.save_layout);
		menuParentLayout=(RelativeLayout) findViewById(R.id.menuParentLayout);
		cancelBtn=(TextView) findViewById(R.id.cancel_btn);
		saveBtn=(TextView) findViewById(R.id.save_btn);
		cancelBtn.setOnClickListener(btnClick);
		saveBtn.setOnClickListener(btnClick);
		selectImageLayout=(LinearLayout)findViewById(R.id.select_img_source_layout);
		topBtn=(TextView) findViewById(R.id.toptext);
		botBtn=(TextView) findViewById(R.id.bottext);
		cancelSelectBtn=(Button) findViewById(R.id.buttonSelect);
		cancelSelectBtn.setOnClickListener(btnClick);
		selectText=(TextView) findViewById(R.id.selectText);
		topBtn.setOnClickListener(btnClick);
		botBtn.setOnClickListener(btnClick);
		backView=findViewById(R.id.backView);
		backView.setOnTouchListener(backTouchLisnter);
	}
	/** 初始化用户语言 */
	private void initLangValue()
	{
		
		// initLangValue must run after initComponse because it writes to mainImg, addText and the
		// picker buttons.
		swidth=getWindowManager().getDefaultDisplay().getWidth();
		Bundle bundle=this.getIntent().getExtras();
		backUrl=bundle.getString("mobileImageURL");
		imgUrl=bundle.getString("showMobileImageURL");
		loadImageSysHandler(imgUrl,mainImg,dealLoadImgHandler);
		factory=LayoutInflater.from(this);
		
		addText.setTypeface(solexRelType);
		addText.setText(MC_POSTCARD_lab_tapMsg);
		DisplayMetrics dm = new DisplayMetrics();
		densityDPI=getResources().getDisplayMetrics().density;
		botBtn.setText(MC_USER_get_photo_camera);
		topBtn.setText(MC_USER_get_photo_library);
		cancelSelectBtn.setText(MC_SYS_alert_cancel);
		selectText.setText(StringGet.get("chat_room_upload_image_source"));
	}
	
	/** 跳转到主页面 */
	OnClickListener gotoHome=new OnClickListener()
	{

		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.home_push_right_in,R.anim.home_push_right_out);
		}
	};
	
	/**
	 * Decodes in two passes: first only the bounds, then with a power-of-two inSampleSize that
	 * keeps the width at least swidth. For a 3000 px wide image and swidth 720, scale goes 1 to 2
	 * (1500 >= 720) to 4 (750 >= 720) and stops at 8 (375 < 720), so about 750 px wide is decoded.
	 * Returns null if the file is not found.
	 */
	private Bitmap decodeFile(File file) {
        Bitmap b = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
 
            FileInputStream fis = new FileInputStream(file);
            BitmapFactory.decodeStream(fis, null, o);
 
            int scale = 1;
            // The swidth > 0 guard leaves scale at 1 when the width is unknown, rather than
            // dividing toward zero forever.
            while (swidth > 0 && o.outWidth / (scale * 2) >= swidth) {
                scale *= 2;
            }
            
            BitmapFactory.Options o2 = new BitmapFactory.Options();
           
            o2.inSampleSize = scale;
            // A fresh stream is opened because the bounds pass has already read the first one.
            fis = new FileInputStream(file);
            b = BitmapFactory.decodeStream(fis, null, o2);
        } catch (FileNotFoundException e) {
        }
        return b;
    }
	
	/**
	 * 接收拍照传入的参数
	 * 
	 * @param type
	 *            传 值必须是0(图库)和1(拍照)
	 */
	final void doHandlerPhoto(int type) {
		// Both sources share one target file under external storage's upload folder; the camera
		// writes into it through EXTRA_OUTPUT, and a gallery result later replaces photoUri with
		// the returned Uri. Any failure is only logged and no activity is started.
		try {
			File fpath = new File(Environment.getExternalStorageDirectory(),
					"/upload");
			if (!fpath.exists())
				fpath.mkdirs();// 创建文件夹
			File file = new File(fpath, "upload.jpg");
			if (!file.exists()) {
				file.createNewFile();
			}
			/**使用uri指向文件*/
			photoUri=Uri.fromFile(file);
			if (type == PIC_FROM＿LOCALPHOTO) {
				// 从图库中选取图片
				startActivityForResult(getCropImageIntent(), PIC_FROM＿LOCALPHOTO);
			} else {
				/**直接拍照*/
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent, PIC_FROM_CAMERA);
			}
		} catch (Exception e) {
			Log.i("HandlerPicError", "Error");
		}
	}
	
	/**
	 * A plain GET_CONTENT picker limited to image MIME types; no crop extras are set.
	 */
	public Intent getCropImageIntent() {

		 Intent intent = new Intent(Intent.ACTION_GET_CONTENT,null);

		 intent.setType("image/*");
		 return intent;

		}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			
			// A cancelled pick leaves the overlay and background unchanged; finally still clears
			// isFromLocat.
			if (resultCode == RESULT_CANCELED) {
				// 取消了选择返回
				return;
			}
    		if(isFromLocat){
    			/**从相册中选择时使用返回的uri*/
    			photoUri=data.getData();
    		}
			String imgPathLocal="";
			 // Resolves the Uri to a file path through the MediaStore DATA column; paths not
			 // ending in jpg, jpeg or png, in any case, are blanked so decoding finds no file.
			 String[] proj = { MediaStore.Images.Media.DATA };  
			 Cursor cursor =managedQuery(photoUri, proj, null, null, null);  
			 if (cursor != null) {  
			     int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
			     cursor.moveToFirst();  
			     imgPathLocal = cursor.getString(column_index);  
			     //图片格式检测
			     if((!imgPathLocal.toLowerCase().endsWith("jpg"))&&(!imgPathLocal.toLowerCase().endsWith("jpeg"))&&(!imgPathLocal.toLowerCase().endsWith("png"))){
			    	 imgPathLocal="";
			    	 
			     }
			 } 
			
			 Bitmap b=null;
			 // imageSourceType, not requestCode, picks the decoder: 1 means camera, read from the
			 // shared file through ImageUtile.getimage; any other value uses the cursor path and
			 // decodeFile.
			 if (imageSourceType == PIC_FROM_CAMERA) {
	    			/**
	    			 * 根据路径获取图片并压缩，返回bitmap用于显示
	    			 *
	    			 */
	    			imgPath=photoUri.getPath();
					b = ImageUtile.getimage(imgPath);
			 } else {
					//将图片直接显示在界面上
				 imgPath=imgPathLocal;
					b = decodeFile(new File(imgPath)); 
			 }
				
			 // Shows the chosen image as the overlay, opens the save/cancel bar, hides the caption
			 // prompt and menu, and swaps the background to backUrl.
			 mainImg.setImageBitmap(null);
			 takeImg.setVisibility(View.VISIBLE);
			 takeImg.setImageBitmap(b);
			 saveLayout.setVisibility(View.VISIBLE);
			 addText.setVisibility(View.GONE);
			 menuParentLayout.setVisibility(View.GONE);
			loadImageSys(backUrl,mainImg);
			// MATRIX scale type draws the overlay through its image matrix instead of fitting it
			// into the view.
			takeImg.setScaleType(ScaleType.MATRIX);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		finally{
			// Reset in finally so a later camera result never reads data.getData().
			isFromLocat=false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		//保存进程
		ActivityManagerTool.getActivityManager().add(this);
		
		Window window = getWindow();
		//去除顶部导航栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//隐藏状态栏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //不休眠
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.postcard_detail);
        
        // Views are bound, then filled and the background load started, then the slide animations
        // built before any click can use them.
        initComponse();
		initLangValue();
        //家在动画
        initAnimationTop();
        
        //停止读取条
    	stopLoading();
        
	}
	
	OnTouchListener backTouchLisnter=new OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// Tapping the dimmed backdrop closes the source picker; returning true consumes the
			// touch so views beneath it get nothing.
			if(v==backView)
			{
				selectImageLayout.setAnimation(hideAction1);
				backView.setVisibility(View.GONE);
				selectImageLayout.setVisibility(View.GONE);
				photoIsOpen=false;
			}
			
			return true;
		}
		
	};
	//按钮点击
	OnClickListener btnClick=new OnClickListener()
	{

		@Override
		public void onClick(View v) {
			
			if(v==menuImg)
			{
				if(menuIsOpen)
				{
					menuImg.setImageDrawable(getResources().getDrawable(R.drawable.zhankai));
					memuLayout.setVisibility(View.INVISIBLE);
					memuLayout.startAnimation(hideAction);
					menuIsOpen=false;
				}else
				{
					menuImg.setImageDrawable(getResources().getDrawable(R.drawable.shouqi));
					memuLayout.startAnimation(showAction);
					memuLayout.setVisibility(View.VISIBLE);
					menuIsOpen=true;
				}
			}else if(v==addText)
			{
				gHeight=mainLayout.getHeight();
				// Each tap adds a new caption 40 dp tall. With gHeight 1000 and density 2, y =
				// (1000 - 40*2/2) / 2 = 480.
				EditText textView=(EditText) factory.inflate(R.layout.postcard_et, null);
				LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(40*densityDPI));
				textView.setLayoutParams(linearLayoutParams);
				textView.setTypeface(solexRelType);
				
				textView.setFocusable(true);
				textView.setFocusableInTouchMode(true);
				textView.setTextColor(getResources().getColor(R.color.white));
		        textView.requestFocus();
			    
				mainLayout.addView(textView);
				float y=(gHeight-(40*densityDPI/2.0f)) / 2.0f;
				textView.setY(y);
				textView.setOnTouchListener(itemTouch);
				textView.setOnKeyListener(itemKey);
				textView.setOnFocusChangeListener(itemFocus);
				textView.setOnClickListener(itemClick);
				textView.setFocusable(true);
				
			}else if(v==selectImg)
			{
				if(photoIsOpen)
				{
					backView.setVisibility(View.GONE);
					selectImageLayout.setVisibility(View.GONE);
					selectImageLayout.setAnimation(hideAction1);
					photoIsOpen=false;
				}else
				{
					selectImageLayout.setAnimation(showAction1);
					backView.setVisibility(View.VISIBLE);
					selectImageLayout.setVisibility(View.VISIBLE);
					photoIsOpen=true;
				}
			}else if(v==saveImg)
			{
				// The snapshot and save run later on the same main-thread handler, so returning
				// first lets a frame with the loading indicator be drawn.
				startLoading();
				mHandler.postDelayed(runStart, 100);
			}else if(v==cancelSelectBtn)
			{
				backView.setVisibility(View.GONE);
				selectImageLayout.setVisibility(View.GONE);
				selectImageLayout.setAnimation(hideAction1);
				photoIsOpen=false;
			}else if(v==topBtn)
			{
				backView.setVisibility(View.GONE);
				selectImageLayout.setVisibility(View.GONE);
				selectImageLayout.setAnimation(hideAction1);
				photoIsOpen=false;
				// 2 marks the gallery source; any value other than PIC_FROM_CAMERA makes
				// onActivityResult use the cursor path.
				imageSourceType = 2;	
				isFromLocat=true;
				doHandlerPhoto(PIC_FROM＿LOCALPHOTO);
			}else if(v==botBtn)
			{
				backView.setVisibility(View.GONE);
				selectImageLayout.setVisibility(View.GONE);
				selectImageLayout.setAnimation(hideAction1);
				photoIsOpen=false;
				imageSourceType = PIC_FROM_CAMERA;
				doHandlerPhoto(PIC_FROM_CAMERA);
			}else if(v==cancelBtn)
			{
				// Leaves edit mode and restores the original background from imgUrl.
				saveLayout.setVisibility(View.GONE);
				addText.setVisibility(View.VISIBLE);
				menuParentLayout.setVisibility(View.VISIBLE);
				loadImageSys(imgUrl,mainImg);
			}else if(v==saveBtn)
			{
				saveLayout.setVisibility(View.GONE);
				addText.setVisibility(View.VISIBLE);
				menuParentLayout.setVisibility(View.VISIBLE);
				
				
				// The drawing cache is copied with createBitmap before being disabled, because
				// disabling it can release the cached bitmap; the copy then becomes the new
				// background.
				mainLayout.setDrawingCacheEnabled(true);
				Bitmap map=Bitmap.createBitmap(mainLayout.getDrawingCache());
                mainLayout.setDrawingCacheEnabled(false);
                mainImg.setImageBitmap(map);
			}
		}
		
	};
	
	OnClickListener itemClick=new OnClickListener()
	{

		@Override
		public void onClick(View v) {
			
			// Re-enables editing on a caption; the red background marks the caption being edited.
			EditText editText=(EditText) v;
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.setTextColor(getResources().getColor(R.color.white));
			editText.requestFocus();
			v.setBackgroundColor(getResources().getColor(R.color.red));
		}
		
	};
	
	OnKeyListener itemKey=new OnKeyListener()
	{

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			// Enter ends editing on a caption: it stops taking focus and is restyled as black text
			// with a white shadow on a clear background. Returning false lets the EditText still
			// handle the key.
			if(keyCode==KeyEvent.KEYCODE_ENTER)
			{
				EditText editText=(EditText) v;
				editText.setFocusable(false);
				editText.setTextColor(getResources().getColor(R.color.black));
				editText.setShadowLayer(3, 1, 2, Color.WHITE);
				v.setBackgroundColor(getResources().getColor(R.color.transparent));
			}
			return false;
		}
		
	};

	Runnable runStart=new Runnable()
	{

		@Override
		public void run() {
			
			// Reports the postcard achievement first, then snapshots mainLayout the same way as
			// saveBtn.
			UserUtil.sendUserAchievementToServer("explore_one_postcard", getApplicationContext());
			
			mainLayout.setDrawingCacheEnabled(true);
			Bitmap map=Bitmap.createBitmap(mainLayout.getDrawingCache());
            mainLayout.setDrawingCacheEnabled(false);
            
            //保存到插卡
            String path=MC_Config.MESSAGE_UPLOAD_PATH;
            // The current time in milliseconds names the saved file and is also the key stored
            // with ZenvinoData.
            String str=new Date().getTime()+"";
            // The file copy has to be written before saveMyBitmapToPhoto, which recycles the
            // bitmap.
            Tools.saveImageToSD(map, path, str+".png");
            String filePath=path+"/"+str;
            Uri uri=saveMyBitmapToPhoto(map);
            // A failed MediaStore insert or write stops the spinner here and skips the database
            // record and navigation.
            if(uri==null)
            {
            	stopLoading();
            	return;
            }
            
            //保存数据到数据库
            ZenvinoData.addPostCard(getApplicationContext(), str, filePath, uri.toString());
            
            Intent intent = new Intent();
			intent.setClass(PostCardDetailActivity.this,PostCardMyDetailActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.home_push_up_in,R.anim.home_push_up_out);
		}
		
	};
	
	OnFocusChangeListener itemFocus=new OnFocusChangeListener()
	{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);     
	        if(hasFocus)
	        {
	        	// Shows the keyboard when a caption gains focus and hides it when focus leaves.
	        	imm.showSoftInput(v, 4);
	        }else
	        {
	        	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	        }
		}
		
	};
	
	
	OnTouchListener itemTouch=new OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_MOVE)
				{
					// During a drag the caption follows the finger vertically, placed 40 dp above
					// the raw touch Y. Returning false keeps the EditText's own touch handling.
					v.setY(event.getRawY()-(40*densityDPI));
				}
			return false;
		}
		
	};
	
	@Override
	protected void initAnimationTop() {
		
		// showAction slides a view down from one own height above into place; hideAction slides it
		// back up out. Both last 400 ms.
		showAction= new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		showAction.setDuration(400);
		
		hideAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        hideAction.setDuration(400);
		
        // showAction1 and hideAction1 mirror these from below, for the image-source picker.
        showAction1= new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		showAction1.setDuration(400);
		
		hideAction1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        hideAction1.setDuration(400);
		
	}

	@Override
	protected void locationSuccessful() {
		

		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	/**
	 * Inserts a MediaStore image row, with title and name taken from the current time, and
	 * compresses the bitmap into it as JPEG at quality 100. On success the bitmap is recycled and
	 * the spinner stopped, so callers must not use the bitmap afterwards.
	 */
	public Uri saveMyBitmapToPhoto(Bitmap data) {

		ContentValues values = new ContentValues(8);
		
		String mTackPicName = DateFormat.format("yyyy-MM-dd kk.mm.ss",
				System.currentTimeMillis()).toString();

		// 标题
		values.put(Images.Media.TITLE, mTackPicName);
		// 图片名字
		values.put(Images.Media.DISPLAY_NAME, mTackPicName);
		// 描述
		values.put(Images.Media.DESCRIPTION, "test");
		// 时间
		values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
		// mime类型
		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		// 方向
		values.put(Media.ORIENTATION, 0);
		// 路径
		String path = "/sdcard/dcim/camera";

		// The bucket id is the hash of the folder path string, and the display name is its last
		// segment in lower case.
		String bucketId = String.valueOf(path.hashCode());
		String bucketDisplayName = new File(path).getName();
		bucketDisplayName = bucketDisplayName.toLowerCase();
		values.put(Media.BUCKET_ID,bucketId);
		values.put(Media.BUCKET_DISPLAY_NAME,bucketDisplayName);

		Uri uri=this.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values); 
		try {
			
			// If insert returned null, this line throws and control reaches the catch, so null is
			// returned in that case too.
			System.out.println("===fileName:" + uri.toString());
			OutputStream optstream = getContentResolver().openOutputStream(uri);
			
			// 保存封面
			data.compress(Bitmap.CompressFormat.JPEG, 100, optstream);
			optstream.close();
			data.recycle();// 自由选择是否进行回收
			stopLoading();		
		} catch (Exception e) {
			// Any failure shows an alert and returns null, which runStart checks before recording
			// the postcard.
			sendAlertMessage("Error");
			uri=null;
		}
		
		return uri;
	}

}
