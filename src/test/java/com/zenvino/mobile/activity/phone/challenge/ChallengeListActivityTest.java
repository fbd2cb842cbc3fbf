/*
 * Walks from MainActivity's bottom carousel to the challenge hub, then the challenge list, then
 * one challenge's detail, and checks what the detail loads from the local ApiServer. Runs are
 * posted to the server before any screen opens, so the totals, ranks and history reflect them. It
 * also exposes helpers that other challenge and achievement tests call: logIn, run, waitFor, next
 * and chatStartEnded. Through them those tests share the same rules: one started intent is
 * consumed per call, and waits advance the main looper. A guest with no stored login is sent to
 * LoginActivity when opening a challenge.
 */
package com.zenvino.mobile.activity.phone.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.phone.LoginActivity;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.activity.phone.fragment.BottomCarouselFragment;
import com.zenvino.mobile.activity.phone.fragment.HomeFragment;
import com.zenvino.mobile.activity.phone.fragment.MenuFragment;
import com.zenvino.mobile.activity.phone.fragment.SettingFragment;
import com.zenvino.mobile.activity.phone.fragment.chat.ChatRootFragment;
import com.zenvino.mobile.service.SportRuns;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.osmdroid.bund.Polygon;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.stubs.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.PathOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/** Phone: the home carousel's challenge item → the challenge list → a challenge's route, zones and ranks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMapZoomButtons.class)
public class ChallengeListActivityTest {

	private ApiServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		MC_Config.isLangPlace = false;
		MC_Config.mainHomeIndex = 0;
		MC_Config.OpenFireURL = "127.0.0.1";
		MainActivity.homeFragment = new HomeFragment();
		MainActivity.menuFragment = new MenuFragment();
		MainActivity.setFragment = new SettingFragment();
		MainActivity.chatRootFragment = new ChatRootFragment();
		SportRuns.mapDownloaded();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		// Waits for the chat start-up only while the server is still running, before it is
		// stopped.
		chatStartEnded();
		server.stop();
		// the main activity's fragments are statics: fresh ones for the next test classes
		MainActivity.homeFragment = new HomeFragment();
		MainActivity.menuFragment = new MenuFragment();
		MainActivity.setFragment = new SettingFragment();
		MainActivity.chatRootFragment = new ChatRootFragment();
		BaseActivity.myLocation = new CustomLocation(0, 0);
	}

	/** The main activity's start-up thread logs a signed-in user into the chat and starts its service: let it end here. */
	public static void chatStartEnded() throws InterruptedException {
		// Only a stored login leads to the chat service being started, so a guest skips the wait.
		// Otherwise up to 50 checks 100 ms apart (about 5 s) look for a started service, and the
		// method returns quietly even if none appears.
		if (ZenvinoData.isLogin(RuntimeEnvironment.getApplication())) {
			for (int i = 0; i < 50 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null; i++) {
				Thread.sleep(100);
			}
		}
	}

	/** What a login stores (LoginActivityClosure4), for a user the stand-in knows. */
	static void logIn(ApiServer server, String userName) throws Exception {
		// The id addUser returns becomes the stored userId, so later API calls made with it match
		// the server's user; the database name is "Db_" followed by the user name.
		String id = server.addUser(userName, "pwd");
		ZenvinoData.setUserInfo(RuntimeEnvironment.getApplication(), new JSONObject()
				.put("userId", id).put("userName", userName).put("nickName", userName).put("gender", "1"), "pwd");
		ZenvinoData.addZenvinoSetting(RuntimeEnvironment.getApplication(), "currentDataBaseName", "Db_" + userName);
	}

	/** A run sent as the app sends it (ChallengeRunActivityClosure25). */
	static void run(String userId, String challengeId, int minutes) {
		// skiingTime is sent in minutes, while distance 600, max speed 40 and an empty waypoint
		// list are fixed. The history later reads "240" for a 4-minute run.
		Map<String, String> p = new TreeMap<String, String>();
		p.put("user_id", userId);
		p.put("challengeId", challengeId);
		p.put("skiingTime", String.valueOf(minutes));
		p.put("skiingDistance", "600");
		p.put("maxSpeed", "40");
		p.put("waypointList", "");
		BaseData data = HttpHelper.requestToParse(RuntimeEnvironment.getApplication(), "addChallengeSkiing", p, new BaseData());
		// The server's return message becomes the failure message.
		assertTrue(data.getReturnMessage(), data.isSuccess());
	}

	/**
	 * Up to 200 rounds of 20 ms sleep plus 100 ms of looper time, then a hard assertion, so a
	 * condition that never holds fails the calling test.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Returns null once the started-activity queue is empty, so callers chaining clicks must call
	 * it once per started activity.
	 */
	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private ChallengeListActivity openList() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// One second of looper time lets MainActivity's start-up posts run before the static
		// carousel is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Carousel position 13 is expected to start ChallengeMainActivity, as the assertion below
		// checks.
		BottomCarouselFragment.carcousel.performItemClick(null, 13, 13);
		Intent intent = next();
		assertEquals(ChallengeMainActivity.class.getName(), intent.getComponent().getClassName());
		ChallengeMainActivity hub = Robolectric.buildActivity(ChallengeMainActivity.class, intent).setup().get();
		hub.findViewById(R.id.challengeBtn).performClick();
		intent = next();
		assertEquals(ChallengeListActivity.class.getName(), intent.getComponent().getClassName());
		ChallengeListActivity list = Robolectric.buildActivity(ChallengeListActivity.class, intent).setup().get();
		ViewGroup items = (ViewGroup) list.findViewById(R.id.challengeListLayout);
		// The list counts as loaded once its layout has two children.
		waitFor(() -> items.getChildCount() == 2);
		return list;
	}

	@Test
	public void challengeDetailShowsTheRouteZonesRanksAndHistory() throws Exception {
		logIn(server, "ann");
		String bob = server.addUser("bob", "pwd");
		// One run of 5 minutes for the second user, then 3 and 4 minutes for the signed-in user.
		// Three runs from two users: the detail's total is then expected to read 2.
		run(bob, "1", 5);
		// Reads back the userId logIn stored, so the runs are posted under the same id.
		String ann = ZenvinoData.getUserInfo(context).get("userId").toString();
		run(ann, "1", 3);
		run(ann, "1", 4);

		ChallengeListActivity list = openList();
		((ViewGroup) list.findViewById(R.id.challengeListLayout)).getChildAt(0).performClick();
		Intent intent = next();
		assertEquals(ChallengeListDetailActivity.class.getName(), intent.getComponent().getClassName());
		ChallengeListDetailActivity detail = Robolectric.buildActivity(ChallengeListDetailActivity.class, intent).setup().get();
		assertEquals("Attelas slalom", ((TextView) detail.findViewById(R.id.cl_title)).getText().toString());
		assertEquals("2", ((TextView) detail.findViewById(R.id.cl_totalVal)).getText().toString());

		// the route from the KML file, the start, waypoint and end zones
		waitFor(() -> count(PathOverlay.class) == 1);
		assertEquals(3, count(Polygon.class));
		// top ranks: ann (3 min) above bob (5 min); ann's history, newest first
		ListView ranks = (ListView) detail.findViewById(R.id.cl_rankList);
		// The adapter is set asynchronously and stays null until the ranks load.
		waitFor(() -> ranks.getAdapter() != null);
		assertEquals(2, ranks.getAdapter().getCount());
		assertEquals("ann", ((Map<?, ?>) ranks.getAdapter().getItem(0)).get("nickName"));
		assertEquals("bob", ((Map<?, ?>) ranks.getAdapter().getItem(1)).get("nickName"));
		ListView history = (ListView) detail.findViewById(R.id.cl_historyList);
		assertEquals(2, history.getAdapter().getCount());
		// Newest first: the 4-minute run was posted last, so item 0 holds 4 × 60 = 240.
		assertEquals("240", ((Map<?, ?>) history.getAdapter().getItem(0)).get("skiingTime"));

		// more ranks
		detail.findViewById(R.id.cl_moreBtn).performClick();
		intent = next();
		assertEquals(ChallengeRankListActivity.class.getName(), intent.getComponent().getClassName());
		ChallengeRankListActivity more = Robolectric.buildActivity(ChallengeRankListActivity.class, intent).setup().get();
		ListView moreRanks = (ListView) more.findViewById(R.id.listView);
		// The full rank list is expected to hold the same two runners.
		waitFor(() -> moreRanks.getAdapter() != null && moreRanks.getAdapter().getCount() == 2);
	}

	@Test
	public void aChallengeAsksAGuestToLogIn() throws Exception {
		// Clears the stored login, so the click below is made as a guest.
		ZenvinoData.setUserLoginOut(context);
		ChallengeListActivity list = openList();
		((ViewGroup) list.findViewById(R.id.challengeListLayout)).getChildAt(0).performClick();
		// For a guest, the first intent after the click is expected to be LoginActivity.
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	/**
	 * Counts overlays on the detail's static mapView by runtime type; isInstance also counts
	 * subclasses of the given type.
	 */
	private static int count(Class<? extends Overlay> type) {
		int n = 0;
		for (Overlay o : ChallengeListDetailActivity.mapView.getOverlays()) {
			if (type.isInstance(o)) {
				n++;
			}
		}
		return n;
	}
}
