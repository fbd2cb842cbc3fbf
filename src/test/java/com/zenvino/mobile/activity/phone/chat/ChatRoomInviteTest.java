/*
 * Tests that a challenge invitation received in a chat room is shown as a challenge card and opens
 * the challenge list for it. Setup mirrors a friend chat: both users become friends on the stub
 * API, the main screen starts the chat login, and a second XMPP client logs in as the friend. That
 * client sends the invitation as a JSON body with messageType "6", a challengeId and the challenge
 * text. The peer is disconnected in tearDown only if it was created.
 */
package com.zenvino.mobile.activity.phone.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.challenge.ChallengeListActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.ChatFixture;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.stubs.ApiServer;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeMap;

/** The chat room: a friend's challenge invitation (type 6) is shown as the challenge and opens it. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomInviteTest {

	private ApiServer server;
	private Context context;
	private XMPPConnection peer;

	@Before
	public void setUp() throws Exception {
		server = ChatFixture.startServers();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		if (peer != null) {
			peer.disconnect();
		}
		ChatFixture.stop(server);
	}

	private static void call(Context context, String method, String userId, String friendId) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("user_id", userId);
		params.put("friend_id", friendId);
		params.put("content", "hello");
		assertTrue(HttpHelper.requestToParse(context, method, params, new BaseData()).isSuccess());
	}

	@Test
	public void aReceivedInvitationOpensTheChallenge() throws Exception {
		String me = ChatFixture.login(context, server, "cr41791110006");
		String friend = server.addUser("cr41791110007", "secret");
		call(context, "addUserAsk", friend, me);
		call(context, "addUserFriends", me, friend);
		Robolectric.buildActivity(MainActivity.class).setup();
		// The invitation can be checked only once the app is logged into chat and its friend list
		// has been refreshed, which the setting marks as "true".
		assertTrue(ChatFixture.waitFor(() -> ChatFixture.loggedIn()
				&& "true".equals(ZenvinoData.getSetting(context, "userfriends_update_status"))));

		// A plain-text connection, without TLS or SASL, to the local chat server on the standard
		// XMPP client port 5222.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "chat.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		peer = new XMPPConnection(config);
		peer.connect();
		peer.login("cr41791110007", "zenvino");

		ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class,
				new Intent(context, ChatRoomActivity.class).putExtra("userName", "cr41791110007")).setup().get();
		// the invitation as the challenge screens send it
		Message invite = new Message();
		invite.setBody("{\"imageURL\":\"\",\"challengeId\":1,\"text\":\"Attelas slalom\",\"messageType\":\"6\"}");
		peer.getChatManager().createChat("cr41791110006@chat.example", null).sendMessage(invite);
		// Exactly one entry, since the invitation is the room's only message.
		assertTrue(ChatFixture.waitFor(() -> ChatRoomActivity.mDataArrays.size() == 1));

		ListView list = (ListView) room.findViewById(R.id.chat_list_view);
		// The row is built from the adapter with no recycled view, so the invite layout is checked
		// on the view the adapter makes for this message type.
		View item = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, item.findViewById(R.id.invite_layout).getVisibility());
		assertEquals("Attelas slalom", ((TextView) item.findViewById(R.id.invite_desc)).getText().toString());
		item.findViewById(R.id.invite_img).performClick();
		// The started intent is read from the application's shadow, not the room's.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChallengeListActivity.class.getName(), next.getComponent().getClassName());
		// The JSON carried challengeId as the number 1, but the intent extra is the string "1".
		assertEquals("1", next.getStringExtra("challengeId"));
	}
}
