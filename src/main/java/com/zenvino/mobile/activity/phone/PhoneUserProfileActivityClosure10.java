/*
 * Background task that gathers the profile form's fields and slider answers into one parameter
 * map, submits them as a "modifyUserInfo" request, and reports the result through the activity's
 * showMsgHeader handler. With no image path set, the request goes through HttpHelper. Otherwise
 * the image file is uploaded together with the same parameters. Every Bundle sent carries "flag"
 * and "message", and only the success branch adds "json".
 */
package com.zenvino.mobile.activity.phone;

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

class PhoneUserProfileActivityClosure10 implements Runnable{

	final PhoneUserProfileActivity activity;

	PhoneUserProfileActivityClosure10(PhoneUserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Message msg = new Message();
		
		Bundle bundle = new Bundle();
		
		String nickname = PhoneUserProfileActivity.usernameValue.getText().toString();
		String mobile = PhoneUserProfileActivity.telValue.getText().toString();
		String address = activity.posValue.getText().toString();
		String userId=(String) activity.usermap.get("userId");
		
		TreeMap<String, String> param = new TreeMap<String, String>();	

    	param.put("user_id", userId);
    	param.put("nickname", nickname);
    	param.put("gender", String.valueOf(activity.gender));
    	param.put("mobile", mobile);
    	param.put("address", address);
    	param.put("firstName", PhoneUserProfileActivity.firstName);
    	param.put("lastName",PhoneUserProfileActivity.lastName);
    	param.put("email", PhoneUserProfileActivity.emailValue.getText().toString());
    	param.put("birthday", activity.birthdayValue.getText().toString());
    	param.put("countryCode", activity.countryCode);

    	
    	// Each slider's tag has the form key=opt0,opt1,opt2, the slider position picks one option,
    	// and pairs are joined with commas. For example, tag "q1=a,b,c" at progress 50 gives
    	// "q1=b", and a second slider might extend this to "q1=b,q2=a".
    	String questionList = "";
    	for (SeekBar bar : activity.seekBarList) {
    		
    		if(questionList.length() > 0){
    			questionList += ",";
    		}
    		
			String tag = (String) bar.getTag();
			
			String[] arr = tag.split("=");
			String[] valueArr = arr[1].split(",");
			
			int progress = bar.getProgress();
			// Progress 6 maps to option 0, 50 maps to option 1, and any other value, such as 93,
			// maps to option 2.
			int index = progress==6?0:(progress == 50?1:2);
			
			questionList += arr[0]+"="+valueArr[index];
		}
    	
    	param.put("questionList", questionList);
    	
    	// 无头像
    	BaseData resultPram = new BaseData();
    	if(Tools.isNull(activity.imgPath)){
    		resultPram = HttpHelper.requestToParse(activity.getApplicationContext(), "modifyUserInfo", param, resultPram);
    	// 有头像
    	}else{
    		File file = new File(activity.imgPath);
    		TextUploadUtil textUploadUtil = new TextUploadUtil();
    		resultPram = textUploadUtil.uploadFile(file,param, activity.getApplicationContext(), resultPram, "modifyUserInfo",1);
    	}
    	
    	// HTTP status 2 is checked before isSuccess and is reported as a failure with the generic
    	// service error text.
    	if (resultPram.HTTP_STATUS == 2) {
    		bundle.putBoolean("flag", false);
			bundle.putString("message", StringGet.get("error_service_invade"));
			msg.setData(bundle);
			activity.showMsgHeader.sendMessage(msg);
    	}
    	else if (resultPram.isSuccess()) {
			bundle.putBoolean("flag", true);
			bundle.putString("message", StringGet.get("error_service_invade"));
			bundle.putString("json", resultPram.json.toString());
			msg.setData(bundle);
			activity.showMsgHeader.sendMessage(msg);
		} else {
			// Otherwise the flag follows the return code: "0000" gives true and any other code
			// gives false, with the server's return message attached either way.
			if(!resultPram.getReturnCode().equals("0000")){
				bundle.putBoolean("flag", false);
			}else{
				bundle.putBoolean("flag", true);
			}
			bundle.putString("message", resultPram.getReturnMessage());
			msg.setData(bundle);
			activity.showMsgHeader.sendMessage(msg);
		}
		
	}
	
	}
