package com.zenvino.mobile.common.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 3D flip of a view around its vertical axis through (centerX, centerY):
 * it turns half a round and the view moves away and back in depth, so the
 * face changes at the middle of the animation. The listener hears every
 * interpolated time, so the caller can swap the visible content past 0.5.
 */
public class RotateAnimation extends Animation {
	/** turn from 0 to 180 degrees */
	public static final boolean ROTATE_DECREASE = true;
	/** turn from 360 back to 180 degrees */
	public static final boolean ROTATE_INCREASE = false;
	/** depth of the flip at its middle */
	public static final float DEPTH_Z = 310.0F;
	public static final long DURATION = 800L;

	private final boolean type;
	private final float centerX;
	private final float centerY;
	private Camera camera;
	private InterpolatedTimeListener listener;

	public RotateAnimation(float centerX, float centerY, boolean type) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.type = type;
		setDuration(DURATION);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime);
		}
		float from = 0.0F;
		float to = 0.0F;
		if (type == ROTATE_DECREASE) {
			from = 0.0F;
			to = 180.0F;
		} else {
			from = 360.0F;
			to = 180.0F;
		}
		float degree = from + (to - from) * interpolatedTime;
		if (interpolatedTime > 0.5F) {
			// the second half shows the other face the right way round
			degree = degree - 180.0F;
		}
		float depth = (0.5F - Math.abs(interpolatedTime - 0.5F)) * DEPTH_Z;
		Matrix matrix = transformation.getMatrix();
		camera.save();
		camera.translate(0.0F, 0.0F, depth);
		camera.rotateY(degree);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	/** Told the interpolated time (0 to 1) at every frame of the flip */
	public static interface InterpolatedTimeListener {
		public void interpolatedTime(float interpolatedTime);
	}
}
