package com.zenvino.mobile.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.ImageView;

import com.zenvino.mobile.R;

/**
 * 平板底部图标: an icon of the pad cover-flow that writes its name over the bottom of the icon
 * (the image holds the icon in its upper 4/5 and the reflection below). The phone twin is FollowImageView.
 */
public class PadFollowImageView extends ImageView {
	private String showText;
	private Typeface typeface;
	private int width;

	/**
	 * @param context
	 * @param showTexts the name written on the icon
	 * @param width the screen width, for the text size
	 */
	public PadFollowImageView(Context context, String showTexts, int width) {
		super(context);
		showText = showTexts == null ? "" : showTexts;
		try {
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SolexReg.ttf");
		} catch (Exception e) {
			typeface = Typeface.DEFAULT;
		}
		this.width = width;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getResources().getColor(R.color.app_white));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(typeface);
		// 1280 px wide screen: 18 px
		paint.setTextSize(width > 0 ? width / 70f : 18f);
		String text = showText;
		if (text.length() > 18) {
			text = text.substring(0, 17);
		}
		float y = getHeight() * 4 / 5f - paint.getTextSize() / 2f;
		canvas.drawText(text, getWidth() / 2f, y, paint);
	}
}
