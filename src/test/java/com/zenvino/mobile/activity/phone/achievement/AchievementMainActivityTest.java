/*
 * Checks that achievements earned while MainActivity starts are stored, shown one by one in a
 * banner, and listed on the achievement screens. setUp starts a local ApiServer and points the
 * app's hosts at it. It also replaces MainActivity's static fragments and BaseActivity's location
 * statics, so state from earlier tests does not carry over. The test seeds a stored login with an
 * old login time and a last-known GPS fix near the configured centre, then waits for both
 * achievements before driving the UI. tearDown waits for the chat start-up thread, stops the
 * server and resets the statics again.
 */
package com.zenvino.mobile.activity.phone.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.challenge.ChallengeListActivityTest;
import com.zenvino.mobile.activity.phone.fragment.BottomCarouselFragment;
import com.zenvino.mobile.activity.phone.fragment.HomeFragment;
import com.zenvino.mobile.activity.phone.fragment.MenuFragment;
import com.zenvino.mobile.activity.phone.fragment.SettingFragment;
import com.zenvino.mobile.activity.phone.fragment.chat.ChatRootFragment;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.SportRuns;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.stubs.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Phone: achievements earned on the way (login days, being at the resort), their banner, and the achievement screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMapZoomButtons.class)
public class AchievementMainActivityTest {

	private ApiServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		// The same home-page config PhoneHome.prepare sets; the chat host is additionally pointed
		// at the loopback address.
		MC_Config.isLangPlace = false;
		MC_Config.mainHomeIndex = 0;
		MC_Config.OpenFireURL = "127.0.0.1";
		MainActivity.homeFragment = new HomeFragment();
		MainActivity.menuFragment = new MenuFragment();
		MainActivity.setFragment = new SettingFragment();
		MainActivity.chatRootFragment = new ChatRootFragment();
		// Location statics live on BaseActivity and outlive a single test; tearDown resets
		// myLocation again but not isLocationed.
		BaseActivity.isLocationed = false;
		BaseActivity.myLocation = new CustomLocation(0, 0);
		SportRuns.mapDownloaded();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		// When a login is stored, waits for MainActivity's start-up thread to start the chat
		// service before the server is stopped.
		ChallengeListActivityTest.chatStartEnded();
		server.stop();
		// the main activity's fragments are statics: fresh ones for the next test classes
		MainActivity.homeFragment = new HomeFragment();
		MainActivity.menuFragment = new MenuFragment();
		MainActivity.setFragment = new SettingFragment();
		MainActivity.chatRootFragment = new ChatRootFragment();
		BaseActivity.myLocation = new CustomLocation(0, 0);
	}

	/**
	 * Polls done up to 200 times. Each round sleeps 20 ms of wall time for background threads and
	 * advances the main looper by 100 ms, so at most about 4 s real and 20 s looper time pass
	 * before the final assertion fails.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void achievementsEarnedAtTheResortShowTheirBannerAndTheirCategory() throws Exception {
		// ann last logged in four days ago; the GPS finds her at the resort
		String id = server.addUser("ann", "pwd");
		// Seconds since the epoch, not milliseconds: 4 × 86400 = 345600 s, four days before now,
		// stored as a string under loginTime.
		long fourDaysAgo = System.currentTimeMillis() / 1000 - 4 * 86400;
		ZenvinoData.setUserInfo(context, new JSONObject().put("userId", id).put("userName", "ann")
				.put("gender", "1").put("loginTime", String.valueOf(fourDaysAgo)), "pwd");
		ZenvinoData.addZenvinoSetting(context, "currentDataBaseName", "Db_ann");
		// A GPS fix 0.001° of latitude north of the configured centre (roughly 111 m), set as the
		// LocationManager's last known GPS location.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(MC_Config.centerlatitude + 0.001);
		here.setLongitude(MC_Config.centerlongitude);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Both achievement keys must be stored before the UI is checked; waitFor keeps the main
		// looper moving so the start-up work can finish.
		waitFor(() -> ZenvinoData.hasAchievement(context, "explore_zenvino_location")
				&& ZenvinoData.hasAchievement(context, "explore_user_login_day_3"));

		// back on the main screen: the banner of the first unread achievement, with its image
		controller.pause().resume();
		// The banner is read after the pause/resume cycle above, not straight after setup.
		View banner = main.findViewById(R.id.achievement_layout);
		assertEquals(View.VISIBLE, banner.getVisibility());
		String title = ((TextView) main.findViewById(R.id.achievement_title)).getText().toString();
		// Either achievement may come first, so both titles are accepted; the message argument
		// shows the actual title if neither matches.
		assertTrue(title, title.equals(StringGet.get("achievement_key_explore_zenvino_location_title"))
				|| title.equals(StringGet.get("achievement_key_explore_user_login_day_3_title")));
		// The cast expects a BitmapDrawable, so another drawable type fails with an exception and
		// a null drawable fails on getBitmap.
		assertNotNull(((BitmapDrawable) ((ImageView) main.findViewById(R.id.achievement_img)).getDrawable()).getBitmap());
		// a tap shows the next unread one, until none is left
		for (int i = 0; i < 3 && banner.getVisibility() == View.VISIBLE; i++) {
			// Stops at three taps or as soon as the banner hides; a banner that never hides ends
			// in the assertion below.
			banner.performClick();
		}
		assertEquals(View.INVISIBLE, banner.getVisibility());
		// An empty stored show key means no achievement is left to display.
		assertEquals("", ZenvinoData.getShowAchievementKey(context));

		// the achievements screen: the explore category lists both as earned
		BottomCarouselFragment.carcousel.performItemClick(null, 15, 15);
		// The click on carousel position 15 is expected to start AchievementMainActivity, as the
		// next assertion checks.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AchievementMainActivity.class.getName(), intent.getComponent().getClassName());
		AchievementMainActivity achievements = Robolectric.buildActivity(AchievementMainActivity.class, intent).setup().get();
		// jsonObj fills asynchronously; expImg is clicked only once achieveList is present.
		waitFor(() -> achievements.jsonObj.has("achieveList"));
		achievements.expImg.performClick();
		intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		AchievementDetailActivity detail = Robolectric.buildActivity(AchievementDetailActivity.class, intent).setup().get();
		ListView list = detail.listView;
		int earned = 0;
		int rows = list.getAdapter().getCount();
		// Each row holds two achievements, one under left_ keys and one under right_ keys, and an
		// isGet of "1" marks one as earned. Ten rows thus hold up to 20, and exactly the two
		// earned here must be marked. Only the left key's prefix is checked.
		for (int i = 0; i < rows; i++) {
			Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
			assertTrue(row.get("left_achieveKey").toString().startsWith("explore"));
			earned += "1".equals(row.get("left_isGet")) ? 1 : 0;
			earned += "1".equals(row.get("right_isGet")) ? 1 : 0;
		}
		assertEquals(10, rows);
		assertEquals(2, earned);
	}
}
