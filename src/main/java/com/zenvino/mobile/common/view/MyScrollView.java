/*
 * Adds only two constructors that pass context and attributes to ElasticityScrollView; all
 * behaviour comes from that superclass.
 */
package com.zenvino.mobile.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 老虎机页面的弹性ScrollView：下拉的幅度(0-4)通过 OnChangeIndexListener.onInedexChange 回调
 */
public class MyScrollView extends ElasticityScrollView {

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context) {
		super(context);
	}
}
