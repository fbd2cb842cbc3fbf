package com.zenvino.mobile.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 上下两页的容器：第一页到底后向上拖动即露出第二页，第二页在顶部时向下拖动即回到第一页
 * (two pages, one above the other: dragging up at the end of the first page shows the
 * second one, dragging down at the top of the second one comes back). Released half way,
 * the pages slide on to the nearer one (or the one flung to). mCurrentViewIndex is the
 * page shown (0 or 1). The listener hears the offset of the first page while it moves,
 * and the end of every drag.
 */
public class ScrollViewContainer extends RelativeLayout {

	/** Told of the drags */
	public interface IScrollMoveListener {
		/** top: offset of the first page (0 shows it, minus the height shows the second one) */
		public void onStartMove(float top);

		/** the finger is lifted */
		public void onStopMove();
	}

	private static final int AUTO_UP = 0;
	private static final int AUTO_DOWN = 1;
	private static final int DONE = 2;
	/** pixels moved per step of the sliding, one step every 2 ms */
	private static final float SPEED = 6.5F;

	/** the page shown: 0 the first, 1 the second */
	public int mCurrentViewIndex = 0;

	private boolean isMeasured = false;
	private VelocityTracker vt;
	private int mViewHeight;
	private int mViewWidth;
	private View topView;
	private View bottomView;
	private boolean canPullDown;
	private boolean canPullUp;
	private int state = DONE;
	private float mMoveLen;
	private float mLastY;
	/** 0 while a single finger drags; other values stop the drag */
	private int mEvents;
	private IScrollMoveListener moveListener;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mMoveLen != 0) {
				if (state == AUTO_UP) {
					mMoveLen -= SPEED;
					if (mMoveLen <= -mViewHeight) {
						mMoveLen = -mViewHeight;
						state = DONE;
						mCurrentViewIndex = 1;
					}
				} else if (state == AUTO_DOWN) {
					mMoveLen += SPEED;
					if (mMoveLen >= 0) {
						mMoveLen = 0;
						state = DONE;
						mCurrentViewIndex = 0;
					}
				}
			}
			if (state != DONE && mMoveLen != 0 && mMoveLen != -mViewHeight) {
				sendEmptyMessageDelayed(0, 2);
			} else {
				state = DONE;
			}
			requestLayout();
		}
	};

	public ScrollViewContainer(Context context) {
		super(context);
	}

	public ScrollViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollMoveLister(IScrollMoveListener listener) {
		this.moveListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (vt == null) {
				vt = VelocityTracker.obtain();
			} else {
				vt.clear();
			}
			mLastY = ev.getY();
			vt.addMovement(ev);
			mEvents = 0;
			// the first page can be pulled up at its end, the second one down at its top
			canPullUp = mCurrentViewIndex == 0 && topView != null && !topView.canScrollVertically(1);
			canPullDown = mCurrentViewIndex == 1 && bottomView != null && !bottomView.canScrollVertically(-1);
			state = DONE;
			handler.removeMessages(0);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			mEvents = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (vt != null) {
				vt.addMovement(ev);
			}
			if (canPullUp && mCurrentViewIndex == 0 && mEvents == 0) {
				mMoveLen += (ev.getY() - mLastY);
				if (mMoveLen > 0) {
					mMoveLen = 0;
					mCurrentViewIndex = 0;
				} else if (mMoveLen < -mViewHeight) {
					mMoveLen = -mViewHeight;
					mCurrentViewIndex = 1;
				}
				if (mMoveLen < -8) {
					// the drag belongs to the container, not to the page
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
			} else if (canPullDown && mCurrentViewIndex == 1 && mEvents == 0) {
				mMoveLen += (ev.getY() - mLastY);
				if (mMoveLen < -mViewHeight) {
					mMoveLen = -mViewHeight;
					mCurrentViewIndex = 1;
				} else if (mMoveLen > 0) {
					mMoveLen = 0;
					mCurrentViewIndex = 0;
				}
				if (mMoveLen > 8 - mViewHeight) {
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
			} else {
				mEvents++;
			}
			mLastY = ev.getY();
			if (moveListener != null && (canPullUp || canPullDown)) {
				moveListener.onStartMove(mMoveLen);
			}
			requestLayout();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = ev.getY();
			if (vt != null) {
				vt.addMovement(ev);
				vt.computeCurrentVelocity(700);
				float mYV = vt.getYVelocity();
				if (mMoveLen != 0 && mMoveLen != -mViewHeight) {
					if (Math.abs(mYV) < 500) {
						state = mMoveLen <= -mViewHeight / 2 ? AUTO_UP : AUTO_DOWN;
					} else {
						state = mYV < 0 ? AUTO_UP : AUTO_DOWN;
					}
					handler.sendEmptyMessageDelayed(0, 2);
				}
				vt.recycle();
				vt = null;
			}
			if (moveListener != null) {
				moveListener.onStopMove();
			}
			break;
		}
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mViewHeight = getMeasuredHeight();
		mViewWidth = getMeasuredWidth();
		if (!isMeasured) {
			isMeasured = true;
			topView = getChildAt(0);
			bottomView = getChildAt(1);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (topView == null || bottomView == null) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		int move = (int) mMoveLen;
		topView.layout(0, move, mViewWidth, topView.getMeasuredHeight() + move);
		bottomView.layout(0, topView.getMeasuredHeight() + move, mViewWidth,
				topView.getMeasuredHeight() + move + bottomView.getMeasuredHeight());
	}
}
