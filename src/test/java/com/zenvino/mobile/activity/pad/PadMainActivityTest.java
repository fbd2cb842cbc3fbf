/*
 * Exercises the tablet main screen under Robolectric against a local ApiServer stub: startup from
 * WelcomeActivity, the cover-flow and top-bar buttons and the fragment or activity each opens, the
 * search box, update icon, unread badge, first-run support dialog, image zoom, logout, language
 * switch, SOS and swipe. Tests read PadMainActivity's fields such as currentFragment, hscroll and
 * the buttons directly, and a fragment's private type field by reflection. login() stores a user
 * through HttpHelper and ZenvinoData without any UI, so a later start() sees that user. Statics
 * are reset around each test because they persist in the JVM.
 */
package com.zenvino.mobile.activity.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ListView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.WelcomeActivity;
import com.zenvino.mobile.activity.pad.fragment.PadAchievementFragment;
import com.zenvino.mobile.activity.pad.fragment.PadChallengeFragment;
import com.zenvino.mobile.activity.pad.fragment.PadChatFragment;
import com.zenvino.mobile.activity.pad.fragment.PadHomeFragment;
import com.zenvino.mobile.activity.pad.fragment.PadMapCenterFragment;
import com.zenvino.mobile.activity.pad.fragment.PadNewsFragment;
import com.zenvino.mobile.activity.pad.fragment.PadOfflineFragment;
import com.zenvino.mobile.activity.pad.fragment.PadOfflineSearchFragment;
import com.zenvino.mobile.activity.pad.fragment.PadParkFragment;
import com.zenvino.mobile.activity.pad.fragment.PadPostCardFragment;
import com.zenvino.mobile.activity.pad.fragment.PadProfileFragment;
import com.zenvino.mobile.activity.pad.fragment.PadSettingFragment;
import com.zenvino.mobile.activity.pad.fragment.PadSkyFragment;
import com.zenvino.mobile.activity.pad.fragment.PadSosFragment;
import com.zenvino.mobile.activity.pad.fragment.PadWeatherFragment;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.common.data.chat.ChatMessage;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.NewSkyRunService;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.LangChange;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/** The tablet main screen: home, top bar, cover-flow, search box, badges, dialogs, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = ShadowMapZoomButtons.class)
public class PadMainActivityTest {
	/**
	 * Started on a free port in setUp and stopped in tearDown.
	 */
	private ApiServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Reset before each test because these statics keep whatever an earlier test left.
		MC_Config.isLangPlace = true;
		MC_Config.appPadUpdateMainHomeIsClick = false;
		ChatDbOpter.haveLoadDb = false;
		BaseActivity.myLocation = new CustomLocation(0, 0);
		server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		// the offline map, as the first run leaves it
		Files.copy(new File("stubs/data/map", MC_Config.DEFAULT_MAPFILENAME).toPath(),
				new File(context.getExternalFilesDir(null), MC_Config.DEFAULT_MAPFILENAME).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	@After
	public void tearDown() {
		server.stop();
		// sticky statics the next test classes (phone, chat) read
		PadMainActivity.mContext = null;
		MC_Config.isLangPlace = false;
		MC_Config.appPadUpdateMainHomeIsClick = false;
	}

	/**
	 * Advances the main looper by 600 ms of virtual time in three steps with no real sleep, so
	 * only main-looper work runs; background threads are not waited on here.
	 */
	private void idle() {
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
	}

	private PadMainActivity start() {
		PadMainActivity main = Robolectric.buildActivity(PadMainActivity.class).setup().get();
		idle();
		return main;
	}

	/**
	 * Logs in against the stub, then writes the user info with the password and the "Db_" database
	 * name, the same setting the UI login leaves.
	 */
	private void login() throws Exception {
		server.addUser("u1", "pwd");
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("username", "u1");
		params.put("password", "pwd");
		BaseData data = HttpHelper.requestToParse(context, "userLogin", params, new BaseData());
		assertTrue(data.isSuccess());
		ZenvinoData.setUserInfo(context, data.json, "pwd");
		ZenvinoData.addZenvinoSetting(context, "currentDataBaseName", "Db_u1");
	}

	private Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * getDeclaredField looks only at the object's own class, so a field declared in a superclass
	 * throws NoSuchFieldException.
	 */
	private static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Clicks the cover-flow item at index (the cover-flow is rebuilt after each click). */
	private void clickIcon(PadMainActivity main, int index) {
		// The index is the child's position at click time; the rebuilt cover-flow keeps 18
		// children, as the tests assert.
		main.hscroll.getChildAt(index).performClick();
		idle();
	}

	@Test
	public void tabletStartShowsHomeWithTopBarAndCoverFlow() throws Exception {
		// Uncaught exceptions from any thread during startup are collected instead of killing the
		// run, and the old handler is restored after the 200 ms sleep lets background threads
		// finish.
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Intent next = null;
		// WelcomeActivity starts the main screen later, so the recorded start is polled up to 200
		// times with 200 ms of looper time and a 20 ms sleep each; if none comes, next is null and
		// the next line fails.
		for (int i = 0; i < 200 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			next = nextStarted();
			if (next == null) {
				Thread.sleep(20);
			}
		}
		assertEquals(PadMainActivity.class.getName(), next.getComponent().getClassName());
		PadMainActivity main = Robolectric.buildActivity(PadMainActivity.class, next).setup().get();
		idle();
		Thread.sleep(200);
		Thread.setDefaultUncaughtExceptionHandler(old);
		// logged out: the friends request is skipped, no thread dies
		assertTrue(crashes.toString(), crashes.isEmpty());
		assertTrue(main.currentFragment instanceof PadHomeFragment);
		assertTrue(main.currentFragment.isVisible());
		assertEquals(18, main.hscroll.getChildCount());
		for (View v : new View[] { main.sosBtn, main.skyBtn, main.mapBtn, main.chatBtn, main.setBtn, main.searchText }) {
			assertEquals(View.VISIBLE, v.getVisibility());
		}
	}

	@Test
	public void coverFlowOpensTheScreenOfEachLabelLoggedOut() throws Exception {
		PadMainActivity main = start();
		// Each row holds a cover-flow index, the fragment class it should show, and the expected
		// key: compared with selectPoiKey for offline screens, with the fragment's type field
		// otherwise, or skipped when null. The last row returns to home.
		Object[][] expected = { { 0, PadHomeFragment.class, null }, { 2, PadNewsFragment.class, "Action" },
				{ 3, PadOfflineFragment.class, "restaurants_bars" }, { 4, PadNewsFragment.class, "News" },
				{ 5, PadWeatherFragment.class, null }, { 6, PadParkFragment.class, "Pistes" }, { 7, PadParkFragment.class, "Remon" },
				{ 8, PadParkFragment.class, "Park" }, { 9, PadNewsFragment.class, "Webcam" },
				{ 10, PadOfflineFragment.class, "hebergements" }, { 11, PadOfflineFragment.class, "activites_loisirs" },
				{ 12, PadOfflineFragment.class, "shopping" }, { 13, PadOfflineFragment.class, "informations_utiles" },
				{ 15, PadChallengeFragment.class, null }, { 17, PadAchievementFragment.class, null }, { 0, PadHomeFragment.class, null } };
		for (Object[] e : expected) {
			clickIcon(main, (Integer) e[0]);
			Fragment f = main.currentFragment;
			assertEquals("icon " + e[0], e[1], f.getClass());
			assertTrue("icon " + e[0], f.isVisible());
			if (f instanceof PadOfflineFragment) {
				assertEquals(e[2], main.selectPoiKey);
			} else if (e[2] != null) {
				assertEquals(e[2], field(f, "type"));
			}
			assertNull("icon " + e[0], nextStarted());
		}
		// profile and postcards ask for a login first; the mountain camera is an activity
		Object[][] activities = { { 1, PadLoginActivity.class }, { 14, PadLoginActivity.class }, { 16, PadMountainMainActivity.class } };
		// Logged out, indices 1 and 14 start the login screen and 16 starts the mountain activity,
		// each leaving the home fragment current.
		for (Object[] e : activities) {
			clickIcon(main, (Integer) e[0]);
			Intent next = nextStarted();
			assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
			assertTrue(main.currentFragment instanceof PadHomeFragment);
		}
	}

	@Test
	public void topBarOpensSosSkyMapSettingsAndChatNeedsALogin() throws Exception {
		// NewSkyRunService makes a static Handler: PadSkyFragment's own thread may load it first and fail
		// (the sport issue's part); here it is loaded on the main thread, as the sky screen's onResume does
		Class.forName(NewSkyRunService.class.getName());
		// Each top-bar button must swap the fragment inside the activity rather than start a new
		// one.
		PadMainActivity main = start();
		Object[][] expected = { { main.sosBtn, PadSosFragment.class }, { main.skyBtn, PadSkyFragment.class },
				{ main.mapBtn, PadMapCenterFragment.class }, { main.setBtn, PadSettingFragment.class } };
		for (Object[] e : expected) {
			((View) e[0]).performClick();
			idle();
			assertEquals(e[1], main.currentFragment.getClass());
			assertTrue(main.currentFragment.isVisible());
		}
		// Chat while logged out starts the login screen and leaves the last fragment, the
		// settings, in place.
		main.chatBtn.performClick();
		idle();
		assertEquals(PadLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(main.currentFragment instanceof PadSettingFragment);
	}

	@Test
	public void loggedInTheProfilePostcardsAndChatOpen() throws Exception {
		// Stored before start() so the activity comes up already logged in.
		login();
		PadMainActivity main = start();
		clickIcon(main, 1);
		assertTrue(main.currentFragment instanceof PadProfileFragment);
		clickIcon(main, 14);
		assertTrue(main.currentFragment instanceof PadPostCardFragment);
		main.chatBtn.performClick();
		idle();
		assertTrue(main.currentFragment instanceof PadChatFragment);
		assertTrue(main.currentFragment.isVisible());
		assertNull(nextStarted());
	}

	@Test
	public void searchBoxOpensTheOfflineSearchOnlyFromAnOfflineScreen() {
		// Enter on the home screen does nothing; after index 3 opens an offline list, the same key
		// opens the offline search with "bar" as its argument.
		PadMainActivity main = start();
		main.searchText.setText("bar");
		KeyEvent enter = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
		main.searchText.dispatchKeyEvent(enter);
		idle();
		assertTrue(main.currentFragment instanceof PadHomeFragment);

		clickIcon(main, 3);
		main.searchText.dispatchKeyEvent(enter);
		idle();
		assertTrue(main.currentFragment instanceof PadOfflineSearchFragment);
		assertTrue(main.currentFragment.isVisible());
		assertEquals("bar", main.getArgStr("searchkey"));
		assertEquals(18, main.hscroll.getChildCount());
	}

	@Test
	public void updateIconShowsANewPoiVersionUntilTheSettingsAreOpened() {
		// With current and last POI versions both 7 the icon stays hidden; raising the current
		// version to 8 and calling checkVersion shows it, and opening the settings hides it again.
		ZenvinoData.addZenvinoSetting(context, "POI_CURRENT_VERSION", "7");
		ZenvinoData.addZenvinoSetting(context, "POI_LAST_VERSION", "7");
		PadMainActivity main = start();
		assertEquals(View.INVISIBLE, main.updateIcon.getVisibility());
		ZenvinoData.addZenvinoSetting(context, "POI_CURRENT_VERSION", "8");
		main.checkVersion();
		assertEquals(View.VISIBLE, main.updateIcon.getVisibility());
		main.setBtn.performClick();
		idle();
		assertEquals(View.INVISIBLE, main.updateIcon.getVisibility());
	}

	@Test
	public void unreadBadgeCountsTheUnreadMessages() throws Exception {
		login();
		ChatDbOpter db = new ChatDbOpter(context);
		// Three messages from u2, two of them unread, so the badge must read "2".
		for (boolean read : new boolean[] { false, false, true }) {
			ChatMessage msg = new ChatMessage();
			msg.setFriendUser("u2");
			msg.setMessage("hi");
			msg.setSendDate("2026-12-10 10:00:00");
			msg.setMsgType("0");
			msg.setIsFrom("1");
			msg.setRead(read);
			db.addMsg(msg);
		}
		PadMainActivity main = start();
		// Polls up to 50 times with real sleeps between idles, so work done off the main looper
		// can reach the badge.
		for (int i = 0; i < 50 && main.msgNumTextView.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals(View.VISIBLE, main.msgNumTextView.getVisibility());
		assertEquals("2", main.msgNumTextView.getText().toString());
	}

	@Test
	public void firstRunSupportDialogSendsAMailOnceOnly() {
		// The first start shows the support dialog; its positive button starts a chooser wrapping
		// an ACTION_SEND mail and finishes the activity.
		PadMainActivity main = start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(main.isFinishing());

		// After the dialog state is reset, a second start shows no dialog, so the first answer is
		// remembered across starts.
		ShadowAlertDialog.reset();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void firstRunSupportDialogCallsWhenAllowed() {
		// With CALL_PHONE granted, the negative button starts a direct ACTION_CALL.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0041000000000", call.getData().toString());
	}

	@Test
	public void imageZoomOpensAndTheTopBarListenerClosesIt() throws Exception {
		PadMainActivity main = start();
		// showImage reads the file path from the view's tag, so a real 4x4 PNG is written and its
		// path set as the tag.
		File image = new File(context.getCacheDir(), "zoom.png");
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(image);
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		android.widget.ImageView thumb = new android.widget.ImageView(main);
		thumb.setTag(image.getPath());
		main.showImage(thumb);
		assertEquals(View.VISIBLE, main.showImg.getVisibility());
		assertNotNull(main.showImg.getDrawable());
		main.showImg.performClick();
		assertEquals(View.INVISIBLE, main.showImg.getVisibility());
	}

	@Test
	public void logoutClearsTheUserAndShowsTheSettings() throws Exception {
		login();
		PadMainActivity main = start();
		// Logout from the profile menu clears the user and switches to the settings fragment while
		// the cover-flow keeps its 18 items.
		clickIcon(main, 1);
		// the profile's menu: user info, preferences, logout
		ListView menu = (ListView) main.currentFragment.getView().findViewById(R.id.listView);
		menu.performItemClick(null, 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(ZenvinoData.isLogin(context));
		assertTrue(main.currentFragment instanceof PadSettingFragment);
		assertTrue(main.currentFragment.isVisible());
		assertEquals(18, main.hscroll.getChildCount());
	}

	@Test
	public void languageSliderInTheSettingsSwitchesEveryLabel() throws Exception {
		PadMainActivity main = start();
		try {
			main.setBtn.performClick();
			idle();
			SeekBar bar = (SeekBar) main.currentFragment.getView().findViewById(R.id.setting_right_seekBar);
			// Progress 0 followed by a touch-up switches the language to French; the switch
			// rebuilds PadMainActivity, so mContext then holds a different instance with
			// translated labels.
			bar.setProgress(0);
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			idle();
			assertEquals("fr", ZenvinoData.getSettingLanguage(context));
			assertEquals("Accueil", BaseActivity.MC_HOME_left_title_home);
			assertEquals("Langue", BaseActivity.MC_SET_set_language);
			PadMainActivity again = PadMainActivity.mContext;
			assertNotSame(main, again);
			assertEquals("Accueil", ((TextView) again.findViewById(R.id.home_title)).getText().toString());
		} finally {
			// The label strings are statics that later tests read, so English is restored in the
			// setting and in both string tables even if an assertion fails.
			ZenvinoData.addZenvinoSetting(context, "language", "en");
			StringGet.changeLanguage(context.getAssets().open("language/common_en.properties"));
			new LangChange().changeLanguage(context.getAssets().open("ios_langugage/common_en.properties"));
		}
	}

	@Test
	public void sosShowsThePositionCallsAndSendsTheSms() {
		// Location permissions and a last-known GPS fix at 46.1, 7.2 are set before start, and the
		// language is forced to English so the texts match.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(46.1);
		fix.setLongitude(7.2);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		ZenvinoData.addZenvinoSetting(context, "language", "en");
		PadMainActivity main = start();
		main.sosBtn.performClick();
		idle();
		View sos = main.currentFragment.getView();
		TextView position = (TextView) sos.findViewById(R.id.sos_title_line3);
		for (int i = 0; i < 50 && !position.getText().toString().contains("46"); i++) {
			idle();
		}
		// Latitude then longitude, four decimals each, joined by "-": 46.1 becomes "46.1000" and
		// 7.2 becomes "7.2000".
		assertEquals("46.1000-7.2000", position.getText().toString());

		sos.findViewById(R.id.nearest_call_btn).performClick();
		// The call button asks first; confirming starts ACTION_CALL to MC_Config.defaultJinJiTel.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + MC_Config.defaultJinJiTel, call.getData().toString());

		sos.findViewById(R.id.nearest_sms_btn).performClick();
		Intent sms = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:144", sms.getData().toString());
		// The SMS goes to 144 and its body gives the longitude before the latitude, each with four
		// decimals.
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").startsWith("***SOS***\nMy location: long. [7.2000], lat [46.1000]"));
	}

	@Test
	public void swipingUpOpensTheChatForAnAdministratorOnly() throws Exception {
		PadMainActivity main = start();
		// Logged out, swiping up changes nothing; once the stored user has isAdministrator "1",
		// the same swipe opens the chat.
		swipeUp(main.backImage);
		assertTrue(main.currentFragment instanceof PadHomeFragment);
		assertEquals(18, main.hscroll.getChildCount());

		login();
		ZenvinoData.setUserInfo(context, new org.json.JSONObject(ZenvinoData.getUserInfo(context)).put("isAdministrator", "1"), "pwd");
		swipeUp(main.backImage);
		assertTrue(main.currentFragment instanceof PadChatFragment);
		assertTrue(main.currentFragment.isVisible());
	}

	/**
	 * Down at y 500 and up at y 400 10 ms later, with x unchanged: a 100-pixel upward swipe.
	 */
	private void swipeUp(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 400, 0));
		idle();
	}
}
