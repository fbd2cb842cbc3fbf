/*
 * Checks the tablet settings screen's update-offline-data button. One test expects the offline
 * archive to be downloaded from the server and imported; the other expects the network error alert
 * when nothing answers. openSettings builds PadMainActivity, lets 500 ms of looper time pass,
 * clicks the settings button and drains the looper. Completion is detected by polling the
 * POI_LAST_VERSION setting or the latest alert dialog, for up to 200 rounds of 20 ms sleeps.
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
import com.zenvino.mobile.config.MC_Config;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

/** Tablet: settings → update offline data downloads offline.zip and imports it, or says that it failed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PadSettingFragmentTest {

	private ApiServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static PadMainActivity openSettings() {
		PadMainActivity main = Robolectric.buildActivity(PadMainActivity.class).setup().get();
		// idleFor advances the main looper's clock by 500 ms, so tasks delayed at start-up run
		// before the settings button is used.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		main.setBtn.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void settingsUpdateImportsTheZipAndHidesTheBadge() throws Exception {
		// POI_CURRENT_VERSION is set to 1 first, and the import counts as done once
		// POI_LAST_VERSION also reads 1, which is what the loop polls.
		ZenvinoData.addZenvinoSetting(context, "POI_CURRENT_VERSION", "1");
		PadMainActivity main = openSettings();
		main.findViewById(R.id.setting_btn_update_start).performClick();
		for (int i = 0; i < 200 && !"1".equals(ZenvinoData.getSetting(context, "POI_LAST_VERSION")); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("1", ZenvinoData.getSetting(context, "POI_LAST_VERSION"));
		// A successful import hides the update badge.
		assertEquals(View.INVISIBLE, main.updateIcon.getVisibility());
		// These show the archive was unpacked and imported: an image file under poiImg, and two
		// results in the restaurants category.
		assertTrue(new File(context.getExternalFilesDir(null), "poiImg/verbier.png").isFile());
		PoiRead read = new PoiRead(context);
		assertEquals(2, read.getCategoryResult(read.getCategoryIdByPoiKey("restaurants").get("id")));
	}

	@Test
	public void aFailedDownloadSaysSo() throws Exception {
		PadMainActivity main = openSettings();
		// Clears alerts from start-up so the loop waits for one raised by this download.
		ShadowAlertDialog.reset();
		// Set after openSettings, so the screen was built against the working server and only the
		// download hits the unreachable port.
		MC_Config.SERVER_HOST = "http://127.0.0.1:1"; // nothing answers the download
		main.findViewById(R.id.setting_btn_update_start).performClick();
		for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(PadMainActivity.MC_SYS_network_exception_msg,
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}
}
