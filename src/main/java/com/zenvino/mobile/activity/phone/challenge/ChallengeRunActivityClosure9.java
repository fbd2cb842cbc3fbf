/*
 * Updates the timer display from a message whose Bundle holds hour, minute and second as strings,
 * padding each to two digits. While the run service's status is 3, the display is left unchanged.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.service.ChallengeSkyRunService;

	// 滑雪计时界面数据显示
	// Bundle中 hour、minute、second 要一直有
	class ChallengeRunActivityClosure9 extends Handler {
		final ChallengeRunActivity outer;

		ChallengeRunActivityClosure9(ChallengeRunActivity challengerunactivity) {
			outer = challengerunactivity;
		}

		public void handleMessage(Message msg){
			super.handleMessage(msg);
			try {
				// 非停止状态时更新计时显示
				if (ChallengeSkyRunService.status != 3) {
					Bundle data = msg.getData();
					String hourstring = data.getString("hour");
					String minutestring = data.getString("minute");
					String secondstring = data.getString("second");
					// 把小于10的数字前面加入0
					if (secondstring.length() < 2) {
						secondstring = "0" + secondstring;
					}
					if (minutestring.length() < 2) {
						minutestring = "0" + minutestring;
					}
					if (hourstring.length() < 2) {
						hourstring = "0" + hourstring;
					}
					outer.timeHour.setText(hourstring);
					outer.timeSecond.setText(secondstring);
					outer.timeMinute.setText(minutestring);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
