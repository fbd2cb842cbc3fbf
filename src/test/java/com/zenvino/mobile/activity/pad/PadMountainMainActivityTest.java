/*
 * Drives the tablet peak-recognition screen against a local ApiServer. setUp logs user u1 in over
 * real HTTP, copies the map file and registers a fake orientation sensor before any activity
 * exists. open() taps the mountain icon, replays the captured intent and waits for five peak
 * labels. face() feeds a compass heading, and inView() picks the label nearest mid-screen, which
 * the test checks by name, detail panel and recorded achievement.
 */
package com.zenvino.mobile.activity.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/** Tablet: the cover-flow's mountain icon → camera preview, the server's peaks, the one in view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = ShadowMapZoomButtons.class)
public class PadMountainMainActivityTest {

	private ApiServer server;
	private Context context;
	private SensorManager sensors;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// These statics outlive a single test, so each is set here; tearDown resets isLangPlace
		// and the location.
		MC_Config.isLangPlace = true;
		MC_Config.appPadUpdateMainHomeIsClick = false;
		ChatDbOpter.haveLoadDb = false;
		BaseActivity.myLocation = new CustomLocation(46.0960, 7.2280); // Verbier, Médran
		server = ApiServer.start(0);
		// Must follow start(), since the base URL exists only once the server runs; the login
		// request below goes through these hosts.
		StartApp.pointHostsAt(server.getBaseUrl());
		Files.copy(new File("stubs/data/map", MC_Config.DEFAULT_MAPFILENAME).toPath(),
				new File(context.getExternalFilesDir(null), MC_Config.DEFAULT_MAPFILENAME).toPath(), StandardCopyOption.REPLACE_EXISTING);
		sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Added before any activity is built, so getDefaultSensor(TYPE_ORIENTATION) returns it for
		// both the activity and face().
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		server.addUser("u1", "pwd");
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("username", "u1");
		params.put("password", "pwd");
		BaseData data = HttpHelper.requestToParse(context, "userLogin", params, new BaseData());
		assertTrue(data.isSuccess());
		ZenvinoData.setUserInfo(context, data.json, "pwd");
		ZenvinoData.addZenvinoSetting(context, "currentDataBaseName", "Db_u1");
	}

	@After
	public void tearDown() {
		server.stop();
		BaseActivity.myLocation = new CustomLocation(0, 0);
		PadMainActivity.mContext = null;
		MC_Config.isLangPlace = false;
	}

	private static void idle() {
		// Advances the main looper clock by 600 ms, running the tasks that fall due in that
		// window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs up to 100 rounds of 20 ms real sleep plus 600 ms of looper time, so at most about 2
		// s of wall time; the last assertTrue turns a timeout into a test failure.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private PadMountainMainActivity open() throws Exception {
		PadMainActivity main = Robolectric.buildActivity(PadMainActivity.class).setup().get();
		idle();
		main.hscroll.getChildAt(16).performClick();
		idle();
		// Robolectric records started intents rather than launching them, so the captured intent
		// is used to build the mountain activity by hand.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PadMountainMainActivity.class.getName(), intent.getComponent().getClassName());
		final PadMountainMainActivity m = Robolectric.buildActivity(PadMountainMainActivity.class, intent).setup().get();
		waitFor(() -> m.listLayout.getChildCount() == 5);
		return m;
	}

	/** The tablet held upright, at this compass heading. */
	private void face(float heading) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION))
				.setValues(new float[] { heading, -90f, 0f }).build());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The peak label nearest the middle of the screen. */
	private static TextView inView(PadMountainMainActivity m) {
		TextView found = null;
		// Only labels whose left edge lies in [0, width) count, and the one whose x is closest to
		// width / 2 wins. With width 1280, labels at x 300 and 700 lie 340 and 60 from 640, so the
		// one at 700 is chosen.
		for (int i = 0; i < m.listLayout.getChildCount(); i++) {
			View v = m.listLayout.getChildAt(i);
			if (v.getX() >= 0 && v.getX() < m.width && (found == null
					|| Math.abs(v.getX() - m.width / 2) < Math.abs(found.getX() - m.width / 2))) {
				found = (TextView) v;
			}
		}
		assertNotNull("a peak in view", found);
		return found;
	}

	@Test
	public void previewRunsAndNamesThePeakInView() throws Exception {
		PadMountainMainActivity m = open();
		SurfaceHolder holder = m.surfaceView.getHolder();
		// Robolectric's fake holder does not call its callbacks on its own, so surfaceCreated is
		// invoked on each one to make the activity start the camera preview.
		for (SurfaceHolder.Callback c : shadowOf(m.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(holder);
		}
		assertTrue(shadowOf(m.camera).isPreviewing());

		face(179f);
		assertEquals(View.VISIBLE, m.listLayout.getVisibility());
		TextView peak = inView(m);
		assertEquals("Mont Blanc", peak.getText().toString());
		peak.performClick();
		assertEquals("Mont Blanc", ((TextView) m.findViewById(R.id.mapmaodalactivity_name)).getText().toString());
		assertEquals("4808 M", ((TextView) m.findViewById(R.id.mapmaodalactivity_height)).getText().toString());
		assertEquals("40.6 KM", ((TextView) m.findViewById(R.id.mapmaodalactivity_distance)).getText().toString());
		// The achievement can be stored some time after the tap, so it is polled rather than
		// asserted at once.
		waitFor(() -> ZenvinoData.hasAchievement(context, "explore_recognition_mountain"));
	}
}
