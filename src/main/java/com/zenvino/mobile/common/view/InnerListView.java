/*
 * ListView for use inside a ScrollView: on touch down it asks parentScrollView not to intercept,
 * so the list scrolls by itself, and on up or cancel it lets the parent intercept again.
 */
package com.zenvino.mobile.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

public class InnerListView extends ListView {
  /**
   * Must be set before the first touch, since every down, up or cancel event calls into it.
   */
  public ScrollView parentScrollView;
  public InnerListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      // 按下
      case MotionEvent.ACTION_DOWN:
        setParentScrollAble(false);
        break;
      // 结束, 取消
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        setParentScrollAble(true);
        break;
      default:
        break;
    }
    // Interception is still decided by ListView; only the parent's permission changes.
    return super.onInterceptTouchEvent(ev);
  }
  /**
   * 是否把滚动事件交给父scrollview
   */
  private void setParentScrollAble(boolean flag) {
    parentScrollView.requestDisallowInterceptTouchEvent(!flag);
  }
}
