/*
 * ScrollView that, when its content is already at the top or bottom, lets a drag move its first
 * child itself at a quarter of finger speed and springs it back on release with a 200 ms
 * animation. While pulled down, the offset is mapped to a step index 0 to 4 reported to an
 * OnChangeIndexListener; after release a Runnable steps the index back toward 0 every 10 ms. inner
 * is the first child, taken in onFinishInflate, and normal holds its resting bounds and is
 * non-empty only during a pull.
 */
package com.zenvino.mobile.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.zenvino.mobile.tools.DisplayUtil;

public class ElasticityScrollView extends ScrollView {
  /**
   * Highest step index and the divisor for the pull-down range.
   */
  private static final int size = 4;
  private View inner;
  private float y;
  private Rect normal = new Rect();
  private boolean isCanMoveUp = true;
  private boolean isCanMoveDown = true;
  /**
   * Pull range in pixels, 206dp; only the two-argument constructor sets it, so with the other one
   * it stays 0 and no downward pull is possible.
   */
  private int height;
  OnChangeIndexListener indexLisenter;
  int indexPosition = 0;
  Handler mHandler = new Handler();
  private int totalTime = 0;

  public boolean isMove = false;

  // 回弹后逐步把索引减回到0
  Runnable run = new Runnable() {
    // An index of 4 is decremented twice on the first tick, so it steps 4, 2, 1, 0, reporting each
    // value; it reschedules itself until 0.
    public void run() {
      if (indexLisenter != null) {
        if (indexPosition == 0) {
          return;
        }
        if (indexPosition == size) {
          indexPosition--;
        }
        indexPosition--;
        indexLisenter.onInedexChange(indexPosition);
      }
      if (indexPosition > 0 && indexLisenter != null) {
        mHandler.postDelayed(run, 10);
      }
    }
  };

  public ElasticityScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    height = DisplayUtil.dip2px(getContext(), 206);
  }

  public ElasticityScrollView(Context context) {
    super(context);
  }

  /**
   * Thresholds are multiples of height / 20. Example: height 618 gives avar 30, so top 100 exceeds
   * 90 but not 120 and yields 3; top 125 yields 4; top 30 or less yields 0.
   */
  private int getIndex(int top) {
    int avar = height / size / 5;
    int index = top > avar * (size + 0) ? size : 0;
    index = top > avar * (size - 1) && index == 0 ? (size - 1) : index;
    index = top > avar * (size - 2) && index == 0 ? (size - 2) : index;
    index = top > avar * (size - 3) && index == 0 ? (size - 3) : index;
    return index;
  }

  public void animation() {
    // 开启移动动画
    TranslateAnimation ta = new TranslateAnimation(0, 0, inner.getTop(), normal.top);
    ta.setDuration(200);
    inner.startAnimation(ta);
    // 设置回到正常的布局位置
    inner.layout(normal.left, normal.top, normal.right, normal.bottom);
    // Emptying normal ends the pull, so the next edge drag captures fresh bounds.
    normal.setEmpty();
    mHandler.postDelayed(run, 10);
  }

  /**
   * touch 事件控制
   */
  public void commOnTouchEvent(MotionEvent ev) {
    int action = ev.getAction();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        y = ev.getY();
        break;
      case MotionEvent.ACTION_UP:

        if (isNeedAnimation()) {
          // 开启动画
          totalTime = indexPosition * 40;
          animation();
        }
        isMove = false;
        break;
      case MotionEvent.ACTION_MOVE:
        float preY = y;// 上一次的Y坐标
        float nowY = ev.getY();// 时时Y坐标
        isMove = true;
        // The int cast applies before dividing by 4, so the result truncates toward zero. Example:
        // a finger moving down 40 px gives -10, which lowers the child by 10 px.
        int deltaY = (int) (preY - nowY) / 4;// 滑动距离
        y = nowY;
        // 当滚动到最上或者最下时就不会再滚动，这时移动布局
        if (isNeedMove()) {
          // The first move at an edge only records the resting bounds; movement starts on the
          // following event.
          if (normal.isEmpty()) {
            // 保存正常的布局位置
            normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());
            return;
          }

          int top = inner.getTop() - deltaY;
          // 移动布局
          int avarTop = height / size;
          // A downward pull is limited to 0 < top < height / 4, and the listener hears only index
          // changes.
          if (isCanMoveUp && top > 0 && top < avarTop) {
            int index = getIndex(top);
            if (index != indexPosition && indexLisenter != null) {
              indexPosition = index;
              indexLisenter.onInedexChange(index);
            }
            inner.layout(inner.getLeft(), top, inner.getRight(), inner.getBottom() - deltaY);
          }
          // Pulling up is unbounded while the finger keeps moving.
          if (isCanMoveDown && top < 0) {
            inner.layout(inner.getLeft(), top, inner.getRight(), inner.getBottom() - deltaY);
          }
        }
        break;
      default:
        break;
    }
  }

  // 判断是否需要动画
  public boolean isNeedAnimation() {
    return !normal.isEmpty();
  }

  // 判断是否需要移动
  public boolean isNeedMove() {
    // offset is the largest possible scrollY, content height minus viewport height.
    int offset = inner.getMeasuredHeight() - getHeight();
    int scrollY = getScrollY();
    // 0是顶部，后面那个是底部
    return scrollY == 0 || scrollY == offset;
  }

  protected void onFinishInflate() {
    if (getChildCount() > 0) {
      inner = getChildAt(0);
    }

  }

  /**
   * Never intercepts, so touches that a child consumes never reach this view's drag logic.
   */
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return false;
  }

  public boolean onTouchEvent(MotionEvent ev) {
    if (inner == null) {
      return super.onTouchEvent(ev);
    } else {
      commOnTouchEvent(ev);
    }
    // super is still called, so ordinary scrolling runs alongside the drag offset.
    return super.onTouchEvent(ev);
  }

  /**
   * Turns the downward pull (moveUp) and the upward pull (moveDown) on or off independently.
   */
  public void setMoveOriation(boolean moveUp, boolean moveDown) {
    this.isCanMoveUp = moveUp;
    this.isCanMoveDown = moveDown;
  };

  public void setOnIndexchant(OnChangeIndexListener changeIndex) {
    this.indexLisenter = changeIndex;
  };

  public interface OnChangeIndexListener {
    void onInedexChange(int index);
  }

}
