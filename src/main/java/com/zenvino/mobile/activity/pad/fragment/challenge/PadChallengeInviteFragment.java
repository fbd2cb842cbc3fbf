/*
 * Shows the signed-in user's friends as an alphabetical list with letter header rows and a side
 * index bar, and sends the challenge chosen in PadChallengeDetailFragment to the friend the user
 * taps. onCreateView sets up the views, then initData reads friends from ChatDbOpter. If the
 * database has none, initFirends fetches them over HTTP on a worker thread and stores them, and
 * getHandler then builds the list. initServerData turns "name#userId" strings into display rows
 * and records in userBackMap which user sits on each row, which the item click and the adapter
 * read back. Touches on the index bar go through the GestureDetector to util, which scrolls the
 * list using the adapter's section lookup.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.UserData;
import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.common.data.chat.ChatMessage;
import com.zenvino.mobile.common.data.chat.ChatUtil;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.ClientConServer;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.PinyinComparator;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import com.zenvino.mobile.config.MC_Config;

@SuppressLint("HandlerLeak")
public class PadChallengeInviteFragment extends Fragment implements OnGestureListener,OnTouchListener{
	private View view,parentView;
	PadMainActivity main;
	private TextView raceDescText;
	private ImageView raceImg;
	View popBackView;
	RelativeLayout popLayout;
	TextView raceCancelText;
	TextView raceSendText;
	ChatDbOpter db;
	private LinearLayout searchlist;
	private MyAdapter myAdapter;
	/**
	 * Static, so another screen can set it to make onResume reload the list; initData also reads
	 * it to refresh the existing adapter instead of building a new one.
	 */
	public static boolean isChangeData = false;
	public ListView  listView;
	/**
	 * Sorted distinct row strings from initSections; getPositionForSection reads it 1-based, so
	 * section 1 is sections[0].
	 */
	public String[] sections = new String[]{};
	/**
	 * Friends keyed by userId while the list is built; initServerData removes each entry once its
	 * row is placed.
	 */
	HashMap<String, UserData> userMap = new HashMap<String, UserData>();
	/**
	 * Keyed by row position as a decimal string, for example "1" for the first friend under header
	 * "A" at row 0; only friend rows get entries.
	 */
	HashMap<String, UserData> userBackMap = new HashMap<String, UserData>();
	/**
	 * Holds "name#userId" strings until initServerData replaces it with the display rows (headers
	 * and bare names) that the adapter counts and shows.
	 */
	List<String> userList = new ArrayList<String>();
	/**
	 * Header letters already emitted; also used to tell header rows from friend rows and to decide
	 * which index-bar letters are shown.
	 */
	List<String> listTag = new ArrayList<String>();
	private GestureDetector mygesture ;
	/**
	 * Maps each row string to its lowest position in the list.
	 */
	public TreeMap<String, Integer> alphaIndexer ;  
	/**
	 * Set once getListData has run, so an empty friend list does not make initData fetch again.
	 */
	private boolean isInitServerData = false;
	Button closeBtn;
	/**
	 * Shows only the index-bar letters that have a header row, plus "_", which stays visible; with
	 * listTag empty every other letter is hidden. It also ends the loading indicator, so each
	 * initData call stops it.
	 */
	private void checkContact(){
		for(int i=0;i < searchlist.getChildCount();i++){
			TextView t = (TextView) searchlist.getChildAt(i);
			String tagStr = t.getTag().toString().toUpperCase();
			if(!listTag.contains(tagStr)){
				t.setVisibility(View.GONE);
			}else{
				t.setVisibility(View.VISIBLE);
			}
			if(tagStr.equals("_")){
				t.setVisibility(View.VISIBLE);
			}
			t.setTextSize(14);
			t.setTextColor(getResources().getColor(R.color.message_num_bg));
		}
		main.stopLoading();
	}
	private void getListData(){
		// Set before loading, so the initData that ends this path, or the one after the fetch,
		// does not call back into getListData even when no friends are found.
		isInitServerData = true;
		userList.clear();
		userMap.clear();
		listTag.clear();
		List<UserData> userList2 = db.getFriendUserList();
		// With an empty table the list is built later by getHandler, after initFirends has filled
		// the database.
		if(userList2.size() < 1){
			initFirends();
			return;
		}
		for (UserData userData : userList2) {
			// The account named "zenvino" is left out of the list.
			if(userData.getUserName().equals("zenvino")){
				continue;
			}
			// The display name prefers the note name, then the nickname, then the user name; note
			// "Coach", nick "Bolt", id "42" gives "Coach#42".
			String name = userData.getUserName();
			if(!Tools.isNull(userData.getNoteName())){
				name = userData.getNoteName();
			}else if(!Tools.isNull(userData.getNickName())){
				name = userData.getNickName();
			}
			// The userId suffix lets initServerData find the UserData after sorting; it is cut off
			// before the row is shown.
			String listStr = name +"#" + userData.getUserId();
			userList.add(listStr);
			userMap.put(userData.getUserId(), userData);
		}
		userList = initServerData(userList);
		initData();
	}
	/**
	 * Pop-up animations: one grows from 10% to 110% and one shrinks from full size to 10%, both
	 * about the view centre over 420 ms.
	 */
	private void initAnim(){
		smToBgAnim = new ScaleAnimation(0.1f, 1.1f, 0.1f, 1.1f,
				Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		smToBgAnim.setDuration(420);
		bgToSmAnim = new ScaleAnimation(1f, 0.1f, 1f, 0.1f,
				Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		bgToSmAnim.setDuration(420);
	}
	@SuppressLint("CutPasteId") private void initComponse() {
		// The fragment itself is the gesture listener, so onDown and onScroll receive the
		// index-bar touches.
		mygesture = new GestureDetector(this);
		// view and searchlist both refer to the index-bar layout; view takes the touches, and
		// checkContact walks searchlist.
		view = parentView.findViewById(R.id.searchlist_layout); 
		popBackView = parentView.findViewById(R.id.chat_pop_back);
		// Consumes every touch on the dimmed backdrop so the list beneath cannot be used while the
		// pop-up is open.
		popBackView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		view.setOnTouchListener(this);
		// onTouch returns false for the down event because onDown returns false, so the view's own
		// touch handling runs; being long-clickable it consumes the down, which keeps later move
		// events coming to onScroll.
		view.setLongClickable(true);
		closeBtn = (Button) parentView.findViewById(R.id.user_close_btn);
		listView = (ListView) parentView.findViewById(R.id.searchContactList);
		searchlist = (LinearLayout) parentView.findViewById(R.id.searchlist_layout);
		popLayout = (RelativeLayout) parentView.findViewById(R.id.challenge_invite_layout);
		raceImg = (ImageView) parentView.findViewById(R.id.challenges_invite_img);
		raceDescText = (TextView) parentView.findViewById(R.id.challenge_invite_desc_text);
		raceCancelText = (TextView) parentView.findViewById(R.id.challenge_invite_cancel_text);
		raceSendText = (TextView) parentView.findViewById(R.id.challenge_invite_send_text);
		raceCancelText.setOnClickListener(btnClick);
		raceSendText.setOnClickListener(btnClick);
		closeBtn.setOnClickListener(btnClick);
	}
	/**
	 * Runs checkContact first so the index bar matches listTag. An empty list that was never
	 * loaded starts getListData, which calls back here once rows exist; otherwise isChangeData
	 * chooses between refreshing the existing adapter and creating a new one.
	 */
	final void initData(){
		this.checkContact();
		if(userList.size() == 0  && !isInitServerData){
			getListData();
		}else{
			if(isChangeData){
				// getCount and getItem read userList directly, so notifyDataSetChanged shows the
				// new rows.
				myAdapter.changeDate(userList);
				myAdapter.notifyDataSetChanged();
				isChangeData = false;
				main.stopLoading();
			}else{
				// The constructor calls initSections, so sections and alphaIndexer match the new
				// rows.
				myAdapter = new MyAdapter(this,main, android.R.layout.simple_list_item_1, userList);
				listView.setAdapter(myAdapter);
				listView.setOnItemClickListener(itemClick);
			}
		}
	}
	/**
	 * Runs the friend request off the main thread and stores each friend in the database. The
	 * handler message is sent whether or not the request succeeded, and a JSONException stops
	 * reading the remaining entries, so getHandler builds from whatever rows the database holds.
	 */
	private void initFirends(){
		main.startLoading();
		new Thread(new Runnable(){

			@Override
			public void run() {
				TreeMap<String, String> map = new TreeMap<String, String>();
				map.put("user_id", ZenvinoData.getUserInfo(main).get("userId").toString());
				BaseData data = new BaseData();
				data = HttpHelper.requestToParse(main, "getUserFriends", map, data);
				// Parses only when HTTP_STATUS is not 2 and isSuccess() holds.
				if (data.HTTP_STATUS != 2 && data.isSuccess()) {
					JSONObject body = data.json;
					try {
						JSONArray jsonUserList = body.getJSONArray("userList");
						for (int i = 0; i < jsonUserList.length(); i++) {
							JSONObject obj = jsonUserList.getJSONObject(i);
							UserData userData = new UserData();
							userData.setGender(obj.getString("gender"));
							userData.setImageUrl(obj.getString("imageURL"));
							userData.setNickName(obj.getString("nickName"));
							userData.setUserId(obj.getString("userId"));
							userData.setUserName(obj.getString("userName"));
							userData.setIsFriend(obj.getString("isFriend"));
							userData.setNoteName(obj.getString("noteName"));
							userData.setIsShareLocation(obj.getString("isShareLocation"));
							userData.setIsLock(obj.getString("isLock"));
							userData.setIsBlackList(obj.getString("isBlackList"));
							userData.setType(obj.getString("type"));
							userData.setQuestionList(obj.getString("questionList"));
							userData.setLastName(obj.getString("lastName"));
							userData.setEmail(obj.getString("email"));
							userData.setBirthday(obj.getString("birthday"));
							userData.setFirstName(obj.getString("firstName"));
							userData.setCountryCode(obj.getString("countryCode"));
							if(obj.has("latitude")){
								userData.setLatitude(obj.getString("latitude"));
								userData.setLongitude(obj.getString("longitude"));
							}
							db.addFriendUser(userData);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				getHandler.sendMessage(new Message());
			}
			
		}).start();
	}
	/**
	 * Reads the race image, description and id from PadChallengeDetailFragment's static fields
	 * once, when the view is created; the send button later puts these same values in the invite.
	 */
	private void initLangValue(){
		raceDescText.setTypeface(main.solexBolType);
		raceCancelText.setTypeface(main.solexBolType);
		raceSendText.setTypeface(main.solexBolType);
		raceCancelText.setText(PadMainActivity.MC_SYS_alert_cancel);
		raceSendText.setText(PadMainActivity.MC_CHALLENGE_btn_invite);
		closeBtn.setTypeface(main.solexBolType);
		closeBtn.setText(PadMainActivity.MC_SYS_btn_close);
		
		raceImgUrl = PadChallengeDetailFragment.raceImgUrl;
		raceDesc = PadChallengeDetailFragment.raceDesc;
		raceId = PadChallengeDetailFragment.raceId;
		
		raceDescText.setText(raceDesc);
		main.loadImageSys(raceImgUrl, raceImg);
	}
	/**
	 * Scanning from the last row to the first lets an earlier row overwrite a later duplicate, so
	 * each string keeps its lowest position. Keys include both header letters and friend names:
	 * rows A, Amy, B, Bob give sections [A, Amy, B, Bob] at positions 0 to 3.
	 */
	final void initSections(List<String> list) {
		alphaIndexer = new TreeMap<String, Integer>();
		for (int i = list.size()-1; i >=0 ; i--) {
			String s = list.get(i);
			if(s.charAt(0) <= 'Z' && s.charAt(0) < 'A'){
			}
			alphaIndexer.put(list.get(i), i);  
		}
		// The copy is sorted by natural String order, so upper case comes before lower case.
		Set<String> sectionLetters = alphaIndexer.keySet();  
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);  
		Collections.sort(sectionList);  
		sections = new String[sectionList.size()];   
		sectionList.toArray(sections);  
		
	}
	// Builds the display list with letter headers; userBackMap maps each row position to its user.
	final List<String> initServerData(List<String> userList){
		// sort returns the strings in the comparator's order, which becomes the row order.
		PinyinComparator pinyinComparator = new PinyinComparator();  

		List<String> newList = new ArrayList<String>();
		// count rises with every add to newList, so it is always the position the next row will
		// take.
		int count = 0;
		for (String station : pinyinComparator.sort(userList)) {
			station = station.trim();
			String tag = station.substring(0, 1);
			// A row starting with a digit or Latin letter uses that character, upper-cased, as its
			// header; other first characters go through PinyinComparator.pinyin, with "#" used
			// when that returns null.
			if(tag.matches("[0-9a-zA-Z]+")){
				tag = tag.toUpperCase();
				// A new letter adds a header row before its first friend; later friends with the
				// same letter go under it.
				if(!listTag.contains(tag)){
					newList.add(tag);
					listTag.add(tag);
					count++;
				}
				// The userId is the text after the last "#", so a "#" inside the name does not
				// break the lookup; cutting uid.length() + 1 characters strips "#uid" from the row
				// text.
				String uidStr[] = station.split("#");
				String uid = uidStr[uidStr.length -1];
				UserData uData = userMap.get(uid);
				station = station.substring(0, station.length() - (uid.length() +1));
				// Stored under count before the name is added, so the key is the name's own row:
				// "Amy#3" and "Bob#7" give A at 0, Amy at 1 (key "1"), B at 2, Bob at 3 (key "3").
				userBackMap.put(String.valueOf(count), uData);
				userMap.remove(uid);
			}else{
				char nickChar = station.charAt(0);
				String tagStr = PinyinComparator.pinyin(nickChar);
				if(tagStr == null){
					tagStr = "#";
				}
				tag = tagStr.substring(0, 1).toUpperCase();
				if(!listTag.contains(tag)){
					newList.add(tag);
					listTag.add(tag);
					count++;
				}
				String uidStr[] = station.split("#");
				String uid = uidStr[uidStr.length -1];
				UserData uData = userMap.get(uid);
				station = station.substring(0, station.length() - (uid.length() +1));
				
				userBackMap.put(String.valueOf(count), uData);
				userMap.remove(uid);
			}
			newList.add(station);
			count++;
		}
		return newList;
	}
	/**
	 * Empties all list state before the first load in onCreateView.
	 */
	public void initSetData(){
		userList.clear();
		userMap.clear();
		userBackMap.clear();
		listTag.clear();
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// initComponse must run before initLangValue and initData because they use the views it
		// looks up, and main must be set before any of them.
		parentView = inflater.inflate(R.layout.pad_chat_list_layout, container,false);
		main = (PadMainActivity) getActivity();
		isChangeData = false;
		db = new ChatDbOpter(main);
		initComponse();
		initLangValue();
		initSetData();
		initData();
		initAnim();
		return parentView;
	}
	@Override
	public boolean onDown(MotionEvent e) {
		// Jumps the list as soon as the index bar is touched.
		util(e);
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}
	@Override
	public void onResume() {
		super.onResume();
		// getListData's own initData still sees the flag set and refreshes the adapter. If the
		// fetch path is taken instead, the flag is already cleared when getHandler runs, so a new
		// adapter is made.
		if (isChangeData) {
			getListData();
			isChangeData = false;
		}
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Uses the current point e2 so dragging along the bar keeps scrolling.
		util(e2);
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Feeds each index-bar event to the GestureDetector, which calls onDown and onScroll.
		return mygesture.onTouchEvent(event);
	}
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the fragment, and handleMessage runs there rather than on the worker thread. It appends to
	 * userList, which getListData cleared before starting the fetch.
	 */
	Handler getHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			List<UserData> userList2 = db.getFriendUserList();
			for (UserData userData : userList2) {
				if(userData.getUserName().equals("zenvino")){
					continue;
				}
				String name = userData.getUserName();
				if(!Tools.isNull(userData.getNoteName())){
					name = userData.getNoteName();
				}else if(!Tools.isNull(userData.getNickName())){
					name = userData.getNickName();
				}
				String listStr = name +"#" + userData.getUserId();
				userList.add(listStr);
				userMap.put(userData.getUserId(), userData);
			}
			// An empty table gives an empty list here; because isInitServerData is already true,
			// initData then sets an empty adapter instead of fetching again.
			userList = initServerData(userList);
			initData();
			main.stopLoading();
		};
	};
	Animation smToBgAnim;Animation bgToSmAnim;
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// isEnabled disables header rows, so clicks arrive only for friend rows and the
			// position finds a user in userBackMap.
			popBackView.setVisibility(View.VISIBLE);
			popLayout.setVisibility(View.VISIBLE);
			popLayout.startAnimation(smToBgAnim);
			selectUser = userBackMap.get(String.valueOf(position));
		}
	};
	/**
	 * The friend chosen by the last item click; the send button reads it.
	 */
	UserData selectUser;
	OnClickListener btnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v == raceCancelText){
				popBackView.setVisibility(View.GONE);
				popLayout.setVisibility(View.GONE);
				popLayout.startAnimation(bgToSmAnim);
			}else if(v == raceSendText){
				popBackView.setVisibility(View.GONE);
				popLayout.setVisibility(View.GONE);
				popLayout.startAnimation(bgToSmAnim);
				final String friend = selectUser.getUserName();
				try {
					// The chat address is the friend's user name, "@", and the connection's
					// service name.
					final String fromUserStr = friend
							+ "@"
							+ ClientConServer.getConnection()
									.getServiceName();
					// The JSON carries image URL, challenge id, description and message type "6";
					// the same text becomes the chat body and the stored local message.
					JSONObject chatToMessage = new JSONObject();
					org.jivesoftware.smack.packet.Message customMessage = new org.jivesoftware.smack.packet.Message();
					JSONObject messageGroup = new JSONObject();
					chatToMessage.accumulate("imageURL", raceImgUrl);
					chatToMessage.accumulate("challengeId", raceId);
					chatToMessage.accumulate("text", raceDesc);
					chatToMessage.accumulate("messageType", "6");
					customMessage.setBody(chatToMessage.toString());
					ChatUtil.sendMessageToServer(customMessage,fromUserStr, main);
					// Posts messageGroup, an empty JSON object, with type "6".
					ChatUtil.postMsgToServer(friend, "6",
							messageGroup.toString(), main);
					ChatMessage message = new ChatMessage();
					message.setMessage(chatToMessage.toString());
					message.setMsgType("6");
					message.setFriendUser(friend);
					// The local copy is saved as sent by this user and already read, stamped with
					// the current time.
					message.setIsFrom("0");
					message.setRead(true);
					message.setSendDate(Tools.getNowTimeStr());
					db.addMsg(message);
					UserUtil.sendUserAchievementToServer("challenge_friend_share", main);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(v == closeBtn){
				// Closes the pop-up through PadChallengeDetailFragment.closePop.
				PadChallengeDetailFragment.closePop();
			}
		}
	};
	// Maps the touch height on the 26-row index bar to a list section and scrolls to it.
	public void util(MotionEvent e) {
		int y = (int) e.getY();
		float swpy = view.getHeight() / 26f;
		// With a 520 px bar each row is 20 px, so y = 45 gives section 2, which scrolls to
		// getPositionForSection(3), the row of sections[2]. Touches past the 26th row match no
		// case and do nothing.
		int section = (int) (y / swpy);
		switch (section) {
			case 0:
				int s1 = myAdapter.getPositionForSection(1);
				// An offset of 0 puts that row at the top of the list.
				listView.setSelectionFromTop(s1,0);
				break;
			case 1:
				int s2 = myAdapter.getPositionForSection(2);
				listView.setSelectionFromTop(s2,0);
				break;
			case 2:
				int s3 =   myAdapter.getPositionForSection(3);
				listView.setSelectionFromTop(s3,0);
				break;
			case 3:
				int s4 =   myAdapter.getPositionForSection(4);
				listView.setSelectionFromTop(s4,0);
				break;
			case 4:
				int s5 =    myAdapter.getPositionForSection(5);
				listView.setSelectionFromTop(s5,0);
				break;
			case 5:
				int s6 =   myAdapter.getPositionForSection(6);
				listView.setSelectionFromTop(s6,0);
				break;
			case 6:
				int s7 =  myAdapter.getPositionForSection(7);
				listView.setSelectionFromTop(s7,0);
				break;
			case 7:
				int s8 =    myAdapter.getPositionForSection(8);
				listView.setSelectionFromTop(s8,0);
				break;
			case 8:
				int s9 =     myAdapter.getPositionForSection(9);
				listView.setSelectionFromTop(s9,0);
				break;
			case 9:
				int s10 =     myAdapter.getPositionForSection(10);
				listView.setSelectionFromTop(s10,0);
				break;
			case 10:
				int s11 =      myAdapter.getPositionForSection(11);
				listView.setSelectionFromTop(s11,0);
				break;
			case 11:
				int s12 =       myAdapter.getPositionForSection(12);
				listView.setSelectionFromTop(s12,0);
				break;
			case 12:
				int s13 =       myAdapter.getPositionForSection(13);
				listView.setSelectionFromTop(s13,0);
				break;
				
			case 13:
				int s14 =       myAdapter.getPositionForSection(14);
				listView.setSelectionFromTop(s14,0);
				break;
			case 14:
				int s15 =        myAdapter.getPositionForSection(15);
				listView.setSelectionFromTop(s15,0);
				break;
			case 15:
				int s16 =         myAdapter.getPositionForSection(16);
				listView.setSelectionFromTop(s16,0);
				break;
			case 16:
				int s17 =          myAdapter.getPositionForSection(17);
				listView.setSelectionFromTop(s17,0);
				break;
			case 17:
				int s18 =          myAdapter.getPositionForSection(18);
				listView.setSelectionFromTop(s18,0);
				break;
			case 18:
				int s19 =           myAdapter.getPositionForSection(19);
				listView.setSelectionFromTop(s19,0);
				break;
			case 19:
				int s20 =          myAdapter.getPositionForSection(20);
				listView.setSelectionFromTop(s20,0);
				break;
			case 20:
				int s21 =            myAdapter.getPositionForSection(21);
				listView.setSelectionFromTop(s21,0);
				break;
			case 21:
				int s22 =            myAdapter.getPositionForSection(22);
				listView.setSelectionFromTop(s22,0);
				break;
			case 22:
				int s23 =             myAdapter.getPositionForSection(23);
				listView.setSelectionFromTop(s23,0);
				break;
			case 23:
				int s24 =              myAdapter.getPositionForSection(24);
				listView.setSelectionFromTop(s24,0);
				break;	
			case 24:
				int s25 =	            myAdapter.getPositionForSection(25);
				listView.setSelectionFromTop(s25,0);
				break;
			case 25:
				int s26 =              myAdapter.getPositionForSection(26);
				listView.setSelectionFromTop(s26,0);
				break;
		}
	}
	String raceImgUrl;
	String raceDesc;
	String raceId;

	/**
	 * getCount and getItem read fragment.userList rather than listData, and row type and user data
	 * also come from the fragment.
	 */
	static class MyAdapter extends ArrayAdapter<String>
	  implements SectionIndexer
	{
	  private List<String> listData = new ArrayList();
	  String filePath = MC_Config.MESSAGE_UPLOAD_PATH;
	  final PadChallengeInviteFragment fragment;

	  public MyAdapter(PadChallengeInviteFragment fragment, Context context, int resource, List<String> listData)
	  {
	    super(context, resource, listData);
	    this.fragment = fragment;
	    this.listData = listData;
	    // Builds the fragment's sections and alphaIndexer from the rows passed in.
	    fragment.initSections(this.listData);
	  }

	  public boolean areAllItemsEnabled()
	  {
	    // Tells ListView that some rows are disabled, so it checks isEnabled for each row.
	    return false;
	  }

	  public void changeDate(List<String> listData)
	  {
	    this.listData = listData;
	    this.fragment.initSections(this.listData);
	  }

	  public int getCount()
	  {
	    return this.fragment.userList.size();
	  }

	  public String getItem(int position)
	  {
	    return this.fragment.userList.get(position);
	  }

	  public long getItemId(int position)
	  {
	    return position;
	  }

	  public int getPositionForSection(int section)
	  {
	    // Section numbers are 1-based: section 1 reads sections[0] and returns that string's first
	    // row from alphaIndexer.
	    String sectionName = this.fragment.sections[section - 1];
	    return this.fragment.alphaIndexer.get(sectionName).intValue();
	  }

	  public int getSectionForPosition(int position)
	  {
	    Log.v("tag", ">>>>>>>>>>>>>" + this.fragment.sections.length + ">>>" + this.fragment.sections[0]);
	    int previous = 0;
	    for (int section = 0; section < this.fragment.sections.length; section++)
	    {
	      if ((getPositionForSection(section) > position) && (previous <= position))
	        return section;
	      previous = section;
	    }
	    return previous;
	  }

	  public Object[] getSections()
	  {
	    return this.fragment.sections;
	  }

	  public View getView(int position, View convertView, ViewGroup parent)
	  {
	    // Inflates a fresh row on each call. Friend rows look up their UserData in userBackMap by
	    // position and load the image only when the URL is set.
	    View itemView;
	    // Tag rows (section headers) use their own layout and have no user image
	    if (this.fragment.listTag.contains(getItem(position)))
	    {
	      itemView = LayoutInflater.from(getContext()).inflate(R.layout.group_list_item_tag, null);
	    }
	    else
	    {
	      itemView = LayoutInflater.from(getContext()).inflate(R.layout.group_list_item, null);
	      ImageView userImage = (ImageView)itemView.findViewById(R.id.group_item_user_img);
	      String imageUrl = this.fragment.userBackMap.get(String.valueOf(position)).getImageUrl();
	      if (!Tools.isNull(imageUrl))
	        this.fragment.main.loadImageSys(imageUrl, userImage);
	    }
	    ((TextView)itemView.findViewById(R.id.group_item_name)).setText(getItem(position));
	    return itemView;
	  }

	  public boolean isEnabled(int position)
	  {
	    boolean enabled;
	    // Header rows, found by their text in listTag, are disabled so they take no clicks.
	    if (!this.fragment.listTag.contains(getItem(position)))
	      enabled = true;
	    else
	      enabled = false;
	    return enabled;
	  }
	}
}
