/*
 * Callback for an asynchronous image load that shows the loaded drawable in one ImageView and,
 * when a second view is given, fills that view with a blurred, cropped copy of the same image.
 * Every exception is printed and swallowed, so a failure never reaches the loader.
 */
package com.zenvino.mobile.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.tools.AsyncImageLoader;
import com.zenvino.mobile.tools.ImageUtile;

class BaseActivityClosure12 implements AsyncImageLoader.ImageCallback {
	final BaseActivity activity;

	private final ImageView showImage;
	private final ImageView imageBack;

	BaseActivityClosure12(BaseActivity baseActivity, ImageView imageView, ImageView backView) {
		activity = baseActivity;
		showImage = imageView;
		imageBack = backView;
	}

	@Override
	public void imageLoaded(Drawable imageDrawable, String imageUrl,
							String position) {
		try {
			// A height below 1 skips the whole update; Drawable reports -1 when it has no
			// intrinsic size, so such drawables and null results leave both views unchanged.
			if (imageDrawable != null && imageDrawable.getIntrinsicHeight() >= 1) {
				// Logs the drawable's size scaled by MC_Config.sysDintis to standard output.
				System.out.println("===w:" + imageDrawable.getIntrinsicWidth() * MC_Config.sysDintis
						+ ";==========h:" + imageDrawable.getIntrinsicHeight() * MC_Config.sysDintis);

				showImage.setImageDrawable(imageDrawable);
				if (imageBack != null) {
					// The backdrop is built from the same drawable as the front image, converted
					// to a bitmap, then passed through fastblur and ImageCrop.
					Bitmap b = ImageUtile.drawableToBitmap(imageDrawable);
					
					Bitmap bb = ImageUtile.fastblur(activity.getApplicationContext(), b,15);
					bb = ImageUtile.ImageCrop(bb);
					
					imageBack.setImageBitmap(null);
					imageBack.setImageBitmap(bb);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
