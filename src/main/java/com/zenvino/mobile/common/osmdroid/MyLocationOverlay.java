/*
 * Extends osmdroid's location overlay so that a fix obtained elsewhere can be fed in through the
 * overlay's own onLocationChanged. The map can then be centred on getMyLocation, animated or not;
 * with no known location moveToMyLocation does nothing.
 */
package com.zenvino.mobile.common.osmdroid;

import android.content.Context;
import android.location.Location;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/**
 * 用户当前位置图层：osmdroid 的位置图层，另可手动传入定位结果并把地图移到当前位置
 */
public class MyLocationOverlay extends org.osmdroid.views.overlay.MyLocationOverlay {

	public MyLocationOverlay(Context context, MapView mapView) {
		super(context, mapView);
	}

	/**
	 * 用已取得的定位结果（GPS 或网络）更新当前位置
	 */
	public void initLoction(Location location) {
		if (location != null) {
			onLocationChanged(location);
		}
	}

	/**
	 * 把地图中心移到当前位置
	 * @param animate 是否以动画移动
	 */
	public void moveToMyLocation(boolean animate) {
		GeoPoint point = getMyLocation();
		if (point == null) {
			return;
		}
		if (animate) {
			mMapView.getController().animateTo(point);
		} else {
			mMapView.getController().setCenter(point);
		}
		mMapView.invalidate();
	}
}
