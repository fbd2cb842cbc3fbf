/*
 * Drives a challenge run end to end against a local stub API server. The challenge list and detail
 * screens lead to the run screen, whose start button counts down only inside the start zone. GPS
 * fixes are then fed to the run service, which times them, sums them into a distance and posts the
 * result, and the rank the server returns is shown. Static app state (start flags, last position,
 * the challenge run store) is reset before each test, and the server is stopped after it.
 */
package com.zenvino.mobile.activity.phone.challenge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.service.ChallengeSkyRunService;
import com.zenvino.mobile.service.ChallengeSkyRuns;
import com.zenvino.mobile.service.ShadowTargetSdkContextImpl;
import com.zenvino.mobile.service.ShadowTargetSdkLocationManager;
import com.zenvino.mobile.service.SportRuns;
import com.zenvino.stubs.ApiServer;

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

/** Phone: a challenge run from the start zone to the end zone, its result sent and ranked; a second run. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTargetSdkLocationManager.class, ShadowTargetSdkContextImpl.class, ShadowMapZoomButtons.class})
public class ChallengeRunActivityTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		SportRuns.mapDownloaded();
		MC_Config.isNewStart = true;
		BaseActivity.isLocationed = false;
		// Starting at 0,0 lets the test tell, by latitude alone, when the app has read the
		// position set with at().
		BaseActivity.myLocation = new CustomLocation(0, 0);
		ChallengeSkyRuns.reset();
		// the result's sounds (silent raw files) play as media the host knows
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static LocationManager lm() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	// Waits until the list layout holds its two challenges, taps the first and builds the detail
	// screen from the intent that tap started.
	private ChallengeListDetailActivity openChallenge() throws Exception {
		ChallengeListActivity list = Robolectric.buildActivity(ChallengeListActivity.class).setup().get();
		ViewGroup items = (ViewGroup) list.findViewById(R.id.challengeListLayout);
		ChallengeListActivityTest.waitFor(() -> items.getChildCount() == 2);
		items.getChildAt(0).performClick();
		return Robolectric.buildActivity(ChallengeListDetailActivity.class, ChallengeListActivityTest.next()).setup().get();
	}

	// This is the position the run screen checks against the start zone when start is tapped; the
	// run's own fixes go through SportRuns.fix instead.
	private static void at(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		shadowOf(lm()).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	@Test
	public void runFromStartZoneToEndZoneIsTimedSentAndRankedAboveASlowerUser() throws Exception {
		ChallengeListActivityTest.logIn(server, "ann");
		ChallengeListActivityTest.run(server.addUser("bob", "pwd"), "1", 5);
		ChallengeListDetailActivity detail = openChallenge();
		detail.findViewById(R.id.cl_startBtn).performClick();
		Intent intent = ChallengeListActivityTest.next();
		assertEquals(ChallengeRunActivity.class.getName(), intent.getComponent().getClassName());
		ChallengeRunActivity run = Robolectric.buildActivity(ChallengeRunActivity.class, intent).setup().get();
		View start = run.findViewById(R.id.sky_layout_start);

		// outside the start zone: refused
		at(46.1100, 7.2600);
		start.performClick();
		// Waits for the new position to be read, then lets six seconds of looper time pass so a
		// count-down would have shown; the start layout still being GONE proves the refusal.
		ChallengeListActivityTest.waitFor(() -> BaseActivity.myLocation.getLatitude() > 46.1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(View.GONE, run.findViewById(R.id.challenge_run_start_layout).getVisibility());

		// in the start zone: a count-down, then the run service starts
		at(46.0980, 7.2600);
		start.performClick();
		ChallengeListActivityTest.waitFor(() -> run.findViewById(R.id.challenge_run_start_layout).getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		SportRuns.followService(ChallengeSkyRunService.class);
		// GPS fixes come at least 1 m apart; the first starts the timer, the next three are skipped
		for (int i = 0; i < 5; i++) {
			// Latitudes 46.09808, 46.09806, 46.09804, 46.09802, 46.0980: each step of 0.00002
			// degrees is about 2.2 m, above the 1 m minimum, and the last lands back on the start
			// point.
			SportRuns.fix(46.0980 + (4 - i) * 0.00002, 7.2600, 2000, 0);
		}
		assertEquals(View.VISIBLE, run.findViewById(R.id.sky_layout_slide).getVisibility());
		// 22 m a step down to the end zone; the service times the fixes by the wall clock and drops those above 98 m/s
		for (int i = 1; i <= 9; i++) {
			// 22 m in at least 350 ms is at most about 63 m/s, under the speed cut; the sleeps
			// must be real time because looper time doesn't move the wall clock the service reads.
			Thread.sleep(350);
			SportRuns.fix(46.0980 - i * 0.0002, 7.2600, 2000, 0);
			if (i == 5) {
				// Five steps of 0.0002 degrees make 0.001 degrees of latitude, about 111 m, shown
				// in km as 0.111.
				assertEquals("0.111", ((TextView) run.findViewById(R.id.sky_text_total_dst)).getText().toString());
			}
		}
		TextView rank = (TextView) run.findViewById(R.id.sports_result_rank);
		// The rank only arrives once the server answers the posted result; rank 1 means this run
		// beat the other user's.
		ChallengeListActivityTest.waitFor(() -> rank.getText().length() > 0);
		assertEquals("1", rank.getText().toString());
		assertEquals("00:01", ((TextView) run.findViewById(R.id.sports_result_total_time)).getText().toString());
		assertEquals(View.VISIBLE, run.findViewById(R.id.challenge_layout_show_result).getVisibility());

		// a second run from the same screen, after the walk back up, counts only its own way down
		run.findViewById(R.id.challenge_layout_show_result).performClick();
		at(46.0980, 7.2600);
		start.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Thread.sleep(2500);
		for (int i = 0; i < 4; i++) {
			SportRuns.fix(46.0980 + (3 - i) * 0.00002, 7.2600, 2000, 0);
		}
		for (int i = 1; i <= 5; i++) {
			Thread.sleep(350);
			SportRuns.fix(46.0980 - i * 0.0002, 7.2600, 2000, 0);
		}
		// Still 0.111, not 0.222: only this run's five steps are summed, so the first run's
		// distance was cleared when the second began.
		assertEquals("0.111", ((TextView) run.findViewById(R.id.sky_text_total_dst)).getText().toString());

		// the ranks: ann's minute above bob's five
		detail.findViewById(R.id.cl_moreBtn).performClick();
		ChallengeRankListActivity ranks = Robolectric.buildActivity(ChallengeRankListActivity.class, ChallengeListActivityTest.next())
				.setup().get();
		ListView list = (ListView) ranks.findViewById(R.id.listView);
		ChallengeListActivityTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The logged-in user's entry ranks first with skiingTime "60", above the other user's
		// slower run.
		assertEquals("ann", ((Map<?, ?>) list.getAdapter().getItem(0)).get("nickName"));
		assertEquals("60", ((Map<?, ?>) list.getAdapter().getItem(0)).get("skiingTime"));
	}
}
