/*
 * Robolectric tests that walk from MainActivity through the contact menu into the discover list
 * and open one of its items. They then check the outcome by calling the API directly through
 * HttpHelper against the stub ApiServer that ChatFixture starts. Each test logs in one account and
 * adds a second one on the server. It drives the UI with the discover, next and firstPerson
 * helpers, then polls the server with call until the expected ask or friend list appears.
 */
package com.zenvino.mobile.activity.phone.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.service.ChatFixture;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.stubs.ApiServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.TreeMap;

/** Discover: search a user and greet them; a friend request accepted from the new-friends list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMapZoomButtons.class)
public class ChatDiscoverActivityTest {

	private ApiServer server;
	private Context context;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own stub server from the fixture, and tearDown stops it.
		server = ChatFixture.startServers();
		context = RuntimeEnvironment.getApplication();
		// myLocation is a static field, so the coordinates the near-people test sets would outlive
		// that test without this reset to (0, 0).
		BaseActivity.myLocation = new CustomLocation(0, 0);
	}

	@After
	public void tearDown() {
		ChatFixture.stop(server);
	}

	/**
	 * Sends user_id, friend_id and a fixed "hello" content with every method, even when only a
	 * list is wanted. It asserts success, so a failed request also fails a test from inside
	 * waitFor. optJSONArray gives null when the response has no userList.
	 */
	private JSONArray call(String method, String userId, String friendId) throws Exception {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("user_id", userId);
		params.put("friend_id", friendId);
		params.put("content", "hello");
		BaseData data = HttpHelper.requestToParse(context, method, params, new BaseData());
		assertTrue(data.isSuccess());
		return data.json.optJSONArray("userList");
	}

	private Activity next(Activity from) throws Exception {
		// getNextStartedActivity removes the most recent started intent from the shadow's queue,
		// so each call consumes one screen change.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The target class is read from the intent's component name, so the helper can build
		// whichever screen was started; setup runs it through create, start and resume.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	/** From the start to the discover list, then its item (0 near, 1 new friends, 2 blacklist, 3 search). */
	private Activity discover(int item) throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// menuFragment is reached statically on MainActivity rather than through the main
		// instance.
		MainActivity.menuFragment.getView().findViewById(R.id.menu_contact_btn).performClick();
		// Runs the tasks the click posted to the main looper, so the views it brings up exist
		// before the next findViewById.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.chat_bottom_discover_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) main.findViewById(R.id.chat_root_discover_list)).performItemClick(null, item, item);
		return next(main);
	}

	/** The discover list's first person, once loaded, opened on a card. */
	private ChatUserInfoActivity firstPerson(Activity list) throws Exception {
		// The people arrive from the server after the screen opens, so this polls until the
		// adapter holds at least one row.
		assertTrue(ChatFixture.waitFor(() -> {
			ListView people = (ListView) list.findViewById(R.id.chat_discover_list);
			return people != null && people.getAdapter() != null && people.getAdapter().getCount() > 0;
		}));
		((ListView) list.findViewById(R.id.chat_discover_list)).performItemClick(null, 0, 0);
		return (ChatUserInfoActivity) next(list);
	}

	@Test
	public void searchFindsAUserAndTheGreetingBecomesTheirFriendRequest() throws Exception {
		String me = ChatFixture.login(context, server, "ch41791110006");
		String other = server.addUser("ch41791110007", "secret");
		// Item 3 is the search screen.
		Activity search = discover(3);
		((EditText) search.findViewById(R.id.chat_discover_search_txt)).setText("1110007");
		search.findViewById(R.id.chat_discover_search_confirm_btn).performClick();
		// Confirming the search starts a results list; next builds it and firstPerson opens its
		// first row.
		ChatUserInfoActivity card = firstPerson(next(search));
		// a stranger's card has no blacklist switch
		assertEquals(View.GONE, card.findViewById(R.id.black_set_layout).getVisibility());
		// After top_btn, the text typed into greet_text is sent by send_btn.
		card.findViewById(R.id.top_btn).performClick();
		((EditText) card.findViewById(R.id.greet_text)).setText("Want to ski?");
		card.findViewById(R.id.send_btn).performClick();
		assertTrue(ChatFixture.waitFor(() -> {
			try {
				// Asks are read as the other user with me as friend_id. call throws checked
				// exceptions, so it is wrapped to fit the lambda.
				JSONArray asks = call("getUserAskList", other, me);
				return asks.length() == 1 && "Want to ski?".equals(asks.getJSONObject(0).getString("message"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}));
	}

	@Test
	public void friendRequestAcceptedFromNewFriendsMakesBothFriends() throws Exception {
		String me = ChatFixture.login(context, server, "ch41791110008");
		String other = server.addUser("ch41791110009", "secret");
		// Seeds a request between the two accounts before the screen opens, so the new-friends
		// list has one entry.
		call("addUserAsk", other, me);
		Activity list = discover(1);
		// accepting sends a chat message: wait for the chat login the start begins
		assertTrue(ChatFixture.waitFor(ChatFixture::loggedIn));
		ChatUserInfoActivity card = firstPerson(list);
		// On this card top_btn accepts the request.
		card.findViewById(R.id.top_btn).performClick();
		assertTrue(ChatFixture.waitFor(() -> {
			try {
				return call("getUserFriends", other, me).length() == 1;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}));
		// Once accepted, no ask between the two is left pending.
		assertEquals(0, call("getUserAskList", me, other).length());
	}

	/**
	 * Sets a user's is_share_location flag on the server, "1" to share and "0" not to, and asserts
	 * the call succeeded.
	 */
	private void shareLocation(String userId, String share) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("user_id", userId);
		params.put("is_share_location", share);
		assertTrue(HttpHelper.requestToParse(context, "modifyUserShareLocation", params, new BaseData()).isSuccess());
	}

	@Test
	public void nearPeopleListsOnlyUsersSharingTheirPosition() throws Exception {
		ChatFixture.login(context, server, "ch41791110010");
		String near = server.addUser("ch41791110011", "secret");
		String hidden = server.addUser("ch41791110012", "secret");
		// Places this device at the given coordinates; setUp restores (0, 0) for the next test.
		BaseActivity.myLocation = new CustomLocation(46.10, 7.23);
		shareLocation(near, "1");
		shareLocation(hidden, "0");
		Activity list = discover(0);
		ChatUserInfoActivity card = firstPerson(list);
		// Only the sharing user is listed: exactly one row, and the card opened from it belongs to
		// near.
		assertEquals(1, ((ListView) list.findViewById(R.id.chat_discover_list)).getAdapter().getCount());
		assertEquals(near, card.userId);
	}
}
