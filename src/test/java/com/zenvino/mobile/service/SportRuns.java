package com.zenvino.mobile.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.PathOverlay;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/** Test helper: follows the sport services' implicit Intents, feeds them GPS fixes and slides the stop slider. */
public final class SportRuns {

	/**
	 * Static and never reset, so fix times keep rising across tests in one JVM.
	 */
	private static long fixTime = 1_000_000L;

	private SportRuns() {
	}

	public static void idle() {
		// Moves the paused main looper's clock 100 ms on and runs what falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Static state the services keep between runs, as a fresh process has it. */
	public static void resetServices() {
		// Only these statics are reset; any other static field of the services keeps its value
		// between tests.
		NewBikeRunService.status = 0;
		NewBikeRunService.runIsInit = false;
		NewBikeRunService.gpsIsStart = false;
		NewBikeRunService.weiXingMinCount = 0;
		NewBikeRunService.sportListener = null;
		NewSkyRunService.status = 0;
		NewSkyRunService.runIsInit = false;
		NewSkyRunService.gpsIsStart = false;
		NewSkyRunService.weiXingMinCount = 0;
		NewSkyRunService.sportListener = null;
	}

	/** The offline map the user has downloaded (the stand-in's tiles file), where the app keeps it. */
	public static void mapDownloaded() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		// Files.copy does not create missing parent folders.
		dir.mkdirs();
		// A path relative to the working directory, so the tests must run from the project root.
		Files.copy(new File("stubs/data/map/Zenvino_New.mbtiles").toPath(), new File(dir, "Zenvino_New.mbtiles").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}

	/** The service that a startService Intent names, resolved from the manifest, created and started as Android does. */
	public static <T extends Service> T followService(Class<T> cls) {
		Intent intent;
		ResolveInfo ri;
		do { // the other services started before (the chat service...) are not this test's
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (intent == null) {
				throw new AssertionError("no " + cls.getSimpleName() + " started");
			}
			ri = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
		} while (ri == null || !ri.serviceInfo.name.equals(cls.getName()));
		T service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
		idle();
		return service;
	}

	private static LocationManager lm() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** The GPS sees this many satellites. */
	public static void satellites(int count) {
		GnssStatus.Builder b = new GnssStatus.Builder();
		for (int i = 1; i <= count; i++) {
			// Distinct ids from 1; each satellite at 30 dB-Hz, elevation 45, azimuth 90, with
			// ephemeris and almanac, used in the fix.
			b.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30f, 45f, 90f, true, true, true, false, 0f, false, 0f);
		}
		// Where ShadowTargetSdkLocationManager is in use, this also reaches the GpsStatus
		// listeners when the target is 30 or lower.
		shadowOf(lm()).simulateGnssStatus(b.build());
	}

	/** One GPS fix, 3 s after the last one (the services ask for one every 3 s). */
	public static void fix(double lat, double lon, double alt, double speedKmh) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAltitude(alt);
		// km/h to m/s: 36 km/h gives 10 m/s.
		l.setSpeed((float) (speedKmh / 3.6));
		l.setAccuracy(5);
		fixTime += 3000;
		l.setTime(fixTime);
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm()).simulateLocation(l);
		// The clock moves as far as the fix time did, and the services' 3 s work falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** The route drawn on the static map view of a screen (the last PathOverlay on it). */
	public static PathOverlay routeOnMap(Class<?> screen) throws Exception {
		// The field must be static: get(null) on an instance field throws NullPointerException.
		Field f = screen.getDeclaredField("mapView");
		f.setAccessible(true);
		PathOverlay line = null;
		for (Overlay o : ((MapView) f.get(null)).getOverlays()) {
			if (o instanceof PathOverlay) {
				line = (PathOverlay) o;
			}
		}
		// Null when the map holds no PathOverlay.
		return line;
	}

	/** Drags the slider of a SlideView to its end. */
	public static void slide(View slideView) {
		float d = slideView.getResources().getDisplayMetrics().density;
		// 4 dp plus 1 px in from the top-left corner: at density 2 that is (9, 9).
		float x = 4 * d + 1, y = 4 * d + 1;
		long t = SystemClock.uptimeMillis();
		slideView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moving by the view's full width takes the finger past its far end.
		slideView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + slideView.getWidth(), y, 0));
		slideView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + slideView.getWidth(), y, 0));
		idle();
	}
}
