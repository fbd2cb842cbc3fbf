/*
 * A shake-to-discover screen for nearby users. About two seconds after the view is created, a
 * ShakeListener is set up. When a shake arrives while the drawer is closed, the screen splits
 * apart and rejoins in an animation, listening pauses, and a sound and vibration play. A
 * background thread then calls "getYaoYiYao" and passes a Bundle with flag, message and json to
 * the showMsgHeader handler. The handler parses the userList into userDataList and calls
 * dealRequestData, which picks one of three displays by result count: a toast for none, a single
 * row for one, or the drawer list for more.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import android.app.Service;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.adapter.ChatDiscoverShakeAdapter;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.UserData;
import com.zenvino.mobile.common.listener.ShakeListener;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatDiscoverShakeFragment extends Fragment {
	PadMainActivity main;
	private View parentView;
	// 显示图片控件
	private RelativeLayout mImgUp;
	// 显示图片控件
	private RelativeLayout mImgDn;
	// 检测类
	ShakeListener mShakeListener = null;
	// 抽屉控件
	SlidingDrawer mDrawer;
	// 抽屉按钮控件
	Button mDrawerBtn;
	/**
	 * Mirrors the drawer's open state through its open and close listeners; onShake ignores shakes
	 * while this is true.
	 */
	boolean sliderDrawerStatus = false;
	private ListView listView;
	private ChatDiscoverShakeAdapter mAdapter;
	// 唯一结果
	private RelativeLayout findRow;
	private TextView nickname;
	private TextView distance;
	private ImageView head;
	Vibrator mVibrator;

	// get json Data
	List<UserData> userDataList = new ArrayList<UserData>();

	/**
	 * change ui interface
	 */
	final void dealRequestData() {
		// No users found: cancel any vibration still running from the shake and listen again.
		if (userDataList.size() == 0) {
			Toast.makeText(main, PadMainActivity.MC_CHAT_shake_null, 1000)
					.show();
			mVibrator.cancel();
			mShakeListener.start();
		} else if (userDataList.size() == 1) {

			// One user: fill the single result row; the head image is loaded only when
			// Tools.isNull rejects the URL as empty.
			startVibrato(R.raw.longnotify);
			UserData user = userDataList.get(0);
			nickname.setText(user.getNickName());
			distance.setText(user.getDistance());
			if (!Tools.isNull(user.getImageUrl())) {
				main.loadImageSys(user.getImageUrl(), head);
			}
			findRow.setVisibility(View.VISIBLE);
			AnimationSet as = new AnimationSet(true);
			// After a 1000 ms delay, the row slides down by 0.3 of its own height over 1000 ms.
			TranslateAnimation mvtRow = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
					0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.3f);
			mvtRow.setDuration(1000);
			mvtRow.setStartOffset(1000);
			as.addAnimation(mvtRow);
			findRow.startAnimation(as);
		} else {

			startVibrato(R.raw.longnotify);
			// Several users: show and open the drawer, so later shakes stay blocked until the user
			// closes it.
			mDrawer.setVisibility(View.VISIBLE);
			mDrawer.open();
			// The adapter is built on the first multi-user result and reused with changeData after
			// that.
			if (mAdapter != null) {
				mAdapter.changeData(userDataList);
			} else {
				mAdapter = new ChatDiscoverShakeAdapter(main, userDataList, new Handler());
				listView.setAdapter(mAdapter);
			}
			mAdapter.notifyDataSetChanged();
		}
		// 更新数据后重新注册摇一摇监听器
		mShakeListener.start();
	}

	/**
	 * Created with the fragment, so handleMessage runs on the UI thread, where views can be
	 * touched; the worker in getServerData reaches the UI only through this handler.
	 */
	Handler showMsgHeader = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bd = msg.getData();

			boolean flag = bd.getBoolean("flag");
			String message = bd.getString("message");
			if (flag) {
				String json = bd.getString("json");
				try {
					// Every user field is read with getString, so a missing key throws
					// JSONException. That skips dealRequestData, but loading is still stopped
					// below.
					JSONArray result = new JSONObject(json).getJSONArray("userList");
					// Cleared before refilling so results from an earlier shake never mix with the
					// new ones.
					userDataList.clear();
					for (int i = 0; i < result.length(); i++) {
						JSONObject jsObj = result.getJSONObject(i);
						UserData data = new UserData();
						data.setGender(jsObj.getString("gender"));
						data.setImageUrl(jsObj.getString("imageURL"));
						data.setNickName(jsObj.getString("nickName"));
						data.setNoteName(jsObj.getString("noteName"));
						data.setDistance(jsObj.getString("distance"));
						data.setUserId(jsObj.getString("userId"));
						data.setUserName(jsObj.getString("userName"));
						data.setIsFriend(jsObj.getString("isFriend"));
						userDataList.add(data);
					}
					main.stopLoading();
					dealRequestData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Failure: show the server or error message and resume listening for shakes.
				main.sendAlertMessage(message);
				mShakeListener.start();
			}
			main.stopLoading();
		}
	};

	/**
	 * Runs the request off the UI thread and posts exactly one message back for each outcome.
	 */
	final void getServerData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				Bundle bd = new Bundle();
				// prepare request parameter
				TreeMap<String, String> map = new TreeMap<String, String>();
				map.put("user_id", ZenvinoData.getUserInfo(main).get("userId")
						.toString());
				BaseData baseData = new BaseData();
				baseData = HttpHelper.requestToParse(main, "getYaoYiYao", map,
						baseData);
				// Status 2 gets a fixed localized error text instead of the server's message.
				if (baseData.HTTP_STATUS == 2) {
					bd.putBoolean("flag", false);
					bd.putString("message", StringGet.get("error_service_invade"));
					msg.setData(bd);
					showMsgHeader.sendMessage(msg);
				} else {
					if (baseData.isSuccess()) {
						bd.putBoolean("flag", true);
						bd.putString("message", "");
						bd.putString("json", baseData.json.toString());
						msg.setData(bd);
						showMsgHeader.sendMessage(msg);
					} else {
						// A response that is not a success but carries return code "0000" is still
						// flagged true; any other code is reported as a failure.
						if (!baseData.getReturnCode().equals("0000")) {
							bd.putBoolean("flag", false);
						} else {
							bd.putBoolean("flag", true);
						}
						bd.putString("message", baseData.getReturnMessage());
						msg.setData(bd);
						showMsgHeader.sendMessage(msg);
					}
				}

			}
		}).start();
	}

	/**
	 * Needs parentView to be inflated first; only binds views and drawer listeners.
	 */
	private void initComponse() {
		mVibrator = (Vibrator) main.getApplication()
				.getSystemService(Service.VIBRATOR_SERVICE);
		// 显示上半部份
		mImgUp = (RelativeLayout) parentView.findViewById(R.id.ChatDiscoverShake_RLayoutMiddle);
		// 显示下半部分
		mImgDn = (RelativeLayout) parentView.findViewById(R.id.ChatDiscoverShake_RLayoutDown);
		mDrawer = (SlidingDrawer) parentView.findViewById(R.id.slidingDrawer1);
		mDrawerBtn = (Button) parentView.findViewById(R.id.handle);
		listView = (ListView) parentView.findViewById(R.id.content);
		// The open and close listeners keep sliderDrawerStatus in step with the drawer and swap
		// the handle arrow.
		mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
					@Override
					public void onDrawerOpened() {
						sliderDrawerStatus = true;
						mDrawerBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pad_chat_discover_shake_arrow_down));
					}
				});
		mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
					public void onDrawerClosed() {
						sliderDrawerStatus = false;
						mDrawerBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pad_chat_discover_shake_arrow_up));
					}
				});
		// signal row
		findRow = (RelativeLayout) parentView.findViewById(R.id.ChatDiscoverShake_findResult);
		nickname = (TextView) parentView.findViewById(R.id.ChatDiscoverShake_Name);
		distance = (TextView) parentView.findViewById(R.id.ChatDiscoverShake_Distance);
		head = (ImageView) parentView.findViewById(R.id.ChatDiscoverShake_ImgHead);
	}

	private void initLangValue() {
	}

	/**
	 * 摇一摇实现方法
	 */
	final void initShake() {
		// Needs mShakeListener to exist, so it is only called from the delayed runnable in
		// onCreateView.
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			// 摇动后回调
			public void onShake() {
				// 如果抽屉是没打开的则接着执行
				if (!sliderDrawerStatus) {
					// 关闭抽屉
					mDrawer.setVisibility(View.GONE);
					// 开启动画
					startAnim();
					// Stopping here keeps repeat shakes from firing duplicate requests while one
					// is in flight; showMsgHeader and dealRequestData start it again.
					mShakeListener.stop();
					main.startLoading();
					startVibrato(R.raw.chat_send_press);
					getServerData();
				}
			}
		});
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.pad_chat_discover_shake_activity, container,
				false);
		main = (PadMainActivity) getActivity();

		initComponse();
		initLangValue();

		// The listener is created 2000 ms after the view. Until then mShakeListener is null, which
		// the null checks in onResume and onPause allow for.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mShakeListener = new ShakeListener(main);
				initShake();
			}
		}, 2000);
		return parentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mShakeListener != null) {
			mShakeListener.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}

	/**
	 * 开启摇一摇动画
	 */
	public void startAnim() {
		// 上面动画集合
		AnimationSet as = new AnimationSet(true);
		// 上半部分动画
		TranslateAnimation mvtUp = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.3f);
		// Upper half: moves up by 0.3 of its height during 0–1000 ms, then mvtUpBack moves it down
		// 0.3 during 1000–2000 ms. Combined in the set, the two cancel, so it ends where it
		// started.
		mvtUp.setDuration(1000);
		TranslateAnimation mvtUpBack = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.3f);
		mvtUpBack.setDuration(1000);
		mvtUpBack.setStartOffset(1000);
		as.addAnimation(mvtUp);
		as.addAnimation(mvtUpBack);
		mImgUp.startAnimation(as);
		// 下半部分动画
		AnimationSet dn = new AnimationSet(true);
		// Lower half mirrors the upper: down 0.3 first, then back up 0.3, so the two halves part
		// and rejoin together.
		TranslateAnimation mvtDn = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.3f);
		mvtDn.setDuration(1000);
		TranslateAnimation mvtDnBack = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.3f);
		mvtDnBack.setDuration(1000);
		mvtDnBack.setStartOffset(1000);
		dn.addAnimation(mvtDn);
		dn.addAnimation(mvtDnBack);
		mImgDn.startAnimation(dn);
	}

	/**
	 * startVibrato:震动效果. <br/>
	 * 
	 * @param id
	 */
	public void startVibrato(int id) {
		// Plays the given raw sound once, then vibrates in the pattern below.
		MediaPlayer mPlayer = MediaPlayer.create(main, id);
		mPlayer.setLooping(false);
		mPlayer.start();
		// 设置震动
		long[] pattern = { 500, 200, 500, 200 }; // 停止 开启 停止 开启
		// Pattern reads as wait 500 ms, vibrate 200, wait 500, vibrate 200, for 1400 ms in total;
		// a repeat index of -1 plays it only once.
		mVibrator.vibrate(pattern, -1);
	}

}
