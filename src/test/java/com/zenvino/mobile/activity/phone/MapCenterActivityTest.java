package com.zenvino.mobile.activity.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenvino.mobile.R;
import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.phone.offline.PhoneOfflinePoiDetailActivity;
import com.zenvino.mobile.common.data.offline.OfflineData;
import com.zenvino.mobile.config.MC_Config;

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

import com.zenvino.stubs.ApiServer;


/** Phone: the first-run map download and its loading dialog; the map centre over the offline tiles, a category's pins near the centre, a pin's POI. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMapZoomButtons.class)
public class MapCenterActivityTest {

	private Context context;

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		OfflineData.freshPhonePages();
		// Port 0 takes any free port; the app's hosts are pointed at it.
		server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		context = RuntimeEnvironment.getApplication();
		OfflineData.english(context);
		OfflineData.load(context);
		// Runs the work the loading posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	@Config(qualifiers = "w411dp-h731dp-xxhdpi")
	public void firstRunOnAWideScreenPutsAwayTheMapLoadingOnceTheMapIsWritten() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(OfflineData.waitForMap(context).isFile());
		// Once the map file exists, the loading dialog must not stay up on this wide screen.
		assertFalse(OfflineData.mapLoadingStays());
	}

	@Test
	public void categoryShowsThePinsNearTheCentreAndAPinOpensItsPoi() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the first run downloads the map
		assertTrue(OfflineData.waitForMap(context).isFile());
		// the home map drawer's button opens the map centre
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		main.findViewById(R.id.bottom_map_open_btn).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MapCenterActivity.class.getName(), intent.getComponent().getClassName());
		MapCenterActivity map = Robolectric.buildActivity(MapCenterActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// the user pans the map onto the village centre
		map.mapView.getController().setCenter(new GeoPoint(MC_Config.centerlatitude, MC_Config.centerlongitude));
		// Pressed after the centre is set, since the pins are chosen around the centre.
		map.hebBtn.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// of the two hotels only the one within 250 m of the centre gets a pin
		assertEquals(1, map.heberItems.size());
		OverlayItem pin = map.heberItems.get(0);
		// The popup is shown directly rather than by tapping the pin. A click on it opens the POI,
		// with the pin title as poiId.
		map.showPopView(pin);
		map.popView.performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PhoneOfflinePoiDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(pin.getTitle(), next.getStringExtra("poiId"));
	}
}
