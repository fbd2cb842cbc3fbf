/*
 * Drives the side menu of a MainActivity started by PhoneHome. Each test sets the login state and
 * settings before calling `start`, because the screen reads them while it starts. Clicks go
 * through `click`, which idles the main looper so fragment switches, dialogs and started intents
 * are in place before the assertions. `next` reads started activities back from the application
 * shadow. The tests cover menu visibility, switching between the static fragments held on
 * MainActivity, the new-data flags, targets when logged out and logged in, logout and the
 * email-or-call dialogs.
 */
package com.zenvino.mobile.activity.phone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.LoginActivity;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.PhoneHome;
import com.zenvino.mobile.activity.phone.PhoneUserProfileActivity;
import com.zenvino.mobile.activity.phone.fragment.chat.ChatRootFragment;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** The side menu: profile or login, home, contacts, settings, logout, "email or call". */
@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

	private ApiServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Only the server is prepared here. `start` is left to each test, so the test can log in
		// or write settings first.
		server = PhoneHome.prepare();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void start() {
		main = PhoneHome.start();
	}

	private void idle() {
		PhoneHome.idle();
	}

	/**
	 * Idles after the click so listeners that post work have finished before the test asserts.
	 */
	private void click(int id) {
		main.findViewById(id).performClick();
		idle();
	}

	/**
	 * Takes the next recorded started intent off the application shadow, or returns null if there
	 * is none. Each call consumes one intent.
	 */
	private Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void menuOpensFromTheTopBarAndSwitchesBetweenSettingsAndHome() {
		start();
		// The menu frame is hidden until the top-bar button is pressed.
		assertFalse(main.findViewById(R.id.menu_frame).isShown());
		click(R.id.topMenu);
		assertTrue(main.findViewById(R.id.menu_frame).isShown());

		// This entry switches to setFragment, closes the menu and sets the top title to the
		// settings title.
		click(R.id.menu_chat_btn);
		assertTrue(main.currentFragment == MainActivity.setFragment);
		assertFalse(main.findViewById(R.id.menu_frame).isShown());
		assertEquals(MainActivity.MC_HOME_left_title_set, main.topTitle.getText().toString());

		// on another page the SOS button leads back home
		click(R.id.sosBtn);
		assertTrue(main.currentFragment == MainActivity.homeFragment);
		assertTrue(MainActivity.homeFragment.isVisible());
		assertFalse(MainActivity.setFragment.isVisible());

		// Going to settings and back through menu_home_btn checks the menu's own home entry as
		// well as the SOS route.
		click(R.id.menu_chat_btn);
		click(R.id.menu_home_btn);
		assertTrue(main.currentFragment == MainActivity.homeFragment);
	}

	@Test
	public void newOfflineDataIsFlaggedUntilTheMenuAndSettingsAreSeen() {
		Context context = RuntimeEnvironment.getApplication();
		// A current version of 7 above a last version of 6 marks the offline data as new, so both
		// flags start visible. Opening the menu clears only the top-bar icon. menu_new stays until
		// the settings page has been opened.
		ZenvinoData.addZenvinoSetting(context, "POI_CURRENT_VERSION", "7");
		ZenvinoData.addZenvinoSetting(context, "POI_LAST_VERSION", "6");
		start();
		assertEquals(View.VISIBLE, main.findViewById(R.id.appUpdateIcon).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_new).getVisibility());
		click(R.id.topMenu);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.appUpdateIcon).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_new).getVisibility());
		click(R.id.menu_chat_btn);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.menu_new).getVisibility());
	}

	@Test
	public void loggedOutTheAvatarAndContactsOpenLogin() {
		start();
		// Logged out, the name field shows the login title and the logout entry menu_sys_set_btn
		// is GONE.
		assertEquals(MainActivity.MC_HOME_left_title_login,
				((TextView) main.findViewById(R.id.user_name)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.menu_sys_set_btn).getVisibility());
		click(R.id.menu_head_btn);
		// Each click must start LoginActivity. `next` consumes one intent per click, so the second
		// check sees the contacts click's intent.
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		click(R.id.menu_contact_btn);
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void loggedInTheAvatarOpensTheProfileAndContactsTheContactTab() throws Exception {
		PhoneHome.logIn();
		start();
		// Logged in, the menu shows the stored user name instead of the login title.
		assertEquals("ann", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
		click(R.id.menu_head_btn);
		assertEquals(PhoneUserProfileActivity.class.getName(), next().getComponent().getClassName());
		click(R.id.menu_contact_btn);
		assertTrue(main.currentFragment == MainActivity.chatRootFragment);
		// The contact entry opens chatRootFragment with tabIndex 2, the contact tab according to
		// the test's name.
		assertEquals(2, ChatRootFragment.tabIndex);
	}

	@Test
	public void logoutClearsTheUserAndGoesHome() throws Exception {
		PhoneHome.logIn();
		// PUSH_NUMBER is seeded with "5" so the test can check that logout resets it to "0".
		ZenvinoData.addZenvinoSetting(RuntimeEnvironment.getApplication(), "PUSH_NUMBER", "5");
		start();
		click(R.id.menu_chat_btn);
		click(R.id.menu_sys_set_btn);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(MainActivity.MC_USER_logout_message, shadowOf(dialog).getMessage().toString());
		// Confirms the logout with the positive button, then idles so the logout work and the
		// switch home complete.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Context context = RuntimeEnvironment.getApplication();
		assertFalse(ZenvinoData.isLogin(context));
		// Logout also empties the stored database name.
		assertEquals("", ZenvinoData.getSetting(context, "currentDataBaseName"));
		assertEquals("0", ZenvinoData.getSetting(context, "PUSH_NUMBER"));
		assertTrue(main.currentFragment == MainActivity.homeFragment);
		assertEquals(MainActivity.MC_HOME_left_title_login,
				((TextView) main.findViewById(R.id.user_name)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.menu_sys_set_btn).getVisibility());
	}

	@Test
	public void phoneEntryOffersEmailOrCall() {
		start();
		click(R.id.menu_phone_btn);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button starts an ACTION_CHOOSER whose wrapped intent is a SENDTO to mailto:
		// plus MC_Config.defaultMail.
		assertEquals(MainActivity.MC_HOME_left_title_call, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + MC_Config.defaultMail, mail.getDataString());

		// The negative button opens a second, different dialog. The positive button of that dialog
		// starts an intent with tel: plus MC_Config.defaultTel.
		click(R.id.menu_phone_btn);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(call != dialog);
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent tel = next();
		assertEquals("tel:" + MC_Config.defaultTel, tel.getDataString());
	}
}
