/*
 * A slide-to-confirm bar. The constructor reads the label, slider drawable, margins and release
 * thresholds from XML, and onSizeChanged fills in the slider size, track length and completion
 * distance that XML left unset. onDraw paints the label and the slider shifted right by mMoveX.
 * onTouchEvent starts a drag only when the press lands on the slider, moves and clamps mMoveX, and
 * fades the label. On release it either parks the slider at the end and calls onDone, or calls
 * reset to send it back.
 */
package com.zenvino.mobile.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.zenvino.mobile.R;

/**
 * 滑动停止控件：把滑块拖到右边(或快速滑动)即触发 SlideListener.onDone()
 */
public class SlideView extends View {

	/**
	 * 滑动完成回调
	 */
	public interface SlideListener {
		public void onDone();
	}

	private SlideListener mSlideListener;

	private Paint mTextPaint;
	private Paint mSliderPaint;
	private VelocityTracker mVelocityTracker;
	/**
	 * Pixels per dp, used to scale the defaults; at density 2 the 18dp text default becomes 36px.
	 */
	private float mDensity;

	// 提示文字
	private String mText;
	/**
	 * -1 means the margin was not set in XML; onDraw then places the text after the slider and
	 * centres it vertically.
	 */
	private int mTextLeft;
	private int mTextTop;

	// 滑块
	private Drawable mSlider;
	private int mSliderLeft;
	private int mSliderTop;
	private int mSliderWidth;
	private int mSliderHeight;
	// 可滑动的距离 = 宽度 - 左右边距 - 滑块宽度
	private int mSlidableLength;
	// 松手时超过此距离即算完成
	private int mEffectiveLength;
	// 松手时超过此速度(像素/秒)即算完成
	private float mEffectiveVelocity;
	/**
	 * Record whether XML supplied the lengths, so onSizeChanged does not overwrite them with
	 * derived values.
	 */
	private boolean lengthFromXml;
	private boolean effectiveFromXml;

