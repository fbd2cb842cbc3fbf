package com.zenvino.mobile.service;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform keeps the GpsStatus APIs for apps that target Android 11 (API 30) or lower
 * (LocationManager's BLOCK_GPS_STATUS_USAGE change, enabled after R); Robolectric's shadow refuses
 * them on every SDK above 30 whatever the app targets. This shadow honours the manifest's
 * targetSdkVersion as the platform does and, like the platform's GpsStatus transport, reports
 * each simulated GnssStatus to the GpsStatus listeners as GPS_EVENT_SATELLITE_STATUS.
 */
@Implements(LocationManager.class)
public class ShadowTargetSdkLocationManager extends ShadowLocationManager {

	/**
	 * Listeners registered while the manifest targets R or lower are kept here, apart from the
	 * super shadow, which refuses them above API 30.
	 */
	private final List<GpsStatus.Listener> gpsListeners = new ArrayList<>();
	private GnssStatus lastGnssStatus;

	private static boolean gpsStatusAllowed() {
		// Read on every call, so the manifest decides each time: a target of 30 is allowed, 31
		// falls back to Robolectric's refusal.
		return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.R;
	}

	@Implementation
	@Override
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		if (!gpsStatusAllowed()) {
			return super.addGpsStatusListener(listener);
		}
		gpsListeners.add(listener);
		return true;
	}

	@Implementation
	@Override
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		if (!gpsStatusAllowed()) {
			super.removeGpsStatusListener(listener);
			return;
		}
		gpsListeners.remove(listener);
	}

	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus status) {
		if (!gpsStatusAllowed()) {
			throw new UnsupportedOperationException("GpsStatus APIs not supported, please use GnssStatus APIs instead");
		}
		// Before any simulateGnssStatus call this reports an empty status with no satellites,
		// never null.
		return GpsStatus.create(lastGnssStatus != null ? lastGnssStatus : new GnssStatus.Builder().build(), 0);
	}

	@Override
	public List<GpsStatus.Listener> getGpsStatusListeners() {
		// A copy, so a caller cannot change the registered listeners through it.
		return new ArrayList<>(gpsListeners);
	}

	@Override
	public void simulateGnssStatus(GnssStatus status) {
		super.simulateGnssStatus(status);
		// Stored before the listeners run, so one that calls getGpsStatus in its callback sees
		// this status.
		lastGnssStatus = status;
		// Iterates a copy so a listener may remove itself in its callback without a
		// ConcurrentModificationException.
		for (GpsStatus.Listener l : new ArrayList<>(gpsListeners)) {
			l.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		}
	}
}
