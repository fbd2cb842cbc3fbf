/*
 * Tests the phone's account flows by driving MainActivity and the activities it starts, against a
 * local ApiServer that holds users and SMS codes. The flows are login by phone or Facebook,
 * registration and password recovery by SMS code, profile edits, password change and logout.
 * Static fields on MC_Config, MainActivity and BaseActivity outlive a test, so setUp resets them
 * and gives MainActivity new fragments. follow builds whichever activity was last started, and
 * waitFor pumps the looper until a condition holds. Results are read from ZenvinoData, from
 * dialogs and from the server through serverLogin.
 */
package com.zenvino.mobile.activity.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.phone.fragment.chat.ChatRootFragment;
import com.zenvino.mobile.activity.phone.fragment.HomeFragment;
import com.zenvino.mobile.activity.phone.fragment.MenuFragment;
import com.zenvino.mobile.activity.phone.fragment.SettingFragment;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.tools.HttpHelper;

import com.zenvino.mobile.R;
import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.service.ShadowTargetSdkContextImpl;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/** The phone's account screens, reached from the side menu of MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTargetSdkContextImpl.class)
public class PhoneAccountTest {

	private ApiServer server;
	/**
	 * The MainActivity controller from the latest openLogin, kept so that logIn can resume it
	 * after the login screen finishes.
	 */
	private ActivityController<MainActivity> main;
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		MC_Config.OpenFireURL = "127.0.0.1"; // the chat server on this machine, if any: logging in goes on without it
		MC_Config.appIsAgreementRegister = false;
		MC_Config.isGotoHome = false;
		MainActivity.isStartChatConnect = false;
		MainActivity.isChangeUserInfo = false;
		// No Facebook session may carry over from another test; the Facebook test opens its own.
		Session.setActiveSession(null);
		// Location state is static on BaseActivity, so each test starts unlocated, at a fixed
		// origin.
		BaseActivity.isLocationed = false;
		BaseActivity.myLocation = new CustomLocation(0, 0);
		// the phone's fragments are static: each test's MainActivity gets new ones
		MainActivity.menuFragment = new MenuFragment();
		MainActivity.homeFragment = new HomeFragment();
		MainActivity.setFragment = new SettingFragment();
		MainActivity.chatRootFragment = new ChatRootFragment();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Each round advances the main looper's clock by 50 ms so delayed posts run, then sleeps 10 ms
	 * for background threads. After at most 200 rounds it asserts the condition, so a timeout
	 * fails here. InterruptedException is rethrown unchecked so callers need not declare it.
	 */
	static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Takes the next intent the application started, which removes it from the queue, so repeated
	 * calls walk through the launches in order. It resolves the component class name to an
	 * Activity subclass and builds and sets up that activity with the intent, as the system would
	 * launch it.
	 */
	private static Activity follow() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(next);
		try {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** MainActivity, then its menu's avatar: the login screen when nobody is logged in. */
	private LoginActivity openLogin() {
		// The controller is stored in the field. Pausing it matches MainActivity leaving the
		// foreground as the login screen opens, and logIn resumes it later.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity.menuFragment.getView().findViewById(R.id.menu_head_btn).performClick();
		main.pause();
		return (LoginActivity) follow();
	}

	private static String alertText() {
		// Returns the latest dialog's message, or null if no dialog was shown; the cast assumes
		// that dialog is an AlertDialog.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** whether an alert with this message has been shown */
	private static boolean shown(String message) {
		// Checks every dialog shown so far, not only the latest, so a message still counts when
		// another dialog followed it.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				return true;
			}
		}
		return false;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Logs in through the login screen; back on MainActivity. */
	private MainActivity logIn(String phone, String pwd) {
		LoginActivity login = openLogin();
		type(login, R.id.user, phone);
		type(login, R.id.pass, pwd);
		login.findViewById(R.id.loginbtn).performClick();
		// The login screen finishes itself on success, so isFinishing signals that the server
		// accepted the credentials.
		waitFor(login::isFinishing);
		// Brings MainActivity back to resumed, as when the login screen closes, and returns it.
		return main.resume().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void logInWithCountryCodePhoneAndPassword() {
		// The server holds the full user name, country prefix plus number. With the default
		// country, typing 791234567 on the login screen is sent as ch41791234567.
		server.addUser("ch41791234567", "secret");
		logIn("791234567", "secret");
		assertTrue(ZenvinoData.isLogin(context));
		assertEquals("ch41791234567", ZenvinoData.getUserInfo(context).get("userName"));
		// The per-user database name is Db_ followed by the user name.
		assertEquals("Db_ch41791234567", ZenvinoData.getSetting(context, "currentDataBaseName"));
		// back on MainActivity, whose chat connection is tried in the background: the menu shows the user
		assertEquals(View.VISIBLE, MainActivity.menuFragment.getView().findViewById(R.id.menu_sys_set_btn).getVisibility());
	}

	@Test
	public void theCountryChosenOnTheWheelPrefixesThePhone() {
		server.addUser("fr33612345678", "secret");
		LoginActivity login = openLogin();
		click(login, R.id.login_country);
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_select_layout).getVisibility());
		// Moves the wheel to the entry whose code is fr; the OK button then takes the wheel's
		// current item.
		for (int i = 0; i < login.list.size(); i++) {
			if ("fr".equals(login.list.get(i).get("code"))) {
				login.wheelview.setCurrentItem(i);
			}
		}
		click(login, R.id.wheel_btn_ok);
		// With +33 chosen, the typed 612345678 is sent as fr33612345678.
		assertEquals("+33", login.numberText.getText().toString());
		type(login, R.id.user, "612345678");
		type(login, R.id.pass, "secret");
		click(login, R.id.loginbtn);
		waitFor(login::isFinishing);
		assertEquals("fr33612345678", ZenvinoData.getUserInfo(context).get("userName"));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndEmptyFieldsAreRefused() {
		server.addUser("ch41791234567", "secret");
		LoginActivity login = openLogin();
		// With both fields empty the name check fires first, then the password check. Only with
		// both filled does a request reach the server.
		click(login, R.id.loginbtn);
		assertEquals(BaseActivity.MC_USER_login_name_null, alertText());
		type(login, R.id.user, "791234567");
		click(login, R.id.loginbtn);
		assertEquals(BaseActivity.MC_USER_login_pwd_null, alertText());
		type(login, R.id.pass, "wrong");
		click(login, R.id.loginbtn);
		// The server's rejection comes back in the background, so the test waits for an alert with
		// its message.
		waitFor(() -> shown("Wrong password."));
		assertFalse(login.isFinishing());
		assertFalse(ZenvinoData.isLogin(context));
	}

	@Test
	public void logInWithFacebookOnlyOnceTheServiceSignsIn() throws Exception {
		LoginActivity login = openLogin();
		// The Facebook button alone leaves the screen open; login completes only after the session
		// below opens.
		click(login, R.id.fbbtn);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(login.isFinishing());
		JSONObject fb = new JSONObject().put("id", "100200300").put("name", "Anna B").put("first_name", "Anna")
				.put("last_name", "B").put("gender", "female").put("email", "anna@example.org");
		// Opening a session for this graph user lets the login finish. The asserts show the id
		// becomes userName, the name becomes nickName and female is stored as gender 2.
		Session.openActiveSessionForUser(GraphObject.Factory.create(fb, GraphUser.class));
		waitFor(login::isFinishing);
		Map<String, String> user = ZenvinoData.getUserInfo(context);
		assertEquals("100200300", user.get("userName"));
		assertEquals("2", user.get("gender"));
		assertEquals("Anna B", user.get("nickName"));
	}

	@Test
	public void registerWithTheSmsCodeLogsTheNewUserIn() {
		LoginActivity login = openLogin();
		// The first newuser click only reveals the agreement; after allowtext is clicked, a second
		// click starts RegisterActivity.
		click(login, R.id.newuser);
		assertTrue(login.agreementLayout.getVisibility() == View.VISIBLE);
		click(login, R.id.allowtext);
		click(login, R.id.newuser);
		RegisterActivity register = (RegisterActivity) follow();
		type(register, R.id.username_edit, "791112233");
		click(register, R.id.send_msg);
		// The server records the code it would text for the full user name, and the test reads it
		// from there.
		waitFor(() -> server.smsCode("ch41791112233") != null);
		type(register, R.id.password_edit, "pw1");
		type(register, R.id.confirmpassword_edit, "pw1");
		type(register, R.id.smscode_edit, server.smsCode("ch41791112233"));
		click(register, R.id.login_btn);
		waitFor(() -> ZenvinoData.isLogin(context));
		assertEquals("ch41791112233", ZenvinoData.getUserInfo(context).get("userName"));
		// After registering, no password is stored in the local user info.
		assertNull(ZenvinoData.getUserInfo(context).get("password"));
		// Registering ends by starting MainActivity.
		assertEquals(MainActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void findPasswordWithTheSmsCodeSetsANewOne() {
		server.addUser("ch41791234567", "old");
		LoginActivity login = openLogin();
		click(login, R.id.findpassword);
		FindPasswordActivity find = (FindPasswordActivity) follow();
		type(find, R.id.username_edit, "791234567");
		click(find, R.id.send_msg);
		waitFor(() -> server.smsCode("ch41791234567") != null);
		type(find, R.id.smscode_edit, server.smsCode("ch41791234567"));
		click(find, R.id.login_btn);
		// The confirm field exists only after the code is accepted, so its presence marks the
		// second step.
		waitFor(() -> find.findViewById(R.id.confirmpassword_edit) != null);
		// The SMS code itself must never be echoed back in an alert.
		assertFalse(shown("SMS code：" + server.smsCode("ch41791234567")));
		type(find, R.id.password_edit, "new");
		type(find, R.id.confirmpassword_edit, "new");
		click(find, R.id.login_btn);
		waitFor(() -> shown(BaseActivity.MC_USER_modify_pwd_success));
		// Checked on the server directly: the new password logs in and the old one no longer does.
		assertTrue(serverLogin("ch41791234567", "new"));
		assertFalse(serverLogin("ch41791234567", "old"));
	}

	/**
	 * Sends a userLogin request with username and password and reports only whether the parsed
	 * reply succeeded, without going through any screen.
	 */
	private boolean serverLogin(String user, String pwd) {
		TreeMap<String, String> p = new TreeMap<String, String>();
		p.put("username", user);
		p.put("password", pwd);
		return HttpHelper.requestToParse(context, "userLogin", p, new BaseData()).isSuccess();
	}

	/**
	 * Logs in, then taps the menu avatar, which now opens the profile rather than login. It waits
	 * until birthYear has loaded as 1955.
	 */
	private PhoneUserProfileActivity openProfile() {
		server.addUser("ch41791234567", "secret");
		logIn("791234567", "secret");
		MainActivity.menuFragment.getView().findViewById(R.id.menu_head_btn).performClick();
		PhoneUserProfileActivity profile = (PhoneUserProfileActivity) follow();
		waitFor(() -> "1955".equals(profile.birthYear));
		return profile;
	}

	@Test
	public void profileEditsNameAndEmailThenSaves() {
		PhoneUserProfileActivity profile = openProfile();
		// editBtn enables editing; line2 opens the name editor, emailBtn the email editor, and
		// postBtn sends the profile.
		click(profile, R.id.editBtn);
		click(profile, R.id.line2);
		Activity set = follow();
		type(set, R.id.user_epofile_first_name, "Anna");
		type(set, R.id.user_epofile_last_name, "Berg");
		click(set, R.id.save_btn);
		click(profile, R.id.emailBtn);
		set = follow();
		type(set, R.id.profile_value_edit, "anna@example.org");
		click(set, R.id.save_btn);
		click(profile, R.id.postBtn);
		waitFor(() -> "anna@example.org".equals(ZenvinoData.getUserInfo(context).get("email")));
		Map<String, String> user = ZenvinoData.getUserInfo(context);
		assertEquals("Anna", user.get("firstName"));
		// The nickname is last name, a space, then first name: Berg and Anna give Berg Anna.
		assertEquals("Berg Anna", user.get("nickName"));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.line7).getVisibility());
	}

	@Test
	public void profilePositionIsNamedByTheGeocoder() {
		PhoneUserProfileActivity profile = openProfile();
		// A GPS fix at latitude 46.097, longitude 7.229 is fed to the location manager. postBtn2
		// then fills posValue with the geocoded name, and postBtn saves it as the address.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(46.097);
		here.setLongitude(7.229);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(here);
		click(profile, R.id.editBtn);
		click(profile, R.id.postBtn2);
		waitFor(() -> "VS,Verbier".equals(profile.posValue.getText().toString()));
		click(profile, R.id.postBtn);
		waitFor(() -> "VS,Verbier".equals(ZenvinoData.getUserInfo(context).get("address")));
	}

	@Test
	public void profilePhotoFromTheCameraIsUploadedOnSave() throws Exception {
		PhoneUserProfileActivity profile = openProfile();
		click(profile, R.id.editBtn);
		click(profile, R.id.line2);
		Activity set = follow();
		type(set, R.id.user_epofile_first_name, "Anna");
		type(set, R.id.user_epofile_last_name, "Berg");
		click(set, R.id.save_btn);
		click(profile, R.id.userImage);
		click(profile, R.id.selectBotBtn);
		// The camera intent names an output URI. The test writes an 8x8 JPEG to that path itself
		// and returns RESULT_OK.
		Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		// A successful capture leads to a crop request, whose result is also delivered as OK with
		// no data.
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
		click(profile, R.id.postBtn);
		// imageURL is non-empty once the upload's answer is stored, and it must point under the
		// server's /upload/ path.
		waitFor(() -> !ZenvinoData.getUserInfo(context).get("imageURL").isEmpty());
		assertTrue(ZenvinoData.getUserInfo(context).get("imageURL").startsWith(server.getBaseUrl() + "/upload/"));
		assertEquals("Berg Anna", ZenvinoData.getUserInfo(context).get("nickName")); // a space in a field sent with the photo
	}

	@Test
	public void changePasswordFromTheProfile() {
		PhoneUserProfileActivity profile = openProfile();
		click(profile, R.id.editBtn);
		click(profile, R.id.line6);
		UpdatePasswordActivity update = (UpdatePasswordActivity) follow();
		type(update, R.id.old_password_edit, "secret");
		type(update, R.id.password_edit, "fresh");
		type(update, R.id.confirmpassword_edit, "other");
		click(update, R.id.login_btn);
		// A mismatched new and confirm password is refused locally with an alert, with no wait on
		// the server.
		assertEquals(BaseActivity.MC_USER_regist_confirm_error, alertText());
		type(update, R.id.confirmpassword_edit, "fresh");
		click(update, R.id.login_btn);
		waitFor(() -> shown(BaseActivity.MC_USER_modify_pwd_success));
		assertTrue(serverLogin("ch41791234567", "fresh"));
		// The new password is also stored in the local user info.
		assertEquals("fresh", ZenvinoData.getUserInfo(context).get("password"));
	}

	@Test
	public void changePasswordRefusesAWrongOldPassword() {
		PhoneUserProfileActivity profile = openProfile();
		click(profile, R.id.editBtn);
		click(profile, R.id.line6);
		UpdatePasswordActivity update = (UpdatePasswordActivity) follow();
		type(update, R.id.old_password_edit, "guess");
		type(update, R.id.password_edit, "fresh");
		type(update, R.id.confirmpassword_edit, "fresh");
		click(update, R.id.login_btn);
		waitFor(() -> shown("Wrong password."));
		// After the refusal, the old password still logs in on the server.
		assertTrue(serverLogin("ch41791234567", "secret"));
	}

	@Test
	public void logOutFromTheMenuClearsTheUser() {
		server.addUser("ch41791234567", "secret");
		MainActivity main = logIn("791234567", "secret");
		View signBtn = MainActivity.menuFragment.getView().findViewById(R.id.menu_sys_set_btn);
		assertEquals(View.VISIBLE, signBtn.getVisibility());
		signBtn.performClick();
		// The sign-out button asks for confirmation first; only the positive button logs the user
		// out.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ZenvinoData.isLogin(context));
		// Logging out empties currentDataBaseName and hides the sign-out button.
		assertEquals("", ZenvinoData.getSetting(context, "currentDataBaseName"));
		assertEquals(View.GONE, signBtn.getVisibility());
	}
}
