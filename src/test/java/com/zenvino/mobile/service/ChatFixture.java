package com.zenvino.mobile.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.fragment.HomeFragment;
import com.zenvino.mobile.activity.phone.fragment.MenuFragment;
import com.zenvino.mobile.activity.phone.fragment.chat.ChatRootFragment;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.stubs.ApiServer;

import java.io.File;
import java.time.Duration;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/** For the chat tests: the API stand-in, the chat server (prosody, stubs/prosody) and a logged-in user. */
public final class ChatFixture {

	private ChatFixture() {
	}

	/** Starts prosody when it is not running yet, and the API stand-in; points the hosts at them. */
	public static ApiServer startServers() throws Exception {
		// waitFor blocks until the script exits, so it must return once the server is up. Any
		// nonzero exit stops the test.
		Process p = new ProcessBuilder(new File("stubs/prosody/start.sh").getAbsolutePath()).inheritIO().start();
		if (p.waitFor() != 0) {
			throw new IllegalStateException("prosody did not start");
		}
		ApiServer server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		// The chat host is loopback, where the script's server runs.
		MC_Config.OpenFireURL = "127.0.0.1";
		// the phone main activity's fragments are statics: new ones for each test's activity
		MainActivity.homeFragment = new HomeFragment();
		MainActivity.menuFragment = new MenuFragment();
		MainActivity.chatRootFragment = new ChatRootFragment();
		ChatRootFragment.isLoad = false;
		return server;
	}

	public static void stop(ApiServer server) {
		try {
			ClientConServer.closeConnection();
		} catch (NullPointerException e) {
			// no connection
		}
		// as in a new process: no chat manager of an old connection
		try {
			java.lang.reflect.Field cm = ClientConServer.class.getDeclaredField("cm");
			cm.setAccessible(true);
			cm.set(null, null);
		} catch (ReflectiveOperationException e) {
			// A reflection failure fails the test rather than leaving an old chat manager in
			// place.
			throw new IllegalStateException(e);
		}
		server.stop();
	}

	/** Registers the user on the stand-in and logs in as the app does (userLogin, then setUserInfo). */
	public static String login(Context context, ApiServer server, String userName) {
		// The same password must be used for registration, login and the stored user info.
		String userId = server.addUser(userName, "secret");
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("username", userName);
		params.put("password", "secret");
		// Logs in through the app's own request path, so the stored info has the shape the app
		// reads.
		BaseData data = HttpHelper.requestToParse(context, "userLogin", params, new BaseData());
		ZenvinoData.setUserInfo(context, data.json, "secret");
		ZenvinoData.addZenvinoSetting(context, "currentDataBaseName", "Db_" + userName);
		return userId;
	}

	/** Whether the app's chat connection (ClientConServer's) is logged in. */
	public static boolean loggedIn() {
		try {
			// connection is private and static, hence reflection and get(null).
			java.lang.reflect.Field field = ClientConServer.class.getDeclaredField("connection");
			field.setAccessible(true);
			org.jivesoftware.smack.XMPPConnection connection = (org.jivesoftware.smack.XMPPConnection) field.get(null);
			// All three must hold. An authenticated connection still counts as not logged in while
			// the chat manager is unset.
			return connection != null && connection.isAuthenticated() && ClientConServer.getChatManager() != null;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Idles the main looper until the condition holds (about 10 s at most). */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds of 100 ms looper time plus 50 ms real sleep.
		for (int i = 0; i < 200; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		// One last check after the final round.
		return condition.getAsBoolean();
	}
}
