/*
 * Shows the current user's friends as an alphabetical list with letter header rows, plus a side
 * index bar that scrolls the list when touched or dragged. Friends are read from the local chat
 * database; if it holds none, a background thread fetches them from the server, stores them, and a
 * Handler re-reads the database and rebuilds the list. initServerData turns "name#userId" strings
 * into sorted header and name rows and fills userBackMap, keyed by row position, which the adapter
 * and the click path use to find each row's user. Setting the static isChangeData makes the next
 * onResume reload from the database.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import android.content.Context;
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
import com.zenvino.mobile.activity.pad.PadMainActivity;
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
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人列表
 */
public class ChatContactFragment extends Fragment implements GestureDetector.OnGestureListener, View.OnTouchListener {
	/**
	 * Static, so other screens can flag changed friend data; onResume reloads once and clears it,
	 * and initData uses it to choose between refreshing the existing adapter and creating a new
	 * one.
	 */
	public static boolean isChangeData = false;
	private View view;
	
	private GestureDetector mygesture;
	private LinearLayout searchlist;
	
	
	private View parentView;
	public ListView listView;
	/**
	 * Keyed by user id; filled while the name strings are built, then emptied entry by entry as
	 * initServerData moves each user into userBackMap.
	 */
	HashMap<String,UserData> userMap = new HashMap<String,UserData>();
	/**
	 * Keyed by the decimal string of a row position in userList, so header rows have no entry;
	 * rows ["A","Amy","B","Bob"] give keys "1" and "3".
	 */
	HashMap<String,UserData> userBackMap = new HashMap<String,UserData>();
	public TreeMap<String, Integer> alphaIndexer;
	/**
	 * Display rows, header letters mixed with names; the adapter counts and reads this list, not
	 * its own listData.
	 */
	List<String> userList = new ArrayList<String>();
	/**
	 * Header letters present in userList; used to tell header rows from name rows and to decide
	 * which letters the index bar shows.
	 */
	List<String> listTag = new ArrayList<String>();
	ChatDbOpter db;
	PadMainActivity main;
	/**
	 * Set as soon as a load starts, so that an empty result does not make initData call
	 * getListData again.
	 */
	private boolean isInitServerData = false;
	/**
	 * Stays false until the first automatic selection, so the preview opened right after loading
	 * does not start another loading indicator.
	 */
	private boolean isLoad = false;
	