	private boolean isDragging = false;
	/**
	 * Finger x minus the current offset at press time, so the grabbed point stays under the finger
	 * while dragging.
	 */
	private float mStartX;
	private float mMoveX;

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		// A clickable View's default touch handling consumes presses, so presses off the slider
		// still claim the gesture.
		setClickable(true);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideView);
		mText = a.getString(R.styleable.SlideView_maskText);
		int textSize = a.getDimensionPixelSize(R.styleable.SlideView_maskTextSize, (int) (18 * mDensity));
		mTextLeft = a.getDimensionPixelSize(R.styleable.SlideView_maskTextMarginLeft, -1);
		mTextTop = a.getDimensionPixelSize(R.styleable.SlideView_maskTextMarginTop, -1);
		mSlider = a.getDrawable(R.styleable.SlideView_slider);
		mSliderLeft = a.getDimensionPixelSize(R.styleable.SlideView_sliderMarginLeft, (int) (4 * mDensity));
		mSliderTop = a.getDimensionPixelSize(R.styleable.SlideView_sliderMarginTop, (int) (4 * mDensity));
		lengthFromXml = a.hasValue(R.styleable.SlideView_slidableLength);
		mSlidableLength = a.getDimensionPixelSize(R.styleable.SlideView_slidableLength, 0);
		effectiveFromXml = a.hasValue(R.styleable.SlideView_effectiveLength);
		mEffectiveLength = a.getDimensionPixelSize(R.styleable.SlideView_effectiveLength, 0);
		// Read as a dimension, so the 1000dp-per-second default is scaled to pixels per second.
		mEffectiveVelocity = a.getDimensionPixelSize(R.styleable.SlideView_effectiveVelocity, (int) (1000 * mDensity));
		a.recycle();

		// A missing attribute gives null, and drawText needs a string.
		if (mText == null) {
			mText = "";
		}
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(textSize);
		mSliderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSliderPaint.setColor(Color.WHITE);
		if (mSlider != null) {
			// Drawables without an intrinsic size report non-positive values; onSizeChanged then
			// falls back to a square slider.
			mSliderWidth = mSlider.getIntrinsicWidth();
			mSliderHeight = mSlider.getIntrinsicHeight();
		}
	}

	public void setSlideListener(SlideListener slideListener) {
		mSlideListener = slideListener;
	}

	/**
	 * 滑块回到起点
	 */
	public void reset() {
		isDragging = false;
		mMoveX = 0;
		mTextPaint.setAlpha(255);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mSlider == null || mSliderWidth <= 0 || mSliderHeight <= 0) {
			// 没有滑块图片时画一个方形滑块
			mSliderHeight = Math.max(h - mSliderTop * 2, 1);
			mSliderWidth = mSliderHeight;
		}
		if (!lengthFromXml) {
			// For example, w=300, margin 4 and slider 40 give 300-8-40 = 252px of travel.
			mSlidableLength = Math.max(w - mSliderLeft * 2 - mSliderWidth, 0);
		}
		if (!effectiveFromXml) {
			// Stop 20dp short of the end, but never less than half the track: 252px at density 2
			// gives max(212,126)=212, while 60px gives max(20,30)=30.
			mEffectiveLength = Math.max(mSlidableLength - (int) (20 * mDensity), mSlidableLength / 2);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 提示文字
		float textLeft = mTextLeft >= 0 ? mTextLeft : mSliderLeft * 2 + mSliderWidth;
		// drawText takes a baseline, so subtracting the negative ascent puts the text top at the
		// margin; otherwise the text is centred vertically.
		float textTop = mTextTop >= 0 ? mTextTop - mTextPaint.ascent()
				: (getHeight() - mTextPaint.ascent() - mTextPaint.descent()) / 2;
		canvas.drawText(mText, textLeft, textTop, mTextPaint);
		// 滑块
		int left = mSliderLeft + (int) mMoveX;
		if (mSlider != null) {
			mSlider.setBounds(left, mSliderTop, left + mSliderWidth, mSliderTop + mSliderHeight);
			mSlider.draw(canvas);
		} else {
			float r = 6 * mDensity;
			canvas.drawRoundRect(new RectF(left, mSliderTop, left + mSliderWidth, mSliderTop + mSliderHeight), r, r, mSliderPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float x = event.getX();
			float y = event.getY();
			// 只有按在滑块上才能拖动
			isDragging = x >= mSliderLeft + mMoveX && x <= mSliderLeft + mMoveX + mSliderWidth
					&& y >= mSliderTop && y <= mSliderTop + mSliderHeight;
			if (!isDragging) {
				return super.onTouchEvent(event);
			}
			mStartX = x - mMoveX;
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			// The tracker is reused across presses, so earlier samples must be dropped.
			mVelocityTracker.clear();
			mVelocityTracker.addMovement(event);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!isDragging) {
				return super.onTouchEvent(event);
			}
			mVelocityTracker.addMovement(event);
			// Clamp to [0, mSlidableLength]; a finger 10px left of the start gives 0.
			mMoveX = Math.max(0, Math.min(event.getX() - mStartX, mSlidableLength));
			// 文字随滑动渐隐
			int alpha = 255 - (int) (mMoveX * 255 / Math.max(mSlidableLength, 1));
			mTextPaint.setAlpha(Math.max(alpha, 0));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!isDragging) {
				return super.onTouchEvent(event);
			}
			isDragging = false;
			mVelocityTracker.addMovement(event);
			// The unit 1000 yields pixels per second, the same unit as mEffectiveVelocity.
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			// The tracker is released at every release and obtained again on the next press.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			// A cancel always resets; a release completes on distance or rightward speed, and a
			// leftward fling has negative velocity so it never qualifies.
			if (event.getAction() == MotionEvent.ACTION_UP
					&& (mMoveX >= mEffectiveLength || velocityX >= mEffectiveVelocity)) {
				// The slider stays at the end until reset is called or it is dragged back.
				mMoveX = mSlidableLength;
				invalidate();
				if (mSlideListener != null) {
					mSlideListener.onDone();
				}
			} else {
				reset();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

}
