/*
 * Image-load callback that fades in a rounded-corner copy of the loaded bitmap and hides the
 * progress bar once an image arrives. A null drawable changes nothing, so the bar stays visible.
 */
package com.zenvino.mobile.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenvino.mobile.tools.AsyncImageLoader;
import com.zenvino.mobile.tools.Tools;

class BaseActivityClosure14 implements AsyncImageLoader.ImageCallback {
	final BaseActivity activity;
	private final ImageView showImage;
	private final ProgressBar preBar; 

	BaseActivityClosure14(BaseActivity baseActivity, ImageView imageView, ProgressBar bar) {
		activity = baseActivity;
		showImage = imageView;
		preBar = bar;
	}

	@Override
	public void imageLoaded(Drawable imageDrawable, String imageUrl,
			String position) {
		// 调用此方法来加载图片
		if (imageDrawable != null) {
			showImage.setImageBitmap(null);
			
			showImage.startAnimation(activity.alphaAnimation);

			// The drawable must be a BitmapDrawable; any other type makes this cast throw
			// ClassCastException, which nothing in this method catches.
			Bitmap bitmap = Tools.toRoundCorner(
					((BitmapDrawable) imageDrawable).getBitmap(), 1);

			showImage.setImageBitmap(bitmap);
			// The bar is optional and callers may pass null.
			if(preBar!=null){
				preBar.setVisibility(View.GONE);
			}
		}
	}
}
