package com.zenvino.mobile.common.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放图片: an ImageView that the user zooms with two fingers (1x to 4x, around the fingers)
 * in the full-screen image pager.
 */
public class ScaleImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private float scale = 1f;
	private ScaleGestureDetector detector;

	public ScaleImageView(Context context) {
		super(context);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				scale = Math.max(1f, Math.min(scale * d.getScaleFactor(), MAX_SCALE));
				setPivotX(d.getFocusX());
				setPivotY(d.getFocusY());
				setScaleX(scale);
				setScaleY(scale);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getPointerCount() > 1 && getParent() != null) {
			// 两指缩放时不翻页
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		detector.onTouchEvent(event);
		return true;
	}
}
