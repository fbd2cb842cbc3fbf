/*
 * Checks the tablet map centre against a local ApiServer, with offline data loaded in English
 * before the main activity exists. The test waits for the first-run map file, opens the map,
 * centres it on the village and shows the hotel pins. It then taps a pin's pop-up and polls the
 * detail fragment until the hotel's name is shown.
 */
package com.zenvino.mobile.activity.pad.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.offline.OfflineData;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Tablet: the map centre, a category's pins near the centre, a pin's POI detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = ShadowMapZoomButtons.class)
public class PadMapCenterFragmentTest {

	private ApiServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		context = RuntimeEnvironment.getApplication();
		OfflineData.english(context);
		OfflineData.load(context);
		// Runs whatever load() posted to the main looper, before the activity is built.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void hotelPinsNearTheCentreOpenTheirPoi() throws Exception {
		PadMainActivity main = Robolectric.buildActivity(PadMainActivity.class).setup().get();
		// The map fragment is opened only once the downloaded map exists as a file.
		assertTrue(OfflineData.waitForMap(context).isFile());
		main.mapBtn.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PadMapCenterFragment map = (PadMapCenterFragment) main.currentFragment;
		// the user pans the map onto the village centre
		map.mapView.getController().setCenter(new GeoPoint(MC_Config.centerlatitude, MC_Config.centerlongitude));
		map.hebBtn.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// of the two hotels only the one within reach of the centre gets a pin
		assertEquals(1, map.heberItems.size());
		OverlayItem pin = map.heberItems.get(0);
		// showPopView is called directly instead of tapping the pin on the map, and then the
		// pop-up itself is clicked.
		map.showPopView(pin);
		map.popView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment detail = main.getSupportFragmentManager().findFragmentByTag("fragment");
		assertTrue(detail instanceof PadOfflineDetailFragment);
		// Polls up to 100 times, 10 ms each, because the detail text fills in later; if the name
		// never appears, the assert after the loop reports the collected text.
		for (int i = 0; i < 100 && !PadOfflineFragmentTest.textOf(detail.getView()).contains("Hotel Montpelier"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String text = PadOfflineFragmentTest.textOf(detail.getView());
		assertTrue(text, text.contains("Hotel Montpelier"));
		// The tapped pin's title is what the activity ends up holding as its current POI id.
		assertEquals(pin.getTitle(), main.poiId);
	}
}
