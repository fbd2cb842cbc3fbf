/*
 * Registers itself for accelerometer events on construction and turns each used sample into a
 * change rate compared with threshold(). When the rate reaches the threshold it calls the listener
 * set by setOnShakeListener. lastX/Y/Z and lastUpdateTime carry the previous sample between calls,
 * and start() resets lastUpdateTime to 0 so the first sample after a start only primes them.
 * stop() unregisters, and start() can register again.
 */
package com.zenvino.mobile.common.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 运动时的加速度监听，用来检测跳跃(起跳和落地各触发一次 onShake)
 */
public class SportSensorListener implements SensorEventListener {

	/**
	 * 速度阈值，当摇晃速度达到这值后产生作用(可在设置面板中修改)
	 */
	public static int SPEED_SHRESHOLD = 3000;
	/**
	 * 两次检测的时间间隔
	 */
	private static final int UPTATE_INTERVAL_TIME = 70;

	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	private Context mContext;

	// 上次的加速度
	private float lastX;
	private float lastY;
	private float lastZ;
	// 上次检测时间
	private long lastUpdateTime;

	public SportSensorListener(Context c) {
		mContext = c;
		// Detection starts here; samples arriving before setOnShakeListener are tracked but call
		// nothing.
		start();
	}

	/**
	 * 产生作用的速度阈值
	 */
	protected int threshold() {
		// The static field is read on every sample, so a changed value applies from the next
		// event.
		return SPEED_SHRESHOLD;
	}

	/**
	 * 开始检测
	 */
	public void start() {
		sensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			lastUpdateTime = 0;
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * 停止检测
	 */
	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		// Samples closer than 70 ms to the last used one are dropped without updating the stored
		// values.
		if (timeInterval < UPTATE_INTERVAL_TIME) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// lastUpdateTime 0 means there is no previous sample to compare with.
		boolean first = lastUpdateTime == 0;
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastUpdateTime = currentUpdateTime;
		lastX = x;
		lastY = y;
		lastZ = z;
		if (first) {
			return;
		}
		// 加速度变化的速度
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
				* deltaZ)
				/ timeInterval * 10000;
		// Example: a change of (18, 24, 0) over 100 ms gives sqrt = 30, /100 * 10000 = 3000, which
		// just reaches the default threshold; (12, 16, 0) over 70 ms gives about 2857 and does
		// not.
		if (speed >= threshold() && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 摇晃(起跳或落地)回调
	 */
	public interface OnShakeListener {
		public void onShake();
	}

}
