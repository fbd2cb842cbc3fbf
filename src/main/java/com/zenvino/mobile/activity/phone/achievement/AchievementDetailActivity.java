/*
 * Shows one achievement category as a two-column list, with a pop-up that slides in to show one
 * achievement's details. onCreate finds the views. initLangValue then reads the "type" and
 * "jsonStr" extras, sets the title and builds the rows through initData. Last, the slide
 * animations are created. showInfo fills popLayout from a tapped view's tag and slides it in, and
 * the close button hides it again.
 */
package com.zenvino.mobile.activity.phone.achievement;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.adapter.AchievementListViewAdapter;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.StringGet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementDetailActivity extends BaseActivity {
	
	private TextView topText;
	private String keyType;
	
	ImageView homeBtn;
	@SuppressWarnings("unused")
	private Button topLeftBtn;
	private JSONObject arrJson;
	
	private List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
	
	public ListView listView;
	private AchievementListViewAdapter mAdapter;
	
	/**
	 * Returns null instead of throwing when the asset cannot be opened, and BitmapFactory also
	 * gives null for data it cannot decode.
	 */
	private Bitmap getImageFromAssetsFile(String fileName)
	{
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try
		{
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return image;
	}
	
	/**
	 * Must run before initLangValue, which sets text on topText, closeBtn and infoText and fills
	 * listView through initData.
	 */
	private void initComponse()
	{
		topLeftBtn = (Button) findViewById(R.id.topLeftBtn);
		topLeftBtn.setOnClickListener(gotoHome);
		homeBtn = (ImageView) findViewById(R.id.topHomeBtn);
		homeBtn.setOnClickListener(gotoHome);
		topText = (TextView) findViewById(R.id.topText);
		closeBtn = (Button) findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(btnClick);
		achImg = (ImageView) findViewById(R.id.achImg);
		popLayout = (LinearLayout) findViewById(R.id.popLayout);
		infoText = (TextView) findViewById(R.id.infoText);
		
		listView = (ListView) findViewById(R.id.listView);
	}
	
	// Groups the achievements matching keyType into rows of two (left and right)
	private void initData() throws JSONException {
		JSONArray jsonArray = arrJson.getJSONArray("achieveList");
		// Keys match by prefix, so "all" becomes the empty prefix that every key starts with.
		// Example with type "explore" and keys explore_a, user_b, explore_c, explore_d: explore_a
		// and explore_c share one row, user_b is skipped, and explore_d ends with count 1 and is
		// added alone after the loop.
		String actiKey = keyType;
		if (keyType.equals("all")) {
			actiKey = "";
		}
		if (jsonArray.length() > 0) {
			Map<String, String> map = new HashMap<String, String>();
			int count = 0;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				if (jsonObj.getString("achieveKey").startsWith(actiKey)) {
					// count is 0 while the current map waits for a left item and 1 while it waits
					// for a right one.
					if (count == 0) {
						map.put("left_achieveKey", jsonObj.getString("achieveKey"));
						map.put("left_addTime", jsonObj.getString("addTime"));
						map.put("left_isGet", jsonObj.getString("isGet"));
						// When the left item is the array's last element, the row is stored here
						// and the loop ends with count still 0, so the check after the loop does
						// not add it twice.
						if (i == jsonArray.length() - 1) {
							listData.add(map);
							map = new HashMap<String, String>();
							break;
						}
						count++;
					} else if (count == 1) {
						map.put("right_achieveKey", jsonObj.getString("achieveKey"));
						map.put("right_addTime", jsonObj.getString("addTime"));
						map.put("right_isGet", jsonObj.getString("isGet"));
						listData.add(map);
						map = new HashMap<String, String>();
						count = 0;
					}
				}
			}
			// A trailing item without a partner still gets its own row
			if (count == 1) {
				listData.add(map);
			}
		}
		mAdapter = new AchievementListViewAdapter(this, listData);
		listView.setAdapter(mAdapter);
	}
	
	/**
	 * Expects the intent to carry extras, and keyType must be set before initData filters on it. A
	 * type other than the four known ones leaves the title unchanged. A JSON error, such as a
	 * missing "achieveList", is only logged, and then the list gets no adapter.
	 */
	private void initLangValue() {
		Bundle extras = getIntent().getExtras();
		topText.setTypeface(solexBolType);
		closeBtn.setTypeface(solexBolType);
		closeBtn.setText(MC_SYS_btn_close);
		infoText.setTypeface(solexRelType);
		keyType = extras.getString("type");
		if (keyType.equals("user")) {
			topText.setText(MC_ACHIEVEMENT_lab_social);
		} else if (keyType.equals("explore")) {
			topText.setText(MC_ACHIEVEMENT_lab_explore);
		} else if (keyType.equals("challenge")) {
			topText.setText(MC_ACHIEVEMENT_lab_challenge);
		} else if (keyType.equals("all")) {
			topText.setText(MC_ACHIEVEMENT_lab_all);
		}
		String jsonStr = extras.getString("jsonStr");
		try {
			arrJson = new JSONObject(jsonStr);
			initData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void locationSuccessful() {
		
	}
	
	@Override
	protected void initAnimationTop()
	{
		// Both animations move only vertically, by multiples of the pop-up's own height:
		// showAction slides it down from one height above, and hideAction does the reverse, each
		// over 400 ms.
		showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		showAction.setDuration(400);
		
		hideAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		hideAction.setDuration(400);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.ach_detail);
		
		initComponse();
		initLangValue();
		initAnimationTop();
		stopLoading();
	}
	
	Button closeBtn;
	LinearLayout popLayout;
	ImageView achImg;
	private TextView infoText;
	
	@SuppressWarnings("unchecked")
	public void showInfo(View v) {
		// The tag must be a map with "path", an asset file name, and "achieveKey". Key "x1" looks
		// up "achievement_key_x1_title" and "achievement_key_x1" and joins them with " - ".
		Map<String, String> mapTemp = (Map<String, String>) v.getTag();
		String path = mapTemp.get("path");
		Bitmap bit = getImageFromAssetsFile(path);
		achImg.setImageBitmap(bit);
		String key = mapTemp.get("achieveKey");
		String title = "achievement_key_" + key + "_title";
		String info = "achievement_key_" + key;
		String temp = StringGet.get(title) + " - " + StringGet.get(info);
		infoText.setText(temp);
		popLayout.setVisibility(View.VISIBLE);
		popLayout.startAnimation(showAction);
	}
	
	View.OnClickListener btnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == closeBtn) {
				popLayout.setVisibility(View.GONE);
				popLayout.startAnimation(hideAction);
			}
		}
	};
	
	View.OnClickListener gotoHome = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both top buttons close this screen with the back transition. Only the home button
			// calls delNotBottomActivity first.
			if (v == homeBtn) {
				ActivityManagerTool.getActivityManager().delNotBottomActivity();
			}
			finish();
			overridePendingTransition(R.anim.backin, R.anim.backout);
		}
	};
}
