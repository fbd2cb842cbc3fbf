/*
 * Gesture listener for the map's icon overlay that opens the fragment's popup for a tapped item
 * and ignores long presses.
 */
package com.zenvino.mobile.activity.pad.fragment;

import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

class PadOfflineFragmentClosure13 implements ItemizedIconOverlay.OnItemGestureListener<OverlayItem> {
	final PadOfflineFragment fragment;

	PadOfflineFragmentClosure13(PadOfflineFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Returning true marks the long press as handled, so it goes no further even though nothing
	 * happens.
	 */
	public boolean onItemLongPress(int index, OverlayItem oi) {
		return true;
	}

	public boolean onItemSingleTapUp(int index, OverlayItem oi) {
		// 点击事件 弹出对话框
		fragment.showPopView(oi);
		return true;
	}
}
