/*
 * Opens the station lists for parking, lifts and pistes from the phone home carousel against a
 * stub API server, with the offline map file copied into place. open() builds MainActivity, clicks
 * one carousel position, builds the PhoneStationActivity that the click started, and polls until
 * the list has the expected number of rows. The list mixes sector-name strings with StationData
 * rows. The tests compare it with the activity's items and with the map overlays, counted by type.
 * tearDown resets the statics that HomeFragment and MC_Config keep, so each test starts from the
 * first carousel position with empty counts.
 */
package com.zenvino.mobile.activity.phone.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.fragment.BottomCarouselFragment;
import com.zenvino.mobile.activity.phone.fragment.HomeFragment;
import com.zenvino.mobile.activity.phone.fragment.MenuFragment;
import com.zenvino.mobile.activity.phone.fragment.SettingFragment;
import com.zenvino.mobile.common.data.StationData;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.PathOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Map;

/** Parking, pistes and lifts on the phone: from the home carousel to the grouped list and the map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMapZoomButtons.class)
public class PhoneStationActivityTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		// The fragments are held in MainActivity statics, so fresh instances are set up for every
		// test.
		MainActivity.homeFragment = new HomeFragment();
		MainActivity.menuFragment = new MenuFragment();
		MainActivity.setFragment = new SettingFragment();
		BaseActivity.isLocationed = false;
		// the offline map, as the home screen downloads it
		Context context = RuntimeEnvironment.getApplication();
		// The relative stubs path resolves against the working directory. REPLACE_EXISTING lets
		// repeated runs overwrite the copy.
		Files.copy(new File("stubs/data/map/" + MC_Config.DEFAULT_MAPFILENAME).toPath(),
				new File(context.getExternalFilesDir(null), MC_Config.DEFAULT_MAPFILENAME).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		// the home screen keeps the feeds' counts and its carousel position in statics
		Field counts = HomeFragment.class.getDeclaredField("lineDataMap");
		counts.setAccessible(true);
		((Map<?, ?>) counts.get(null)).clear();
		MC_Config.mainHomeIndex = 0;
	}

	private PhoneStationActivity open(int index, int rows) throws Exception {
		// The home screen is built only to create the carousel; the 500 ms idle lets its setup run
		// first.
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		BottomCarouselFragment.carcousel.performItemClick(null, index, index);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PhoneStationActivity.class.getName(), next.getComponent().getClassName());
		PhoneStationActivity station = Robolectric.buildActivity(PhoneStationActivity.class, next).setup().get();
		// Polls up to 100 times, each time with 20 ms of real sleep and 100 ms of looper time,
		// until the server's answer fills exactly rows entries. The asserts after the loop report
		// a timeout.
		for (int i = 0; i < 100 && (station.listView.getAdapter() == null
				|| station.listView.getAdapter().getCount() != rows); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertNotNull(station.listView.getAdapter());
		assertEquals(rows, station.listView.getAdapter().getCount());
		return station;
	}

	/**
	 * isInstance also counts subclasses of the given overlay type.
	 */
	private static int count(PhoneStationActivity station, Class<?> overlay) {
		int n = 0;
		for (Overlay o : station.mapView.getOverlays()) {
			if (overlay.isInstance(o)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void pistesAreGroupedBySectorAndDrawnOnTheMap() throws Exception {
		// Position 3 is pistes. The 7 rows are 3 sector headers (Mont-Fort, Ruinettes, Savoleyres)
		// and the 4 pistes that also appear in items.
		PhoneStationActivity station = open(3, 7);
		assertEquals("Mont-Fort", station.listView.getAdapter().getItem(0));
		assertEquals("Tortin", ((StationData) station.listView.getAdapter().getItem(1)).getCommonTitre());
		assertEquals("Ruinettes", station.listView.getAdapter().getItem(2));
		assertEquals("Savoleyres", station.listView.getAdapter().getItem(5));
		assertEquals(4, station.items.size());
		assertEquals(1, count(station, ItemizedIconOverlay.class));
		assertTrue(count(station, PathOverlay.class) > 0);
		// list -> map
		station.mapBtn.performClick();
		// The switch is idled for 2 s so that the list-to-map change has finished before the
		// visibilities are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, station.mapLayout.getVisibility());
		assertEquals(View.INVISIBLE, station.listLayout.getVisibility());
	}

	@Test
	public void liftsAreGroupedWithTheirLinesOnTheMap() throws Exception {
		// Position 2 is lifts. The 5 rows are 2 sector headers and 3 lifts, and each lift draws
		// one line.
		PhoneStationActivity station = open(2, 5);
		assertEquals("Ruinettes", station.listView.getAdapter().getItem(0));
		assertEquals("Savoleyres", station.listView.getAdapter().getItem(3));
		// start and end of each lift
		assertEquals(6, station.items.size());
		assertEquals(3, count(station, PathOverlay.class));
	}

	@Test
	public void parkingsAreListedWithFullOnesClosed() throws Exception {
		// Position 11 is parkings: 3 rows with one marker each. Only the full parking at index 1
		// gets closeDraw.
		PhoneStationActivity station = open(11, 3);
		assertEquals(3, station.items.size());
		assertEquals(station.closeDraw, station.items.get(1).getMarker(0));
		assertEquals(station.openDraw, station.items.get(0).getMarker(0));
	}
}
