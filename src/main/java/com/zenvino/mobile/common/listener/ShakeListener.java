/*
 * Reuses SportSensorListener's accelerometer detection but overrides threshold() with a fixed
 * 3000, so changes to the parent's static SPEED_SHRESHOLD do not affect shaking.
 */
package com.zenvino.mobile.common.listener;

import android.content.Context;

/**
 * 摇一摇监听：与运动时的加速度监听相同的检测，阈值固定；
 * 加速度变化的速度超过阈值时回调 OnShakeListener.onShake()
 */
public class ShakeListener extends SportSensorListener {

	/**
	 * 速度阈值，当摇晃速度达到这值后产生作用
	 */
	private static final int SPEED_SHRESHOLD = 3000;

	/**
	 * 创建后即开始检测
	 */
	public ShakeListener(Context c) {
		super(c);
	}

	@Override
	protected int threshold() {
		return SPEED_SHRESHOLD;
	}
}
