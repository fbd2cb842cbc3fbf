/*
 * Click handler for the update button. Without network access it shows the network-exception alert
 * and returns. Otherwise it shows the wave animation and waiting text, starts the server version
 * request and hides the button while the check runs.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.tools.Tools;

/**
 * 在向服务请求版本之前，先进行网络检测，并且启动进度动画
 * 
 */
class  PadSettingFragment$8 implements View.OnClickListener {
	final PadSettingFragment fragment;

	PadSettingFragment$8(PadSettingFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressLint("NewApi")
	public void onClick(View v) {
		/**
		 * 网络不行，返回
		 */
		if(!Tools.isAccessNetwork(fragment.main)){
			fragment.main.stopLoading();
			fragment.main.sendAlertMessage(PadMainActivity.MC_SYS_network_exception_msg);
			return;
		}
		//init wave view
		fragment.waveView.setVisibility(View.VISIBLE);
		fragment.waveView.start();
		
		fragment.textWait.setVisibility(View.VISIBLE);
		fragment.requestGetClientVersionServer();
		
		fragment.main.stopLoading();//wait page
		// An INVISIBLE button takes no clicks, so the check can't be started twice.
		fragment.btnUpdates.setVisibility(View.INVISIBLE);
	}
}
