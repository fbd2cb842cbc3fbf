/*
 * Checks the phone MainActivity's exit prompt. A back key down opens an alert with the exit
 * message; the negative button leaves the activity running and the positive one finishes it.
 * PhoneHome prepares the server and starts the activity, and PhoneHome.idle runs the work each
 * button posts.
 */
package com.zenvino.mobile.activity.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The phone main activity's shell: the back key asks before leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = PhoneHome.prepare();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void backKeyAsksBeforeLeaving() {
		MainActivity main = PhoneHome.start();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(BaseActivity.MC_SYS_exit_message, shadowOf(dialog).getMessage().toString());
		// Cancelling must not finish. The second back press then opens a new dialog, which is read
		// again as the latest one.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		PhoneHome.idle();
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PhoneHome.idle();
		assertTrue(main.isFinishing());
	}
}
