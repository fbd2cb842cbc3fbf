package com.zenvino.mobile.common.data.offline;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.fragment.HomeFragment;
import com.zenvino.mobile.activity.phone.fragment.MenuFragment;
import com.zenvino.mobile.activity.phone.fragment.SettingFragment;
import com.zenvino.mobile.activity.phone.fragment.chat.ChatRootFragment;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.LangChange;
import com.zenvino.mobile.tools.StringGet;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/** Test data: the stand-in's offline files unpacked as the update does, then imported by CatageJsonParse. */
public final class OfflineData {

	/**
	 * A relative path, resolved against the working directory of the test run.
	 */
	public static final File DIR = new File("stubs/data/offline");

	private OfflineData() {
	}

	/** MainActivity keeps its pages in statics: fresh ones for the test's MainActivity. */
	public static void freshPhonePages() {
		MainActivity.homeFragment = new HomeFragment();
		MainActivity.menuFragment = new MenuFragment();
		MainActivity.setFragment = new SettingFragment();
		MainActivity.chatRootFragment = new ChatRootFragment();
		// Cleared so the fresh chat page loads again.
		ChatRootFragment.isLoad = false;
	}

	/** Idles the main looper until the first-run download has written the whole map file; answers it. */
	public static File waitForMap(Context context) throws InterruptedException {
		// The file is complete once its length equals the source file's length.
		File map = new File(context.getExternalFilesDir(null), MC_Config.DEFAULT_MAPFILENAME);
		long size = new File("stubs/data/map", MC_Config.DEFAULT_MAPFILENAME).length();
		// At most 300 rounds of 10 ms, about 3 s of real time. The download writes off the main
		// thread.
		for (int i = 0; i < 300 && map.length() != size; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle so callbacks posted when the download ends run before the caller checks
		// the file.
		shadowOf(Looper.getMainLooper()).idle();
		return map;
	}

	/** Whether the loading dialog that the first run shows while the map downloads still shows after up to a second. */
	public static boolean mapLoadingStays() throws InterruptedException {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Fails at once if no ProgressDialog was shown at all.
		assertTrue(shown.stream().anyMatch(d -> d instanceof ProgressDialog));
		// Answers false as soon as no ProgressDialog is showing. It answers true after 100 rounds
		// of 10 ms.
		for (int i = 0; i < 100; i++) {
			if (shown.stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing())) {
				return false;
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return true;
	}

	/** The UI's words in English, as the start loads them. */
	public static void english(Context context) throws Exception {
		ZenvinoData.addZenvinoSetting(context, "language", "en");
		// Both language tables are loaded, as the start does.
		StringGet.changeLanguage(context.getAssets().open("language/common_en.properties"));
		new LangChange().changeLanguage(context.getAssets().open("ios_langugage/common_en.properties"));
	}

	/** Unpacks stubs/data/offline into poiJson/poiImg and imports it; answers the poiJson path. */
	public static String load(Context context) throws Exception {
		File json = new File(context.getExternalFilesDir(null), "poiJson");
		File img = new File(context.getExternalFilesDir(null), "poiImg");
		json.mkdirs();
		img.mkdirs();
		for (File f : DIR.listFiles()) {
			// JSON files go to poiJson. Every other file goes to poiImg under a lower-cased name.
			File to = f.getName().endsWith(".json") ? new File(json, f.getName())
					: new File(img, f.getName().toLowerCase());
			// REPLACE_EXISTING lets load run twice in one test, as aNewImportReplacesTheOldData
			// does.
			Files.copy(f.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		CatageJsonParse parse = new CatageJsonParse(context, json.getPath(), new Handler(Looper.getMainLooper()));
		// The import starts from category.json in the same directory.
		parse.init(json.getPath() + File.separator + "category.json");
		return json.getPath();
	}
}
