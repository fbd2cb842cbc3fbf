/*
 * Receives the result of an asynchronous image load and draws it into one list row, putting a
 * rounded-corner copy into the foreground view and, when a background view was given, a blurred
 * and cropped copy behind it. The views are captured at construction, so each callback targets the
 * row it was created for.
 */
package com.zenvino.mobile.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenvino.mobile.tools.AsyncImageLoader.ImageCallback;
import com.zenvino.mobile.tools.ImageUtile;
import com.zenvino.mobile.tools.Tools;

class NewsListViewAdapterImageCallback implements ImageCallback {
	private final NewsListViewAdapter adapter;
	private final ImageView showImage;
	private final ImageView imageBack;
	NewsListViewAdapterImageCallback(NewsListViewAdapter adapter,
			ImageView showImage, ImageView imageBack) {
		this.adapter = adapter;
		this.showImage = showImage;
		this.imageBack = imageBack;
	}

	@Override
	public void imageLoaded(Drawable imageDrawable, String imageUrl, String path) {
		// A null drawable leaves both views as they were; a non-null one must be a BitmapDrawable,
		// or the cast below fails.
		if (imageDrawable != null) {
			showImage.setImageBitmap(null);
			showImage.setImageBitmap( Tools.toRoundCorner(((BitmapDrawable) imageDrawable).getBitmap(), 1) );
			// blurred, cropped copy for the background
			if (imageBack != null){
				Bitmap bitmap	= ImageUtile.drawableToBitmap(imageDrawable);
				// The adapter's main field is passed as the blur's first argument, so it must be
				// set before images arrive.
				Bitmap bitmap2	= ImageUtile.fastblur(adapter.main, bitmap, 15);
					   bitmap2  = ImageUtile.ImageCrop( bitmap2 );
				imageBack.setImageBitmap(null);
				imageBack.setImageBitmap(bitmap2);
			}
		}
	}
}
