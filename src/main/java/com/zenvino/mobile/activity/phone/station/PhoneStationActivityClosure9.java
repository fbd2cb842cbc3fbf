package com.zenvino.mobile.activity.phone.station;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.common.data.StationData;
import com.zenvino.mobile.tools.Tools;

import java.util.Iterator;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.PathOverlay;

/**
 * Builds the map markers for the loaded stations and centres the map. Any exception, such as an
 * unparseable coordinate, ends the build early, and stopLoading still runs afterwards.
 */
class PhoneStationActivityClosure9 extends Handler {
	final PhoneStationActivity activity;

	PhoneStationActivityClosure9(PhoneStationActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressLint("NewApi")
	public void handleMessage(Message message) {
		try {
			// The default centre is the midpoint of the scope box: north 45.0 and south 46.0 give
			// 45.5. The first plotted station overrides it.
			double centerSouth = (this.activity.scopeSouth - this.activity.scopeNorth)
					/ 2.0D + this.activity.scopeNorth;
			double centerEast = (this.activity.scopeEast - this.activity.scopeWest)
					/ 2.0D + this.activity.scopeWest;

			ResourceProxy resourceProxy = new DefaultResourceProxyImpl(
					this.activity.getApplicationContext());
			if (this.activity.type.equals("Park")) {
				// i counts every station, including ones skipped for missing coordinates, so each
				// snippet holds the station's position in list. The centre moves only when the
				// very first station has coordinates.
				int i = 0;

				for (Iterator<StationData> iterator = this.activity.list
						.iterator(); iterator.hasNext();) {
					StationData stationData = iterator.next();
					if (Tools.isNull(stationData.getCommonLatitude())
							|| Tools.isNull(stationData.getCommonLongitude())) {
						i++;
						continue;
					}

					double latitude = Double.parseDouble(stationData
							.getCommonLatitude());
					double longitude = Double.parseDouble(stationData
							.getCommonLongitude());
					if (i == 0) {
						centerSouth = latitude;
						centerEast = longitude;
					}
					OverlayItem overlayItem = new OverlayItem(
							stationData.getCommonTitre(), i + "",
							new GeoPoint(latitude, longitude));

					if (stationData.getParkLibre().equals("false")) {
						overlayItem.setMarker(this.activity.closeDraw);
					} else {
						overlayItem.setMarker(this.activity.openDraw);
					}
					this.activity.items.add(overlayItem);

					i++;
				}
			} else if (this.activity.type.equals("Pistes")) {
				// Here i counts only plotted stations, so the first plotted one sets the centre.
				int i = 0;
				for (Iterator<StationData> iterator = this.activity.list
						.iterator(); iterator.hasNext();) {
					StationData stationData = iterator.next();
					if (Tools.isNull(stationData.getCommonLatitude()) || Tools.isNull(stationData.getCommonLongitude())) {
						continue;
					}
					double latitude = Double.parseDouble(stationData
							.getCommonLatitude());
					double longitude = Double.parseDouble(stationData
							.getCommonLongitude());
					if (i == 0) {
						centerSouth = latitude;
						centerEast = longitude;
					}
					OverlayItem overlayItem = new OverlayItem(
							stationData.getPisterId(), i + "", new GeoPoint(latitude,
									longitude));

					overlayItem.setMarker(this.activity.stationDraw);
					this.activity.items.add(overlayItem);

					i++;
				}
			} else {
				int i = 0;
				int i2 = 0;
				for (Iterator<Object> iterator = this.activity.stationList
						.iterator(); iterator.hasNext();) {
					Object element = iterator.next();
					// Section header entries are Strings. The class name "java.lang.String" has
					// "String" at index 10, so the test is true for them. They still advance i,
					// which keeps snippet indexes aligned with stationList positions.
					if (element.getClass().getName().indexOf("String") > 0) {
						i++;
					} else {
						StationData stationData = (StationData) element;
						// Only the departure latitude is checked. A missing departure longitude or
						// arrival coordinate fails in parseDouble, so no marker overlay is added,
						// while route lines added so far stay on the map.
						if (Tools.isNull(stationData.getRemonLatDepart())) {
							i++;
						} else {
							PathOverlay pathOverlay = new PathOverlay(
									Color.RED, this.activity.getApplication());
							Paint paint = new Paint();
							paint.setColor(Color.RED);
							paint.setStyle(Paint.Style.STROKE);
							paint.setStrokeWidth(3.0F);
							pathOverlay
									.setPaint(paint);
							double latitude = Double.parseDouble(stationData
									.getRemonLatDepart());
							double longitude = Double.parseDouble(stationData
									.getRemonLongDepart());
							pathOverlay.addPoint(new GeoPoint(
									latitude, longitude));
							// i2 records that the centre was set, so only the first route sets it.
							if (i2 == 0) {
								i2 = 1;
								centerSouth = latitude;
								centerEast = longitude;
							}
							// snippet is "<index>:s:<remonId>" for the start, ":e:" for the end
							OverlayItem oneItem = new OverlayItem(
									stationData.getCommonTitre(), i
											+ ":s:" + stationData.getRemonId(),
									new GeoPoint(latitude, longitude));

							oneItem.setMarker(this.activity.greenDraw);

							this.activity.items.add(oneItem);

							latitude = Double.parseDouble(stationData
									.getRemonLatArrivee());
							longitude = Double.parseDouble(stationData
									.getRemonLongArrivee());
							pathOverlay.addPoint(new GeoPoint(
									latitude, longitude));
							OverlayItem endItem = new OverlayItem(stationData
									.getCommonTitre(), i + ":e:"
									+ stationData.getRemonId(), new GeoPoint(latitude, longitude));

							endItem.setMarker(this.activity.redDraw);
							this.activity.items.add(endItem);

							// Each route gets its own red line overlay; its markers go into one
							// shared overlay after the loop.
							this.activity.mapView.getOverlays().add(
									(Overlay) pathOverlay);

							i++;
						}
					}
				}

			}

			// A long press is consumed and does nothing; a single tap opens the popup.
			ItemizedIconOverlay<OverlayItem> itemizedIconOverlay = new ItemizedIconOverlay(
					this.activity.items, new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
						@Override
						public boolean onItemLongPress(int location, OverlayItem item) {
							return true;
						}

						@Override
						public boolean onItemSingleTapUp(int location, OverlayItem item) {
							activity.showPopView(item);
							return true;
						}
					}, resourceProxy);

			// Added after the route lines, so the markers draw on top of them.
			this.activity.mapView.getOverlays().add(itemizedIconOverlay);
			GeoPoint centerPoint = new GeoPoint(centerSouth, centerEast);
			this.activity.mapView.getController().setCenter(centerPoint);
			this.activity.mapView.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.activity.stopLoading();
	}
}
