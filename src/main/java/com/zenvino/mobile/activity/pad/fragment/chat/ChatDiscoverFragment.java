package com.zenvino.mobile.activity.pad.fragment.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.chat.ChatUserInfoActivity;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.view.BorderRelativeLayout;
import com.zenvino.mobile.common.view.SlipButton;
import com.zenvino.mobile.common.view.SlipButton.OnChangedListener;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatDiscoverFragment extends Fragment{
	/**back view*/
	private View backView;
	/**close button*/
	RelativeLayout closeBtn;
	/**page main object*/
	PadMainActivity main;
	/**push count layout*/
	RelativeLayout pushPendLayout;
	/**push count text*/
	TextView pushNumText;
	/**more view, opens the search page*/
	View moreView;
	/**parent view*/
	private View parentView;
	/**new friend*/
	BorderRelativeLayout newFriendLine;
	/**black list*/
	BorderRelativeLayout blackListLine;
	/**nearby line*/
	BorderRelativeLayout nearbyLine;
	/**shake line*/
	BorderRelativeLayout shakeLine;
	/**add line*/
	private BorderRelativeLayout addLine;
	/**location line*/
	private BorderRelativeLayout loactionLine;
	/**close text*/
	private TextView closeText;
	/**new friend text*/
	private TextView newFriendText;
	/**black list text*/
	private TextView blackListText;
	/**nearby text*/
	private TextView nearbyText;
	/**shake text*/
	private TextView shakeText;
	/**location text*/
	private TextView loactionText;
	/**search bar*/
	EditText searchText;
	/**location button*/
	private SlipButton locationButton;
	/**server result handler*/
	Handler showMsgHeader=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			boolean isSuccess=bundle.getBoolean("flag");
			String message=bundle.getString("message");
			if(isSuccess)
			{
				if(type==1)
				{
					//search page
					Bundle b=new Bundle();
					String information=bundle.getString("json");
					b.putString("json",information);
					b.putInt("sourceType",4);
					Intent intent=new Intent();
					intent.putExtras(b);
					intent.setClass(main,ChatUserInfoActivity.class);
					main.startActivity(intent);
					main.overridePendingTransition(R.anim.in_from_up, R.anim.alpha_out);
				}
				else if(type==2)
				{
					//set location function
				}
				else if(type==3)
				{
					try {
						String factor=bundle.getString("json");
						JSONObject allObj=new JSONObject(factor);
						JSONArray  newArr=new JSONArray();
						JSONObject obj;
						int factorCount=0;
						newUserArr=allObj.getJSONArray("userList");
						for(int i=0;i<newUserArr.length();i++)
						{
							obj=newUserArr.getJSONObject(i);
							int isreadFlag=obj.getInt("isRead");
							if(isreadFlag==0)
							{
								factorCount++;
								newArr.put(obj);
							}
						}
						newUserArr=newArr;
						if(factorCount>0)
						{
							pushPendLayout.setVisibility(View.VISIBLE);
							pushNumText.setText(String.valueOf(factorCount));
						}
						else
						{
							pushPendLayout.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			main.stopLoading();
		}
	};
	/**request type: 1 search, 2 share location, 3 new user asks*/
	int type=1;
	/**click event*/
	View.OnClickListener rowClick=new View.OnClickListener(){
		public void onClick(View v) {
			if(v==newFriendLine)
			{
				getServerResetData();	
				main.addArgInMain("sourceType","6");			
				main.chatFragment.changeFragment(new ChatDiscoverListViewFragment());
			}
			else if(v==blackListLine)
			{
				main.addArgInMain("sourceType","5");
				main.chatFragment.changeFragment(new ChatDiscoverListViewFragment());
			}
			else if(v==nearbyLine)
			{
				main.addArgInMain("sourceType","2");
				main.chatFragment.changeFragment(new ChatDiscoverListViewFragment());
			}
			else if(v==shakeLine)
			{
				main.chatFragment.initDiscoverTiger(main.chatFragment.tigerFragment, false);
				return;
			}
			else if(v==closeBtn)
			{
				main.chatFragment.discoveLayout.setVisibility(View.GONE);	
				main.backImage.setVisibility(View.GONE);
				main.chatFragment.discoverBackView.setVisibility(View.GONE);
			}
			else if(v==moreView)
			{
				main.chatFragment.initDiscoverTiger(new ChatDiscoverSearchFragment(), false);
				return;
			}
			main.chatFragment.closeDiscoveWindow();
		}
	};
	/**is share location*/
	int isSharelocation=0;
	/**new user arr*/
	JSONArray newUserArr;
	/**load data from server in a background thread*/
	final void getServerData()
	{
		new Thread(new Runnable(){
			public void run() {
				Message msg=new Message();
				Bundle bundle=new Bundle();
				TreeMap<String,String> params=new TreeMap<String,String>();
				BaseData data=new BaseData();
				params.put("user_id",ZenvinoData.getUserInfo(main).get("userId").toString());
				if(type==1)
				{
					params.put("keyword", searchText.getText().toString());
					data=HttpHelper.requestToParse(main, "searchUser",params,data);
				}
				else if(type==2)
				{
					params.put("is_share_location",String.valueOf(isSharelocation));
					data=HttpHelper.requestToParse(main, "modifyUserShareLocation",params,data);
				}
				else if(type==3)
				{
					data=HttpHelper.requestToParse(main, "getUserAskList",params,data);
				}
				if(data.HTTP_STATUS == 2){
					bundle.putBoolean("flag", false);
					bundle.putString("message",StringGet.get("error_service_invade"));
					msg.setData(bundle);
					showMsgHeader.sendMessage(msg);
				}
				else if(data.isSuccess())
				{
					bundle.putBoolean("flag", true);
					bundle.putString("message", "");
					bundle.putString("json", data.json.toString());
					msg.setData(bundle);
					showMsgHeader.sendMessage(msg);
				}
				else
				{
					if(data.getReturnCode().equals("0000"))//success
					{
						bundle.putBoolean("flag", true);
					}
					else
					{
						bundle.putBoolean("flag", false);
					}
					bundle.putString("message",data.getReturnMessage());
					msg.setData(bundle);
					showMsgHeader.sendMessage(msg);
				}
			}
		}).start();
	}
	/**
	 * mark new user asks as read
	 */
	final void getServerResetData()
	{
		new Thread(new Runnable(){
				public void run() {
					if(newUserArr!=null)
					{
						for(int i=0;i<newUserArr.length();i++)
						{
							try {
								JSONObject childObj=newUserArr.getJSONObject(i);
								TreeMap<String, String> map=new TreeMap<String, String>();
								BaseData data=new BaseData();
								map.put("user_id", ZenvinoData.getUserInfo(main).get("userId").toString());
								String userId=childObj.getString("userId");
								map.put("friend_id",userId);
								map.put("isRead", "1");
								HttpHelper.requestToParse(main, "readUserAsk", map, data);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}).start();
	}
	/***
	 * initialize components
	 */
	private void initComponse()
	{
		moreView=parentView.findViewById(R.id.activity_chat_discover_more);
		moreView.setOnClickListener(rowClick);
		closeBtn=(RelativeLayout)parentView.findViewById(R.id.activity_chat_discover_close);
		pushPendLayout=(RelativeLayout)parentView.findViewById(R.id.activity_chat_discover_push);
		pushNumText=(TextView)parentView.findViewById(R.id.activity_chat_discover_push_num);
		newFriendLine=(BorderRelativeLayout)parentView.findViewById(R.id.activity_chat_discover_new_friend);
		blackListLine=(BorderRelativeLayout)parentView.findViewById(R.id.activity_chat_discover_black_list);
		nearbyLine=(BorderRelativeLayout)parentView.findViewById(R.id.activity_chat_discover_nearby);
		shakeLine=(BorderRelativeLayout)parentView.findViewById(R.id.activity_chat_discover_shake);
		addLine=(BorderRelativeLayout)parentView.findViewById(R.id.activity_chat_discover_add_account);
		loactionLine=(BorderRelativeLayout)parentView.findViewById(R.id.activity_chat_discover_share_location);
		closeText=(TextView)parentView.findViewById(R.id.activity_chat_discover_close_text);
		newFriendText=(TextView)parentView.findViewById(R.id.activity_chat_discover_new_firend_text);
		blackListText=(TextView)parentView.findViewById(R.id.activity_chat_discover_black_list_text);
		nearbyText=(TextView)parentView.findViewById(R.id.activity_chat_discover_nearby_text);
		shakeText=(TextView)parentView.findViewById(R.id.activity_chat_discover_share_text);
		loactionText=(TextView)parentView.findViewById(R.id.activity_chat_discover_location_text);
		searchText=(EditText)parentView.findViewById(R.id.activity_chat_discover_search_text);
		locationButton=(SlipButton)parentView.findViewById(R.id.activity_chat_discover_location_button);
		backView=parentView.findViewById(R.id.activity_chat_discover_backview);
		locationButton.SetOnChangedListener(new OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState,View v) {
				if(CheckState)
				{
					isSharelocation=1;
				}
				else
				{
					isSharelocation=0;
				}
				type=2;
				getServerData();
			}
		});
		newFriendLine.setOnClickListener(rowClick);
		blackListLine.setOnClickListener(rowClick);
		nearbyLine.setOnClickListener(rowClick);
		shakeLine.setOnClickListener(rowClick);
		loactionLine.setOnClickListener(rowClick);
		searchText.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN)
					{
						type=1;
						String searchStr=searchText.getText().toString();
						if(!Tools.isNull(searchStr))
						{
							pushPendLayout.setVisibility(View.GONE);	
							main.addArgInMain("sourceType","4");
							main.addArgInMain("discover_keywords",searchStr);
							main.chatFragment.closeDiscoveWindow();
							main.chatFragment.changeFragment(new ChatDiscoverListViewFragment());
						}
					}
					return false;
				}
			});
		searchText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchText.setFocusable(true);
				searchText.setFocusableInTouchMode(true);
				searchText.requestFocus();	
			}
		});
		searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				InputMethodManager m = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
				if(hasFocus)
				{
					m.showSoftInput(searchText,4);	
				}
				else
				{
					m.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				}
			}
		});
		closeBtn.setOnClickListener(rowClick);
	}
	/**
	 * initialize language
	 */
	private void initLangValue()
	{
		searchText.setTypeface(main.solexBolType);
		newFriendText.setTypeface(main.solexBolType);
		blackListText.setTypeface(main.solexBolType);
		nearbyText.setTypeface(main.solexBolType);
		shakeText.setTypeface(main.solexBolType);
		loactionText.setTypeface(main.solexBolType);
		closeText.setTypeface(main.solexBolType);
		closeText.setText(PadMainActivity.MC_SYS_btn_close);
		try {
			newFriendText.setText(PadMainActivity.MC_CHAT_chat_more_new_firend);
			blackListText.setText(PadMainActivity.MC_CHAT_chat_more_blacklist);		
			nearbyText.setText(PadMainActivity.MC_CHAT_chat_more_near_person);		
			shakeText.setText(PadMainActivity.MC_CHAT_chat_more_shake);		
			loactionText.setText(PadMainActivity.MC_CHAT_chat_more_location_share);		
			searchText.setHint(PadMainActivity.MC_CHAT_chat_more_search_placeholder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView=inflater.inflate(R.layout.activity_chat_discover, container,false);
		main=(PadMainActivity)getActivity();
		initComponse();
		initLangValue();
		return parentView;
	}
	@Override
	public void onResume() {
		super.onResume();
		main.stopLoading();
		type=3;
		getServerData();
		Map<String ,String >userInfo=ZenvinoData.getUserInfo(main);
		if(userInfo.containsKey("isShareLocation"))
		{
			if(userInfo.get("isShareLocation").equals("1"))
			{
				locationButton.setCheck(true);
			}
			else
			{
				locationButton.setCheck(false);	
			}
		}
	}
}
