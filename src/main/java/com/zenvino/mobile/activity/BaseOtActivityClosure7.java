/*
 * Image-loader callback that shows a loaded drawable in one ImageView and then ends the activity's
 * loading state.
 */
package com.zenvino.mobile.activity;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenvino.mobile.tools.AsyncImageLoader.ImageCallback;

class BaseOtActivityClosure7 implements ImageCallback {

	BaseOtActivityClosure7(BaseOtActivity baseverbierActivity,ImageView showImage){
		activity=baseverbierActivity;
		 this.showImage = showImage;
	}

	final BaseOtActivity activity;
	
	
	/** 将图片设置到该对象 */
	private final ImageView showImage;

	/** 图片返回调用方法 */
	@Override
	public void imageLoaded(Drawable imageDrawable, String imageUrl,
			String imageName) {
		if (imageDrawable != null) {
			showImage.setImageDrawable(imageDrawable);
		}
		// Also runs when the drawable is null, so a failed load still reaches stopLoading.
		activity.stopLoading();
	}

}
