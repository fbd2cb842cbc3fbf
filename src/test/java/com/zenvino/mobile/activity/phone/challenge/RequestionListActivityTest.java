/*
 * Tests the quiz reached from the challenge hub against a local stub API server. A logged-in user
 * opens the quiz list and answers a two-question quiz, one answer right and one wrong. When the
 * list is opened again, it shows the level the server stored, while a guest tapping the quiz
 * button is sent to login instead. The helpers wait on loaded adapters and idle the main looper,
 * so each assertion sees the screen after the app's posted work has run.
 */
package com.zenvino.mobile.activity.phone.challenge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.phone.LoginActivity;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Map;

/** Phone: the quiz from the challenge hub: its list, a quiz answered, the level it earns. */
@RunWith(RobolectricTestRunner.class)
public class RequestionListActivityTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Checks that the hub's quiz button targets the quiz list, builds that screen and waits until
	 * its adapter is set.
	 */
	private RequestionListActivity openQuiz() throws Exception {
		ChallengeMainActivity hub = Robolectric.buildActivity(ChallengeMainActivity.class).setup().get();
		hub.findViewById(R.id.quizBtn).performClick();
		Intent intent = ChallengeListActivityTest.next();
		assertEquals(RequestionListActivity.class.getName(), intent.getComponent().getClassName());
		RequestionListActivity list = Robolectric.buildActivity(RequestionListActivity.class, intent).setup().get();
		ListView quizzes = (ListView) list.findViewById(R.id.challenge_list);
		ChallengeListActivityTest.waitFor(() -> quizzes.getAdapter() != null);
		return list;
	}

	/** Taps the answer of the shown question with this title. */
	private static void answer(RequestionDetailActivity detail, String title) {
		// Rows are built afresh by the adapter rather than taken from the list's children, so the
		// answer can be found and tapped without layout; idling runs the tap's posted work before
		// the caller reads the screen, and an unknown title fails the test.
		ListView answers = (ListView) detail.findViewById(R.id.requestion_list);
		for (int i = 0; i < answers.getAdapter().getCount(); i++) {
			if (title.equals(((Map<?, ?>) answers.getAdapter().getItem(i)).get("answerTitle"))) {
				answers.getAdapter().getView(i, null, answers).findViewById(R.id.answers_item_view_back).performClick();
				shadowOf(android.os.Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no answer " + title);
	}

	@Test
	public void aQuizAnsweredEarnsItsLevel() throws Exception {
		ChallengeListActivityTest.logIn(server, "ann");
		RequestionListActivity list = openQuiz();
		ListView quizzes = (ListView) list.findViewById(R.id.challenge_list);
		assertEquals(2, quizzes.getAdapter().getCount());
		// Before any answer, the first quiz carries an empty level.
		assertEquals("", ((Map<?, ?>) quizzes.getAdapter().getItem(0)).get("userAnswerLevel"));

		quizzes.performItemClick(null, 0, 0);
		RequestionDetailActivity detail = Robolectric.buildActivity(RequestionDetailActivity.class,
				ChallengeListActivityTest.next()).setup().get();
		// The counter reads question/total, so each answer moves it on; after the last answer the
		// submit layout appears once the result is back.
		assertEquals("1/2", ((TextView) detail.findViewById(R.id.requestion_bl_text)).getText().toString());
		answer(detail, "3329 m");
		assertEquals("2/2", ((TextView) detail.findViewById(R.id.requestion_bl_text)).getText().toString());
		answer(detail, "Black");  // wrong
		View result = detail.findViewById(R.id.requestion_submit_layout);
		ChallengeListActivityTest.waitFor(() -> result.getVisibility() == View.VISIBLE);

		// the list now shows the level earned: one answer of two right
		RequestionListActivity again = openQuiz();
		ListView quizzesAgain = (ListView) again.findViewById(R.id.challenge_list);
		// One right answer of two is stored as level "B", which the reopened list reads back.
		assertEquals("B", ((Map<?, ?>) quizzesAgain.getAdapter().getItem(0)).get("userAnswerLevel"));
	}

	@Test
	public void theQuizAsksAGuestToLogIn() {
		// Logging out first makes the quiz button lead to the login screen instead of the list.
		ZenvinoData.setUserLoginOut(RuntimeEnvironment.getApplication());
		ChallengeMainActivity hub = Robolectric.buildActivity(ChallengeMainActivity.class).setup().get();
		hub.findViewById(R.id.quizBtn).performClick();
		assertEquals(LoginActivity.class.getName(), ChallengeListActivityTest.next().getComponent().getClassName());
	}
}
