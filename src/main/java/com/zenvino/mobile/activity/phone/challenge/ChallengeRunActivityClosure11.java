/*
 * Rebuilds the waypoint markers from the activity's waypoint JSON array for the position in the
 * message. A waypoint gets the green icon if it is already marked isJoin or lies closer to the
 * position than its localRadius; every other waypoint gets the plain icon. Reaching a waypoint
 * writes isJoin true back into the shared array, so it stays green on all later redraws. The old
 * overlay is removed first, and the one built by showItmeOverlayList replaces it.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.tools.MapDistance;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * 
 * 画中途对象数据集合
 */
class ChallengeRunActivityClosure11 extends Handler {
	final ChallengeRunActivity activity;

	ChallengeRunActivityClosure11(ChallengeRunActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		try {
			Bundle bundle = msg.getData();

			double localDouble1 = Double.parseDouble(bundle
					.getString("longitude"));
			double localDouble2 = Double.parseDouble(bundle
					.getString("latitude"));

			// 一个新的覆盖集合元素
			this.activity.wayPointItems = new ArrayList();
			ChallengeRunActivity.mapView.getOverlays().remove(
					this.activity.wayPointOverItems);
			ChallengeRunActivity.mapView.invalidate();
			for (int i = 0; i < this.activity.wayListArray.length(); i++) {

				JSONObject jsonObject = this.activity.wayListArray
						.getJSONObject(i);

				double longitude = jsonObject.getDouble("longitude");
				double latitude = jsonObject.getDouble("latitude");
				double localRadius = jsonObject.getDouble("localRadius");

				GeoPoint geoPoint = new GeoPoint(latitude, longitude);

				OverlayItem overlayItem = new OverlayItem("", "",
						geoPoint);

				// 如果已经加入，直接添加
				if (jsonObject.getBoolean("isJoin")) {
					
					overlayItem.setMarker(this.activity.pointGreenIcon);

					this.activity.wayPointItems.add(overlayItem);

				} else {
					// 判断距离多少
					double distance = MapDistance.getShortDistanceDobule(
							localDouble1, localDouble2, longitude, latitude);
					
					//假如到达区域
					if (distance < localRadius) {

						jsonObject.put("isJoin", true);
						overlayItem.setMarker(this.activity.pointGreenIcon);
					} else {
						overlayItem.setMarker(this.activity.pointIcon);

					}

					this.activity.wayPointItems.add(overlayItem);

				}

			}

			this.activity.wayPointOverItems = this.activity
					.showItmeOverlayList(this.activity.wayPointItems);

			ChallengeRunActivity.mapView.invalidate();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
