/*
 * Bottom carousel of the phone home screen, with sixteen entries whose key, icon and title share
 * one index. Selecting an entry makes the home fragment show that entry's top data. Clicking one
 * maps its key to an activity plus extras and starts it. The carousel sits in a public static
 * field, and its first selection comes from MC_Config.mainHomeIndex.
 */
package com.zenvino.mobile.activity.phone.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.achievement.AchievementMainActivity;
import com.zenvino.mobile.activity.phone.challenge.ChallengeMainActivity;
import com.zenvino.mobile.activity.phone.mountain.MountainMainActivity;
import com.zenvino.mobile.activity.phone.news.PhoneNewsActivity;
import com.zenvino.mobile.activity.phone.offline.PhoneOfflineMainActivity;
import com.zenvino.mobile.activity.phone.postcard.PostCardMainActivity;
import com.zenvino.mobile.activity.phone.station.PhoneStationActivity;
import com.zenvino.mobile.activity.phone.weather.PhoneWeatherActivity;
import com.zenvino.mobile.common.view.newcarousel.Carousel;
import com.zenvino.mobile.config.MC_Config;

/**
 * 首页底部的功能转盘：选中一项时首页信息栏显示该项的统计，点击一项进入该功能
 */
public class BottomCarouselFragment extends Fragment {

	/** 转盘（首页在返回、语言改变后重置它） */
	public static Carousel carcousel;

	/** 各项的关键字，下标即首页 changeTopData 的序号 */
	static final String[] KEYS = { "weather", "webcam", "remon", "pistes", "news", "action",
			"free", "stay", "shoping", "restaurant", "info", "parking", "postcard", "challenge",
			"mountain", "archievement" };

	/**
	 * ICONS[i] is the icon for KEYS[i]. The adapter's count comes from KEYS.length alone, so KEYS,
	 * ICONS and getItemText must grow together.
	 */
	static final int[] ICONS = { R.drawable.home_sign_weather, R.drawable.home_sign_webcam,
			R.drawable.home_sign_lifts, R.drawable.home_sign_pistes, R.drawable.home_sign_news,
			R.drawable.home_sign_action, R.drawable.home_sign_free, R.drawable.home_sign_stay,
			R.drawable.home_sign_shopping, R.drawable.home_sign_restaurant, R.drawable.home_sign_info,
			R.drawable.home_sign_parking, R.drawable.home_sign_postcard, R.drawable.home_sign_challenge,
			R.drawable.home_sign_mountain, R.drawable.home_sign_achievement };

