/*
 * Tests the settings page. setUp reaches it by starting MainActivity through PhoneHome and
 * pressing menu_chat_btn, so every test begins with setFragment shown. Each settings row is
 * pressed through `click` and checked through view text, visibility, the WebView's last loaded
 * URL, the next started intent or the latest dialog. Replies that arrive from a background request
 * are awaited with `waitFor`, which alternates real sleeps with main-looper time. `alertMessage`
 * builds on it to read the latest alert that is not a progress dialog.
 */
package com.zenvino.mobile.activity.phone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.PhoneHome;
import com.zenvino.mobile.activity.phone.UpdateMenuDataActivity;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.time.Duration;

/** Settings: language, agreement, rate the app, version check, offline data update. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	private MainActivity main;
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = PhoneHome.prepare();
		main = PhoneHome.start();
		// Every test starts from the settings fragment, which this entry opens.
		click(R.id.menu_chat_btn);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void idle() {
		PhoneHome.idle();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		idle();
	}

	private Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Waits for a background request to hand its answer to the main thread. */
	private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Runs up to 100 rounds, each a 20 ms real sleep plus 100 ms of looper time: about 2 s of
		// wall time and 10 s of simulated time. On timeout it returns silently, so callers assert
		// afterwards.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The message of the alert shown last (not the busy dialog), once there is one. */
	private String alertMessage() throws InterruptedException {
		// ProgressDialog is a subclass of AlertDialog, so the busy dialog alone would pass the
		// first check. The second check waits past it.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void languageSwitchChangesEveryLabel() throws Exception {
		assertTrue(main.currentFragment == MainActivity.setFragment);
		// The English labels are captured first so the test can show that they change after the
		// switch.
		String englishLang = text(R.id.langText);
		String englishHome = text(R.id.menu_home);
		click(R.id.line1Btn);
		assertEquals(View.VISIBLE, main.findViewById(R.id.selectLangLayout).getVisibility());
		click(R.id.deBtn);
		// Waits until both the stored language and the label text have changed, because the
		// assertions below need both.
		waitFor(() -> "de".equals(ZenvinoData.getSettingLanguage(main)) && !text(R.id.langText).equals(englishLang));
		assertEquals("de", ZenvinoData.getSettingLanguage(main));
		assertEquals(View.GONE, main.findViewById(R.id.selectLangLayout).getVisibility());
		assertNotEquals(englishLang, text(R.id.langText));
		assertEquals(MainActivity.MC_SET_set_language, text(R.id.langText));
		assertEquals(MainActivity.MC_SET_language_de, text(R.id.langDesc));
		assertEquals(MainActivity.MC_PAGETITLE_page_title_home, text(R.id.menu_home));
		assertNotEquals(englishHome, text(R.id.menu_home));
		assertEquals(MainActivity.MC_HOME_left_title_set, main.topTitle.getText().toString());

		// back home, the carousel shows the new language too
		click(R.id.menu_home_btn);
		// After going home, the carousel's selected item, the weather item, must show its label in
		// the new language.
		TextView first = (TextView) BottomCarouselFragment.carcousel.getSelectedView().findViewById(R.id.item_text);
		assertEquals(MainActivity.MC_HOME_home_icon_text_weather, first.getText().toString());
	}

	@Test
	public void agreementPageIsShownInTheUsersLanguage() throws Exception {
		// The agreement asset must exist and contain "<html" for each of the three languages.
		for (String lang : new String[] { "en", "fr", "de" }) {
			try (InputStream in = main.getAssets().open("html/agreement_" + lang + ".html")) {
				assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<html"));
			}
		}
		// Storing "fr" directly before pressing line2Btn makes the page load agreement_fr.html
		// into the WebView.
		ZenvinoData.addZenvinoSetting(main, "language", "fr");
		click(R.id.line2Btn);
		WebView web = (WebView) main.findViewById(R.id.webView);
		assertEquals("file:///android_asset/html/agreement_fr.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, main.findViewById(R.id.agreementLayout).getVisibility());
		click(R.id.closeText);
		// Closing hides the agreement panel with INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.agreementLayout).getVisibility());
	}

	@Test
	public void rateOpensTheStoreAndUpdateOpensTheOfflineDataScreen() {
		click(R.id.line3Btn);
		Intent rate = next();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertTrue(rate.getDataString().startsWith("market://details?id=com.zenvino.mobile"));
		click(R.id.line5Btn);
		assertEquals(UpdateMenuDataActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void versionCheckOpensTheDownloadOfANewerVersion() throws Exception {
		PhoneHome.setNetwork(true);
		// The server reports 9.9, which the test expects to count as newer than the installed
		// version. The check should therefore start a download view of /upload/zenvino.apk under
		// the server's base URL.
		server.setAppVersion("9.9");
		click(R.id.line4Btn);
		Intent[] seen = new Intent[1];
		// The array cell lets the lambda keep the intent it consumed, because `next` removes it
		// and it cannot be read a second time.
		waitFor(() -> (seen[0] = next()) != null);
		assertNotNull(seen[0]);
		assertEquals(Intent.ACTION_VIEW, seen[0].getAction());
		assertEquals(server.getBaseUrl() + "/upload/zenvino.apk", seen[0].getDataString());
	}

	@Test
	public void versionCheckSaysSoWhenUpToDateOrOffline() throws Exception {
		String installed = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
		PhoneHome.setNetwork(true);
		// Giving the server the installed versionName makes the check report that the app is up to
		// date.
		server.setAppVersion(installed);
		click(R.id.line4Btn);
		assertEquals(MainActivity.MC_SET_new_version_message, alertMessage());

		// Resetting the dialog shadows keeps `alertMessage` from reading the previous alert.
		ShadowDialog.reset();
		// With the server stopped the check shows the service error. With the network off it shows
		// the network message and starts nothing.
		server.stop();
		click(R.id.line4Btn);
		assertEquals(StringGet.get("error_service_invade"), alertMessage());

		ShadowDialog.reset();
		PhoneHome.setNetwork(false);
		click(R.id.line4Btn);
		assertEquals(MainActivity.MC_SYS_network_exception_msg, alertMessage());
		assertEquals(null, next());
	}
}
