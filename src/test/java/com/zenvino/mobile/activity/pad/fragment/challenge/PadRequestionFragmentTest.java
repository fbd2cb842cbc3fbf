/*
 * Tests the tablet quiz reached from the challenge hub: ann is signed in through the shared logIn
 * helper, the quiz list loads two quizzes with no level yet, and the first quiz is answered one
 * right and one wrong. Closing the result reloads the list, where the first quiz must now show
 * level "B". answer finds an answer by its title among the grid's items and taps it.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zenvino.mobile.R;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Map;

/** Tablet: the quiz from the challenge hub: a quiz answered, the level it earns shown in the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = ShadowMapZoomButtons.class)
public class PadRequestionFragmentTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		MC_Config.isLangPlace = true;
		MC_Config.appPadUpdateMainHomeIsClick = false;
		MC_Config.OpenFireURL = "127.0.0.1";
		ChatDbOpter.haveLoadDb = false;
		BaseActivity.myLocation = new CustomLocation(0, 0);
		server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	@After
	public void tearDown() {
		server.stop();
		PadMainActivity.mContext = null;
		MC_Config.isLangPlace = false;
	}

	/**
	 * Builds the matching row's view from the adapter and taps its back view, then runs the looper
	 * so the quiz moves to the next question. Fails when no item carries that title.
	 */
	private static void answer(PadRequestionFragment quiz, String title) {
		GridView answers = (GridView) quiz.getView().findViewById(R.id.my_mydetail_gridview);
		for (int i = 0; i < answers.getAdapter().getCount(); i++) {
			if (title.equals(((Map<?, ?>) answers.getAdapter().getItem(i)).get("answerTitle"))) {
				answers.getAdapter().getView(i, null, answers).findViewById(R.id.answers_item_view_back).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no answer " + title);
	}

	@Test
	public void aQuizAnsweredEarnsItsLevel() throws Exception {
		PadChallengeRunFragmentTest.logIn(server, "ann");
		PadMainActivity main = Robolectric.buildActivity(PadMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		main.hscroll.getChildAt(15).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		main.currentFragment.getView().findViewById(R.id.quizBtn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(main.currentFragment instanceof PadRequestionFragment);
		PadRequestionFragment quiz = (PadRequestionFragment) main.currentFragment;
		ListView quizzes = (ListView) quiz.getView().findViewById(R.id.my_myphotos_listview);
		PadChallengeRunFragmentTest.waitFor(() -> quizzes.getAdapter() != null && quizzes.getAdapter().getCount() == 2);
		// Before answering, the first quiz's level is an empty string.
		assertEquals("", ((Map<?, ?>) quizzes.getAdapter().getItem(0)).get("userAnswerLevel"));

		quiz.getView().findViewById(R.id.base_request_start).performClick();
		// The position text counts the current question out of the quiz's two.
		assertEquals("1/2", quiz.posText.getText().toString());
		// "3329 m" is the right answer to the first question.
		answer(quiz, "3329 m");
		assertEquals("2/2", quiz.posText.getText().toString());
		answer(quiz, "Black");  // wrong
		View result = main.findViewById(R.id.my_request_layout);
		// The result layout appears asynchronously after the last answer.
		PadChallengeRunFragmentTest.waitFor(() -> result.getVisibility() == View.VISIBLE);

		// closing the result reloads the list with the level earned: one answer of two right
		result.performClick();
		PadChallengeRunFragmentTest.waitFor(() -> "B".equals(((Map<?, ?>) quizzes.getAdapter().getItem(0)).get("userAnswerLevel")));
	}
}
