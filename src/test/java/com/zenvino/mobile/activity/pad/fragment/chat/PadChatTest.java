/*
 * Drives the tablet chat end to end under Robolectric on a landscape tablet screen, against
 * servers that ChatFixture starts for each test. Each test first runs openChat. It logs one user
 * in, makes a second user their friend through two HTTP calls, starts PadMainActivity, runs
 * OpenfireService by hand and opens the chat fragment. The friend card, chat room and discover
 * tests all build on that. Static app state such as MC_Config flags, ChatDbOpter,
 * BaseActivity.myLocation and PadMainActivity.mContext outlives each test, so setUp sets it and
 * tearDown clears it. Asynchronous results are awaited by polling with ChatFixture.waitFor and by
 * idling the main looper.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zenvino.mobile.R;
import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.activity.pad.fragment.PadChatFragment;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.ChatFixture;
import com.zenvino.mobile.service.OpenfireService;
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
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The tablet chat: the contacts, a friend's card, the chat room, discover. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = ShadowMapZoomButtons.class)
public class PadChatTest {

	/**
	 * Started for each test in setUp and stopped in tearDown.
	 */
	private ApiServer server;
	private Context context;
	/**
	 * Second chat connection, which only the chat room test opens; tearDown disconnects it when it
	 * is set.
	 */
	private XMPPConnection peer;

	@Before
	public void setUp() throws Exception {
		server = ChatFixture.startServers();
		context = RuntimeEnvironment.getApplication();
		// These statics survive between tests in one JVM, so each test starts from the same
		// language flag, a database not yet marked as loaded and a position at 0,0.
		MC_Config.isLangPlace = true;
		ChatDbOpter.haveLoadDb = false;
		BaseActivity.myLocation = new CustomLocation(0, 0);
	}

	@After
	public void tearDown() {
		// Every test except the chat room one reaches here with no peer.
		if (peer != null) {
			peer.disconnect();
		}
		ChatFixture.stop(server);
		// Clears the activity's static context so the next test does not start with the previous
		// activity's.
		PadMainActivity.mContext = null;
		MC_Config.isLangPlace = false;
	}

	/**
	 * Posts one call of the named method with user_id, friend_id and a fixed content, and fails
	 * the test unless the server reports success; the TreeMap keeps the parameters in key order.
	 */
	private static void call(Context context, String method, String userId, String friendId) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("user_id", userId);
		params.put("friend_id", friendId);
		params.put("content", "hello");
		assertTrue(HttpHelper.requestToParse(context, method, params, new BaseData()).isSuccess());
	}

	/**
	 * Lets queued main-thread work run in three passes of 200 ms of looper time, 600 ms in all, so
	 * posts delayed up to that long also run.
	 */
	private static void idle() {
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
	}

	/** Logs me in with one friend, starts the tablet and its chat service, opens the chat from the top bar. */
	private PadMainActivity openChat(String me, String friend) throws Exception {
		String myId = ChatFixture.login(context, server, me);
		String friendId = server.addUser(friend, "secret");
		call(context, "addUserAsk", friendId, myId);
		call(context, "addUserFriends", myId, friendId);
		PadMainActivity main = Robolectric.buildActivity(PadMainActivity.class).setup().get();
		// Robolectric only records that setup() started the chat service, so the test builds the
		// service from that intent and runs onCreate and onStartCommand itself.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(OpenfireService.class, service).create().startCommand(0, 1);
		// Waits for both the chat login and the app's flag that the friend list has been
		// refreshed, so that openCard can find the friend.
		assertTrue(ChatFixture.waitFor(() -> ChatFixture.loggedIn()
				&& "true".equals(ZenvinoData.getSetting(context, "userfriends_update_status"))));
		main.chatBtn.performClick();
		idle();
		assertTrue(main.currentFragment instanceof PadChatFragment);
		return main;
	}

	/**
	 * Opens the contacts tab and waits until the friend card is in the info pane with its user
	 * data loaded. The one-element array carries the fragment out of the lambda, which can only
	 * capture effectively final locals.
	 */
	private static PadChatFriendsFragment openCard(PadMainActivity main) throws Exception {
		main.chatFragment.getView().findViewById(R.id.chat_bottom_contacts_text).performClick();
		PadChatFriendsFragment[] card = new PadChatFriendsFragment[1];
		assertTrue(ChatFixture.waitFor(() -> {
			card[0] = (PadChatFriendsFragment) main.getSupportFragmentManager().findFragmentById(R.id.pad_chat_info_content);
			return card[0] != null && card[0].userData != null;
		}));
		return card[0];
	}

	@Test
	public void chatRoomSendsATextToAFriendAndShowsTheReply() throws Exception {
		PadMainActivity main = openChat("ch41791110021", "ch41791110022");
		PadChatFriendsFragment card = openCard(main);
		// With a single friend, the card shown is that friend's.
		assertEquals("ch41791110022", card.friendName);

		// The friend's side is a plain XMPP connection to the local chat server, without TLS or
		// SASL, logged in as the second user.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "chat.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		peer = new XMPPConnection(config);
		peer.connect();
		peer.login("ch41791110022", "zenvino");
		// The listener runs on the connection's thread while the test thread reads, hence the
		// thread-safe list.
		List<String> received = new CopyOnWriteArrayList<String>();
		peer.getChatManager().addChatListener((chat, local) -> chat.addMessageListener((c, m) -> received.add(m.getBody())));

		// The card's top button opens the chat room in the same pane; the wait also needs the
		// room's static isLoad flag.
		card.topBtn.performClick();
		PadChatRoomFragment[] room = new PadChatRoomFragment[1];
		assertTrue(ChatFixture.waitFor(() -> {
			Object f = main.getSupportFragmentManager().findFragmentById(R.id.pad_chat_info_content);
			room[0] = f instanceof PadChatRoomFragment ? (PadChatRoomFragment) f : null;
			return room[0] != null && PadChatRoomFragment.isLoad;
		}));
		((EditText) room[0].getView().findViewById(R.id.pad_chat_content)).setText("hi friend");
		// The app sends the text wrapped in a JSON body, so the peer reads it back from the text
		// field.
		room[0].getView().findViewById(R.id.pad_chat_bottom_text).performClick();
		assertTrue(ChatFixture.waitFor(() -> !received.isEmpty()));
		assertEquals("hi friend", new org.json.JSONObject(received.get(0)).getString("text"));

		// The reply uses the same JSON body shape so the room can parse it. Two entries are then
		// expected: the sent text at index 0 and the reply at index 1.
		Chat chat = peer.getChatManager().createChat("ch41791110021@chat.example", null);
		Message answer = new Message();
		answer.setBody("{\"text\":\"hi back\",\"messageType\":\"0\"}");
		chat.sendMessage(answer);
		assertTrue(ChatFixture.waitFor(() -> PadChatRoomFragment.mDataArrays.size() == 2));
		assertEquals("hi back", PadChatRoomFragment.mDataArrays.get(1).getText());
	}

	/** The friends of me (or, for getUserBlackList, my blacklist) on the stand-in, by user name with their note names. */
	private java.util.Map<String, String> listed(String method) throws Exception {
		// Queries the server directly with the logged-in user's id and maps each listed userName
		// to its noteName. optString lets through entries with no note name, and a repeated
		// userName keeps its last note.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("user_id", ZenvinoData.getUserInfo(context).get("userId").toString());
		BaseData data = HttpHelper.requestToParse(context, method, params, new BaseData());
		java.util.Map<String, String> names = new java.util.HashMap<String, String>();
		org.json.JSONArray list = data.json.getJSONArray("userList");
		for (int i = 0; i < list.length(); i++) {
			names.put(list.getJSONObject(i).getString("userName"), list.getJSONObject(i).optString("noteName"));
		}
		return names;
	}

	@Test
	public void friendCardRenamesAndDeletesTheFriend() throws Exception {
		PadMainActivity main = openChat("ch41791110023", "ch41791110024");
		PadChatFriendsFragment card = openCard(main);
		// The remark entry opens a dialog; its edit field and confirm button are reached through
		// the latest dialog Robolectric recorded.
		card.remarkLayout.performClick();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.popupWindow_remark_edit)).setText("Bob");
		dialog.findViewById(R.id.pupipwindow_btn_img).performClick();
		// listed throws on a failed request or a missing userList, so the poll treats any
		// exception as not yet and tries again.
		assertTrue(ChatFixture.waitFor(() -> {
			try {
				return "Bob".equals(listed("getUserFriends").get("ch41791110024"));
			} catch (Exception e) {
				return false;
			}
		}));
		// The rename must reach the local chat database as well as the server.
		assertEquals("Bob", new ChatDbOpter(context).getFriendUser("ch41791110024").getNoteName());

		// The bottom button deletes the friend. The wait covers only the local row; by then the
		// server list must be empty too.
		card.bottomBtn.performClick();
		assertTrue(ChatFixture.waitFor(() -> new ChatDbOpter(context).getFriendUser("ch41791110024") == null));
		assertTrue(listed("getUserFriends").isEmpty());
	}

	@Test
	public void friendCardSwitchPutsTheFriendOnTheBlacklist() throws Exception {
		PadMainActivity main = openChat("ch41791110025", "ch41791110026");
		PadChatFriendsFragment card = openCard(main);
		// The switch gets a raw touch pair at one point, down at time 0 and up at time 10, instead
		// of performClick, so its touch handling runs.
		View black = card.getView().findViewById(R.id.contact_newuser_black_btn);
		black.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		black.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(ChatFixture.waitFor(() -> {
			try {
				return listed("getUserBlackList").containsKey("ch41791110026");
			} catch (Exception e) {
				return false;
			}
		}));
		// The local row records the blacklist as the string "1".
		assertEquals("1", new ChatDbOpter(context).getFriendUser("ch41791110026").getIsBlackList());
	}

	@Test
	public void discoverSearchListsTheUsersFoundByName() throws Exception {
		PadMainActivity main = openChat("ch41791110027", "ch41791110028");
		// A third user who is not a friend and whose name alone contains 110029, so the search
		// must list exactly that one.
		server.addUser("ch41791110029", "secret");
		main.chatFragment.getView().findViewById(R.id.chat_bottom_discover_text).performClick();
		idle();
		EditText search = (EditText) main.chatFragment.getView().findViewById(R.id.activity_chat_discover_search_text);
		search.setText("110029");
		// Only an Enter key down is sent; the search must start on it alone.
		search.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		ChatDiscoverListViewFragment[] found = new ChatDiscoverListViewFragment[1];
		assertTrue(ChatFixture.waitFor(() -> {
			Object f = main.getSupportFragmentManager().findFragmentById(R.id.pad_chat_main_content);
			found[0] = f instanceof ChatDiscoverListViewFragment ? (ChatDiscoverListViewFragment) f : null;
			// The results take over the main pane, and the wait also pins their count to one.
			return found[0] != null && found[0].userDataList.size() == 1;
		}));
		assertEquals("ch41791110029", found[0].userDataList.get(0).getUserName());
		// The discover layout is hidden once the results list shows.
		assertEquals(View.GONE, main.chatFragment.discoveLayout.getVisibility());
	}

	/** The user shares (or not) the position the app's requests carry, as the discover menu's switch does. */
	private void share(String userId, String flag) {
		// Sets is_share_location for a user straight on the server and fails the test on an error;
		// the tests use "1" and "0".
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("user_id", userId);
		params.put("is_share_location", flag);
		assertTrue(HttpHelper.requestToParse(context, "modifyUserShareLocation", params, new BaseData()).isSuccess());
	}

	/**
	 * Opens the discover tab and idles so its views exist before the next click.
	 */
	private static void openDiscover(PadMainActivity main) {
		main.chatFragment.getView().findViewById(R.id.chat_bottom_discover_text).performClick();
		idle();
	}

	@Test
	public void discoverNearListsOnlyTheUsersSharingTheirPosition() throws Exception {
		// A position away from 0,0, set before the activity starts.
		BaseActivity.myLocation = new CustomLocation(46.2, 7.3);
		PadMainActivity main = openChat("ch41791110030", "ch41791110031");
		share(server.addUser("ch41791110032", "secret"), "1");
		share(server.addUser("ch41791110033", "secret"), "0");
		openDiscover(main);
		main.chatFragment.getView().findViewById(R.id.activity_chat_discover_nearby).performClick();
		ChatDiscoverListViewFragment[] near = new ChatDiscoverListViewFragment[1];
		assertTrue(ChatFixture.waitFor(() -> {
			Object f = main.getSupportFragmentManager().findFragmentById(R.id.pad_chat_main_content);
			near[0] = f instanceof ChatDiscoverListViewFragment ? (ChatDiscoverListViewFragment) f : null;
			// The wait ends once the list adapter is set, and only then is the count checked, so
			// an extra entry fails the assertion instead of stalling the wait.
			return near[0] != null && near[0].listView.getAdapter() != null;
		}));
		assertEquals(1, near[0].userDataList.size());
		assertEquals("ch41791110032", near[0].userDataList.get(0).getUserName());
	}

	@Test
	public void discoverShakeFindsTheUserWhoShookAroundTheSameTime() throws Exception {
		BaseActivity.myLocation = new CustomLocation(46.2, 7.3);
		PadMainActivity main = openChat("ch41791110034", "ch41791110035");
		// The other user shares and shakes first through getYaoYiYao, so the server holds their
		// shake by the time this user shakes.
		String other = server.addUser("ch41791110036", "secret");
		share(other, "1");
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("user_id", other);
		assertTrue(HttpHelper.requestToParse(context, "getYaoYiYao", params, new BaseData()).isSuccess());
		openDiscover(main);
		// The shadow sensor manager has no accelerometer until one is added here, so the fragment
		// has one to register on.
		android.hardware.SensorManager sensors = (android.hardware.SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		android.hardware.Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// Robolectric's MediaPlayer wants media info for each data source; this provider answers
		// any source, so a sound the fragment plays does not fail.
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
		// nothing in the tablet app opens the shake page (the menu's shake entry opens the slot machine):
		// it goes into the discover window as the other pages do
		ChatDiscoverShakeFragment shake = new ChatDiscoverShakeFragment();
		main.chatFragment.initDiscoverTiger(shake, false);
		// Advances the looper 2100 ms after the fragment goes in, before any reading is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// ShakeListener reads the wall clock: two readings 75 ms apart, 60 m/s² away
		for (float x : new float[] {0, 60}) {
			// Every event carries timestamp 0, so only the real sleep after each one separates
			// them for a listener that reads the clock itself.
			shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] {x, 0, 0}).setTimestamp(0).build());
			Thread.sleep(75);
		}
		// One match only: the user who shook, not the friend or me.
		assertTrue(ChatFixture.waitFor(() -> shake.userDataList.size() == 1));
		assertEquals("ch41791110036", shake.userDataList.get(0).getUserName());
		// The result panel is shown once a match comes back.
		assertEquals(View.VISIBLE, shake.getView().findViewById(R.id.ChatDiscoverShake_findResult).getVisibility());
	}

	@Test
	public void discoverSlotMachineSpinsAndLandsOnUsersFromTheServer() throws Exception {
		PadMainActivity main = openChat("ch41791110037", "ch41791110038");
		// Two more users for the wheels to land on.
		server.addUser("ch41791110039", "secret");
		server.addUser("ch41791110040", "secret");
		openDiscover(main);
		// The discover menu's shake entry opens the slot machine fragment, which the chat fragment
		// keeps in tigerFragment.
		main.chatFragment.getView().findViewById(R.id.activity_chat_discover_shake).performClick();
		ChatDiscoverTigerFragment tiger = main.chatFragment.tigerFragment;
		idle();
		// The wait takes the third wheel's adapter being set as the sign that the machine can
		// spin.
		assertTrue(ChatFixture.waitFor(() -> ((com.zenvino.mobile.common.view.tiger.WheelView) tiger.getView()
				.findViewById(R.id.slot_3)).getViewAdapter() != null));
		View scroll = tiger.getView().findViewById(R.id.myscroll);
		// A drag on the scroll view: down at y 0, a small move to 4, a long move to 164 and up
		// there, all at time 0 and x 10.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 4}, {MotionEvent.ACTION_MOVE, 164},
				{MotionEvent.ACTION_UP, 164}}) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
		}
		// Eight seconds of looper time let the spin run out before the result is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertTrue(ChatFixture.waitFor(() -> tiger.selectArr != null));
		// Three entries come back, and select1Layout opens the first of them as a friend card in
		// the info pane.
		assertEquals(3, tiger.selectArr.length());
		tiger.select1Layout.performClick();
		PadChatFriendsFragment[] card = new PadChatFriendsFragment[1];
		assertTrue(ChatFixture.waitFor(() -> {
			Object f = main.getSupportFragmentManager().findFragmentById(R.id.pad_chat_info_content);
			card[0] = f instanceof PadChatFriendsFragment ? (PadChatFriendsFragment) f : null;
			return card[0] != null && card[0].userData != null;
		}));
		assertEquals(tiger.selectArr.getJSONObject(0).getString("userName"), card[0].friendName);
	}
}
