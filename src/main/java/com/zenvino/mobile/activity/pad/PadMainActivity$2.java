/*
 * Drives the pad's bottom navigation bar. A click on one of the five nav buttons (sky, map, chat,
 * SOS, settings) switches that button's icon on and the other four off, then swaps the activity's
 * current fragment for the matching screen. A click on showImg instead hides it with a
 * shrink-and-fade animation. Whatever was clicked, the horizontal strip is then cleared and
 * rebuilt with initBottomFun(0).
 */
package com.zenvino.mobile.activity.pad;

import com.zenvino.mobile.R;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.zenvino.mobile.activity.pad.fragment.PadMapCenterFragment;
import com.zenvino.mobile.activity.pad.fragment.PadSkyFragment;
import com.zenvino.mobile.activity.pad.fragment.PadSosFragment;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;

class PadMainActivity$2 implements View.OnClickListener {
	final PadMainActivity activity;

	PadMainActivity$2(PadMainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Resources.getDrawable(int) is deprecated on newer Android versions, and this suppression
	 * covers every icon lookup below.
	 */
	@SuppressWarnings("deprecation")
	public void onClick(View view) {
		if (view == this.activity.sosBtn) {
			this.activity.skyBtn.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.pad_nav_sky_off));
			this.activity.mapBtn.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.pad_nav_map_off));
			this.activity.chatBtn.setImageDrawable(this.activity
					.getResources().getDrawable(R.drawable.pad_nav_chat_off));
			this.activity.sosBtn.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.pad_nav_sos_on));
			this.activity.setBtn.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.pad_nav_set_off));
			// SOS, sky and map get a fresh fragment instance on each click, while chat and
			// settings reuse fragments held by the activity.
			this.activity.switchContent(this.activity.currentFragment,
					new PadSosFragment());
		} else if (view == this.activity.skyBtn) {
			this.activity.skyBtn.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.pad_nav_sky_on));
			this.activity.mapBtn.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.pad_nav_map_off));
			this.activity.chatBtn.setImageDrawable(this.activity
					.getResources().getDrawable(R.drawable.pad_nav_chat_off));
			this.activity.sosBtn.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.pad_nav_sos_off));
			this.activity.setBtn.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.pad_nav_set_off));
			this.activity.switchContent(this.activity.currentFragment,
					new PadSkyFragment());
		} else if (view == this.activity.mapBtn) {
			this.activity.skyBtn.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.pad_nav_sky_off));
			this.activity.mapBtn.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.pad_nav_map_on));
			this.activity.chatBtn.setImageDrawable(this.activity
					.getResources().getDrawable(R.drawable.pad_nav_chat_off));
			this.activity.sosBtn.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.pad_nav_sos_off));
			this.activity.setBtn.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.pad_nav_set_off));
			this.activity.switchContent(this.activity.currentFragment,
					new PadMapCenterFragment());
		} else if (view == this.activity.chatBtn) {
			this.activity.skyBtn.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.pad_nav_sky_off));
			this.activity.mapBtn.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.pad_nav_map_off));
			this.activity.sosBtn.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.pad_nav_sos_off));
			this.activity.setBtn.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.pad_nav_set_off));
			// Chat needs a logged-in user. Without one the chat icon stays off, the current
			// fragment is kept and gotoLogin is called instead.
			if (ZenvinoData.isLogin(PadMainActivity.mContext)) {
				this.activity.chatBtn.setImageDrawable(this.activity
						.getResources().getDrawable(R.drawable.pad_nav_chat_on));
				this.activity.switchContent(this.activity.currentFragment,
						this.activity.chatFragment);
			} else {
				this.activity.chatBtn.setImageDrawable(this.activity
						.getResources().getDrawable(R.drawable.pad_nav_chat_off));
				this.activity.gotoLogin();
			}
		} else if (view == this.activity.setBtn) {
			// A settings tap raises this config flag and calls checkVersion before the fragment
			// switch, so the version check runs on every tap of this button.
			MC_Config.appPadUpdateMainHomeIsClick = true;
			this.activity.checkVersion();
			this.activity.skyBtn.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.pad_nav_sky_off));
			this.activity.mapBtn.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.pad_nav_map_off));
			this.activity.chatBtn.setImageDrawable(this.activity
					.getResources().getDrawable(R.drawable.pad_nav_chat_off));
			this.activity.sosBtn.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.pad_nav_sos_off));
			this.activity.setBtn.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.pad_nav_set_on));
			this.activity.switchContent(this.activity.currentFragment,
					this.activity.settingFragment);
		} else if (view == this.activity.showImg) {
			// The view is made INVISIBLE before the animation starts. The running view animation
			// still draws it, and it stays hidden once the animation ends.
			this.activity.showImg.setVisibility(View.INVISIBLE);
			// The view scales from full size to 20% about its own centre (pivots 0.5, 0.5) over
			// 300 ms. Its alpha falls from 1 to 0.2 in 200 ms, so the fade ends 100 ms before the
			// shrink.
			Animation scaleAnimation = new ScaleAnimation(1.0F, 0.2F, 1.0F,
					0.2F, Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 0.5F);
			scaleAnimation.setDuration(300L);
			Animation alpAnimation = new AlphaAnimation(1.0F, 0.2F);
			alpAnimation.setDuration(200L);
			// Passing false lets each child animation keep its own interpolator instead of sharing
			// the set's.
			AnimationSet set = new AnimationSet(false);
			set.addAnimation(scaleAnimation);
			set.addAnimation(alpAnimation);
			this.activity.showImg.startAnimation(set);
		}
		// This runs for every click, even one matching no branch, so the strip always returns to
		// group 0.
		this.activity.hscroll.removeAllViews();
		this.activity.initBottomFun(0);
	}
}
