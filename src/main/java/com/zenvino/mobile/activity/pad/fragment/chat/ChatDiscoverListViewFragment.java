/*
 * Shows a list of users fetched from the server on the pad layout and lets the user open one or
 * act on a row. onCreateView reads sourceType from the activity arguments, inflates a swipe or
 * plain list, and calls initData, which on its first run starts getServerData on a background
 * thread. The reply is posted to showMsgHeader, which rebuilds userList, userMap and userDataList,
 * sorts them with PinyinComparator, and calls initData again to attach the adapter. Row actions
 * from the adapter reach dealItemHandle, which calls getServerDataFordel; its reply goes to
 * deleteImgResponseHandler, which either removes the row or stores the friend list through
 * checkFriends.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import android.annotation.SuppressLint;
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

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.adapter.PadChatDiscoverListViewAdapter;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.UserData;
import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.common.listview.SwipeListView;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.PinyinComparator;
import com.zenvino.mobile.tools.StringGet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatDiscoverListViewFragment extends Fragment {
	/**
	 * Host activity, cast in onCreateView; loading indicators, argument lookups and every HTTP
	 * call go through it, so it must be set before initData runs.
	 */
	PadMainActivity main;
	public ListView listView;
	/**
	 * Keyed by userId; filled from the server reply, then drained by initServerData as each user
	 * moves into userDataList.
	 */
	HashMap<String, UserData> userMap = new HashMap<String, UserData>();
	/**
	 * Sort keys shaped "nickName noteName#userId"; the userId suffix lets initServerData find each
	 * user again after sorting.
	 */
	List<String> userList = new ArrayList<String>();
	/**
	 * Backs the adapter, so list positions index straight into it for item clicks and for
	 * delPostion.
	 */
	List<UserData> userDataList = new ArrayList<UserData>();
	PadChatDiscoverListViewAdapter myAdapter;
	private boolean isInitData = false;
	private String keywords;
	private View parentView;
	Handler mHandle;
	/**
	 * Read from the "sourceType" argument; selects the layout, the list widget class and the
	 * server endpoint.
	 */
	int sourceType;
	/**
	 * Static, so it is shared by every instance; when true, onResume refetches and initData swaps
	 * data into the existing adapter.
	 */
	public static boolean isChangeData = false;

	AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			main.startLoading();
			myAdapter.setSelectIndex(position);
			// The selected user's map data is serialized to JSON and passed with sourceType
			// through the activity arguments before the friend info panel is shown.
			UserData userData = userDataList.get(position);

			String json = new JSONObject(userData.getMapData()).toString();
			main.addArgInMain("json", json);
			main.addArgInMain("sourceType", String.valueOf(sourceType));
			main.chatFragment.showFriendInfo(userData.getUserId(),
					userData.getUserName());
		}
	};

	/** added new friends **/
	String dealType = "addUser";

	@SuppressLint("HandlerLeak")
	Handler dealItemHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The adapter's bundle carries "postion" (key spelled as used), "userId", "userName"
			// and "type"; position and name are kept in fields so the reply handler can remove
			// that row and look the user up.
			Bundle bData = msg.getData();
			int postion = bData.getInt("postion");
			String userId = bData.getString("userId");
			delPostion = postion;
			dealUserName = bData.getString("userName");
			String dealType = bData.getString("type");
			getServerDataFordel(dealType, userId);
		}
	};

	String dealUserName;

	@SuppressLint("HandlerLeak")
	Handler addUserMsgHeader = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bData = msg.getData();
			boolean flag = bData.getBoolean("flag");
			String message = bData.getString("message");
			// On success the reply's fields are copied one by one; only distance is optional, and
			// any other missing key throws JSONException, which is printed and ends the parse.
			if (flag) {
				String json = bData.getString("json");
				try {
					JSONObject dataEntity = new JSONObject(json);
					UserData user = new UserData();
					user.setGender(dataEntity.getString("gender"));
					user.setImageUrl(dataEntity.getString("imageURL"));
					user.setNickName(dataEntity.getString("nickName"));
					user.setUserId(dataEntity.getString("userId"));
					user.setUserName(dataEntity.getString("userName"));
					user.setIsFriend(dataEntity.getString("isFriend"));
					user.setIsShareLocation(dataEntity
							.getString("isShareLocation"));
					user.setIsLock(dataEntity.getString("isLock"));
					user.setIsBlackList(dataEntity.getString("isBlackList"));
					user.setType(dataEntity.getString("type"));
					user.setQuestionList(dataEntity.getString("questionList"));
					if (dataEntity.has("distance")) {
						user.setDistance(dataEntity.getString("distance"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	int delPostion;

	/** update ui **/
	@SuppressLint("HandlerLeak")
	Handler deleteImgResponseHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bData = msg.getData();
			boolean flag = bData.getBoolean("flag");
			String message = bData.getString("message");
			if (flag) {
				// For a non-add action the row at delPostion is removed and the list refreshed,
				// then the server record for dealUserName is requested with addUserMsgHeader as
				// the reply target.
				if (!dealType.equals("addUser")) {
					userDataList.remove(delPostion);
					myAdapter.notifyDataSetChanged();

					UserUtil.getUserServer(dealUserName, main, addUserMsgHeader);
				} else {
					// checkFriends makes a blocking HTTP request, so it runs on its own thread
					// rather than on the handler's thread.
					new Thread(new Runnable() {
						public void run() {
							try {
								checkFriends();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			} else {
				main.sendAlertMessage(message);
			}

			main.stopLoading();
		}
	};

	/** get server user **/
	@SuppressLint("HandlerLeak")
	Handler showMsgHeader = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// All three collections are cleared first, so each reply replaces the list instead of
			// appending to it, and a failed reply leaves them empty.
			initSetData();
			Bundle bData = msg.getData();
			boolean flag = bData.getBoolean("flag");
			String message = bData.getString("message");
			if (flag) {
				String al_friends = bData.getString("json");
				try {
					JSONObject object = new JSONObject(al_friends);
					JSONArray items = object.getJSONArray("userList");
					for (int i = 0; i < items.length(); i++) {
						JSONObject dataEntity = items.getJSONObject(i);
						UserData user = new UserData();
						user.setGender(dataEntity.getString("gender"));
						user.setImageUrl(dataEntity.getString("imageURL"));
						user.setNickName(dataEntity.getString("nickName"));
						user.setUserId(dataEntity.getString("userId"));
						user.setUserName(dataEntity.getString("userName"));
						user.setImageUrl(dataEntity.getString("imageURL"));
						if (dataEntity.has("isFriend")) {
							user.setIsFriend(dataEntity.getString("isFriend"));
						}
						if (dataEntity.has("distance")) {
							user.setDistance(dataEntity.getString("distance"));
						}
						if (dataEntity.has("message")) {
							user.setMessage(dataEntity.getString("message"));
						}
						// Example: nickName "Ann", noteName "Li", userId "42" gives the key "Ann
						// Li#42".
						String name = user.getNickName() + " "
								+ user.getNoteName() + "#"
								+ dataEntity.getString("userId");
						userList.add(name);
						userMap.put(dataEntity.getString("userId"), user);
					}
					// r3 stops loading one second later, in addition to the immediate stopLoading
					// below.
					mHandle.postDelayed(r3, 1000);
					// initServerData sorts the keys and fills userDataList; since isInitData is
					// already true, initData then attaches the adapter.
					userList = initServerData(userList);
					initData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				main.sendAlertMessage(message);
			}
			main.stopLoading();
		}
	};

	Runnable r3 = new Runnable() {
		public void run() {
			main.stopLoading();
		}
	};

	/**
	 * Blocking, so it must be called off the main thread. Requests getUserFriends for the
	 * signed-in user and, when the status is not 2 and the call succeeded, writes each entry
	 * through ChatDbOpter.addFriendUser; a missing required key throws JSONException to the caller
	 * after earlier entries are already stored.
	 */
	final void checkFriends() throws JSONException {
		TreeMap<String, String> param = new TreeMap<String, String>();
		param.put("user_id", ZenvinoData.getUserInfo(main).get("userId").toString());
		BaseData baseData = new BaseData();
		baseData = HttpHelper.requestToParse(main, "getUserFriends", param,
				baseData);
		if (baseData.HTTP_STATUS != 2 && baseData.isSuccess()) {
			ChatDbOpter dbOpter = new ChatDbOpter(main);
			JSONObject json = null;
			JSONArray entity = null;

			json = baseData.json;
			entity = json.getJSONArray("userList");
			for (int i = 0; i < entity.length(); i++) {
				JSONObject obj = entity.getJSONObject(i);
				UserData uerData = new UserData();
				uerData.setGender(obj.getString("gender"));
				uerData.setImageUrl(obj.getString("imageURL"));
				uerData.setNickName(obj.getString("nickName"));
				uerData.setUserId(obj.getString("userId"));
				uerData.setUserName(obj.getString("userName"));
				uerData.setIsFriend(obj.getString("isFriend"));
				uerData.setNoteName(obj.getString("noteName"));
				uerData.setIsShareLocation(obj.getString("isShareLocation"));
				uerData.setIsLock(obj.getString("isLock"));
				uerData.setIsBlackList(obj.getString("isBlackList"));
				uerData.setType(obj.getString("type"));
				uerData.setQuestionList(obj.getString("questionList"));
				uerData.setLastName(obj.getString("lastName"));
				uerData.setEmail(obj.getString("email"));
				uerData.setBirthday(obj.getString("birthday"));
				uerData.setFirstName(obj.getString("firstName"));
				uerData.setCountryCode(obj.getString("countryCode"));
				// Longitude is read only together with latitude, keyed on latitude's presence.
				if (obj.has("latitude")) {
					uerData.setLatitude(obj.getString("latitude"));
					uerData.setLongitude(obj.getString("longitude"));
				}
				dbOpter.addFriendUser(uerData);
			}

		}

	}

	// for server
	private void getServerData() {
		main.startLoading();
		// Set before the thread starts so the initData call from showMsgHeader attaches the
		// adapter instead of fetching again.
		isInitData = true;
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				Bundle outBundle = new Bundle();

				TreeMap<String, String> param = new TreeMap<String, String>();
				BaseData baseData = new BaseData();
				param.put("user_id", ZenvinoData.getUserInfo(main).get("userId").toString());
				// Endpoint by sourceType: 2 rangeUser, 5 getUserBlackList, 6 getUserAskList, 4
				// searchUser with the "discover_keywords" argument; any other value sends no
				// request and baseData stays as constructed.
				if (sourceType == 2) {
					baseData = HttpHelper.requestToParse(main,
							"rangeUser", param, baseData);
				} else if(sourceType == 5) {
					baseData = HttpHelper.requestToParse(main,
							"getUserBlackList", param, baseData);
				} else if(sourceType == 6) {
					baseData = HttpHelper.requestToParse(main,
							"getUserAskList", param, baseData);
				} else if(sourceType == 4) {
					param.put("keyword", main.getArgStr("discover_keywords"));
					baseData = HttpHelper.requestToParse(main,
							"searchUser", param, baseData);
				}
				// Three outcomes reach showMsgHeader: HTTP_STATUS 2 gives a generic error string,
				// success passes the JSON, and otherwise flag is true only for return code "0000",
				// with the server's message.
				if (baseData.HTTP_STATUS == 2) {
					outBundle.putBoolean("flag", false);
					outBundle.putString("message",
							StringGet.get("error_service_invade"));
					msg.setData(outBundle);
					showMsgHeader.sendMessage(msg);
				} else if (baseData.isSuccess()) {
					outBundle.putBoolean("flag", true);
					outBundle.putString("message", "");
					outBundle.putString("json", baseData.json.toString());
					msg.setData(outBundle);
					showMsgHeader.sendMessage(msg);
				} else {
					if (!baseData.getReturnCode().equals("0000")) {
						outBundle.putBoolean("flag", false);
					} else {
						outBundle.putBoolean("flag", true);
					}
					outBundle.putString("message", baseData.getReturnMessage());
					msg.setData(outBundle);
					showMsgHeader.sendMessage(msg);
				}
			}
		}).start();
	}

	// add or del for server
	final void getServerDataFordel(final String dealType,
			final String dealUserId) {
		main.startLoading();
		// Stored in the field before the thread starts so deleteImgResponseHandler sees the action
		// that produced its reply.
		this.dealType = dealType;
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				Bundle outBundle = new Bundle();

				TreeMap<String, String> param = new TreeMap<String, String>();
				BaseData baseData = new BaseData();
				param.put("user_id", ZenvinoData.getUserInfo(main).get("userId").toString());
				param.put("friend_id", dealUserId);
				// "addUser" calls addUserFriends; any other type calls delUserBlackList, both with
				// user_id and friend_id.
				if (dealType.equals("addUser")) {
					baseData = HttpHelper.requestToParse(main,
							"addUserFriends", param, baseData);
				} else {
					baseData = HttpHelper.requestToParse(main,
							"delUserBlackList", param, baseData);
				}

				// Same three-way result mapping as getServerData, but sent to
				// deleteImgResponseHandler.
				if (baseData.HTTP_STATUS == 2) {
					outBundle.putBoolean("flag", false);
					outBundle.putString("message",
							StringGet.get("error_service_invade"));
					msg.setData(outBundle);
					deleteImgResponseHandler.sendMessage(msg);
				} else if (baseData.isSuccess()) {
					outBundle.putBoolean("flag", true);
					outBundle.putString("message", "");
					outBundle.putString("json", baseData.json.toString());
					msg.setData(outBundle);
					deleteImgResponseHandler.sendMessage(msg);
				} else {
					if (!baseData.getReturnCode().equals("0000")) {
						outBundle.putBoolean("flag", false);
					} else {
						outBundle.putBoolean("flag", true);
					}
					outBundle.putString("message", baseData.getReturnMessage());
					msg.setData(outBundle);
					deleteImgResponseHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void initComponse() {
		// The swipe layout used for sourceType 5 holds a SwipeListView under the same id.
		if(sourceType == 5) {
			listView = (SwipeListView) parentView
					.findViewById(R.id.pad_search_friends_list);
		} else {
			listView = (ListView) parentView
					.findViewById(R.id.pad_search_friends_list);
		}

	}

	final void initData() {
		// First call fetches; after a fetch, isChangeData decides between refreshing the current
		// adapter and building a new one with its click listener.
		if (!isInitData) {
			getServerData();
		} else {
			if (isChangeData) {
				myAdapter.changeData(userDataList);
				myAdapter.notifyDataSetChanged();
				isChangeData = false;
			} else {
				myAdapter = new PadChatDiscoverListViewAdapter(main,
						userDataList, dealItemHandle);
				listView.setAdapter(myAdapter);
				listView.setOnItemClickListener(listItemClick);
			}
		}
	}

	/**
	 * Sorts the keys, then maps each back to its user by the text after the last "#", appending
	 * users to userDataList in sorted order. Example: "Ann Li#42" splits to last part "42", and
	 * removing its length plus one, three characters, returns "Ann Li".
	 */
	final List<String> initServerData(List<String> list) {
		PinyinComparator pinyinComparator = new PinyinComparator();
		List<String> returnList = new ArrayList<String>();
		List<String> sourceDateList = pinyinComparator.sort(list);

		// add to user and map
		int i = 0;
		for (String pinyin : sourceDateList) {
			PinyinComparator.pinyin(pinyin.charAt(0));
			String[] pinyinName = pinyin.split("#");
			String nickName = pinyinName[pinyinName.length - 1];
			UserData user = userMap.get(nickName);
			pinyin = pinyin.substring(0, pinyin.length()
					- (nickName.length() + 1));
			userDataList.add(user);
			userMap.remove(nickName);
			returnList.add(pinyin);
			i++;
		}
		return returnList;
	}

	public void initSetData() {
		userList.clear();
		userMap.clear();
		userDataList.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		main = (PadMainActivity) getActivity();
		// The argument is parsed as an int, so a non-numeric value throws NumberFormatException
		// here.
		sourceType = Integer.parseInt(main.getArgStr("sourceType"));
		if(sourceType == 5) {
			parentView = inflater.inflate(R.layout.chat_swipe_friend_list_pad,
					container, false);
		} else {
			parentView = inflater.inflate(R.layout.chat_search_friend_list_pad,
					container, false);
		}
		mHandle = new Handler();
		initComponse();
		initData();
		// Cleared after initData so the first onResume does not trigger a second fetch.
		isChangeData = false;
		return parentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A pending change refetches from the server, which ends in initData refreshing the
		// existing adapter.
		if (isChangeData) {
			getServerData();
		}
		
		// For sourceType 6 a "chat.message" broadcast with type "5" is sent on every resume.
		if(sourceType == 6) {
			Intent intent=new Intent("chat.message");
			intent.putExtra("type", "5");
			main.sendBroadcast(intent);
		}
	}
}
