package com.zenvino.mobile.common.view.tiger.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * 轮子的数据适配器：每一项是一个View
 */
public interface WheelViewAdapter {
	/**
	 * 项的个数
	 */
	int getItemsCount();

	/**
	 * 取得某一项的View
	 */
	View getItem(int index, View convertView, ViewGroup parent);
}
