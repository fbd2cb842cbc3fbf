/*
 * A small replacement for SlidingMenu of the vendored SlidingMenu library
 * (com.jeremyfeinstein.slidingmenu.example.fragments.pake), which is not served by a package registry.
 * The menu lies behind the content; opening it slides the content to the right.
 */
package com.jeremyfeinstein.slidingmenu.example.fragments.pake;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A menu view behind the content view. showMenu slides the content to the right
 * and shows the menu, showContent slides it back; a horizontal drag does the same
 * when sliding is enabled.
 */
public class SlidingMenu extends FrameLayout {

	/** the content can be dragged from anywhere */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** the content can't be dragged */
	public static final int TOUCHMODE_NONE = 2;

	/** Called when the menu has closed. */
	public interface OnClosedListener {
		void onClosed();
	}

	/** Draws a view while the menu opens (percentOpen 0 to 1). */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private int behindOffset;
	private float behindScrollScale = 0.33f;
	private boolean fadeEnabled = true;
	private float fadeDegree = 0.33f;
	private boolean slidingEnabled = true;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private CanvasTransformer behindTransformer;
	private CanvasTransformer aboveTransformer;
	private OnClosedListener closedListener;
	private float percentOpen;

	private final int touchSlop;
	private float downX;
	private float downPercent;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
		setPercentOpen(0);
	}

	/** The view holding the content. */
	public FrameLayout getContent() {
		return above;
	}

	/** Puts the menu view behind the content. */
	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	/** Width of the content still seen when the menu is open. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		behind.setPadding(0, 0, behindOffset, 0);
		setPercentOpen(percentOpen);
	}

	/** Darkens the menu while it opens. */
	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/** How far the menu moves with the content (0: stays, 1: moves along). */
	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
		setPercentOpen(percentOpen);
	}

	/** Image behind both the menu and the content. */
	public void setBackgroundImage(int resId) {
		setBackgroundResource(resId);
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		behindTransformer = transformer;
	}

	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		aboveTransformer = transformer;
	}

	public void showMenu() {
		setPercentOpen(1);
	}

	public void showContent() {
		boolean wasOpen = percentOpen > 0;
		setPercentOpen(0);
		if (wasOpen && closedListener != null) {
			closedListener.onClosed();
		}
	}

	public void toggle() {
		if (percentOpen > 0) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int getMenuWidth() {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return Math.max(0, width - behindOffset);
	}

	private void setPercentOpen(float percent) {
		percentOpen = percent;
		int menuWidth = getMenuWidth();
		above.setTranslationX(percent * menuWidth);
		behind.setTranslationX(-(1 - percent) * menuWidth * behindScrollScale);
		behind.setVisibility(percent > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setPercentOpen(percentOpen);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		CanvasTransformer transformer = child == behind ? behindTransformer : aboveTransformer;
		boolean result;
		if (transformer != null && child.getVisibility() == View.VISIBLE) {
			canvas.save();
			transformer.transformCanvas(canvas, percentOpen);
			result = super.drawChild(canvas, child, drawingTime);
			canvas.restore();
		} else {
			result = super.drawChild(canvas, child, drawingTime);
		}
		if (child == behind && fadeEnabled && percentOpen > 0 && percentOpen < 1) {
			int alpha = (int) (fadeDegree * 255 * (1 - percentOpen));
			canvas.drawColor(Color.argb(alpha, 0, 0, 0));
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!slidingEnabled) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downPercent = percentOpen;
			dragging = false;
			// a touch on the content of an open menu closes it
			return percentOpen > 0 && downX >= above.getTranslationX();
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop
					&& (percentOpen > 0 || touchModeAbove == TOUCHMODE_FULLSCREEN)) {
				dragging = true;
			}
			return dragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!slidingEnabled) {
			return false;
		}
		int menuWidth = getMenuWidth();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downPercent = percentOpen;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop
					&& (percentOpen > 0 || touchModeAbove == TOUCHMODE_FULLSCREEN)) {
				dragging = true;
			}
			if (dragging && menuWidth > 0) {
				float percent = downPercent + (ev.getX() - downX) / menuWidth;
				setPercentOpen(Math.max(0, Math.min(1, percent)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging && percentOpen > 0.5f) {
				showMenu();
			} else {
				showContent();
			}
			dragging = false;
			return true;
		}
		return true;
	}
}
