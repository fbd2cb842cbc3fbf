/*
 * Builds one fixed-size, stretched ImageView per link at construction, shows a placeholder chosen
 * by type, and has the hosting activity load each link into its view. The Gallery is then served
 * these prebuilt views instead of recycled ones.
 */
package com.zenvino.mobile.common.circle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;

/**
 * ClassName: FlowImageAdapter
 * Description: pad轮播图
 */
public class FlowImageAdapter extends BaseAdapter {

	int mGalleryItemBackground;
	private ImageView[] mImages;
	private Context mContext;
	private PadMainActivity main;

	public FlowImageAdapter(Context c, String[] imagesLink, int widthPings,
			int heightPings,boolean bool,String type) {
		mContext = c;
		// The cast throws ClassCastException unless the context is a PadMainActivity.
		main=(PadMainActivity)c;
		// A null link array gives an empty array, so getCount returns zero.
		mImages = new ImageView[imagesLink == null ? 0 : imagesLink.length];
		if (imagesLink != null && imagesLink.length > 0) {
			for (int i = 0; i < imagesLink.length; i++) {
				ImageView imgView = new ImageView(mContext);
				imgView.setLayoutParams(new Gallery.LayoutParams(widthPings,
						heightPings));
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				String _imageLink = imagesLink[i];
				//判断使用哪张图片作为轮播默认图
				if(type.equals("News")){
					imgView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pad_news_banner_bg));
				}else if(type.equals("Action")){
					imgView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pad_action_banner_bg));
				}else if(type.equals("Webcam")){
					imgView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pad_webcam_banner_bg));
				}
				// When bool is true, the activity's no-cache loader is used instead of
				// loadImageSys.
				if(bool){
					main.loadImageSysNoCache(_imageLink, imgView,null);
				}else{
					main.loadImageSys(_imageLink, imgView);
				}
				mImages[i] = imgView;
			}
		}
	}

	@Override
	public int getCount() {
		return mImages.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions past the end fall back to the last view, e.g. position 5 with 3 images returns
		// mImages[2].
		if (position >= mImages.length) {
			return mImages[mImages.length - 1];
		}
		return mImages[position];
	}
}
