/*
 * Lists the user's friends under letter headers and lets the user send a challenge invitation,
 * taken from the launching intent's extras, to one of them as a chat message. On create the friend
 * list is read from the local chat database; if it holds no friends, a background thread fetches
 * them from the server, stores them, and signals getHandler, which rebuilds the list on the UI
 * thread. Each friend becomes a "name#userId" string, and initServerData sorts these, inserts a
 * header row per new first letter and records in userBackMap which UserData sits at each row, so
 * clicks and row views can map a position back to a friend. A side strip of letter views scrolls
 * the list through a gesture detector, and tapping a friend opens a popup whose send button
 * delivers the invitation, stores it locally and reports an achievement.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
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
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.UserData;
import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.common.data.chat.ChatMessage;
import com.zenvino.mobile.common.data.chat.ChatUtil;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.ClientConServer;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.PinyinComparator;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import com.zenvino.mobile.config.MC_Config;

/**
 * Acts as the gesture listener for the index strip and as the touch listener that feeds the
 * strip's events into that detector.
 */
public class ChallengeInviteActivity extends BaseActivity implements GestureDetector.OnGestureListener,View.OnTouchListener{

	ChatDbOpter db;
	/**
	 * Maps userId to friend while the list is being built; initServerData removes each entry as it
	 * places it, so this is a working table, not a lasting lookup.
	 */
	HashMap<String,UserData> userMap = new HashMap<String,UserData>();
	/**
	 * Maps a list row index, as a decimal string, to the friend shown on that row; header rows
	 * have no entry. Read by item clicks and getView.
	 */
	HashMap<String,UserData> userBackMap = new HashMap<String,UserData>();
	Animation smToBgAnim,bgToSmAnim;
	/**
	 * Rows the adapter shows: first "name#userId" strings, then, after initServerData, header
	 * letters mixed with bare display names.
	 */
	List<String> userList = new ArrayList<String>();
	/**
	 * Header letters already inserted; any row whose text is in here is treated as a header.
	 */
	List<String> listTag = new ArrayList<String>();
	/**
	 * Set once the local read has been tried, so initData does not call getListData again when the
	 * friend list comes back empty.
	 */
	private boolean isInitServerData = false;
	/**
	 * Static, so shared by every instance; when true, onResume reloads and initData updates the
	 * existing adapter instead of creating one. Reset in onCreate.
	 */
	public static boolean isChangeData = false;
	
	Context main;
	
	public ListView listView;
	public TreeMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置 
	public String[] sections = new String[0];// 存放存在的汉语拼音首字母

	private MyAdapter myAdapter; 
	
	private Button topLeftBtn;
	private LinearLayout searchlist;
	private ImageView homeBtn,logoImg;
	private View view;
	
	RelativeLayout popLayout;
	View popBackView;
	/**
	 * Challenge image URL, description and id, copied from the intent extras in initLangValue.
	 */
	String raceImgUrl,raceDesc,raceId;
	/**
	 * Friend picked by the last list click; read by the send button.
	 */
	UserData selectUser;
	
    private GestureDetector mygesture; 
    
	private ImageView raceImg;
	private TextView raceDescText;
	TextView raceCancelText,raceSendText;
	
