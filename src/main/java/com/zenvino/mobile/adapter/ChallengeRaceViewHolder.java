/*
 * Caches one list row's title and point text plus three image views, alongside the adapter passed
 * in at construction.
 */
package com.zenvino.mobile.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ChallengeRaceViewHolder{
	final ChallengeRaceListViewAdapter adapter;
	ChallengeRaceViewHolder(ChallengeRaceListViewAdapter adapter)
	{
		this.adapter = adapter;
	}
	TextView title;
	TextView point;
	ImageView userImg;
	ImageView firstImg;
	ImageView lastImg;
}
