/*
 * Drives the weather screen end to end under Robolectric. Each test starts an ApiServer, points
 * the app's hosts at its base URL, builds MainActivity and clicks the first home carousel item. It
 * then builds PhoneWeatherActivity from the Intent that click started. open() keeps idling the
 * main looper until the screen reports its lines initialised, so the assertions read text the feed
 * has already filled in. setUp and tearDown reset the statics that MainActivity, HomeFragment and
 * MC_Config keep, since statics outlive a single test.
 */
package com.zenvino.mobile.activity.phone.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.zenvino.mobile.R;

import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.fragment.BottomCarouselFragment;
import com.zenvino.mobile.activity.phone.fragment.HomeFragment;
import com.zenvino.mobile.activity.phone.fragment.MenuFragment;
import com.zenvino.mobile.activity.phone.fragment.SettingFragment;
import com.zenvino.mobile.activity.phone.offline.PhoneOfflinePoiHtmlBrowseActivity;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** The phone weather screen, opened from the home carousel, with the meteo feed of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneWeatherActivityTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start(0);
		// pointHostsAt has to follow start, because the URL it takes comes from the running
		// server.
		StartApp.pointHostsAt(server.getBaseUrl());
		// a new home screen for each test
		MainActivity.homeFragment = new HomeFragment();
		MainActivity.menuFragment = new MenuFragment();
		MainActivity.setFragment = new SettingFragment();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		// the home screen keeps the feeds' counts and its carousel position in statics
		Field counts = HomeFragment.class.getDeclaredField("lineDataMap");
		counts.setAccessible(true);
		((Map<?, ?>) counts.get(null)).clear();
		// Back to 0 so the carousel again starts at the first item, which open() clicks.
		MC_Config.mainHomeIndex = 0;
	}

	private PhoneWeatherActivity open() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Idling 500 ms of looper time runs what MainActivity's start posted before the carousel
		// is touched.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Clearing the queue first makes getNextStartedActivity answer the carousel click's Intent
		// rather than one started while MainActivity came up.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Position 0 is taken to be the weather item; the class-name assertion below checks that.
		BottomCarouselFragment.carcousel.performItemClick(null, 0, 0);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PhoneWeatherActivity.class.getName(), next.getComponent().getClassName());
		PhoneWeatherActivity weather = Robolectric.buildActivity(PhoneWeatherActivity.class, next).setup().get();
		// The feed arrives off the main thread, so each pass sleeps in real time and then idles
		// the looper to run the posted UI updates. There are at most 100 passes, about 2 s of
		// sleep plus 10 s of looper time. The assertTrue after the loop makes a timeout fail here,
		// not in the text checks.
		for (int i = 0; i < 100 && !weather.isLineInit; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(weather.isLineInit);
		return weather;
	}

	@Test
	public void showsTheThreeStationsFromTheFeed() throws Exception {
		PhoneWeatherActivity w = open();
		// The expected strings include the unit suffixes the screen appends (%, °C, M, hPa) to the
		// feed's values.
		assertEquals("Ruinettes", w.ruinName.getText().toString());
		assertEquals("225", w.ruinLeftLine1.getText().toString());
		assertEquals("81%", w.ruinRightLine1.getText().toString());
		assertEquals("-4°C", w.ruinRightLine2.getText().toString());
		assertEquals("2450M", w.ruinLeftLine4.getText().toString());
		assertEquals("1°C", w.medRightLine2.getText().toString());
		assertEquals("-8°C", w.attRightLine2.getText().toString());
		assertEquals("741hPa", w.attLeftLine3.getText().toString());
		// The expectation runs the same raw value through GestureUtils.getTime, so the check does
		// not depend on how getTime formats it.
		assertEquals(GestureUtils.getTime("1418223600"), w.ruinTime.getText().toString());
		// day1Value joins the day's low and high as low°/high°.
		assertEquals("-3°/5°", w.day1Value.getText().toString());
	}

	@Test
	public void altitudeSwitchAndTableShowTheOtherValues() throws Exception {
		PhoneWeatherActivity w = open();
		assertEquals("1°C", w.rightDay2Value.getText().toString());
		// The switch changes the right day column from 1°C to -7°C and day1Value to the other
		// altitude's range. Idling 2 s of looper time runs whatever the click posted.
		w.alitudeImage.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("-7°C", w.rightDay2Value.getText().toString());
		assertEquals("-10°/-4°", w.day1Value.getText().toString());
		// tableBtn opens the table and sets tableIsOpen; a click on the table itself hides it
		// again.
		w.tableBtn.performClick();
		assertTrue(w.tableIsOpen);
		assertEquals(View.VISIBLE, w.tableLayout.getVisibility());
		w.tableLayout.performClick();
		assertEquals(View.GONE, w.tableLayout.getVisibility());
	}

	@Test
	public void avalancheImageOpensTheBulletinInTheLanguage() throws Exception {
		// The setting is stored before open(), so the screen already reads "de" when it builds the
		// bulletin URL, base + /avalanche/bki/bki_<lang>_c.gif.
		ZenvinoData.addZenvinoSetting(RuntimeEnvironment.getApplication(), "language", "de");
		PhoneWeatherActivity w = open();
		w.avalImg.performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(server.getBaseUrl() + "/avalanche/bki/bki_de_c.gif", next.getStringExtra("wwwURL"));
		// Building the browse activity from the same Intent checks that its WebView loads exactly
		// the wwwURL extra.
		PhoneOfflinePoiHtmlBrowseActivity page = Robolectric.buildActivity(PhoneOfflinePoiHtmlBrowseActivity.class, next).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals(next.getStringExtra("wwwURL"), shadowOf(web).getLastLoadedUrl());
	}
}
