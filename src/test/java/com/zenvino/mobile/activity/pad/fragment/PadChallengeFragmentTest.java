/*
 * Exercises the tablet challenge hub against a local ApiServer. The first test creates ann and
 * bob, logs ann in and posts one run each for challenge 1 through run(). It then opens the hub
 * from the main scroller, enters the challenge detail, and checks the challenge list, the rank
 * order and the history list. The second test logs out and checks that the quiz button launches
 * the login screen instead of the quiz fragment.
 */
package com.zenvino.mobile.activity.pad.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.pad.PadLoginActivity;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.activity.pad.fragment.challenge.PadChallengeDetailFragment;
import com.zenvino.mobile.activity.pad.fragment.challenge.PadRequestionFragment;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/** Tablet: the challenge icon → the hub → the challenges with their ranks; the quiz asks for a login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = ShadowMapZoomButtons.class)
public class PadChallengeFragmentTest {

	private ApiServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		MC_Config.isLangPlace = true;
		MC_Config.appPadUpdateMainHomeIsClick = false;
		MC_Config.OpenFireURL = "127.0.0.1";
		ChatDbOpter.haveLoadDb = false;
		BaseActivity.myLocation = new CustomLocation(0, 0);
		server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		Files.copy(new File("stubs/data/map", MC_Config.DEFAULT_MAPFILENAME).toPath(),
				new File(context.getExternalFilesDir(null), MC_Config.DEFAULT_MAPFILENAME).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	@After
	public void tearDown() {
		server.stop();
		PadMainActivity.mContext = null;
		MC_Config.isLangPlace = false;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs at most 200 rounds of 20 ms sleep and 200 ms of looper time; the final assertTrue
		// fails the test if the condition never held.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertTrue(done.getAsBoolean());
	}

	private static void run(String userId, String challengeId, int minutes) {
		// Posts one addChallengeSkiing result straight to the server. Distance stays at 600 and
		// top speed at 40, so only the minutes differ between runs; a rejected post fails the test
		// at once.
		TreeMap<String, String> p = new TreeMap<String, String>();
		p.put("user_id", userId);
		p.put("challengeId", challengeId);
		p.put("skiingTime", String.valueOf(minutes));
		p.put("skiingDistance", "600");
		p.put("maxSpeed", "40");
		assertTrue(HttpHelper.requestToParse(RuntimeEnvironment.getApplication(), "addChallengeSkiing", p, new BaseData()).isSuccess());
	}

	private PadMainActivity openHub() {
		// Idles 600 ms after setup and again after tapping scroller child 15, so the fragment swap
		// has completed before the instanceof check.
		PadMainActivity main = Robolectric.buildActivity(PadMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		main.hscroll.getChildAt(15).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(main.currentFragment instanceof PadChallengeFragment);
		return main;
	}

	@Test
	public void hubOpensTheChallengesWithTheirRanks() throws Exception {
		// addUser returns the user id that run() later sends as user_id.
		String ann = server.addUser("ann", "pwd");
		String bob = server.addUser("bob", "pwd");
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("username", "ann");
		params.put("password", "pwd");
		BaseData data = HttpHelper.requestToParse(context, "userLogin", params, new BaseData());
		ZenvinoData.setUserInfo(context, data.json, "pwd");
		ZenvinoData.addZenvinoSetting(context, "currentDataBaseName", "Db_ann");
		// Bob skis challenge 1 in 4 minutes and ann in 2. The rank list below must put ann first
		// and bob second, so the test expects the shorter time to rank higher.
		run(bob, "1", 4);
		run(ann, "1", 2);

		PadMainActivity main = openHub();
		main.currentFragment.getView().findViewById(R.id.challengeBtn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(main.currentFragment instanceof PadChallengeDetailFragment);
		android.view.View view = main.currentFragment.getView();
		ListView challenges = (ListView) view.findViewById(R.id.challenge_race_detail_listView_item);
		// Each list fills asynchronously, so its adapter is polled for; the history list is read
		// without a wait of its own, once the ranks have arrived.
		waitFor(() -> challenges.getAdapter() != null);
		assertEquals(2, challenges.getAdapter().getCount());
		ListView ranks = (ListView) view.findViewById(R.id.challenge_rank_rank_list);
		waitFor(() -> ranks.getAdapter() != null && ranks.getAdapter().getCount() == 2);
		assertEquals("ann", ((Map<?, ?>) ranks.getAdapter().getItem(0)).get("nickName"));
		assertEquals("bob", ((Map<?, ?>) ranks.getAdapter().getItem(1)).get("nickName"));
		ListView history = (ListView) view.findViewById(R.id.challenge_rank_history_list);
		assertEquals(1, history.getAdapter().getCount());
	}

	@Test
	public void theQuizAsksAGuestToLogIn() {
		// Clears the stored login, so the hub is opened as a guest.
		ZenvinoData.setUserLoginOut(context);
		PadMainActivity main = openHub();
		main.currentFragment.getView().findViewById(R.id.quizBtn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// Robolectric only records the started activity, so the login screen is checked through
		// the next started intent.
		assertTrue(!(main.currentFragment instanceof PadRequestionFragment));
		assertEquals(PadLoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
