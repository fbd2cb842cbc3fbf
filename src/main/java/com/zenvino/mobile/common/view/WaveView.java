/*
 * Fills the area below a sine wave whose mean level is moveLine pixels from the top. start posts a
 * runnable that advances the phase 0.25 rad every 40ms and redraws until stop clears running;
 * detaching from the window also stops it. A negative moveLine, the initial -1, puts the level at
 * the bottom so nothing shows.
 */
package com.zenvino.mobile.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度的波浪：水面高度由 setMoveLine 给出（距顶部的像素），start 后波浪不停流动
 */
public class WaveView extends View {

	/**
	 * Milliseconds between frames, about 25 per second.
	 */
	private static final long FRAME_DELAY = 40;
	/**
	 * Wave amplitude in raw pixels, not scaled by density.
	 */
	private static final float WAVE_HEIGHT = 10f;

	private final Paint wavePaint = new Paint();
	private final Path wavePath = new Path();
	/** 水面距顶部的位置，负数表示尚未设置（空） */
	private float moveLine = -1;
	/**
	 * Phase in radians, kept within (0, 2π] by the wrap in run.
	 */
	private float phase = 0;
	private boolean running = false;

	private final Runnable waveRunnable = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			phase += 0.25f;
			if (phase > 2 * Math.PI) {
				phase -= 2 * Math.PI;
			}
			invalidate();
			postDelayed(this, FRAME_DELAY);
		}
	};

	public WaveView(Context context) {
		this(context, null);
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		wavePaint.setAntiAlias(true);
		wavePaint.setStyle(Paint.Style.FILL);
		wavePaint.setColor(Color.argb(180, 39, 160, 220));
	}

	/** 开始波浪动画 */
	public void start() {
		if (!running) {
			running = true;
			// Removing any pending post first keeps a single frame chain alive.
			removeCallbacks(waveRunnable);
			post(waveRunnable);
		}
	}

	/** 停止波浪动画 */
	public void stop() {
		running = false;
		removeCallbacks(waveRunnable);
	}

	/** 设置水面距顶部的位置（像素） */
	public void setMoveLine(float moveLine) {
		this.moveLine = moveLine;
		invalidate();
	}

	public float getMoveLine() {
		return moveLine;
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		// Levels below the view are clamped to the bottom edge.
		float level = moveLine < 0 ? height : Math.min(moveLine, height);
		// 1.5 wavelengths span the width, e.g. 300px wide gives a 200px wave.
		float waveLength = width / 1.5f;
		wavePath.reset();
		wavePath.moveTo(0, height);
		// Sampled every 4px; y is clamped to the view so peaks never leave it.
		for (int x = 0; x <= width; x += 4) {
			float y = level + (float) (WAVE_HEIGHT * Math.sin(2 * Math.PI * x / waveLength + phase));
			wavePath.lineTo(x, Math.max(0, Math.min(height, y)));
		}
		// Returning along the bottom edge closes the shape for filling.
		wavePath.lineTo(width, height);
		wavePath.close();
		canvas.drawPath(wavePath, wavePaint);
	}
}
