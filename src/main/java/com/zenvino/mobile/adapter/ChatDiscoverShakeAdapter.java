/*
 * Fills a list with one row per UserData, showing each user's nickname, distance and avatar, and
 * turns a tap on a row's delete icon into a message on the handler given to the constructor.
 * getCount and getView read the list field on every call, so a list set through changeData is used
 * the next time the view asks for rows. Avatar loading is handed to the hosting MainActivity.
 */
package com.zenvino.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.common.data.UserData;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class ChatDiscoverShakeAdapter extends BaseAdapter{
    
    float mDownX = 0.0F;
    float mUpX = 0.0F;
    private LayoutInflater inflater; 
    private List<UserData> userList;
    private Context mContext; 
    Handler hander;
    Typeface typeFace;
    private MainActivity main;
    
    
    /**
     * The context must be a MainActivity, because it is cast to one for image loading and to
     * Activity for the inflater; any other context throws ClassCastException. A null list is
     * replaced with an empty one, so getCount then returns 0.
     */
    public ChatDiscoverShakeAdapter(Context context,List<UserData> userList,Handler hander){
        typeFace  = Typeface.createFromAsset(context.getAssets(), "fonts/SolexReg.ttf");
        main = (MainActivity) context;
        if(userList==null){
            this.userList  = new ArrayList<UserData>();
        }else{
            this.userList = userList;
        }
        mContext = (Activity) context;  
        inflater = ((Activity)context).getLayoutInflater();
        this.hander = hander;
    }

    /**
     * Only the list reference is replaced; no observers are notified here.
     */
    public void changeData(List<UserData> userList ){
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
        // The position doubles as the id, so ids shift when earlier rows go away.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewPoiHodler hodler = new ViewPoiHodler();
        
        View view  =  inflater.inflate(R.layout.send_user_list_item, parent, false);
        hodler.userName = (TextView) view.findViewById(R.id.userName);
        hodler.nickName = (TextView) view.findViewById(R.id.nickName);
        hodler.headImage = (ImageView) view.findViewById(R.id.headImage);
        hodler.deleteImg = (ImageView) view.findViewById(R.id.deleteImg);
        hodler.layout = (LinearLayout) view.findViewById(R.id.sendItemLiner);
        hodler.nickName.setTypeface(typeFace);
        hodler.nickName.setTypeface(typeFace);
        
        final UserData userData = userList.get(position);
        hodler.userName.setText(userData.getNickName());
        hodler.nickName.setText(userData.getDistance());
        
        final String imageUrl = userData.getImageUrl();
        if(!Tools.isNull(imageUrl)){
            main.loadImageSys(imageUrl, hodler.headImage);
        }

        // The listener captures this row's position and sends it under the exact key "postion ",
        // trailing space included, so the receiving handler must read that key to learn which row
        // was tapped.
        hodler.deleteImg.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("postion ", position);
                
                msg.setData(bundle);
                hander.sendMessage(msg);
            }
        });
        
        view.setTag(hodler);
        return view;
    }
    
  
    
    class ViewPoiHodler {
        TextView userName;
        TextView nickName;
        ImageView headImage;
        ImageView deleteImg;
        LinearLayout layout;
    }
}
