/*
 * Image-loader callback that puts the loaded drawable in the foreground view and a processed copy
 * in the back view. To make the copy it converts the drawable to a bitmap, passes it through
 * fastblur with 15, and then passes it through ImageCrop.
 */
package com.zenvino.mobile.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenvino.mobile.tools.AsyncImageLoader.ImageCallback;
import com.zenvino.mobile.tools.ImageUtile;

class BaseOtActivityClosure8 implements ImageCallback {

	BaseOtActivityClosure8(BaseOtActivity baseverbierActivity,ImageView showImage,ImageView imageBack){
		activity=baseverbierActivity;
		 this.showImage = showImage;
		 this.imageBack = imageBack;
	}
	
	final BaseOtActivity activity;
	
	private final ImageView showImage;
	private final ImageView imageBack;

	/** 图片返回调用方法 */
	@Override
	public void imageLoaded(Drawable imageDrawable, String imageUrl,
			String imageName) {
		// A null drawable leaves both views as they are, and stopLoading is never called here.
		if (imageDrawable != null) {
			showImage.setImageBitmap(null);
			Bitmap b = ImageUtile.drawableToBitmap(imageDrawable);
			b = ImageUtile.fastblur(activity.getApplicationContext(), b, 15);
			b = ImageUtile.ImageCrop(b);
			showImage.setImageDrawable(imageDrawable);
			imageBack.setImageBitmap(null);
			imageBack.setImageBitmap(b);
		}
		
	}

}
