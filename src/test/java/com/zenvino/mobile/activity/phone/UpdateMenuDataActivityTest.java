/*
 * Checks the phone's update-offline-data screen, UpdateMenuDataActivity. One test reaches it
 * through the menu and settings and expects the offline archive to be imported. The other opens it
 * directly with DATA_HOST on a port where nothing answers and expects the network error alert.
 * setUp calls OfflineData.freshPhonePages, starts the server, points the app at it and installs a
 * connected Wi-Fi network. Both tests poll with 20 ms sleeps and looper idles for up to 200
 * rounds.
 */
package com.zenvino.mobile.activity.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zenvino.mobile.R;
import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.data.offline.poi.PoiRead;
import com.zenvino.mobile.common.data.offline.OfflineData;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

/** Phone: Settings → update offline data downloads offline.zip and imports it, or says that it failed. */
@RunWith(RobolectricTestRunner.class)
public class UpdateMenuDataActivityTest {

	private ApiServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		OfflineData.freshPhonePages();
		server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every test runs with this connected Wi-Fi NetworkInfo as the active network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void settingsUpdateImportsTheZipAndClearsTheBadge() throws Exception {
		ZenvinoData.addZenvinoSetting(context, "POI_CURRENT_VERSION", "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The looper is drained after the menu click, before setFragment's view is used.
		MainActivity.menuFragment.getView().findViewById(R.id.menu_chat_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		MainActivity.setFragment.getView().findViewById(R.id.line5Btn).performClick();
		// Earlier launches may also be queued, so intents are popped until one names
		// UpdateMenuDataActivity; if none does, next ends up null.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (next != null && !UpdateMenuDataActivity.class.getName().equals(next.getComponent().getClassName())) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		UpdateMenuDataActivity update = Robolectric.buildActivity(UpdateMenuDataActivity.class, next).setup().get();
		update.findViewById(R.id.btnUpdates).performClick();
		// The import counts as done once POI_LAST_VERSION reaches the POI_CURRENT_VERSION of 1 set
		// at the start.
		for (int i = 0; i < 200 && !"1".equals(ZenvinoData.getSetting(context, "POI_LAST_VERSION")); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("1", ZenvinoData.getSetting(context, "POI_LAST_VERSION"));
		// An image under poiImg and two results in the hotels category show the archive was
		// unpacked and imported.
		assertTrue(new File(context.getExternalFilesDir(null), "poiImg/verbier.png").isFile());
		PoiRead read = new PoiRead(context);
		String hotels = read.getCategoryIdByPoiKey("hotels").get("id");
		assertEquals(2, read.getCategoryResult(hotels));
	}

	@Test
	public void aFailedDownloadSaysSo() throws Exception {
		MC_Config.DATA_HOST = "http://127.0.0.1:1"; // nothing answers there
		// Built directly rather than through the menu, since only the failing download is under
		// test.
		UpdateMenuDataActivity update = Robolectric.buildActivity(UpdateMenuDataActivity.class).setup().get();
		update.findViewById(R.id.btnUpdates).performClick();
		for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The failure surfaces as an alert showing BaseActivity's network exception message.
		assertEquals(BaseActivity.MC_SYS_network_exception_msg,
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}
}
