/*
 * Computes distances between two longitude/latitude points on a sphere of radius DEF_R: a flat
 * approximation in metres for short spans, and a great-circle distance in kilometres, as text, for
 * long ones.
 */
package com.zenvino.mobile.tools;

import java.text.DecimalFormat;

/**
 * 根据经纬度计算距离（米） (distance from longitude/latitude, in metres)
 */
public class MapDistance {
	private static final double DEF_PI = 3.14159265359; // PI
	private static final double DEF_2PI = 6.28318530712; // 2*PI
	private static final double DEF_PI180 = 0.01745329252; // PI/180.0
	private static final double DEF_R = 6370693.5; // 地球半径

	private static MapDistance instance;

	public static MapDistance getInstance() {
		if (instance == null) {
			instance = new MapDistance();
		}
		return instance;
	}

	/**
	 * 短距离（米），数字字符串
	 */
	public static String getShortDistance(double lon1, double lat1, double lon2, double lat2) {
		return String.valueOf(getShortDistanceDobule(lon1, lat1, lon2, lat2));
	}

	/**
	 * 短距离（米）：按平面计算
	 */
	public static double getShortDistanceDobule(double lon1, double lat1, double lon2, double lat2) {
		double ew1, ns1, ew2, ns2;
		double dx, dy, dew;
		// 角度转换为弧度
		ew1 = lon1 * DEF_PI180;
		ns1 = lat1 * DEF_PI180;
		ew2 = lon2 * DEF_PI180;
		ns2 = lat2 * DEF_PI180;
		// 经度差
		dew = ew1 - ew2;
		// 若跨东经和西经180 度，进行调整
		if (dew > DEF_PI) {
			// Example: lon1 179 and lon2 -179 give a difference of 358°, taken here as 2°, the
			// short way across the 180° meridian; the sign is irrelevant because dx is squared.
			dew = DEF_2PI - dew;
		} else if (dew < -DEF_PI) {
			dew = DEF_2PI + dew;
		}
		// Uses only the first point's latitude for the cosine, which holds for short spans;
		// example: two points 0.01° of latitude apart on one meridian give dy ≈ 1111.9 m.
		dx = DEF_R * Math.cos(ns1) * dew; // 东西方向长度
		dy = DEF_R * (ns1 - ns2); // 南北方向长度
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * 长距离（公里），按大圆计算，保留一位小数
	 */
	public String getLongDistance(double lon1, double lat1, double lon2, double lat2) {
		double ew1, ns1, ew2, ns2;
		double distance;
		ew1 = lon1 * DEF_PI180;
		ns1 = lat1 * DEF_PI180;
		ew2 = lon2 * DEF_PI180;
		ns2 = lat2 * DEF_PI180;
		// 求大圆劣弧与球心所夹的角(弧度)
		distance = Math.sin(ns1) * Math.sin(ns2) + Math.cos(ns1) * Math.cos(ns2) * Math.cos(ew1 - ew2);
		// 调整到[-1..1]范围内，避免溢出
		if (distance > 1.0) {
			// Rounding can push the cosine just past ±1, where Math.acos would return NaN.
			distance = 1.0;
		} else if (distance < -1.0) {
			distance = -1.0;
		}
		distance = DEF_R * Math.acos(distance);
		// Example: 12345 m prints as "12.3"; DecimalFormat uses the default locale's decimal
		// separator.
		return new DecimalFormat("0.0").format(distance / 1000);
	}
}
