/*
 * Builds chat message rows for a ChatRoomActivity, choosing a received or sent layout per message
 * and filling it by message type: "1" is an image, "0" or "4" plain text, and "6" an invite read
 * from a JSON message. Built rows are kept in a map of soft references keyed by position. getView
 * returns the stored row while its reference lives, and rebuilds it after the garbage collector
 * clears it or after notifyDataSetChanged empties the map. Avatars and pictures come from the
 * activity's image loaders or from an AsyncImageLoaderX sharing one drawable cache.
 */
package com.zenvino.mobile.common.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.chat.ChatRoomActivity;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.tools.AsyncImageLoaderX;
import com.zenvino.mobile.tools.AsyncImageLoaderX.ImageCallback;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat room datas adapter
 *
 */
public class ChatMsgViewAdapter extends BaseAdapter {
	/**
	 * Drawable cache shared by every AsyncImageLoaderX that getView creates, so downloaded images
	 * are reused across rows.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache;
	/**
	 * Built rows keyed by the position as a string; soft references let memory pressure drop rows,
	 * which are then rebuilt.
	 */
	private HashMap<String, SoftReference<View>> viewCache;
	private AsyncImageLoaderX asyncLoad;

	private List<ChatMsgEntity> coll;
	private ChatRoomActivity main;
	private Context ctx;
	private LayoutInflater mInflater;

	private MediaPlayer mMediaPlayer = new MediaPlayer();
	private String filePath = "";
	
	private List<View> listView = new ArrayList<View>();
	