	private View parentView;
	/**
	 * Set in onCreateView; openItem and the adapter use it, so both depend on the view having been
	 * created.
	 */
	MainActivity main;

	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them.
	 */
	public BottomCarouselFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.bottom_carousel, container, false);
		main = (MainActivity) getActivity();
		carcousel = (Carousel) parentView.findViewById(R.id.carousel_view);
		carcousel.setAdapter(new CarouselAdapter());
		carcousel.setOnItemSelectedListener(itemSelected);
		carcousel.setOnItemClickListener(itemClick);
		// Listeners are attached before this call. MC_Config.mainHomeIndex must lie in 0 to 15, or
		// later lookups in KEYS and ICONS throw.
		carcousel.setSelection(MC_Config.mainHomeIndex);
		return parentView;
	}

	/** 选中项改变：首页信息栏换成该项 */
	AdapterView.OnItemSelectedListener itemSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes KEYS directly and is passed on as the home fragment's index.
			MainActivity.homeFragment.changeTopData(KEYS[position], position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/** 点击一项：进入该功能 */
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			openItem(position);
		}
	};

	/**
	 * 打开转盘第 index 项的页面
	 */
	final void openItem(int index) {
		// index must lie in 0 to 15, otherwise KEYS throws.
		String key = KEYS[index];
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// "weather", "postcard", "challenge" and "mountain" open without extras. "webcam", "news"
		// and "action" pass a "type" to the news page, "remon", "pistes" and "parking" pass one to
		// the station page, and five keys pass a "poiKey". Of KEYS only "archievement" reaches the
		// final else.
		if (key.equals("weather")) {
			intent.setClass(main, PhoneWeatherActivity.class);
		} else if (key.equals("webcam")) {
			bundle.putString("type", "Webcam");
			intent.setClass(main, PhoneNewsActivity.class);
		} else if (key.equals("news")) {
			bundle.putString("type", "News");
			intent.setClass(main, PhoneNewsActivity.class);
		} else if (key.equals("action")) {
			bundle.putString("type", "Action");
			intent.setClass(main, PhoneNewsActivity.class);
		} else if (key.equals("remon")) {
			bundle.putString("type", "Remon");
			intent.setClass(main, PhoneStationActivity.class);
		} else if (key.equals("pistes")) {
			bundle.putString("type", "Pistes");
			intent.setClass(main, PhoneStationActivity.class);
		} else if (key.equals("parking")) {
			bundle.putString("type", "Park");
			intent.setClass(main, PhoneStationActivity.class);
		} else if (key.equals("free")) {
			bundle.putString("poiKey", "activites_loisirs");
			intent.setClass(main, PhoneOfflineMainActivity.class);
		} else if (key.equals("stay")) {
			bundle.putString("poiKey", "hebergements");
			intent.setClass(main, PhoneOfflineMainActivity.class);
		} else if (key.equals("shoping")) {
			bundle.putString("poiKey", "shopping");
			intent.setClass(main, PhoneOfflineMainActivity.class);
		} else if (key.equals("restaurant")) {
			bundle.putString("poiKey", "restaurants_bars");
			intent.setClass(main, PhoneOfflineMainActivity.class);
		} else if (key.equals("info")) {
			bundle.putString("poiKey", "informations_utiles");
			intent.setClass(main, PhoneOfflineMainActivity.class);
		} else if (key.equals("postcard")) {
			intent.setClass(main, PostCardMainActivity.class);
		} else if (key.equals("challenge")) {
			intent.setClass(main, ChallengeMainActivity.class);
		} else if (key.equals("mountain")) {
			intent.setClass(main, MountainMainActivity.class);
		} else {
			intent.setClass(main, AchievementMainActivity.class);
		}
		// The bundle is attached even when it is empty.
		intent.putExtras(bundle);
		// 进入功能页，返回时转盘保持原位
		main.isActivityChang = true;
		startActivity(intent);
		main.overridePendingTransition(R.anim.anim_from_right, R.anim.anim_to_left);
	}

	/** 转盘各项的标题（随语言变化） */
	static String getItemText(int index) {
		// Cases follow KEYS order; for example, case 2 gives the lift title for key "remon". The
		// default covers index 15 and any other value. Titles are read from MainActivity's fields
		// on each call, so rebinding the views shows the current language.
		switch (index) {
		case 0: return MainActivity.MC_HOME_home_icon_text_weather;
		case 1: return MainActivity.MC_HOME_home_icon_text_webcam;
		case 2: return MainActivity.MC_HOME_home_icon_text_lift;
		case 3: return MainActivity.MC_HOME_home_icon_text_piste;
		case 4: return MainActivity.MC_HOME_home_icon_text_news;
		case 5: return MainActivity.MC_HOME_home_icon_text_active;
		case 6: return MainActivity.MC_HOME_home_icon_text_activites_loisirs;
		case 7: return MainActivity.MC_HOME_home_icon_text_hotel;
		case 8: return MainActivity.MC_HOME_home_icon_text_shopping;
		case 9: return MainActivity.MC_HOME_home_icon_text_restaurant;
		case 10: return MainActivity.MC_HOME_home_icon_text_informations;
		case 11: return MainActivity.MC_HOME_home_icon_text_park;
		case 12: return MainActivity.MC_HOME_home_icon_text_postcard;
		case 13: return MainActivity.MC_HOME_home_icon_text_challenge;
		case 14: return MainActivity.MC_HOME_home_icon_text_mountain;
		default: return MainActivity.MC_HOME_home_icon_text_achievement;
		}
	}

	/** 转盘的各项：图标和标题 */
	class CarouselAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The entry count comes only from KEYS.
			return KEYS.length;
		}

		@Override
		public Object getItem(int position) {
			return KEYS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// convertView is reused when given. Image and title are set on every call, so a
			// recycled view never keeps an earlier entry.
			if (view == null) {
				view = LayoutInflater.from(main).inflate(R.layout.main_home_carousel_item, parent, false);
			}
			ImageView img = (ImageView) view.findViewById(R.id.item_img);
			TextView text = (TextView) view.findViewById(R.id.item_text);
			img.setImageResource(ICONS[position]);
			text.setText(getItemText(position));
			text.setTypeface(main.solexRelType);
			return view;
		}
	}
}
