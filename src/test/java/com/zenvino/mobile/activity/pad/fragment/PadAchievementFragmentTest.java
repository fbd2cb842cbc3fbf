/*
 * Checks the tablet achievement flow against a local ApiServer. First ann logs in, and one
 * achievement is sent to the server and polled into local storage. Then a last known GPS fix near
 * the resort centre is planted before the main screen is built. The test confirms that the
 * location achievement arrives while explore_user_login_day_30 does not, opens the achievement
 * fragment from the scroller, and checks the gallery before and after a category is picked.
 */
package com.zenvino.mobile.activity.pad.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ListView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.UserUtil;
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

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/** Tablet: an achievement earned (sent to the server), none for login days just after a login, then the achievement icon → its category shows it earned. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = ShadowMapZoomButtons.class)
public class PadAchievementFragmentTest {

	private ApiServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		MC_Config.isLangPlace = true;
		MC_Config.appPadUpdateMainHomeIsClick = false;
		MC_Config.OpenFireURL = "127.0.0.1";
		ChatDbOpter.haveLoadDb = false;
		BaseActivity.myLocation = new CustomLocation(0, 0);
		server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		Files.copy(new File("stubs/data/map", MC_Config.DEFAULT_MAPFILENAME).toPath(),
				new File(context.getExternalFilesDir(null), MC_Config.DEFAULT_MAPFILENAME).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	@After
	public void tearDown() {
		server.stop();
		PadMainActivity.mContext = null;
		MC_Config.isLangPlace = false;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs up to 200 rounds of 20 ms sleep and 200 ms of looper time, about 4 s of wall time;
		// the closing assertTrue fails the test on timeout.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void anEarnedAchievementShowsInItsCategory() throws Exception {
		server.addUser("ann", "pwd");
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("username", "ann");
		params.put("password", "pwd");
		// The login's JSON becomes the stored user info, and Db_ann becomes the current database
		// name for this session.
		BaseData data = HttpHelper.requestToParse(context, "userLogin", params, new BaseData());
		ZenvinoData.setUserInfo(context, data.json, "pwd");
		ZenvinoData.addZenvinoSetting(context, "currentDataBaseName", "Db_ann");
		UserUtil.sendUserAchievementToServer("challenge_friend_share", context);
		waitFor(() -> ZenvinoData.hasAchievement(context, "challenge_friend_share"));

		// ann, who has just logged in, is found at the resort: the location's achievement, no day count
		Location here = new Location(LocationManager.GPS_PROVIDER);
		// Adding 0.001 degrees of latitude puts the fix about 111 m north of the configured
		// centre.
		here.setLatitude(MC_Config.centerlatitude + 0.001);
		here.setLongitude(MC_Config.centerlongitude);
		// This is planted before the activity is built, so the location is already in place when
		// the main screen starts.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		PadMainActivity main = Robolectric.buildActivity(PadMainActivity.class).setup().get();
		waitFor(() -> ZenvinoData.hasAchievement(context, "explore_zenvino_location"));
		// The pause gives background work time to record a login-day achievement if one were
		// coming, so the negative check is not passed merely by running early.
		Thread.sleep(300);
		assertFalse(ZenvinoData.hasAchievement(context, "explore_user_login_day_30"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// Scroller child 17 is the achievement icon, as the instanceof check below confirms.
		main.hscroll.getChildAt(17).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(main.currentFragment instanceof PadAchievementFragment);
		Gallery gallery = (Gallery) main.currentFragment.getView().findViewById(R.id.pad_achievement_frag_gallery);
		waitFor(() -> gallery.getAdapter() != null);
		// Before any category is picked, the first key on the first gallery page is
		// user_share_facebook.
		assertEquals("user_share_facebook", ((Map<?, ?>) gallery.getAdapter().getItem(0)).get("achieveKey_0"));

		ListView categories = (ListView) main.currentFragment.getView().findViewById(R.id.pad_my_achievement_category);
		// Picks the category at position 2. The gallery adapter is read right after with no
		// idling, so the test expects the click to update it synchronously; isGet_0 of "1" marks
		// the page's first achievement as earned.
		categories.performItemClick(null, 2, 2);
		Map<?, ?> page = (Map<?, ?>) gallery.getAdapter().getItem(0);
		assertEquals("challenge_friend_share", page.get("achieveKey_0"));
		assertEquals("1", page.get("isGet_0"));
	}
}
