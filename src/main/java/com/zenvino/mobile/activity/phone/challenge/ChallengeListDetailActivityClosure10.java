/*
 * Background task that, when the network is reachable, downloads the text at kmlUrl and passes it
 * as the obj of a Message to the activity's setDataHandler, so the handler's thread can use it.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.os.Message;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.tools.HttpTools;
import com.zenvino.mobile.tools.Tools;

class ChallengeListDetailActivityClosure10 implements Runnable {
	final ChallengeListDetailActivity activity;
	private final String kmlUrl;

	ChallengeListDetailActivityClosure10(final ChallengeListDetailActivity activity, final String kmlUrl) {
		this.activity = activity;
		this.kmlUrl = kmlUrl;
	}

	public void run() {
		// Without network access nothing is sent, so the handler gets no message for this run.
		if (Tools.isAccessNetwork(this.activity.getApplicationContext())) {
			try {
				BaseData rev = new BaseData();
				rev = HttpTools.getMenuXml(this.kmlUrl, rev);
				final String kmlStr = rev.content;
				final Message msg = new Message();
				msg.obj = kmlStr;
				this.activity.setDataHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
