/*
 * Image-load callback that starts the activity's shared fade animation and then shows a compressed
 * bitmap made from the loaded drawable.
 */
package com.zenvino.mobile.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenvino.mobile.tools.AsyncImageLoader;
import com.zenvino.mobile.tools.ImageUtile;

class BaseActivityClosure16 implements AsyncImageLoader.ImageCallback {
	final BaseActivity activity;
	private final ImageView showImage;

	BaseActivityClosure16(BaseActivity baseActivity, ImageView imageView) {
		activity = baseActivity;
		showImage = imageView;
	}

	@Override
	public void imageLoaded(Drawable imageDrawable, String imageUrl,
			String position) {
		try {
			// The animation starts before conversion, so if drawableToBitmap or compressImage
			// throws, the view still animates but keeps its previous image, and the exception is
			// only printed.
			showImage.startAnimation(activity.alphaAnimation); 
			
			Bitmap b = ImageUtile.drawableToBitmap(imageDrawable);
			showImage.setImageBitmap(ImageUtile.compressImage(b, 10));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
