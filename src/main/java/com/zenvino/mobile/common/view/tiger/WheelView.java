/*
 * A vertical reel that draws item Views from a WheelViewAdapter with the current item centred.
 * scroll starts a Scroller, and animationHandler steps it about every 16ms, passing each change in
 * Y to doScroll. doScroll adds it to scrollingOffset and shifts currentItem each time a full item
 * height is crossed, wrapping when cyclic and stopping at the ends otherwise. When the Scroller
 * ends the offset is zeroed and scroll listeners are told. Item height comes from the first item's
 * View and is cached until the adapter changes.
 */
package com.zenvino.mobile.common.view.tiger;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.zenvino.mobile.common.view.tiger.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 老虎机的竖直轮子：显示适配器给出的View(当前项在中间)，scroll(items, time) 带动画转过若干项
 */
public class WheelView extends View {

	/** 可见的项数 */
	private static final int VISIBLE_ITEMS = 3;
	/** 动画的刷新间隔 */
	private static final int FRAME_DELAY = 16;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	/** 当前项相对中间位置的偏移(像素) */
	private int scrollingOffset = 0;
	/**
	 * 0 means not yet computed; getItemHeight fills it lazily.
	 */
	private int itemHeight = 0;
	/**
	 * Guards startScrolling and finishScrolling so each listener hears one start and one finish
	 * per animation.
	 */
	private boolean isScrollingPerformed = false;
	private Scroller scroller;
	/**
	 * Last Scroller Y seen, so each frame passes only the change since the previous one.
	 */
	private int lastScrollY;
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	/** 每一项的View，按项的序号缓存 */
	private List<View> itemViews = new ArrayList<View>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The decelerating interpolator makes the spin slow down toward its end.
		scroller = new Scroller(context, new DecelerateInterpolator());
	}

	public WheelView(Context context) {
		super(context);
		scroller = new Scroller(context, new DecelerateInterpolator());
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Cached views and height belong to the old adapter.
		itemViews.clear();
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// Wraps in both directions: with 10 items, -3 becomes 7 and 23 becomes 3.
				index = ((index % count) + count) % count;
			} else {
				index = Math.min(Math.max(index, 0), count - 1);
			}
		}
		currentItem = index;
		scrollingOffset = 0;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	/**
	 * 带动画转过 itemsToScroll 项，用时 time 毫秒
	 */
	public void scroll(int itemsToScroll, int time) {
		if (getItemsCount() == 0) {
			return;
		}
		// A new scroll replaces any animation still running.
		scroller.forceFinished(true);
		// Subtracting the current offset lands the reel aligned; with height 100, 12 items and
		// offset 30, distance is 1170, the offset reaches 1200, and currentItem drops by 12.
		int distance = itemsToScroll * getItemHeight() - scrollingOffset;
		// Matches the Scroller's start Y of 0 so the first delta is correct.
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, time);
		startScrolling();
		// Drop queued frames so only one frame loop runs.
		animationHandler.removeMessages(0);
		animationHandler.sendEmptyMessage(0);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/** 动画：每帧按 Scroller 的位置移动，结束后对齐到整项 */
	private Handler animationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean more = scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// Schedule the next frame until the Scroller finishes.
			if (more && !scroller.isFinished()) {
				sendEmptyMessageDelayed(0, FRAME_DELAY);
			} else {
				// Any partial offset left by rounding is dropped so an item sits exactly centred.
				scrollingOffset = 0;
				invalidate();
				finishScrolling();
			}
		}
	};

	/**
	 * 移动 delta 像素，越过整项时改变当前项
	 */
	private void doScroll(int delta) {
		int height = getItemHeight();
		int count = getItemsCount();
		if (height == 0 || count == 0) {
			return;
		}
		scrollingOffset += delta;
		// Integer division truncates toward zero: offset -250 with height 100 gives items -2, so
		// currentItem rises by 2 and the offset keeps -50.
		int items = scrollingOffset / height;
		int pos = currentItem - items;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			pos = 0;
			scrollingOffset = 0;
			items = 0;
		} else if (pos >= count) {
			pos = count - 1;
			scrollingOffset = 0;
			items = 0;
		}
		scrollingOffset -= items * height;
		currentItem = pos;
		invalidate();
	}

	/**
	 * 项的高度：取第一项View的高度，没有时按控件高度均分
	 */
	private int getItemHeight() {
		if (itemHeight != 0) {
			return itemHeight;
		}
		View item = getItemView(0);
		if (item != null) {
			measureItem(item);
			itemHeight = item.getMeasuredHeight();
		}
		if (itemHeight == 0) {
			// Fallback divides the view into three rows; before layout this is 0 and is computed
			// again on the next call.
			itemHeight = getHeight() / VISIBLE_ITEMS;
		}
		return itemHeight;
	}

	private View getItemView(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		// Pad with nulls so get and set work for any valid index.
		while (itemViews.size() < count) {
			itemViews.add(null);
		}
		// The cached View is offered back as convertView for reuse.
		View convert = itemViews.get(index);
		View view = viewAdapter.getItem(index, convert, null);
		itemViews.set(index, view);
		return view;
	}

	private void measureItem(View item) {
		ViewGroup.LayoutParams params = item.getLayoutParams();
		// Width is limited to the wheel's width once laid out, and unconstrained before.
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() > 0 ? getWidth() : 0,
				getWidth() > 0 ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		if (params != null && params.width > 0) {
			widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
		}
		if (params != null && params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		}
		item.measure(widthSpec, heightSpec);
		// Laid out at the origin; onDraw positions each item with a canvas translation.
		item.layout(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		View item = getItemView(0);
		if (item != null) {
			measureItem(item);
			width = item.getMeasuredWidth();
			// Three rows of the first item's height.
			height = item.getMeasuredHeight() * VISIBLE_ITEMS;
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int height = getItemHeight();
		if (count == 0 || height == 0) {
			return;
		}
		// Top of the centre row, e.g. view 300, item 100, offset 0 gives 100.
		int centerTop = (getHeight() - height) / 2 + scrollingOffset;
		// half is 2, so rows -2..2 are drawn, one beyond each visible edge to fill gaps during
		// scrolling.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			View item = getItemView(index);
			if (item == null) {
				continue;
			}
			measureItem(item);
			canvas.save();
			// Centre horizontally and step one item height per row.
			canvas.translate((getWidth() - item.getMeasuredWidth()) / 2f, centerTop + i * height);
			item.draw(canvas);
			canvas.restore();
		}
	}
}
