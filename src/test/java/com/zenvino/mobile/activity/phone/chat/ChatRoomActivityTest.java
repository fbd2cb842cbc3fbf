/*
 * Tests a chat conversation between the app's user and a friend played by a second XMPP client.
 * Both users are made friends on the stub API, and the main screen is built to start the app's
 * chat login. A text is then sent from the chat room screen and one is sent back from the peer.
 * Messages travel as JSON bodies carrying the text and a messageType, and the room keeps them in a
 * static list and a local database.
 */
package com.zenvino.mobile.activity.phone.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.ChatFixture;
import com.zenvino.mobile.service.ClientConServer;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.stubs.ApiServer;

import org.jivesoftware.smack.Chat;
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
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The chat room: two friends exchange text messages through the chat server (prosody). */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest {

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
	public void friendsExchangeTextsBothWaysAndUnreadCountRises() throws Exception {
		String me = ChatFixture.login(context, server, "ch41791110002");
		String friend = server.addUser("ch41791110003", "secret");
		// An ask from the friend, followed by the user adding them, makes the two friends on the
		// stub server.
		call(context, "addUserAsk", friend, me);
		call(context, "addUserFriends", me, friend);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Waits for the chat login the main screen starts and for the friend-list refresh that the
		// setting marks as "true".
		assertTrue(ChatFixture.waitFor(() -> ChatFixture.loggedIn()
				&& "true".equals(ZenvinoData.getSetting(context, "userfriends_update_status"))));

		// the friend, on another device
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "chat.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		peer = new XMPPConnection(config);
		peer.connect();
		peer.login("ch41791110003", "zenvino");
		// Smack's listener thread writes the list while the test thread reads it, hence a
		// copy-on-write list; every chat the peer gets records each message body.
		List<String> received = new CopyOnWriteArrayList<String>();
		peer.getChatManager().addChatListener((chat, local) -> chat.addMessageListener((c, m) -> received.add(m.getBody())));

		ActivityController<ChatRoomActivity> room = Robolectric.buildActivity(ChatRoomActivity.class,
				new Intent(context, ChatRoomActivity.class).putExtra("userName", "ch41791110003")).setup();
		((EditText) room.get().findViewById(R.id.send_text)).setText("hi friend");
		room.get().findViewById(R.id.send_text_btn).performClick();
		assertTrue(ChatFixture.waitFor(() -> !received.isEmpty()));
		// The app wraps the typed text in a JSON body, so the body is parsed rather than compared
		// as a string.
		assertEquals("hi friend", new org.json.JSONObject(received.get(0)).getString("text"));

		Chat chat = peer.getChatManager().createChat("ch41791110002@chat.example", null);
		Message answer = new Message();
		answer.setBody("{\"text\":\"hi back\",\"messageType\":\"0\"}");
		chat.sendMessage(answer);
		// The room's static list holds the sent text and the reply, and both are also stored in
		// the local database under the friend's name.
		assertTrue(ChatFixture.waitFor(() -> ChatRoomActivity.mDataArrays.size() == 2));
		assertEquals("hi back", ChatRoomActivity.mDataArrays.get(1).getText());
		assertEquals(2, new ChatDbOpter(context).getMsgEntry("ch41791110003").size());

		// out of the room, a new message counts as unread
		room.pause().stop();
		Message later = new Message();
		later.setBody("{\"text\":\"are you there?\",\"messageType\":\"0\"}");
		chat.sendMessage(later);
		// The unread count is kept as a setting string: "1" for the single message sent after the
		// room stopped.
		assertTrue(ChatFixture.waitFor(() -> "1".equals(ZenvinoData.getSetting(context, "PUSH_NUMBER"))));
	}
}
