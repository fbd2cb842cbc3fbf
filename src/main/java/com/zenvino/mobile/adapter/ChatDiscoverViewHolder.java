/*
 * Caches one list row's user name, nickname, distance, circular head image, and delete and add
 * buttons, alongside the adapter passed in at construction.
 */
package com.zenvino.mobile.adapter;

import android.widget.Button;
import android.widget.TextView;

import com.zenvino.mobile.common.view.CircleImageView;

class ChatDiscoverViewHolder{
	final ChatDiscoverListViewAdapter adapter;
	ChatDiscoverViewHolder(ChatDiscoverListViewAdapter adapter)
	{
		this.adapter = adapter;
	}
	Button mDeleteBtn; 
	TextView userName;
	TextView nickName;
	TextView distance;
	CircleImageView headImage;
	Button addUser;
}
