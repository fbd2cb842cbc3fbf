/*
 * Image-load callback that puts the loaded drawable into one ImageView; a null result keeps the
 * current image, and exceptions from the view are printed.
 */
package com.zenvino.mobile.activity;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenvino.mobile.tools.AsyncImageLoader;

class BaseActivityClosure8 implements AsyncImageLoader.ImageCallback {
	final BaseActivity activity;
	private final ImageView showImage;

	BaseActivityClosure8(BaseActivity baseActivity, ImageView imageView) {
		activity = baseActivity;
		showImage = imageView;
	}

	@Override
	public void imageLoaded(Drawable imageDrawable, String imageUrl,
			String position) {
		// 调用此方法来加载图片
		if (imageDrawable != null) {
			try {
				// Clearing to null first makes the view treat the next drawable as a change,
				// because ImageView ignores a call that sets the drawable it already holds.
				showImage.setImageDrawable(null);
				showImage.setImageDrawable(imageDrawable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
