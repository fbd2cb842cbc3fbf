package com.zenvino.mobile.common.data;

/**
 * 运动状态，包括位置、速度、海拔等
 */
public class VBSportStatus {
	/**
	 * 经度
	 */
	private double longitude;
	/***
	 * 纬度
	 */
	private double latitude;
	/**
	 * 海拔高度
	 */
	private double alitude;
	/**
	 * 速度
	 */
	private double speed;
}
