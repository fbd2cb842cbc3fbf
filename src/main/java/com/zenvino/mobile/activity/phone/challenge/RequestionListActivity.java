/*
 * Loads the user's challenge list from the server and opens a detail screen for the tapped
 * challenge. onCreate wires the views and calls requestServer, whose worker thread posts a Bundle
 * holding a flag, a message and, on success, the response JSON to showMsgHeader. That handler then
 * either builds the list through initData or stops loading and shows an alert. When the public
 * static isSubmitQuestion flag is true at resume, onResume clears it and fetches the list again.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.adapter.PhoneRequestionListViewAdapter;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestionListActivity extends BaseActivity {

	private Button topLeftBtn;

	private ListView listView;

	ImageView homeBtn;

	private ImageView topLogin;

	/**
	 * One map per challenge with keys title, imageURL, userAnswerLevel, challengeId and
	 * questionList; replaced on every successful response.
	 */
	List<Map<String,String>> listData;

	private PhoneRequestionListViewAdapter mAdapter;

	/**
	 * Static, so it is shared by every instance; it is reset before the refetch so that each time
	 * it is set causes only one reload.
	 */
	public static boolean isSubmitQuestion=false;
	public static String level="";

	/**
	 * Row position of the last tap, used directly as an index into listData.
	 */
	int clickIndex;

	/**
	 * 初始化组件
	 */
	private void initComponse(){
		topLeftBtn=(Button) findViewById(R.id.top_login_btn);
		topLeftBtn.setOnClickListener(gotoHome);
		homeBtn=(ImageView ) findViewById(R.id.top_home_icon);
		homeBtn.setOnClickListener(gotoHome);
		topLogin=(ImageView ) findViewById(R.id.top_logo);
		topLogin.setVisibility(View.VISIBLE);
		listView=(ListView) findViewById(R.id.challenge_list);

	}

	private void initLangValue() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.activity_requestion_list);
		initComponse();
		//初始化语言
		initLangValue();
		requestServer();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isSubmitQuestion){
			isSubmitQuestion=false;
			requestServer();
		}else{
			stopLoading();
		}
	}

	/**
	 * 按钮点击事件
	 */
	OnClickListener gotoHome=new OnClickListener() {
		public void onClick(android.view.View v) {
			// Only the home icon clears the other activities through delNotBottomActivity; both
			// buttons then finish this screen with the same slide-out animation.
			if(v==homeBtn){
				ActivityManagerTool.getActivityManager().delNotBottomActivity();
			}
			finish();
			overridePendingTransition(R.anim.page_in_from_left, R.anim.page_out_to_right);
		};
	};

	@Override
	protected void locationSuccessful() {

	}

	/**
	 * 请求服务器
	 */
	private void requestServer(){
		// Without network access only an alert is shown; no thread is started and startLoading is
		// not called.
		if(!Tools.isAccessNetwork(this)){
			sendAlertMessage(MC_SYS_network_exception_msg);
		}else{
			startLoading();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg=new Message();
					Bundle bun=new Bundle();
					// TreeMap keeps the request parameters ordered by key name.
					TreeMap<String, String> params=new TreeMap<String, String>(); 
					params.put("user_id", String.valueOf(ZenvinoData.getUserInfo(getApplicationContext()).get("userId")));
					params.put("language_code", ZenvinoData.getSettingLanguage(getApplicationContext()));
					BaseData bd = new BaseData();
					// requestToParse returns the BaseData whose status, success state and return
					// code pick the branch below.
					bd=HttpHelper.requestToParse(getApplicationContext(), "getChallengeQuestion" ,params,bd);
					// An HTTP_STATUS of 2 is reported as a failure with the fixed localized
					// message and carries no JSON.
					if(bd.HTTP_STATUS==2){
						bun.putBoolean("flag", false);
						bun.putString("message",StringGet.get("error_service_invade"));
						msg.setData(bun);
						// The handler was built on the main thread when the activity was created,
						// so handleMessage runs there and may touch the views.
						showMsgHeader.sendMessage(msg);
					}else{
						if(bd.isSuccess()){
							bun.putBoolean("flag", true);
							bun.putString("message",StringGet.get("error_service_invade"));
							bun.putString("json", bd.json.toString());
							msg.setData(bun);
							showMsgHeader.sendMessage(msg);
						}else{
							// A non-success result with return code "0000" still sets flag true;
							// any other code sets false, and the handler then shows the server's
							// return message.
							if(bd.getReturnCode().equals("0000")){
								bun.putBoolean("flag", true);
							}else{
								bun.putBoolean("flag", false);
							}
							bun.putString("message",bd.getReturnMessage());
							msg.setData(bun);
							showMsgHeader.sendMessage(msg);
						}
					}
				};	
			}).start();
		}
	}


	/**
	 * 处理数据
	 */ 
	final void initData(JSONObject json) throws JSONException{
		// Each call rebuilds the list and the adapter. For example, two challenges in
		// challengeList give two maps. A missing key throws JSONException before the adapter is
		// set.
		listData=new ArrayList<Map<String,String>>();
		JSONArray challengeList=json.getJSONArray("challengeList");
		Map<String,String> map;
		for(int i=0;i<challengeList.length();i++){
			JSONObject obj=challengeList.getJSONObject(i);
			JSONArray queList=obj.getJSONArray("questionList");
			map=new HashMap<String, String>();
			map.put("title", obj.getString("challengeTitle"));
			map.put("imageURL", obj.getString("imageURL"));
			map.put("userAnswerLevel", obj.getString("userAnswerLevel"));
			map.put("challengeId", obj.getString("challengeId"));
			// The nested question array is kept as JSON text so that it can travel to the detail
			// screen as a Bundle string.
			map.put("questionList", queList.toString());
			listData.add(map);
		}

		mAdapter=new PhoneRequestionListViewAdapter(this, listData);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(itemClick);
	}

	OnItemClickListener itemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> l, View v, int sp1, long sp2) {
			clickIndex=sp1;
			// The tap position matches the listData index because the adapter was built from this
			// same list.
			Map<String, String> map=listData.get(clickIndex);
			Intent intent = new Intent();
			Bundle data = new Bundle();
			data.putString("title",map.get("title"));
			data.putString("imageURL",map.get("imageURL"));
			data.putString("challengeId",map.get("challengeId"));
			data.putString("questionList",map.get("questionList"));

			intent.putExtras(data);
			intent.setClass(RequestionListActivity.this, RequestionDetailActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.new_page_in_from_right, R.anim.new_page_out_to_left);

		}
	};

	/**
	 * 处理请求结果的handler
	 */
	Handler showMsgHeader=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bun = msg.getData();
			boolean flag=bun.getBoolean("flag");
			String message=bun.getString("message");
			if(flag){
				String json1=bun.getString("json");
				try {
					JSONObject json=new JSONObject(json1);
					// A JSONException is only printed, and stopLoading still runs after it.
					initData(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//停止loading
				stopLoading();
			}else{
				stopLoading();
				sendAlertMessage(message);
			}
		};  
	};  

}
