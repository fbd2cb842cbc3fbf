/*
 * RelativeLayout with the three standard constructors so it can be inflated from XML; onDraw only
 * defers to the parent, so it draws exactly like a plain RelativeLayout.
 */
package com.zenvino.mobile.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BorderRelativeStrokeLayout extends RelativeLayout{

  public BorderRelativeStrokeLayout(Context context) {
    super(context);
  }
  public BorderRelativeStrokeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  public BorderRelativeStrokeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
  protected void onDraw(Canvas canvas){
    super.onDraw(canvas);
  }
}
