/*
 * Plain holder for one sample of a sport session: elapsed seconds, speed, air time and a status
 * code. Each value has an unchecked getter and setter and starts at Java's zero default.
 */
package com.zenvino.mobile.common.data;

/**
 * 记录运动过程的各种动作
 */
public class VBSportAction {
	
	/**
	 * 当前时间
	 */
	private int seconds;
	/**
	 * 当前速度
	 */
	private double speed;
	/**
	 * 当前腾空时间，作用存疑
	 */
	private long airTimes;
	/**
	 * 当前状态，作用存疑
	 */
	private int stauts;
	
	public long getAirTimes() {
		return airTimes;
	}
	public int getSeconds() {
		return seconds;
	}
	public double getSpeed() {
		return speed;
	}
	public int getStauts() {
		return stauts;
	}
	public void setAirTimes(long airTimes) {
		this.airTimes = airTimes;
	}
	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}
	public void setSpeed(double speed) {
		this.speed = speed;
	}
	public void setStauts(int stauts) {
		this.stauts = stauts;
	}
	
	
	
}
