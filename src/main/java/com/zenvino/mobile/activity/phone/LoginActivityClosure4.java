/*
 * Handles the login result message posted back to the login screen. It always hides the loading
 * indicator first, then branches on the bundle's "flag". On success it saves the user info with
 * the typed password, then sets up this user's databases. It then starts the chat service, raises
 * refresh flags on MainActivity, and closes the screen with a slide animation. On failure it only
 * shows the returned message.
 */
package com.zenvino.mobile.activity.phone;

import com.zenvino.mobile.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.common.data.chat.SportDbOpter;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.OpenfireService;

import org.json.JSONException;
import org.json.JSONObject;

class LoginActivityClosure4 extends Handler {
	final LoginActivity activity;
	LoginActivityClosure4(LoginActivity loginActivity) {
		super();
		activity = loginActivity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.stopLoading();
		Bundle bundle = msg.getData();
		boolean flag = bundle.getBoolean("flag");
		String message = bundle.getString("message");
		if (flag) {
			// The server reply arrives as a JSON string under "json".
			String json = bundle.getString("json");
			try {
				JSONObject jsonObject = new JSONObject(json);
				//存储登录信息
				String password = activity.password.getText().toString();
				ZenvinoData.setUserInfo(
					activity.getApplicationContext(), jsonObject, password
				);
				
				//创建该用户的数据库
				String userName = jsonObject.getString("userName");	
				// For a userName of "amy", the database name is "Db_amy". It is saved as
				// currentDataBaseName and used for the chat database, so each account gets its
				// own.
				ZenvinoData.addZenvinoSetting(activity.getApplicationContext(), "currentDataBaseName", "Db_" + userName);
				new ChatDbOpter(activity, "Db_" + userName);
				new SportDbOpter(activity);
				
			} catch (JSONException e) {
				// A parse failure is only printed, and the service start and finish below still
				// run.
				e.printStackTrace();
			}
			
			//开启openfire服务
			Intent intent = new Intent(activity, OpenfireService.class);
			activity.startService(intent);
			
			MainActivity.isChangeUserInfo = true;
			MainActivity.isStartChatConnect = true;
			MainActivity.homeFragment.isLoadCf = true;
			//退出activity
			activity.finish();
			//动画效果
			activity.overridePendingTransition(R.anim.anim_from_top,R.anim.anim_to_bottom);	
			
		} else {
			activity.sendAlertMessages(message);
		}
	}
}
