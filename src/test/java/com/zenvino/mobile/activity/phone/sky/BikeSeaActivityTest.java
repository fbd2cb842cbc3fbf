/*
 * A Robolectric test of phone bike tracking. PhoneHome supplies the stub server and MainActivity,
 * and SportRuns feeds satellite counts and location fixes to NewBikeRunService and runs pending
 * work. The test reads the live values on BikeSeaActivity, checks that pause survives a second
 * instance of the screen, inspects what SportDbOpter stored after stop, and opens that run in
 * BikerecodeActivity. setUp must reset the services and mark the map as downloaded before any
 * screen is built.
 */
package com.zenvino.mobile.activity.phone.sky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.PhoneHome;
import com.zenvino.mobile.common.data.chat.Sport;
import com.zenvino.mobile.common.data.chat.SportDbOpter;
import com.zenvino.mobile.common.data.chat.SportRun;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.service.NewBikeRunService;
import com.zenvino.mobile.service.ShadowTargetSdkContextImpl;
import com.zenvino.mobile.service.ShadowTargetSdkLocationManager;
import com.zenvino.mobile.service.SportRuns;
import com.zenvino.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** Phone: home's sport button, a bike outing started, paused (the screen opened again shows it paused), resumed and stopped, then the history. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTargetSdkLocationManager.class, ShadowTargetSdkContextImpl.class, ShadowMapZoomButtons.class})
public class BikeSeaActivityTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		// The returned stub server is stopped in tearDown.
		server = PhoneHome.prepare();
		SportRuns.resetServices();
		SportRuns.mapDownloaded();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void bikeOutingFromTheHomeSportButtonIsTrackedStoredAndOpensTheHistory() throws Exception {
		MC_Config.isNewStart = true; // as the app's start leaves it
		MainActivity main = PhoneHome.start();
		// The loop body is empty because each call already removes one queued intent; it ends once
		// the queue is drained, so the next read is the sky button's.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// what the start opened before: not this test's
		}
		main.findViewById(R.id.skyImg).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BikeSeaActivity.class.getName(), next.getComponent().getClassName());
		// The controller is kept so the same screen can later be paused and resumed.
		ActivityController<BikeSeaActivity> screen = Robolectric.buildActivity(BikeSeaActivity.class, next).setup();
		BikeSeaActivity bike = screen.get();
		SportRuns.idle();

		bike.findViewById(R.id.layoutStart).performClick();
		SportRuns.followService(NewBikeRunService.class);
		// Four satellites are reported before any fix is sent.
		SportRuns.satellites(4);
		// fix 0 starts the run; from the 4th on every 2nd fix counts: 4 (start point), 6, 8, 10
		for (int i = 0; i <= 10; i++) {
			boolean up = i <= 6;
			// Latitude climbs 0.001 degrees a fix. Altitude rises 20 a fix to 1620 at i = 6, then
			// falls 40 a fix. Speed is 3.6 going up and 54 coming down. The counted fixes 4 to 10
			// span 0.006 degrees of latitude, about 0.667 km, which is the distance shown.
			SportRuns.fix(46.10 + i * 0.001, 7.20, up ? 1500 + i * 20 : 1620 - (i - 6) * 40, up ? 3.6 : 54);
		}
		assertEquals(View.GONE, bike.findViewById(R.id.layoutStart).getVisibility());
		assertEquals("54.00", text(bike, R.id.maxSpeedText));
		assertEquals("1620.00", text(bike, R.id.maxAltText));
		assertEquals("0.667", text(bike, R.id.totalDstText));
		assertEquals(3, SportRuns.routeOnMap(SkyBottomMapFragment.class).getNumberOfPoints()); // the route so far on the map
		// Waits 1.1 s of real time and advances the main looper by 1 s before reading the clock.
		// Only seconds of at least 1 are required, since the exact count depends on timing.
		Thread.sleep(1100);
		SportRuns.idle();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals("00", text(bike, R.id.timeMinute));
		assertTrue(Integer.parseInt(text(bike, R.id.timeSecond)) >= 1);

		// paused: the fixes don't count; resumed, the distance counts again from where the rider is
		SportRuns.slide(bike.findViewById(R.id.slideText));
		assertEquals(View.VISIBLE, bike.findViewById(R.id.layoutContinue).getVisibility());
		screen.pause();
		// A second instance built from the same intent must also come up paused, polled up to 100
		// times with 10 ms waits.
		BikeSeaActivity again = Robolectric.buildActivity(BikeSeaActivity.class, next).setup().get();
		for (int i = 0; i < 100 && again.findViewById(R.id.layoutContinue).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, again.findViewById(R.id.layoutContinue).getVisibility());
		screen.resume();
		// Speed 90 and a 0.01-degree jump arrive while paused; the unchanged distance shows they
		// are ignored.
		SportRuns.fix(46.15, 7.20, 1400, 90);
		SportRuns.fix(46.16, 7.20, 1400, 90);
		assertEquals("0.667", text(bike, R.id.totalDstText));
		bike.findViewById(R.id.layoutContinue).performClick();
		// After resuming, distance counts from the last position, 46.16, to 46.162, which is 0.002
		// degrees or about 0.222 km. That brings the total to 0.889. The speed of 36 leaves the
		// maximum at 54.
		SportRuns.fix(46.161, 7.20, 1410, 36);
		SportRuns.fix(46.162, 7.20, 1420, 36);
		assertEquals("54.00", text(bike, R.id.maxSpeedText));
		assertEquals("0.889", text(bike, R.id.totalDstText));

		// The stop button's id is spelled loayoutStop; stopping starts the history screen.
		bike.findViewById(R.id.loayoutStop).performClick();
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BikerecodeActivity.class.getName(), next.getComponent().getClassName());
		SportDbOpter db = new SportDbOpter(bike);
		List<Sport> sports = db.getSportList();
		assertEquals(1, sports.size());
		List<SportRun> runs = db.getSportRunList(sports.get(0).getSportId());
		assertEquals(1, runs.size());
		assertEquals("54.00", runs.get(0).getMaxSpeed());
		// The run is stored in metres to two decimals, 0.008 degrees of latitude being about 889
		// m, while the screen shows kilometres.
		assertEquals("889.23", runs.get(0).getDistance());
		assertEquals("240.00", runs.get(0).getVertical());
		// Four route points are stored for the single run.
		assertEquals(4, db.getSportRunLocationList(String.valueOf(runs.get(0).getRunId())).size());

		// the history: the outing listed; opened, its totals and its route on the map
		BikerecodeActivity history = Robolectric.buildActivity(BikerecodeActivity.class, next).setup().get();
		SportRuns.idle();
		ListView list = (ListView) history.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		// Clicking the row expands it, which shows its scrollView with the totals.
		shadowOf(list).performItemClick(0);
		SportRuns.idle();
		View item = list.getChildAt(0);
		assertEquals(View.VISIBLE, item.findViewById(R.id.scrollView).getVisibility());
		assertEquals("0.889", ((TextView) item.findViewById(R.id.disVal)).getText().toString());
		assertEquals("54.00", ((TextView) item.findViewById(R.id.maxVal)).getText().toString());
		assertEquals(4, SportRuns.routeOnMap(BikerecodeActivity.class).getNumberOfPoints());
	}

	// Reads the displayed text of a TextView on the given screen.
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
