/*
 * Carries two doubles, a calorie amount and a water amount, both 0.0 until set; the class does no
 * unit conversion or checks.
 */
package com.zenvino.mobile.common.data;

/**
 * 运动消耗的热量和水分
 */
public class VBCalorieWater {

	/**
	 * 消耗的热量
	 */
	private double calorie;
	/**
	 * 消耗的水分
	 */
	private double water;

	public double getCalorie() {
		return calorie;
	}
	public double getWater() {
		return water;
	}
	public void setCalorie(double calorie) {
		this.calorie = calorie;
	}
	public void setWater(double water) {
		this.water = water;
	}

}
