/*
 * Image-load callback that shows the loaded drawable and sets the visibility of its surrounding
 * layout. A null result blanks the image and hides the layout with GONE, while any drawable shows
 * it.
 */
package com.zenvino.mobile.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.zenvino.mobile.tools.AsyncImageLoader;

class BaseActivityClosure9 implements AsyncImageLoader.ImageCallback {
	final BaseActivity activity;
	private final ImageView showImage;
	private final View imgLayout;

	BaseActivityClosure9(BaseActivity baseActivity, ImageView imageView, View view) {
		activity = baseActivity;
		showImage = imageView;
		imgLayout = view;
	}

	@Override
	public void imageLoaded(Drawable imageDrawable, String imageUrl,
			String position) {
		try {
			if (imageDrawable == null) {
				showImage.setImageDrawable(null); 
				imgLayout.setVisibility(View.GONE);
			} else {
				// Cleared first, as in the null branch, so the view refreshes even when it gets
				// the same drawable object again.
				showImage.setImageDrawable(null);
				showImage.setImageDrawable(imageDrawable);
				imgLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
