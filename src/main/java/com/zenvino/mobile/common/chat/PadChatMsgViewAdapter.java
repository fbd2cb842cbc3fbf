/*
 * Adapts a list of chat message entities into list rows, using a left layout for received messages
 * and a right layout for sent ones. getView builds a row for a position it has not cached, fills
 * in the avatar, the date, the name and either text or an image, then tags the row with its entity
 * and caches it under the position. A later call returns that cached row while it is still in
 * memory and still tagged with the same entity object. Avatars come from static fields of
 * PadChatRoomFragment, and images load through the hosting PadMainActivity or through
 * AsyncImageLoaderX instances that share one drawable map.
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
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.activity.pad.fragment.chat.PadChatRoomFragment;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.tools.AsyncImageLoaderX;
import com.zenvino.mobile.tools.AsyncImageLoaderX.ImageCallback;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ClassName: PadChatMsgViewAdapter
 * Function: 消息前台适配器
 */
public class PadChatMsgViewAdapter extends BaseAdapter {

	/**
	 * Passed to every AsyncImageLoaderX built in getView, so all of those loaders work against one
	 * map.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache;
	/**
	 * Rows keyed by String.valueOf(position); soft references let the garbage collector drop rows
	 * under memory pressure, and getView then rebuilds them.
	 */
	private HashMap<String, SoftReference<View>> viewCache;
	private AsyncImageLoaderX asyncLoad;
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	/**
	 * Overwritten by each image row getView builds, so it only holds the most recent row's path.
	 */
	private String filePath="";
	private List<ChatMsgEntity> coll;
	private Context ctx;
	private PadMainActivity activity;
	private List<View> listView = new ArrayList<View>();
	private LayoutInflater mInflater;
	/** 对方头像 */
	public static Drawable leftDrawable;

	public interface IMsgViewType {
		/** 接收 */
		int IMVT_COM_MSG = 0;
		/** 发送 */
		int IMVT_TO_MSG = 1;
	}

