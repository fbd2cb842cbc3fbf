/*
 * Background thread that turns a local file path into a Drawable and posts it to a Handler as
 * message 0. It reuses the loader's soft-reference cache, keyed by the path. Otherwise it decodes
 * the file, stores the result in the loader's shared drawable field and cache, then sends it.
 */
package com.zenvino.mobile.tools;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;

class LocalImageLoadThread extends Thread {
	LocalImageLoadThread(AsyncImageLoaderX loadex, String imageUrl, Handler handler) {
		this.loadex = loadex;
		this.imageUrl = imageUrl;
		this.handler = handler;
	}

	final AsyncImageLoaderX loadex;
	private final String imageUrl;
	private final Handler handler;

	public void run() {
		if (loadex.imageCache.containsKey(this.imageUrl)) {
			SoftReference softReference = (SoftReference) loadex.imageCache
					.get(this.imageUrl);
			Drawable d = (Drawable) softReference.get();
			if (d != null) {
				Message message = this.handler.obtainMessage(0, d);
				this.handler.sendMessage(message);
				return;
			}
		}

		File file = new File(this.imageUrl);
		// When the file does not exist, no message is sent, so the callback never fires for that
		// path.
		if (file.exists()) {
			FileInputStream is = null;
			try {
				is = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			loadex.drawable = new BitmapDrawable(BitmapFactory.decodeStream(is));
			loadex.imageCache.put(this.imageUrl, new SoftReference(
					loadex.drawable));
			Message message = this.handler.obtainMessage(0, loadex.drawable);
			this.handler.sendMessage(message);
		}
	}
}
