/*
 * Tests the phone SOS flow. PhoneHome prepares the server and starts MainActivity, the SOS
 * button's intent is launched by hand, and the emergency screen's buttons are checked through the
 * intents they start. setUp sets a GPS fix as the last known location, and openFromHome waits for
 * the app to read it before any button is pressed.
 */
package com.zenvino.mobile.activity.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** SOS: the home SOS button opens the emergency screen, which calls or sends the position by SMS. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyCallsActivityTest {

	private Context context;
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = PhoneHome.prepare();
		// The position is reset to 0,0 and marked not located, so openFromHome can tell when the
		// GPS fix has been read.
		BaseActivity.myLocation = new CustomLocation(0, 0);
		BaseActivity.isLocationed = false;
		// The fix that the emergency screen must report.
		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setLatitude(46.0963);
		gps.setLongitude(7.2281);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void idle() {
		PhoneHome.idle();
	}

	/**
	 * Pops the next activity intent Robolectric recorded, so each call sees only what was started
	 * since the last one.
	 */
	private Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** From the home page's SOS button to the emergency screen, once the position is known. */
	private EmergencyCallsActivity openFromHome() throws InterruptedException {
		MainActivity main = PhoneHome.start();
		main.findViewById(R.id.sosBtn).performClick();
		Intent intent = next();
		assertEquals(EmergencyCallsActivity.class.getName(), intent.getComponent().getClassName());
		EmergencyCallsActivity sos = Robolectric.buildActivity(EmergencyCallsActivity.class, intent).setup().get();
		// Polls up to 100 times, 20 ms apart, which is about two seconds, for the latitude to
		// leave 0.
		for (int i = 0; i < 100 && BaseActivity.myLocation.getLatitude() == 0; i++) {
			Thread.sleep(20);
		}
		idle();
		// Clears the recorded dialogs so that getLatestDialog later returns only what the tested
		// button opened.
		ShadowDialog.reset();
		return sos;
	}

	@Test
	public void smsCarriesThePositionAndTime() throws Exception {
		ZenvinoData.addZenvinoSetting(context, "language", "en");
		EmergencyCallsActivity sos = openFromHome();
		// Today's date as the SMS must print it; the assertion checks up to the slash after the
		// date and leaves the rest open.
		String day = new SimpleDateFormat("dd/MM/yy").format(new Date());
		sos.findViewById(R.id.mark_on_btn_emergency_calls_sms_btn).performClick();
		Intent sms = next();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:+41000000000", sms.getDataString());
		String body = sms.getStringExtra("sms_body");
		// The body lists longitude before latitude, while the screen line shows latitude first.
		assertTrue(body, body.startsWith("***SOS***\nMy location: long. [7.2281], lat [46.0963]. \nSent on: [" + day + "/"));
		assertEquals("46.0963-7.2281",
				((TextView) sos.findViewById(R.id.mark_on_btn_emergency_calls_text_line_6)).getText().toString());

		// The language is read on each click, so the same screen builds the German and then the
		// French text without being recreated.
		ZenvinoData.addZenvinoSetting(context, "language", "de");
		sos.findViewById(R.id.mark_on_btn_emergency_calls_sms_btn).performClick();
		assertTrue(next().getStringExtra("sms_body").startsWith("***SOS***\nMein Standort: long. [7.2281], lat [46.0963]."));
		ZenvinoData.addZenvinoSetting(context, "language", "fr");
		sos.findViewById(R.id.mark_on_btn_emergency_calls_sms_btn).performClick();
		assertTrue(next().getStringExtra("sms_body").contains("Ma localisation : long. [7.2281], lat. [46.0963]"));
	}

	@Test
	public void callAsksThenDialsTheEmergencyNumber() throws Exception {
		EmergencyCallsActivity sos = openFromHome();
		sos.findViewById(R.id.mark_on_btn_emergency_calls_call_btn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The confirmation names the configured emergency number, and only the positive button
		// leads to the call intent.
		assertTrue(shadowOf(dialog).getMessage().toString().contains(MC_Config.defaultJinJiTel));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + MC_Config.defaultJinJiTel, call.getDataString());
	}
}
