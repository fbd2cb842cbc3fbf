/*
 * A two-state switch drawn as a rounded track with a round knob; it defaults to 56 by 28dp. A
 * press records x; moving more than 5px enters slip mode, where the knob follows the finger and
 * the track colour shows which half it is in. Release sets the state from the half if slipping,
 * otherwise toggles it. The listener fires only on a real change, and setCheck changes state
 * silently.
 */
package com.zenvino.mobile.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：点击或左右拖动切换开/关，状态改变时回调 OnChangedListener.OnChanged
 */
public class SlipButton extends View {

	/** 当前是否为开 */
	private boolean nowChoose = false;
	/** 是否正在拖动 */
	private boolean onSlip = false;
	/**
	 * Press x and latest finger x; nowX drives the knob and colour while slipping.
	 */
	private float downX, nowX;
	private OnChangedListener changedListener;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SlipButton(Context context) {
		super(context);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize uses the 56dp/28dp size unless the parent's spec constrains or fixes it.
		int w = resolveSize((int) (56 * density), widthMeasureSpec);
		int h = resolveSize((int) (28 * density), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		float radius = h / 2f;
		// 底色: 开为绿色, 关为灰色
		boolean showOn = onSlip ? nowX >= w / 2f : nowChoose;
		paint.setColor(showOn ? Color.rgb(76, 217, 100) : Color.rgb(200, 200, 200));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// 滑块
		float knobX;
		if (onSlip) {
			// Clamp the knob centre so the circle stays inside the track.
			knobX = Math.max(radius, Math.min(w - radius, nowX));
		} else {
			knobX = nowChoose ? w - radius : radius;
		}
		paint.setColor(Color.WHITE);
		canvas.drawCircle(knobX, radius, radius - 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets a disabled switch ignore the whole gesture.
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			nowX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			nowX = event.getX();
			// The 5 is raw pixels, so a small jitter still counts as a tap.
			if (Math.abs(nowX - downX) > 5) {
				onSlip = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			boolean lastChoose = nowChoose;
			if (onSlip) {
				nowChoose = event.getX() >= getWidth() / 2f;
			} else {
				// A tap without slipping flips the state regardless of where it landed.
				nowChoose = !nowChoose;
			}
			onSlip = false;
			// lastChoose lets a slip that ends on the same side pass without a callback.
			if (changedListener != null && lastChoose != nowChoose) {
				changedListener.OnChanged(nowChoose, this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			onSlip = false;
			break;
		default:
			break;
		}
		invalidate();
		// Returning true for every event keeps the rest of the gesture coming here.
		return true;
	}

	/**
	 * 设置开关状态(不回调)
	 */
	public void setCheck(boolean isChecked) {
		nowChoose = isChecked;
		invalidate();
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		changedListener = listener;
	}

	/**
	 * 开关状态改变的回调
	 */
	public interface OnChangedListener {
		public void OnChanged(boolean CheckState, View v);
	}
}
