/*
 * Turns download progress (currentDownSize against totalSize) into percentage text and a height
 * for the wave line in waveView.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.activity.pad.PadMainActivity;

/**
 * 下载进度显示，并更新波浪线高度
 * 
 */
class  PadSettingFragment$9 extends Handler {
	final PadSettingFragment fragment;

	PadSettingFragment$9(PadSettingFragment fragment) {
		super();
		this.fragment = fragment;
	}

	public void handleMessage(Message msg) {
		// Example: if ff becomes 50 after the next line, ii is 25. With a view height of 400, q is
		// 4 and f3 is 400 - 100 = 300.
		float ff = (fragment.currentDownSize * 1.f) / (fragment.totalSize * 1.0889996f);
		ff = ff * 100;
		int ii = (int) ff / 2;
		int ff2 = fragment.updateView.getHeight();
		float q = (ff2 * 1.f) / 100.f;
		float f3 = ff2 - (ii * q);
		
		// An integer percent of 99 is shown as 100%.
		if((int) ff == 99){
			fragment.textWait.setText(PadMainActivity.MC_SET_title_update_percent + " 100%");
		} else {
			fragment.textWait.setText(PadMainActivity.MC_SET_title_update_percent + "   " + (int) ff + "%");
		}
		// The wave line only moves while the percent is below 100.
		if(ff < 100.f){
			fragment.waveView.setMoveLine(f3);
		}
	}
}
