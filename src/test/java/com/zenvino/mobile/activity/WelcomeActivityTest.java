/*
 * Tests WelcomeActivity's start with Robolectric: which main activity it opens for phone and
 * tablet screens, which language it stores from the locale or from an earlier choice, and what POI
 * version it stores with the server up or down. setUp resets MC_Config.isLangPlace and removes the
 * active network, so each test starts offline unless it calls networkUp. start builds the activity
 * and runs the main looper until the next activity intent fires. The tests then check that intent
 * and the values stored through ZenvinoData.
 */
package com.zenvino.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.stubs.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** The start: language from the locale, stored, and the main activity for the screen size. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// isLangPlace is static, and the tablet test expects it to become true, so it is reset to
		// false before each test.
		MC_Config.isLangPlace = false;
		// no network: the start goes on without the version request
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private Intent start() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Intent next = null;
		// At most 200 rounds of 200 ms looper time, with a 20 ms real sleep between them for work
		// done off the main thread. It returns null if no activity was started.
		for (int i = 0; i < 200 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return next;
	}

	private void networkUp() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network, unlike the null network set up in setUp, lets the start go on
		// to the version request.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	@Config(qualifiers = "fr")
	public void phoneStartTakesTheLocaleLanguageAndOpensMainActivity() {
		Intent next = start();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(MC_Config.isLangPlace);
		assertEquals("fr", ZenvinoData.getSettingLanguage(context));
		assertEquals("fr", BaseActivity.MC_lang_iso2_code);
		assertFalse(StringGet.get("error_service_invade").isEmpty());
	}

	@Test
	@Config(qualifiers = "it-w1280dp-h800dp-land")
	public void tabletStartFallsBackToEnglishAndOpensPadMainActivity() {
		Intent next = start();
		assertEquals(PadMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(MC_Config.isLangPlace);
		assertEquals("en", ZenvinoData.getSettingLanguage(context));
		assertEquals("1.0.0", ZenvinoData.getSettingAppVersion(context));
	}

	@Test
	@Config(qualifiers = "de")
	public void chosenLanguageIsKeptOnceTheFirstRunIsOver() {
		// With the first run already marked done, the stored "fr" is kept even though the locale
		// is "de".
		ZenvinoData.addZenvinoSetting(context, "isFirst", "isFirst");
		ZenvinoData.addZenvinoSetting(context, "language", "fr");
		start();
		assertEquals("fr", ZenvinoData.getSettingLanguage(context));
	}

	@Test
	public void firstStartStoresThePoiVersionFromTheServer() throws Exception {
		ApiServer server = ApiServer.start(0);
		try {
			server.setPoiVersion("7");
			MC_Config.SERVER_HOST = server.getBaseUrl();
			networkUp();
			Intent next = start();
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("7", ZenvinoData.getSetting(context, "POI_CURRENT_VERSION"));
			// On a first start only the current version is filled from the server's "7"; the last
			// version stays empty.
			assertEquals("", ZenvinoData.getSetting(context, "POI_LAST_VERSION"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void startGoesOnWhenTheServerIsDown() throws Exception {
		ApiServer server = ApiServer.start(0);
		MC_Config.SERVER_HOST = server.getBaseUrl();
		// The server is stopped before the start, so the request to its address fails while the
		// network still looks up. The start must still reach MainActivity and store no POI
		// version.
		server.stop();
		networkUp();
		Intent next = start();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("", ZenvinoData.getSetting(context, "POI_CURRENT_VERSION"));
	}
}
