/*
 * Opens or closes the activity's progress dialog in response to a message. A Bundle flag of true
 * dismisses the current dialog if one exists. False creates and shows a new cancelable dialog with
 * the GPS start text, and a missing flag also reads as false.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.tools.StringGet;

	// 控制加载圆形圈
	// Bundle中 flag要一直有，因为需要判断是打开还是关闭
	class ChallengeRunActivityClosure8 extends Handler {
		final ChallengeRunActivity outer;

		ChallengeRunActivityClosure8(ChallengeRunActivity challengerunactivity) {
			outer = challengerunactivity;
		}

		public void handleMessage(Message msg){
			super.handleMessage(msg);
			try {
	    	    Bundle bundle = msg.getData();
	    	    boolean flag = bundle.getBoolean("flag");
	    	    if(flag){
	    	    	// The null check covers a true message that arrives before any dialog has been
	    	    	// created.
	    	    	if (outer.myDialog != null) {
	    				outer.myDialog.dismiss();
	    	    	}
	    	    } else {
					// Each false message creates a new dialog and overwrites myDialog, so only the
					// latest dialog can be closed by a later true message.
					outer.myDialog = new ProgressDialog(outer);
					outer.myDialog.setTitle(ChallengeRunActivity.MC_SYS_alert_title);
					outer.myDialog.setMessage(StringGet.get("sky_gps_start_msg_content"));
					// 设置是否可以按退回按键取消
					outer.myDialog.setCancelable(true);
					outer.myDialog.show();
	    	    }
			} catch (Exception e){
			 e.printStackTrace();
			}
		}
	}
