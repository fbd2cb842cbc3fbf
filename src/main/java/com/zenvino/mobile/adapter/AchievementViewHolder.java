/*
 * Caches one list row's left and right image-and-title views, alongside the adapter passed in at
 * construction.
 */
package com.zenvino.mobile.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AchievementViewHolder{
	final AchievementListViewAdapter adapter;
	AchievementViewHolder(AchievementListViewAdapter adapter)
	{
		this.adapter = adapter;
	}
	ImageView leftImg;
	TextView leftTitle;
	ImageView rightImg;
	TextView rightTitle;
}
