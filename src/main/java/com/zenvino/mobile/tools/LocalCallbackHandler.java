/*
 * A Handler made for one image request: it casts each message's object to Drawable and passes it
 * to that request's ImageCallback, with the URL given as both string arguments.
 */
package com.zenvino.mobile.tools;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class LocalCallbackHandler extends Handler {
	LocalCallbackHandler(AsyncImageLoaderX loaderX, AsyncImageLoaderX.ImageCallback imageCallback,
			String imageUrl) {
		this.loaderX = loaderX;
		this.imageCallback = imageCallback;
		this.imageUrl = imageUrl;
	}

	final AsyncImageLoaderX loaderX;
	private final AsyncImageLoaderX.ImageCallback imageCallback;
	private final String imageUrl;

	public void handleMessage(Message msg) {
		imageCallback.imageLoaded((Drawable) msg.obj, this.imageUrl,
				this.imageUrl);
	}
}
