/*
 * After a language switch, reloads the fragment's text values and rebuilds the main activity's
 * bottom function bar.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * 语言切换完成后，刷新界面文字和底部功能栏
 * 
 */
class  PadSettingFragment$3 extends Handler {
	final PadSettingFragment fragment;

	PadSettingFragment$3(PadSettingFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		fragment.initLangValue();
		
		// The old views are cleared before initBottomFun(1) builds the bar again.
		fragment.main.hscroll.removeAllViews();
		fragment.main.initBottomFun(1);
	}
}
