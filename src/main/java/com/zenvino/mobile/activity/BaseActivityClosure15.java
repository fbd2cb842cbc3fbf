/*
 * Image-load callback that fades in a rounded-corner copy of the loaded bitmap and, when a
 * backdrop view is supplied, fills it with a blurred, cropped version of the same image. A null
 * drawable changes nothing, and there is no try block here, so exceptions reach the loader.
 */
package com.zenvino.mobile.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenvino.mobile.tools.AsyncImageLoader;
import com.zenvino.mobile.tools.ImageUtile;
import com.zenvino.mobile.tools.Tools;

class BaseActivityClosure15 implements AsyncImageLoader.ImageCallback {
	final BaseActivity activity;
	private final ImageView showImage;
	private final ImageView imageBack;
	
	BaseActivityClosure15(BaseActivity baseActivity, ImageView imageView, ImageView backView) {
		activity = baseActivity;
		showImage = imageView;
		imageBack = backView;
	}

	@Override
	public void imageLoaded(Drawable imageDrawable, String imageUrl, String position) {
		// 调用此方法来加载图片
		if (imageDrawable != null) {
			showImage.setImageBitmap(null);
			
			showImage.startAnimation(activity.alphaAnimation);

			// Requires a BitmapDrawable; any other drawable type throws ClassCastException at this
			// cast.
			Bitmap bitmap = Tools.toRoundCorner(((BitmapDrawable) imageDrawable).getBitmap(), 1);

			showImage.setImageBitmap(bitmap);
			if (imageBack != null) {
				// The backdrop uses the source drawable, not the rounded bitmap shown in front.
				Bitmap b = ImageUtile.drawableToBitmap(imageDrawable);

				Bitmap bb = ImageUtile.fastblur(activity.getApplicationContext(), b,15);
				bb = ImageUtile.ImageCrop(bb);
				
				imageBack.setImageBitmap(null);
				imageBack.setImageBitmap(bb);
			}
		}
	}
}
