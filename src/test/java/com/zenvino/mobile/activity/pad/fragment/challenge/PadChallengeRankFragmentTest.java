/*
 * Tests the tablet challenge ranking: two runs of challenge 1 are posted to the stub server, one
 * for user bob and one for the logged-in user ann. The test opens the challenge detail and
 * switches to the "more ranks" list, which must order them by time, fastest first. Tapping a row
 * opens the popup for that run.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

/** Tablet: a challenge's detail → more ranks: all the runs, fastest first; a rank shows its run. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = ShadowMapZoomButtons.class)
public class PadChallengeRankFragmentTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		MC_Config.isLangPlace = true;
		MC_Config.appPadUpdateMainHomeIsClick = false;
		// The chat host is set to the local address so the challenge screens do not reach out to a
		// remote chat server.
		MC_Config.OpenFireURL = "127.0.0.1";
		ChatDbOpter.haveLoadDb = false;
		BaseActivity.myLocation = new CustomLocation(0, 0);
		server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
	}

	@After
	public void tearDown() {
		server.stop();
		PadMainActivity.mContext = null;
		MC_Config.isLangPlace = false;
	}

	@Test
	public void moreRanksListsTheRunsFastestFirst() throws Exception {
		// ann takes 2 minutes and bob 5, so ann's run is the faster one and comes first in the
		// ranking.
		String ann = PadChallengeRunFragmentTest.logIn(server, "ann");
		PadChallengeRunFragmentTest.run(server.addUser("bob", "pwd"), "1", 5);
		PadChallengeRunFragmentTest.run(ann, "1", 2);
		PadMainActivity main = PadChallengeRunFragmentTest.openDetail();
		PadChallengeDetailFragment detail = (PadChallengeDetailFragment) main.currentFragment;
		// The second left tab has to be selected before the "more" button opens the rank fragment.
		detail.leftBtn2.performClick();
		detail.moreBtn.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(View.VISIBLE, PadChallengeDetailFragment.inviteLayout.getVisibility());
		PadChallengeRankFragment ranks = (PadChallengeRankFragment) main.getSupportFragmentManager()
				.findFragmentById(com.zenvino.mobile.R.id.info_layout);
		ListView list = ranks.listView;
		// The rank list fills asynchronously and holds exactly the two runs.
		PadChallengeRunFragmentTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("ann", ((Map<?, ?>) list.getAdapter().getItem(0)).get("nickName"));
		assertEquals("bob", ((Map<?, ?>) list.getAdapter().getItem(1)).get("nickName"));

		// Row 1 is bob's run: the popup shows his name and rank 2.
		list.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, ranks.popLayout.getVisibility());
		assertEquals("bob", ranks.ptitle.getText().toString());
		assertEquals("2", ranks.praval.getText().toString());
	}
}
