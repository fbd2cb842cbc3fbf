/*
 * An ImageView that draws a white, centered caption over its image using an asset font, with text
 * size, baseline height and an extra rectangle chosen by the width passed to the three-argument
 * constructor (480, 720 or other). The other constructors leave the caption empty and the typeface
 * unset.
 */
package com.zenvino.mobile.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvino.mobile.R;

public class FollowImageView extends ImageView {
  private Context mContext;
  private String showText = "";
  private Typeface typeface;
  private int width;
  public FollowImageView(Context context) {
    super(context);
    mContext = context;
  }
  public FollowImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
  }
  public FollowImageView(Context context, String showTexts, int width) {
    super(context);
    mContext = context;
    showText = showTexts;
    typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/SolexReg.ttf");
    this.width = width;
  }
  @SuppressLint("DrawAllocation")
  protected void onDraw(Canvas canvas){
      super.onDraw(canvas);
      Rect rec = new Rect(0,600,getWidth()-10,10);
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      // The rectangle is drawn before the color is set, so it uses the paint's default color; its
      // text size 80 is replaced below.
      if(this.width != 480){
        paint.setStrokeWidth(3);
        paint.setTextSize(80);
        canvas.drawRect(rec, paint);
      }
      paint.setColor(mContext.getResources().getColor(R.color.app_white));
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setTextSize(50);
      paint.setTypeface(typeface);
      // Captions over 18 characters are cut to their first 17, and the shorter text is kept for
      // later draws.
      if (this.showText.length() > 18) {
        this.showText = this.showText.substring(0, 17);
      }
      // Baseline y is 500 by default, 350 for width 720, and 260 for width 480, which also shrinks
      // the text to 30.
      int orientation = 500;
      if(this.width == 720){
        orientation = 350;
      }else if(this.width == 480){
        orientation = 260;
        paint.setTextSize(30);
      }
      // With center alignment, x is the rectangle's middle, (getWidth() - 10) / 2.
      canvas.drawText(showText, rec.centerX(), orientation, paint);
  }
}
