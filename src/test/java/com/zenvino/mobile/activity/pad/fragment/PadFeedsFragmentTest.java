/*
 * Drives the tablet PadMainActivity under Robolectric in a 1280x800 landscape configuration
 * against a local ApiServer. Each test taps a home icon and checks what the resulting fragment
 * loads. setUp starts the server, points the app's hosts at its base URL and copies the default
 * map file into the app's external files directory, and tearDown stops the server. The fragments
 * fill in after the tap rather than during it, so the tests poll with idleUntil before asserting
 * on fields the fragments expose.
 */
package com.zenvino.mobile.activity.pad.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.StationData;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.PathOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/** Tablet weather and the park, pistes and lifts screens, from the home icons, with the stand-in's feeds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = ShadowMapZoomButtons.class)
public class PadFeedsFragmentTest {

	/**
	 * Started in every setUp and stopped in tearDown. Expected image and avalanche links are built
	 * from its base URL.
	 */
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		Context context = RuntimeEnvironment.getApplication();
		// Copied from the repository's stubs/data/map folder into getExternalFilesDir(null) before
		// any activity is built. REPLACE_EXISTING stops Files.copy from throwing on the copy an
		// earlier test left behind.
		Files.copy(new File("stubs/data/map/" + MC_Config.DEFAULT_MAPFILENAME).toPath(),
				new File(context.getExternalFilesDir(null), MC_Config.DEFAULT_MAPFILENAME).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls until done holds, for at most 200 rounds. Each round sleeps 10 ms so background
	 * threads can progress, then idles the main looper so their posted results run. That is
	 * roughly 2 seconds of sleeping at most. On timeout it returns silently, so the caller's own
	 * assertion is what fails.
	 */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Builds a fresh PadMainActivity, clicks the given home icon and drains the main looper once.
	 * This makes the click's fragment switch happen before the caller reads currentFragment.
	 */
	private static PadMainActivity tap(int iconId) {
		PadMainActivity main = Robolectric.buildActivity(PadMainActivity.class).setup().get();
		main.findViewById(iconId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void weatherIconShowsTheThreeStations() throws Exception {
		// The language setting is stored before the activity is built, and the avalanche link
		// asserted below carries fr in its file name.
		ZenvinoData.addZenvinoSetting(RuntimeEnvironment.getApplication(), "language", "fr");
		PadMainActivity main = tap(R.id.weather_img);
		PadWeatherFragment weather = (PadWeatherFragment) main.currentFragment;
		// Only the first station's text is waited on; the other two stations' fields are asserted
		// straight after it.
		idleUntil(() -> weather.ruinLeftLine1.getText().toString().equals("225"));
		assertEquals("225", weather.ruinLeftLine1.getText().toString());
		assertEquals("1°C", weather.medRightLine2.getText().toString());
		assertEquals("-8°C", weather.attRightLine2.getText().toString());
		weather.avalImg.performClick();
		// Clicking the avalanche image starts an activity whose intent carries the page address in
		// the wwwURL extra, built on the server's base URL.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(server.getBaseUrl() + "/avalanche/bki/bki_fr_c.gif", next.getStringExtra("wwwURL"));
	}

	@Test
	public void pistesIconGroupsTheJsonFeedBySectorAndDrawsThePistes() throws Exception {
		PadMainActivity main = tap(R.id.trackmap_img);
		PadParkFragment park = (PadParkFragment) main.currentFragment;
		// myAdapter stays null until the fragment sets it, so the wait is on that field rather
		// than on a row count.
		idleUntil(() -> park.myAdapter != null);
		// a header row before each sector's pistes
		assertEquals(7, park.myAdapter.getCount());
		assertEquals("Mont-Fort", ((StationData) park.myAdapter.getItem(0)).getCommonTitre());
		assertEquals("Tortin", ((StationData) park.myAdapter.getItem(1)).getCommonTitre());
		// The map markers in items are waited on separately from the list rows before they are
		// counted.
		idleUntil(() -> park.items.size() == 4);
		assertEquals(4, park.items.size());
		// Counts PathOverlay instances among the map's overlays; finding any shows the pistes were
		// drawn as lines.
		int paths = 0;
		for (Overlay o : park.mapView.getOverlays()) {
			paths += o instanceof PathOverlay ? 1 : 0;
		}
		assertTrue(paths > 0);
		// a marker's pop names its own piste (Les Esserts, the feed's second), not the list's second row
		park.showPopView(park.items.get(1));
		assertEquals("Les Esserts", ((TextView) park.popView.findViewById(R.id.pop_mount_name_id)).getText().toString());
	}

	@Test
	public void parkIconListsTheParkings() throws Exception {
		PadMainActivity main = tap(R.id.parkinfo_img);
		PadParkFragment park = (PadParkFragment) main.currentFragment;
		idleUntil(() -> park.myAdapter != null);
		// Here row 0 is already a parking, unlike the pistes list whose row 0 is the Mont-Fort
		// sector header.
		assertEquals(3, park.myAdapter.getCount());
		assertEquals("Parking de Médran", ((StationData) park.myAdapter.getItem(0)).getCommonTitre());
	}

	@Test
	public void homeTilesShowTheFeedsCountsAndFirstImages() throws Exception {
		// Built without tapping an icon, so currentFragment is the home fragment shown at start.
		PadMainActivity main = Robolectric.buildActivity(PadMainActivity.class).setup().get();
		PadHomeFragment home = (PadHomeFragment) main.currentFragment;
		// Waits until lineDataMap holds at least 15 entries and the slope, lift and
		// max-temperature texts are non-empty. These are filled at different moments, so every
		// count below is read only after all of them.
		idleUntil(() -> home.lineDataMap.size() >= 15 && !home.slopeValueText.getText().toString().isEmpty()
				&& !home.liftValueText.getText().toString().isEmpty()
				&& !home.maxText.getText().toString().isEmpty());
		assertEquals("3", home.webcamValueText.getText().toString());
		assertEquals("2", home.newsValueText.getText().toString());
		assertEquals("2", home.eventValueText.getText().toString());
		assertEquals("3", home.parkValueText.getText().toString());
		assertEquals("3", home.liftValueText.getText().toString());
		assertEquals("4", home.slopeValueText.getText().toString());
		// minText and maxText hold the lowest and highest temperatures shown on the home screen,
		// including the °C unit.
		assertEquals("-9°C", home.minText.getText().toString());
		assertEquals("3°C", home.maxText.getText().toString());
		// Tile images are full URLs on the server's base URL, and lineDataMap keeps them under the
		// news_img and webcam_img keys.
		assertEquals(server.getBaseUrl() + "/feeds/img/news1.png", home.lineDataMap.get("news_img"));
		assertEquals(server.getBaseUrl() + "/feeds/img/webcam1.png", home.lineDataMap.get("webcam_img"));
	}
}
