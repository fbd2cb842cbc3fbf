/*
 * Runs the contact flow end to end against a stub API server that is started before each test and
 * stopped after it. A logged-in user adds a friend through the API and opens the contact list from
 * the side menu. The user then taps the friend to open the card, saves a remark and presses the
 * blacklist button. After each UI step the test polls the server with `list`, which posts the user
 * and friend ids and returns the reply's "userList" array. Screens are chained by `next`, which
 * builds whatever activity the previous one last started, so the steps must follow the order the
 * screens open in.
 */
package com.zenvino.mobile.activity.phone.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.ZenvinoData;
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

/** Contacts: the friend list, a friend's card, its remark and the blacklist. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMapZoomButtons.class)
public class ChatUserInfoActivityTest {

	/**
	 * A fresh stub server for each test, so users, friends and blacklist entries never carry over
	 * between tests.
	 */
	private ApiServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = ChatFixture.startServers();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		ChatFixture.stop(server);
	}

	/**
	 * Sends one API call with user_id and friend_id, and asserts that the reply reports success
	 * before the array is read. The TreeMap keeps the parameters in key order. If the reply has no
	 * "userList" array, optJSONArray returns null rather than throwing.
	 */
	private JSONArray list(String method, String userId, String friendId) throws Exception {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("user_id", userId);
		params.put("friend_id", friendId);
		BaseData data = HttpHelper.requestToParse(context, method, params, new BaseData());
		assertTrue(data.isSuccess());
		return data.json.optJSONArray("userList");
	}

	/**
	 * Robolectric records started intents instead of launching them. This reads the intent `from`
	 * started, loads its target class by name and drives that class through setup with the intent.
	 * If nothing was started, the intent is null and the call throws.
	 */
	private Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void friendCardFromTheContactListSetsRemarkAndBlacklist() throws Exception {
		String me = ChatFixture.login(context, server, "ch41791110004");
		String friend = server.addUser("ch41791110005", "secret");
		list("addUserFriends", me, friend);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until the setting "userfriends_update_status" reads "true" before the contacts are
		// opened, so that the list built next contains the friend added above.
		assertTrue(ChatFixture.waitFor(() -> "true".equals(ZenvinoData.getSetting(context, "userfriends_update_status"))));

		MainActivity.menuFragment.getView().findViewById(R.id.menu_contact_btn).performClick();
		// Runs the work posted to the main looper so the contact fragment and its list view exist
		// before polling starts.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ChatFixture.waitFor(() -> {
			ListView contacts = (ListView) main.findViewById(R.id.chat_root_content).findViewById(R.id.chat_contact_listview);
			return contacts != null && contacts.getAdapter() != null && contacts.getAdapter().getCount() > 0;
		}));
		ListView contacts = (ListView) main.findViewById(R.id.chat_root_content).findViewById(R.id.chat_contact_listview);
		contacts.performItemClick(null, 1, 1); // 0 is the letter
		// The row click starts the friend's card, and `next` builds it from that intent.
		ChatUserInfoActivity card = (ChatUserInfoActivity) next(main);

		card.findViewById(R.id.remark_name_layout).performClick();
		Activity set = next(card);
		((EditText) set.findViewById(R.id.profile_value_edit)).setText("Ski buddy");
		set.findViewById(R.id.save_btn).performClick();
		// Polls getUserFriends until the first friend's "noteName" equals the saved text. The
		// lambda cannot throw checked JSON exceptions, so they are wrapped.
		assertTrue(ChatFixture.waitFor(() -> {
			try {
				return "Ski buddy".equals(list("getUserFriends", me, friend).getJSONObject(0).getString("noteName"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}));

		// The blacklist button is pressed with a raw down/up touch pair at (1, 1), both stamped
		// with the same uptime, so anything listening for touches on it sees a full press.
		long t = SystemClock.uptimeMillis();
		android.view.View black = card.findViewById(R.id.black_btn);
		black.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		black.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(ChatFixture.waitFor(() -> {
			try {
				return list("getUserBlackList", me, friend).length() == 1;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}));
		// The single blacklist entry must carry "isBlackList" set to "1".
		assertEquals("1", list("getUserBlackList", me, friend).getJSONObject(0).getString("isBlackList"));
	}
}
