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
	final ChallengeRunActivity this$0;

	ChallengeRunActivityClosure18(ChallengeRunActivity paramChallengeRunActivity) {
		this.this$0 = paramChallengeRunActivity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		Bundle localBundle = msg.getData();
		boolean flag = localBundle.getBoolean("flag");
		String message = localBundle.getString("message");
		if (flag) {
			String jsonStr = localBundle.getString("json");
			try {
				JSONObject localJSONObject = new JSONObject(jsonStr);
				String level = localJSONObject.getString("level").toLowerCase();

				// 根据这个级别来判断是什么图片
				if (level.equals("a")) {
					this.this$0.resultBeiImg.setImageDrawable(this.this$0
							.getResources().getDrawable(R.drawable.challenge_result_a));
					this.this$0.resultBeiPopImg.setImageDrawable(this.this$0
							.getResources().getDrawable(R.drawable.challenge_result_a));
					this.this$0.startVibrato(R.raw.level_ab);
				} else if (level.equals("b")) {
					this.this$0.resultBeiImg.setImageDrawable(this.this$0
							.getResources().getDrawable(R.drawable.challenge_result_b));
					this.this$0.resultBeiPopImg.setImageDrawable(this.this$0
							.getResources().getDrawable(R.drawable.challenge_result_b));
					this.this$0.startVibrato(R.raw.level_ab);
				} else if (level.equals("c")) {
					this.this$0.resultBeiImg.setImageDrawable(this.this$0
							.getResources().getDrawable(R.drawable.challenge_result_c));
					this.this$0.resultBeiPopImg.setImageDrawable(this.this$0
							.getResources().getDrawable(R.drawable.challenge_result_c));
				} else if (level.equals("d")) {
					this.this$0.resultBeiImg.setImageDrawable(this.this$0
							.getResources().getDrawable(R.drawable.challenge_result_d));
					this.this$0.resultBeiPopImg.setImageDrawable(this.this$0
							.getResources().getDrawable(R.drawable.challenge_result_d));
				} else if (level.equals("s")) {
					this.this$0.resultBeiImg.setImageDrawable(this.this$0
							.getResources().getDrawable(R.drawable.challenge_result_s));
					this.this$0.resultBeiPopImg.setImageDrawable(this.this$0
							.getResources().getDrawable(R.drawable.challenge_result_s));
					this.this$0.startVibrato(R.raw.level_s);
				}
				this.this$0.showResultLayout.setVisibility(View.VISIBLE);
				this.this$0.showResultPopLayout.setVisibility(View.VISIBLE);

				this.this$0.showResultPopLayout
						.startAnimation(this.this$0.showAction);

				// 加载图片和用户名
				Map map = ZenvinoData.getUserInfo(this.this$0
						.getApplicationContext());

				DecimalFormat df = new DecimalFormat("######0.0");

				this.this$0.ptitle.setText((CharSequence) map.get("nickName"));
				this.this$0.pttVal.setText(this.this$0.getTime(String
						.valueOf(this.this$0.runMinute)));

				double value = Double.parseDouble(localJSONObject
						.getString("maxSpeed"));

				// 四舍五入
				this.this$0.pmsval.setText(df.format(value) + "km/h");

				value = Double.parseDouble(localJSONObject
						.getString("skuiingDistance"));
				this.this$0.ptdval.setText(df.format(value) + "km/h");

				this.this$0.praval.setText(localJSONObject.getString("rank"));
				if (!Tools.isNull((String) map.get("imageURL"))) {

					this.this$0.loadImageSys((String) map.get("imageURL"),
							this.this$0.userImg);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			this.this$0.stopLoading();
		} else {
			this.this$0.stopLoading();
			this.this$0.sendAlertMessage(message);
		}
	}
}
