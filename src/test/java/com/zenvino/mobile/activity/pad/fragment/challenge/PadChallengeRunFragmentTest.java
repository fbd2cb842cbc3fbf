/*
 * Tests a full tablet challenge run and also holds the helpers the other challenge tests share.
 * logIn stores a user locally, run posts a finished result, openDetail navigates to the first
 * skiing challenge, and waitFor polls with looper time. The test places the last known GPS fix at
 * the start zone, starts the run, then feeds fixes through SportRuns. Five fixes approach the
 * start point, and nine more head south past the waypoint toward the end zone. It then checks the
 * distance shown mid-run, the rank returned for the result and that the waypoint counts as passed.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.ChallengeSkyRunService;
import com.zenvino.mobile.service.ChallengeSkyRuns;
import com.zenvino.mobile.service.ShadowTargetSdkContextImpl;
import com.zenvino.mobile.service.ShadowTargetSdkLocationManager;
import com.zenvino.mobile.service.SportRuns;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.stubs.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/** Tablet: a challenge run from the start zone to the end zone, its result sent and ranked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land",
		shadows = {ShadowTargetSdkLocationManager.class, ShadowTargetSdkContextImpl.class, ShadowMapZoomButtons.class})
public class PadChallengeRunFragmentTest {

	private ApiServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		MC_Config.isLangPlace = true;
		MC_Config.appPadUpdateMainHomeIsClick = false;
		MC_Config.OpenFireURL = "127.0.0.1";
		ChatDbOpter.haveLoadDb = false;
		// isLocationed is cleared so the app takes its position from the fix this test plants, and
		// not from a flag left by an earlier test.
		BaseActivity.isLocationed = false;
		BaseActivity.myLocation = new CustomLocation(0, 0);
		server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		// The challenge service state is reset per test.
		SportRuns.mapDownloaded();
		ChallengeSkyRuns.reset();
		// Robolectric's media player needs media info for each data source it prepares. Giving
		// every source a default one lets the app play its sounds during the run.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	@After
	public void tearDown() {
		server.stop();
		PadMainActivity.mContext = null;
		MC_Config.isLangPlace = false;
	}

	// Polls up to 200 times: sleeps 20 ms of real time, then advances the looper 200 ms and runs
	// what falls due. The final assert fails the test if the condition never held.
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertTrue(done.getAsBoolean());
	}

	// Signs a user in without a login request: the server account is created, then the user info
	// and per-user database name are written straight into the app's settings. Returns the
	// server's user id.
	static String logIn(ApiServer server, String name) throws Exception {
		String id = server.addUser(name, "pwd");
		ZenvinoData.setUserInfo(RuntimeEnvironment.getApplication(), new JSONObject()
				.put("userId", id).put("userName", name).put("nickName", name).put("gender", "1"), "pwd");
		ZenvinoData.addZenvinoSetting(RuntimeEnvironment.getApplication(), "currentDataBaseName", "Db_" + name);
		return id;
	}

	// Posts a finished run of the given length in minutes, with a fixed distance of 600 and a max
	// speed of 40. Rank order in the tests therefore depends only on the minutes.
	static void run(String userId, String challengeId, int minutes) {
		TreeMap<String, String> p = new TreeMap<String, String>();
		p.put("user_id", userId);
		p.put("challengeId", challengeId);
		p.put("skiingTime", String.valueOf(minutes));
		p.put("skiingDistance", "600");
		p.put("maxSpeed", "40");
		assertTrue(HttpHelper.requestToParse(RuntimeEnvironment.getApplication(), "addChallengeSkiing", p, new BaseData()).isSuccess());
	}

	/** Start → challenge icon → the skiing challenges: the first challenge's detail. */
	static PadMainActivity openDetail() throws Exception {
		PadMainActivity main = Robolectric.buildActivity(PadMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The sixteenth child of the cover-flow strip is the challenge hub.
		main.hscroll.getChildAt(15).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		main.currentFragment.getView().findViewById(R.id.challengeBtn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(main.currentFragment instanceof PadChallengeDetailFragment);
		ListView challenges = (ListView) main.currentFragment.getView().findViewById(R.id.challenge_race_detail_listView_item);
		// The challenge list loads asynchronously and holds two challenges.
		waitFor(() -> challenges.getAdapter() != null && challenges.getAdapter().getCount() == 2);
		return main;
	}

	// Sets the last known GPS location the app reads when it asks the location manager.
	private static void at(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	@Test
	public void runFromStartZoneToEndZoneIsTimedSentAndRanked() throws Exception {
		logIn(server, "ann");
		run(server.addUser("bob", "pwd"), "1", 5);
		at(46.0980, 7.2600);
		PadMainActivity main = openDetail();
		PadChallengeDetailFragment detail = (PadChallengeDetailFragment) main.currentFragment;
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.race_details_body) instanceof PadChallengeRunFragment);
		PadChallengeRunFragment run = (PadChallengeRunFragment) main.getSupportFragmentManager().findFragmentById(R.id.race_details_body);
		// The planted fix has reached the app once myLocation moves off the (0, 0) it was set to
		// in setUp.
		waitFor(() -> BaseActivity.myLocation.getLatitude() > 46);
		detail.startBtn.performClick();
		assertEquals(View.VISIBLE, PadChallengeDetailFragment.runLayout.getVisibility());

		run.layoutStart.performClick();
		assertEquals(View.VISIBLE, run.getView().findViewById(R.id.startLayout).getVisibility());
		// Advances the looper 5 s after the start tap, before the service's fixes are fed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		SportRuns.followService(ChallengeSkyRunService.class);
		// Five fixes step south by 0.00002° and end exactly on 46.0980, the start point, after
		// which the slide layout is shown.
		for (int i = 0; i < 5; i++) {
			SportRuns.fix(46.0980 + (4 - i) * 0.00002, 7.2600, 2000, 0);
		}
		assertEquals(View.VISIBLE, run.layoutSlide.getVisibility());
		// Nine fixes every 350 ms, each 0.0002° further south, which is about 22 m. After five of
		// them the run is 0.001° long, about 0.111 km, which matches the distance shown. The fix
		// at 46.0970 is the first one past the waypoint at 46.0971.
		for (int i = 1; i <= 9; i++) {
			Thread.sleep(350);
			SportRuns.fix(46.0980 - i * 0.0002, 7.2600, 2000, 0);
			if (i == 5) {
				assertEquals("0.111", run.totalDstText.getText().toString());
			}
		}
		// The run lasts a few seconds against bob's 5 minutes, so the result sent comes back
		// ranked 1.
		waitFor(() -> run.praval.getText().length() > 0);
		assertEquals("1", run.praval.getText().toString());
		assertEquals(View.VISIBLE, run.showResultLayout.getVisibility());
		assertTrue((Boolean) run.wayList.get(0).get("isJoin")); // the run passed the waypoint at 46.0971
	}
}
