/*
 * Shows one list of users fetched from the server for the hosting ChatDiscoverActivity, choosing
 * the request by the activity's sourceType, and lets rows be opened or acted on. Each network call
 * runs on a new background thread and posts its outcome through sendResult to a Handler field,
 * whose handleMessage updates the list, the empty text and the loading indicator. Row buttons in
 * the adapter post to dealItemHandle, which starts getServerDataFordel; its answer comes back
 * through dealResponseHandler. The static isChangeData flag, set here or by other screens, makes
 * onResume reload the list.
 */
package com.zenvino.mobile.activity.phone.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.chat.ChatDiscoverActivity;
import com.zenvino.mobile.activity.phone.chat.ChatUserInfoActivity;
import com.zenvino.mobile.adapter.ChatDiscoverListViewAdapter;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.UserData;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机发现结果列表(在 ChatDiscoverActivity 中)：按 sourceType 读取
 * 2 附近的人 (rangeUser)、4 搜索 (searchUser)、5 黑名单 (getUserBlackList)、6 新朋友 (getUserAskList)，
 * 点击进入 ChatUserInfoActivity
 */
public class ChatDiscoverListViewFragment extends Fragment {

	/** 列表有变化(如加好友、解除黑名单)，下次显示时重新读取 */
	public static boolean isChangeData = false;

	/**
	 * Set in onCreateView from getActivity(); every server call and handler reads sourceType,
	 * keywords and the loading methods from it.
	 */
	ChatDiscoverActivity main;
	private View parentView;
	ListView listView;
	TextView emptyText;
	/**
	 * The same list object is cleared and refilled on each load and handed to the adapter, so the
	 * adapter and the handlers share it.
	 */
	List<UserData> userDataList = new ArrayList<UserData>();
	ChatDiscoverListViewAdapter myAdapter;
	/**
	 * Row index of the latest accept or unblock request; dealResponseHandler removes this index on
	 * success.
	 */
	int delPostion;
	/**
	 * Type of the latest request made by getServerDataFordel; the response handler branches on it.
	 */
	String dealType = "addUser";

