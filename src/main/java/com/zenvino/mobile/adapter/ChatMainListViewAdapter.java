/*
 * Shows one row per chat conversation: the friend's display name looked up through ChatDbOpter,
 * the last message, its send time, an unread badge and an avatar. Each getView call builds a new
 * row and records its holder in viewList under the friend user id, so changeSingleData can hand
 * that holder back for an in-place update. Each row's delete button posts the row position and
 * friend id to the supplied Handler and drops the cached holder. Avatars come from an MD5-named
 * PNG under the upload path when that file exists; otherwise MainActivity.loadImageSys loads them.
 */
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
import com.zenvino.mobile.activity.phone.MainActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMainListViewAdapter extends BaseAdapter{
    /** The context. */
    private Context mContext;
    /**
     * Receives the delete requests posted by each row's delete button; the code that created the
     * adapter decides what to do with them.
     */
    Handler hander;
    private LayoutInflater inflater; 
    private List<ChatMessage> userList;
    private MainActivity main;
    /**
     * Holder of the last row built for each friend user id; building another row for the same
     * friend replaces the earlier entry.
     */
    HashMap<String, ViewPoiHodler> viewList = new HashMap<String, ViewPoiHodler>();
    String filePath = MC_Config.MESSAGE_UPLOAD_PATH;
    private ChatDbOpter db;
    
    
    /**
     * The context is cast to Activity and to MainActivity, so anything other than a MainActivity
     * throws ClassCastException. A null list is replaced with an empty one, so getCount returns 0.
     */
    public ChatMainListViewAdapter(Context context,List<ChatMessage> userList,Handler hander){
        if(userList==null){
            this.userList  = new ArrayList<ChatMessage>();
        }else{
            this.userList = userList;
        }
        mContext = (Activity) context;
        main = (MainActivity) context;
        inflater = ((Activity)context).getLayoutInflater();
        this.hander = hander;
        db = new ChatDbOpter(main);
    }

    /**
     * Swaps the backing list without notifying the view, so the caller must call
     * notifyDataSetChanged. Unlike the constructor, a null list is stored as is.
     */
    public void changeData(List<ChatMessage> userList ){
        this.userList = userList;
    }
    
    /**
     * Lets the caller update a friend's row widgets directly without rebuilding the list. Returns
     * null when no row has been built for that friend, or when it was deleted since.
     */
    public ViewPoiHodler changeSingleData(ChatMessage msgData ){
    	if(viewList.containsKey(msgData.getFriendUser())){
    		return viewList.get(msgData.getFriendUser());
    	}else{
    		return null;
    	}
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	Typeface typeFace  = Typeface.createFromAsset(mContext.getAssets(), "fonts/SolexReg.ttf");
    	
    	final ChatMessage chatMessage = userList.get(position);
        ViewPoiHodler hodler = new ViewPoiHodler();
        
        // convertView is ignored, so every call inflates a fresh row and each holder in viewList
        // belongs to its own view.
        View view  =  inflater.inflate(R.layout.chat_message_list_item, parent, false);
        hodler.userName = (TextView) view.findViewById(R.id.userName);
        hodler.message = (TextView) view.findViewById(R.id.userMessage);
        hodler.headImage = (ImageView) view.findViewById(R.id.headImage);
        hodler.sendTime = (TextView) view.findViewById(R.id.sendTime);
        hodler.pushTxt = (TextView) view.findViewById(R.id.pushTxt);
        hodler.userName.setTypeface(typeFace);
        hodler.userName.setTypeface(typeFace);
        hodler.pushTxt.setTypeface(typeFace);
        hodler.sendTime.setTypeface(typeFace);
        
        final String friendUserId = chatMessage.getFriendUser();
        // The result is used without a null check, so every friend shown must exist in the
        // database.
        UserData userData = db.getFriendUser(friendUserId);
        // display name: note name, then nick name, then user name
        String userName = userData.getUserName();
        if(!Tools.isNull(userData.getNoteName())){
        	userName = userData.getNoteName();
        }else if(!Tools.isNull(userData.getNickName())){
        	userName = userData.getNickName();
        }
        
        hodler.userName.setText(userName);
        // Messages of type "6" hold a JSON object, and only its "text" field is shown. If parsing
        // fails, the message view keeps its layout default.
        if(chatMessage.getMsgType().equals("6")){
    		String message = chatMessage.getMessage();
	        try {
				JSONObject jsonObject = new JSONObject(message);
				hodler.message.setText(jsonObject.getString("text"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}else{
    		hodler.message.setText(chatMessage.getMessage());
    	}
        hodler.sendTime.setText(Tools.getSendTimeStr(chatMessage.getSendDate()));
        
    	// Unread badge. A total of 3 shows "3"; a total of 0 hides the badge with GONE so it takes
    	// no space.
    	String no = String.valueOf(chatMessage.getTotal());
    	hodler.pushTxt.setText(no);
    	if(chatMessage.getTotal()==0){
    		hodler.pushTxt.setVisibility(View.GONE);
    	}
    	
    	hodler.mDeleteBtn = (Button) view.findViewById(R.id.deleteBtn);
    	// The listener captures the position and message at bind time. The handler must read the
    	// keys "postion" and "friendName" exactly as written.
    	hodler.mDeleteBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("postion", position);
				bundle.putString("friendName", chatMessage.getFriendUser());
				msg.setData(bundle);
				hander.sendMessage(msg);
				
				// Removing the holder makes changeSingleData return null for this friend until a
				// row is built for it again.
				viewList.remove(chatMessage.getFriendUser());
			}
    	});
    	
    	String imageUrl = chatMessage.getUserImage();
    	if(!Tools.isNull(imageUrl)){
    		// The cache folder is created on first use.
    		File folder = new File(filePath);
    		if(!folder.exists()){
    			folder.mkdirs();
    		}
    		
    	   FileInputStream inStream;
		   // Hashing the URL means the same avatar URL always maps to the same cached file name.
		   String imgName = Tools.fileNameToMd5(imageUrl)+".png";
		   File file = new File(filePath+"/"+imgName);
		   
		   if(file.exists()){
			try {
				inStream = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				inStream = null;
			}
			BitmapDrawable drawable = new BitmapDrawable(BitmapFactory.decodeStream(inStream));
			if(inStream != null){
				try {
					// The stream has already been fully decoded into the drawable, so it can be
					// closed here.
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
					
			hodler.headImage.setImageDrawable(drawable);
		   }else{
   			   // When no cached file exists, loading is handed to MainActivity with the target
   			   // ImageView.
   			   main.loadImageSys(imageUrl, hodler.headImage);
		   }
		}
        
        view.setTag(hodler);
        // Registers this row so that changeSingleData can find it by friend id.
        viewList.put(chatMessage.getFriendUser(), hodler);
        
        return view;
    }
        
}
