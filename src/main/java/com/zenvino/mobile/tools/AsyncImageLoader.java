/*
 * Loads images off the UI thread and hands each result, or null on any failure, to an
 * ImageCallback on the main thread. loadDrawable checks a soft-reference memory cache, then a PNG
 * file cache named by the URL's md5, then the network, and stores what it got in memory;
 * loadDrawableNocache always downloads. Bitmaps over the size limit in toDrawable come back as
 * null.
 */
package com.zenvino.mobile.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.zenvino.mobile.config.MC_Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步加载网络图片，结果在 UI 线程回调（失败时为 null）
 * (loads an image in a thread: memory cache, then the file cache under MESSAGE_UPLOAD_PATH, then the network)
 */
public class AsyncImageLoader {
	/**
	 * May be the caller's own map; soft references let the garbage collector reclaim drawables
	 * under memory pressure, after which the URL is loaded again. Access is guarded by
	 * synchronizing on the map.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache;
	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader(HashMap<String, SoftReference<Drawable>> imageCache, Context context) {
		this.imageCache = imageCache;
		if (this.imageCache == null) {
			this.imageCache = new HashMap<String, SoftReference<Drawable>>();
		}
		this.context = context;
	}

	/**
	 * 加载图片（使用缓存）
	 * @param imageUrl
	 * @param imageCallback
	 * @return 缓存中的图片，没有时为 null
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		Drawable cached = null;
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			if (ref != null) {
				cached = ref.get();
			}
		}
		// A hit still reports through the posted callback, so the callback runs later even though
		// the drawable is also returned at once.
		if (cached != null) {
			callback(imageCallback, cached, imageUrl);
			return cached;
		}
		// Each miss starts its own thread, so two calls for the same URL before either finishes
		// both load it.
		new Thread() {
			public void run() {
				Drawable d = loadCacheOrUrl(imageUrl);
				if (d != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(d));
					}
				}
				callback(imageCallback, d, imageUrl);
			}
		}.start();
		return null;
	}

	/**
	 * 加载图片（不使用缓存）
	 */
	public Drawable loadDrawableNocache(final String imageUrl, final ImageCallback imageCallback) {
		new Thread() {
			public void run() {
				callback(imageCallback, loadImageFromUrl(imageUrl), imageUrl);
			}
		}.start();
		return null;
	}

	/**
	 * The URL is passed as both imageUrl and thisUrl.
	 */
	private void callback(final ImageCallback imageCallback, final Drawable d, final String imageUrl) {
		handler.post(new Runnable() {
			public void run() {
				imageCallback.imageLoaded(d, imageUrl, imageUrl);
			}
		});
	}

	/**
	 * 先读文件缓存（md5.png），没有时下载并保存
	 */
	private Drawable loadCacheOrUrl(String imageUrl) {
		if (Tools.isNull(imageUrl)) {
			return null;
		}
		String dir = MC_Config.MESSAGE_UPLOAD_PATH;
		// Without a cache directory the image is downloaded straight to memory and no file is
		// written.
		if (dir == null) {
			return loadImageFromUrl(imageUrl);
		}
		File file = new File(dir, Tools.fileNameToMd5(imageUrl) + ".png");
		if (!file.exists()) {
			InputStream is = openUrl(imageUrl);
			if (is == null) {
				return null;
			}
			Tools.saveImageToSDThum(is, dir, file.getName());
		}
		// If the save left no file, opening it throws and null is returned.
		try {
			FileInputStream fis = new FileInputStream(file);
			Drawable d = toDrawable(BitmapFactory.decodeStream(fis));
			fis.close();
			return d;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 下载图片，大于 2000 像素时返回 null
	 */
	private Drawable loadImageFromUrl(String imageUrl) {
		if (Tools.isNull(imageUrl)) {
			return null;
		}
		InputStream is = openUrl(imageUrl);
		if (is == null) {
			return null;
		}
		try {
			Drawable d = toDrawable(BitmapFactory.decodeStream(is));
			is.close();
			return d;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private InputStream openUrl(String imageUrl) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(10000);
			return conn.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Drawable toDrawable(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Example: with sysDintis 2, a bitmap 1200 px wide gives 2400 > 2000 and is rejected,
		// reaching the callback as the same null a failed download gives.
		if (bitmap.getWidth() * MC_Config.sysDintis > 2000 || bitmap.getHeight() * MC_Config.sysDintis > 2000) {
			return null;
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl, String thisUrl);
	}
}
