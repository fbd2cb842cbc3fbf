/*
 * Declares a holder for the views of one chat message row, whose isComMsg flag starts as true,
 * next to a context, inflater and handler kept by the outer class.
 */
package com.zenvino.mobile.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/*聊天列表类*/
public class ChatLinerList {
	private Context mContext;
	private LayoutInflater inflater; 
	private Handler hander;

	static class ViewHolder
	{
		public boolean isComMsg = true;
		public TextView tvSendTime;   
		public TextView tvUserName;
		public TextView tvContent;
		public ImageView imgView;
		public ImageView userView;
		public TextView tvTime;
		public RelativeLayout imageLayout;
	}

}
