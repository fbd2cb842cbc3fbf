/*
 * Shows the signed-in user's friends as an alphabetical list with letter header rows, plus a side
 * index bar that jumps to a letter. Friends come from the local chat database. When it holds none,
 * a background thread fetches them from the server and stores them, and a Handler message then
 * rebuilds the list. getListData or the Handler turn each friend into a "displayName#userId" key,
 * initServerData sorts these and interleaves header rows, and initData hands the result to
 * MyAdapter, which builds the letter-to-position index. userList, userBackMap and listTag are read
 * by all these steps and by the adapter, so they must be rebuilt together.
 */
package com.zenvino.mobile.activity.phone.fragment.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.chat.ChatUserInfoActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.UserData;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.PinyinComparator;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatContactFragment extends Fragment implements GestureDetector.OnGestureListener, View.OnTouchListener{
	private View parentView;
	public ListView listView;
	private LinearLayout searchlist;
	private GestureDetector mygesture;
	private View view;
	private MyAdapter myAdapter;	
	/**
	 * Friends keyed by userId. Filled before sorting and emptied as initServerData places each
	 * friend on a row.
	 */
	HashMap<String, UserData> userMap = new HashMap<String, UserData>();
	/**
	 * Maps a row position, as a decimal string, to the friend shown on that row. Header rows have
	 * no entry.
	 */
	HashMap<String, UserData> userBackMap = new HashMap<String, UserData>();
	/**
	 * Row texts in display order, headers interleaved with display names, for example [A, Amy, B,
	 * Bob].
	 */
	List<String> userList = new ArrayList<String>() ;
	/**
	 * Header labels present in userList. The adapter treats any row whose text is in here as a
	 * header, and checkContact shows only the index letters found here.
	 */
	List<String> listTag = new ArrayList<String>();
	MainActivity main;
	ChatDbOpter db;
	/**
	 * After initSections runs, sections holds A to Z and alphaIndexer maps each of those letters
	 * to a row position.
	 */
	public String[] sections = new String[]{};
	public  TreeMap<String, Integer> alphaIndexer;
	/**
	 * Static, so it can be set without a fragment instance. When true, onResume reloads the list
	 * and initData updates the existing adapter instead of creating one.
	 */
	public static boolean isChangeData = false;
	/**
	 * Set once a load has started, so an empty result does not make initData start another load,
	 * which would repeat endlessly.
	 */
	private boolean isInitServerData = false;
	
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int which, long arg3) {
			
			// which is the row position. Header rows are disabled in the adapter, so only name
			// rows, each with a userBackMap entry, reach here.
			String userName = userBackMap.get(""+which).getUserName();
			// Reads the full stored record by user name instead of using the list's copy.
			UserData userData = db.getFriendUser(userName);
			
			// The record's field map is sent as a JSON string extra, with sourceType 1, to the
			// user info screen.
			String json = new JSONObject(userData.getMapData()).toString();			
			
			Bundle bundle = new Bundle();			
			bundle.putString("json", json);
			bundle.putInt("sourceType", 1);
			
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(main, ChatUserInfoActivity.class);
			startActivity(intent);
			main.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			
			
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.chat_contacts, container,false);
		main = (MainActivity) this.getActivity();
		// Reset so the first initData call below creates the adapter. The update branch needs an
		// adapter that already exists.
		isChangeData = false;
		db = new ChatDbOpter(main);
		
		initComponse();
		initLangValue();
		// initSetData clears any leftover rows, so initData sees an empty list and starts loading.
		initSetData();
		initData();
        return parentView;
	}
	
	
	/**
	 * Shows only the index letters that have a header row in listTag, always keeps '_' visible,
	 * and restyles each entry. Every child of the catalog must be a TextView with a tag. It runs
	 * at the start of every initData, so on the first pass, with listTag empty, every letter but
	 * '_' is hidden until the rebuilt list calls it again.
	 */
	private void checkContact(){
		//check visibility
		for (int i = 0; i < searchlist.getChildCount(); i++) {
			TextView txt = (TextView) searchlist.getChildAt(i);
			String tag = txt.getTag().toString().toUpperCase();
			if (listTag.contains(tag) == false) {
				txt.setVisibility(View.GONE);
			} else {
				txt.setVisibility(View.VISIBLE);
			}
			if (tag.equals("_")) {
				txt.setVisibility(View.VISIBLE);
			}
			txt.setTextSize(14.0f);
			txt.setTextColor(main.getResources().getColor(R.color.bottom_click_on_text_color));
		}
		
		main.stopLoading();
	}
	
	
	private void initComponse(){
		//hide top logo, show title
		main.topLogo.setVisibility(View.GONE);
		main.topTitle.setVisibility(View.VISIBLE);
		
		listView = (ListView) parentView.findViewById(R.id.chat_contact_listview);
		mygesture = new GestureDetector(this);
		
		// 设置右侧字母
		view = parentView.findViewById(R.id.chat_contact_listview_catalog);
		// The same catalog view is both the touch target and the container whose children
		// checkContact toggles. Making it long-clickable lets it claim the touch stream, so move
		// events keep reaching onScroll.
		view.setOnTouchListener(this);
		view.setLongClickable(true);
		searchlist = (LinearLayout) parentView.findViewById(R.id.chat_contact_listview_catalog);
	
		
		
	}
	
	private void initLangValue(){

		
	}
	
	/**
	 * With at least one stored friend, builds and sorts the keys, then re-enters initData, which
	 * now takes an adapter branch. With none, it falls back to the server fetch.
	 */
	private void getListData(){
		//get all
		isInitServerData = true;
		
		userList.clear();
		userMap.clear();
		userBackMap.clear();
		listTag.clear();
		List<UserData> users = db.getFriendUserList();
		if(users.size()>=1){			
			
			for (UserData userData : users) {		
				String userName = userData.getUserName();
				// Display name prefers the note name, then the nickname, then the user name.
				String showName = userName;
				
				if(!Tools.isNull(userData.getNoteName())){
					showName =  userData.getNoteName();
				}else if(!Tools.isNull(userData.getNickName())){
					showName = userData.getNickName();
				}
								
				// The id goes after '#' so initServerData can split it off the sorted string. For
				// example, 'Amy#3' shows 'Amy' for user 3.
				String key = showName+"#"+userData.getUserId();
				userList.add(key);
				userMap.put(userData.getUserId(), userData);
			}
			
			userList = this.initServerData(userList);
			this.initData();
			
		}else{
			initFirends();
		}
		
		
		
		
	}
	/**
	 * There are three outcomes. If nothing is loaded and no load has started, it starts one. If
	 * isChangeData is set, it updates the existing adapter with the new userList. Otherwise it
	 * attaches a new adapter, which also happens when a finished load found no friends.
	 */
	final void initData(){
		
		this.checkContact();
		
		if(userList.size()==0&&!isInitServerData){
			getListData();
		}else{
			if(isChangeData){
				myAdapter.changeDate(userList);
				myAdapter.notifyDataSetChanged();
				isChangeData = false;
				main.stopLoading();
			}else{
				myAdapter = new MyAdapter(this,main, android.R.layout.simple_list_item_1,userList);
				listView.setAdapter(myAdapter);	
				listView.setOnItemClickListener(itemClick);
			}
			
			
		}
		
		
	}
	
	/**
	 * Built with no Looper argument, so handleMessage runs on the thread that constructed the
	 * fragment, not the fetch thread. It reads whatever the database now holds, so a failed fetch
	 * still ends with an empty list and loading stopped. It appends without clearing because
	 * getListData cleared the rows before the fetch.
	 */
	Handler getHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<UserData> users = db.getFriendUserList();
			for (UserData userData : users) {
				String userName = userData.getUserName();
				
				String showName = userName;
				if(!Tools.isNull(userData.getNoteName())){
					showName =  userData.getNoteName();
				}else if(!Tools.isNull(userData.getNickName())){
					showName = userData.getNickName();
				}
								
				String key = showName+"#"+userData.getUserId();
				userList.add(key);
				userMap.put(userData.getUserId(), userData);
			}
			
			userList = initServerData(userList);			
			initData();
			
			main.stopLoading();
		}			
	};
	
	/**
	 * Sends exactly one message to getHandler per run. That happens after all friends are parsed,
	 * after a JSON error partway (friends stored before it remain), or when the status is 2 or the
	 * request did not succeed.
	 */
	private void initFirends() {
		main.startLoading();
		new Thread(new Runnable() {

			@Override
			public void run() {
				TreeMap<String, String> map = new TreeMap<String, String>();
				map.put("user_id",
						ZenvinoData.getUserInfo(
								main).get("userId").toString());

				BaseData data = new BaseData();
				BaseData base = HttpHelper.requestToParse(main,
						"getUserFriends", map, data);
				if (base.HTTP_STATUS != 2) {

					if (base.isSuccess()) {
						JSONObject json = base.json;
						try {
							JSONArray jary = json.getJSONArray("userList");
							for (int i = 0; i < jary.length(); i++) {
								JSONObject js = jary.getJSONObject(i);
								UserData userData = new UserData();

								userData.setGender(js.getString("gender"));
								userData.setImageUrl(js.getString("imageURL"));
								userData.setNickName(js.getString("nickName"));
								userData.setUserId(js.getString("userId"));
								userData.setUserName(js.getString("userName"));

								userData.setIsFriend(js.getString("isFriend"));
								userData.setNoteName(js.getString("noteName"));
								userData.setIsShareLocation(js
										.getString("isShareLocation"));
								userData.setIsLock(js.getString("isLock"));
								userData.setIsBlackList(js
										.getString("isBlackList"));

								userData.setType(js.getString("type"));
								userData.setQuestionList(js
										.getString("questionList"));
								userData.setLastName(js.getString("lastName"));
								userData.setEmail(js.getString("email"));
								userData.setBirthday(js.getString("birthday"));

								userData.setFirstName(js
										.getString("firstName"));
								userData.setCountryCode(js
										.getString("countryCode"));

								// Location is optional. Latitude and longitude are read only when
								// latitude is present, and longitude is then required or a
								// JSONException ends the loop.
								if (js.has("latitude")) {
									userData.setLatitude(js.getString("latitude"));
									userData.setLongitude(js.getString("longitude"));
								}

								// Stored one at a time, so the Handler reads the friends back from
								// the database rather than from this thread.
								db.addFriendUser(userData);
							}

							getHandler.sendMessage(new Message());
						} catch (JSONException e) {

							e.printStackTrace();
							getHandler.sendMessage(new Message());
						}

					}
				}
				// Covers both failure paths skipped above. On success, neither condition holds
				// here, so no second message is sent.
				if (base.HTTP_STATUS == 2 || !base.isSuccess()) {
					getHandler.sendMessage(new Message());
				}

			}

		}).start();
		
		
		
	}
	
	public void initSetData(){
		userList.clear();
		userMap.clear();
		userBackMap.clear();
		listTag.clear();
	
	}
	
	/**
	 * Add Index in Listview
	 * @param values list entries to index
	 */
	final void initSections(List<String> values) {
		alphaIndexer = new TreeMap<String, Integer>();

		int size = values.size();

		// Records the position of each A to Z header row. Scanning from the end means the earliest
		// position wins if a label ever repeats.
		for (int index = size - 1; index >= 0; index--) {
			String name = values.get(index);
			
			
			if (name.length() == 1 && name.charAt(0) <= 'Z' && name.charAt(0) >= 'A' && listTag.contains(name)) {
				alphaIndexer.put(name, index);
			} 
		}
		
		// Each missing letter takes the position of the next present letter after it, or the last
		// row if none follows. For [A, Amy, C, Cat], Z to D map to 3, C is 2, B takes 2, and A
		// stays 0.
		int next = size > 0 ? size - 1 : 0;
		for (char c = 'Z'; c >= 'A'; c--) {
			String letter = String.valueOf(c);
			if (alphaIndexer.containsKey(letter)) {
				next = alphaIndexer.get(letter);
			} else {
				alphaIndexer.put(letter, next);
			}
		}
		
		// Every letter A to Z is a key by now, so sections always ends up as the 26 letters in
		// order.
		Set<String> set = alphaIndexer.keySet();
		Iterator<String> it = set.iterator();
		ArrayList<String> al = new ArrayList<String>();
		while (it.hasNext()) {
			String key = it.next();
			al.add(key);
		}
		Collections.sort(al);
		sections = new String[al.size()];
		al.toArray(sections);
	}
	
	/**
	 * Turns "name#id" keys, in the order PinyinComparator.sort returns, into rows with a header
	 * before each new first letter, and fills userBackMap with each name row's position. For
	 * example, sorted [Amy#3, Bob#7] gives [A, Amy, B, Bob] with userBackMap {"1": user 3, "3":
	 * user 7}.
	 */
	final List<String> initServerData(List<String> values){
		
		PinyinComparator comp = new PinyinComparator();
		List<String> addList  = new ArrayList<String>();
		int index = 0;
		List<String> nameList = comp.sort(values);
		for (String  str: nameList) {						
			String pinyin = str.trim();
			String turePinyin = pinyin.substring(0,1);
			// A name starting with a letter or digit uses that character, upper-cased, as its
			// header.
			if(turePinyin.matches("[0-9a-zA-Z]+")){
				String key = turePinyin.toUpperCase();				
				if(!listTag.contains(key)){
					addList.add(key);
					listTag.add(key);
					// index always equals addList.size(), so after a header is added it is the
					// position the following name will take.
					index +=1;
				}
				String[] userId = pinyin.split("#");
				String id = userId[userId.length-1];
				UserData userData = userMap.get(id);
				// Strips the '#id' suffix, leaving the display name as the row text.
				pinyin = pinyin.substring(0,pinyin.length()-(id.length()+1));
				userBackMap.put(""+index, userData);
				// Removed so each id is matched once.
				userMap.remove(id);								
			}else{
				
				char one = pinyin.charAt(0);
				// Any other first character takes the first letter of its pinyin. When no pinyin
				// is returned, the name goes under '#'.
				String str1 = PinyinComparator.pinyin(one);
				
				if(str1 ==null){
					str1 = "#";
				}
				String ssd = str1.substring(0,1).toUpperCase();
				if(!listTag.contains(ssd)){
					addList.add(ssd);
					listTag.add(ssd);
					index +=1;
				}
				String[] userId = pinyin.split("#");
				String id = userId[userId.length-1];
				UserData userData = userMap.get(id);
				pinyin = pinyin.substring(0,pinyin.length()-(id.length()+1));
				userBackMap.put(""+index, userData);
				userMap.remove(id);
			}	
			
			addList.add(pinyin);
			index +=1;
			
		}
		
		return addList;
		
	}

	//==================Listview Adapter===============================================================	
	class MyAdapter extends ArrayAdapter<String> implements SectionIndexer {
		final ChatContactFragment owner;
		private List<String> listData = new ArrayList<String>();
		String filePath = MC_Config.MESSAGE_UPLOAD_PATH;
		/**
		 * The given list goes to ArrayAdapter and to the section index. getCount and getItem
		 * always read owner.userList, so that field must hold the current rows.
		 */
		public MyAdapter(ChatContactFragment own,Context context, int textViewResourceId,
				List objects) {
			super(context, textViewResourceId, objects);
			this.owner = own;
			listData = objects;
			own.initSections(listData); 
		}

		/**
		 * Only recomputes the letter index. initData has already replaced owner.userList, which
		 * the adapter reads, before it calls notifyDataSetChanged.
		 */
		public void changeDate(List<String> objects) {
			this.listData = objects;
			owner.initSections(listData);
			
		}		

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getCount() {			

			return owner.userList.size();
		}

		@Override
		public String getItem(int position) {
			
			return owner.userList.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Header rows are disabled, so they neither highlight nor trigger itemClick.
			if(owner.listTag.contains(getItem(position))){
				
				return false;
			}
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			
			// A row counts as a header when its text is one of listTag's labels. A new view is
			// inflated on every call.
			if(owner.listTag.contains(getItem(position))){				
				view = LayoutInflater.from(getContext()).inflate(R.layout.list_header_text, null);
				
			}else{
				view = LayoutInflater.from(getContext()).inflate(R.layout.config_network_list_item, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.config_network_img);
				// Every name row has a userBackMap entry at its position, set by initServerData.
				String fileName = owner.userBackMap.get(""+position).getImageUrl();
				if(!Tools.isNull(fileName)){
					owner.main.loadImageSys(fileName, imageView);
					
				}
				
			}
			
				// Both layouts must contain unit_text, which shows the header label or the display
				// name.
				TextView textView = (TextView) view.findViewById(R.id.unit_text);
				
				textView.setText(getItem(position));
			

			return view;
		}

		@Override
		public int getPositionForSection(int section) {			
			
			// Sections are counted from 1, so section 1 is 'A' and section 26 is 'Z'. util relies
			// on this numbering.
			String letter = owner.sections[section - 1];			
			
			return owner.alphaIndexer.get(letter);
		}

		@Override
		public int getSectionForPosition(int position) {			
			int before=0;
			
			
			Log.v("tag",">>>>>>>>>>>>>"+owner.sections.length+">>>"+owner.sections[0]);
			for (int i = 0; i < owner.sections.length; i++) {
				
				int after = getPositionForSection(i);	
				
				if(after>position&&before<=position){					
					return i;
				}else{
					before = i;
				}
				
			}
			
			return before;
		}

		@Override
		public Object[] getSections() {			
			return owner.sections;
		}

	}
	
	//============================Index index================================================================================= 
	@Override
	public boolean onDown(MotionEvent e) {
		
		util(e);
		return false;
	}
	
	/**
	 * Splits the index view's height into 26 equal slots and scrolls so the first row for the
	 * touched slot's letter is at the top. For example, a height of 520 gives 20 px slots, so a
	 * touch at y=130 falls in slot 6, which is section 7, letter G. A y beyond the view's height
	 * gives slot 26 or more and matches no case.
	 */
	public void util(MotionEvent e) {
		int num = 26;
		int count = (int) ((e.getY() / ((float) view
				.getHeight() / num)));
		switch (count) {
		case 0: {
			int position0 = myAdapter.getPositionForSection(1);
			listView.setSelectionFromTop(position0, 0);
		}
			break;
		case 1: {
			int position0 = myAdapter.getPositionForSection(2);
			listView.setSelectionFromTop(position0, 0);
		}
			break;
		case 2: {
			int position1 = myAdapter.getPositionForSection(3);
			listView.setSelectionFromTop(position1, 0);
		}
			break;
		case 3: {
			int position2 = myAdapter.getPositionForSection(4);
			listView.setSelectionFromTop(position2, 0);
		}
			break;
		case 4: {
			int position3 = myAdapter.getPositionForSection(5);
			listView.setSelectionFromTop(position3, 0);
		}
			break;
		case 5: {
			int position3 = myAdapter.getPositionForSection(6);
			listView.setSelectionFromTop(position3, 0);
		}
			break;
		case 6: {
			int position4 = myAdapter.getPositionForSection(7);
			listView.setSelectionFromTop(position4, 0);
		}
			break;

		case 7: {
			int position5 = myAdapter.getPositionForSection(8);
			listView.setSelectionFromTop(position5, 0);
		}
			break;
		case 8: {
			int position6 = myAdapter.getPositionForSection(9);
			listView.setSelectionFromTop(position6, 0);
		}
			break;
		case 9: {
			int position7 = myAdapter.getPositionForSection(10);
			listView.setSelectionFromTop(position7, 0);
		}
			break;
		case 10: {
			int position8 = myAdapter.getPositionForSection(11);
			listView.setSelectionFromTop(position8, 0);
		}
			break;
		case 11: {
			int position9 = myAdapter.getPositionForSection(12);
			listView.setSelectionFromTop(position9, 0);
		}
			break;
		case 12: {
			int position10 = myAdapter.getPositionForSection(13);
			listView.setSelectionFromTop(position10, 0);
		}
			break;
		case 13: {
			int position11 = myAdapter.getPositionForSection(14);
			listView.setSelectionFromTop(position11, 0);
		}
			break;

		case 14: {
			int position12 = myAdapter.getPositionForSection(15);
			listView.setSelectionFromTop(position12, 0);
		}
			break;
		case 15: {
			int position13 = myAdapter.getPositionForSection(16);
			listView.setSelectionFromTop(position13, 0);
		}
			break;
		case 16: {
			int position14 = myAdapter.getPositionForSection(17);
			listView.setSelectionFromTop(position14, 0);
		}
			break;
		case 17: {
			int position15 = myAdapter.getPositionForSection(18);
			listView.setSelectionFromTop(position15, 0);
		}
			break;
		case 18: {
			int position16 = myAdapter.getPositionForSection(19);
			listView.setSelectionFromTop(position16, 0);
		}
			break;
		case 19: {
			int position17 = myAdapter.getPositionForSection(20);
			listView.setSelectionFromTop(position17, 0);
		}
			break;
		case 20: {
			int position18 = myAdapter.getPositionForSection(21);
			listView.setSelectionFromTop(position18, 0);
		}
			break;
		case 21: {
			int position18 = myAdapter.getPositionForSection(22);
			listView.setSelectionFromTop(position18, 0);
		}
			break;
		case 22: {
			int position18 = myAdapter.getPositionForSection(23);
			listView.setSelectionFromTop(position18, 0);
		}
			break;
		case 23: {
			int position18 = myAdapter.getPositionForSection(24);
			listView.setSelectionFromTop(position18, 0);
		}
			break;
		case 24: {
			int position18 = myAdapter.getPositionForSection(25);
			listView.setSelectionFromTop(position18, 0);
		}
			break;
		case 25: {
			int position18 = myAdapter.getPositionForSection(26);
			listView.setSelectionFromTop(position18, 0);
		}
			break;
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {
		

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		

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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Uses the latest event of the drag, so the list follows the finger.
		util(e2);

		return false;
	}

	/**
	 * Every touch on the index bar goes through the gesture detector, which calls onDown for a
	 * press and onScroll while dragging.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return mygesture.onTouchEvent(event);
	}



	@Override
	public void onResume() {
		super.onResume();
		// Reloads from the database when isChangeData is set. Clearing it here also covers the
		// path where no friends were stored and a server fetch began, since initData never reached
		// its update branch.
		if(isChangeData){
			getListData();
			isChangeData = false;
		}
		
		// Restores the contacts title in the activity's shared top bar.
		main.topLogo.setVisibility(View.GONE);
		main.topTitle.setText(MainActivity.MC_CHAT_chat_bottom_contacts);
	}
}
