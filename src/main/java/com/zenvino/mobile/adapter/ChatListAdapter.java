/*
 * Binds rows of a chat summary cursor to rss_list_item views. newView only inflates the layout,
 * and CursorAdapter then calls bindView with the cursor already on that row, which copies the
 * messageUser, messageContent and total columns into three text views. The context must be an
 * Activity, since its layout inflater is taken in the constructor.
 */
package com.zenvino.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvino.mobile.R;

/**
 * The Class ChatListAdapter.
 */
public class ChatListAdapter  extends CursorAdapter {

    /** The context. */
	private Context mContext;
    
    private LayoutInflater inflater; 
    
    private Cursor cursor;
    
    private Handler hander;
    
    public ChatListAdapter(Context context, Cursor cursor,Handler hander) {
        super(context, cursor);
        this.mContext = context;
        this.cursor = cursor;
        inflater = ((Activity)context).getLayoutInflater();
        this.hander = hander;
    }

    

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
    	// The font is loaded from assets again on every bind, so each bound row pays that cost.
    	Typeface typeFace  = Typeface.createFromAsset(mContext.getAssets(), "fonts/SolexReg.ttf");
    	
    	// Only userName, message and pushTxt are looked up; the other holder fields stay null.
    	ViewPoiHodler hodler = new ViewPoiHodler();
    	hodler.userName = (TextView) view.findViewById(R.id.userName);
    	hodler.message = (TextView) view.findViewById(R.id.userMessage);
    	hodler.pushTxt = (TextView) view.findViewById(R.id.pushTxt);
    	hodler.userName.setTypeface(typeFace);
    	hodler.userName.setTypeface(typeFace);
    	hodler.pushTxt.setTypeface(typeFace);
    	
    	
    	String messageUser = cursor.getString(cursor.getColumnIndex("messageUser"));
    	
    	// String.valueOf turns a null total into the text "null", so a row without a count shows
    	// that word instead of a number.
    	String no = String.valueOf(cursor.getString(cursor.getColumnIndex("total")));
    	
    	hodler.userName.setText(messageUser);
    	hodler.message.setText(cursor.getString(cursor.getColumnIndex("messageContent")));
    	hodler.pushTxt.setText(no);
    	
    	view.setTag(hodler);
    }

    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.rss_list_item, parent, false);  
    }


	 class ViewPoiHodler {
	        TextView userName;
	        TextView message;
	        ImageView headImage;
	        TextView pushTxt;
	        ImageView pushImg;
	        Button mDeleteBtn;
	    }
	
}
