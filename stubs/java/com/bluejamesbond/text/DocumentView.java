/*
 * A small replacement for DocumentView of the TextJustify-Android library
 * (com.bluejamesbond.text), which is not served by a package registry.
 * A TextView that takes the library's settings and fades its text in.
 */
package com.bluejamesbond.text;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import com.bluejamesbond.text.hyphen.SqueezeHyphenator;

/**
 * View showing a block of (justified) text.
 */
public class DocumentView extends TextView {

	/** Easing of the fade-in: value at time t, from b by change c over duration d. */
	public interface ITween {
		float get(float t, float b, float c, float d);
	}

	private final DocumentLayoutParams layoutParams = new DocumentLayoutParams();
	private int fadeInDuration;
	private int fadeInAnimationStepDelay;
	private ITween fadeInTween;

	/**
	 * @param type 0 for plain text, 1 for formatted text (both shown as they are)
	 */
	public DocumentView(Context context, int type) {
		super(context);
	}

	public DocumentLayoutParams getDocumentLayoutParams() {
		return layoutParams;
	}

	/** Length of the fade-in of the text, in ms (0: no fade). */
	public void setFadeInDuration(int duration) {
		fadeInDuration = duration;
	}

	/** Time between two steps of the fade-in, in ms. */
	public void setFadeInAnimationStepDelay(int delay) {
		fadeInAnimationStepDelay = delay;
	}

	public void setFadeInTween(ITween tween) {
		fadeInTween = tween;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (fadeInDuration > 0 && fadeInTween != null) {
			setAlpha(0f);
			post(new FadeIn(SystemClock.uptimeMillis()));
		}
	}

	/** One step of the fade-in, repeated until the duration is over. */
	private class FadeIn implements Runnable {
		private final long start;

		FadeIn(long start) {
			this.start = start;
		}

		public void run() {
			float elapsed = SystemClock.uptimeMillis() - start;
			if (elapsed >= fadeInDuration) {
				setAlpha(1f);
				return;
			}
			setAlpha(Math.max(0f, Math.min(1f, fadeInTween.get(elapsed, 0f, 1f, fadeInDuration))));
			postDelayed(this, Math.max(fadeInAnimationStepDelay, 1));
		}
	}

	/** The text settings of the view. */
	public class DocumentLayoutParams {
		private SqueezeHyphenator hyphenator;
		private boolean hyphenated;

		public void setTextColor(int color) {
			DocumentView.this.setTextColor(color);
		}

		public void setTextTypeface(Typeface typeface) {
			setTypeface(typeface);
		}

		/** @param unit a TypedValue.COMPLEX_UNIT_* unit */
		public void setTextSize(int unit, float size) {
			DocumentView.this.setTextSize(unit, size);
		}

		public void setTextAlignment(com.bluejamesbond.text.style.TextAlignment alignment) {
			if (Build.VERSION.SDK_INT >= 26) {
				setJustificationMode(alignment == com.bluejamesbond.text.style.TextAlignment.JUSTIFIED
						? Layout.JUSTIFICATION_MODE_INTER_WORD : Layout.JUSTIFICATION_MODE_NONE);
			}
		}

		public void setLineHeightMultiplier(float multiplier) {
			setLineSpacing(0f, multiplier);
		}

		/** Right-to-left text. */
		public void setReverse(boolean reverse) {
			if (Build.VERSION.SDK_INT >= 17) {
				setTextDirection(reverse ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
			}
		}

		/** The library draws its layout bounds when debugging; this view has none to draw. */
		public void setDebugging(boolean debugging) {
		}

		public void setHyphenator(SqueezeHyphenator hyphenator) {
			this.hyphenator = hyphenator;
			applyHyphenation();
		}

		public void setHyphenated(boolean hyphenated) {
			this.hyphenated = hyphenated;
			applyHyphenation();
		}

		private void applyHyphenation() {
			if (Build.VERSION.SDK_INT >= 23) {
				setHyphenationFrequency(hyphenated && hyphenator != null
						? Layout.HYPHENATION_FREQUENCY_NORMAL : Layout.HYPHENATION_FREQUENCY_NONE);
			}
		}
	}
}
