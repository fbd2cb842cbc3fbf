/*
 * Loads the POIs of one category when run, sets each POI's distance from
 * PadMainActivity.myLocation and sorts them with ComparatorImpl. It then sends a message to
 * fragment.changePoiList so the list can be redrawn. The result reaches other code only through
 * fragment.newslist.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.location.Location;
import android.os.Message;

import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.offline.POITo;
import com.zenvino.mobile.tools.ComparatorImpl;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

class PadOfflineFragmentClosure11 implements Runnable {
	final PadOfflineFragment fragment;

	PadOfflineFragmentClosure11(PadOfflineFragment fragment, int i) {
		this.fragment = fragment;
        position = i;
    }
	/**
	 * Index into fragment.listCategory; the "id" entry of that map selects the POI list.
	 */
	private final int position;
	public void run() {

		fragment.newslist = new ArrayList<POITo>();
		Map map = (Map) fragment.listCategory.get(position);
		fragment.newslist = fragment.read
				.getPoiDataList((String) map.get("id"));

		// A latitude of exactly 0 skips both the distance step and the sort, so the list keeps the
		// order getPoiDataList returned.
		if (PadMainActivity.myLocation.getLatitude() != 0) {
			for (POITo p : fragment.newslist) {
				Map<String, String> poiTo = p
						.getLeftJoin();
				String latitudeleft = poiTo
						.get("latitude");
				String longitudeleft = poiTo
						.get("longitude");
				// A POI missing either coordinate is kept in the list with distance 0.0.
				if (Tools.isNull(longitudeleft) || Tools.isNull(latitudeleft)) {
					p.setDistance(0.0);
				} else {
					double latitude = Double.parseDouble(latitudeleft);
					double longitude = Double.parseDouble(longitudeleft);

					float[] distance2 = new float[1];
					// distanceBetween writes the distance in metres into distance2[0].
					Location.distanceBetween(
							latitude, longitude, PadMainActivity.myLocation
									.getLatitude(),
							PadMainActivity.myLocation
									.getLongitude(),
							distance2);
					p.setDistance(distance2[0]);
				}

			}
			ComparatorImpl cd = new ComparatorImpl();
			Collections.sort(fragment.newslist, cd);
		}
		fragment.changePoiList.sendMessage(new Message());
	}
}
