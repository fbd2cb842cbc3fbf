/*
 * A Gallery configured as a gapless icon strip with dimmed unselected items and no selection
 * callbacks during flings. resetView makes a BaseAdapter rebuild its items and lays out again.
 * setSelection ignores positions outside the adapter, and it calls the selection listener itself
 * when the position does not change.
 */
package com.zenvino.mobile.common.view.newcarousel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * 首页底部的图标转盘：横向滑动，居中的一项为选中项
 */
@SuppressWarnings("deprecation")
public class Carousel extends Gallery {

	public Carousel(Context context) {
		this(context, null);
	}

	public Carousel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSpacing(0);
		setUnselectedAlpha(0.6f);
		setCallbackDuringFling(false);
	}

	/**
	 * 重新生成各项（语言或数据改变之后）
	 */
	public void resetView() {
		SpinnerAdapter adapter = getAdapter();
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
		requestLayout();
		invalidate();
	}

	/**
	 * 选中某项；选中项不变时也通知选中监听，使页面按该项刷新
	 */
	@Override
	public void setSelection(int position) {
		SpinnerAdapter adapter = getAdapter();
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		// Checked before super.setSelection, which updates the selected position.
		boolean same = getSelectedItemPosition() == position;
		super.setSelection(position);
		OnItemSelectedListener listener = getOnItemSelectedListener();
		// 尚未布局时，布局完成后自会通知
		if (same && listener != null && getChildCount() > 0) {
			listener.onItemSelected(this, getSelectedView(), position, adapter.getItemId(position));
		}
	}
}
