/*
 * Keeps one process-wide manager that hands out SQLiteDatabase handles for database files shipped
 * in assets. On first request a file is copied into the app's database directory, then opened
 * read-write and cached under its asset name. initManager must run before getManager returns
 * anything but null, and later initManager calls keep the first context. getDatabase reuses a
 * cached handle only while it is still open; otherwise it reopens the copied file.
 */
package com.zenvino.mobile.common.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 打开assets中的数据库：第一次使用时复制到应用的数据库目录，然后打开并缓存
 */
public class AssetsDatabaseManager {

	private static AssetsDatabaseManager mInstance = null;

	private Context context;

	private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

	private AssetsDatabaseManager(Context context) {
		this.context = context;
	}

	/**
	 * 初始化，使用前调用一次
	 */
	public static void initManager(Context context) {
		if (mInstance == null) {
			// The application context is preferred, and the given context is used only when that
			// returns null.
			mInstance = new AssetsDatabaseManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
	}

	public static AssetsDatabaseManager getManager() {
		return mInstance;
	}

	/**
	 * 取得assets中的数据库，没有复制过的先复制到数据库目录
	 * @param fileName assets中的文件名
	 */
	public SQLiteDatabase getDatabase(String fileName) {
		SQLiteDatabase db = databases.get(fileName);
		if (db != null && db.isOpen()) {
			return db;
		}
		File file = context.getDatabasePath(fileName);
		// An existing copy is never overwritten, so a changed asset is not copied again.
		if (!file.exists()) {
			if (!copyAssetsToFile(fileName, file)) {
				return null;
			}
		}
		db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		databases.put(fileName, db);
		return db;
	}

	private boolean copyAssetsToFile(String fileName, File target) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File dir = target.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			in = context.getAssets().open(fileName);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// A partial copy is deleted so the next getDatabase retries the copy instead of
			// opening a cut-off file.
			target.delete();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
