/*
 * Handler that, on any message, rebuilds the POI list adapter from fragment.newslist, shows
 * centerBack only when the list is empty and opens the first POI in the detail pane.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenvino.mobile.adapter.PadOfflinePoiListViewAdapter;
import com.zenvino.mobile.common.data.offline.POITo;

class PadOfflineFragmentClosure2 extends Handler {
	final PadOfflineFragment fragment;

	PadOfflineFragmentClosure2(PadOfflineFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		fragment.mAdapter = new PadOfflinePoiListViewAdapter(
				fragment.main, fragment.newslist);

		fragment.poiListView.setAdapter(fragment.mAdapter);
		if (fragment.newslist.size() > 0) {
			fragment.centerBack.setVisibility(View.INVISIBLE);
		} else {
			fragment.centerBack.setVisibility(View.VISIBLE);
		}

		// 加载第一个poi的数据到右侧
		if (fragment.newslist.size() > 0) {
			// With an empty list, changePoiDetail is not called at all.
			fragment.changePoiDetail(fragment.newslist.get(0));
		}
	}
}
