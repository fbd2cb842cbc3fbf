/*
 * Imports the JSON files of OfflineData.DIR with CatageJsonParse and reads the result back through
 * PoiRead. Each test imports first and only then opens a new PoiRead. The helpers count and
 * allCategoryIds turn one category key, or the whole category table, into the id string that
 * getCategoryResult and getCategoryListForSearch take. The broken-file test works on a copied
 * directory, so the shared files are never changed.
 */
package com.zenvino.mobile.common.data.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenvino.mobile.common.data.offline.poi.PoiRead;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** The import of offline.zip's JSON into the POI database, and the queries the screens run on it. */
@RunWith(RobolectricTestRunner.class)
public class CatageJsonParseTest {

	private Context context;
	private PoiRead read;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
	}

	private int count(String subKey) {
		// Looks up the category row by its key, then counts the POIs filed under that row's "id".
		return read.getCategoryResult(read.getCategoryIdByPoiKey(subKey).get("id"));
	}

	private String allCategoryIds() {
		// Builds comma-joined ids such as "3,5,8". The separator is added only once the builder
		// has content, so there is no leading comma.
		StringBuilder ids = new StringBuilder();
		for (Map<String, String> c : read.getPoiCategoryAll()) {
			ids.append(ids.length() > 0 ? "," : "").append(c.get("id"));
		}
		return ids.toString();
	}

	@Test
	public void aNewImportReplacesTheOldData() throws Exception {
		OfflineData.load(context);
		// Loading twice checks that the second import replaces the first: the counts equal a
		// single load's (2 hotels, 13 POIs in all), not double.
		OfflineData.load(context);
		read = new PoiRead(context);
		assertEquals(2, count("hotels"));
		assertEquals(1, count("ski_de_randonnees"));
		// Passing every category id at once makes getCategoryResult count all POIs.
		assertEquals("13", String.valueOf(read.getCategoryResult(allCategoryIds())));
		// the top-level categories hold the sub-categories of category.json
		assertEquals(3, read.getPoiCategory(read.getCategoryIdByPoiKey("activites_loisirs").get("id")).size());
	}

	@Test
	public void aPoiLackingARequiredKeyStopsTheImportAtItsCategory() throws Exception {
		File dir = new File(context.getExternalFilesDir(null), "brokenJson");
		dir.mkdirs();
		// Only the .json files are copied, since parsing reads no images.
		for (File f : OfflineData.DIR.listFiles((d, name) -> name.endsWith(".json"))) {
			Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
		}
		File hotels = new File(dir, "hotels.json");
		JSONObject json = new JSONObject(new String(Files.readAllBytes(hotels.toPath()), StandardCharsets.UTF_8));
		// Removes "tariffs" from the second hotel's inner data object; the file stays valid JSON
		// otherwise.
		json.getJSONArray("data").getJSONObject(1).getJSONObject("data").remove("tariffs");
		Files.write(hotels.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));

		CatageJsonParse parse = new CatageJsonParse(context, dir.getPath(), new Handler(Looper.getMainLooper()));
		try {
			// init throws JSONException at the hotels file. Categories imported before it keep
			// their rows, and those after it have none.
			parse.init(dir.getPath() + File.separator + "category.json");
			fail("a POI without tariffs is refused");
		} catch (JSONException expected) {
		}
		read = new PoiRead(context);
		assertEquals(2, count("detente_bien_etre"));  // before the broken file
		assertEquals(0, count("restaurants"));        // after it
	}

	@Test
	public void searchMatchesNameOrDescriptionAndCountsPerCategory() throws Exception {
		OfflineData.load(context);
		read = new PoiRead(context);
		// Each result row is a matching category with its key, its parent's key and the number of
		// matching POIs as "total".
		List<Map<String, String>> byName = read.getCategoryListForSearch(allCategoryIds(), "montpelier");
		assertEquals(1, byName.size());
		assertEquals("hotels", byName.get(0).get("poi_key"));
		assertEquals("hebergements", byName.get(0).get("parent_poi_key"));
		assertEquals("1", byName.get(0).get("total"));
		// every POI's description names the resort
		assertEquals(7, read.getCategoryListForSearch(allCategoryIds(), "Verbier").size());
		// A term found in no POI gives an empty list rather than rows with a total of 0.
		assertEquals(0, read.getCategoryListForSearch(allCategoryIds(), "Zermatt").size());
	}
}
