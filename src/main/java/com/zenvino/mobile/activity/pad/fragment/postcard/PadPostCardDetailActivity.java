/*
 * Composes a postcard over a background image: the user places draggable text fields, adds a photo
 * from the camera or gallery as a movable overlay, flattens the layout into one bitmap and can
 * write a bitmap to the media store. onCreate runs initComponse (finds the views and wires most of
 * them to the shared btnClick listener), then initLangValue (reads two image URLs from the intent
 * extras and sizes mainLayout once the first image arrives), then initAnimationTop. Choosing a
 * photo goes through doHandlerPhoto and returns in onActivityResult, which shows takeImg and the
 * cancel/save bar; saveBtn then bakes the layout into mainImg, while cancelBtn reloads the
 * original image. The flags menuIsOpen, photoIsOpen, imageSourceType and isFromLocat, plus
 * photoUri, carry state between these callbacks.
 */
package com.zenvino.mobile.activity.pad.fragment.postcard;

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
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.listener.MulitPointTouchListener;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.ImageUtile;
import com.zenvino.mobile.tools.StringGet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;

public class PadPostCardDetailActivity extends BaseActivity implements
		View.OnTouchListener {
	/**
	 * Comes from the "showPadImageURL" extra; it is shown in mainImg at start and again when
	 * cancelBtn discards a photo.
	 */
	String imgUrl;
	/**
	 * Comes from the "padImageURL" extra; it replaces mainImg each time a photo result arrives, so
	 * the photo is composed over this image.
	 */
	private String backUrl;
	private ImageView returnBtn;
	/**
	 * 图片层
	 */
	ImageView mainImg;
	/**
	 * 套图图片层
	 */
	private ImageView takeImg;
	/**
	 * 内容层高度
	 */
	int gHeight;
	/**
	 * 选中text
	 */
	EditText currentText;
	/**
	 * 获取屏幕密度
	 */
	float densityDPI;
	/**
	 * Width of the text view last dragged, refreshed on every touch in itemTouch.
	 */
	int width;
	/**
	 * 内容View
	 */
	RelativeLayout mainLayout;

	/**
	 * 加文字
	 */
	TextView addText;
	/**
	 * 相机
	 */
	ImageView selectImg;
	/**
	 * 保存
	 */
	ImageView saveImg;
	/**
	 * 功能菜单
	 */
	LinearLayout memuLayout;
	/**
	 * 菜单开关
	 */
	ImageView menuImg;
	/**
	 * 菜单是否打开
	 */
	boolean menuIsOpen = true;
	/**
	 * 相簿开关
	 */
	boolean photoIsOpen = false;
	/**
	 * 相簿图片源
	 */
	int imageSourceType = 1;
	/**
	 * 取消-保存
	 */
	RelativeLayout saveLayout;
	/**
	 * 保存-取消
	 */
	TextView cancelBtn, saveBtn;
	/**
	 * Hidden together with addText while saveLayout is shown, and made visible again by either
	 * cancelBtn or saveBtn.
	 */
	RelativeLayout menuParentLayout;
	/**
	 * 底色层
	 */
	View backView;
	/**
	 * 相机选择层
	 */
	LinearLayout selectImageLayout;
	/**
	 * topBtn picks from the gallery (imageSourceType 2), botBtn uses the camera (imageSourceType
	 * 1).
	 */
	TextView topBtn, botBtn;
	private TextView selectText;
	Button cancelSelectBtn;

	/**
	 * Display width in pixels, set in initLangValue; decodeFile downsamples toward it and
	 * dealLoadImgHandler centres mainLayout with it. While it is 0, decodeFile does not
	 * downsample.
	 */
	int swidth;

	/********************************** 图片处理 开始 ************************************/
	/**
	 * 添加图片到相簿
	 * 
	 * @param inputBitmap
	 * @return
	 */
	public Uri saveMyBitmapToPhoto(Bitmap inputBitmap) {
		// Inserts the metadata row first and then writes JPEG bytes into the URI the resolver
		// returns. Returns that URI, or null if anything throws. On success the input bitmap is
		// recycled, so the caller must not draw it afterwards.
		Uri fileUri = null;
		ContentValues values = new ContentValues(8);
		// kk is the 01–24 hour field; two saves in the same second get the same title and display
		// name.
		String imageName = DateFormat.format("yyyy-MM-dd kk.mm.ss",
				System.currentTimeMillis()).toString();
		values.put(MediaStore.Images.Media.TITLE, imageName);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
		values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "test");
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN,
				System.currentTimeMillis());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
		String bucketPath = "/sdcard/dcim/camera";
		File parent = new File(bucketPath);
		// The bucket id is the hash of the path string, and the bucket name is the lower-cased
		// last path segment, "camera".
		String bucketId = String.valueOf(bucketPath.hashCode());
		String bucketName = parent.getName().toLowerCase();
		values.put(MediaStore.Images.ImageColumns.BUCKET_ID, bucketId);
		values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
				bucketName);
		// 插入数据库并获取路径
		fileUri = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try {
			// If insert returned null, this line throws, so the catch sends the alert and null is
			// returned.
			System.out.println("===fileName:" + fileUri.toString());
			OutputStream outputstrem = getContentResolver().openOutputStream(
					fileUri);
			inputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputstrem);
			outputstrem.close();
			inputBitmap.recycle();
			// The loading state is cleared here only on success; the failure path sends an alert
			// instead.
			stopLoading();
		} catch (Exception e) {
			sendAlertMessage("Error");
			fileUri = null;
		}
		return fileUri;
	}

	/**
	 * Decodes in two passes: the first reads only the bounds, and the second decodes with a
	 * power-of-two sample size. Example: outWidth 4000, swidth 1280 → 4000/2=2000 ≥ 1280 so
	 * scale=2; 4000/4=1000 < 1280 so the loop stops, and the bitmap decodes about 2000 wide.
	 * Returns null if the file cannot be opened.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);

			int scale = 1;
			// Doubles only while the halved width still reaches swidth, so the decoded image is
			// never narrower than the screen unless the source already is.
			while (swidth > 0 && o.outWidth / (scale * 2) >= swidth) {
				scale *= 2;
			}
			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			FileInputStream fis2 = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis2, null, o2);
		} catch (FileNotFoundException e) {
		}
		return b;
	}

	// 拍照处理
	final void doHandlerPhoto(int v) {
		try {
			File path = new File(Environment.getExternalStorageDirectory(),
					"/upload");
			if (!path.exists()) {
				path.mkdirs();
			}
			File f = new File(path, "upload" + ".jpg");

			if (!f.exists()) {
				f.createNewFile();
			}

			// photoUri is static and points at the upload file even for a gallery pick, until
			// onActivityResult replaces it with the returned URI.
			photoUri = Uri.fromFile(f);

			if (v == 0) {
				startActivityForResult(getCropImageIntent(), 0);
			} else {
				Intent mIntent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its full image to this file, and onActivityResult later reads
				// it from photoUri's path.
				mIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(mIntent, 1);
			}
		} catch (Exception e) {
			Log.i("HandlerPicError", "Error");

		}
	}

	/**
	 * 从相册内获取
	 * 
	 * @return
	 */
	public Intent getCropImageIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		return intent;
	}

	/********************************** 图片处理 结束 ************************************/
	/**
	 * 通过这个来添加文字处理
	 */
	LayoutInflater factory;

	/********************************** 菜单控制 & 初始化 开始 ************************************/
	/**
	 * 点击事件
	 */
	View.OnClickListener btnClick = new View.OnClickListener() {

		// Dispatches by comparing the clicked view with the stored fields, so each view registered
		// with btnClick must be one of them to have an effect.
		@Override
		public void onClick(View v) {
			// 触发菜单
			if (v == menuImg) {
				// When hiding, the menu is made invisible before the slide-up starts; when
				// showing, the slide-down starts and the menu is then made visible.
				if (menuIsOpen) {
					menuImg.setImageDrawable(getResources().getDrawable(
							R.drawable.toolbox_gerenzhongxin));
					memuLayout.setVisibility(View.INVISIBLE);
					memuLayout.startAnimation(hideAction);
					menuIsOpen = false;
				} else {
					menuImg.setImageDrawable(getResources().getDrawable(
							R.drawable.toolbox_gerenzhongxin_a));
					memuLayout.startAnimation(showAction);
					memuLayout.setVisibility(View.VISIBLE);
					menuIsOpen = true;
				}
			}
			// 添加文字
			else if (v == addText) {
				// The height is read at click time, and the new field is placed at one third of
				// it.
				gHeight = mainLayout.getHeight();
				EditText tView = (EditText) factory.inflate(
						R.layout.add_baitext, null);
				currentText = tView;
				// Full width by 40 dp converted to pixels, e.g. density 2.0 gives 80 px.
				RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						(int) (densityDPI * 40.0f));
				tView.setLayoutParams(rParams);
				tView.setTypeface(solexRelType);
				tView.setFocusable(true);
				tView.setFocusableInTouchMode(true);
				tView.setTextColor(getResources().getColor(R.color.orangeText));
				tView.requestFocus();
				// The size passed is 18 times the density value, e.g. 36 at density 2.0.
				tView.setTextSize(densityDPI * 18.0f);
				mainLayout.addView(tView);
				tView.setY(gHeight / 3);
				tView.setOnTouchListener(itemTouch);
				tView.setOnKeyListener(itemKey);
				// Starts with four spaces so the empty field still has text to tap and drag.
				tView.setText("    ");
				tView.setOnFocusChangeListener(itemFocus);
				tView.setOnClickListener(itemClick);
				tView.setFocusable(true);
			}
			// 开启图片相簿
			else if (v == selectImg) {
				if (photoIsOpen) {
					backView.setVisibility(View.GONE);
					selectImageLayout.setVisibility(View.GONE);
					selectImageLayout.setAnimation(hideAction1);
					photoIsOpen = false;
				} else {
					selectImageLayout.setAnimation(showAction1);
					backView.setVisibility(View.VISIBLE);
					selectImageLayout.setVisibility(View.VISIBLE);
					photoIsOpen = true;
				}
			}
			// 保存按钮
			else if (v == saveImg) {
				// The heavy work in runStart runs 100 ms later on the main thread instead of
				// inside this click.
				startLoading();
				mHandler.postDelayed(runStart, 100);
			}
			// 取消相机
			else if (v == cancelSelectBtn) {
				backView.setVisibility(View.GONE);
				selectImageLayout.setVisibility(View.GONE);
				selectImageLayout.setAnimation(hideAction1);
				photoIsOpen = false;
			}
			// 从相簿获取
			else if (v == topBtn) {
				backView.setVisibility(View.GONE);
				selectImageLayout.setVisibility(View.GONE);
				selectImageLayout.setAnimation(hideAction1);
				photoIsOpen = false;
				// Both values are read in onActivityResult: type 2 picks the gallery path, and
				// isFromLocat makes it take the URI from the result intent.
				imageSourceType = 2;
				isFromLocat = true;
				doHandlerPhoto(0);
			}
			// 调用拍照获取
			else if (v == botBtn) {
				backView.setVisibility(View.GONE);
				selectImageLayout.setVisibility(View.GONE);
				selectImageLayout.setAnimation(hideAction1);
				photoIsOpen = false;
				// isFromLocat stays false here, so the result keeps photoUri pointing at the
				// camera output file.
				imageSourceType = 1;
				doHandlerPhoto(1);
			}
			// 保存可选择
			else if (v == cancelBtn) {
				saveLayout.setVisibility(View.GONE);
				addText.setVisibility(View.VISIBLE);
				menuParentLayout.setVisibility(View.VISIBLE);
				// 还原底部图片
				loadImageSys(imgUrl, mainImg);
			} else if (v == saveBtn) {
				saveLayout.setVisibility(View.GONE);
				addText.setVisibility(View.VISIBLE);
				menuParentLayout.setVisibility(View.VISIBLE);
				// The drawing cache is copied with createBitmap before the cache is disabled,
				// because disabling it can release the cached bitmap.
				mainLayout.setDrawingCacheEnabled(true);
				Bitmap tempLayoutBitmap = Bitmap.createBitmap(mainLayout
						.getDrawingCache());
				mainLayout.setDrawingCacheEnabled(false);
				mainImg.setImageBitmap(tempLayoutBitmap);
			}
		}
	};
	/**
	 * 点击文字进入编辑
	 */
	View.OnClickListener itemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only EditText views get this listener, so the cast holds; the clicked field becomes
			// currentText and returns to editing colours.
			EditText btn = (EditText) v;
			currentText = btn;
			btn.setFocusable(true);
			btn.setFocusableInTouchMode(true);
			btn.setTextColor(getResources().getColor(R.color.orangeText));
			btn.requestFocus();
			v.setBackgroundColor(getResources().getColor(R.color.lower_alpha));
		}

	};
	View.OnKeyListener itemKey = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Enter ends editing of a field: it stops taking focus and switches to white text with
			// a shadow on the base_alpha background. Returning false lets the EditText still
			// handle the key.
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
				EditText view = (EditText) v;
				view.setFocusable(false);
				view.setTextColor(getResources().getColor(R.color.whiteText));
				view.setShadowLayer(3, 1, 2, Color.WHITE);
				view.setBackgroundColor(getResources().getColor(
						R.color.base_alpha));
				break;
			}
			return false;
		}

	};

	/**
	 * 获取焦点后打开软键盘
	 */
	View.OnFocusChangeListener itemFocus = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Gaining focus shows the soft keyboard for this view; losing it hides the keyboard
			// through the view's window token.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (hasFocus) {
				imm.showSoftInput(v, 4);
			} else {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	};
	/**
	 * 移动事件
	 */
	View.OnTouchListener itemTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On move, the view is placed so its top sits 25 dp above the finger and its left edge
			// half its width plus 200 px left of it. Example: density 2, rawY 500 → y 450; width
			// 600, rawX 900 → x 900−300−200=400. Returning false keeps click and focus handling
			// working.
			width = v.getWidth();
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				float x1y = event.getRawY() - densityDPI * 25.0f;
				float x1x = event.getRawX() - width / 2 - 200;
				v.setY(x1y);
				v.setX(x1x);
				break;
			}
			return false;
		}

	};
	/**
	 * 触控行为
	 */
	View.OnTouchListener backTouchLisnter = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 拦截所有触屏
			if (v == backView) {
				selectImageLayout.setAnimation(hideAction1);
				backView.setVisibility(View.GONE);
				selectImageLayout.setVisibility(View.GONE);
				photoIsOpen = false;
			}
			return true;
		}
	};

	Handler mHandler = new Handler();

	/********************************** 菜单控制 & 初始化 结束 ************************************/

	/* 相机返回code */
	private final int PIC_FROM_CAMERA = 1;
	/* 相簿返回code */
	private final int PIC_FROM＿LOCALPHOTO = 0;

	private static Uri photoUri;
	private String imgPath = "";
	/**
	 * 是否从相簿
	 */
	boolean isFromLocat = false;

	/**
	 * A cancelled result returns at once; the finally block clears isFromLocat on every path,
	 * including the early return and exceptions.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			if (resultCode == RESULT_CANCELED) {
				return;
			} else {
				if (isFromLocat) {
					photoUri = data.getData();
				}

				String[] proj = { MediaStore.Images.Media.DATA };
				// For the camera file URI the query may give no cursor, and fileName then stays
				// empty; that is harmless here because type 1 uses the URI path instead.
				Cursor actualimagecursor = this.managedQuery(photoUri, proj,
						null, null, null);
				String fileName = "";
				if (actualimagecursor != null) {
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					fileName = actualimagecursor
							.getString(actual_image_column_index);
					// Only jpg, jpeg and png paths (any case) are kept; anything else empties
					// fileName, and decodeFile then fails to open "" and yields a null bitmap.
					if (!fileName.toLowerCase().endsWith("jpg") && !fileName.toLowerCase().endsWith("jpeg") && !fileName.toLowerCase().endsWith("png")) {
						fileName = "";
					}
				}
				Bitmap loadbitmap;
				// Camera results decode photoUri's file path with ImageUtile.getimage; gallery
				// results decode the resolved file with decodeFile.
				if (imageSourceType == 1) {
					// 拍照
					imgPath = photoUri.getPath();
					loadbitmap = ImageUtile.getimage(imgPath);
				} else {
					// 从相簿选择
					imgPath = fileName;
					loadbitmap = decodeFile(new File(imgPath));
				}
				// The photo overlay is shown, the cancel/save bar replaces the add-text and menu
				// controls, and mainImg switches to backUrl. MATRIX makes takeImg draw through its
				// image matrix instead of fitting the view.
				takeImg.setVisibility(View.VISIBLE);
				takeImg.setImageBitmap(loadbitmap);
				saveLayout.setVisibility(View.VISIBLE);
				addText.setVisibility(View.GONE);
				menuParentLayout.setVisibility(View.GONE);
				loadImageSys(backUrl, mainImg);
				takeImg.setScaleType(ImageView.ScaleType.MATRIX);

			}
		} catch (Exception e) {
			// Any failure, such as a null data intent or cursor, is only printed, and the screen
			// stays as it was.
			e.printStackTrace();
			return;
		} finally {
			isFromLocat = false;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(PadPostCardDetailActivity.this);
		Window myWindow = this.getWindow();
		// The window feature must be requested before setContentView; initComponse must run before
		// initLangValue, which uses the views it finds.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
		myWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 屏幕不关闭
		setContentView(R.layout.activity_post_card_detail);
		initComponse();
		initLangValue();
		initAnimationTop();
		stopLoading();
	}

	/**
	 * 初始化页面资源
	 */
	private void initComponse() {
		returnBtn = (ImageView) this.findViewById(R.id.returnMainBtn);
		returnBtn.setOnClickListener(gotoHome);
		this.menuImg = (ImageView) this.findViewById(R.id.menuImg);
		menuImg.setOnClickListener(btnClick);
		this.mainImg = (ImageView) this.findViewById(R.id.bg_img);
		this.selectImg = (ImageView) this.findViewById(R.id.selectImg);
		this.saveImg = (ImageView) this.findViewById(R.id.saveImg);
		this.takeImg = (ImageView) this.findViewById(R.id.takeImg);
		takeImg.setOnTouchListener(new MulitPointTouchListener());
		this.addText = (TextView) this.findViewById(R.id.addText);
		addText.setOnClickListener(btnClick);
		this.selectImg.setOnClickListener(btnClick);
		this.saveImg.setOnClickListener(btnClick);
		this.mainLayout = (RelativeLayout) this.findViewById(R.id.mainLayout);
		this.memuLayout = (LinearLayout) this.findViewById(R.id.memuLayout);
		this.saveLayout = (RelativeLayout) this.findViewById(R.id.saveLayout);
		this.menuParentLayout = (RelativeLayout) this
				.findViewById(R.id.menuParentLayout);
		this.cancelBtn = (TextView) this.findViewById(R.id.cancelBtn);
		this.saveBtn = (TextView) this.findViewById(R.id.saveBtn);
		this.cancelBtn.setOnClickListener(btnClick);
		this.saveBtn.setOnClickListener(btnClick);
		this.selectImageLayout = (LinearLayout) this
				.findViewById(R.id.selectImageLayout);
		this.topBtn = (TextView) this.findViewById(R.id.topPhotoBtn);
		this.botBtn = (TextView) this.findViewById(R.id.bottomPhotoBtn);
		this.cancelSelectBtn = (Button) this.findViewById(R.id.cancelSelectBtn);
		this.cancelSelectBtn.setOnClickListener(btnClick);
		this.selectText = (TextView) this.findViewById(R.id.photoChooseLab);
		this.topBtn.setOnClickListener(btnClick);
		this.botBtn.setOnClickListener(btnClick);
		this.backView = this.findViewById(R.id.backView);
		this.backView.setOnTouchListener(backTouchLisnter);
		// bg_img的添加事件
		mainImg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tapping the background ends editing of the current text field with the same
				// styling as Enter, and returning true consumes the touch.
				if(currentText != null){
					currentText.setFocusable(false);
					currentText.setTextColor(getResources().getColor(R.color.whiteText));
					currentText.setShadowLayer(3, 1, 2, Color.WHITE);
					currentText.setBackgroundColor(getResources().getColor(
							R.color.base_alpha));
				}
				return true;
			}
		});

	}

	/**
	 * 初始化语言包
	 */
	private void initLangValue() {
		Display mDisplay = this.getWindowManager().getDefaultDisplay();
		swidth = mDisplay.getWidth();
		Bundle b = getIntent().getExtras();
		// The intent must carry extras; a null Bundle would throw here.
		backUrl = b.getString("padImageURL");
		imgUrl = b.getString("showPadImageURL");
		// The loaded drawable is delivered to dealLoadImgHandler, which fits mainLayout to it.
		loadImageSysHandler(imgUrl, mainImg, dealLoadImgHandler);

		factory = LayoutInflater.from(this);
		addText.setTypeface(solexRelType);
		addText.setText(MC_POSTCARD_lab_tapMsg);
		DisplayMetrics tMetric = new DisplayMetrics();
		// Scale factor from dp to px, used for the text field height, text size and drag offset.
		densityDPI = getResources().getDisplayMetrics().density;

		botBtn.setText(MC_USER_get_photo_camera);
		topBtn.setText(MC_USER_get_photo_library);
		cancelSelectBtn.setText(MC_SYS_alert_cancel);
		cancelBtn.setText(MC_SYS_alert_cancel);
		saveBtn.setText(MC_SYS_alert_ok);
		selectText.setText(StringGet.get("chat_room_upload_image_source"));
	}

	@Override
	protected void initAnimationTop() {
		// All offsets are fractions of the view's own height: showAction slides in from one height
		// above, hideAction slides up out of view, and the showAction1/hideAction1 pair does the
		// same from and to below. Each takes 400 ms.
		showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		showAction.setDuration(400);
		hideAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		hideAction.setDuration(400);

		showAction1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		showAction1.setDuration(400);
		hideAction1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		hideAction1.setDuration(400);
	}

	Handler dealLoadImgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Sizes mainLayout to keep the image's aspect ratio at the current layout height and
			// centres it horizontally. Example: 800×600 image, gHeight 900 →
			// sWidth=(800/600)×900=1200; swidth 1920 → x=(1920−1200)/2=360.
			Drawable drawable = (Drawable) msg.obj;
			gHeight = mainLayout.getHeight();
			int bHeight = drawable.getIntrinsicHeight();
			int bWidth = drawable.getIntrinsicWidth();
			int sWidth = (int) ((1.0f * bWidth / bHeight) * gHeight);
			float x = (swidth - sWidth) / 2.0f;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					sWidth, gHeight);
			mainLayout.setLayoutParams(params);
			mainLayout.setX(x);
		}
	};

	/**
	 * 返回跳转事件
	 */
	View.OnClickListener gotoHome = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Finishes the activity and then replaces the default exit animation with the two
			// sc_view_alpha animations.
			PadPostCardDetailActivity.this.finish();
			PadPostCardDetailActivity.this.overridePendingTransition(
					R.anim.sc_view_alpha_100, R.anim.sc_view_alpha_0);
		}
	};

	/**
	 * Posted 100 ms after the save icon is clicked.
	 */
	Runnable runStart = new PadPostCardDetailActivityClosure9(this);

	@Override
	protected void locationSuccessful() {

	}
}
