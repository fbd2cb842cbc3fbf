/*
 * On each satellite-status event, counts the satellites reported by the shared location manager
 * and stores the count in ChallengeSkyRunService.weiXingMinCount, while other GPS events are
 * ignored.
 */
package com.zenvino.mobile.service;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.Iterator;

class SkyGpsStatusListener implements GpsStatus.Listener {

	@Override
	public void onGpsStatusChanged(int event) {
		switch (event) {
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			// 卫星搜索时的事件监听
			// 实时获取当前搜索到的卫星信息
			GpsStatus gpsStatus = ChallengeSkyRunService.lm
					.getGpsStatus(null);

			int maxSatellites = gpsStatus.getMaxSatellites();
			Iterator<GpsSatellite> iters = gpsStatus.getSatellites()
					.iterator();

			int count = 0;
			// Because the bound is checked before incrementing, the stored count can reach at most
			// maxSatellites + 1.
			while (iters.hasNext() && count <= maxSatellites) {
				count++;

				GpsSatellite gpssat = iters.next();
			}
			ChallengeSkyRunService.weiXingMinCount = count;

			break;
		}
	}

}
