/*
 * Reveals the left data rows one per run. Each run finds the first addListDat entry that is still
 * false and makes the matching leftData view visible with the push_left_in2 animation. It then
 * marks that entry true and posts allAddRunnable again, so the rows appear one after another. Key
 * "5" ends the chain instead.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.zenvino.mobile.R;

import java.util.Iterator;

class PadWeatherFragmentClosure5 implements Runnable {

	private final PadWeatherFragment fragment;
	PadWeatherFragmentClosure5(PadWeatherFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void run() {
		// loadAnimation builds a new Animation on every run, so each row gets its own instance.
		fragment.animRight = AnimationUtils.loadAnimation(fragment.main,
				R.anim.push_left_in2);
		Iterator<String> iterator = fragment.addListDat.keySet().iterator();
		String key;
		while (iterator.hasNext()) {
			key = iterator.next();
			// Rows already shown are skipped. If every entry is true, the loop finishes without
			// posting anything, which stops the chain.
			if (fragment.addListDat.get(key)) {
				continue;
			}
			if (key.equals("1")) {
				fragment.leftData1.setVisibility(View.VISIBLE);
				fragment.leftData1.setAnimation(fragment.animRight);
				fragment.addListDat.put(key, true);
				fragment.mHandle.postDelayed(fragment.allAddRunnable, 100);
				break;
			} else if (key.equals("2")) {
				fragment.leftData2.setVisibility(View.VISIBLE);
				fragment.leftData2.setAnimation(fragment.animRight);
				fragment.addListDat.put(key, true);
				fragment.mHandle.postDelayed(fragment.allAddRunnable, 200);
				break;
			} else if (key.equals("3")) {
				fragment.leftData3.setVisibility(View.VISIBLE);
				fragment.leftData3.setAnimation(fragment.animRight);
				fragment.addListDat.put(key, true);
				fragment.mHandle.postDelayed(fragment.allAddRunnable, 100);
				break;
			} else if (key.equals("4")) {
				fragment.leftData4.setVisibility(View.VISIBLE);
				fragment.leftData4.setAnimation(fragment.animRight);
				fragment.addListDat.put(key, true);
				fragment.mHandle.postDelayed(fragment.allAddRunnable, 100);
				break;
			} else if (key.equals("5")) {
				fragment.leftData5.setVisibility(View.VISIBLE);
				fragment.leftData1.setVisibility(View.VISIBLE);
				fragment.leftData5.setAnimation(fragment.animRight);
				fragment.mHandle.postDelayed(fragment.initListDataRun, 2000);
				break;
			}

		}
	}
}
