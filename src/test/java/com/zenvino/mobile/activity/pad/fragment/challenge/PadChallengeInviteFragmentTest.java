/*
 * Tests that a tablet challenge invitation reaches a friend over XMPP. The friend is created on
 * the stub server and made a friend through two API calls, then logged in as a raw Smack
 * connection that records every message body. The app itself is logged in through ChatFixture,
 * opens the first challenge's detail, starts OpenfireService, and sends the invite from the friend
 * list. The received JSON body must carry message type 6 and challenge id 1, and the sharing
 * achievement must follow.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.ChatFixture;
import com.zenvino.mobile.service.OpenfireService;
import com.zenvino.mobile.service.SportRuns;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.stubs.ApiServer;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tablet: a challenge's invite button → a friend picked → the friend's chat receives the invitation (type 6). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = ShadowMapZoomButtons.class)
public class PadChallengeInviteFragmentTest {

	private ApiServer server;
	private Context context;
	private XMPPConnection peer;

	@Before
	public void setUp() throws Exception {
		MC_Config.isLangPlace = true;
		MC_Config.appPadUpdateMainHomeIsClick = false;
		ChatDbOpter.haveLoadDb = false;
		BaseActivity.myLocation = new CustomLocation(0, 0);
		// ChatFixture starts the servers the chat needs and returns the API server, which tearDown
		// hands back to ChatFixture.stop.
		server = ChatFixture.startServers();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// peer stays null when the test fails before connecting, so it is only disconnected when
		// it exists.
		if (peer != null) {
			peer.disconnect();
		}
		ChatFixture.stop(server);
		PadMainActivity.mContext = null;
		MC_Config.isLangPlace = false;
	}

	/**
	 * Posts one friend-related API call with fixed content and asserts it succeeded. The same
	 * parameters are reused for the ask and for the accept.
	 */
	private static void call(String method, String userId, String friendId) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("user_id", userId);
		params.put("friend_id", friendId);
		params.put("content", "hello");
		assertTrue(HttpHelper.requestToParse(RuntimeEnvironment.getApplication(), method, params, new BaseData()).isSuccess());
	}

	@Test
	public void aFriendReceivesTheChallengeInvitation() throws Exception {
		String me = ChatFixture.login(context, server, "pi41791110004");
		String friend = server.addUser("pi41791110005", "secret");
		// The friend asks and the user accepts, which makes them friends on the server, so the
		// invite list shows the friend.
		call("addUserAsk", friend, me);
		call("addUserFriends", me, friend);

		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "chat.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		peer = new XMPPConnection(config);
		peer.connect();
		peer.login("pi41791110005", "zenvino");
		// Smack delivers messages on its own thread while the test thread reads the list, hence a
		// thread-safe list.
		List<String> received = new CopyOnWriteArrayList<String>();
		peer.getChatManager().addChatListener((chat, local) -> chat.addMessageListener((c, m) -> received.add(m.getBody())));

		PadMainActivity main = PadChallengeRunFragmentTest.openDetail();
		// the start connects the chat: the OpenfireService it starts logs in
		SportRuns.followService(OpenfireService.class);
		// The invite is only sent once the app's own chat login has completed.
		assertTrue(ChatFixture.waitFor(ChatFixture::loggedIn));
		PadChallengeDetailFragment detail = (PadChallengeDetailFragment) main.currentFragment;
		detail.requestBtn.performClick();
		PadChallengeRunFragmentTest.waitFor(() -> main.getSupportFragmentManager()
				.findFragmentById(com.zenvino.mobile.R.id.info_layout) instanceof PadChallengeInviteFragment);
		PadChallengeInviteFragment invite = (PadChallengeInviteFragment) main.getSupportFragmentManager()
				.findFragmentById(com.zenvino.mobile.R.id.info_layout);
		ListView friends = invite.listView;
		// The friend list is loaded asynchronously and holds two rows.
		PadChallengeRunFragmentTest.waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 2);
		friends.performItemClick(null, 1, 1);  // under the letter "P"
		assertEquals(View.VISIBLE, invite.popLayout.getVisibility());
		// Sending the invite goes out over XMPP, and the first body the friend receives is parsed
		// as JSON.
		invite.raceSendText.performClick();

		assertTrue(ChatFixture.waitFor(() -> !received.isEmpty()));
		JSONObject body = new JSONObject(received.get(0));
		assertEquals("6", body.getString("messageType"));
		assertEquals("1", body.getString("challengeId"));
		assertTrue(ChatFixture.waitFor(() -> ZenvinoData.hasAchievement(context, "challenge_friend_share")));
	}
}
