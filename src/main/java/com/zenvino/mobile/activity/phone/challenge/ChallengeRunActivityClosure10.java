/*
 * Handles each progress update from the run. It reads max speed, total distance and the current
 * position from the message bundle, refreshes the speed and distance labels and draws the track.
 * When the position counts as a new waypoint, it hands the same bundle to the activity's waypoint
 * redraw handler. When the position falls inside the end radius of the end marker, it turns the
 * shown clock into whole minutes, resets the controls and labels, stops the service and sends the
 * result to the server. A number parsing error drops the rest of the update.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.view.View;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.common.data.chat.SportRunLoction;
import com.zenvino.mobile.service.ChallengeSkyRunService;
import com.zenvino.mobile.tools.MapDistance;
import com.zenvino.mobile.tools.MyLog;

import java.text.DecimalFormat;

import org.osmdroid.util.GeoPoint;

/**
 * 挑战赛接收数据处理
 * 
 */
class ChallengeRunActivityClosure10 extends Handler {
	final ChallengeRunActivity activity;

	ChallengeRunActivityClosure10(ChallengeRunActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		try {
			// Updates are ignored while the service status is 3.
			if (ChallengeSkyRunService.status == 3) {
				return;
			}

			Bundle bundle = paramMessage.getData();

			String maxSpeed = bundle.getString("maxSpeed");
			// A comma decimal separator is swapped for a dot so that Double.parseDouble accepts
			// it. The activity keeps the cleaned string as-is, and the label shows it divided by
			// 1000 with three decimals, so "2500" shows as "2.500".
			String totalDistance = bundle.getString("totalDistance")
					.replace(",", ".");

			this.activity.totalDistanceNum = totalDistance;

			DecimalFormat df = new DecimalFormat("######0.000");

			String totalDst = df.format(Double.parseDouble(totalDistance)
					/ 1000.0D);

			// 设置最大速度
			this.activity.maxSpeedText.setText(String.valueOf(maxSpeed));

			// 设置总公里数
			this.activity.totalDstText.setText(totalDst);

			MyLog.e("111my",
					bundle.getString("longitude") + "=="
							+ bundle.getString("latitude"));

			SportRunLoction loaction = new SportRunLoction();

			loaction.setLongitude(bundle.getString("longitude"));
			loaction.setLatitude(bundle.getString("latitude"));

			double lont = Double.parseDouble(loaction.getLongitude());
			double lat = Double.parseDouble(loaction.getLatitude());

			this.activity.printLineInMap(loaction);

			// The old waypoint overlay is removed and the map refreshed here, and the redraw
			// handler then builds a new overlay from this bundle's coordinates.
			if (this.activity.isChangRunPoint(lont, lat)) {
				ChallengeRunActivity.mapView.getOverlays().remove(
						this.activity.wayPointOverItems);

				ChallengeRunActivity.mapView.invalidate();
				//重新绘制经过途经点
				Message message = new Message();

				message.setData(bundle);

				this.activity.printPointMapHandler.sendMessage(message);
			}

			GeoPoint tmppoint = this.activity.endItem.getPoint();

			// Only a point strictly closer than endLocalRadius to the end marker finishes the run;
			// any other update ends here.
			if (!(MapDistance.getShortDistanceDobule(lont, lat,
					tmppoint.getLongitude(), tmppoint.getLatitude()) < this.activity.endLocalRadius)) {
				return ;
			}

			String hour = this.activity.timeHour.getText().toString();
			String minute = this.activity.timeMinute.getText().toString();
			String second = this.activity.timeSecond.getText().toString();

			this.activity.runHour = Integer.parseInt(hour);
			this.activity.runMinute = Integer.parseInt(minute);

			// Hours fold into minutes and any leftover seconds add a full minute, so a clock of
			// 01:05:30 gives 65 + 1 = 66.
			this.activity.runMinute = this.activity.runMinute
					+ this.activity.runHour * 60;

			if (Integer.parseInt(second) > 0) {
				this.activity.runMinute += 1;
			}

			// 恢复页面的显示
			this.activity.layoutContinue.setVisibility(View.GONE);
			this.activity.loayoutStop.setVisibility(View.GONE);
			this.activity.layoutSlide.setVisibility(View.GONE);
			this.activity.layoutStart.setVisibility(View.VISIBLE);

			this.activity.timeHour.setText("00");
			this.activity.timeSecond.setText("00");
			this.activity.timeMinute.setText("00");

			this.activity.maxSpeedText.setText("0");

			this.activity.totalDstText.setText("0");

			// Stopping the service and then requesting the result is the same order the stop
			// button uses.
			ChallengeSkyRunService.doStop();
			// 向服务提交请求
			this.activity.requestServer();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
