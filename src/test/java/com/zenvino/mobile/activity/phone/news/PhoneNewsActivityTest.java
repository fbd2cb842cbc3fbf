/*
 * Tests the news, webcam and event lists reached from home carousel positions 4, 1 and 5, against
 * a stub API server whose address is passed to StartApp.pointHostsAt. `open` builds a fresh
 * MainActivity, taps a position and builds the PhoneNewsActivity it starts. `waitForList` polls
 * until the list has the expected count, and `tap` clicks a row and returns the intent it fires.
 * `start` checks the target class before building it. Detail pages load a local asset into a
 * WebView, and `callBridge` stands in for the page's script by invoking a method on the "demo"
 * JavaScript interface.
 */
package com.zenvino.mobile.activity.phone.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.fragment.BottomCarouselFragment;
import com.zenvino.mobile.activity.phone.fragment.HomeFragment;
import com.zenvino.mobile.activity.phone.fragment.MenuFragment;
import com.zenvino.mobile.activity.phone.fragment.SettingFragment;
import com.zenvino.mobile.activity.phone.poi.PoiDetailActivity;
import com.zenvino.mobile.activity.phone.poi.PoiVerDetailActivity;
import com.zenvino.mobile.activity.phone.poi.PoiWebcamActivity;
import com.zenvino.mobile.common.data.NewsData;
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
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;

/** News, webcams and events on the phone: from the home carousel to the list and an item's detail. */
@RunWith(RobolectricTestRunner.class)
public class PhoneNewsActivityTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server pick a free port, and its base URL is then handed to the app.
		server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		// a new home screen for each test
		MainActivity.homeFragment = new HomeFragment();
		// The menu and settings fragments are statics too, so they are replaced along with the
		// home fragment.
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
		MC_Config.mainHomeIndex = 0;
	}

	/** Taps carousel item index on the home screen and opens the screen it starts. */
	private PhoneNewsActivity open(int index) {
		// 500 ms of looper time lets the home screen build its carousel. Clearing the started
		// activities drops intents from startup, so the next intent read is the tap's.
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		BottomCarouselFragment.carcousel.performItemClick(null, index, index);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PhoneNewsActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(PhoneNewsActivity.class, next).setup().get();
	}

	/** Waits until the list shows count items. */
	private static void waitForList(PhoneNewsActivity news, int count) throws InterruptedException {
		// Up to 100 rounds of 20 ms sleep plus 100 ms of looper time, then asserts the count so a
		// timeout fails the test.
		for (int i = 0; i < 100 && news.listView.getAdapter().getCount() != count; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals(count, news.listView.getAdapter().getCount());
	}

	/** Taps the list item and returns the Intent it fires. */
	private static Intent tap(PhoneNewsActivity news, int position) {
		ListView list = news.listView;
		// populateItems makes the list create its row views, so the click has a row to hit.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(position);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Calls a method of the page's "demo" bridge, as the page's script does. */
	static void callBridge(WebView web, String name) throws Exception {
		// Looks up the object registered as "demo" and a public no-argument method on it.
		// setAccessible lets the call go through even when the bridge class itself is not public.
		Object bridge = shadowOf(web).getJavascriptInterface("demo");
		Method m = bridge.getClass().getMethod(name);
		m.setAccessible(true);
		m.invoke(bridge);
		// Idles so main-thread work posted by the bridge method, such as loading the script URL,
		// runs before the checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newsFromTheApiOpenTheirDetail() throws Exception {
		PhoneNewsActivity news = open(4);
		waitForList(news, 2);
		assertEquals("Ouverture du domaine", news.newslist.get(0).getTitre());
		// A row from the first tab passes its NewsData as the serializable "data" extra and opens
		// PoiVerDetailActivity.
		Intent detail = tap(news, 0);
		assertEquals("Ouverture du domaine", ((NewsData) detail.getExtras().getSerializable("data")).getTitre());
		PoiVerDetailActivity ver = start(PoiVerDetailActivity.class, detail);
		WebView web = (WebView) ver.findViewById(R.id.webView);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("file:///android_asset/html/poiDetailWrite"));
		// the page asks the bridge for its data
		callBridge(web, "initDataToJsInfo");
		// After the bridge call, the last load is a javascript: URL that embeds the news title and
		// ends by calling createPOIDetail(poiDetail).
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("Ouverture du domaine"));
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("createPOIDetail(poiDetail);"));
	}

	@Test
	public void newsOfTheFeedTabOpenTheirDetail() throws Exception {
		PhoneNewsActivity news = open(4);
		waitForList(news, 2);
		// btn2 switches to the feed tab and reloads the list, so the test waits again for two
		// rows.
		news.btn2.performClick();
		waitForList(news, 2);
		assertEquals("Nouveau télésiège à Savoleyres", news.newslist.get(1).getTitre());
		Intent detail = tap(news, 0);
		// Feed rows pass the page data as the "jsStr" string and the images as a JSON array in
		// "imgList". Slashes may be escaped as \/ in JSON, so they are unescaped before comparing.
		assertTrue(detail.getExtras().getString("jsStr").contains("Ouverture du domaine"));
		assertEquals("[\"" + server.getBaseUrl() + "/feeds/img/news1.png\",\"" + server.getBaseUrl()
				+ "/feeds/img/news2.png\"]", detail.getExtras().getString("imgList").replace("\\/", "/"));
		// This route opens PoiDetailActivity, whose WebView is poiDetailWeb, and the bridge fills
		// it the same way.
		PoiDetailActivity poi = start(PoiDetailActivity.class, detail);
		WebView web = (WebView) poi.findViewById(R.id.poiDetailWeb);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("file:///android_asset/html/poiDetailWrite"));
		callBridge(web, "initDataToJsInfo");
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("Ouverture du domaine"));
	}

	@Test
	public void webcamsOpenTheCamera() throws Exception {
		PhoneNewsActivity news = open(1);
		waitForList(news, 3);
		// Row 1 of the three webcams opens PoiWebcamActivity, titled "Les Ruinettes 2195 m".
		Intent detail = tap(news, 1);
		PoiWebcamActivity cam = start(PoiWebcamActivity.class, detail);
		assertEquals("Les Ruinettes 2195 m", ((TextView) cam.findViewById(R.id.bac_title)).getText().toString());
	}

	@Test
	public void eventsFromTheApiOpenTheirDetail() throws Exception {
		// Carousel position 5 lists a single event, whose tap passes "jsStr" and opens
		// PoiDetailActivity.
		PhoneNewsActivity news = open(5);
		waitForList(news, 1);
		assertEquals("Xtreme Verbier", news.newslist.get(0).getTitre());
		Intent detail = tap(news, 0);
		assertTrue(detail.getExtras().getString("jsStr").contains("Xtreme Verbier"));
		start(PoiDetailActivity.class, detail);
	}
}
