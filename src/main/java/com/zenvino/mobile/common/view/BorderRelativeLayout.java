/*
 * RelativeLayout that, after its normal drawing, paints a 2-pixel grey line along its bottom edge
 * as a divider. A ViewGroup only reaches onDraw when it has a background or setWillNotDraw(false)
 * has been called.
 */
package com.zenvino.mobile.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BorderRelativeLayout extends RelativeLayout{

  public BorderRelativeLayout(Context context) {
    super(context);
  }
  public BorderRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  public BorderRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  protected void onDraw(Canvas canvas){
    super.onDraw(canvas);
    Paint paint = new Paint();
    paint.setColor(Color.rgb(107, 105, 106));
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(2);
    // The line sits at height - 1, so most of the centred 2-pixel stroke falls inside the view's
    // bounds.
    canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paint);
  }
}
