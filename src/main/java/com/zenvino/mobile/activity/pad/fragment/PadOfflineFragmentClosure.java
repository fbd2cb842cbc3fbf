/*
 * Handles a tap on a list row by marking that position as selected in the fragment's category
 * adapter, then having the fragment load its list for that same position.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.view.View;
import android.widget.AdapterView;

class PadOfflineFragmentClosure implements AdapterView.OnItemClickListener {
	final PadOfflineFragment fragment;

	PadOfflineFragmentClosure(PadOfflineFragment fragment) {
		this.fragment = fragment;
	}

	public void onItemClick(AdapterView<?> arg0, View view,
			int position, long id) {
		fragment.cataAdapter.setMySelection(position);
		fragment.loadPoiList(position);
	}
}
