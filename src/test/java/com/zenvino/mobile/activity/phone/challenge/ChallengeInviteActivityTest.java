/*
 * Checks that inviting a friend from a challenge's detail sends that friend an XMPP chat message
 * describing the challenge. It also checks that a nickname starting with a symbol is grouped under
 * "#". ChatFixture starts the servers and logs the app in; the friendship is made through two
 * direct API calls. openInviteWithTwoRows then walks from the challenge list to the detail and on
 * to the invite screen. In the first test, a second XMPP connection logs in as the friend and
 * collects message bodies so the sent JSON can be checked. tearDown disconnects it before the
 * servers stop, then resets MainActivity's static fragments.
 */
package com.zenvino.mobile.activity.phone.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.fragment.HomeFragment;
import com.zenvino.mobile.activity.phone.fragment.MenuFragment;
import com.zenvino.mobile.activity.phone.fragment.SettingFragment;
import com.zenvino.mobile.activity.phone.fragment.chat.ChatRootFragment;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.ChatFixture;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Phone: a challenge's invite button → a friend picked → the friend's chat receives the invitation (type 6). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMapZoomButtons.class)
public class ChallengeInviteActivityTest {

	private ApiServer server;
	private Context context;
	/**
	 * The friend's own XMPP connection; it is null unless a test opened it, hence the null check
	 * in tearDown.
	 */
	private XMPPConnection peer;

	@Before
	public void setUp() throws Exception {
		server = ChatFixture.startServers();
		context = RuntimeEnvironment.getApplication();
		SportRuns.mapDownloaded();
	}

	@After
	public void tearDown() {
		if (peer != null) {
			peer.disconnect();
		}
		ChatFixture.stop(server);
		// the main activity's fragments are statics: fresh ones for the next test classes
		MainActivity.homeFragment = new HomeFragment();
		MainActivity.menuFragment = new MenuFragment();
		MainActivity.setFragment = new SettingFragment();
		MainActivity.chatRootFragment = new ChatRootFragment();
	}

	/**
	 * Posts user_id, friend_id and a fixed content through the app's HttpHelper. It fails the test
	 * unless the parsed BaseData reports success; the TreeMap keeps the parameters in key order.
	 */
	private static void call(String method, String userId, String friendId) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("user_id", userId);
		params.put("friend_id", friendId);
		params.put("content", "hello");
		assertTrue(HttpHelper.requestToParse(RuntimeEnvironment.getApplication(), method, params, new BaseData()).isSuccess());
	}

	/** The first challenge's detail → its invite button → the invite list, once it shows a letter and a friend. */
	private static ChallengeInviteActivity openInviteWithTwoRows() throws InterruptedException {
		ChallengeListActivity list = Robolectric.buildActivity(ChallengeListActivity.class).setup().get();
		ViewGroup items = (ViewGroup) list.findViewById(R.id.challengeListLayout);
		// Two child views means the challenge list has loaded; the first one is then opened.
		ChallengeListActivityTest.waitFor(() -> items.getChildCount() == 2);
		items.getChildAt(0).performClick();
		ChallengeListDetailActivity detail = Robolectric.buildActivity(ChallengeListDetailActivity.class,
				ChallengeListActivityTest.next()).setup().get();
		detail.findViewById(R.id.cl_requestBtn).performClick();
		// next pops one queued started-activity intent, so each call here takes the intent the
		// click just before it produced.
		Intent intent = ChallengeListActivityTest.next();
		assertEquals(ChallengeInviteActivity.class.getName(), intent.getComponent().getClassName());
		ChallengeInviteActivity invite = Robolectric.buildActivity(ChallengeInviteActivity.class, intent).setup().get();
		ListView friends = (ListView) invite.findViewById(R.id.friendslist);
		// Two rows are one letter header and one friend, which puts the friend at position 1.
		ChallengeListActivityTest.waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 2);
		return invite;
	}

	@Test
	public void aFriendReceivesTheChallengeInvitation() throws Exception {
		String me = ChatFixture.login(context, server, "ci41791110004");
		String friend = server.addUser("ci41791110005", "secret");
		// addUserAsk is sent from the friend first, then addUserFriends from the signed-in user;
		// the second test repeats the same pair in the same order.
		call("addUserAsk", friend, me);
		call("addUserFriends", me, friend);
		// MainActivity is built for its start-up work: the wait below needs the chat login done
		// and the friends-update flag stored as "true".
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(ChatFixture.waitFor(() -> ChatFixture.loggedIn()
				&& "true".equals(ZenvinoData.getSetting(context, "userfriends_update_status"))));

		// Connects straight to port 5222 on loopback with security mode and SASL turned off.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "chat.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		peer = new XMPPConnection(config);
		peer.connect();
		peer.login("ci41791110005", "zenvino");
		// Listener callbacks arrive on Smack's threads, so a copy-on-write list lets the test
		// thread read it without locking.
		List<String> received = new CopyOnWriteArrayList<String>();
		peer.getChatManager().addChatListener((chat, local) -> chat.addMessageListener((c, m) -> received.add(m.getBody())));

		ChallengeInviteActivity invite = openInviteWithTwoRows();
		ListView friends = (ListView) invite.findViewById(R.id.friendslist);
		friends.performItemClick(null, 1, 1);  // under the letter "C"
		invite.findViewById(R.id.raceSendText).performClick();

		assertTrue(ChatFixture.waitFor(() -> !received.isEmpty()));
		// The first body must parse as JSON; challengeId 1 and the title come from the first
		// challenge in the list.
		JSONObject body = new JSONObject(received.get(0));
		assertEquals("6", body.getString("messageType"));
		assertEquals("1", body.getString("challengeId"));
		assertEquals("Attelas slalom", body.getString("text"));
		// The share achievement is stored asynchronously after sending, so it is polled rather
		// than asserted at once.
		assertTrue(ChatFixture.waitFor(() -> ZenvinoData.hasAchievement(context, "challenge_friend_share")));
	}

	@Test
	public void aFriendWhoseNameStartsWithASymbolIsListedUnderHash() throws Exception {
		String me = ChatFixture.login(context, server, "ci41791110006");
		String friend = server.addUser("ci41791110007", "secret");
		// The nickname is changed through the API before the two friend calls are made.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("user_id", friend);
		params.put("nickname", "(Ann)");
		assertTrue(HttpHelper.requestToParse(context, "modifyUserInfo", params, new BaseData()).isSuccess());
		call("addUserAsk", friend, me);
		call("addUserFriends", me, friend);
		ChallengeInviteActivity invite = openInviteWithTwoRows();
		ListView friends = (ListView) invite.findViewById(R.id.friendslist);
		// A nickname starting with "(" is expected under a "#" header at position 0.
		assertEquals("#", friends.getAdapter().getItem(0));
		friends.performItemClick(null, 1, 1);
		// Selecting position 1 sets selectUser, whose user name is the account name, not the
		// changed nickname.
		assertEquals("ci41791110007", invite.selectUser.getUserName());
	}
}
