/*
 * Checks that a stored login starts the chat connection on the phone and the tablet layouts, and
 * that logging out on the phone drops it. ChatFixture starts the servers and resets the phone
 * activity's static fragments before each test. Its stop closes the chat connection and stops the
 * API server after. The tablet test runs OpenfireService by hand, because Robolectric records a
 * started service without creating it.
 */
package com.zenvino.mobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenvino.mobile.R;
import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


/** Chat connection: logging in connects to the chat server (prosody), logging out disconnects. */
@RunWith(RobolectricTestRunner.class)
public class ChatConnectTest {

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

	@Test
	public void phoneStartWithALoggedInUserLogsInToChatAndLogoutDisconnects() throws Exception {
		// The login goes through the app's own HTTP call before the activity exists, so
		// MainActivity finds a stored login when it is created.
		ChatFixture.login(context, server, "ch41791110001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// waitFor gives up after about 10 s and returns false, so a connection that never
		// authenticates fails here.
		assertTrue(ChatFixture.waitFor(ChatFixture::loggedIn));
		assertEquals(OpenfireService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		// The click shows a dialog, and only its positive button ends the session. After it, both
		// the chat connection's login and the app's stored login must be gone.
		MainActivity.menuFragment.getView().findViewById(R.id.menu_sys_set_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ClientConServer.hasLogin());
		assertFalse(ZenvinoData.isLogin(main));
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land", shadows = ShadowMapZoomButtons.class)
	public void tabletStartWithALoggedInUserLogsInToChatThroughOpenfireService() throws Exception {
		ChatFixture.login(context, server, "ch41791110013");
		Robolectric.buildActivity(PadMainActivity.class).setup();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(OpenfireService.class.getName(), service.getComponent().getClassName());
		// The service is created and started with the Intent the activity queued; startCommand(0,
		// 1) passes no flags and start id 1.
		Robolectric.buildService(OpenfireService.class, service).create().startCommand(0, 1);
		assertTrue(ChatFixture.waitFor(ChatFixture::loggedIn));
		// isStart is read after the login wait, to show that the service marked itself started.
		assertTrue(OpenfireService.isStart);
	}
}
