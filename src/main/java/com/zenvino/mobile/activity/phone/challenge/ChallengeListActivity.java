/*
 * Shows a server-supplied list of challenges as a stack of full-size cards, one visible at a time,
 * paged by vertical drag. On create the activity measures the usable height, loads guide frames
 * and requests the list on a worker thread, whose result reaches the UI thread through the
 * showMsgHeader handler and builds the cards in initData. Touches on the upper layout feed a
 * GestureDetector: onScroll drives startAnim frame by frame, and ACTION_UP calls startAnimFull,
 * which either commits the page change or springs back. Animation end values are kept in fields,
 * so each frame starts where the last one ended, and runTouchInit resets them after a settle.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.phone.LoginActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeListActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {

	private Button topLeftBtn;
	private TextView touchText;
	private ImageView logoImg;
	private RelativeLayout listLayout;
	/**
	 * The activity is the listener itself, so onScroll, onFling and onSingleTapUp below receive
	 * the events passed on from onTouch.
	 */
	private GestureDetector detector = new GestureDetector(this);
	/**
	 * Drag direction: 1 when the finger moves up, paging to the next card; 2 when it moves down,
	 * paging back.
	 */
	int oration = 1;
	int height;
	/**
	 * Distance a released drag must exceed to commit a page change; set in initLangValue to a
	 * sixth of the usable height.
	 */
	private int minSize;
	private int minBit = 6;
	/**
	 * Signed sum of scroll distances for the current gesture, replaced by the fling velocity if a
	 * fling is detected.
	 */
	float moveTotal = 0;
	/**
	 * Index in listLayout of the card currently shown.
	 */
	private int showIndexImg = 0;
	/**
	 * currentScale, nextAlpScale and nextScale hold the end scale/alpha of the outgoing card, the
	 * end alpha of the incoming card and its end Y offset from the previous frame.
	 */
	float currentScale = 1;
	private float nextAlpScale = 0;
	float nextScale = 0;
	/**
	 * Cleared when a drag is refused at either end of the list, so the release does not animate.
	 */
	private boolean isExecuteRunAnim = true;
	/**
	 * True for 300 ms after a release animation; while set, scrolls and taps are ignored.
	 */
	boolean isExecuteUpRunAnim = false;
	Handler mHandler = new Handler();
	ImageView homeBtn;
	/**
	 * Zero only on the first scroll frame of a gesture, where startAnim picks fixed starting
	 * alphas.
	 */
	int scrollIndex = 0;
	ImageView moveImg;
	List<Drawable> moveList = new ArrayList<Drawable>();
	int moveIndex = 0;

	protected void locationSuccessful() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.challenge_list);
		initComponse();
		initLangValue();
		initMoveImg();
		requestServer();

	}

	@Override
	protected void onDestroy() {
		// Stops the guide-frame loop, which otherwise reposts itself every 90 ms indefinitely.
		mHandler.removeCallbacks(runChangeMove);
		super.onDestroy();
	}

	private void initComponse() {
		this.topLeftBtn = (Button) findViewById(R.id.homeTopBtn);
		// The top button only finishes; homeBtn also clears other activities first, as gotoHome
		// checks.
		this.topLeftBtn.setOnClickListener(gotoHome);
		this.homeBtn = (ImageView) findViewById(R.id.homeBtn);
		this.homeBtn.setOnClickListener(gotoHome);
		this.logoImg = (ImageView) findViewById(R.id.challengeLogoImg);
		this.logoImg.setVisibility(ImageView.VISIBLE);
		this.listLayout = (RelativeLayout) findViewById(R.id.challengeListLayout);
		View upLayout = findViewById(R.id.challengeUpLayout);
		// Only this layout's touches reach the detector and the paging logic.
		upLayout.setOnTouchListener(this);
		detector.setIsLongpressEnabled(true);
		touchText = (TextView) findViewById(R.id.eventLastTxt);
		this.moveImg = (ImageView) findViewById(R.id.challengeMoveImg);
	}

	View.OnClickListener btnClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (!ZenvinoData.isLogin(ChallengeListActivity.this)) {
				Intent intent = new Intent();
				intent.setClass(ChallengeListActivity.this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else {
				// The tag is the challenge JSON set on each card in initData.
				JSONObject jsonData = (JSONObject) arg0.getTag();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("data", jsonData.toString());
				intent.putExtras(bundle);
				intent.setClass(ChallengeListActivity.this,
						ChallengeListDetailActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		}
	};

	/**
	 * Inflates one card per challengeList entry and stacks them all in listLayout, so child index
	 * equals list position and showIndexImg addresses it directly.
	 */
	final void initData(JSONObject jsonObj) throws JSONException {
		LayoutInflater inflater = LayoutInflater.from(this);
		JSONArray jsonArray = jsonObj.getJSONArray("challengeList");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
			String imageUrl = json.getString("imageURL");
			View v = inflater.inflate(R.layout.challenge_list_item, null);
			// Width and height -1 mean match parent, so every card fills the same area and cards
			// overlap.
			v.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1));
			ImageView iconImg = (ImageView) v.findViewById(R.id.itemImg);
			ProgressBar bar = (ProgressBar) v
					.findViewById(R.id.eventProgressBar);
			bar.setVisibility(View.VISIBLE);
			v.setTag(json);
			v.setOnClickListener(btnClick);
			loadImageSysBar2(imageUrl, iconImg, bar);
			// Only the first card starts visible; the others are revealed by the drag animations.
			if (i != 0) {
				v.setVisibility(View.INVISIBLE);
			}
			this.listLayout.addView(v);
		}

		// Starts the guide-frame loop one second after the cards are built.
		mHandler.postDelayed(runChangeMove, 1000);
	}

	private void initLangValue() {
		this.height = this.getWindowManager().getDefaultDisplay().getHeight();
		nextScale = 0;
		float density = this.getResources().getDisplayMetrics().density;
		// The int field takes the truncated float result. Example: an 800 px display at density
		// 1.5 gives 800 - 75 = 725, and minSize = 725 / 6 = 120.
		this.height -= 50 * density;
		this.minSize = height / minBit;
		touchText.setTypeface(solexRelType);
		touchText.setText(MC_CHALLENGE_lan_tap_msg);
	}

	private void initMoveImg() {

		moveList.add(this.getResources().getDrawable(
				R.drawable.challenge_list_guide_img_03));
		moveList.add(this.getResources().getDrawable(
				R.drawable.challenge_list_guide_img_05));
		moveList.add(this.getResources().getDrawable(
				R.drawable.challenge_list_guide_img_06));
		moveList.add(this.getResources().getDrawable(
				R.drawable.challenge_list_guide_img_07));
		moveList.add(this.getResources().getDrawable(
				R.drawable.challenge_list_guide_img_08));
		moveList.add(this.getResources().getDrawable(
				R.drawable.challenge_list_guide_img_09));
		moveList.add(this.getResources().getDrawable(
				R.drawable.challenge_list_guide_img_10));
		moveList.add(this.getResources().getDrawable(
				R.drawable.challenge_list_guide_img_11));
		moveList.add(this.getResources().getDrawable(
				R.drawable.challenge_list_guide_img_12));
		moveList.add(this.getResources().getDrawable(
				R.drawable.challenge_list_guide_img_04));
	}

	Handler showMsgHeader = new Handler() {
		// Runs on the UI thread with the bundle built in requestServer; flag selects building the
		// list or showing the message as an alert.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			boolean flag = bundle.getBoolean("flag");
			String message = bundle.getString("message");
			if (flag) {
				String json = bundle.getString("json");
				try {
					JSONObject jsonObj = new JSONObject(json);
					// A JSON error is only printed, leaving the list empty, but loading is still
					// stopped after it.
					initData(jsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				stopLoading();
			} else {
				stopLoading();
				sendAlertMessage(message);
			}
		}
	};
	View.OnClickListener gotoHome = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == homeBtn) {
				// For homeBtn, other activities are dropped from the manager's stack before this
				// one finishes.
				ActivityManagerTool.getActivityManager().delNotBottomActivity();
			}
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	};

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// The detector must see the event first: on ACTION_UP it runs onSingleTapUp and onFling,
		// so the tap check sees the lock still clear and a fling's velocity is in moveTotal before
		// startAnimFull reads it.
		detector.onTouchEvent(arg1);
		if (arg1.getAction() == MotionEvent.ACTION_UP) {
			startAnimFull(300);
		}
		return true;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		// Replaces the accumulated drag with the vertical velocity, so a quick flick easily passes
		// minSize and commits the page.
		moveTotal = Math.abs(arg3);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	/**
	 * Posted 300 ms after a release: clears the per-gesture state and sets the incoming card's
	 * start offset, 0 for forward and the full height for back.
	 */
	Runnable runTouchInit = new Runnable() {

		@Override
		public void run() {
			currentScale = 1;
			moveTotal = 0;
			scrollIndex = 0;
			isExecuteUpRunAnim = false;
			if (oration == 1) {
				nextScale = 0;
			} else {
				nextScale = height;
			}
		}
	};

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		if (!isExecuteUpRunAnim) {
			float y1 = arg0.getY();
			float y2 = arg1.getY();
			// arg0 is the gesture's down event and arg1 the current one, so a negative difference
			// means the finger moved up.
			if (y2 - y1 < 0) {
				oration = 1;
				// At the last card a forward drag, or at the first card a backward one, is refused
				// and marks the release as not to animate.
				if (showIndexImg == (listLayout.getChildCount() - 1)) {
					isExecuteRunAnim = false;
					return false;
				}
			} else {
				oration = 2;
				if (showIndexImg == 0) {
					isExecuteRunAnim = false;
					return false;
				}
			}
			moveImg.setVisibility(View.VISIBLE);
			// arg3 is the distance since the previous scroll event, positive when the finger moves
			// up; its sum tracks the drag.
			moveTotal += arg3;
			isExecuteRunAnim = true;
			startAnim(20, true);
			return false;
		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		if (!isExecuteUpRunAnim) {
			if (!ZenvinoData.isLogin(getApplicationContext())) {
				Intent intent = new Intent();
				intent.setClass(ChallengeListActivity.this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_from_bottom, R.anim.anim_to_top);
			} else if (listLayout.getChildAt(showIndexImg) != null) {
				JSONObject jsonObj = (JSONObject) listLayout.getChildAt(
						showIndexImg).getTag();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("data", jsonObj.toString());
				intent.putExtras(bundle);
				intent.setClass(ChallengeListActivity.this,
						ChallengeListDetailActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		}
		return false;
	}

	Runnable runChangeMove = new Runnable() {

		@Override
		public void run() {
			moveIndex++;
			// Wraps to the first frame after the last, cycling the ten guide drawables.
			if (moveIndex == moveList.size()) {
				moveIndex = 0;
			}
			Drawable drawable = moveList.get(moveIndex);
			moveImg.setImageDrawable(drawable);
			mHandler.postDelayed(runChangeMove, 90);
		}
	};

	/**
	 * Draws one frame of a live drag: the outgoing card scales and fades to show_dsac while the
	 * incoming one slides to dasc_y and fades to 1 - show_dsac.
	 */
	private void startAnim(int dr, boolean flag) {
		float dasc_y = 0;
		float show_dsac = 0;
		if (oration == 1) {
			// Example with height 725 and moveTotal 145: tempScale = 580 / 725 = 0.8, so the
			// outgoing card goes to 0.8 and the incoming one to Y 580.
			float tempScale = Math.abs((height - moveTotal) * 1.0f / height);
			if (tempScale > 1) {
				tempScale -= 1;
			}
			dasc_y = height * tempScale;
			show_dsac = tempScale;
		} else {
			// Backward example with moveTotal -145: show_dsac = 0.2 and dasc_y = 145, so the
			// previous card grows in as the current one slides down.
			float asbMove = Math.abs(moveTotal * 1.0f / (height * 1.0f));
			if (asbMove > 1) {
				asbMove -= 1;
			}
			show_dsac = asbMove;
			asbMove = Math.abs(moveTotal);
			dasc_y = asbMove;
		}
		float nexAlp = 1 - Math.abs(show_dsac);
		Animation showAnim = new ScaleAnimation(currentScale, show_dsac,
				currentScale, show_dsac, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		showAnim.setDuration(dr);
		Animation alpshowAnim = new AlphaAnimation(currentScale, show_dsac);
		AlphaAnimation nextAlpAnim = new AlphaAnimation(nextAlpScale, nexAlp);
		// On the first frame of a backward drag, the previous card fades in from 0 while the
		// current one starts fully opaque.
		if (oration == 2 && scrollIndex == 0) {
			scrollIndex++;
			nextAlpScale = 1;
			alpshowAnim = new AlphaAnimation(0, show_dsac);
			nextAlpAnim = new AlphaAnimation(nextAlpScale, nexAlp);
		}
		// On the first frame of a forward drag, the current card starts opaque and the next one
		// starts transparent.
		if (oration == 1 && scrollIndex == 0) {
			scrollIndex++;
			nextAlpScale = 0;
			alpshowAnim = new AlphaAnimation(1, show_dsac);
			nextAlpAnim = new AlphaAnimation(nextAlpScale, nexAlp);
		}
		alpshowAnim.setDuration(dr);
		AnimationSet as = new AnimationSet(false);
		as.addAnimation(showAnim);
		as.addAnimation(alpshowAnim);
		as.setFillAfter(true);
		Animation nextAnim = new TranslateAnimation(0, 0, nextScale, dasc_y);
		nextAnim.setDuration(dr);
		alpshowAnim.setDuration(dr);
		AnimationSet nextAs = new AnimationSet(false);
		nextAs.addAnimation(nextAlpAnim);
		nextAs.addAnimation(nextAnim);
		nextAs.setFillAfter(true);
		View lastView = listLayout.getChildAt(showIndexImg);
		View nextView = listLayout.getChildAt(showIndexImg + 1);
		// Backward drags animate the previous card as the outgoing one and the current card as the
		// incoming one.
		if (oration == 2) {
			lastView = listLayout.getChildAt(showIndexImg - 1);
			nextView = listLayout.getChildAt(showIndexImg);
		}
		if (lastView == null || nextView == null) {
			return;
		}
		lastView.setVisibility(View.VISIBLE);
		lastView.startAnimation(as);
		nextView.setVisibility(View.VISIBLE);
		nextView.startAnimation(nextAs);
		// Stores the end values so the next frame starts from them, keeping the drag continuous.
		nextScale = dasc_y;
		currentScale = show_dsac;
		nextAlpScale = nexAlp;
	}

	/**
	 * On release, snaps to a full page change if the drag or fling exceeded minSize, otherwise
	 * springs back. Example with minSize 120 and moveTotal 145 forward: the current card shrinks
	 * to 0, the next one slides to Y 0 and showIndexImg increases by one.
	 */
	private void startAnimFull(int dr) {
		if (isExecuteRunAnim) {
			moveTotal = Math.abs(moveTotal);
			float show_dsac = 1;
			float dasc_y = 0;
			if (oration == 1) {
				// Below the threshold the current card returns to full scale and the next card
				// goes back to Y = height.
				if (moveTotal > minSize) {
					show_dsac = 0;
				} else {
					show_dsac = 1;
				}
				dasc_y = height * show_dsac;
			} else {
				// Backward: past the threshold the previous card grows to 1 and the current one
				// slides to the full height; otherwise the reverse.
				if (moveTotal > minSize) {
					dasc_y = height;
					show_dsac = 1;
				} else {
					dasc_y = 0;
					show_dsac = 0;
				}
				float asbMove = Math.abs(dasc_y);
				dasc_y = asbMove;
			}
			show_dsac = Math.abs(show_dsac);
			float nexAlp = 1 - Math.abs(show_dsac);
			Animation showAnim = new ScaleAnimation(currentScale, show_dsac,
					currentScale, show_dsac, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			showAnim.setDuration(dr);
			Animation alpshowAnim = new AlphaAnimation(currentScale, show_dsac);
			alpshowAnim.setDuration(dr);
			AnimationSet as = new AnimationSet(false);
			as.addAnimation(showAnim);
			as.addAnimation(alpshowAnim);
			as.setFillAfter(true);
			Animation nextAnim = new TranslateAnimation(0, 0, nextScale,
					dasc_y);
			nextAnim.setDuration(dr);
			Animation nextAlpAnim = new AlphaAnimation(nextAlpScale, nexAlp);
			nextAlpAnim.setDuration(dr);
			AnimationSet nextAs = new AnimationSet(false);
			nextAs.addAnimation(nextAlpAnim);
			nextAs.addAnimation(nextAnim);
			nextAs.setFillAfter(true);
			View lastView = listLayout.getChildAt(showIndexImg);
			View nextView = listLayout.getChildAt(showIndexImg + 1);
			if (oration == 2) {
				lastView = listLayout.getChildAt(showIndexImg - 1);
				nextView = listLayout.getChildAt(showIndexImg);
				// The index moves before the views are checked, so it changes even if one of the
				// two views is missing.
				if (moveTotal > minSize) {
					showIndexImg -= 1;
				}
			} else {
				if (moveTotal > minSize) {
					showIndexImg += 1;
				}
			}
			if (nextView != null && lastView != null) {
				lastView.startAnimation(as);
				nextView.startAnimation(nextAs);
				if (oration == 1) {
					// Final visibility matches the committed or reverted state, so only one card
					// stays visible.
					if (moveTotal > minSize) {
						lastView.setVisibility(View.INVISIBLE);
						nextView.setVisibility(View.VISIBLE);
					} else {
						lastView.setVisibility(View.VISIBLE);
						nextView.setVisibility(View.INVISIBLE);
					}
				} else if (oration == 2) {
					if (moveTotal > minSize) {
						lastView.setVisibility(View.VISIBLE);
						nextView.setVisibility(View.INVISIBLE);
					} else {
						lastView.setVisibility(View.INVISIBLE);
						nextView.setVisibility(View.VISIBLE);
					}
				}
				// Hides the guide animation once the last card is shown.
				if (showIndexImg == (listLayout.getChildCount() - 1)) {
					moveImg.setVisibility(View.INVISIBLE);
				}
				// Locks scroll and tap handling until runTouchInit clears the state.
				isExecuteUpRunAnim = true;
				mHandler.postDelayed(runTouchInit, 300);
			}
		}
	}

	private void requestServer() {
		// With no network only an alert is shown and no loading starts.
		if (!Tools.isAccessNetwork(this)) {
			this.sendAlertMessage(MC_SYS_network_exception_msg);
			return;
		}
		startLoading();
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				TreeMap<String, String> params = new TreeMap<String, String>();
				BaseData baseData = new BaseData();
				// Runs the blocking request on this worker thread; results go back through
				// showMsgHeader, not by touching views here.
				BaseData data = HttpHelper.requestToParse(
						getApplicationContext(), "getChallengeSkiing", params,
						baseData);
				// HTTP_STATUS 2 is reported as a service error text.
				if (data.HTTP_STATUS == 2) {
					bundle.putBoolean("flag", false);
					bundle.putString("message", StringGet
							.get("error_service_invade"));
					msg.setData(bundle);
					showMsgHeader.sendMessage(msg);
				} else if (data.isSuccess()) {
					bundle.putBoolean("flag", true);
					bundle.putString("message", StringGet
							.get("error_service_invade"));
					bundle.putString("json", data.json.toString());
					msg.setData(bundle);
					showMsgHeader.sendMessage(msg);
				} else {
					// A failed parse whose return code is "0000" is still flagged true, but no
					// "json" is put in the bundle.
					if (data.getReturnCode().equals("0000")) {
						bundle.putBoolean("flag", true);
					} else {
						bundle.putBoolean("flag", false);
					}
					bundle.putString("message", data.getReturnMessage());
					msg.setData(bundle);
					showMsgHeader.sendMessage(msg);

				}
			}
		}).start();
	}

}
