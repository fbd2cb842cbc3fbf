/*
 * Collects the edited profile fields and the slider answers into a sorted parameter map and sends
 * them to the "modifyUserInfo" service. If the fragment holds an image path, the request goes out
 * as a file upload through TextUploadUtil; otherwise it is a plain request. run() blocks on that
 * request, then posts one Message to the fragment's showMsgHeader handler. The message carries
 * "flag" and "message", plus "json" on success.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.os.Bundle;
import android.os.Message;
import android.widget.SeekBar;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.TextUploadUtil;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.util.TreeMap;

/**
 * 保存用户资料 ("modifyUserInfo"; with the new photo when there is one)
 */
class PadProfileFragmentClosure17 implements Runnable {

	final PadProfileFragment fragment;

	PadProfileFragmentClosure17(PadProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Message msg = new Message();
		Bundle bundle = new Bundle();

		TreeMap<String, String> param = new TreeMap<String, String>();
		param.put("user_id", String.valueOf(fragment.usermap.get("userId")));
		param.put("nickname", PadProfileFragment.usernameValue.getText().toString());
		param.put("gender", String.valueOf(fragment.gender));
		param.put("mobile", PadProfileFragment.telValue.getText().toString());
		param.put("address", fragment.posValue.getText().toString());
		param.put("firstName", PadProfileFragment.firstName);
		param.put("lastName", PadProfileFragment.lastName);
		param.put("email", PadProfileFragment.emailValue.getText().toString());
		param.put("birthday", fragment.birthdayValue.getText().toString());
		param.put("countryCode", fragment.countryCode);

		// 问题=答案id
		String questionList = "";
		// Each slider's tag holds "questionId=answer,answer,...". The progress picks one answer
		// using the same bands the snap runnable uses: under 25, under 75, else. For example, tag
		// "7=11,12,13" at progress 60 gives index 1, so "7=12". The pairs are joined with commas,
		// with no trailing comma.
		for (SeekBar bar : fragment.seekBarList) {
			if (questionList.length() > 0) {
				questionList += ",";
			}
			String[] arr = ((String) bar.getTag()).split("=");
			String[] valueArr = arr[1].split(",");
			int progress = bar.getProgress();
			int index = progress < 25 ? 0 : (progress < 75 ? 1 : 2);
			// Math.min keeps the index inside the answer list when a tag has fewer than three
			// answers: "7=11,12" at progress 90 yields "7=12". A tag without "=" would throw on
			// arr[1].
			questionList += arr[0] + "=" + valueArr[Math.min(index, valueArr.length - 1)];
		}
		param.put("questionList", questionList);

		BaseData result = new BaseData();
		if (Tools.isNull(fragment.imgPath)) {
			// 无头像
			result = HttpHelper.requestToParse(fragment.main.getApplicationContext(), "modifyUserInfo", param, result);
		} else {
			// 有头像
			File file = new File(fragment.imgPath);
			result = new TextUploadUtil().uploadFile(file, param, fragment.main.getApplicationContext(), result, "modifyUserInfo", 1);
		}

		// Status 2 is tested before isSuccess, so in that case the fixed service message is sent
		// whatever the body says.
		if (result.HTTP_STATUS == 2) {
			bundle.putBoolean("flag", false);
			bundle.putString("message", StringGet.get("error_service_invade"));
		} else if (result.isSuccess()) {
			bundle.putBoolean("flag", true);
			bundle.putString("message", StringGet.get("error_service_invade"));
			// The raw response JSON goes to the handler, which stores the user info and the
			// question list from it.
			bundle.putString("json", result.json.toString());
		} else {
			bundle.putBoolean("flag", false);
			bundle.putString("message", result.getReturnMessage());
		}
		msg.setData(bundle);
		fragment.showMsgHeader.sendMessage(msg);
	}
}
