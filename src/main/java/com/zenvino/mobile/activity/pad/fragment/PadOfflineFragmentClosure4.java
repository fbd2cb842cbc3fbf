/*
 * Handler that resets the detail pane after a POI is chosen. It hides the map, draws the rating
 * stars, clears the loaded-subview flags, re-initialises each section and switches the bottom tabs
 * back to info. The detail and tariffs tab icons are drawn enabled or disabled from bottomflag2
 * and bottomflag3, and fragment.r3 is posted on mHandle after 1100 ms. The tab click listener
 * rebuilds the detail and tariffs child fragments for the new POI because detailFlag and
 * tariffsFlag are cleared here.
 */
package com.zenvino.mobile.activity.pad.fragment;

import com.zenvino.mobile.R;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class PadOfflineFragmentClosure4 extends Handler {
	final PadOfflineFragment fragment;

	PadOfflineFragmentClosure4(PadOfflineFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		fragment.mapLayout.setVisibility(View.GONE);

		// 先统一隐藏星星 根据数据显示
		for (int i = 0; i < fragment.starLayout.getChildCount(); i++) {
			fragment.starLayout.getChildAt(i).setVisibility(View.GONE);
		}

		if (fragment.starlevel != null) {
			String starlev = fragment.starlevel.getRatingLevel();
			// This rating code is swapped for another before the star count is looked up, so both
			// codes give the same count.
			if (starlev.equals("139.06.04.01.03.01")) {
				starlev = "99.06.04.01.03.01";
			}

			int starint = fragment.main.langType.getTypeName2(
					starlev);
			// Shows the first starint star views and leaves the rest hidden. For example, starint
			// 3 with five views shows views 0 to 2, and a count above the child total shows all of
			// them.
			if (starint > 0) {
				for (int j = 0; j < fragment.starLayout.getChildCount(); j++) {
					if (j < starint) {
						View v = fragment.starLayout.getChildAt(j);
						if (v != null) {
							v.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}

		// 切换数据及切换界面时注意一下几点：
		// 1 格式化之前数据
		fragment.detailFlag = false;
		fragment.tariffsFlag = false;
		// 2 格式化下面界面的初始化数据
		fragment.initBottom2();
		fragment.initBottom3();
		// 3 初始化评级 图片 联系等界面的窗口状态
		fragment.initPoints();
		fragment.initViewGroup();
		fragment.initContact();
		fragment.initDescption();
		fragment.initPeriod();
		fragment.boDetailLayout.setVisibility(View.GONE);
		fragment.boTariffsLayout.setVisibility(View.GONE);

		// 切换下面展示的子界面
		fragment.tabIndex = 1;
		fragment.bottomInfoImg.setImageDrawable(fragment.main.getResources()
				.getDrawable(R.drawable.pad_poi_tab_info_on));
		fragment.bottomInfoText.setTextColor(fragment.main.getResources()
				.getColor(R.color.red));

		fragment.bottomInfoImgBack.setVisibility(View.INVISIBLE);
		fragment.bottomDetailImgBack.setVisibility(View.VISIBLE);

		if (fragment.bottomflag2) {
			fragment.bottomDetailImg.setImageDrawable(fragment.main.getResources()
					.getDrawable(R.drawable.pad_poi_tab_detail_off));
			fragment.bottomDetailText.setTextColor(
					fragment.main.getResources().getColor(R.color.offline_data));

		} else {
			fragment.bottomDetailImg.setImageDrawable(fragment.main.getResources()
					.getDrawable(R.drawable.pad_poi_tab_detail_disabled));
			fragment.bottomDetailText.setTextColor(fragment.main.getResources()
					.getColor(R.color.gray3));
		}

		if (fragment.bottomflag3) {
			fragment.bottomTraiffsImg.setImageDrawable(fragment.main.getResources()
					.getDrawable(R.drawable.pad_poi_tab_tariffs_off));
			fragment.bottomTraiffsImgBack.setVisibility(View.VISIBLE);
			fragment.bottomTraiffsText.setTextColor(
					fragment.main.getResources().getColor(R.color.offline_data));
		} else {
			fragment.bottomTraiffsImg.setImageDrawable(fragment.main.getResources()
					.getDrawable(R.drawable.pad_poi_tab_tariffs_disabled));
			fragment.bottomTraiffsImgBack.setVisibility(View.VISIBLE);
			fragment.bottomTraiffsText.setTextColor(fragment.main.getResources()
					.getColor(R.color.gray3));
		}

		fragment.boInfoLayout.setVisibility(View.VISIBLE);
		fragment.mHandle.postDelayed(fragment.r3, 1100);

	}
}
