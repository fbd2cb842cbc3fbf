/*
 * Holds one recorded point with public longitude, latitude, altitude and time fields and a private
 * speed and status. setDate stores only the epoch milliseconds of the given Date, so a null Date
 * throws and later changes to that Date aren't seen.
 */
package com.zenvino.mobile.common.data.sky;

import java.util.Date;

/**
 * 运动过程中记录的一个GPS位置点
 */
public class SkyLocation {

	/**
	 * 经度
	 */
	public double longitude;
	/**
	 * 纬度
	 */
	public double latitude;
	/**
	 * 海拔
	 */
	public double altitude;
	/**
	 * 记录时间(毫秒)
	 */
	public long time;
	/**
	 * 当时速度
	 */
	private double speed;
	/**
	 * 当时状态：1静止 2滑雪 3缆车
	 */
	private int skiStatus;

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}
	public void setDate(Date date) {
		this.time = date.getTime();
	}
	public void setSpeed(double speed) {
		this.speed = speed;
	}
	public int getSkiStatus() {
		return skiStatus;
	}
	public void setSkiStatus(int skiStatus) {
		this.skiStatus = skiStatus;
	}

}
