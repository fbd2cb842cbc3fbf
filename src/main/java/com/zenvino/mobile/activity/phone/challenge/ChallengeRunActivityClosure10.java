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
	final ChallengeRunActivity this$0;

	ChallengeRunActivityClosure10(ChallengeRunActivity paramChallengeRunActivity) {
		this.this$0 = paramChallengeRunActivity;
	}

	public void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		try {
			if (ChallengeSkyRunService.status == 3) {
				return;
			}

			Bundle localBundle = paramMessage.getData();

			String maxSpeed = localBundle.getString("maxSpeed");
			String totalDistance = localBundle.getString("totalDistance")
					.replace(",", ".");

			this.this$0.totalDistanceNum = totalDistance;

			DecimalFormat df = new DecimalFormat("######0.000");

			String totalDst = df.format(Double.parseDouble(totalDistance)
					/ 1000.0D);

			// 设置最大速度
			this.this$0.maxSpeedText.setText(String.valueOf(maxSpeed));

			// 设置总公里数
			this.this$0.totalDstText.setText(totalDst);

			MyLog.e("111my",
					localBundle.getString("longitude") + "=="
							+ localBundle.getString("latitude"));

			SportRunLoction loaction = new SportRunLoction();

			loaction.setLongitude(localBundle.getString("longitude"));
			loaction.setLatitude(localBundle.getString("latitude"));

			double lont = Double.parseDouble(loaction.getLongitude());
			double lat = Double.parseDouble(loaction.getLatitude());

			this.this$0.printLineInMap(loaction);

			if (this.this$0.isChangRunPoint(lont, lat)) {
				ChallengeRunActivity.mapView.getOverlays().remove(
						this.this$0.wayPointOverItems);

				ChallengeRunActivity.mapView.invalidate();
				//重新绘制经过途经点
				Message message = new Message();

				message.setData(localBundle);

				this.this$0.printPointMapHandler.sendMessage(message);
			}

			GeoPoint tmppoint = this.this$0.endItem.getPoint();

			if (!(MapDistance.getShortDistanceDobule(lont, lat,
					tmppoint.getLongitude(), tmppoint.getLatitude()) < this.this$0.endLocalRadius)) {
				return ;
			}

			String hour = this.this$0.timeHour.getText().toString();
			String minute = this.this$0.timeMinute.getText().toString();
			String second = this.this$0.timeSecond.getText().toString();

			this.this$0.runHour = Integer.parseInt(hour);
			this.this$0.runMinute = Integer.parseInt(minute);

			this.this$0.runMinute = this.this$0.runMinute
					+ this.this$0.runHour * 60;

			if (Integer.parseInt(second) > 0) {
				ChallengeRunActivity localChallengeRunActivity = this.this$0;

				localChallengeRunActivity.runMinute += 1;
			}

			// 恢复页面的显示
			this.this$0.layoutContinue.setVisibility(View.GONE);
			this.this$0.loayoutStop.setVisibility(View.GONE);
			this.this$0.layoutSlide.setVisibility(View.GONE);
			this.this$0.layoutStart.setVisibility(View.VISIBLE);

			this.this$0.timeHour.setText("00");
			this.this$0.timeSecond.setText("00");
			this.this$0.timeMinute.setText("00");

			this.this$0.maxSpeedText.setText("0");

			this.this$0.totalDstText.setText("0");

			ChallengeSkyRunService.doStop();
			// 向服务提交请求
			this.this$0.requestServer();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
