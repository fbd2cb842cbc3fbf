/*
 * Background thread that turns one image URL into a Drawable and posts it to a Handler as message
 * 0. It checks the loader's shared soft-reference cache first. Next it looks for a PNG, named from
 * the URL via Tools.fileNameToMd5, in the configured upload directory or its thumb subfolder. Only
 * then does it download, save and decode the saved file. Decoded results go into the loader's
 * shared drawable field and cache, which LocalImageLoadThread also writes.
 */
package com.zenvino.mobile.tools;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.config.MC_Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

class ImageLoadThread extends Thread {
	ImageLoadThread(AsyncImageLoaderX loadex, String imageUrl, Handler handler,
			boolean isThumb) {
		this.loadex = loadex;
		this.imageUrl = imageUrl;
		this.handler = handler;
		this.isThumb = isThumb;
	}

	final AsyncImageLoaderX loadex;
	private final String imageUrl;
	private final Handler handler;
	private final boolean isThumb;

	public void run() {
		// If the garbage collector has cleared the soft reference, the entry falls through to a
		// reload from disk or network.
		if (loadex.imageCache.containsKey(this.imageUrl)) {
			SoftReference softReference = (SoftReference) loadex.imageCache
					.get(this.imageUrl);
			Drawable d = (Drawable) softReference.get();
			if (d != null) {
				Message message = handler.obtainMessage(0, d);
				handler.sendMessage(message);
				return;
			}
		}
		// A null or empty URL, as judged by Tools.isNull, still sends a message with a null
		// drawable, so the callback runs.
		if (Tools.isNull(this.imageUrl)) {
			loadex.drawable = null;
			Message message = this.handler.obtainMessage(0, loadex.drawable);
			this.handler.sendMessage(message);
		} else {
			loadex.filePath = MC_Config.MESSAGE_UPLOAD_PATH;

			File path1 = new File(loadex.filePath);
			if (!path1.exists()) {
				path1.mkdirs();
			}

			String fileName = Tools.fileNameToMd5(this.imageUrl) + ".png";
			File file = new File(loadex.filePath + "/" + fileName);
			if (this.isThumb) {
				// Thumbnails keep the same file name in a thumb subdirectory, so one URL can have
				// both a full and a thumb copy.
				file = new File(loadex.filePath + "/thumb/" + fileName);
			}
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
				Message message = handler.obtainMessage(0, loadex.drawable);
				handler.sendMessage(message);
			} else {
				if (loadex.drawable != null) {
					loadex.drawable = null;
				}
				// If the download returns a null stream, no message is sent and the callback is
				// not invoked.
				InputStream is = loadex.loadImageStreamFromUrl(this.imageUrl);
				if (is != null) {
					if ((is != null) && (loadex.filePath != null)) {
						// The stream is saved first and then re-read from disk, so the drawable
						// comes from the stored file rather than the network stream.
						Tools.saveImageToSDThum(is, loadex.filePath, fileName);
						File imageFile = new File(loadex.filePath +

						"/" + fileName);

						if (this.isThumb) {
							imageFile = new File(loadex.filePath + "/thumb/"
									+ fileName);
						}

						FileInputStream file_is = null;
						try {
							file_is = new FileInputStream(imageFile);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						loadex.drawable = new BitmapDrawable(BitmapFactory.decodeStream(file_is));
						loadex.imageCache.put(this.imageUrl, new SoftReference(
								loadex.drawable));

						Message message = this.handler.obtainMessage(0,
								loadex.drawable);
						this.handler.sendMessage(message);
					} else {
						loadex.imageCache.put(this.imageUrl, new SoftReference(
								loadex.drawable));

						Message message = this.handler.obtainMessage(0,
								loadex.drawable);
						this.handler.sendMessage(message);
					}
				}
			}
		}
	}
}