	/**
	 * 选择联系人
	 */
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Header rows never reach here, because isEnabled returns false for them.
			myAdapter.setMySelection(position);
			getUserInfo(position);
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		if(isChangeData){
			getListData();
			isChangeData = false;
		}
	}

	/**
	 * 显示好友信息
	 */
	final void getUserInfo(int position){
		if(isLoad){
			main.startLoading();
		}
		// The local variable holds the row's user name, and that is the value db.getFriendUser is
		// given.
		String userId =userBackMap.get(String.valueOf(position)).getUserName();
		UserData user = db.getFriendUser(userId);
		String json = new JSONObject(user.getMapData()).toString();
		// The user's fields travel as a JSON string, with sourceType 1, through the activity
		// before chatFragment is asked to show the friend.
		main.addArgInMain("json", json);
		main.addArgInMain("sourceType", String.valueOf(1));
		main.chatFragment.showFriendInfo(user.getUserId(),user.getUserName());
	}

	
	/**
	 * 好友列表数据
	 */
	MyAdapter myAdapter;
	/**
	 * Reads the fragment's userList, listTag, userBackMap and sections directly, so it must be
	 * built after initServerData has filled them.
	 */
	static class MyAdapter extends ArrayAdapter<String> implements SectionIndexer{
		final ChatContactFragment fragment;
		private List<String> listData  = new ArrayList<String>();
		String filePath = MC_Config.MESSAGE_UPLOAD_PATH;
		/**
		 * Selected row; starts at 1, the first name row under the first header.
		 */
		private int index = 1;
		/**
		 * Row views in the order they were created, read back by position, so each row is inflated
		 * once until changeDate clears the cache.
		 */
		List<View> listView = new ArrayList<View>();
		public MyAdapter(ChatContactFragment fragment,Context context, int textViewResourceId ,
				List listData) {
			super(context, textViewResourceId, listData);
			this.fragment = fragment;
			this.listData = listData;
			fragment.initSections(this.listData);
		}
		
		public void setMySelection(int index) {
			this.index = index;
			notifyDataSetChanged();
		}
		public void changeDate(List<String> listData){
			this.listData = listData;
			// Clearing the cache makes every row inflate again from the new data; otherwise the
			// old views would keep their old names.
			listView.clear();
			fragment.initSections(this.listData);
			
		}
		@Override
		public int getCount() {
			return fragment.userList.size();
		}

		@Override
		public String getItem(int position) {
			return fragment.userList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
		
		@Override
		public boolean isEnabled(int position) {
			if(!fragment.listTag.contains(getItem(position))){
				return true;
			}
			return false;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			// Header row: a new view is inflated each time, but a cached view is returned in its
			// place when one exists.
			if(fragment.listTag.contains(getItem(position))){
				v = LayoutInflater.from(getContext()).inflate(R.layout.chat_list_item_null,null);
				v.setAlpha(0.80f);
				if(listView.size()>position){
					return listView.get(position);
				}
			}else{
				// Cached name row: only the selection marks are refreshed; text and avatar stay as
				// they were first set.
				if(listView.size()>position){
					v = listView.get(position);
					ImageView img =(ImageView)v.findViewById(R.id.imageBackground);
					ImageView  imgCheck =(ImageView)v.findViewById(R.id.imageCheckMark);
					if(position == index){
						img.setVisibility(View.INVISIBLE); 
						imgCheck.setVisibility(View.VISIBLE);
					}else{
						img.setVisibility(View.VISIBLE); 
						imgCheck.setVisibility(View.INVISIBLE);
					}
					return v; 
				}
				v = LayoutInflater.from(getContext()).inflate(R.layout.chat_list_item,null);
				ImageView icon = (ImageView)v.findViewById(R.id.contactitem_avatar_iv);
				ImageView img =(ImageView)v.findViewById(R.id.imageBackground);
				ImageView  imgCheck =(ImageView)v.findViewById(R.id.imageCheckMark);
				if(position == index){
					img.setVisibility(View.INVISIBLE); 
					imgCheck.setVisibility(View.VISIBLE);
				}else{
					img.setVisibility(View.VISIBLE); 
					imgCheck.setVisibility(View.INVISIBLE);
				}
				// The avatar URL comes from the user stored under this row's position, and it is
				// loaded only when it is not empty.
				String name = fragment.userBackMap.get(String.valueOf(position)).getImageUrl();
				if(!Tools.isNull(name)){
					fragment.main.loadImageSys(name, icon);
				}
				
				// Hides the divider when the next row is a header; the last row keeps its divider.
				if(position+1<fragment.userList.size()){
					if(fragment.listTag.contains(getItem(position+1))){
						View line = v.findViewById(R.id.line2);
						line.setVisibility(View.GONE);
					}
				}
			}
			
			TextView text = (TextView)v.findViewById(R.id.contactitem_catalog);
			text.setText(getItem(position));
			listView.add(v);
			return v;
		}
		
		@Override
		public int getPositionForSection(int section) {
			// Sections are counted from 1 here: section n reads sections[n-1] and returns the
			// first row holding that string. Every value in sections is a key of alphaIndexer,
			// since both are built from the same list.
			String letter = fragment.sections[section-1];
			return fragment.alphaIndexer.get(letter);
		}
		@Override
		public int getSectionForPosition(int position) {
			int prePosition = 0;
			Log.v("tag",">>>>>>>>>>>>>"+fragment.sections.length+">>>"+fragment.sections[0]);
			for (int i = 0; i < fragment.sections.length; i++) {
				if ((getPositionForSection(i) > position) && (prePosition <= position)) {
					return i;
				}
				prePosition = i;
			}
			return prePosition;
		}
		@Override
		public Object[] getSections() {
			return fragment.sections;
		}
		
	}
	
	/**
	 * 获取联系人列表
	 */
	private void getListData(){
		// Marks the load as started before anything else, so the initData calls that follow cannot
		// start a second load.
		isInitServerData = true;
		userList.clear();
		userMap.clear();//userId--UserData
		listTag.clear();
		userBackMap.clear();
		List<UserData> list = db.getFriendUserList();
		if(list.size()>=1){
			for (UserData userData : list) {
				String name = userData.getUserName();
				// The display name prefers the note name, then the nickname, then the user name.
				// The user id follows a "#", e.g. "Amy#7", so equal names stay distinct and the id
				// can be split back off.
				if(!Tools.isNull(userData.getNoteName())){
					name = userData.getNoteName();
				}else if(!Tools.isNull(userData.getNickName())){
					name = userData.getNickName();
				}
				String str = name+"#"+userData.getUserId();
				userList.add(str);
				userMap.put(userData.getUserId(), userData);
			} 
			this.userList = initServerData(userList);
			initData();
			return;
		}
		// The database has no friends, so they are fetched from the server; that path ends in
		// getHandler.
		initFirends();
	}
	
	/**
	 * Bound to the looper of the thread that constructs the fragment, so the list is rebuilt there
	 * and not on the network thread. The message content is ignored: success and failure both
	 * re-read the database into lists that getListData has already cleared.
	 */
	Handler getHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<UserData> list = db.getFriendUserList();
			for (UserData userData : list) {
				String name = userData.getUserName();
				if(!Tools.isNull(userData.getNoteName())){
					name = userData.getNoteName();
				}else if(!Tools.isNull(userData.getNickName())){
					name = userData.getNickName();
				}
				String str = name+"#"+userData.getUserId();
				userList.add(str);
				userMap.put(userData.getUserId(), userData);
			}
			userList = initServerData(userList);
			initData();
			// Ends the indicator that initFirends started.
			main.stopLoading();
		};
	};
	
	/**
	 * 标注好友列表
	 */
	private void checkContact(){
		for(int i=0;i<searchlist.getChildCount();i++){
			TextView tv1 = (TextView)searchlist.getChildAt(i);
			// Each child of the index bar is cast to TextView and must carry a letter as its tag.
			String tag  = tv1.getTag().toString().toUpperCase();
			if(!listTag.contains(tag)){
				tv1.setVisibility(View.GONE);
			}else{
				tv1.setVisibility(View.VISIBLE);
			}
			// The "_" entry is shown whether or not it appears in listTag.
			if(tag.equals("_")){
				tv1.setVisibility(View.VISIBLE);
			}
			tv1.setTextSize(14f);
			tv1.setTextColor(main.getResources().getColor(R.color.infoColor));
		}
		main.stopLoading();
	}
	
	/**
	 *  初始化布局
	 */
	private void initComponse() {
		this.listView = (ListView) parentView.findViewById(R.id.chat_contact);
		mygesture = new GestureDetector(this);

		view = parentView.findViewById(R.id.chat_contact_list);

		// Touches on the index bar go to the gesture detector, which calls onDown and onScroll,
		// and both of those call util.
		view.setOnTouchListener(this);

		// onTouch returns what the detector returns, which is false here, so the view's own touch
		// handling runs. Being long-clickable makes it claim the gesture, so move events keep
		// arriving and onScroll fires while dragging.
		view.setLongClickable(true);
		searchlist = (LinearLayout) parentView.findViewById(R.id.chat_contact_list);

	}

	/**
	 * 生成联系人列表
	 */
	final void initData(){
		checkContact();
		// On the first call the list is empty, so a load starts. getListData calls initData again,
		// and isInitServerData then stops a second load.
		if(userList.size() == 0 && !isInitServerData){
			getListData();
		}else{
			if(userBackMap.size()>0){
				// Opens the friend in row 1, the first name under the first header; isLoad is set
				// afterwards, so this first preview skips startLoading.
				getUserInfo(1);
				isLoad = true;
			}
			// A reload refreshes the existing adapter; otherwise a new adapter is bound and the
			// click listener attached.
			if(isChangeData){
				this.myAdapter.changeDate(userList);
				this.myAdapter.notifyDataSetChanged(); 
				isChangeData = false;
			}else{
				myAdapter = new MyAdapter(this, main,android.R.layout.simple_list_item_1, userList);
				listView.setAdapter(myAdapter);
				listView.setOnItemClickListener(itemClick);
			}
		}
		}
	
	/**
	 * 获取好友
	 */
	private void initFirends(){
		main.startLoading();
		// The network request runs off the thread that created the fragment; results reach the
		// list only through the database and getHandler.
		final Thread init = new Thread(new Runnable() {
			@Override
			public void run() {
				TreeMap<String, String> maps = new TreeMap<String, String>();
				maps.put("user_id", ZenvinoData.getUserInfo(main).get("userId").toString());
				BaseData data = new BaseData();
				data = HttpHelper.requestToParse(main,"getUserFriends",maps,data);
	
				// Rows are parsed only when HTTP_STATUS is not 2 and the response reports success.
				if(data.HTTP_STATUS != 2){
					JSONObject j=data.json;
					if(data.isSuccess()){
						try{
							JSONArray ja =j.getJSONArray("userList");
							for (int i=0;i<ja.length();i++){
								JSONObject row = ja.getJSONObject(i);
								UserData userData = new UserData();
								// getString throws JSONException when a key is missing. The catch
								// then falls through to the empty message, and any rows already
								// written stay in the database.
								userData.setGender(row.getString("gender"));
								userData.setImageUrl(row.getString("imageURL"));
								userData.setNickName(row.getString("nickName"));
								userData.setUserId(row.getString("userId"));
								userData.setUserName(row.getString("userName"));
								userData.setIsFriend(row.getString("isFriend"));
								userData.setNoteName(row.getString("noteName"));
								userData.setIsShareLocation(row.getString("isShareLocation"));
								userData.setIsLock(row.getString("isLock"));
								userData.setIsBlackList(row.getString("isBlackList"));
								userData.setType(row.getString("type"));
								userData.setQuestionList(row.getString("questionList"));
								userData.setLastName(row.getString("lastName"));
								userData.setEmail(row.getString("email"));
								userData.setBirthday(row.getString("birthday"));
								userData.setFirstName(row.getString("firstName"));
								userData.setCountryCode(row.getString("countryCode"));
								// Coordinates are copied only when latitude is present, and
								// longitude is then required as well.
								if(row.has("latitude")){
									userData.setLatitude(row.getString("latitude"));
									userData.setLongitude(row.getString("longitude"));
								}
								db.addFriendUser(userData);
							}
							// The success path posts and returns, and every other path reaches
							// sendEmptyMessage(0), so the handler runs once either way and stops
							// the loading indicator.
							Message msg = new Message();
							getHandler.sendMessage(msg);
							return;
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
				}
				getHandler.sendEmptyMessage(0);
			}
		});
		init.start();
	}

	private void initLangValue() {
	}

	/**
	 * 设置联系人所在分组 针对于sections[]
	 */
	final void initSections(List<String> list) {
		alphaIndexer = new TreeMap<String, Integer>();
		// Walks backwards so that, for a repeated string, the smallest index is the one kept.
		for (int i = list.size() - 1; i >= 0; i--) {
			String name = list.get(i);
			if(name.charAt(0)>'Z'||name.charAt(0)<'A'){
			}
			// Keys include both header letters and names, so sections holds every distinct row
			// string.
			alphaIndexer.put(list.get(i), Integer.valueOf(i));
		}
		Iterator<String> iterator = alphaIndexer.keySet().iterator();
		ArrayList<String> li = new ArrayList<String>();
		while (iterator.hasNext()) {
			li.add(iterator.next());
		}
		// Sorted in natural String order; the index bar reads sections by slot number.
		Collections.sort(li);
		sections = new String[li.size()];
		li.toArray(sections);
	}
	public String[] sections = {};

	/**
	 * 初始化联系人data 放入userbackMap
	 */
	final List<String> initServerData(List<String> list) {
		PinyinComparator comparator = new PinyinComparator();
		List<String> result = new ArrayList<String>();
		list = comparator.sort(list);
		int i, k = 0;
		for (i = 0; i < list.size(); i++) {
			String str = list.get(i).trim();
			String word = str.substring(0, 1);
			// A first character that is an ASCII letter or digit becomes its own header,
			// upper-cased: 'a' gives "A", '3' gives "3".
			if (word.matches("[0-9a-zA-Z]+")) {
				word = word.toUpperCase();// 得到大写首字母
				if (!listTag.contains(word)) {
					result.add(word);
					listTag.add(word);
					k++;
				}
				// The id is the text after the last "#", so a "#" inside the name still works;
				// removing that "#" and the id leaves the display name.
				String[] userIdStr = str.split("#");
				String userId = userIdStr[userIdStr.length-1];
				UserData uu = userMap.get(userId);
				str = str.substring(0, str.length() - (userId.length() + 1));
				// k is the index this name will have in result. For "Amy#7" then "Bob#9": header
				// "A" at 0, Amy stored under "1", header "B" at 2, Bob under "3".
				userBackMap.put(String.valueOf(k), uu);
				userMap.remove(userId);
			} else {
				char chars = str.charAt(0);
				// Any other first character maps to the first letter of its pinyin, upper-cased,
				// or to "#" when pinyin returns null.
				String word2 = PinyinComparator.pinyin(chars);
				if (word2 == null) {
					word2 = "#";
				}
				String word3 = word2.substring(0, 1).toUpperCase();
				if (!listTag.contains(word3)) {
					result.add(word3);
					listTag.add(word3);
					k++;
				}
				String[] userIdStr = str.split("#");
				String userId = userIdStr[userIdStr.length-1];
				UserData uu = this.userMap.get(userId);
				str = str.substring(0, str.length() - (userId.length() + 1));
				userBackMap.put(String.valueOf(k), uu);
				userMap.remove(userId);
			}
			result.add(str);
			// Counts the name row, so k stays equal to result.size().
			k++;
		}
		return result;
	}

	/**
	 * 清空数据
	 */
	public void initSetData() {
		// Leaves isInitServerData, the adapter and sections as they are.
		userList.clear();
		userMap.clear();
		userBackMap.clear();
		listTag.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.chat_contact, container, false);
		main = (PadMainActivity) getActivity();
		isChangeData = false;
		
		db = new ChatDbOpter(main);
		// The views are looked up before initData, because checkContact and the adapter need
		// searchlist and listView.
		initComponse();
		initLangValue();
		initSetData();
		initData();
		return parentView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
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
		return mygesture.onTouchEvent(event);
	}

	/**
	 * 取到触摸点的字母
	 * 
	 * @param event
	 */
	public void util(MotionEvent event) {
		float f1 = event.getY();// 取到竖直高度
		// The bar is split into 26 equal slots. With a height of 520, each slot is 20 px, and a
		// touch at y=45 lands in slot 2.
		float f2 = view.getHeight() / 26.0F;// 取到每一个搜索项的高度
		// Ignores touches before the adapter exists, and slots with no matching entry in sections.
		if (myAdapter == null || (int) (f1 / f2) >= sections.length) {
			return;
		}
		
		// Slot n calls getPositionForSection(n+1), which reads sections[n], and scrolls that row
		// to the top of the list.
		switch ((int) (f1 / f2)) {
		case 0:
			int y = myAdapter.getPositionForSection(1);
			listView.setSelectionFromTop(y, 0);// 选定相应的联系人
			break;
		case 1:
			int b = myAdapter.getPositionForSection(2);
			listView.setSelectionFromTop(b, 0);
			break;
		case 2:
			int c = myAdapter.getPositionForSection(3);
			listView.setSelectionFromTop(c, 0);
			break;
		case 3:
			int d = myAdapter.getPositionForSection(4);
			listView.setSelectionFromTop(d, 0);
			break;
		case 4:
			int e = myAdapter.getPositionForSection(5);
			listView.setSelectionFromTop(e, 0);
			break;
		case 5:
			int f = myAdapter.getPositionForSection(6);
			listView.setSelectionFromTop(f, 0);
			break;
		case 6:
			int g = myAdapter.getPositionForSection(7);
			listView.setSelectionFromTop(g, 0);
			break;
		case 7:
			int h = myAdapter.getPositionForSection(8);
			listView.setSelectionFromTop(h, 0);
			break;
		case 8:
			int i = myAdapter.getPositionForSection(9);
			listView.setSelectionFromTop(i, 0);
			break;
		case 9:
			int j = myAdapter.getPositionForSection(10);
			listView.setSelectionFromTop(j, 0);
			break;
		case 10:
			int k = myAdapter.getPositionForSection(11);
			listView.setSelectionFromTop(k, 0);
			break;
		case 11:
			int l = myAdapter.getPositionForSection(12);
			listView.setSelectionFromTop(l, 0);
			break;
		case 12:
			int m = myAdapter.getPositionForSection(13);
			listView.setSelectionFromTop(m, 0);
			break;
		case 13:
			int n = myAdapter.getPositionForSection(14);
			listView.setSelectionFromTop(n, 0);
			break;
		case 14:
			int o = myAdapter.getPositionForSection(15);
			listView.setSelectionFromTop(o, 0);
			break;
		case 15:
			int p = myAdapter.getPositionForSection(16);
			listView.setSelectionFromTop(p, 0);
			break;
		case 16:
			int q = myAdapter.getPositionForSection(17);
			listView.setSelectionFromTop(q, 0);
			break;
		case 17:
			int r = myAdapter.getPositionForSection(18);
			listView.setSelectionFromTop(r, 0);
			break;
		case 18:
			int s = myAdapter.getPositionForSection(19);
			listView.setSelectionFromTop(s, 0);
			break;
		case 19:
			int t = myAdapter.getPositionForSection(20);
			listView.setSelectionFromTop(t, 0);
			break;
		case 20:
			int u = myAdapter.getPositionForSection(21);
			listView.setSelectionFromTop(u, 0);
			break;
		case 21:
			int v = myAdapter.getPositionForSection(22);
			listView.setSelectionFromTop(v, 0);
			break;
		case 22:
			int w = myAdapter.getPositionForSection(23);
			listView.setSelectionFromTop(w, 0);
			break;
		case 23:
			int x = myAdapter.getPositionForSection(24);
			listView.setSelectionFromTop(x, 0);
			break;
		case 24:
			int y_ = myAdapter.getPositionForSection(25);
			listView.setSelectionFromTop(y_, 0);
			break;
		case 25:
			int z = myAdapter.getPositionForSection(26);
			listView.setSelectionFromTop(z, 0);
			break;
		}
	}

	@Override
	public void onStop(){
		super.onStop();
		// Closes the database helper that onCreateView opened.
		db.close();
	}
	
}
