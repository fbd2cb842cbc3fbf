/*
 * On each message, shows the latest maximum speed and total distance and redraws the run on the
 * map from the whole cached track. It marks each waypoint that the track has come within range of
 * and replaces the path, markers and circles left by the previous message. When the newest point
 * falls within the end radius, it records the elapsed minutes, resets the screen, stops the
 * service and calls requestServer.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenvino.mobile.R;
import com.zenvino.mobile.common.data.chat.SportRunLoction;
import com.zenvino.mobile.common.osmdroid.bund.Polygon;
import com.zenvino.mobile.service.ChallengeSkyRunService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.PathOverlay;

class PadChallengeRunFragmentClosure9 extends Handler {
	final PadChallengeRunFragment fragment;
	/**
	 * These fields hold the overlays that this handler added on the previous message, so each
	 * redraw can remove exactly those first. Without them, paths, markers and circles would pile
	 * up on the map.
	 */
	private PathOverlay lastPathOverlay;
	private ItemizedOverlay<OverlayItem> lastWayOverlay;
	private final List<Polygon> lastPolygons = new ArrayList<Polygon>();

	PadChallengeRunFragmentClosure9(PadChallengeRunFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		try {
			Bundle bundle = message.getData();
			String str1 = bundle.getString("maxSpeed");
			String str2 = bundle.getString("totalDistance");
			// Distance arrives in metres and is shown in kilometres with three decimals: "2500"
			// gives 2.500. A non-numeric string throws NumberFormatException, which the catch
			// prints, skipping everything after it.
			DecimalFormat decimalFormat = new DecimalFormat("######0.000");
			String str3 = decimalFormat.format(Double
					.parseDouble(str2) / 1000.0D);
			fragment.maxSpeedText.setText(String
					.valueOf(str1));
			fragment.totalDstText.setText(str3);
			
			List<SportRunLoction> localList1 =  fragment.db
					.getChallengeRunCacheLocationList();
			// The map is left unchanged while the cache is empty. The path is rebuilt from the
			// full list each time rather than appended to.
			if(localList1 != null && localList1.size() > 0){
				PathOverlay pathOverlay = new PathOverlay(Color.GREEN,
						fragment.main);
				Paint paint = new Paint();
				paint.setColor(-16711936);
				paint.setStyle(Style.STROKE);
				paint.setStrokeWidth(4);//线的宽度
				pathOverlay.setPaint(paint);
				for (SportRunLoction op : localList1) {
					double longitude = Double.parseDouble(op.getLongitude());
					double latitude = Double.parseDouble(op.getLatitude());
					pathOverlay
							.addPoint(new GeoPoint(latitude, longitude));
					
					// Every track point is tested against every waypoint whose isJoin is still
					// false. This handler never sets isJoin back, so a reached waypoint stays
					// reached.
					Iterator iterator = fragment.wayList.iterator();
					while (iterator.hasNext()) {
						Map localMap = (Map) iterator.next();
						boolean isJoin = (Boolean) localMap.get("isJoin");
						if (!isJoin) {
							double localRadius = (Double) localMap.get("localRadius");
							double wayLongitude = (Double) localMap.get("longitude");
							double wayLatitude = (Double) localMap.get("latitude");

							float[] dis = new float[2];
							Location.distanceBetween(latitude, longitude,
									wayLatitude, wayLongitude, dis);

							// dis[0] is the distance in metres; a waypoint counts only when it
							// lies strictly inside its localRadius.
							if (dis[0] < localRadius) {// 小于
								localMap.put("isJoin", true);
							}
						}
					}
				}
				// The old markers and circles are removed before wayPointItems is rebuilt from
				// wayList, so each waypoint appears once.
				if (lastWayOverlay != null) {
					PadChallengeRunFragment.mapView.getOverlays().remove(lastWayOverlay);
				}
				PadChallengeRunFragment.mapView.getOverlays().removeAll(lastPolygons);
				lastPolygons.clear();
				fragment.wayPointItems.clear();
				for (Map map : fragment.wayList) {
					double longitude = (Double) map.get("longitude");
					double latitude = (Double) map.get("latitude");
					GeoPoint point = new GeoPoint(latitude, longitude);
					OverlayItem item = new OverlayItem("", "", point);
					boolean isJoin = (Boolean) map.get("isJoin");
					item.setMarker(fragment.pointIcon);
					if (isJoin) {
						Polygon polygon = new Polygon(fragment.main, fragment.getResources().getColor(
								R.color.select_red));
						List<GeoPoint> points = new ArrayList<GeoPoint>();
						// A joined waypoint gets a filled circle of 360 vertices, one per whole
						// degree of bearing, each 15 metres from the waypoint.
						for (float f = 0; f < 360; f++) {
							GeoPoint destPos = point.destinationPoint(15.0, f);// 根据经纬度点,距离,角度获取终点经纬度.
							points.add(destPos);
						}
						polygon.setFillColor(fragment.getResources().getColor(
								R.color.select_red_transparent));
						polygon.setPoints(points);
						PadChallengeRunFragment.mapView.getOverlays().add(polygon);
						lastPolygons.add(polygon);
					}
					fragment.wayPointItems.add(item);
				}
				lastWayOverlay = fragment.showItmeOverlayList(fragment.wayPointItems);

				if (lastPathOverlay != null) {
					PadChallengeRunFragment.mapView.getOverlays().remove(lastPathOverlay);
				}
				PadChallengeRunFragment.mapView.getOverlays().add(pathOverlay);
				lastPathOverlay = pathOverlay;
				PadChallengeRunFragment.mapView.invalidate();
				if(localList1 != null && localList1.size() > 0){
					SportRunLoction runLocation = localList1.get(localList1.size() - 1);
					double longitude = Double.parseDouble(runLocation.getLongitude());
					double latitude = Double.parseDouble(runLocation.getLatitude());
					GeoPoint geoPoint = fragment.endItem.getPoint();
					double endLatitude = geoPoint.getLatitude();
					double endLongitude = geoPoint.getLongitude();
					float[] dis = new float[2];
					Location.distanceBetween(latitude, longitude, endLatitude,
							endLongitude, dis);
					// Only the newest track point is tested against endItem's point and
					// endLocalRadius.
					if (dis[0] < fragment.endLocalRadius) {// 当前位置距离终点距离小于设置的终点可容纳半径时
												// ，运行结束
						String hour = fragment.timeHour.getText().toString();
						String minute = fragment.timeMinute.getText().toString();
						String second = fragment.timeSecond.getText().toString();
						
						// The timer text must be read before it is reset to "00" below. Minutes
						// are rounded up: 1:05:30 gives 65 plus 1 for the seconds, so 66.
						int runningHour = Integer.parseInt(hour);
						int runningMinute = Integer.parseInt(minute);
						fragment.runHour = runningHour;// 运行过程中：小时
						fragment.runMinute = runningMinute;// 运行过程中：分钟
						fragment.runMinute+=(fragment.runHour*60);
						if( Integer.parseInt(second) > 0){
							fragment.runMinute+=1;
						}
						
						fragment.layoutContinue
								.setVisibility(View.GONE);
						fragment.loayoutStop
								.setVisibility(View.GONE);
						fragment.layoutStart
								.setVisibility(View.VISIBLE);
						
						// runHour and runMinute are set before the service is stopped and
						// requestServer runs.
						fragment.timeHour.setText("00");
						fragment.timeSecond.setText("00");
						fragment.timeMinute.setText("00");
						fragment.maxSpeedText.setText("0");
						fragment.totalDstText.setText("0");
						ChallengeSkyRunService.doStop();
						fragment.requestServer();
					}
				}
			}							
		} catch (NumberFormatException numberFormatException) {
			numberFormatException.printStackTrace();
		}
	}
}
