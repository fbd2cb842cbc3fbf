package com.zenvino.mobile.activity.phone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.activity.phone.LoginActivity;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.MapCenterActivity;
import com.zenvino.mobile.activity.phone.PhoneHome;
import com.zenvino.mobile.activity.phone.fragment.chat.ChatRootFragment;
import com.zenvino.mobile.activity.phone.offline.PhoneOfflineMainSearchActivity;
import com.zenvino.mobile.activity.phone.sky.BikeSeaActivity;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.osmdroid.views.MapView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The phone home page: map drawer, info panel, search, sport and chat buttons, unread badge. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	private ApiServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = PhoneHome.prepare();
		// The main activity is not started here, so tests can copy files, log in or store settings
		// before start.
		HomeFragment.lineDataMap.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Null when nothing was started; each call consumes one Intent.
	 */
	private Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void homeShowsMapDrawerCarouselAndInfoPanel() {
		main = PhoneHome.start();
		assertTrue(main.currentFragment == MainActivity.homeFragment);
		View content = main.findViewById(R.id.main_fragment_content);
		assertNotNull(content.findViewById(R.id.bottom_map_drawer));
		// Sixteen items, matching the table in BottomCarouselFragmentTest.
		assertEquals(16, BottomCarouselFragment.carcousel.getCount());
		TextView title = (TextView) main.findViewById(R.id.offlineTitleTxt);
		assertEquals(MainActivity.MC_HOME_home_icon_text_weather, title.getText().toString());
		// offline: the panel says so
		assertEquals(MainActivity.MC_HOME_title_api_no_net,
				((TextView) main.findViewById(R.id.offTotalText)).getText().toString());

		// 15 is the last index, the achievement item.
		BottomCarouselFragment.carcousel.setSelection(15);
		PhoneHome.idle();
		assertEquals(MainActivity.MC_HOME_home_icon_text_achievement, title.getText().toString());
		// With no counts fetched, the panel shows 0.
		assertEquals("0", ((TextView) main.findViewById(R.id.offTotalNumText)).getText().toString());
	}

	@Test
	public void refreshFetchesTheFeedCountsTheInfoPanelShows() throws Exception {
		main = PhoneHome.start();
		// offline, the refresh button says so
		main.findViewById(R.id.flashImg).performClick();
		PhoneHome.idle();
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(MainActivity.MC_SYS_network_exception_msg, shadowOf(alert).getMessage().toString());
		// A refresh without network stores nothing.
		assertTrue(HomeFragment.lineDataMap.isEmpty());

		PhoneHome.setNetwork(true);
		main.findViewById(R.id.flashImg).performClick();
		// The fetch runs off the main thread. This polls at most 100 times, 20 ms each (about 2
		// s), and stops once all three keys exist. A key still missing after that makes the
		// asserts below compare against "null".
		for (int i = 0; i < 100 && !(HomeFragment.lineDataMap.containsKey("news_total")
				&& HomeFragment.lineDataMap.containsKey("pistes_total")
				&& HomeFragment.lineDataMap.containsKey("weather_min")); i++) {
			Thread.sleep(20);
			PhoneHome.idle();
		}
		assertEquals(HomeFragment.lineDataMap.get("weather_min") + "°C",
				((TextView) main.findViewById(R.id.weatherMin)).getText().toString());
		TextView count = (TextView) main.findViewById(R.id.offTotalNumText);
		// Index 4 is news and index 3 pistes, in carousel order.
		BottomCarouselFragment.carcousel.setSelection(4);
		PhoneHome.idle();
		assertEquals(HomeFragment.lineDataMap.get("news_total"), count.getText().toString());
		BottomCarouselFragment.carcousel.setSelection(3);
		PhoneHome.idle();
		assertEquals(HomeFragment.lineDataMap.get("pistes_total"), count.getText().toString());
	}

	@Test
	@Config(shadows = ShadowMapZoomButtons.class)
	public void mapDrawerShowsTheOfflineMapAndOpensTheFullMap() throws Exception {
		// Copied before start so the drawer finds the file when the home page is built.
		// REPLACE_EXISTING keeps a file left from an earlier run from making Files.copy throw.
		File map = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), MC_Config.DEFAULT_MAPFILENAME);
		Files.copy(new File("stubs/data/map", MC_Config.DEFAULT_MAPFILENAME).toPath(), map.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		main = PhoneHome.start();
		ViewGroup container = (ViewGroup) main.findViewById(R.id.bottom_map_container);
		assertTrue(container.getChildAt(0) instanceof MapView);
		main.findViewById(R.id.bottom_map_open_btn).performClick();
		assertEquals(MapCenterActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void searchOpensTheOfflineSearchWithTheKeywords() {
		main = PhoneHome.start();
		main.findViewById(R.id.showSearchImg).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.searchLayout).getVisibility());
		// nothing typed: no search
		main.searchText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertNull(next());
		main.searchText.setText("hotel");
		main.searchText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Intent intent = next();
		assertEquals(PhoneOfflineMainSearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("hotel", intent.getStringExtra("keywords"));
		// The extra is present but holds null, so both the key check and the null check are
		// needed.
		assertTrue(intent.getExtras().containsKey("condationSql"));
		assertNull(intent.getStringExtra("condationSql"));
		main.findViewById(R.id.showSearchImg).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.searchLayout).getVisibility());
	}

	@Test
	public void sportButtonOpensBikeTrackingAndChatAsksForLogin() {
		main = PhoneHome.start();
		main.findViewById(R.id.skyImg).performClick();
		assertEquals(BikeSeaActivity.class.getName(), next().getComponent().getClassName());
		main.findViewById(R.id.chatImg).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void chatButtonOpensTheChatListWhenLoggedIn() throws Exception {
		// Login happens before start so the home page is built logged in.
		PhoneHome.logIn();
		main = PhoneHome.start();
		main.findViewById(R.id.chatImg).performClick();
		PhoneHome.idle();
		assertTrue(main.currentFragment == MainActivity.chatRootFragment);
		// Tab 1 is the chat list; the contacts entry in the menu opens tab 2.
		assertEquals(1, ChatRootFragment.tabIndex);
		assertTrue(MainActivity.chatRootFragment.isVisible());
		assertTrue(!MainActivity.homeFragment.isVisible());
	}

	@Test
	public void unreadBadgeShowsThePushCount() {
		// Stored before start so the badge reads 3 when the page is built.
		ZenvinoData.addZenvinoSetting(RuntimeEnvironment.getApplication(), "PUSH_NUMBER", "3");
		main = PhoneHome.start();
		TextView badge = HomeFragment.chatMainNumText;
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());

		// A message carrying total 0 hides the badge.
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putInt("total", 0);
		msg.setData(data);
		HomeFragment.changeMsgHandler.sendMessage(msg);
		PhoneHome.idle();
		assertEquals(View.GONE, badge.getVisibility());
	}
}
