/*
 * Holds the views of one row built by PadOfflinePoiListViewAdapter, along with a final link to
 * that adapter, which is set when the holder is created.
 */
package com.zenvino.mobile.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 功能说明：ViewHodler
 */
 class PadOfflinePoiListViewHodler {
	 TextView title;//标题
	 TextView desc;//描述
	 ImageView deaultImg;//默认小图
	 ImageView backImg;//模糊大图
	 TextView distance;//距离
	 ImageView back;//背景
	 ImageView select;//选择
	 LinearLayout starLayout;//星级布局
	 final PadOfflinePoiListViewAdapter adapter;
	PadOfflinePoiListViewHodler(PadOfflinePoiListViewAdapter adapter){
		this.adapter=adapter;
	}
}