	public PadChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll) {
		ctx = context;
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
		// The context must be a PadMainActivity, or this cast throws ClassCastException; its image
		// loaders serve every row.
		activity = (PadMainActivity) context;
		imageCache = new HashMap<String, SoftReference<Drawable>>();
		viewCache=new HashMap<String,SoftReference<View>>();
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		ChatMsgEntity entity = coll.get(position);

		// true marks a received message, giving view type 0, and false gives 1; both stay below
		// getViewTypeCount as ListView requires.
		if (entity.getMsgType()) {
			return IMsgViewType.IMVT_COM_MSG;
		} else {
			return IMsgViewType.IMVT_TO_MSG;
		}

	}

	@Override
	public int getViewTypeCount() {
		// Matches the two IMsgViewType values.
		return 2;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		if(viewCache.containsKey(String.valueOf(position))){
			view=viewCache.get(String.valueOf(position)).get();
			// Reuse needs the soft reference to still hold the row and its tag to be the very same
			// entity object (== comparison), so replacing the entity at a position forces a
			// rebuild even when its contents are equal.
			if(null!=view&&view.getTag()==coll.get(position)){
				return view;
			}
		}
		// A new loader for each row built, all sharing imageCache.
		asyncLoad = new AsyncImageLoaderX(imageCache); 
		ChatMsgEntity entity = coll.get(position);
		final boolean isComMsg = entity.getMsgType();
		final ViewHolder holder = new ViewHolder();
		if (isComMsg) {
			// convertView is never recycled; each uncached position inflates its own row.
			view = mInflater.inflate(R.layout.pad_chat_item_left, null);
			holder.userView = (ImageView) view.findViewById(R.id.tv_user_icon);
			// The stored drawable shows at once; when a URL is also set, loadImageSys is then
			// asked to load into the same view.
			if(null!=PadChatRoomFragment.leftDraw){
				holder.userView.setImageDrawable(PadChatRoomFragment.leftDraw);
			}
			if(!Tools.isNull(PadChatRoomFragment.leftUrl)){
				activity.loadImageSys(PadChatRoomFragment.leftUrl, holder.userView);
			}
		} else {
			view = mInflater.inflate(R.layout.pad_chat_item_right, null);
			holder.userView = (ImageView) view.findViewById(R.id.tv_user_icon);
			if(null!=PadChatRoomFragment.rightDraw){
				holder.userView.setImageDrawable(PadChatRoomFragment.rightDraw);
			}
			if(!Tools.isNull(PadChatRoomFragment.rightUrl)){
				activity.loadImageSys(PadChatRoomFragment.rightUrl, holder.userView);
			}
		
		}

		holder.tvSendTime = (TextView) view.findViewById(R.id.tv_sendtime);
		holder.tvUserName = (TextView) view.findViewById(R.id.tv_username);
		holder.tvContent = (TextView) view.findViewById(R.id.tv_chatcontent);
		holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
		holder.isComMsg = isComMsg;
		holder.imageLayout=(RelativeLayout) view.findViewById(R.id.iv_layout);
		holder.imgView=(ImageView) view.findViewById(R.id.iv_chat_image);
		holder.imgView.setImageDrawable(activity.getResources().getDrawable(R.drawable.pad_chat_loadimg));
		holder.tvUserName.setVisibility(View.GONE);
		// Type "1" is an image: the text is hidden and the image layout shown, with the loading
		// placeholder in place until a picture is set.
		if(entity.getType().equals("1")){//图片
			holder.tvContent.setVisibility(View.GONE);
			holder.imageLayout.setVisibility(View.VISIBLE);
			// Received images are looked up in MESSAGE_UPLOAD_PATH under the file name taken from
			// the message text; sent images use the message text itself as the local path.
			if(entity.getMsgType()){
				String filename=Tools.getFileName(entity.getText());
				String path=MC_Config.MESSAGE_UPLOAD_PATH;
				File f=new File(path+filename);
				String fileNameString = MC_Config.MESSAGE_UPLOAD_PATH+filename;
				filePath=fileNameString;
				if(f.exists()){//文件如存在则本地加载，否则从网上下载后再渲染
					activity.loadImagesLocal(entity.getText(), holder.imgView);
					holder.imgView.setTag(filePath);
				}else{
					String filep = entity.getText();
					// The callback captures this row's holder, so the downloaded drawable lands in
					// the row that asked for it.
					asyncLoad.loadDrawable(filep, true, new ImageCallback() {

						@Override
						public void imageLoaded(Drawable drawable, String imageUrl,
								String name) {
							 holder.imgView.setImageDrawable(drawable); 
						}
					});
					
					// The tag records a path built from fileNameToMd5 of the source text plus
					// ".png".
					String filePath2=MC_Config.MESSAGE_UPLOAD_PATH+"/"+Tools.fileNameToMd5(filep)+".png";
					holder.imgView.setTag(filePath2);
				}
			}else{
				filePath=entity.getText();
				activity.loadImagesLocal(entity.getText(), holder.imgView);
				holder.imgView.setTag(filePath);
			}
		}else if(entity.getType().equals("0")||entity.getType().equals("4")){//文本类消息
			holder.tvContent.setText(entity.getText());
			holder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.tvTime.setText("");
		}
		holder.tvSendTime.setText(entity.getDate());
		holder.tvUserName.setText(entity.getName());
		// This entity tag is what the cache check compares on the next call for this position.
		view.setTag(entity);
		viewCache.put(String.valueOf(position), new SoftReference<View>(view));

		return view;
	}
	
	/**
	 * Views of one row; built fresh on each getView and never set as the row's tag, so only that
	 * call and its image callback use it.
	 */
	static class ViewHolder {

		/** 发送时间 */
		public TextView tvSendTime;
		/** 用户名 */
		public TextView tvUserName;
		/** 用户头像 */
		public ImageView userView;
		/** 聊天内容 */
		public TextView tvContent;
		/** 聊天时间 */
		public TextView tvTime;
		/** 是否是Come消息 */
		public boolean isComMsg = true;
		/** 图片 */
		public RelativeLayout imageLayout;
		/** 图片 */
		public ImageView imgView;
	}

}
