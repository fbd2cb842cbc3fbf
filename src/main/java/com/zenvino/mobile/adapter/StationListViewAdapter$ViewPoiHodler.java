package com.zenvino.mobile.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class StationListViewAdapter$ViewPoiHodler {
	TextView title;
	TextView distance;
	RelativeLayout parkLayout;
	RelativeLayout pisterLayout;
	ImageView deaultImg;
	TextView num;
	TextView status;
	ImageView imgStatus;
	ImageView imgType;
	ImageView sanjao;
	final StationListViewAdapter this$0;

	StationListViewAdapter$ViewPoiHodler(StationListViewAdapter adapter)
	{
		this$0 = adapter;
	}
}
