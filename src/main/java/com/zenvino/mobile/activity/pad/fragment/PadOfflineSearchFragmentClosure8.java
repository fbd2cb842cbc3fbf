/*
 * Handler that unlocks a bottom tab of the fragment when a message arrives, restoring the tab's
 * shared click listener, its off icon, its text color and its clickability. Because the implicit
 * no-argument Handler constructor binds to the creating thread's looper, these view changes run on
 * that thread.
 */
package com.zenvino.mobile.activity.pad.fragment;

import com.zenvino.mobile.R;
import android.os.Handler;
import android.os.Message;

class PadOfflineSearchFragmentClosure8 extends Handler {
	/**
	 * Owning fragment whose tab views, listener and resources are changed, held for the handler's
	 * lifetime.
	 */
	final PadOfflineSearchFragment fragment;

	PadOfflineSearchFragmentClosure8(PadOfflineSearchFragment fragment) {
		this.fragment = fragment;
	}

	// Re-enables the detail (arg1 == 2) or tariffs (arg1 == 3) tab once its content is ready
	public void handleMessage(Message message) {
		super.handleMessage(message);
		// Any arg1 other than 2 or 3 changes nothing, and what and obj are never read.
		if (message.arg1 == 2) {
			this.fragment.bottomDetailImg.setOnClickListener(this.fragment.tabClick);
			this.fragment.bottomDetailImg.setImageDrawable(this.fragment.main.getResources().getDrawable(R.drawable.pad_poi_tab_detail_off));
			this.fragment.bottomDetailText.setTextColor(this.fragment.main.getResources().getColor(R.color.offline_data));
			this.fragment.bottomDetailImg.setClickable(true);
		} else if (message.arg1 == 3) {
			this.fragment.bottomTraiffsImg.setOnClickListener(this.fragment.tabClick);
			this.fragment.bottomTraiffsImg.setImageDrawable(this.fragment.main.getResources().getDrawable(R.drawable.pad_poi_tab_tariffs_off));
			this.fragment.bottomTraiffsText.setTextColor(this.fragment.main.getResources().getColor(R.color.offline_data));
			this.fragment.bottomTraiffsImg.setClickable(true);
		}
	}
}