	/**
	 * The context is cast to ChatRoomActivity, so any other context throws ClassCastException; the
	 * list is kept by reference.
	 */
	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll) {
		ctx = context;
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
		main = (ChatRoomActivity) context;
		imageCache = new HashMap<String, SoftReference<Drawable>>();
		viewCache = new HashMap<String, SoftReference<View>>();
	}

	@Override
	public void notifyDataSetChanged() {
		// Clearing the row cache first makes the list view rebuild every row from the current
		// data; otherwise rows at shown positions would keep their old content.
		viewCache.clear();
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getItemViewType(int position) {
		ChatMsgEntity entity = coll.get(position);
		// getMsgType true marks a received message (IMVT_COM_MSG, 0) and false a sent one
		// (IMVT_TO_MSG, 1); getViewTypeCount returns 2 to match these two values.
		return entity.getMsgType() ? IMsgViewType.IMVT_COM_MSG	: IMsgViewType.IMVT_TO_MSG;
	}

	public int getViewTypeCount() {
		return 2;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		View constr;
		if (viewCache.containsKey(String.valueOf(position))) {
			SoftReference<View> sf = viewCache.get(String.valueOf(position));
			// The referent may already have been collected; then get() returns null and the row is
			// built again below.
			constr = sf.get();
			if (constr != null) {
				return constr;
			}
		}
		
		// A fresh loader is made for each build, but all of them share imageCache.
		asyncLoad = new AsyncImageLoaderX(imageCache);
		ChatMsgEntity entity = coll.get(position);
		
		boolean isComMsg = entity.getMsgType();
		final ViewHolder viewHolder = new ViewHolder();
		if (isComMsg) {
			constr = mInflater.inflate(R.layout.chatting_other_chat_item, null);
			viewHolder.userView = (ImageView) constr.findViewById(R.id.avatar);
			// The avatar is cleared first, then set to the activity's default drawable if there is
			// one, and then the URL image is requested when the URL is not empty.
			viewHolder.userView.setImageDrawable(null);
			if (main.leftDraw != null) {
				viewHolder.userView.setImageDrawable(main.leftDraw);
			}
			
			if (!Tools.isNull(main.leftUrl)) {
				main.loadImageSys(main.leftUrl, viewHolder.userView);
			}
		} else {
			constr = mInflater.inflate(R.layout.chatting_my_chat_item, null);
			viewHolder.userView = (ImageView) constr.findViewById(R.id.avatar);
			viewHolder.userView.setImageDrawable(null);
			if (main.rightDraw != null) {
				viewHolder.userView.setImageDrawable(main.rightDraw);
			}
			
			if (!Tools.isNull(main.rightUrl)) {
				main.loadImageSys(main.rightUrl, viewHolder.userView);
			}
		}

		viewHolder.tvSendTime = (TextView) constr.findViewById(R.id.company_msg_time);
		viewHolder.tvUserName = (TextView) constr.findViewById(R.id.tv_username);
		viewHolder.tvContent = (TextView) constr.findViewById(R.id.tv_chat_content);
		viewHolder.tvTime = (TextView) constr.findViewById(R.id.tv_time);
		viewHolder.isComMsg = isComMsg;
		viewHolder.imageLayout = (RelativeLayout) constr.findViewById(R.id.img_layout);
		viewHolder.imgView = (ImageView) constr.findViewById(R.id.img);   
		// The placeholder shows until a local or downloaded picture replaces it.
		viewHolder.imgView.setImageDrawable(main.getResources().getDrawable(R.drawable.no_photo));
		// The user name is hidden on every row, though its text is still set below.
		viewHolder.tvUserName.setVisibility(View.GONE);
		  
		String type = entity.getType();
		if (type.equals("1")) {
        	viewHolder.tvContent.setVisibility(View.GONE);
        	viewHolder.imageLayout.setVisibility(View.VISIBLE);
        	if (entity.getMsgType()) {
        		// For a received image, the local copy is looked up as MESSAGE_UPLOAD_PATH plus
        		// the file name taken from the URL. If it exists it loads locally; otherwise it
        		// downloads asynchronously. Either way, the image view's tag holds the path where
        		// the file is expected.
        		String fileName = Tools.getFileName(entity.getText());
            	String path = MC_Config.MESSAGE_UPLOAD_PATH;
            	File file = new File(path + fileName);
            	filePath = path + fileName;
            	if (file.exists()) {
            		main.loadImagesLocal(entity.getText(), viewHolder.imgView);
            		viewHolder.imgView.setTag(filePath);
            	} else {
            		String imgUrl = entity.getText();
            		asyncLoad.loadDrawable(imgUrl, true, new AsyncImageLoaderX.ImageCallback() {
        				@Override
        				public void imageLoaded(Drawable imageDrawable, String imageUrl, String fileMd5) {
        					viewHolder.imgView.setImageDrawable(imageDrawable);
        				}
            		});
            		
            		// This tag path adds a "/" and names the file by the MD5 of the URL plus
            		// ".png"; the callback sets the drawable on this row's own holder.
            		String cachedPath = path + "/" + Tools.fileNameToMd5(imgUrl) + ".png";
            		viewHolder.imgView.setTag(cachedPath);
            	}
        	} else {
        		// For a sent image the message text is itself the local file path.
        		filePath = entity.getText();
        		main.loadImagesLocal(entity.getText(), viewHolder.imgView);
        		viewHolder.imgView.setTag(filePath);
        	}
        } else if (type.equals("0") || entity.getType().equals("4")) {
        	viewHolder.tvContent.setText(entity.getText());
        	// Passing zeros removes any compound drawables from the text view.
        	viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        	viewHolder.tvTime.setText("");
        } else if (type.equals("6")) {
        	RelativeLayout raceLayout = (RelativeLayout) constr.findViewById(R.id.invite_layout);
        	raceLayout.setVisibility(View.VISIBLE);
        	viewHolder.tvContent.setVisibility(View.GONE);
        	viewHolder.raceTitle = (TextView) constr.findViewById(R.id.invite_title);
        	viewHolder.raceDesc = (TextView) constr.findViewById(R.id.invite_desc);
        	viewHolder.raceImgView = (ImageView) constr.findViewById(R.id.invite_img);
        	
        	
        	String message = entity.getText();
        	try {
				// The invite text must be a JSON object with "text" and "imageURL". On
				// JSONException the trace is printed and the invite layout stays visible with its
				// defaults. The parsed object is kept as the image view's tag.
				JSONObject raceObj = new JSONObject(message);
				viewHolder.raceTitle.setTypeface(main.solexBolType);
				viewHolder.raceDesc.setTypeface(main.solexBolType);
				viewHolder.raceDesc.setText(raceObj.getString("text"));
				viewHolder.raceImgView.setTag(raceObj);
				String imageUrl = raceObj.getString("imageURL");
				main.loadImageSys(imageUrl, viewHolder.raceImgView);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        } 
		
		viewHolder.tvSendTime.setText(entity.getDate());
		viewHolder.tvUserName.setText(entity.getName());
		
		// Stored after filling, so a later call for this position returns this row.
		viewCache.put(String.valueOf(position), new SoftReference<View>(constr));
        return constr;
	}

	/**
	 * Values returned by getItemViewType.
	 */
	public interface IMsgViewType {
		/** received message */
		int IMVT_COM_MSG = 0;
		/** sent message */
		int IMVT_TO_MSG = 1;
	}

	/**
	 * Lookups for one row; it is local to getView and never set as the view's tag.
	 */
	static class ViewHolder {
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
}
