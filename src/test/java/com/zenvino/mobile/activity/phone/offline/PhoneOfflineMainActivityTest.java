/*
 * Drives the phone's offline-data screens end to end under Robolectric. setUp loads the offline
 * data in English and drains the main looper. Each test then clicks a view, takes the intent that
 * click recorded with next(), and builds the target screen from it with open(). One test goes from
 * a category to its POI list, then to a POI's detail, tariff tab and web link. The other types
 * into the home search box and follows the single matching category into its list.
 */
package com.zenvino.mobile.activity.phone.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.common.data.offline.OfflineData;
import com.zenvino.mobile.config.ZenvinoData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Phone: a category of the offline data, its list of POIs and a POI's detail; the home search box. */
@RunWith(RobolectricTestRunner.class)
public class PhoneOfflineMainActivityTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		// The pages are reset before the data is loaded. The looper is idled last, so anything the
		// load posted to the main thread has run before a test reads a screen.
		OfflineData.freshPhonePages();
		context = RuntimeEnvironment.getApplication();
		OfflineData.english(context);
		OfflineData.load(context);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Removes one start intent from Robolectric's record of started activities and returns it, or
	 * returns null when none is left, so each call consumes what it returns.
	 */
	private Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * The target class is checked before the activity is built, so a click that opened another
	 * screen fails here, naming both classes. setup() takes the activity through create, start and
	 * resume, and the idle runs whatever those steps posted. A null intent ends in a
	 * NullPointerException on getComponent.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void categoryListsItsPoisAndOpensTheDetail() {
		Intent intent = new Intent(context, PhoneOfflineMainActivity.class).putExtra("poiKey", "activites_loisirs");
		PhoneOfflineMainActivity main = open(PhoneOfflineMainActivity.class, intent);
		// three sub-categories, but only the station's four kinds are shown and counted: ski touring is left out
		assertEquals("3", ((TextView) main.findViewById(R.id.offline_total_category)).getText().toString());
		assertEquals("4", ((TextView) main.findViewById(R.id.offline_total)).getText().toString());
		// Clicking the img1 view inside the mutivie view starts the POI list that is checked next.
		main.findViewById(R.id.mutivie).findViewById(R.id.offline_poi_item_img1).performClick();

		PhonePoiListActivity list = open(PhonePoiListActivity.class, next());
		ListView listView = (ListView) list.findViewById(R.id.offline_poi_list);
		assertEquals(2, listView.getAdapter().getCount());
		shadowOf(listView).performItemClick(0);

		PhoneOfflinePoiDetailActivity detail = open(PhoneOfflinePoiDetailActivity.class, next());
		String info = textOf(detail);
		assertTrue(info, info.contains("Patinoire de Verbier"));
		assertTrue(info, info.contains("info101@verbier.example"));
		assertTrue(info, info.contains("2014-12-01"));
		// the image pager shows the POI's image
		assertEquals(1, ((android.view.ViewGroup) detail.findViewById(R.id.sliderGallery)).getChildCount());
		// tariffs and payment methods
		detail.findViewById(R.id.bottomImg3).performClick();
		// The tab change may be posted to the looper, so the looper is idled before the text is
		// read again.
		shadowOf(Looper.getMainLooper()).idle();
		String tariffs = textOf(detail);
		assertTrue(tariffs, tariffs.contains("Day rate"));
		assertTrue(tariffs, tariffs.contains("per person") && tariffs.contains("80"));
		// the web page opens inside the app
		detail.findViewById(R.id.webBtn).performClick();
		// The web button's intent is only inspected and never launched, so the browse activity is
		// not built here.
		Intent web = next();
		assertEquals(PhoneOfflinePoiHtmlBrowseActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.verbier.example/poi101", web.getStringExtra("wwwURL"));
	}

	@Test
	public void searchFindsPoisByNameInTheirCategory() {
		ZenvinoData.addZenvinoSetting(context, "isFirst", "isFirst");  // not the first run: no map download
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// MainActivity's own setup may record starts; clearing them leaves next() with only the
		// start that the search triggers.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		EditText box = (EditText) main.findViewById(R.id.searchViewText);
		box.setText("Montpelier");
		// Only an ACTION_DOWN of Enter is dispatched, and that alone has to submit the search.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		PhoneOfflineMainSearchActivity search = open(PhoneOfflineMainSearchActivity.class, next());
		GridView grid = (GridView) search.findViewById(R.id.poi_search_grid);
		assertEquals(1, grid.getAdapter().getCount());
		String text = textOf(search);
		assertTrue(text, text.contains("Hotels"));
		// the category found lists the POIs that matched
		View hotels = grid.getAdapter().getView(0, null, grid);
		grid.performItemClick(hotels, 0, 0);
		PhonePoiListActivity list = open(PhonePoiListActivity.class, next());
		assertEquals(1, ((ListView) list.findViewById(R.id.offline_poi_list)).getAdapter().getCount());
	}

	/**
	 * Walks the decor view depth first and joins every TextView's text with newlines. Visibility
	 * is not checked, so hidden views count. EditText and Button texts are included, because both
	 * classes extend TextView.
	 */
	static String textOf(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	/**
	 * A view's own text is appended before its children's, so the string follows the order of the
	 * view tree.
	 */
	private static void collect(android.view.View view, StringBuilder sb) {
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
