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
			Bundle localBundle = msg.getData();

			double localDouble1 = Double.parseDouble(localBundle
					.getString("longitude"));
			double localDouble2 = Double.parseDouble(localBundle
					.getString("latitude"));

			// 一个新的覆盖集合元素
			this.activity.wayPointItems = new ArrayList();
			ChallengeRunActivity.mapView.getOverlays().remove(
					this.activity.wayPointOverItems);
			ChallengeRunActivity.mapView.invalidate();
			for (int i = 0; i < this.activity.wayListArray.length(); i++) {

				JSONObject localJSONObject = this.activity.wayListArray
						.getJSONObject(i);

				double longitude = localJSONObject.getDouble("longitude");
				double latitude = localJSONObject.getDouble("latitude");
				double localRadius = localJSONObject.getDouble("localRadius");

				GeoPoint localGeoPoint = new GeoPoint(latitude, longitude);

				OverlayItem localOverlayItem = new OverlayItem("", "",
						localGeoPoint);

				// 如果已经加入，直接添加
				if (localJSONObject.getBoolean("isJoin")) {
					
					localOverlayItem.setMarker(this.activity.pointGreenIcon);

					this.activity.wayPointItems.add(localOverlayItem);

				} else {
					// 判断距离多少
					double distance = MapDistance.getShortDistanceDobule(
							localDouble1, localDouble2, longitude, latitude);
					
					//假如到达区域
					if (distance < localRadius) {

						localJSONObject.put("isJoin", true);
						localOverlayItem.setMarker(this.activity.pointGreenIcon);
					} else {
						localOverlayItem.setMarker(this.activity.pointIcon);

					}

					this.activity.wayPointItems.add(localOverlayItem);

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
