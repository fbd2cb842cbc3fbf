/*
 * A Robolectric test of phone ski tracking. The first start click asks for height, weight and age
 * in a dialog and saves them as settings. The second start begins NewSkyRunService, and SportRuns
 * then sends a fast descent followed by a slow climb. The test checks the live values, the run
 * stored when the climb began, that no osmdroid location listener stays registered after the
 * screen is destroyed, and the history in SkingrecodeActivity.
 */
package com.zenvino.mobile.activity.phone.sky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.adapter.SkingRebortListViewAdapter;
import com.zenvino.mobile.common.data.chat.SportDbOpter;
import com.zenvino.mobile.common.data.chat.SportRun;
import com.zenvino.mobile.common.view.ViewSkiRebortHodler;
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
import org.osmdroid.LocationListenerProxy;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Phone ski tracking: the user's body data asked first, a descent then a lift ride, stored (the closed screen's map no longer follows the location) and shown in the history. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTargetSdkLocationManager.class, ShadowTargetSdkContextImpl.class, ShadowMapZoomButtons.class})
public class SkingCloneActivityTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		// Port 0 is passed to ApiServer.start, and StartApp is pointed at the URL the server
		// reports.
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
	public void skiRunIsClassifiedMeasuredStoredAndOpensTheHistory() throws Exception {
		// nothing in the phone UI starts this screen (inventory phone.md §4): it is opened directly
		ActivityController<SkingCloneActivity> screen = Robolectric.buildActivity(SkingCloneActivity.class).setup();
		SkingCloneActivity ski = screen.get();
		SportRuns.idle();
		ski.findViewById(R.id.sky_btn_start_layout).performClick();
		// The first start click only shows the body-data dialog; tracking begins on the second
		// click.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.rk1_user_height)).setText("170");
		((EditText) dialog.findViewById(R.id.rk1_user_weight)).setText("65");
		((EditText) dialog.findViewById(R.id.rk1_user_age)).setText("30");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SportRuns.idle();
		// The entered height is saved under the User_Height setting.
		assertEquals("170", ZenvinoData.getSetting(ski, "User_Height"));

		ski.findViewById(R.id.sky_btn_start_layout).performClick();
		SportRuns.followService(NewSkyRunService.class);
		SportRuns.satellites(5);
		// the ski service times each fix by the wall clock, not the looper's: fixes also come 120 ms apart in real time
		double lat = 46.10;
		double alt = 2000;
		for (int i = 0; i <= 24; i++) { // fast descent
			// Speed is passed as 0, so the service derives it from the positions. Each descent
			// step is 0.00002 degrees of latitude, about 2.22 m, every 120 ms. That is about 18.5
			// m/s, or 66.7 km/h, which is why the maximum must stay below 67.
			SportRuns.fix(lat, 7.20, alt, 0);
			lat += 0.00002;
			alt -= 2;
			Thread.sleep(120);
		}
		for (int i = 0; i < 10; i++) { // slow lift ride up
			// The climb moves about 0.22 m every 120 ms while gaining 3 m of altitude, far slower
			// than the descent.
			SportRuns.fix(lat, 7.20, alt, 0);
			lat += 0.000002;
			alt += 3;
			Thread.sleep(120);
		}
		double maxSpeed = Double.parseDouble(text(ski, R.id.sky_btn_speed_max));
		// The maximum must exceed the service's descent speed threshold, proving the descent was
		// classified as such.
		assertTrue(maxSpeed > NewSkyRunService.defaultSpeedDown && maxSpeed < 67);
		assertEquals("0.044", text(ski, R.id.sky_btn_jump_dist));
		assertEquals("1984.00", text(ski, R.id.sky_btn_altitude_max));
		assertEquals(9, SportRuns.routeOnMap(SkyBottomMapFragment.class).getNumberOfPoints()); // the descent's route
		// The database helper is opened before the stop click, using the screen as its context.
		SportDbOpter db = new SportDbOpter(ski);
		ski.findViewById(R.id.sky_btn_stop_layout).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SkingrecodeActivity.class.getName(), next.getComponent().getClassName());
		// runs.get(0) is the first run of the only stored sport, the descent.
		List<SportRun> runs = db.getSportRunList(db.getSportList().get(0).getSportId());
		// the descent was stored when the lift ride began, with its distance and calories
		assertEquals("43.79", runs.get(0).getDistance());
		assertTrue(Double.parseDouble(runs.get(0).getCalories()) > 0);
		assertEquals(9, db.getSportRunLocationList(String.valueOf(runs.get(0).getRunId())).size());
		// The screen is taken fully through pause, stop and destroy before the shadow location
		// manager's listeners are checked.
		screen.pause().stop().destroy();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		assertFalse(shadowOf(lm).getLocationUpdateListeners().stream().anyMatch(l -> l instanceof LocationListenerProxy));

		// the history: the outing listed; opened, its totals; its first run's route on the map
		SkingrecodeActivity history = Robolectric.buildActivity(SkingrecodeActivity.class, next).setup().get();
		SportRuns.idle();
		ListView list = (ListView) history.findViewById(R.id.ski_record_list);
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		SportRuns.idle();
		// The adapter's view for the outing is looked up by its sport id in string form.
		ViewSkiRebortHodler item = ((SkingRebortListViewAdapter) list.getAdapter())
				.getDataView(String.valueOf(db.getSportList().get(0).getSportId()));
		assertEquals("0.044", item.disVal.getText().toString());
		// The map button shows the first run's route, with the same 9 points stored for it.
		item.mapBtn.performClick();
		SportRuns.idle();
		assertEquals(9, SportRuns.routeOnMap(SkingrecodeActivity.class).getNumberOfPoints());
	}

	// Reads the displayed text of a TextView on the given screen.
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
