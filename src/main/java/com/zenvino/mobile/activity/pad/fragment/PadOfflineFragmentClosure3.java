/*
 * Handles a tap on a POI row by marking that row selected in the adapter and showing the POI at
 * the same index of fragment.newslist in the detail pane.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.zenvino.mobile.common.data.offline.POITo;

class PadOfflineFragmentClosure3 implements AdapterView.OnItemClickListener {
	final PadOfflineFragment fragment;

	PadOfflineFragmentClosure3(PadOfflineFragment fragment) {
		this.fragment = fragment;
	}

    public void onItemClick(AdapterView<?> arg0,
			View view, int position, long id) {
		fragment.mAdapter.setMySelection(position);
		fragment.changePoiDetail(fragment.newslist.get(position));
	}
}
