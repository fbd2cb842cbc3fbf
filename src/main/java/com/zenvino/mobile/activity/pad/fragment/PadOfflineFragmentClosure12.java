/*
 * Gathers the detail data for the fragment's current poiId from read, covering the point itself,
 * images, contacts, rating level, description in the set language, and period, and stores each in
 * a fragment field.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.os.Message;
import android.widget.ImageView;

import com.zenvino.mobile.config.ZenvinoData;

import java.util.LinkedList;

class PadOfflineFragmentClosure12 implements Runnable {
	final PadOfflineFragment fragment;

	PadOfflineFragmentClosure12(PadOfflineFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		fragment.poiTo = fragment.read.getPoiData(fragment.main.poiId);
		fragment.imgList = fragment.read.getPoiMediaImg(fragment.main.poiId);
		fragment.poiContactList = fragment.read.getPoiContactMeans(fragment.main.poiId);
		fragment.starlevel = fragment.read.getPoiRatingsLevels(fragment.main.poiId);
		fragment.poiDesc = fragment.read.getPoidDublincoreDesc(fragment.main.poiId,
				ZenvinoData.getSettingLanguage(fragment.main));
		fragment.poiPeriod = fragment.read.getPoidPeriod(fragment.main.poiId);

		// The indicator list starts empty, and totalPoint takes the image count, so getPoiMediaImg
		// must return a non-null list here.
		fragment.points = new LinkedList<ImageView>();
		fragment.totalPoint = fragment.imgList.size();

		// The empty message goes out last, so the changePoiDetail handler sees every field already
		// assigned.
		fragment.changePoiDetail.sendMessage(new Message());
	}
}
