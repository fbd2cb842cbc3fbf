/*
 * Tests the home screen's carousel on a MainActivity that PhoneHome starts against a stub server.
 * Selecting a position must change the title and count shown in the info panel. Tapping a position
 * must start an activity whose class, and optionally one string extra, match a row of a table. The
 * carousel is reached through the static BottomCarouselFragment.carcousel.
 * HomeFragment.lineDataMap is cleared before each start, so counts held in that static from an
 * earlier test don't leak in.
 */
package com.zenvino.mobile.activity.phone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.PhoneHome;
import com.zenvino.mobile.activity.phone.achievement.AchievementMainActivity;
import com.zenvino.mobile.activity.phone.challenge.ChallengeMainActivity;
import com.zenvino.mobile.activity.phone.mountain.MountainMainActivity;
import com.zenvino.mobile.activity.phone.news.PhoneNewsActivity;
import com.zenvino.mobile.activity.phone.offline.PhoneOfflineMainActivity;
import com.zenvino.mobile.activity.phone.postcard.PostCardMainActivity;
import com.zenvino.mobile.activity.phone.station.PhoneStationActivity;
import com.zenvino.mobile.activity.phone.weather.PhoneWeatherActivity;
import com.zenvino.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;


/** The home carousel: selecting an item fills the info panel, tapping it opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class BottomCarouselFragmentTest {

	private ApiServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = PhoneHome.prepare();
		// Cleared before start because the map is static and would otherwise keep the feed counts
		// from the previous test.
		HomeFragment.lineDataMap.clear();
		main = PhoneHome.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void idle() {
		PhoneHome.idle();
	}

	/**
	 * Clicks position `index`, passing the same number as the id. Returns the intent recorded on
	 * the application shadow, which is null if the click started nothing.
	 */
	private Intent tap(int index) {
		BottomCarouselFragment.carcousel.performItemClick(null, index, index);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void selectingAnItemShowsItsTitleInTheInfoPanel() {
		TextView title = (TextView) main.findViewById(R.id.offlineTitleTxt);
		// Position 4 is the news item and position 7 the hotel item, as the expected titles show.
		// Idling lets the selection listener update the panel.
		BottomCarouselFragment.carcousel.setSelection(4);
		idle();
		assertEquals(MainActivity.MC_HOME_home_icon_text_news, title.getText().toString());
		BottomCarouselFragment.carcousel.setSelection(7);
		idle();
		assertEquals(MainActivity.MC_HOME_home_icon_text_hotel, title.getText().toString());
		// an offline category counts its sub-categories instead of asking the feeds
		assertEquals(MainActivity.MC_HOME_title_category_count_start,
				((TextView) main.findViewById(R.id.offInText)).getText().toString());
		// For this offline item the online part of the panel is hidden entirely (GONE).
		assertEquals(View.GONE, main.findViewById(R.id.onlineLayout).getVisibility());
	}

	@Test
	public void eachItemOpensItsScreen() {
		// One row per carousel position, in order: the expected activity class, the extra key to
		// check (null for none) and the key's value. For example, row 1 expects PhoneNewsActivity
		// with "type" set to "Webcam".
		Object[][] expected = {
				{ PhoneWeatherActivity.class, null, null },
				{ PhoneNewsActivity.class, "type", "Webcam" },
				{ PhoneStationActivity.class, "type", "Remon" },
				{ PhoneStationActivity.class, "type", "Pistes" },
				{ PhoneNewsActivity.class, "type", "News" },
				{ PhoneNewsActivity.class, "type", "Action" },
				{ PhoneOfflineMainActivity.class, "poiKey", "activites_loisirs" },
				{ PhoneOfflineMainActivity.class, "poiKey", "hebergements" },
				{ PhoneOfflineMainActivity.class, "poiKey", "shopping" },
				{ PhoneOfflineMainActivity.class, "poiKey", "restaurants_bars" },
				{ PhoneOfflineMainActivity.class, "poiKey", "informations_utiles" },
				{ PhoneStationActivity.class, "type", "Park" },
				{ PostCardMainActivity.class, null, null },
				{ ChallengeMainActivity.class, null, null },
				{ MountainMainActivity.class, null, null },
				{ AchievementMainActivity.class, null, null } };
		// The count must match the table, so any change to the carousel fails here until the table
		// is updated.
		assertEquals(expected.length, BottomCarouselFragment.carcousel.getCount());
		// each screen opens once (the same screen with other extras is its own issue's job)
		Set<String> opened = new HashSet<String>();
		for (int i = 0; i < expected.length; i++) {
			Intent intent = tap(i);
			assertEquals("item " + i, ((Class<?>) expected[i][0]).getName(), intent.getComponent().getClassName());
			if (expected[i][1] != null) {
				assertEquals("item " + i, expected[i][2], intent.getStringExtra((String) expected[i][1]));
			}
			// The main activity must have raised isActivityChang after every tap.
			assertTrue(main.isActivityChang);
			// Set.add returns false for a class already built. PhoneNewsActivity, for example, is
			// set up only for row 1, and rows 4 and 5 only check their intents.
			if (!opened.add(intent.getComponent().getClassName())) {
				continue;
			}
			// Builds the target with the tap's intent and idles, then asserts the screen did not
			// finish itself while starting.
			Activity screen = Robolectric.buildActivity(((Class<?>) expected[i][0]).asSubclass(Activity.class), intent)
					.setup().get();
			idle();
			assertFalse("item " + i, screen.isFinishing());
		}
	}
}
