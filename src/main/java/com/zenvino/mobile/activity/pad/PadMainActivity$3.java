/*
 * Dispatches taps on the pad's function icons. Each icon id maps to one of three things: a new or
 * shared fragment shown through switchContent, a point-of-interest category for the shared shop
 * fragment, or a separate activity. The profile and postcard screens require login and fall back
 * to gotoLogin. After any tap the horizontal strip is rebuilt from the tapped view's tag, and all
 * five nav bar icons are switched off.
 */
package com.zenvino.mobile.activity.pad;

import android.content.Intent;
import android.view.View;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.fragment.PadAchievementFragment;
import com.zenvino.mobile.activity.pad.fragment.PadChallengeFragment;
import com.zenvino.mobile.activity.pad.fragment.PadNewsFragment;
import com.zenvino.mobile.activity.pad.fragment.PadParkFragment;
import com.zenvino.mobile.activity.pad.fragment.PadPostCardFragment;
import com.zenvino.mobile.activity.pad.fragment.PadProfileFragment;
import com.zenvino.mobile.activity.pad.fragment.PadWeatherFragment;
import com.zenvino.mobile.config.ZenvinoData;

class PadMainActivity$3 implements View.OnClickListener {
	final PadMainActivity activity;

	PadMainActivity$3(PadMainActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	public void onClick(View view) {
		// The tag is cast to Integer and later passed to initBottomFun, so each view using this
		// listener needs an Integer tag; a tag of any other type throws ClassCastException here.
		Integer key = (Integer) view.getTag();
		int id = view.getId();
		Intent intent1;
		if (id == R.id.weather_img) {
			// startLoading is called before switching to the content screens. Achievement,
			// challenge, profile, postcard, the convenient shortcut and the live activity skip it.
			this.activity.startLoading();
			this.activity.switchContent(this.activity.currentFragment,
					new PadWeatherFragment());
		} else if (id == R.id.news_img) {
			this.activity.startLoading();
			// News, webcam and events share PadNewsFragment and are told apart by the string given
			// to its constructor. Park, pistes and lifts do the same with PadParkFragment.
			this.activity.switchContent(this.activity.currentFragment,
					new PadNewsFragment("News"));
		} else if (id == R.id.livecam_img) {
			this.activity.startLoading();
			this.activity.switchContent(this.activity.currentFragment,
					new PadNewsFragment("Webcam"));
		} else if (id == R.id.events_img) {
			this.activity.startLoading();
			this.activity.switchContent(this.activity.currentFragment,
					new PadNewsFragment("Action"));
		} else if (id == R.id.parkinfo_img) {
			this.activity.startLoading();
			this.activity.switchContent(this.activity.currentFragment,
					new PadParkFragment("Park"));
			this.activity.startLoading();
		} else if (id == R.id.trackmap_img) {
			this.activity.startLoading();
			this.activity.switchContent(this.activity.currentFragment,
					new PadParkFragment("Pistes"));
			this.activity.startLoading();
		} else if (id == R.id.lift_img) {
			this.activity.startLoading();
			this.activity.switchContent(this.activity.currentFragment,
					new PadParkFragment("Remon"));
		} else if (id == R.id.activity_icon) {
			this.activity.startLoading();
			// These five icons reuse the activity's shopFragment and differ only in selectPoiKey,
			// which is set before switchContent is called.
			this.activity.selectPoiKey = "activites_loisirs";
			this.activity.switchContent(this.activity.currentFragment,
					this.activity.shopFragment);
		} else if (id == R.id.hotel_icon) {
			this.activity.startLoading();
			this.activity.selectPoiKey = "hebergements";
			this.activity.switchContent(this.activity.currentFragment,
					this.activity.shopFragment);
		} else if (id == R.id.shopping_icon) {
			this.activity.startLoading();
			this.activity.selectPoiKey = "shopping";
			this.activity.switchContent(this.activity.currentFragment,
					this.activity.shopFragment);
		} else if (id == R.id.restaurant_icon) {
			this.activity.startLoading();
			this.activity.selectPoiKey = "restaurants_bars";
			this.activity.switchContent(this.activity.currentFragment,
					this.activity.shopFragment);
		} else if (id == R.id.notice_icon) {
			this.activity.startLoading();
			this.activity.selectPoiKey = "informations_utiles";
			this.activity.switchContent(this.activity.currentFragment,
					this.activity.shopFragment);
		} else if (id == R.id.convenient_icon) {
			this.activity.switchContent(this.activity.currentFragment,
					this.activity.homeFragment);
		} else if (id == R.id.achievement_img) {
			this.activity.switchContent(this.activity.currentFragment,
					new PadAchievementFragment());
		} else
			if (id == R.id.profile_img) {
				// Without a login the profile screen is not opened: gotoLogin is called and the
				// current fragment stays.
				if (ZenvinoData.isLogin(PadMainActivity.mContext)) {
					this.activity.switchContent(
							this.activity.currentFragment,
							new PadProfileFragment());
				} else {
					this.activity.gotoLogin();
				}
			} else if (id == R.id.live_img) {
				// Live leaves this activity by starting PadMountainMainActivity, sliding in from
				// the right and out to the left. The code below still resets the strip and nav
				// icons here.
				intent1 = new Intent();
				intent1.setClass(this.activity, PadMountainMainActivity.class);
				this.activity.startActivity(intent1);
				this.activity.overridePendingTransition(R.anim.anim_from_right,
						R.anim.anim_to_left);
			} else if (id == R.id.challenge_img) {
				this.activity.switchContent(this.activity.currentFragment,
						new PadChallengeFragment());
			} else if (id == R.id.postcard_img) {
				if (ZenvinoData.isLogin(PadMainActivity.mContext)) {
					this.activity.switchContent(this.activity.currentFragment,
							new PadPostCardFragment());
				} else {
					this.activity.gotoLogin();
				}
			}
		// This runs for every tap, including ones matching no id or ending in gotoLogin, so the
		// strip is rebuilt for the tapped key even when the content did not change.
		this.activity.hscroll.removeAllViews();
		this.activity.initBottomFun(key);
		this.activity.skyBtn.setImageDrawable(this.activity.getResources()
				.getDrawable(R.drawable.pad_nav_sky_off));
		this.activity.mapBtn.setImageDrawable(this.activity.getResources()
				.getDrawable(R.drawable.pad_nav_map_off));
		this.activity.chatBtn.setImageDrawable(this.activity.getResources()
				.getDrawable(R.drawable.pad_nav_chat_off));
		this.activity.sosBtn.setImageDrawable(this.activity.getResources()
				.getDrawable(R.drawable.pad_nav_sos_off));
		this.activity.setBtn.setImageDrawable(this.activity.getResources()
				.getDrawable(R.drawable.pad_nav_set_off));
	}
}