	/** 点击某人：显示用户信息 */
	AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row index is used directly on userDataList, which matches the adapter's rows
			// because both hold the same list.
			UserData userData = userDataList.get(position);
			Bundle bundle = new Bundle();
			// The user is passed as a JSON string of its map, with sourceType so the info screen
			// knows which list it came from.
			bundle.putString("json", new JSONObject(userData.getMapData()).toString());
			bundle.putInt("sourceType", main.sourceType);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(main, ChatUserInfoActivity.class);
			startActivity(intent);
			main.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	};

	/** 列表中的按钮：addUser 接受好友请求，delBlackUser 解除黑名单 */
	Handler dealItemHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bData = msg.getData();
			// The adapter fills this bundle with the keys "postion", "type" and "userId".
			delPostion = bData.getInt("postion");
			getServerDataFordel(bData.getString("type"), bData.getString("userId"));
		}
	};

	/** 加好友或解除黑名单的结果 */
	Handler dealResponseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bData = msg.getData();
			boolean flag = bData.getBoolean("flag");
			String message = bData.getString("message");
			if (flag) {
				// Accepting a request keeps the row and only marks the contact list for reload;
				// any other type removes the row from this list.
				if (dealType.equals("addUser")) {
					ChatContactFragment.isChangeData = true;
				} else {
					userDataList.remove(delPostion);
					myAdapter.notifyDataSetChanged();
					showEmpty();
				}
			} else {
				// On failure the list is left unchanged and only the message is shown.
				main.sendAlertMessage(message);
			}
			// Runs on every outcome, so the loader started in getServerDataFordel always ends.
			main.stopLoading();
		}
	};

	/** 服务器返回的用户列表 */
	Handler showMsgHeader = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bData = msg.getData();
			boolean flag = bData.getBoolean("flag");
			String message = bData.getString("message");
			// Cleared before the flag is checked, so a failed load leaves an empty list.
			userDataList.clear();
			if (flag) {
				try {
					JSONObject object = new JSONObject(bData.getString("json"));
					if (object.has("userList")) {
						JSONArray items = object.getJSONArray("userList");
						for (int i = 0; i < items.length(); i++) {
							// toUserData throws on a missing required key; the catch then ends the
							// loop, keeping the users added before it.
							userDataList.add(toUserData(items.getJSONObject(i)));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				main.sendAlertMessage(message);
			}
			// The adapter is built on the first answer only; later loads reuse it with the
			// refreshed list.
			if (myAdapter == null) {
				myAdapter = new ChatDiscoverListViewAdapter(main, userDataList, dealItemHandle);
				listView.setAdapter(myAdapter);
			} else {
				myAdapter.changeData(userDataList);
				myAdapter.notifyDataSetChanged();
			}
			showEmpty();
			main.stopLoading();
		}
	};

	/**
	 * Copies one server user object into a UserData. userId, userName, gender, imageURL and
	 * nickName must be present or JSONException is thrown; the other fields are set only when
	 * their key exists. When latitude is present, longitude is read too and must also exist.
	 */
	final UserData toUserData(JSONObject obj) throws JSONException {
		UserData user = new UserData();
		user.setUserId(obj.getString("userId"));
		user.setUserName(obj.getString("userName"));
		user.setGender(obj.getString("gender"));
		user.setImageUrl(obj.getString("imageURL"));
		user.setNickName(obj.getString("nickName"));
		if (obj.has("noteName")) {
			user.setNoteName(obj.getString("noteName"));
		}
		if (obj.has("isFriend")) {
			user.setIsFriend(obj.getString("isFriend"));
		}
		if (obj.has("distance")) {
			user.setDistance(obj.getString("distance"));
		}
		if (obj.has("message")) {
			user.setMessage(obj.getString("message"));
		}
		if (obj.has("address")) {
			user.setAddress(obj.getString("address"));
		}
		if (obj.has("mobile")) {
			user.setMobile(obj.getString("mobile"));
		}
		if (obj.has("countryCode")) {
			user.setCountryCode(obj.getString("countryCode"));
		}
		if (obj.has("isBlackList")) {
			user.setIsBlackList(obj.getString("isBlackList"));
		}
		if (obj.has("questionList")) {
			user.setQuestionList(obj.getString("questionList"));
		}
		if (obj.has("latitude")) {
			user.setLatitude(obj.getString("latitude"));
			user.setLongitude(obj.getString("longitude"));
		}
		return user;
	}

	final void showEmpty() {
		if (userDataList.size() == 0) {
			// Only the search list (sourceType 4) gets a text; for other types the view is shown
			// with an empty string.
			emptyText.setText(main.sourceType == 4 ? ChatDiscoverActivity.MC_CHAT_chat_more_search_user_null : "");
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.GONE);
		}
	}

	/**
	 * 从服务器读取列表
	 */
	final void getServerData() {
		main.startLoading();
		// Read on the calling thread before the worker starts; the search filters come from the
		// activity's launch extras.
		final Bundle extras = main.getIntent().getExtras();
		new Thread(new Runnable() {
			public void run() {
				TreeMap<String, String> param = new TreeMap<String, String>();
				BaseData baseData = new BaseData();
				// Every request carries the signed-in user's id from the stored user info.
				param.put("user_id", ZenvinoData.getUserInfo(main).get("userId").toString());
				String method;
				if (main.sourceType == 2) {
					method = "rangeUser";
				} else if (main.sourceType == 5) {
					method = "getUserBlackList";
				} else if (main.sourceType == 6) {
					method = "getUserAskList";
				} else {
					method = "searchUser";
					param.put("keyword", Tools.nullToStr(main.keywords));
					String[] keys = { "languageEn", "languageFr", "languageDe", "gender", "ageRange" };
					for (String key : keys) {
						if (extras != null && extras.getString(key) != null) {
							param.put(key, extras.getString(key));
						}
					}
				}
				// Blocks on this worker thread; the result goes to showMsgHeader, which touches
				// views on the Handler's own thread.
				baseData = HttpHelper.requestToParse(main, method, param, baseData);
				sendResult(baseData, showMsgHeader);
			}
		}).start();
	}

	/**
	 * 接受好友请求或解除黑名单
	 */
	final void getServerDataFordel(final String type, final String dealUserId) {
		main.startLoading();
		// Set before the thread starts so the response handler sees the type of this request.
		this.dealType = type;
		new Thread(new Runnable() {
			public void run() {
				TreeMap<String, String> param = new TreeMap<String, String>();
				BaseData baseData = new BaseData();
				param.put("user_id", ZenvinoData.getUserInfo(main).get("userId").toString());
				param.put("friend_id", dealUserId);
				// "addUser" sends addUserFriends; every other type sends delUserBlackList.
				if (type.equals("addUser")) {
					baseData = HttpHelper.requestToParse(main, "addUserFriends", param, baseData);
					if (baseData.HTTP_STATUS != 2 && baseData.isSuccess()) {
						// After a successful add, the friend list is reloaded into the local
						// database on this same thread, so the loader stays until that finishes.
						checkFriends();
					}
				} else {
					baseData = HttpHelper.requestToParse(main, "delUserBlackList", param, baseData);
				}
				sendResult(baseData, dealResponseHandler);
			}
		}).start();
	}

	/**
	 * 重新读取好友列表存入本地数据库
	 */
	final void checkFriends() {
		// Called only from the worker thread in getServerDataFordel; returns silently when the
		// request fails, leaving the local database as it was.
		TreeMap<String, String> param = new TreeMap<String, String>();
		param.put("user_id", ZenvinoData.getUserInfo(main).get("userId").toString());
		BaseData baseData = HttpHelper.requestToParse(main, "getUserFriends", param, new BaseData());
		if (baseData.HTTP_STATUS == 2 || !baseData.isSuccess()) {
			return;
		}
		try {
			ChatDbOpter dbOpter = new ChatDbOpter(main);
			JSONArray entity = baseData.json.getJSONArray("userList");
			for (int i = 0; i < entity.length(); i++) {
				JSONObject obj = entity.getJSONObject(i);
				// Starts from the common fields and adds whichever friend-only fields below exist
				// in the object.
				UserData user = toUserData(obj);
				if (obj.has("isShareLocation")) {
					user.setIsShareLocation(obj.getString("isShareLocation"));
				}
				if (obj.has("isLock")) {
					user.setIsLock(obj.getString("isLock"));
				}
				if (obj.has("type")) {
					user.setType(obj.getString("type"));
				}
				if (obj.has("firstName")) {
					user.setFirstName(obj.getString("firstName"));
				}
				if (obj.has("lastName")) {
					user.setLastName(obj.getString("lastName"));
				}
				if (obj.has("email")) {
					user.setEmail(obj.getString("email"));
				}
				if (obj.has("birthday")) {
					user.setBirthday(obj.getString("birthday"));
				}
				// Friends are written one by one; a JSON error stops the loop, leaving the friends
				// already written in place.
				dbOpter.addFriendUser(user);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns a BaseData into a bundle with flag, message and json and posts it to the handler.
	 * HTTP_STATUS 2 gives flag false with a fixed error string; success gives flag true with the
	 * returned JSON; otherwise flag is true only when the return code is "0000", and json is "{}".
	 * For example, a code of "0000" without success gives flag true, and showMsgHeader then parses
	 * "{}", finds no userList and shows an empty list.
	 */
	private void sendResult(BaseData baseData, Handler handler) {
		Message msg = new Message();
		Bundle outBundle = new Bundle();
		if (baseData.HTTP_STATUS == 2) {
			outBundle.putBoolean("flag", false);
			outBundle.putString("message", StringGet.get("error_service_invade"));
		} else if (baseData.isSuccess()) {
			outBundle.putBoolean("flag", true);
			outBundle.putString("message", "");
			outBundle.putString("json", baseData.json.toString());
		} else {
			outBundle.putBoolean("flag", "0000".equals(baseData.getReturnCode()));
			outBundle.putString("message", baseData.getReturnMessage());
			outBundle.putString("json", "{}");
		}
		msg.setData(outBundle);
		handler.sendMessage(msg);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.phone_discover_list_chat, container, false);
		main = (ChatDiscoverActivity) getActivity();
		listView = (ListView) parentView.findViewById(R.id.chat_discover_list);
		emptyText = (TextView) parentView.findViewById(R.id.chat_discover_empty_text);
		emptyText.setTypeface(main.solexRelType);
		listView.setOnItemClickListener(listItemClick);
		// Reset before the first load so the onResume that follows creation does not load a second
		// time.
		isChangeData = false;
		getServerData();
		return parentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared before reloading so one change triggers one reload.
		if (isChangeData) {
			isChangeData = false;
			getServerData();
		}
	}
}
