/*
 * Turns location messages into running distance and top-speed totals while the run status is
 * STATUS_START, keeping all state in static fields of ChallengeSkyRunService. The first fix only
 * records a starting point and time. Each later fix is measured against the previous accepted
 * point, and tiny or implausibly fast moves are dropped. Accepted points are cached in the
 * database and, when a listener handler is set, pushed to skyLocationHander with the updated
 * totals.
 */
package com.zenvino.mobile.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvino.mobile.common.data.sky.SkyLocation;
import com.zenvino.mobile.tools.MapDistance;
import com.zenvino.mobile.tools.MyLog;

/**
 * @category 坐标处理handler
 */
class SkyLocationHandler extends Handler {
	// the service's static field may first be read on a worker thread (PadChallengeRunFragmentClosure18)
	SkyLocationHandler() {
		// The no-argument Handler constructor throws on a thread without a Looper, so naming the
		// main looper lets construction happen anywhere, and handleMessage always runs on the main
		// thread.
		super(Looper.getMainLooper());
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (ChallengeSkyRunService.status == ChallengeSkyRunService.STATUS_START) {
			try {

				Bundle data = msg.getData();

				// 计算距离

				double longitude = data.getDouble("longitude");
				double latitude = data.getDouble("latitude");

				long mseconds = data.getLong("time");
				// A zero previous latitude serves as the "no point yet" marker, so a real fix on
				// the equator would also be treated as the first one.
				if (ChallengeSkyRunService.preLatitude == 0) {// 第一次运动,记录坐标
					ChallengeSkyRunService.preLatitude = latitude;
					ChallengeSkyRunService.preLongitude = longitude;
					ChallengeSkyRunService.updateLocationTime = mseconds;
				} else {// 第二次开始上传，循环计算
					
					double tmpDisance = MapDistance.getInstance()
							.getShortDistanceDobule(
									ChallengeSkyRunService.preLongitude,
									ChallengeSkyRunService.preLatitude,
									longitude, latitude);
					// 距离太小，估计是没有动
					if (tmpDisance < 0.1) {

						// This return happens before the time baseline is updated, so the
						// stationary period counts toward the elapsed time of the next real move.
						return;
					}

					// The divisor is milliseconds turned into seconds: moving 5 units in 2000 ms
					// gives 5 / 2.0 = 2.5 per second. If both timestamps are equal, the divisor is
					// 0, the speed becomes Infinity and the next check drops the point.
					double speedD = tmpDisance
							/ ((mseconds - ChallengeSkyRunService.updateLocationTime) * 1.0f / 1000.0f);
					// The time is updated before the speed filter, so a rejected fix still resets
					// the timing baseline even though the previous position stays at the last
					// accepted point.
					ChallengeSkyRunService.updateLocationTime = mseconds;

					// 大于过滤
					if (speedD > 98) {
						return;

					}

					ChallengeSkyRunService.showDistance += tmpDisance;

					if (speedD > ChallengeSkyRunService.showMaxSpeed) {
						ChallengeSkyRunService.showMaxSpeed = speedD;
					}
					// 记录数据
					MyLog.e("service",
							longitude + "==" + latitude
									+ "==dis:"
									+ ChallengeSkyRunService.showDistance + "==speed:"
									+ speedD);

					SkyLocation lhl = new SkyLocation();
					lhl.latitude = latitude;
					lhl.longitude = longitude;
					// 记录缓存数据
					ChallengeSkyRunService.db.addChallengeRunCacheLocation(lhl);

					if (ChallengeSkyRunService.skyLocationHander != null) {
						MyLog.e("returnhservice", longitude + "=feeffe="
								+ latitude + "==dis:"
								+ ChallengeSkyRunService.showDistance);

						Message msg2 = new Message();

						Bundle data2 = new Bundle();
						data2.putString("maxSpeed",
								ChallengeSkyRunService.df
										.format(ChallengeSkyRunService.showMaxSpeed));
						data2.putString("totalDistance", String
								.valueOf(ChallengeSkyRunService.showDistance));

						// The lineChange flag tells the receiver to extend the drawn track with
						// the attached coordinates.
						data2.putBoolean("lineChange", true);
						data2.putString("longitude", String.valueOf(longitude));
						data2.putString("latitude", String.valueOf(latitude));
						msg2.setData(data2);
						ChallengeSkyRunService.skyLocationHander
								.sendMessage(msg2);

					}

					// Only accepted points become the new reference, so filtered fixes never shift
					// the next distance calculation.
					ChallengeSkyRunService.preLatitude = latitude;
					ChallengeSkyRunService.preLongitude = longitude;

				}
			} catch (Exception e) {
				MyLog.i("errormsg", e);
				e.printStackTrace();
			}
		}
	}
}
