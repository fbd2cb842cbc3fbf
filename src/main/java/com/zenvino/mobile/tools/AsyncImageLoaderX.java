package com.zenvino.mobile.tools;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.zenvino.mobile.config.MC_Config;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

public class AsyncImageLoaderX {
	HashMap<String, SoftReference<Drawable>> imageCache = new HashMap();
	String filePath;
	Drawable drawable;

	public AsyncImageLoaderX(String filePath) {
		this.filePath = filePath;
	}

	public AsyncImageLoaderX(HashMap<String, SoftReference<Drawable>> imageCache) {
		this.imageCache = imageCache;
		// A null map is replaced, so imageCache is never null after either constructor.
		if (this.imageCache == null) {
			this.imageCache = new HashMap();
		}
	}

	//load the drawable asynchronously in a new thread and report it through the callback
	public Drawable loadDrawable(String imageUrl, boolean isThumb, ImageCallback imageCallback) {
		// The handler binds to the calling thread's Looper, so the callback runs on that thread,
		// which must have a Looper.
		Handler handler = new CallbackHandler(this, imageCallback, imageUrl);

		ImageLoadThread loadthread = new ImageLoadThread(this, imageUrl,
				handler, isThumb);
		loadthread.start();

		return this.drawable;// if return a value,then use it first
	}

	//load the drawable from url, null if it is larger than 2000 pixels
	public Drawable loadImageFromUrl(String imageUrl) {
		URL url = null;
		InputStream i = null;
		try {
			url = new URL(imageUrl);
			i = url.openStream();
			if (url == null || i == null) {
				return null;
			}

			Drawable d = Drawable.createFromStream(i, "src");
			// Size is checked after scaling by MC_Config.sysDintis. For example, a 1200-pixel-wide
			// image with a factor of 2 gives 2400, so null is returned.
			if ((d.getIntrinsicWidth() * MC_Config.sysDintis > 2000)
					|| (d.getIntrinsicHeight() * MC_Config.sysDintis > 2000)) {
				return null;
			}
			if (null != i) {
				i.close();
			}
			return d;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	//load the input stream from url
	public InputStream loadImageStreamFromUrl(String imageUrl) {
		URL url = null;
		InputStream i = null;
		// Returns null on failure. The caller owns the open stream and must close it.
		try {
			url = new URL(imageUrl);
			i = url.openStream();
			if (url == null || i == null) {
				return i;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	//new a thread to load the local image
	public Drawable loadLocalDrawable(String imageUrl,
			ImageCallback imageCallback) {
		Handler handler = new LocalCallbackHandler(this, imageCallback,
				imageUrl);
		LocalImageLoadThread loadthread = new LocalImageLoadThread(this, imageUrl, handler);
		loadthread.start();
		return null;
	}

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl, String thisUrl);
	}
}
