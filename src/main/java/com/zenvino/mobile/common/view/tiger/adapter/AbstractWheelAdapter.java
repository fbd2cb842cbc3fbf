/*
 * Re-declares both WheelViewAdapter methods abstract, so subclasses must supply the item count and
 * item views.
 */
package com.zenvino.mobile.common.view.tiger.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * 轮子适配器的基类
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

	@Override
	public abstract int getItemsCount();

	@Override
	public abstract View getItem(int index, View convertView, ViewGroup parent);
}
