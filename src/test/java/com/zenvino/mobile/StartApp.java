/*
 * Runs the app's start as a single Robolectric test. It runs the chat server script, starts an
 * ApiServer, points every host setting in MC_Config at it, and builds WelcomeActivity. It then
 * advances the main looper until WelcomeActivity starts another activity, builds that one with the
 * same intent, and prints each activity's visible view tree. The ApiServer is stopped in finally,
 * whatever happens after it started.
 */
package com.zenvino.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvino.mobile.activity.WelcomeActivity;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.stubs.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start under Robolectric, its host here: starts the stand-ins (chat, API), launches
 * WelcomeActivity, follows the activity it starts and prints what is on screen.
 * Run: mvn -q test -Dtest=StartApp [-Dscreen=tablet]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// waitFor blocks until the script exits, so the script has finished before any activity is
		// built.
		new ProcessBuilder("stubs/prosody/start.sh").inheritIO().start().waitFor();
		ApiServer server = ApiServer.start(0);
		pointHostsAt(server.getBaseUrl());
		if ("tablet".equals(System.getProperty("screen"))) {
			// The tablet qualifiers are set before the activity is built, because the resources
			// and the activity that follows depend on them.
			RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land");
		}
		try {
			Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			print(welcome);
			Intent next = null;
			// Up to 100 rounds, each a 50 ms real sleep plus 200 ms of looper time, so background
			// work can post back. If nothing was started, next stays null and only the welcome
			// screen is printed.
			for (int i = 0; i < 100 && next == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			System.out.println("Intent fired: " + next);
			if (next != null && next.getComponent() != null) {
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class);
				print(Robolectric.buildActivity(cls, next).setup().get());
			}
		} finally {
			server.stop();
		}
	}

	/** Every host setting points at the stand-in on this machine. */
	public static void pointHostsAt(String base) {
		MC_Config.SERVER_HOST = base;
		MC_Config.DATA_HOST = base;
		MC_Config.FEEDS_HOST = base;
		MC_Config.FEED_HOST = base;
		MC_Config.STATION_HOST = base;
		MC_Config.RESORT_API_HOST = base;
		MC_Config.GEOCODER_HOST = base;
		MC_Config.AVALANCHE_HOST = base;
		MC_Config.THESAURUS_HOST = base;
		// The chat host is a bare address, not a base URL like the other settings.
		MC_Config.OpenFireURL = "127.0.0.1";
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName() + " on screen ==");
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// Views that are hidden or gone are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without a positive id print no "#name".
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
