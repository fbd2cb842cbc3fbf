/*
 * Checks the tablet settings screen's offline data update: it triggers the download of offline.zip
 * from the local ApiServer, waits for the import to record the new POI version, and then inspects
 * the badge, an extracted image file and the imported POI category counts.
 */
package com.zenvino.mobile.activity.pad.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.zenvino.mobile.R;
import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.offline.poi.PoiRead;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/** Tablet: settings → update offline data downloads offline.zip and imports it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PadSettingFragmentTest {

	private ApiServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		// The stub server is started before anything else and the app's hosts are pointed at it,
		// so the update request goes to it.
		server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void settingsUpdateImportsTheZipAndHidesTheBadge() throws Exception {
		// The current POI version is seeded as "1" before the main activity starts; the import
		// counts as finished once the last imported version reaches the same value.
		ZenvinoData.addZenvinoSetting(context, "POI_CURRENT_VERSION", "1");
		PadMainActivity main = Robolectric.buildActivity(PadMainActivity.class).setup().get();
		// Lets the main activity's startup work, delayed by up to 500 ms, run before the settings
		// button is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		main.setBtn.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View settings = main.findViewById(R.id.setting_btn_update_start);
		settings.performClick();
		// Up to 200 rounds of 20 ms real sleep while running the looper's due tasks, because the
		// download and unzip happen off the main thread and report back through it.
		for (int i = 0; i < 200 && !"1".equals(ZenvinoData.getSetting(context, "POI_LAST_VERSION")); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("1", ZenvinoData.getSetting(context, "POI_LAST_VERSION"));
		// After the import the update badge is hidden, the zip's images are unpacked under poiImg,
		// and the "restaurants" category holds two POIs.
		assertEquals(View.INVISIBLE, main.updateIcon.getVisibility());
		assertTrue(new File(context.getExternalFilesDir(null), "poiImg/verbier.png").isFile());
		PoiRead read = new PoiRead(context);
		assertEquals(2, read.getCategoryResult(read.getCategoryIdByPoiKey("restaurants").get("id")));
	}
}
