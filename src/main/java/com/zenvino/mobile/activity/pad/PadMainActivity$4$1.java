/*
 * Streams the .mbtiles file under SERVER_HOST to path in 1 KB chunks on whichever thread runs it.
 * It reaches the activity's firstHand handler through the enclosing PadMainActivity$4 instance.
 */
package com.zenvino.mobile.activity.pad;

import com.zenvino.mobile.config.MC_Config;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

// Downloads the offline map file, then notifies the activity.
class PadMainActivity$4$1 implements Runnable {
	/**
	 * This is the enclosing PadMainActivity$4; its activity field leads to the PadMainActivity
	 * whose handler is messaged.
	 */
	final PadMainActivity$4 activity;
	private final String path;

	PadMainActivity$4$1(PadMainActivity$4 parent, String path) {
		this.activity = parent;
		this.path = path;
	}

	public void run() {
		InputStream inStream = null;
		OutputStream fs = null;
		try {
			URL url = new URL(MC_Config.SERVER_HOST + "/map/Zenvino_New.mbtiles");
			if (url != null) {
				inStream = url.openStream();
				if (inStream == null) {
					return;
				}
				byte[] buffer = new byte[1024];
				int length = -1;
				System.out.println("=======================" + inStream.available());
				fs = new FileOutputStream(this.path);
				while ((length = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, length);
				}
				fs.close();
				inStream.close();
			}
		} catch (Exception e) {
			// On any exception, each stream that was opened is closed and the file at path is
			// deleted, so a partial download is not kept.
			e.printStackTrace();
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			new File(this.path).delete();
		}
		// The empty message is sent after success and after a caught exception alike. Only a null
		// stream from openStream returns early without sending it.
		this.activity.activity.firstHand.sendMessage(new Message());
	}
}
