package com.zenvino.mobile.common.chat;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ChatMsgViewAdapter$ViewHolder {
	public ImageView userView;
	public RelativeLayout imageLayout;
	public ImageView imgView;
	public TextView tvSendTime;
	public TextView tvUserName;
	public TextView tvContent;
	public TextView tvTime;
	public boolean isComMsg = true;
	
	public TextView raceTitle;
	public TextView raceDesc;
	public ImageView raceImgView;
}
