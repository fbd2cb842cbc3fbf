package com.zenvino.mobile.activity.pad.fragment;

import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.R;

/** Update the tabs for tabs services at the bottom. */
class PadOfflineDetailFragmentClosure3 extends Handler {
	/**
	 * the fragment whose bottom tabs are updated, passed as a constructor
	 * parameter.
	 */
	final PadOfflineDetailFragment fragment;

	/**
	 * PadOfflineDetailFragmentClosure3 Constructor.
	 *
	 * @param fragment
	 *            passed as a parameter.
	 */
	PadOfflineDetailFragmentClosure3(PadOfflineDetailFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Enables the detail tab (arg1 == 2) or the tariffs tab (arg1 == 3) at
	 * the bottom.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.arg1 == 2) {// 详细清单
			fragment.bottomDetailImg.setOnClickListener(fragment.tabClick);
			fragment.bottomDetailImg.setImageDrawable(fragment.getResources()
					.getDrawable(R.drawable.tab_bottom_detail_on));
			fragment.bottomDetailText.setTextColor(fragment.getResources()
					.getColor(R.color.tab_text));
			fragment.bottomDetailImg.setClickable(true);
		} else if (msg.arg1 == 3) {// 票价服务
			fragment.bottomTraiffsImg.setOnClickListener(fragment.tabClick);
			fragment.bottomTraiffsImg.setImageDrawable(fragment.getResources()
					.getDrawable(R.drawable.tab_bottom_tarif_on));
			fragment.bottomTraiffsText.setTextColor(fragment.getResources()
					.getColor(R.color.tab_text));
			fragment.bottomTraiffsImg.setClickable(true);
		}
	}
}
