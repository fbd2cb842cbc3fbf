package com.zenvino.mobile.activity.phone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.phone.fragment.HomeFragment;
import com.zenvino.mobile.activity.phone.fragment.MenuFragment;
import com.zenvino.mobile.activity.phone.fragment.SettingFragment;
import com.zenvino.mobile.activity.phone.fragment.chat.ChatRootFragment;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.stubs.ApiServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.time.Duration;

/** The phone main activity as the tests of its pages start it. */
public final class PhoneHome {

	/**
	 * Holds only static helpers, so there is nothing to instantiate.
	 */
	private PhoneHome() {
	}

	/**
	 * Fresh pages (MainActivity keeps them in statics), hosts on a new stand-in, no network,
	 * and not the first run (the first run's map download is the offline data's job).
	 */
	public static ApiServer prepare() throws IOException {
		MC_Config.isLangPlace = false;
		MC_Config.mainHomeIndex = 0;
		MC_Config.appPhoneUpdateMainHomeIsClick = false;
		MC_Config.appPhoneUpdateMenuIsClick = false;
		MainActivity.homeFragment = new HomeFragment();
		MainActivity.menuFragment = new MenuFragment();
		MainActivity.setFragment = new SettingFragment();
		MainActivity.chatRootFragment = new ChatRootFragment();
		ChatRootFragment.isLoad = false;
		ApiServer server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		// Storing the "isFirst" setting makes start-up take the not-first-run path described
		// above.
		ZenvinoData.addZenvinoSetting(RuntimeEnvironment.getApplication(), "isFirst", "isFirst");
		// Called last, after the hosts point at the new server. A test that needs the network
		// calls setNetwork(true) itself.
		setNetwork(false);
		return server;
	}

	public static void setNetwork(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how "no network" is shown. With up, a connected Wi-Fi network
		// is reported.
		shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** MainActivity on its home page, the first-visit notice put away. */
	public static MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// One second of main-looper time lets start-up work posted by the activity run before a
		// test acts.
		idle();
		// Forgets the dialogs shown during start-up, so the latest dialog a test reads is one its
		// own steps opened.
		ShadowDialog.reset();
		return main;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** What a login stores (LoginActivityClosure4). */
	public static void logIn() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ZenvinoData.setUserInfo(context,
				new JSONObject("{\"userId\":\"1\",\"userName\":\"ann\",\"gender\":\"1\"}"), "pwd");
		// The database name is "Db_" followed by the user name, as in
		// ChallengeListActivityTest.logIn.
		ZenvinoData.addZenvinoSetting(context, "currentDataBaseName", "Db_ann");
	}
}
