/*
 * Tracks each gesture from its down event, recording the touch point and the row under it. A
 * mostly horizontal move past the touch slop marks the gesture as a swipe, and on release toggles
 * the view with swipeItemViewID in that row. shownView holds the one revealed view, so showing
 * another hides it first, and a release without a swipe hides it. The id comes from the
 * swipeItemViewID styleable attribute or setSwipeItemViewID; with id 0 a swipe never starts.
 */
package com.zenvino.mobile.common.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.zenvino.mobile.R;

/**
 * 可侧滑的ListView：在某一行上左右滑动时显示(再滑一次隐藏)该行中 id 为 swipeItemViewID 的控件，例如删除按钮
 */
public class SwipeListView extends ListView {

	/** 侧滑时显示的控件的id */
	private int swipeItemViewID;
	private int touchSlop;
	private float downX, downY;
	private int downPosition = INVALID_POSITION;
	private boolean isSwiping = false;
	/** 当前显示出来的侧滑控件 */
	private View shownView;

	public SwipeListView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
		swipeItemViewID = a.getResourceId(R.styleable.SwipeListView_swipeItemViewID, 0);
		a.recycle();
	}

	public void setSwipeItemViewID(int id) {
		swipeItemViewID = id;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The down is recorded here too, because onInterceptTouchEvent sees it even when a row
		// child consumes it and onTouchEvent would not.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			isSwiping = false;
			downPosition = pointToPosition((int) downX, (int) downY);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			isSwiping = false;
			downPosition = pointToPosition((int) downX, (int) downY);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			// Example: dx 40 and dy 15 is a swipe (40 > 30); dx 40 and dy 25 is not (40 < 50).
			if (!isSwiping && swipeItemViewID != 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) * 2) {
				isSwiping = true;
			}
			if (isSwiping) {
				// Consuming the move keeps ListView from scrolling or pressing the row during a
				// swipe.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isSwiping) {
				isSwiping = false;
				toggleSwipeView(downPosition);
				// A synthetic cancel makes ListView drop its pressed state instead of treating the
				// release as a row click.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			// Any release that is not a swipe, including a tap, hides the revealed view.
			hideSwipeView();
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 显示或隐藏某一行的侧滑控件
	 */
	private void toggleSwipeView(int position) {
		if (position == INVALID_POSITION) {
			return;
		}
		// Children are indexed from the first visible position, so a row scrolled off screen
		// yields null and nothing toggles.
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null) {
			return;
		}
		View swipeView = row.findViewById(swipeItemViewID);
		if (swipeView == null) {
			return;
		}
		// A second swipe on the row whose view is showing hides it again.
		if (swipeView == shownView && swipeView.getVisibility() == View.VISIBLE) {
			hideSwipeView();
		} else {
			hideSwipeView();
			swipeView.setVisibility(View.VISIBLE);
			shownView = swipeView;
		}
	}

	/**
	 * 隐藏当前显示的侧滑控件
	 */
	public void hideSwipeView() {
		if (shownView != null) {
			shownView.setVisibility(View.GONE);
			shownView = null;
		}
	}
}
