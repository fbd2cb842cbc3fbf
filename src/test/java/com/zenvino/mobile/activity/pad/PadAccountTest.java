/*
 * Drives the tablet account flows end to end under Robolectric in a landscape tablet
 * configuration, against an ApiServer stub that each test starts and the app is pointed at. Tests
 * click real views, take the intent each screen starts and build the next activity from it with
 * follow. They wait for the app's background request threads with waitFor, which alternately
 * advances the main looper and sleeps. Results are checked in ZenvinoData, in the dialogs shown,
 * or by logging in to the stub directly.
 */
package com.zenvino.mobile.activity.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.zenvino.mobile.R;
import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.pad.fragment.PadProfileFragment;
import com.zenvino.mobile.activity.phone.UpdatePasswordActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.ShadowTargetSdkContextImpl;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.stubs.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/** The tablet's account screens, reached from the profile icon of PadMainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = ShadowTargetSdkContextImpl.class)
public class PadAccountTest {

	/**
	 * A new stub per test, stopped in tearDown, so users and SMS codes added in one test are not
	 * seen by another.
	 */
	private ApiServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		// Static config, session and location values persist between tests in the same JVM, so
		// they are reset here.
		MC_Config.OpenFireURL = "127.0.0.1";
		MC_Config.appIsAgreementRegister = false;
		Session.setActiveSession(null);
		BaseActivity.isLocationed = false;
		BaseActivity.myLocation = new CustomLocation(0, 0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void waitFor(BooleanSupplier done) {
		// At most 200 rounds; each moves the main looper clock by 50 ms to run posted messages and
		// sleeps 10 ms so worker threads can progress, about 2 s real and 10 s of looper time in
		// all. The final assertion fails the test if the condition never held.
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

	private static Intent waitForIntent() {
		// One-slot array because the lambda cannot assign a local; getNextStartedActivity removes
		// the intent it returns, so it is kept once seen and not fetched again.
		Intent[] next = new Intent[1];
		waitFor(() -> next[0] != null || (next[0] = nextIntent()) != null);
		return next[0];
	}

	private static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static Activity follow(Intent next) {
		assertNotNull(next);
		try {
			// Loads the activity class named in the intent and runs it through setup with that
			// same intent.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static Activity follow() {
		return follow(nextIntent());
	}

	private static String alertText() {
		// Only the latest dialog is read; null when it is not an AlertDialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage().toString() : null;
	}

	/** whether an alert with this message has been shown */
	private static boolean shown(String message) {
		// Scans every dialog shown so far, so it still matches after newer dialogs appear;
		// String.valueOf lets a null message compare as text.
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

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** PadMainActivity, then its profile icon: the login screen when nobody is logged in. */
	private PadLoginActivity openLogin() {
		PadMainActivity main = Robolectric.buildActivity(PadMainActivity.class).setup().get();
		click(main, R.id.profile_img);
		return (PadLoginActivity) follow();
	}

	/** Logs in; the login screen restarts PadMainActivity, which is returned. */
	private PadMainActivity logIn(String phone, String pwd) {
		PadLoginActivity login = openLogin();
		type(login, R.id.login_name_txt, phone);
		type(login, R.id.login_pwd_txt, pwd);
		click(login, R.id.login_btn);
		// Login answers from a background request, so the test waits for the started intent
		// instead of reading it at once.
		Intent next = waitForIntent();
		assertEquals(PadMainActivity.class.getName(), next.getComponent().getClassName());
		return (PadMainActivity) follow(next);
	}

	@Test
	public void logInWithCountryCodePhoneAndPassword() {
		// The stub account carries the ch41 prefix while only the local number is typed, so the
		// test expects the login screen to add the country prefix.
		server.addUser("ch41791234567", "secret");
		logIn("791234567", "secret");
		assertTrue(ZenvinoData.isLogin(context));
		assertEquals("ch41791234567", ZenvinoData.getUserInfo(context).get("userName"));
		// The per-user database name is expected to be the user name behind a Db_ prefix.
		assertEquals("Db_ch41791234567", ZenvinoData.getSetting(context, "currentDataBaseName"));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndEmptyFieldsAreRefused() {
		server.addUser("ch41791234567", "secret");
		PadLoginActivity login = openLogin();
		// With empty fields an alert appears at once without a request, name first and then
		// password, which alertText reads synchronously.
		click(login, R.id.login_btn);
		assertEquals(BaseActivity.MC_USER_login_name_null, alertText());
		type(login, R.id.login_name_txt, "791234567");
		click(login, R.id.login_btn);
		assertEquals(BaseActivity.MC_USER_login_pwd_null, alertText());
		type(login, R.id.login_pwd_txt, "wrong");
		click(login, R.id.login_btn);
		// The wrong password reaches the stub, whose own message is expected in a dialog once the
		// reply arrives.
		waitFor(() -> shown("Wrong password."));
		assertFalse(ZenvinoData.isLogin(context));
	}

	@Test
	public void logInWithFacebookOnlyOnceTheServiceSignsIn() throws Exception {
		PadLoginActivity login = openLogin();
		click(login, R.id.face_book_login);
		// Idling after the click shows that opening Facebook login alone logs nobody in; the user
		// is saved only once a session opens with a graph user.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ZenvinoData.isLogin(context));
		JSONObject fb = new JSONObject().put("id", "100200300").put("name", "Tom C").put("first_name", "Tom")
				.put("last_name", "C").put("gender", "male");
		Session.openActiveSessionForUser(GraphObject.Factory.create(fb, GraphUser.class));
		waitFor(() -> ZenvinoData.isLogin(context));
		Map<String, String> user = ZenvinoData.getUserInfo(context);
		assertEquals("100200300", user.get("userName"));
		// A male Facebook gender is expected to be stored as 1.
		assertEquals("1", user.get("gender"));
	}

	@Test
	public void logInWithFacebookWithoutAGender() throws Exception {
		PadLoginActivity login = openLogin();
		click(login, R.id.face_book_login);
		shadowOf(Looper.getMainLooper()).idle();
		JSONObject fb = new JSONObject().put("id", "100200301").put("name", "Sam D").put("first_name", "Sam")
				.put("last_name", "D");
		Session.openActiveSessionForUser(GraphObject.Factory.create(fb, GraphUser.class));
		waitFor(() -> ZenvinoData.isLogin(context));
		// With no gender in the Facebook data the stored gender is expected to be 2.
		assertEquals("2", ZenvinoData.getUserInfo(context).get("gender"));
	}

	@Test
	public void registerWithTheSmsCodeLogsTheNewUserIn() {
		PadLoginActivity login = openLogin();
		click(login, R.id.login_new_user_txt);
		// The first click only reveals the agreement; accepting it lets the second click open the
		// register screen.
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_agreement_layout).getVisibility());
		click(login, R.id.service_yes_txt);
		click(login, R.id.login_new_user_txt);
		PadRegisterActivity register = (PadRegisterActivity) follow();
		type(register, R.id.phone_lab, "791112233");
		click(register, R.id.send_label);
		// The stub records the code it sends; the test reads it from there, since no dialog may
		// show it.
		waitFor(() -> server.smsCode("ch41791112233") != null);
		String code = server.smsCode("ch41791112233");
		type(register, R.id.smscode_lab, code);
		type(register, R.id.pwd_lab, "pw1");
		type(register, R.id.re_pwd_lab, "pw1");
		click(register, R.id.login_btn);
		waitFor(() -> ZenvinoData.isLogin(context));
		assertEquals("ch41791112233", ZenvinoData.getUserInfo(context).get("userName"));
		// the code came by SMS only
		assertFalse(shown("SMS code：" + code));
	}

	@Test
	public void findPasswordWithTheSmsCodeSetsANewOne() {
		server.addUser("ch41791234567", "old");
		PadLoginActivity login = openLogin();
		click(login, R.id.login_found_password_txt);
		PadFindPwdActivity find = (PadFindPwdActivity) follow();
		type(find, R.id.aalogin_username, "791234567");
		click(find, R.id.aasms_code);
		waitFor(() -> server.smsCode("ch41791234567") != null);
		// Picks a code sure to differ from the real one: 111111 if the real code is 000000,
		// otherwise 000000, so the first attempt must be rejected.
		type(find, R.id.pads_mck, "000000".equals(server.smsCode("ch41791234567")) ? "111111" : "000000");
		click(find, R.id.findpwd_next);
		waitFor(() -> shown("The SMS code is wrong or has expired, or no account has this mobile number."));
		assertFalse(shown("SMS code：" + server.smsCode("ch41791234567")));
		type(find, R.id.pads_mck, server.smsCode("ch41791234567"));
		click(find, R.id.findpwd_next);
		// The correct code leads to a new screen started from the reply handler, hence
		// waitForIntent.
		PadInitPasswordActivity init = (PadInitPasswordActivity) follow(waitForIntent());
		type(init, R.id.pwd_lab, "new");
		type(init, R.id.re_pwd_lab, "new");
		click(init, R.id.findpwd_next);
		waitFor(() -> shown(BaseActivity.MC_USER_modify_pwd_success));
		// Confirms on the stub side that the new password now logs in.
		assertTrue(serverLogin("ch41791234567", "new"));
	}

	/**
	 * Calls userLogin directly through HttpHelper on the test thread, without any screen.
	 */
	private boolean serverLogin(String user, String pwd) {
		TreeMap<String, String> p = new TreeMap<String, String>();
		p.put("username", user);
		p.put("password", pwd);
		return HttpHelper.requestToParse(context, "userLogin", p, new BaseData()).isSuccess();
	}

	/**
	 * Logs in a fixed user, taps the profile icon again and checks that the logged-in main screen
	 * now shows the profile fragment instead of the login screen.
	 */
	private PadMainActivity openProfile() {
		server.addUser("ch41791234567", "secret");
		PadMainActivity main = logIn("791234567", "secret");
		click(main, R.id.profile_img);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.currentFragment instanceof PadProfileFragment);
		return main;
	}

	@Test
	public void profileEditsNameGenderAndEmailThenSaves() {
		PadMainActivity main = openProfile();
		click(main, R.id.user_informations_edit);
		// Each profile row opens a dialog; fields are set on the latest dialog and its return
		// button closes it before the next row.
		click(main, R.id.pad_user_line_2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.user_epofile_first_name)).setText("Tom");
		((EditText) dialog.findViewById(R.id.user_epofile_last_name)).setText("Cole");
		dialog.findViewById(R.id.return_modify_user_profile).performClick();
		click(main, R.id.pad_user_line_5);
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.user_epofile_public_email)).setText("tom@example.org");
		dialog.findViewById(R.id.return_modify_user_profile).performClick();
		click(main, R.id.pad_user_line_3);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.user_pupil_sex_famale).performClick();
		dialog.findViewById(R.id.return_modify_user_profile).performClick();
		click(main, R.id.user_informations_save);
		// The wait ends when the saved first name appears; the other fields are then read from the
		// same stored user info.
		waitFor(() -> "Tom".equals(ZenvinoData.getUserInfo(context).get("firstName")));
		Map<String, String> user = ZenvinoData.getUserInfo(context);
		assertEquals("Cole", user.get("lastName"));
		assertEquals("2", user.get("gender"));
		assertEquals("tom@example.org", user.get("email"));
	}

	@Test
	public void profilePositionIsNamedByTheGeocoder() {
		PadMainActivity main = openProfile();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(46.23);
		here.setLongitude(7.36);
		// A simulated GPS fix feeds the position row; the geocoded text is expected as VS,Sion and
		// then saved as the address.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		click(main, R.id.user_informations_edit);
		click(main, R.id.pad_user_line_5d5);
		waitFor(() -> "VS,Sion".equals(((TextView) main.findViewById(R.id.pad_user_lab_position_data)).getText().toString()));
		click(main, R.id.user_informations_save);
		waitFor(() -> "VS,Sion".equals(ZenvinoData.getUserInfo(context).get("address")));
	}

	@Test
	public void profilePhotoFromTheCameraIsUploadedOnSave() throws Exception {
		PadMainActivity main = openProfile();
		click(main, R.id.user_informations_edit);
		// The app starts an image-capture intent with an output Uri; the test writes an 8x8 JPEG
		// to that path itself, returns RESULT_OK, then answers the crop request the same way.
		click(main, R.id.pad_user_icon);
		ShadowDialog.getLatestDialog().findViewById(R.id.imageview_camera).performClick();
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
		click(main, R.id.user_informations_save);
		// The upload finishes in the background; success is an imageURL under the stub's /upload/
		// path.
		waitFor(() -> !ZenvinoData.getUserInfo(context).get("imageURL").isEmpty());
		assertTrue(ZenvinoData.getUserInfo(context).get("imageURL").startsWith(server.getBaseUrl() + "/upload/"));
	}

	@Test
	public void changePasswordFromTheProfile() {
		PadMainActivity main = openProfile();
		click(main, R.id.user_informations_edit);
		click(main, R.id.pad_user_line_6);
		// Password change opens the phone UpdatePasswordActivity from profile row 6, and the stub
		// login afterwards proves it took effect.
		UpdatePasswordActivity update = (UpdatePasswordActivity) follow();
		type(update, R.id.old_password_edit, "secret");
		type(update, R.id.password_edit, "fresh");
		type(update, R.id.confirmpassword_edit, "fresh");
		click(update, R.id.login_btn);
		waitFor(() -> shown(BaseActivity.MC_USER_modify_pwd_success));
		assertTrue(serverLogin("ch41791234567", "fresh"));
	}

	@Test
	public void logOutFromTheProfileMenuClearsTheUser() {
		PadMainActivity main = openProfile();
		ListView menu = (ListView) main.findViewById(R.id.listView);
		// Item position 2 of the profile menu is expected to be log out; confirming its dialog
		// must clear the stored user.
		menu.performItemClick(null, 2, 2);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ZenvinoData.isLogin(context));
	}
}
