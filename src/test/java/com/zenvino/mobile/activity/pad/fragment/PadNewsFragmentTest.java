/*
 * Exercises PadNewsFragment, which the tablet's news and livecam home icons both open. show clicks
 * an icon on a new PadMainActivity, and loaded polls until the adapter reaches an expected count
 * and asserts it; open chains the two. Tests check currentData, the item shown in detail, before
 * and after tapping the second list row, and the phone button's alert. One test opens the webcams
 * with no active network, restores the network and reloads through the left category list.
 */
package com.zenvino.mobile.activity.pad.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Tablet news and webcams: from the home icons to the list, the first item's detail and a tapped item's (its phone too). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = ShadowMapZoomButtons.class)
public class PadNewsFragmentTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		Context context = RuntimeEnvironment.getApplication();
		// The default map file is copied into external storage before each test's tablet main
		// activity is built; REPLACE_EXISTING overwrites the previous test's copy.
		Files.copy(new File("stubs/data/map/" + MC_Config.DEFAULT_MAPFILENAME).toPath(),
				new File(context.getExternalFilesDir(null), MC_Config.DEFAULT_MAPFILENAME).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Opens the screen and waits for exactly count rows; loaded's assertion fails the test if they
	 * don't arrive in time.
	 */
	private static PadNewsFragment open(int iconId, int count) throws InterruptedException {
		return loaded(show(iconId), count);
	}

	private static PadNewsFragment show(int iconId) {
		PadMainActivity main = Robolectric.buildActivity(PadMainActivity.class).setup().get();
		main.findViewById(iconId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (PadNewsFragment) main.currentFragment;
	}

	/**
	 * Runs up to 200 rounds of a 10 ms sleep and a main-looper idle, stopping once the adapter
	 * holds count items. It then asserts the count itself, so callers can use the returned
	 * fragment directly.
	 */
	private static PadNewsFragment loaded(PadNewsFragment news, int count) throws InterruptedException {
		for (int i = 0; i < 200 && news.mAdapter.getCount() != count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, news.mAdapter.getCount());
		return news;
	}

	private static void tapSecondItem(PadNewsFragment news) {
		// performItemClick goes through the ListView's item click listener as a tap would, and the
		// idle runs anything it posts before currentData is read.
		shadowOf((ListView) news.getView().findViewById(R.id.list)).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newsIconShowsTheNewsOfTheApi() throws Exception {
		PadNewsFragment news = open(R.id.news_img, 2);
		// Before any tap, the first item is already shown in detail.
		assertEquals("Ouverture du domaine", news.currentData.getTitre());
		tapSecondItem(news);
		assertEquals("Forfait saison", news.currentData.getTitre());
		news.getView().findViewById(R.id.phone_id).performClick();
		// The phone button raises an alert whose message ends in a newline and the second item's
		// number. Only that ending is checked.
		assertTrue(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).endsWith("\n+41270000002"));
	}

	@Test
	public void livecamIconShowsTheWebcamsOfTheFeed() throws Exception {
		PadNewsFragment news = open(R.id.livecam_img, 3);
		assertEquals("Mont-Fort 3330 m", news.currentData.getTitre());
		tapSecondItem(news);
		assertEquals("Les Ruinettes 2195 m", news.currentData.getTitre());
	}

	@Test
	public void webcamsOpenedOfflineLoadFromTheirMenuOnceOnline() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The network is removed only while the screen opens and is then put back, so the load at
		// open time sees no network and the later menu tap does.
		shadowOf(cm).setActiveNetworkInfo(null);
		PadNewsFragment news = show(R.id.livecam_img);
		shadowOf(cm).setActiveNetworkInfo(online);
		// Tapping item 0 of the left category list is what triggers the reload here; the screen is
		// not reopened.
		shadowOf((ListView) news.getView().findViewById(R.id.left_cata_id)).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		// After the reload, loaded waits for the three webcams and the first one is in detail, as
		// when opened online.
		assertEquals("Mont-Fort 3330 m", loaded(news, 3).currentData.getTitre());
	}
}