	/**
	 * Both popup buttons hide the backdrop and popup and play the shrink animation; only send goes
	 * on to deliver the invitation.
	 */
	View.OnClickListener btnClick = new View.OnClickListener(){
		public void onClick(View v) {
			if(v == raceCancelText){
				popBackView.setVisibility(View.GONE);
				popLayout.setVisibility(View.GONE);
				popLayout.startAnimation(bgToSmAnim);
			}else if(v == raceSendText){
				popBackView.setVisibility(View.GONE);
				popLayout.setVisibility(View.GONE);
				popLayout.startAnimation(bgToSmAnim);
				// selectUser is set by itemClick, which is the only path here that shows the popup
				// holding this button.
				String userName = selectUser.getUserName();
				// Any exception is printed and the later steps skipped, so if sending fails no
				// local chat record is written and no achievement is reported.
				try {
					// The recipient's JID is built from the friend's userName and the current
					// connection's service name.
					String jid = userName + "@" + ClientConServer.getConnection().getServiceName();
					JSONObject jsonmsg = new JSONObject();
					Message smMsg = new Message();
					JSONObject msgObj = new JSONObject();
					// The body is JSON with the image URL, challenge id, description and message
					// type "6"; the same string is stored locally below.
					jsonmsg.accumulate("imageURL", raceImgUrl);
					jsonmsg.accumulate("challengeId", raceId);
					jsonmsg.accumulate("text", raceDesc);
					jsonmsg.accumulate("messageType", "6");
					smMsg.setBody(jsonmsg.toString());
					ChatUtil.sendMessageToServer(smMsg, jid,getApplicationContext());
					// msgObj is posted as created, with no fields added.
					ChatUtil.postMsgToServer(userName, "6", msgObj.toString(), getApplicationContext());
					
					// Local copy of the outgoing invitation, stored with isFrom "0", already
					// marked read and stamped with the current time.
					ChatMessage msg = new ChatMessage();
					msg.setMessage(jsonmsg.toString());
		            msg.setMsgType("6");
					msg.setFriendUser(userName);
		            msg.setIsFrom("0");
		            msg.setRead(true);
		            msg.setSendDate(Tools.getNowTimeStr());
					db.addMsg(msg);
					
		            UserUtil.sendUserAchievementToServer("challenge_friend_share", getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * 设置代理里面的逻辑
	 */
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener(){
		// Header rows are disabled by MyAdapter.isEnabled, so this runs for friend rows, whose
		// position is a key in userBackMap.
		public void onItemClick(AdapterView<?> parent, View itemView, final int position,long id) {
			popBackView.setVisibility(View.VISIBLE);
			popLayout.setVisibility(View.VISIBLE);
			popLayout.startAnimation(smToBgAnim);
			selectUser = userBackMap.get(String.valueOf(position));
		}
	};
	/**
	 * 检索关键字存在的字母
	 */
	private void checkContact(){
		// Shows only the index letters present in listTag, compared in upper case, plus the "_"
		// entry, which stays visible regardless. listTag is filled by initServerData, so this
		// reflects the current list only when run after it, as initData's second pass does.
		TextView tt;
		String tag;
		for(int i=0;i<searchlist.getChildCount();i++){
			tt =(TextView)searchlist.getChildAt(i);
			tag = tt.getTag().toString().toUpperCase();
			if(!listTag.contains(tag)){
				tt.setVisibility(View.GONE);
			}else{
				tt.setVisibility(View.VISIBLE);
			}
			if(tag.equals("_")){
				tt.setVisibility(View.VISIBLE);
			}
			tt.setTextSize(14);
			tt.setTextColor(getResources().getColor(R.color.iphone_chat_conter_textcolor));
		}
		// Reached on every initData pass, so the loading state ends once the list is set up.
		stopLoading();
	}

	/**
	 * 从本地数据库读取好友列表，为空时从服务器获取
	 */
	private void getListData(){
		// Set first so that when initData re-enters, with data or with an empty server result, it
		// does not loop back here.
		isInitServerData = true;
		// All four collections are cleared because onResume can call this on an already populated
		// list.
		userList.clear();
		userMap.clear();
		userBackMap.clear();
		listTag.clear();
		List<UserData> userDataList = db.getFriendUserList();
		// An empty database falls through to the server fetch; getHandler then finishes the work.
		if(userDataList.size() >= 1){
			for (UserData userData : userDataList){
				// Skips the account whose userName equals the literal in this condition.
				if(!userData.getUserName().equals("zenvino")){
					String userDataName = null;
					// Display name precedence: noteName, then nickName, then userName when both
					// are empty.
					if(!Tools.isNull(userData.getNoteName())){
						userDataName = userData.getNoteName() ;
					}else if(Tools.isNull(userData.getNickName())){
						userDataName = userData.getUserName();
					}else{
						userDataName = userData.getNickName() ;						
					}
					// The "#userId" suffix lets initServerData find the UserData again after
					// sorting, e.g. "Amy#42".
					String tmpStr = userDataName + "#" + userData.getUserId();
					userList.add(tmpStr);
					userMap.put(userData.getUserId(), userData);
				}
			}
			// Replaces userList with the sorted rows including headers before initData builds the
			// adapter from it.
			userList = initServerData(userList);
			initData();
		}else{
			initFirends();
		}
	}
	
	private void initAnim(){
		// The popup grows from 10% to 110% of its size about its centre in 420 ms; bgToSmAnim
		// shrinks it from full size to 10%.
		smToBgAnim = new ScaleAnimation(0.1f, 1.1f, 0.1f, 1.1f, 
		Animation.RELATIVE_TO_SELF, 0.5f, 
		Animation.RELATIVE_TO_SELF, 0.5f); 
		smToBgAnim.setDuration(420);
		bgToSmAnim = new ScaleAnimation(1f, 0.1f, 1, 0.1f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);  
		bgToSmAnim.setDuration(420);
	}
	@SuppressLint("CutPasteId")
	private void initComponse(){
		// Both top-bar buttons close the screen through gotoHome.
		topLeftBtn = (Button)findViewById(R.id.cyTopLeft);
		topLeftBtn.setOnClickListener(gotoHome);
		homeBtn = (ImageView)findViewById(R.id.cyTopRightBtn);

		logoImg = (ImageView)findViewById(R.id.cyTopTitleBtn);
		logoImg.setVisibility(View.VISIBLE);
		homeBtn.setOnClickListener(gotoHome);
		
		// The activity is the gesture listener; its onDown and onScroll drive util.
		mygesture = new GestureDetector(this);
		// view and searchlist both refer to the same index strip by id.
		view = findViewById(R.id.searchLayout);
		
		popBackView = findViewById(R.id.popBackgroundView);
		// The backdrop consumes every touch, so the list below cannot be clicked while the popup
		// is open.
		popBackView.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		view.setOnTouchListener(this);
		// Being long-clickable lets the strip's own touch handling claim ACTION_DOWN even though
		// onDown returns false, so drag events keep arriving for onScroll.
		view.setLongClickable(true);
		
		listView = (ListView)findViewById(R.id.friendslist);
		searchlist = (LinearLayout)findViewById(R.id.searchLayout);
		popLayout = (RelativeLayout)findViewById(R.id.popLayout);
		
		raceImg = (ImageView)findViewById(R.id.raceImg);
		raceDescText = (TextView)findViewById(R.id.raceDescText);
		raceCancelText = (TextView)findViewById(R.id.raceCancelText);
		raceSendText = (TextView)findViewById(R.id.raceSendText);
		
		raceCancelText.setOnClickListener(btnClick);
		raceSendText.setOnClickListener(btnClick);
	}
	

	
	/**
	 * 从新获取本地的好友列表
	 */
	Handler getHandler = new Handler(){
		// Runs on the main thread, where the handler was created, after initFirends' worker has
		// stored the fetched friends; it is signalled whether or not the fetch succeeded.
		public void handleMessage(android.os.Message msg) { 
			super.handleMessage(msg);
			// Collections are not cleared here because getListData cleared them before starting
			// the fetch.
			List<UserData> userDataList = db.getFriendUserList();
			for (UserData userData : userDataList)
			{
				if(!userData.getUserName().equals("zenvino") ){
					String userDataName = null;
					if(!Tools.isNull(userData.getNoteName())){
						userDataName = userData.getNoteName() ;
					}else if(!Tools.isNull(userData.getNickName())){
						userDataName = userData.getNickName() ;
					}else{
						userDataName = userData.getUserName() ;
					}
					String tmpStr = userDataName + "#" + userData.getUserId();
					userList.add(tmpStr);
					userMap.put(userData.getUserId(), userData);
				}
			}
			// isInitServerData is already true, so if the server gave no friends initData builds
			// an empty adapter instead of fetching again.
			userList = initServerData(userList);
			initData();
			stopLoading();
		}
	};

	/**
	 * Refreshes the index strip, then either starts the first load, swaps the new list into the
	 * existing adapter when isChangeData is set, or creates the adapter. The first call from
	 * onCreate finds userList empty and goes to getListData, which calls back here with data. The
	 * isChangeData branch needs an adapter from an earlier call.
	 */
	final void initData(){
		checkContact();
		if(userList.size() == 0 && isInitServerData != true){
			getListData();
		}else{
			if(isChangeData){
				myAdapter.changeDate(userList);
				myAdapter.notifyDataSetChanged();
				isChangeData = false;
				stopLoading();
			}else{
				// The adapter constructor computes the sections for userList.
				myAdapter = new MyAdapter(this,this,android.R.layout.simple_list_item_1, userList);
			    listView.setAdapter(myAdapter);
				listView.setOnItemClickListener(itemClick);
			}
			
		}
		
	}
	/**
	 * Shows loading and fetches the friend list on a new thread, storing each friend in the local
	 * database; getHandler then reads the database, not this thread's data.
	 */
	private void initFirends(){	
		startLoading();
		Runnable runnable = new Runnable(){
			public void run() {
				TreeMap<String ,String> reqMap = new TreeMap<String ,String>();
				JSONObject jo ;
				JSONArray ja;
				reqMap.put("user_id",ZenvinoData.getUserInfo(main).get("userId").toString());
				BaseData result = new BaseData();
				result = HttpHelper.requestToParse(main,"getUserFriends",reqMap,result);
				// A status of 2 or an unsuccessful result stores nothing, but the handler below is
				// still signalled.
				if (result.HTTP_STATUS == 2){			
				}else if(result.isSuccess() == false) {			
				}else{
					jo = result.json;
					try {
						ja = jo.getJSONArray("userList");
						for (int i = 0; i < ja.length(); i++) {
							// getString throws for a missing key, which ends the loop; friends
							// stored before that stay in the database.
							JSONObject friendsObject = ja.getJSONObject(i);
							UserData userData = new UserData();
							userData.setGender(friendsObject.getString("gender"));
							userData.setImageUrl(friendsObject.getString("imageURL"));
							userData.setNickName(friendsObject.getString("nickName"));
							userData.setUserId(friendsObject.getString("userId"));
							userData.setUserName(friendsObject.getString("userName"));
							userData.setIsFriend(friendsObject.getString("isFriend"));
							userData.setNoteName(friendsObject.getString("noteName"));
							userData.setIsShareLocation(friendsObject.getString("isShareLocation"));
							userData.setIsLock(friendsObject.getString("isLock"));
							userData.setIsBlackList(friendsObject.getString("isBlackList"));
							userData.setType(friendsObject.getString("type"));
							userData.setQuestionList(friendsObject.getString("questionList"));
							userData.setLastName(friendsObject.getString("lastName"));
							userData.setEmail(friendsObject.getString("email"));
							userData.setBirthday(friendsObject.getString("birthday"));
							userData.setFirstName(friendsObject.getString("firstName"));
							userData.setCountryCode(friendsObject.getString("countryCode"));
							// Coordinates are optional; when latitude is present, longitude is
							// read too.
							if(friendsObject.has("latitude")){
								userData.setLatitude(friendsObject.getString("latitude"));
								userData.setLongitude(friendsObject.getString("longitude"));
							}

							db.addFriendUser(userData);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}		
				}
				// Sent after every outcome of the request above, so the list is rebuilt and
				// loading ended.
				getHandler.sendMessage(new android.os.Message());
			}
		};
		new Thread(runnable).start();
	}
	/**
	 * Applies the inherited bold typeface and localized texts, then fills the popup from the
	 * intent extras "imgUrl", "raceDesc" and "raceId", which the launching intent must carry.
	 */
	private void initLangValue(){	
		raceDescText.setTypeface(solexBolType);
		raceCancelText.setTypeface(solexBolType);
		raceSendText.setTypeface(solexBolType);
		
		raceCancelText.setText(MC_SYS_alert_cancel);
		raceSendText.setText(MC_CHALLENGE_btn_invite);
		Bundle bundle = getIntent().getExtras();
		raceImgUrl = bundle.getString("imgUrl");
		raceDesc = bundle.getString("raceDesc");
		raceId = bundle.getString("raceId");
		
		raceDescText.setText(raceDesc);
		loadImageSys(raceImgUrl,raceImg);

	}	
	/**
	 * Maps every row string, headers and names alike, to the row where it first appears, and sets
	 * sections to those strings in sorted order. Walking from the end lets an earlier row
	 * overwrite a later duplicate, so the first position wins. E.g. rows ["A","Amy","B","Bob"]
	 * give sections ["A","Amy","B","Bob"] with rows 0 to 3.
	 */
	final void initSections(List<String> list){		
		alphaIndexer = new TreeMap<String,Integer>();
		for(int i=list.size()-1;i>=0;i--){
			String currentStr = list.get(i);
			if (currentStr.charAt(0) <= 'Z' && currentStr.charAt(0) < 'A') {
			}
			alphaIndexer.put(list.get(i), i);
		}

		//sections排序
		Iterator<String> it = alphaIndexer.keySet().iterator();  
		ArrayList<String> list1 = new ArrayList<String>();								
		while (it.hasNext()) {    
			list1.add(it.next());							
		}  
		Collections.sort(list1);
		sections = new String[list1.size()];
		list1.toArray(sections);		
	}
	/**
	 * Takes "name#userId" strings, sorts them with PinyinComparator and returns display rows with
	 * a header before the first name of each group. k tracks the index the next row will take in
	 * newList, so userBackMap keys match list positions. E.g. if the sorted input is
	 * ["Amy#5","Bob#7"], the result is ["A","Amy","B","Bob"] with user 5 under "1" and user 7
	 * under "3".
	 */
	final List<String> initServerData(List<String> list){
		PinyinComparator pinCom = new PinyinComparator();
		list =  pinCom.sort(list);
		List<String> newList = new ArrayList<String>();
		int k = 0;
		for(String str : list){
			String userTag,userName,tmpUserId;
			UserData userData;
			userName = str.trim();
			String tmpStr = userName.substring(0,1);
			// A letter or digit is its own header, upper-cased; any other first character is
			// headed by the first letter of its pinyin, or "#" when PinyinComparator.pinyin gives
			// null.
			if(tmpStr.matches("[0-9a-zA-Z]+")){
				userTag = tmpStr.toUpperCase();
				if(!listTag.contains(userTag)){
					newList.add(userTag);
					listTag.add(userTag);
					k++;
				}
				// The id is the text after the last "#", so a display name holding "#" still
				// resolves; cutting id length plus one removes the suffix, e.g. "A#b#9" gives id
				// "9" and name "A#b".
				String[] tmpRealName = userName.split("#");
				int nameLen = tmpRealName.length;
				tmpUserId = tmpRealName[nameLen-1];
				userData = userMap.get(tmpUserId);
				userName = userName.substring(0, userName.length()-(tmpUserId.length() + 1));		
				// k is now the row index of the name added below.
				userBackMap.put(String.valueOf(k), userData);
				// Removing the entry leaves userMap holding only friends not yet placed.
				userMap.remove(tmpUserId);
			}else{
				char firstChar = userName.charAt(0);
				userTag = PinyinComparator.pinyin(firstChar);
				if(userTag == null){
					userTag = "#";
				}else{
					userTag = userTag.substring(0,1).toUpperCase();
				}
				if(!listTag.contains(userTag)){
					newList.add(userTag);
					listTag.add(userTag);
					k++;
				}
				String[] tmpRealName = userName.split("#");
				int nameLen = tmpRealName.length;
				tmpUserId = tmpRealName[nameLen-1];
				userData = userMap.get(tmpUserId);
				userName = userName.substring(0, userName.length()-(tmpUserId.length() + 1));
				userBackMap.put(String.valueOf(k), userData);
				userMap.remove(tmpUserId);
			}
			newList.add(userName);
			k++;
		}
		return newList;
	}
	     
   /**
    * 键盘搜索实现滑动
    */
	public void util(MotionEvent event){ 
		// Splits the strip's height into 26 equal slots; slot n scrolls the list to
		// getPositionForSection(n + 1), the row of sections[n]. E.g. with a 520 px strip each slot
		// is 20 px, and y = 45 gives slot 2, so the row of sections[2] goes to the top. A touch at
		// or past the bottom edge gives 26 or more and falls to default, doing nothing. Needs the
		// adapter and at least n + 1 sections.
		int indexOfArray = (int)(event.getY() /((float) view.getHeight() / (float) 26.0));
		int position = 0;
		switch (indexOfArray) {
		case 0:
			position = myAdapter.getPositionForSection(1);
			listView.setSelectionFromTop(position, 0);
			break;
		case 1:
			position = myAdapter.getPositionForSection(2);
			listView.setSelectionFromTop(position, 0);
			break;
		case 2:
			position = myAdapter.getPositionForSection(3);
			listView.setSelectionFromTop(position, 0);
			break;
		case 3:
			position = myAdapter.getPositionForSection(4);
			listView.setSelectionFromTop(position, 0);
			break;
		case 4:
			position = myAdapter.getPositionForSection(5);
			listView.setSelectionFromTop(position, 0);
			break;
		case 5:
			position = myAdapter.getPositionForSection(6);
			listView.setSelectionFromTop(position, 0);
			break;
		case 6:
			position = myAdapter.getPositionForSection(7);
			listView.setSelectionFromTop(position, 0);
			break;
		case 7:
			position = myAdapter.getPositionForSection(8);
			listView.setSelectionFromTop(position, 0);
			break;
		case 8:
			position = myAdapter.getPositionForSection(9);
			listView.setSelectionFromTop(position, 0);
			break;
		case 9:
			position = myAdapter.getPositionForSection(10);
			listView.setSelectionFromTop(position, 0);
			break;
		case 10:
			position = myAdapter.getPositionForSection(11);
			listView.setSelectionFromTop(position, 0);
			break;
		case 11:
			position = myAdapter.getPositionForSection(12);
			listView.setSelectionFromTop(position, 0);
			break;
		case 12:
			position = myAdapter.getPositionForSection(13);
			listView.setSelectionFromTop(position, 0);
			break;
		case 13:
			position = myAdapter.getPositionForSection(14);
			listView.setSelectionFromTop(position, 0);
			break;
		case 14:
			position = myAdapter.getPositionForSection(15);
			listView.setSelectionFromTop(position, 0);
			break;
		case 15:
			position = myAdapter.getPositionForSection(16);
			listView.setSelectionFromTop(position, 0);
			break;
		case 16:
			position = myAdapter.getPositionForSection(17);
			listView.setSelectionFromTop(position, 0);
			break;
		case 17:
			position = myAdapter.getPositionForSection(18);
			listView.setSelectionFromTop(position, 0);
			break;
		case 18:
			position = myAdapter.getPositionForSection(19);
			listView.setSelectionFromTop(position, 0);
			break;
		case 19:
			position = myAdapter.getPositionForSection(20);
			listView.setSelectionFromTop(position, 0);
			break;
		case 20:
			position = myAdapter.getPositionForSection(21);
			listView.setSelectionFromTop(position, 0);
			break;
		case 21:
			position = myAdapter.getPositionForSection(22);
			listView.setSelectionFromTop(position, 0);
			break;
		case 22:
			position = myAdapter.getPositionForSection(23);
			listView.setSelectionFromTop(position, 0);
			break;
		case 23:
			position = myAdapter.getPositionForSection(24);
			listView.setSelectionFromTop(position, 0);
			break;
		case 24:
			position = myAdapter.getPositionForSection(25);
			listView.setSelectionFromTop(position, 0);
			break;
		case 25:
			position = myAdapter.getPositionForSection(26);
			listView.setSelectionFromTop(position, 0);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Empties the list state so onCreate's first initData takes the loading path.
	 */
	public void initSetData(){
		userList.clear();
		userMap.clear();
		userBackMap.clear();
		listTag.clear();
	}
	protected void locationSuccessful() {

	}
	
	/**
	 * Views are looked up first, then the popup contents, then the cleared state that makes
	 * initData start loading; isChangeData is reset so initData creates an adapter rather than
	 * updating a missing one. Animations are built last, as only taps use them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		this.setContentView(R.layout.activity_iphone_listmyfriends);
		main = this;
		isChangeData = false;
		db = new ChatDbOpter(main);
		initComponse();
		initLangValue();
		initSetData();
		initData(); 
		initAnim();
		
	}

	/**
	 * Both the top-left button and homeBtn close this screen with the left-in/right-out
	 * transition; homeBtn first also calls delNotBottomActivity on the activity manager.
	 */
	View.OnClickListener gotoHome = new View.OnClickListener(){
		public void onClick(View v) {
			if(v == homeBtn){
				ActivityManagerTool.getActivityManager().delNotBottomActivity();
			}
			finish();
			overridePendingTransition(R.anim.left_in,R.anim.right_out);
		}
	};
	
    /** 
     * 手势
     */    
   public boolean onDown(MotionEvent e) {    		
      // A touch on the strip jumps at once; returning false leaves ACTION_DOWN to the
      // long-clickable view.
      util(e);
     return false;   		     	
   }	   
     
   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,   
         float velocityY) {	   
     return false;   
   }   
   public void onLongPress(MotionEvent e) {   
       
   }   
  
   public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,   
         float distanceY) {	 
	   // Dragging along the strip keeps jumping to the slot under the finger.
	   util(e2);
     return false;   
   }
   
   public void onShowPress(MotionEvent e) {   
       
   }   
  
   public boolean onSingleTapUp(MotionEvent e) {    
     return false;   
   }

   public boolean onTouch(View v, MotionEvent event) {
	   // Hands every strip touch to the detector, whose result decides whether the view's own
	   // handling runs.
	   return mygesture.onTouchEvent(event);
   }
	
	@Override
	public void onResume(){
		super.onResume();
		// When the static flag is set, reloads from the database; initData, seeing the flag still
		// set, updates the existing adapter.
		if(isChangeData){
			getListData();
			isChangeData = false;
		}
	}

	/**
	 * Row count and items come from activity.userList rather than listData, so they follow
	 * whatever list the activity holds; listData only feeds initSections. Header rows are disabled
	 * and drawn with their own layout.
	 */
	static class MyAdapter extends ArrayAdapter<String> implements SectionIndexer {
		final ChallengeInviteActivity activity;
		private List<String> listData = new ArrayList<String>();
		String filePath = MC_Config.MESSAGE_UPLOAD_PATH;

		public MyAdapter(ChallengeInviteActivity dataListActivity,
				Context context, int textViewResourceId, List list) {
			super(context, textViewResourceId, list);
			this.activity = dataListActivity;
			this.listData = list;
			dataListActivity.initSections(this.listData);
		}

		public void changeDate(List<String> list) {
			this.listData = list;
			activity.initSections(this.listData);
		}

		@Override
		public int getCount() {
			return activity.userList.size();
		}

		@Override
		public String getItem(int position) {
			return activity.userList.get(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes ListView consult isEnabled for each row.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			String data = getItem(position);
			// A row counts as a header when its text is in listTag, so a friend whose display name
			// equals a header letter is handled the same way.
			if (activity.listTag.contains(data)) {
				return false;

			}
			return true;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getPositionForSection(int section) {

			// One-based: section 1 maps to sections[0], so section must be between 1 and
			// sections.length.
			String letter = activity.sections[section - 1];
			return activity.alphaIndexer.get(letter);

		}

		@Override
		public int getSectionForPosition(int position) {
			// Walks section indices upward and returns the first i whose start row lies after
			// position while lastSection does not; otherwise the last index visited.
			int returninfo = 0;
			Log.v("tag", ">>>>>>>>>>>>>"
					+ activity.sections.length + ">>>"
					+ activity.sections[0]);
			int lastSection = 0;
			for (int i = 0; i < activity.sections.length; i++) {
				if (this.getPositionForSection(i) > position
						&& lastSection <= position) {
					returninfo = i;
					break;
				} else {
					lastSection = i;
				}
				returninfo = i;
			}
			return returninfo;
		}

		@Override
		public Object[] getSections() {
			return activity.sections;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call; convertView is not reused.
			View v = null;
			String data = getItem(position);
			if (activity.listTag.contains(data)) {
				v = LayoutInflater.from(this.getContext()).inflate(
						R.layout.challenge_item_tag, null);
			} else {
				v = LayoutInflater.from(this.getContext()).inflate(
						R.layout.challenge_item, null);
				ImageView imgInfo = (ImageView) v.findViewById(R.id.item_img);
				// Friend rows have a userBackMap key at their own position, set by initServerData.
				UserData objData = activity.userBackMap.get(String.valueOf(position));
				String url = objData.getImageUrl();
				// The avatar is loaded only when the friend has an image URL.
				if (!Tools.isNull(url)) {
					activity.loadImageSys(url, imgInfo);
				}
			}
			TextView item = (TextView) v.findViewById(R.id.item_name);
			item.setText(getItem(position));
			return v;
		}

	}
}
