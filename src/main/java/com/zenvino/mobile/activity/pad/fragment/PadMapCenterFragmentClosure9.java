/*
 * Handles gestures on map overlay items: a single tap opens the item's popup through showPopView,
 * and a long press is consumed with no action.
 */
package com.zenvino.mobile.activity.pad.fragment;

import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * 覆盖物点击
 */
class PadMapCenterFragmentClosure9 implements ItemizedIconOverlay.OnItemGestureListener<OverlayItem> {
	final PadMapCenterFragment fragment;

	PadMapCenterFragmentClosure9(PadMapCenterFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongPress(int index, OverlayItem item) {
		// Returning true reports the long press as handled.
		return true;
	}

	@Override
	public boolean onItemSingleTapUp(int index, OverlayItem item) {
		fragment.showPopView(item);
		return true;
	}

}
