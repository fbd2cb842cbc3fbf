/*
 * Tests the tablet ski-tracking fragment: opening it from the sky button, the body-data dialog a
 * new user sees on first start, and a simulated descent. The descent is fed as GPS fixes through
 * SportRuns, which controls the service's location manager and satellite count. It then checks the
 * live speed, distance and altitude readouts and the route drawn on the map. Stopping the run must
 * open the history screen and leave one run with its points in SportDbOpter. Start needs two taps:
 * the first only collects the body data.
 */
package com.zenvino.mobile.activity.pad.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.activity.phone.sky.SkingrecodeActivity;
import com.zenvino.mobile.activity.phone.sky.SkyBottomMapFragment;
import com.zenvino.mobile.common.data.chat.SportDbOpter;
import com.zenvino.mobile.common.data.chat.SportRun;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.NewSkyRunService;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Tablet: the sky button opens the ski tracking; a new user's body data asked, a descent measured, stored and the history opened. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land",
		shadows = {ShadowTargetSdkLocationManager.class, ShadowTargetSdkContextImpl.class, ShadowMapZoomButtons.class})
public class PadSkyFragmentTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		// SportRuns is reset so no tracking service from an earlier test is still followed, and
		// the map is marked as downloaded so the fragment does not ask to fetch it.
		MC_Config.isLangPlace = true;
		BaseActivity.myLocation = new CustomLocation(0, 0);
		server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		SportRuns.resetServices();
		SportRuns.mapDownloaded();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void skyButtonTracksASkiDescentAndOpensTheHistory() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		PadMainActivity main = Robolectric.buildActivity(PadMainActivity.class).setup().get();
		SportRuns.idle();
		main.findViewById(R.id.sky_btn).performClick();
		SportRuns.idle();
		assertTrue(main.currentFragment instanceof PadSkyFragment);
		View sky = main.currentFragment.getView();

		// a new user's first start asks for the body data: the defaults, female
		sky.findViewById(R.id.layout_start).performClick();
		// The first tap on start opens the body-data dialog instead of starting a run. Choosing
		// the second gender button and confirming stores gender "0", and height keeps its default
		// of 180.
		AlertDialog bodyData = ShadowAlertDialog.getLatestAlertDialog();
		((RadioButton) bodyData.findViewById(R.id.more_usergender2)).setChecked(true);
		bodyData.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SportRuns.idle();
		assertEquals("0", ZenvinoData.getSetting(ctx, "User_Gender"));
		assertEquals("180", ZenvinoData.getSetting(ctx, "User_Height"));
		// With body data stored, the second tap starts the ski service. Its location feed is then
		// followed, and six satellites are reported so fixes are accepted.
		sky.findViewById(R.id.layout_start).performClick();
		SportRuns.followService(NewSkyRunService.class);
		SportRuns.satellites(6);
		// the ski service times each fix by the wall clock, not the looper's: fixes also come 120 ms apart in real time
		double lat = 46.10;
		double alt = 2200;
		// 25 fixes go due north, each about 2.2 m apart (0.00002° × about 111 km per degree) and 2
		// m lower, starting at 2200 m. At 120 ms apart that horizontal step is about 18.5 m/s, or
		// 67 km/h, the upper bound the max-speed assert uses.
		for (int i = 0; i <= 24; i++) {
			SportRuns.fix(lat, 7.20, alt, 0);
			lat += 0.00002;
			alt -= 2;
			Thread.sleep(120);
		}
		assertEquals(View.GONE, sky.findViewById(R.id.layout_start).getVisibility());
		// The readouts must show a maximum speed above the service's default downhill speed, a
		// total distance of 0.040 and an altitude of 2184.00.
		double maxSpeed = Double.parseDouble(text(sky, R.id.skybotom_max_speed_value));
		assertTrue(maxSpeed > NewSkyRunService.defaultSpeedDown && maxSpeed < 67);
		assertEquals("0.040", text(sky, R.id.sport_sky_total_distance_value));
		assertEquals("2184.00", text(sky, R.id.skybotom_aituda_value));
		assertEquals(5, SportRuns.routeOnMap(SkyBottomMapFragment.class).getNumberOfPoints()); // the fixes classed as skiing

		// Stopping opens the history activity and writes one run for the first sport, with the
		// same five points the map route holds.
		sky.findViewById(R.id.layout_stop).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SkingrecodeActivity.class.getName(), next.getComponent().getClassName());
		SportDbOpter db = new SportDbOpter(ctx);
		List<SportRun> runs = db.getSportRunList(db.getSportList().get(0).getSportId());
		assertEquals(1, runs.size());
		assertEquals(5, db.getSportRunLocationList(String.valueOf(runs.get(0).getRunId())).size());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
