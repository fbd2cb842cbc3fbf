/*
 * Tests the mountain screen reached from carousel position 14. setUp provides a fixed location, an
 * orientation sensor added to the sensor manager shadow and the stub server's peaks. `open` waits
 * for five peak labels in listLayout. `face` sends an orientation event, and `inView` picks the
 * label whose x is closest to the middle of the screen. The location is a static on BaseActivity,
 * so tearDown resets it to (0, 0) for later tests.
 */
package com.zenvino.mobile.activity.phone.mountain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.phone.PhoneHome;
import com.zenvino.mobile.activity.phone.fragment.BottomCarouselFragment;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.stubs.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.function.BooleanSupplier;

/** Phone: the carousel's mountain item → camera preview, the server's peaks, the one in view. */
@RunWith(RobolectricTestRunner.class)
public class MountainMainActivityTest {

	private ApiServer server;
	private Context context;
	private SensorManager sensors;

	@Before
	public void setUp() throws Exception {
		server = PhoneHome.prepare();
		context = RuntimeEnvironment.getApplication();
		// Set before the home screen starts, because the static is shared by every activity.
		BaseActivity.myLocation = new CustomLocation(46.0960, 7.2280); // Verbier, Médran
		sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Adding the sensor makes getDefaultSensor(TYPE_ORIENTATION) return one, both for the
		// activity and for `face`.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		PhoneHome.start();
		PhoneHome.setNetwork(true);
	}

	@After
	public void tearDown() {
		server.stop();
		BaseActivity.myLocation = new CustomLocation(0, 0);
	}

	/**
	 * Unlike the other waits, this one asserts at the end, so a timeout after about 2 s fails the
	 * test.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			PhoneHome.idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private MountainMainActivity open() throws Exception {
		BottomCarouselFragment.carcousel.performItemClick(null, 14, 14);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MountainMainActivity.class.getName(), intent.getComponent().getClassName());
		final MountainMainActivity m = Robolectric.buildActivity(MountainMainActivity.class, intent).setup().get();
		// Five labels means the server's peak list has been received and laid out.
		waitFor(() -> m.listLayout.getChildCount() == 5);
		return m;
	}

	/** The phone held upright, facing this compass heading. */
	private void face(float heading) {
		// The values are azimuth, pitch and roll. A pitch of -90 is the upright pose in which
		// peaks are shown.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION))
				.setValues(new float[] { heading, -90f, 0f }).build());
		// Idles twice so that work posted while handling the first pass also runs before the
		// labels are read.
		PhoneHome.idle();
		PhoneHome.idle();
	}

	/** The peak label nearest the middle of the screen. */
	private static TextView inView(MountainMainActivity m) {
		TextView found = null;
		for (int i = 0; i < m.listLayout.getChildCount(); i++) {
			View v = m.listLayout.getChildAt(i);
			// Only labels with x in [0, width) count. For example, with a width of 1080, a label
			// at 500 beats one at 700 because |500 - 540| = 40 is less than 160.
			if (v.getX() >= 0 && v.getX() < m.width && (found == null
					|| Math.abs(v.getX() - m.width / 2) < Math.abs(found.getX() - m.width / 2))) {
				found = (TextView) v;
			}
		}
		assertNotNull("a peak in view", found);
		return found;
	}

	@Test
	public void previewRuns() throws Exception {
		MountainMainActivity m = open();
		SurfaceHolder holder = m.surfaceView.getHolder();
		// The shadow surface holder never creates a surface itself, so the test calls
		// surfaceCreated on every registered callback to start the preview.
		for (SurfaceHolder.Callback c : shadowOf(m.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(holder);
		}
		assertTrue(m.isPreview);
		assertTrue(shadowOf(m.camera).isPreviewing());
	}

	@Test
	public void namesThePeakInViewWithHeightAndDistance() throws Exception {
		String id = server.addUser("ann", "pwd");
		// A user is stored as logged in, and the test then waits for the
		// "explore_recognition_mountain" achievement after the tap.
		ZenvinoData.setUserInfo(context, new JSONObject()
				.put("userId", id).put("userName", "ann").put("nickName", "ann").put("gender", "1"), "pwd");
		MountainMainActivity m = open();
		face(170f); // south
		assertEquals(View.VISIBLE, m.listLayout.getVisibility());
		TextView peak = inView(m);
		assertEquals("Grand Combin", peak.getText().toString());
		peak.performClick();
		assertEquals("Grand Combin", m.nameText.getText().toString());
		// Tapping the label fills the detail panel: the height in whole metres with " M", and the
		// distance to one decimal with " KM".
		assertEquals("4314 M", m.heighText.getText().toString());
		assertEquals("18.5 KM", m.disText.getText().toString());
		waitFor(() -> ZenvinoData.hasAchievement(context, "explore_recognition_mountain"));
	}

	/** The bearing rule: each heading brings its own peak in view; lying flat shows none. */
	@Test
	public void headingDecidesThePeakInView() throws Exception {
		MountainMainActivity m = open();
		// Pairs of heading and expected peak. 97 and 102 are only five degrees apart yet must pick
		// different peaks.
		String[][] expected = { { "225", "Mont Blanc" }, { "97", "Mont Gele" }, { "102", "Mont Fort" },
				{ "114", "Bec des Rosses" } };
		for (String[] e : expected) {
			face(Float.parseFloat(e[0]));
			assertEquals("heading " + e[0], e[1], inView(m).getText().toString());
		}
		// A pitch of 0 is the phone lying flat, which hides the label list and shows errorText.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION))
				.setValues(new float[] { 112f, 0f, 0f }).build());
		PhoneHome.idle();
		assertEquals(View.GONE, m.listLayout.getVisibility());
		assertEquals(View.VISIBLE, m.errorText.getVisibility());
	}
}
