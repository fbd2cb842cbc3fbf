/*
 * Lists users for ChatDiscoverActivity, with the row layout and controls chosen by the activity's
 * sourceType each time a row is built. Every call inflates a new row and ignores the view passed
 * in. Button taps are passed to the handler as Messages whose Bundle holds "postion", userId,
 * userName and a string "type" of "delBlackUser" or "addUser". The list itself is not changed
 * here, and changeData swaps in a new list for the next redraw.
 */
package com.zenvino.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.chat.ChatDiscoverActivity;
import com.zenvino.mobile.common.data.UserData;
import com.zenvino.mobile.common.view.CircleImageView;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class ChatDiscoverListViewAdapter extends BaseAdapter{
	
	private List<UserData> userList;  
	private LayoutInflater inflater=null;  
	private Context mContext;
	private ChatDiscoverActivity main;
	Handler hander;
	public ChatDiscoverListViewAdapter(Context context, List<UserData> userList, Handler hander){
		if(userList==null){
			this.userList=new ArrayList<UserData>();
		}else{
			this.userList=userList;
		}
		main=(ChatDiscoverActivity)context;
		// Both casts require an Activity, and ChatDiscoverActivity supplies sourceType,
		// solexRelType and loadImageSys.
		mContext=(Activity)context;
		inflater=((Activity)context).getLayoutInflater();
		this.hander=hander;
	}
	public void changeData(List<UserData> list){
		this.userList=list;
	}
	public int getCount() {
		return userList.size();
	}

	public Object getItem(int arg0) {
		return userList.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}
	
	
	
	// sourceType 5 lists blocked users, 6 lists search results with an add button
	public View getView(final int position, View view, ViewGroup parent) {
		final UserData userData=userList.get(position);
		final ChatDiscoverViewHolder hodler=new ChatDiscoverViewHolder(this);
		// Only mode 5 uses the blocked-user layout. Both layouts must define user_name, nick_name
		// and head_image, because the lookups below apply to every mode.
		if(main.sourceType!=5){
			view=inflater.inflate(R.layout.item_chat_discover, parent,false);

		}else if (main.sourceType==5) {
			view=inflater.inflate(R.layout.item_blackuser_list,parent,false);
		}
		hodler.userName=(TextView) view.findViewById(R.id.user_name);
		hodler.nickName=(TextView) view.findViewById(R.id.nick_name);
		hodler.headImage=(CircleImageView) view.findViewById(R.id.head_image);
		hodler.userName.setTypeface(main.solexRelType);
		hodler.nickName.setTypeface(main.solexRelType);
	
		hodler.userName.setText(userData.getUserName());
		// A nickname for which Tools.isNull is true hides its line instead of showing it empty.
		if(!Tools.isNull(userData.getNickName())){
			hodler.nickName.setText(userData.getNickName());
		}else{
			hodler.nickName.setVisibility(View.GONE);
		}
		String url= userData.getImageUrl();
		// With no URL the head image is left as the layout provides it.
		if(!Tools.isNull(url)){
			main.loadImageSys(url, hodler.headImage);
		}
		
		if(main.sourceType==5){
			hodler.mDeleteBtn = (Button)view.findViewById(R.id.undo_block);
			// Unblocking only reports the row, and removing the user from the list is left to the
			// handler.
			hodler.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Message msg= new Message(); 

					Bundle b=new Bundle();
					b.putInt("postion", position);
					b.putString("userId", userData.getUserId());	
					b.putString("type","delBlackUser");
					b.putString("userName", userData.getUserName());
					msg.setData(b);
					hander.sendMessage(msg);
				}
			});
			
		}else if (main.sourceType == 6) {
			// getIsFriend must not be null. "0" offers the add button, and any other value shows
			// the has_add label with its localized text.
			if(userData.getIsFriend().equals("0")){
				hodler.addUser=(Button) view.findViewById(R.id.add_user);
				hodler.addUser.setTypeface(main.solexRelType);
				hodler.addUser.setVisibility(View.VISIBLE);		
				hodler.addUser.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						
						Message msg= new Message(); 
						Bundle b=new Bundle();
						b.putInt("postion", position);
						b.putString("userId", userData.getUserId());	
						b.putString("type","addUser");
						b.putString("userName", userData.getUserName());
						msg.setData(b);
						hander.sendMessage(msg);
						// Hidden right after sending, so the same row view can't send a second
						// request. A rebuilt row shows the button again while isFriend is still
						// "0".
						hodler.addUser.setVisibility(View.GONE);
					}
				});
			}else{
				TextView hasAdd = (TextView) view.findViewById(R.id.has_add);
				hasAdd.setVisibility(View.VISIBLE);
				hasAdd.setText(StringGet.get("chat_discover_has_add"));
				hasAdd.setTypeface(main.solexRelType);
			}
			// In search mode the second line shows the user's message and is made visible again,
			// even if the nickname check above hid it.
			hodler.nickName.setText(userData.getMessage());
			hodler.nickName.setVisibility(View.VISIBLE);
		}else{
			// In other modes the add button stays hidden, and the has_add view is reused to show
			// the distance when one is present.
			hodler.addUser=(Button) view.findViewById(R.id.add_user);
			hodler.addUser.setVisibility(View.GONE);
			if(!Tools.isNull(userData.getDistance())){
				hodler.distance=(TextView) view.findViewById(R.id.has_add);
				hodler.distance.setVisibility(View.VISIBLE);
				hodler.distance.setText(userData.getDistance());
				hodler.distance.setTypeface(main.solexRelType);
			}
		}
		view.setTag(hodler);
		return view;
	}

}
