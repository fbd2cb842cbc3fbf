/*
 * Snapshots the activity's main layout, stores it as a PNG and in the photo store, records it as a
 * postcard and opens the personal postcard screen; if the photo-store save fails, loading is
 * stopped instead.
 */
package com.zenvino.mobile.activity.pad.fragment.postcard;

import com.zenvino.mobile.R;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.Tools;

import java.util.Date;

class PadPostCardDetailActivityClosure9 implements Runnable {
	final PadPostCardDetailActivity activity;

	PadPostCardDetailActivityClosure9(PadPostCardDetailActivity activity) {
		this.activity = activity;
	}

	public void run() {
		UserUtil.sendUserAchievementToServer("explore_one_postcard", activity.getApplicationContext());
		activity.mainLayout.setDrawingCacheEnabled(true);
		// The bitmap is built while the drawing cache is enabled, and caching is turned back off
		// right after.
		Bitmap image = Bitmap.createBitmap(activity.mainLayout.getDrawingCache());
		activity.mainLayout.setDrawingCacheEnabled(false);
		String savePath = MC_Config.MESSAGE_UPLOAD_PATH;
		// The same epoch-millisecond string names the file and is passed to the postcard record.
		String time = String.valueOf(new Date().getTime());
		Tools.saveImageToSD(image, savePath, time + ".png");
		String imgLocation = savePath + "/" + time;
		Uri photoUri = activity.saveMyBitmapToPhoto(image);
		// On this early return the PNG already written to the upload path stays on disk.
		if (photoUri == null) {
			activity.stopLoading();
			return;
		}
		ZenvinoData.addPostCard(activity.getApplicationContext(), time, imgLocation, photoUri.toString());
		Intent intent = new Intent();
		intent.setClass(activity, PadPostCardMyDetailActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.anim_from_bottom, R.anim.anim_to_top);
	}
}
