/*
 * Lays its children side by side, each the full size of the group, and shows one page at a time by
 * scrolling the group horizontally; curScreen is the page index. onInterceptTouchEvent detects a
 * drag once the finger passes the touch slop, so taps reach the children until then. onTouchEvent
 * scrolls with the finger and, on release, snaps to the flung page or the nearest one. The snap
 * runs through the Scroller, stepped in computeScroll. A release without a drag reports a click on
 * the current page, and every page change goes to OnChangePageListener.
 */
package com.zenvino.mobile.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向多页组件：子View一页一个，左右滑动切页，点击当前页回调
 */
public class MultiViewGroup extends ViewGroup {

	/**
	 * Fling speed in pixels per second, matching computeCurrentVelocity(1000) below.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mDownX;
	private boolean mIsBeingDragged = false;
	private int curScreen = 0;

	private OnChangePageListener listener;
	private OnCkListener ckListener;

	/**
	 * 切页监听
	 */
	public interface OnChangePageListener {
		void onChange(int index);
	}

	/**
	 * 点击当前页监听
	 */
	public interface OnCkListener {
		void onclick(View v, int position);
	}

	public MultiViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setListener(OnChangePageListener listener) {
		this.listener = listener;
	}

	public void setCkListener(OnCkListener ckListener) {
		this.ckListener = ckListener;
	}

	/**
	 * 回到第一页
	 */
	public void initPostion() {
		// A running snap is stopped first, otherwise computeScroll would keep scrolling away from
		// page 0.
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		curScreen = 0;
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Each child is measured at exactly the group's own spec size, so one child fills one
		// page.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// GONE children are skipped and take no page width.
			if (child.getVisibility() != View.GONE) {
				child.layout(left, 0, left + width, b - t);
				left += width;
			}
		}
		if (changed) {
			// After a size change the current page stays in view, e.g. page 2 at width 480 scrolls
			// to 960.
			scrollTo(curScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mDownX = ev.getX();
			// A down during a running snap is intercepted at once, so the finger catches the
			// moving page.
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mIsBeingDragged = true;
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent instead of the child.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker is created lazily and released on up or cancel.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			mDownX = x;
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && Math.abs(x - mDownX) > mTouchSlop) {
				mIsBeingDragged = true;
				// Keeps parent views from taking over the horizontal drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mIsBeingDragged) {
				// deltaX is positive when the finger moves left, toward the next page; the new
				// scroll is clamped, e.g. 3 pages 480 wide allow 0 to 960.
				int deltaX = (int) (mLastMotionX - x);
				int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
				int newX = Math.max(0, Math.min(maxX, getScrollX() + deltaX));
				scrollTo(newX, 0);
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mVelocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				// A positive velocity is a rightward fling, which goes back one page; a slower
				// release falls through to the nearest page.
				if (velocityX > SNAP_VELOCITY && curScreen > 0) {
					snapToScreen(curScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && curScreen < getChildCount() - 1) {
					snapToScreen(curScreen + 1);
				} else {
					snapToDestination();
				}
			} else if (ckListener != null && curScreen < getChildCount()) {
				ckListener.onclick(getChildAt(curScreen), curScreen);
			}
			releaseVelocityTracker();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			releaseVelocityTracker();
			mIsBeingDragged = false;
			break;
		}
		return true;
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		if (width == 0) {
			return;
		}
		// Rounds to the nearest page: scrollX 700 at width 480 gives (700 + 240) / 480 = 1.
		snapToScreen((getScrollX() + width / 2) / width);
	}

	/**
	 * 滑动到指定页，并通知切页监听
	 */
	private void snapToScreen(int whichScreen) {
		// The index is clamped to the existing pages.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int dx = whichScreen * getWidth() - getScrollX();
		// Duration is 2 ms per pixel, e.g. 240 px takes 480 ms; a negative dx scrolls back.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
		invalidate();
		// The listener hears only real page changes, not a snap back to the same page.
		if (whichScreen != curScreen) {
			curScreen = whichScreen;
			if (listener != null) {
				listener.onChange(curScreen);
			}
		}
	}
}
