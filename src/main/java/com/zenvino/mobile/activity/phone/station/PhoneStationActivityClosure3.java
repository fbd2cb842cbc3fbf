/*
 * Builds the station list once loading finishes, or stops loading with a network alert when there
 * is no network access. The list shape depends on the activity's type. "Park" binds one flat
 * adapter over the activity's list. "Pistes" and "Remon" group the list into keyed sections and
 * also store a flattened stationList, which the item-click listener indexes by clicked position.
 * Every successful branch posts to flashMapViewHandle at most once, using the shared isRotate
 * flag.
 */
package com.zenvino.mobile.activity.phone.station;

import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.adapter.StationListViewAdapter;
import com.zenvino.mobile.common.data.OnlineXmlUtil;
import com.zenvino.mobile.common.data.StationData;
import com.zenvino.mobile.tools.Tools;

import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

class PhoneStationActivityClosure3 extends Handler {
	final PhoneStationActivity activity;

	PhoneStationActivityClosure3(PhoneStationActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message forestItem) {
		// Without network access, nothing is rebuilt: the loading state ends and an alert is shown
		// instead.
		if (!Tools.isAccessNetwork(this.activity.getApplicationContext())) {
			this.activity.stopLoading();
			this.activity.sendAlertMessage(PhoneStationActivity.MC_SYS_network_exception_msg);
		} else {
			super.handleMessage(forestItem);
			// Park stations get a single adapter over the raw list, with no sections.
			if (this.activity.type.equals("Park")) {
				this.activity.myAdapter = new StationListViewAdapter(this.activity, this.activity.list, this.activity.type);
				this.activity.listView.setAdapter(this.activity.myAdapter);
				// isRotate is only ever set to true here, so the map-flash message goes out on the
				// first successful load only.
				if (!this.activity.isRotate) {
					this.activity.flashMapViewHandle.sendMessage(new Message());
					this.activity.isRotate = true;
				}
			} else {
				if (this.activity.type.equals("Pistes")) {
					// The TreeMap is iterated in ascending key order, so sections appear sorted by
					// key. stationList is derived from the same map, so click positions can be
					// looked up in it.
					TreeMap<String, List<StationData>> resorttionList = OnlineXmlUtil.getStationMap(this.activity.list);
					this.activity.stationList = OnlineXmlUtil.getStationList(resorttionList);
					Iterator<String> keyIterator;
					for (keyIterator = resorttionList.keySet().iterator(); keyIterator.hasNext();) {
						String sectionKey = keyIterator.next();
						// Each key adds one section with its own adapter over that key's stations.
						// setAdapter and the listener are reapplied on every pass.
						this.activity.adapter.addSection(sectionKey, new StationListViewAdapter(this.activity, resorttionList.get(sectionKey), this.activity.type));
						this.activity.listView.setAdapter(this.activity.adapter);
						this.activity.listView.setOnItemClickListener(this.activity.listItemClick);
						
					}
					// Only the Pistes path signals dealPistesHander.
					this.activity.dealPistesHander.sendMessage(new Message());
					if (!this.activity.isRotate) {
						this.activity.flashMapViewHandle.sendMessage(new Message());
						this.activity.isRotate = true;
					}
				}
				if (this.activity.type.equals("Remon")) {
					TreeMap<String, List<StationData>> resorttionList = OnlineXmlUtil.getStationMap(this.activity.list);
					this.activity.stationList = OnlineXmlUtil.getStationList(resorttionList);
					Iterator<String> RemonString;
					for (RemonString = resorttionList.keySet().iterator(); RemonString.hasNext();) {
						String RemonDate = RemonString.next();
						this.activity.adapter.addSection(RemonDate, new StationListViewAdapter(this.activity, resorttionList.get(RemonDate), this.activity.type));
						this.activity.listView.setAdapter(this.activity.adapter);
						this.activity.listView.setOnItemClickListener(this.activity.listItemClick);
					}

					if (!this.activity.isRotate) {
						this.activity.flashMapViewHandle.sendMessage(new Message());
						this.activity.isRotate = true;
					}
				}
			}
			// The listener is set here as well, so the Park path, which does not set it above,
			// also responds to clicks.
			this.activity.listView.setOnItemClickListener(this.activity.listItemClick);
			this.activity.stopLoading();
		}
	}
}
