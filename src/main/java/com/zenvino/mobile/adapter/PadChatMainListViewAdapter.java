package com.zenvino.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.activity.pad.fragment.chat.ChatMainFragment;
import com.zenvino.mobile.common.data.UserData;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.common.data.chat.ChatMessage;
import com.zenvino.mobile.common.view.ViewPoiHodler;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PadChatMainListViewAdapter extends BaseAdapter{

    private Context mContext;
    private LayoutInflater inflater;
    private List<ChatMessage> userList;
    private PadMainActivity main;
    HashMap<String,ViewPoiHodler> viewList = new HashMap<String,ViewPoiHodler>();
    private ChatDbOpter db;
    Handler hander;
    private int index = 0;
    private int updateIndex = 0;
    String filePath = MC_Config.MESSAGE_UPLOAD_PATH;
    private List<View> listView = new ArrayList<View>();
    public PadChatMainListViewAdapter(Context context,List<ChatMessage> userList,Handler hander){
    	if(userList==null){
    		this.userList = new ArrayList<ChatMessage>();
    	}else{
    		this.userList = userList;
    	}
    	mContext = (Activity)context;
    	main = (PadMainActivity)context;
    	inflater = ((Activity)context).getLayoutInflater(); 
    	this.hander = hander;
    	db = new ChatDbOpter(main);
    }
    public void changeData(List<ChatMessage> userList){
    	this.userList = userList;
    }
	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<View> getListView() {
		return listView;
	}
	
	private boolean checkHasView(int postion){
		boolean flag = false;
		for(View temp : listView){
			String str = (String)temp.getTag();
			int tag = Integer.parseInt(str.split("&&&&")[1]) ;
			if(tag == postion){
				flag = true;
				break;
			}
		}
		return flag;
	}
	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		View view;
		if(listView.size()> postion){
			view =  listView.get(postion);
			if(postion == updateIndex){
				final ChatMessage message = userList.get(postion);
	        	TextView msg = (TextView)view.findViewById(R.id.userMsg);
	        	TextView time = (TextView)view.findViewById(R.id.userSendTime);
	        	msg.setText(message.getMessage());
	        	time.setText(Tools.getSendTimeStr(message.getSendDate()));
	    		TextView pushTxt = (TextView)view.findViewById(R.id.push_total_txt);
	    		if(index != updateIndex && message.getTotal()>0){
	    			pushTxt.setText(String.valueOf(message.getTotal()));
	    			pushTxt.setVisibility(View.VISIBLE);
	    		}
	    		if(message.getTotal()<1){
	    			pushTxt.setVisibility(View.GONE);
	    		}
			}
		}else{
			final Typeface typeface = Typeface.createFromAsset(mContext.getAssets() ,"fonts/SolexReg.ttf");
			final ChatMessage message = userList.get(postion);
			 final ViewPoiHodler viewPoiHodler = new ViewPoiHodler();
			 viewPoiHodler.postion = postion;
			 view = inflater.inflate(R.layout.chatmainitem, parent, false);
			 viewPoiHodler.userName = (TextView)view.findViewById(R.id.userName);
			 viewPoiHodler.message = (TextView)view.findViewById(R.id.userMsg);
			 viewPoiHodler.headImage = (ImageView)view.findViewById(R.id.imgHead);
			 viewPoiHodler.sendTime = (TextView)view.findViewById(R.id.userSendTime);
			 viewPoiHodler.pushTxt = (TextView)view.findViewById(R.id.push_total_txt);
			 viewPoiHodler.userName.setTypeface(typeface);
			 viewPoiHodler.userName.setTypeface(typeface);
			 viewPoiHodler.pushTxt.setTypeface(typeface);
			 viewPoiHodler.sendTime.setTypeface(typeface);
		        
			 UserData user = db.getFriendUser(message.getFriendUser());
			 	String uName = user.getUserName();
	        	String userName;
	        	if(!Tools.isNull(user.getNoteName())){
	        		userName = user.getNoteName();
	        	}else if(!Tools.isNull(user.getNickName())){
	        		userName = user.getNickName();
	        	}else{
	        		userName = uName;
	        	}
			 viewPoiHodler.userName.setText(userName);
			 viewPoiHodler.message.setText(message.getMessage());
			 viewPoiHodler.sendTime.setText(Tools.getSendTimeStr(message.getSendDate()));
			 String count = String.valueOf(message.getTotal());
			 viewPoiHodler.pushTxt.setText(count);
	        	
	        ImageView backImg = (ImageView)view.findViewById(R.id.chat_main_item_background_select_img);
			ImageView selectImg = (ImageView)view.findViewById(R.id.chat_main_item_background_select);
	        if(postion == index){
				backImg.setVisibility(View.INVISIBLE);
				selectImg.setVisibility(View.VISIBLE);
			}else{
				backImg.setVisibility(View.VISIBLE);
				selectImg.setVisibility(View.INVISIBLE);
			}
	        	if(message.getTotal() == 0 || ChatMainFragment.chatIndex == postion ){
	        		viewPoiHodler.pushTxt.setText("0");
	        		viewPoiHodler.pushTxt.setVisibility(View.GONE);
	        	}
	        	viewPoiHodler.mDeleteBtn = (Button)view.findViewById(R.id.btn_delete);
	        	viewPoiHodler.mDeleteBtn.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putInt("postion", postion);
						bundle.putString("friendName", message.getFriendUser());
						msg.setData(bundle);
						hander.sendMessage(msg);
						viewList.remove(message.getFriendUser());
					}
	        	});
	        	if(!Tools.isNull(message.getUserImage())){
		            String imagename = message.getUserImage();
		            File path = new File(filePath);
		    		if(!path.exists()){
		    			path.mkdirs();
		    		}
		    		String userIcon = Tools.fileNameToMd5(imagename)+".png";
		    		File file = new File(filePath+"/"+userIcon);
		    		if(file.exists()){
			    		FileInputStream m = null;
						try {
							m = new FileInputStream(file);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
		            	BitmapDrawable d = new BitmapDrawable(BitmapFactory.decodeStream(m));
		            	if(m != null){
		            		try {
		            			m.close();
		            		} catch (IOException e) {
		            			e.printStackTrace();
		            		}
		            	}
		            	viewPoiHodler.headImage.setImageDrawable(d);
		    		}else{
		    			main.loadImageSys(message.getUserImage(), viewPoiHodler.headImage);
		    		}
		    	}
	        	view.setTag(uName + "&&&&" + postion);
	        	if(!checkHasView(postion)){
	        		listView.add(view);
	        	}
		}
        return view;
	}
	public void setSelectIndex(int index){
		this.index = index;
		listView.clear();
		listView = new ArrayList<View>();
		notifyDataSetChanged();
	}


	public void setUpdateIndex(int updateIndex){
		this.updateIndex = updateIndex;
		notifyDataSetChanged();
	}
}
