/*
 * Shows the server's verdict for a finished run. On success, the result's level, compared
 * case-insensitively, picks the grade image for both the inline and popup result views, and grades
 * a, b and s also start a sound. The result views are then shown and the popup animated in. Its
 * labels get the stored nickname, run time in minutes, max speed, distance, rank and, when
 * present, the user's picture. On failure, the server message is shown as an alert, and the
 * loading indicator is stopped in both cases.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.view.View;
import com.zenvino.mobile.R;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.Tools;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结果处理
 * 
 */
class ChallengeRunActivityClosure18 extends Handler {
	final ChallengeRunActivity activity;

	ChallengeRunActivityClosure18(ChallengeRunActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		Bundle bundle = msg.getData();
		// flag marks a successful request; json holds the result and message holds the text for
		// the failure alert.
		boolean flag = bundle.getBoolean("flag");
		String message = bundle.getString("message");
		if (flag) {
			String jsonStr = bundle.getString("json");
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				// Lower-casing lets "A" and "a" select the same image.
				String level = jsonObject.getString("level").toLowerCase();

				// 根据这个级别来判断是什么图片
				if (level.equals("a")) {
					this.activity.resultBeiImg.setImageDrawable(this.activity
							.getResources().getDrawable(R.drawable.challenge_result_a));
					this.activity.resultBeiPopImg.setImageDrawable(this.activity
							.getResources().getDrawable(R.drawable.challenge_result_a));
					// Grades a and b share one sound and s has its own; c and d play none.
					this.activity.startVibrato(R.raw.level_ab);
				} else if (level.equals("b")) {
					this.activity.resultBeiImg.setImageDrawable(this.activity
							.getResources().getDrawable(R.drawable.challenge_result_b));
					this.activity.resultBeiPopImg.setImageDrawable(this.activity
							.getResources().getDrawable(R.drawable.challenge_result_b));
					this.activity.startVibrato(R.raw.level_ab);
				} else if (level.equals("c")) {
					this.activity.resultBeiImg.setImageDrawable(this.activity
							.getResources().getDrawable(R.drawable.challenge_result_c));
					this.activity.resultBeiPopImg.setImageDrawable(this.activity
							.getResources().getDrawable(R.drawable.challenge_result_c));
				} else if (level.equals("d")) {
					this.activity.resultBeiImg.setImageDrawable(this.activity
							.getResources().getDrawable(R.drawable.challenge_result_d));
					this.activity.resultBeiPopImg.setImageDrawable(this.activity
							.getResources().getDrawable(R.drawable.challenge_result_d));
				} else if (level.equals("s")) {
					this.activity.resultBeiImg.setImageDrawable(this.activity
							.getResources().getDrawable(R.drawable.challenge_result_s));
					this.activity.resultBeiPopImg.setImageDrawable(this.activity
							.getResources().getDrawable(R.drawable.challenge_result_s));
					this.activity.startVibrato(R.raw.level_s);
				}
				// A level outside a, b, c, d and s leaves the previous images in place but still
				// shows the result views.
				this.activity.showResultLayout.setVisibility(View.VISIBLE);
				this.activity.showResultPopLayout.setVisibility(View.VISIBLE);

				this.activity.showResultPopLayout
						.startAnimation(this.activity.showAction);

				// 加载图片和用户名
				Map map = ZenvinoData.getUserInfo(this.activity
						.getApplicationContext());

				DecimalFormat df = new DecimalFormat("######0.0");

				this.activity.ptitle.setText((CharSequence) map.get("nickName"));
				// The stop or finish path sets runMinute from the run clock before the request, so
				// it holds whole minutes with leftover seconds rounded up.
				this.activity.pttVal.setText(this.activity.getTime(String
						.valueOf(this.activity.runMinute)));

				double value = Double.parseDouble(jsonObject
						.getString("maxSpeed"));

				// 四舍五入
				this.activity.pmsval.setText(df.format(value) + "km/h");

				value = Double.parseDouble(jsonObject
						.getString("skuiingDistance"));
				this.activity.ptdval.setText(df.format(value) + "km/h");

				this.activity.praval.setText(jsonObject.getString("rank"));
				// The picture is loaded only when the stored imageURL is present.
				if (!Tools.isNull((String) map.get("imageURL"))) {

					this.activity.loadImageSys((String) map.get("imageURL"),
							this.activity.userImg);

				}
			} catch (JSONException e) {
				// A missing key ends the filling at that point, and stopLoading below still runs
				// because it sits outside the try.
				e.printStackTrace();
			}
			this.activity.stopLoading();
		} else {
			this.activity.stopLoading();
			this.activity.sendAlertMessage(message);
		}
	}
}
