/*
 * Covers the tablet offline points-of-interest screens against a local ApiServer, with offline
 * data loaded in English. openHotels() builds the main activity, waits for the first-run map
 * download and for its loading dialog to go, then taps the hotel icon and waits for the POI list.
 * The tests either open one hotel's detail or search by name. textOf() gathers every text on
 * screen, so assertions can find names and phone numbers anywhere in the view tree.
 */
package com.zenvino.mobile.activity.pad.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.offline.OfflineData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.zenvino.stubs.ApiServer;

/** Tablet: the first-run map download and its loading dialog; a category's POIs from the home icons, a POI's detail; the search box. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = ShadowMapZoomButtons.class)
public class PadOfflineFragmentTest {

	private Context context;

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		context = RuntimeEnvironment.getApplication();
		OfflineData.english(context);
		OfflineData.load(context);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Runs up to 200 rounds of 10 ms sleep and an idle of due tasks; nothing is asserted here,
		// so callers check the outcome.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** From the start: the tablet's main screen, its first-run map download, then the hotels icon. */
	private PadMainActivity openHotels() throws Exception {
		PadMainActivity main = Robolectric.buildActivity(PadMainActivity.class).setup().get();
		// the first run downloads the map the category screen shows
		assertTrue(OfflineData.waitForMap(context).isFile());
		// The loading dialog must not outlive the download.
		assertFalse(OfflineData.mapLoadingStays());
		main.findViewById(R.id.hotel_icon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PadOfflineFragment offline = (PadOfflineFragment) main.currentFragment;
		idleUntil(() -> offline.poiListView.getAdapter() != null && offline.poiListView.getAdapter().getCount() > 0);
		return main;
	}

	@Test
	public void hotelIconListsTheHotelsAndOpensOne() throws Exception {
		PadOfflineFragment offline = (PadOfflineFragment) openHotels().currentFragment;
		assertEquals(2, offline.poiListView.getAdapter().getCount());
		shadowOf(offline.poiListView).performItemClick(0);
		// poiTo is polled because it is set some time after the row is tapped.
		idleUntil(() -> offline.poiTo != null);
		shadowOf(Looper.getMainLooper()).idle();
		String text = textOf(offline.getView());
		assertTrue(text, text.contains(offline.poiTo.getBusinessname()));
		assertTrue(text, text.contains("+41 27 775 38"));
	}

	@Test
	public void searchBoxFindsAPoiByName() throws Exception {
		PadMainActivity main = openHotels();
		EditText search = (EditText) main.findViewById(R.id.search_text);
		search.setText("Montpelier");
		// Only the ENTER key-down event is sent; it starts the search and swaps in the search
		// fragment.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		shadowOf(Looper.getMainLooper()).idle();
		PadOfflineSearchFragment found = (PadOfflineSearchFragment) main.currentFragment;
		idleUntil(() -> found.poiListView.getAdapter() != null && found.poiListView.getAdapter().getCount() > 0);
		assertEquals(1, found.poiListView.getAdapter().getCount());
		String text = textOf(found.getView());
		assertTrue(text, text.contains("Hotel Montpelier"));
	}

	/**
	 * Walks the view tree depth first, appending each TextView's text followed by a newline;
	 * buttons and edit fields count too, since they are TextViews. A layout holding a TextView "A"
	 * and a nested group with "B" yields "A\nB\n". This is package-private so
	 * PadMapCenterFragmentTest can use it.
	 */
	static String textOf(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
